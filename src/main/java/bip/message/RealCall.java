/*
 * Binds a request to a RecordClient and runs it asynchronously. enqueue sends the serialized
 * request, parses the reply bytes into a Response2 using the request header's version, and reports
 * to the caller's Callback, turning parse errors into failures.
 */
package bip.message;

import android.util.Log;

import com.torleren.masterbase.lite.util.LogUtil;

import io.vsim.record.SendCallback;

public class RealCall implements Call {

    public RecordClient client;
    public Request2 request;

    public RealCall(RecordClient client, Request2 request) {
        this.client = client;
        this.request = request;
    }

    public static Request2 requestOf(RealCall realCall) {
        return realCall.request;
    }

    @Override
    public void enqueue(Callback callback) {
        // Created before sending so the success handler can fill it with the parsed reply.
        Response2 response = new Response2(request);
        client.send(this, new SendCallback() {
            @Override
            public void onSuccess(byte[] res) {
                try {
                    LogUtil.i("RealCall", "response bytes: " + res.length);
                    // Parses with the request's version, so the reply is read in the same header
                    // layout as the request.
                    response.parse(requestOf(RealCall.this).getHeader().getVersion(), res);
                } catch (Exception e) {
                    Log.e("RealCall", "Parse response error", e);
                    // Routes through this handler's own onFailure, so the caller never receives a
                    // partly parsed response.
                    onFailure();
                    return;
                }
                // Sits outside the try, so an exception thrown by the caller's onResponse is not
                // reported as a failure.
                callback.onResponse(RealCall.this, response);
            }

            @Override
            public void onFailure() {
                callback.onFailure(RealCall.this);
            }
        });
    }

    public Request2 getRequest() {
        return request;
    }
}
