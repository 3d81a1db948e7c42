/*
 * Handles a notification by posting a JSON body holding its matching id to a recycle path under
 * the notification's address. process always returns an absent Optional, and recycleProfile
 * returns null on both of its paths, so callers cannot tell whether the request succeeded.
 */
package notification;


import app.net.HttpUtil2;
import app.net.JsonUtil;
import app.net.HttpRequest;
import app.net.UrlBuilder;

import com.google.common.base.Optional;
import com.torleren.lpa.common.bean.Response;
import com.torleren.masterbase.lite.util.LogUtil;

import org.json.JSONObject;

public class DeleteNotifyImpl implements NotificationProcessor {
    @Override
    public Optional process(Notification2 notification) {
        recycleProfile(notification.getAddress(), notification.getMatchingId());
        // NotificationManager2 deletes a stored notification when its processor returns an absent
        // result, so every DELETE notification is removed after one attempt.
        return Optional.fromNullable(null);
    }

    public final Response recycleProfile(String smdp, String matchingId) {
        HttpRequest request;
        try {
            // The URL is built from the notification's address and the fixed path. The body is a
            // JSON object with a single matchingId field.
            request = new HttpRequest(UrlBuilder.build(smdp, "/v2/oc/app/profile/recycle"), new JSONObject().put("matchingId", matchingId));
        } catch (Exception e) {
            LogUtil.e("DeleteNotifyImpl", "RSA getKeyPair exception: " + e.getMessage());
            // If building the request throws, nothing is sent.
            return null;
        }
        JsonUtil.fromJson(HttpUtil2.post(request), Response.class);
        return null;
    }
}
