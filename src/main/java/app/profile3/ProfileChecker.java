/*
 * Builds a JSON profile-check request from the profile, the app's signature and package, the
 * device id and the joined IMSI list, then posts it. A null profile or null matching ID returns -1
 * before any network work. Both the path where the request cannot be built and the path after the
 * post return 1.
 */
package app.profile3;

import app.net.HttpUtil2;
import app.net.JsonUtil;
import app.net.RequestIdUtil;
import app.net.HttpRequest;
import app.sim.util.ApnInfoUtil2;
import app.net.UrlBuilder;

import android.content.Context;


import com.torleren.lpa.common.bean.CheckProfileResponse;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public class ProfileChecker {

    public ProfileChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns -1 when the profile or its matching ID is null, otherwise 1.
     */
    public int checkProfile(ProfileInfo profile, String signature, String packageName) {
        if (profile == null) {
            return -1;
        }
        final String TAG = "CheckProfileManager";
        final String host = "profile-service.example";
        final String path = "/v2/oc/app/profile/checkProfile";
        LogUtil.i(TAG, "checkProfile");
        String matchingId = profile.getMatchingId();
        if (matchingId == null) {
            LogUtil.e(TAG, "checkProfile exception: dpServer == null");
            return -1;
        }
        // Stays null if any step inside the try throws, such as URL building or a JSON put, which
        // leads to the early return of 1.
        HttpRequest request = null;
        try {
            URL url = UrlBuilder.build(
                    host, path);
            // The signature is upper-cased with a fixed locale so the result does not vary with
            // the device's default locale; a null signature is put as null, which org.json treats
            // as removing that key.
            JSONObject body = new JSONObject()
                    .put("uid0", "")
                    .put("uid1", RequestIdUtil.getApid(context))
                    .put("appSign", signature != null ? signature.toUpperCase(Locale.CHINA) : null)
                    .put("appPackageName", packageName)
                    .put("iccid", profile.getIccid())
                    .put("imsi", ApnInfoUtil2.joinApnKeys(profile.getImsis()));
            request = new HttpRequest(url, body);
        } catch (Exception e) {
            LogUtil.e(TAG, "checkProfile new Request exception: " + e.getMessage());
        }
        if (request == null) {
            LogUtil.e(TAG, "checkProfile fail: re quest == null");
            return 1;
        }
        // The response is posted and parsed, but the parsed object is not read before returning.
        String response = HttpUtil2.post(request);
        CheckProfileResponse checkProfileResponse = JsonUtil.fromJson(response, CheckProfileResponse.class);
        LogUtil.e(TAG, "checkProfile fail: response == null");
        return 1;

    }

    public Context context;
}
