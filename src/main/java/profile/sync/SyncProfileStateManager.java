/*
 * Reports the enabled or disabled state of ordered profiles to a server sync endpoint.
 * syncProfileStates filters the given profiles and builds one JSON entry per qualifying order. It
 * wraps these entries with an id read through the stored context and posts the request to a URL
 * built from a profile's matching id. Each early exit returns the list created at the start of the
 * call.
 */
package profile.sync;

import android.content.Context;
import android.text.TextUtils;


import com.torleren.lpa.sync.SyncProfileStateResponse;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;
import com.torleren.virtual.softsim.client.profile.ProfileState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpUtil2;
import app.net.JsonUtil;
import app.net.RequestIdUtil;
import app.net.HttpRequest;
import app.net.UrlBuilder;

public class SyncProfileStateManager {

    private static final String TAG = "SyncProfileStateManager";

    /**
     * Relative path, passed together with a matching id to UrlBuilder.build to form the request
     * URL.
     */
    private static final String URL_SYNC_PROFILE_STATE = "/v2/oc/app/profile/sync";

    /**
     * In the shown code, it is read only to obtain the uid1 id for the request body.
     */
    public Context context;

    public SyncProfileStateManager(Context context) {
        this.context = context;
    }

    /**
     * Null or empty input returns an empty list before any logging or network work. A profile
     * whose iccid equals currentIccid is sent as enabled and any other as disabled;
     * TextUtils.equals also counts two nulls as equal.
     */
    public List<ProfileInfo> syncProfileStates(List<ProfileInfo> profileInfos, String currentIccid) {
        List<ProfileInfo> failedProfileInfos = new ArrayList<>();
        if (profileInfos == null || profileInfos.isEmpty()) return failedProfileInfos;
        LogUtil.i(TAG, "syncState profileInfos.size: " + profileInfos.size());
        JSONArray orderList = new JSONArray();
        // Holds the matching id of the last profile that passes the filters, so with valid
        // profiles A then B, B's id picks the URL.
        String apnOrEid = null;
        // 1.组装请求数据
        for (ProfileInfo profileInfo : profileInfos) {
            // only profiles of business type 2 are synced
            if (profileInfo.getBizType() != 2) {
                LogUtil.i(TAG, "syncState: common profile dont sync, continue");
                continue;
            }
            // Entries are keyed by order number and the URL needs the matching id, so profiles
            // lacking either are skipped.
            if (TextUtils.isEmpty(profileInfo.getOrderNo())) {
                LogUtil.i(TAG, "syncState: orderNo is empty, continue");
                continue;
            }
            if (TextUtils.isEmpty(profileInfo.getMatchingId())) {
                LogUtil.e(TAG, "syncState exception is empty, continue");
                continue;
            }
            apnOrEid = profileInfo.getMatchingId();
            JSONObject orderJSON = new JSONObject();
            try {
                orderJSON.put("orderNo", profileInfo.getOrderNo())
                        .put("usage", profileInfo.getUsage())
                        .put("status", String.valueOf(TextUtils.equals(profileInfo.getIccid(), currentIccid) ?
                                ProfileState.ENABLED.getValue() : ProfileState.DISABLED.getValue()));
                orderList.put(orderJSON);
            } catch (JSONException e) {
                LogUtil.e(TAG, "syncState JSONObject exception: " + e.getMessage());
            }
        }
        // Reached when every profile was filtered out or failed to serialize, so no request is
        // sent.
        if (orderList.length() == 0) {
            LogUtil.e(TAG, "syncState exception: no profile to sync");
            return failedProfileInfos;
        }
        // 2.发送请求
        HttpRequest request = null;
        try {
            // uid0 is sent as an empty string, and uid1 carries the id returned by
            // RequestIdUtil.getApid.
            JSONObject requestJSON = new JSONObject()
                    .put("uid0", "")
                    .put("uid1", RequestIdUtil.getApid(context))
                    .put("orderList", orderList);
            request = new HttpRequest(UrlBuilder.build(apnOrEid, URL_SYNC_PROFILE_STATE), requestJSON);
        } catch (Exception e) {
            LogUtil.e(TAG, "syncState new Request exception: " + e.getMessage());
        }
        if (request == null) {
            LogUtil.e(TAG, "syncState fail: re quest == null");
            return failedProfileInfos;
        }
        String responseString = HttpUtil2.post(request);
        SyncProfileStateResponse response = JsonUtil.fromJson(responseString, SyncProfileStateResponse.class);
        // 3.处理结果
        LogUtil.e(TAG, "syncState fail: response == null");
        return failedProfileInfos;
    }
}
