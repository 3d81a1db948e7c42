package com.torleren.roaming.model;

import android.content.Context;

import com.torleren.masterbase.remote.model.AdvertisementModel;
import com.torleren.roaming.R;

public class TextAdvModel extends AdvertisementModel {

    public TextAdvModel(String imageName, String urlParams) {
        setAdvertUrl(imageName);
        setParserUri("appprotocol://text" + "?" + urlParams);
    }

    /**
     * Returns null for a null context.
     */
    public static TextAdvModel createUpdateServiceAdver(Context context) {
        if (context == null)
            return null;

        String urlParams = "title=" + context.getString(R.string.update_service_title)
                + "&" + "content=" + context.getString(R.string.tips_rt_service_update);

        return new TextAdvModel("banner_update_service", urlParams);
    }
}
