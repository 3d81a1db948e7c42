/*
 * Adds lazy parsing of the inherited payment extension string into a StripeExt that holds a "pk"
 * value.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class StripeResponse extends CreatePaymentResponse {

    private StripeExt mExt = null;

    /**
     * Parses with a new Gson each time. Null or empty input leaves mExt null, so getExt retries on
     * every call, and malformed JSON makes fromJson throw.
     */
    private void formatExt(){
        String ext = getPaymentExtend();
        if (ext == null || ext.isEmpty())
            return;
        Gson gson = new Gson();
        mExt = gson.fromJson(ext, StripeExt.class);
    }

    public StripeExt getExt(){
        if (mExt == null)
            formatExt();
        return mExt;
    }

    public static class StripeExt {

        @SerializedName("pk")
        private String mPK;

        public String getPK(){
            return mPK;
        }

    }
}
