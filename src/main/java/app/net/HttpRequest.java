package app.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A JSON body posted to one URL by HttpUtil2. The body gets a fresh request id and the synced
 * time as "requestId" and "timestamp".
 */
public class HttpRequest {
    private final URL url;
    private final String requestId;
    private final String data;

    public HttpRequest(URL url, JSONObject body) throws JSONException {
        this.url = url;
        // Each construction draws a new id. The same id goes into the body and is returned by
        // getRequestId.
        this.requestId = RequestIdUtil.randomUuid();
        // JSONObject.put changes the caller's object and overwrites any requestId or timestamp
        // already there. The body text is fixed here, so later changes to that object are not
        // sent.
        this.data = body.put("requestId", requestId).put("timestamp", RequestIdUtil.timestamp()).toString();
    }

    public URL getUrl() {
        return url;
    }

    public String getUrlString() {
        return String.valueOf(url);
    }

    public String getData() {
        return data;
    }

    public byte[] getBody() {
        return data.getBytes(StandardCharsets.UTF_8);
    }

    public String getRequestId() {
        return requestId;
    }
}
