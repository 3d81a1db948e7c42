/*
 * Builds a profile download request for a calling app and posts it as JSON to a URL built from the
 * activation code's server address. download maps the calling uid to a package name and signature
 * hash through PackageUtil, then passes them with the activation code and event id to
 * requestDownload. requestDownload builds the body, sends it through HttpUtil2 and parses the
 * reply into a DownloadProfileResponse.
 */
package app.profile2;

import android.content.Context;

import activation.ActivationCode;
import app.net.HttpRequest;
import app.net.HttpUtil2;
import app.net.JsonUtil;
import app.net.RequestIdUtil;
import app.net.UrlBuilder;
import carrier.CarrierPrivilegeChecker;
import app.profile.ProfileManager;
import app.sim.util.PackageUtil;
import app.sim.util.TeeUtil;

import com.torleren.lpa.common.enums.ProfileEnc;
import com.torleren.lpa.lpd.DownloadProfileResponse;
import com.torleren.masterbase.lite.util.LogUtil;

import java.util.Locale;

import org.json.JSONObject;

public class LocalProfileDownloader {
    private static final String TAG = "LocalProfileDownload";
    public Context context;
    public PackageUtil callerInfo;
    public ProfileManager profileManager;
    public CarrierPrivilegeChecker callback;

    public LocalProfileDownloader(Context context, ProfileManager profileManager, CarrierPrivilegeChecker callback) {
        this.context = context;
        this.callerInfo = new PackageUtil(context);
        this.profileManager = profileManager;
        this.callback = callback;
    }

    /**
     * Returns -5 when the uid has no package name, before any request is made; eventId is sent in
     * the request's extra field.
     */
    public int download(ActivationCode activationCode, int callingUid, String eventId, String[] iccidAt) {
        LogUtil.d(TAG, "Download profile");
        String callerPackageName = callerInfo.getPackageNameForUid(callingUid);
        if (callerPackageName == null) {
            LogUtil.e(TAG, "Calling package name with is null");
            return -5;
        }

        requestDownload(activationCode,
                callerInfo.computeSignatureHash(callerPackageName), callerPackageName, eventId);
        LogUtil.e(TAG, "Download profile failed");
        return -5;
    }

    /**
     * Returns null when the request could not be built; otherwise it returns what JsonUtil parses
     * from the posted response body.
     */
    public DownloadProfileResponse requestDownload(final ActivationCode activationCode, final String appSign, final String appPackageName, final String eventId) {
        HttpRequest request = null;
        try {
            // Encryption mode and key id follow the same TeeUtil check: with TEE support the body
            // carries ProfileEnc.TEE and pilot_tee_0, otherwise ProfileEnc.RKB and pilot_rkb. The
            // signature hash is upper-cased with a fixed locale, so the result does not change
            // with the device language.
            request = new HttpRequest(
                    UrlBuilder.build(activationCode.getSmdpAddress(), "/v2/oc/app/profile/download"),
                    new JSONObject()
                            .put("matchingId", activationCode.getMatchingId())
                            .put("uid0", "")
                            .put("uid1", RequestIdUtil.getApid(context))
                            .put("appSign", appSign != null ? appSign.toUpperCase(Locale.CHINA) : null)
                            .put("appPackageName", appPackageName)
                            .put("encryptionMode",
                                    (TeeUtil.supportsTee(context) ? ProfileEnc.TEE : ProfileEnc.RKB).getValue())
                            .put("keyId", TeeUtil.supportsTee(context) ? "pilot_tee_0" : "pilot_rkb")
                            .put("extra", eventId)
            );
        } catch (Exception e) {
            LogUtil.e(TAG, "RSA getKeyPair exception: " + e.getMessage());
        }
        // Any exception while building the URL or JSON leaves request null, so no network call is
        // made.
        if (request == null) {
            return null;
        }
        DownloadProfileResponse response = JsonUtil.fromJson(HttpUtil2.post(request), DownloadProfileResponse.class);
        return response;
    }
}
