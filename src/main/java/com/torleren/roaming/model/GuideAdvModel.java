/*
 * Fixed user-guide banner: a constant image name, and a guide page address chosen from the current
 * language, either online or from bundled assets.
 */
package com.torleren.roaming.model;

import android.text.TextUtils;

import com.torleren.masterbase.lite.util.OprLiteUtil;
import com.torleren.masterbase.remote.model.AdvertisementModel;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.Global;

import java.util.Locale;

public class GuideAdvModel extends AdvertisementModel {
    private static final String IMAGE_NAME = "banner_user_guide_base";
    private static final String ADDRESS_OFFLINE = "file:///android_asset/userguide/%s/index_1.html";

    @Override
    public String getAdvertUrl() {
        return IMAGE_NAME;
    }

    /**
     * Maps the OprLiteUtil locale: zh_CN stays zh_CN, zh_TW and zh_HK become zh_TW, and anything
     * else becomes en_US. Needs Global.sContext to be set.
     */
    @Override
    public String getParserUri() {
        String locale = OprLiteUtil.getDefault();
        String language;

        if (TextUtils.equals(locale, "zh_CN")) {
            language = "zh_CN";
        } else if (TextUtils.equals(locale, "zh_TW") || TextUtils.equals(locale, "zh_HK")) {
            language = "zh_TW";
        } else {
            language = "en_US";
        }
        return String.format(Global.sContext.getString(R.string.url_user_guide), language);
    }

    /**
     * Coarser than the online path: any default locale containing zh, such as zh_HK, gives zh_CN,
     * and everything else gives en_US.
     */
    public String getParserUriWhenOffline() {
        String cv = Locale.getDefault().toString();
        boolean isCn = cv != null && cv.contains("zh");
        return String.format(ADDRESS_OFFLINE, isCn ? "zh_CN" : "en_US");
    }
}
