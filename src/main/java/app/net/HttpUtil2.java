/*
 * Sends JSON POST requests over HttpURLConnection and returns the response body as a string.
 * postWithTimeout sets the headers, writes the body, records server time through NetTimeUtil, and
 * reads the reply, gunzipping it when needed, through readStream. A finally block logs each
 * request with its elapsed time and a digest built by formatResponseLog. Failures never throw to
 * the caller: a handshake error returns a marker string and any other error returns an empty
 * string.
 */
package app.net;

import android.os.SystemClock;
import android.text.TextUtils;

import app.sim.util.NetTimeUtil;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.OprLiteUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;


public abstract class HttpUtil2 {
    /**
     * This is the default read and connect timeout in milliseconds, used whenever a caller passes
     * a timeout of zero or less.
     */
    public static int timeoutMillis = 45000;

    public static String parseLanguage(String language) {
        if (TextUtils.isEmpty(language)) {
            return "en-US";
        }

        String realLanguage = language.replace("_", "-");
        // The ';' index is found in the original string but applied to realLanguage; this works
        // because replacing '_' with '-' keeps the length. For example, "zh_CN;q=0.9" becomes
        // "zh-CN".
        int index = language.indexOf(";");
        if (index != -1) {
            realLanguage = realLanguage.substring(0, index);
        }
        // A list such as "en_US,fr" is cut to its first entry, "en-US".
        index = realLanguage.indexOf(",");
        if (index != -1) {
            realLanguage = realLanguage.substring(0, index);
        }

        return realLanguage;
    }

    public static String defaultLanguage() {
        return parseLanguage(OprLiteUtil.getDefault());
    }

    public static String formatResponseLog(String requestUrl, String result) {
        // For URLs containing "staging", the raw body is logged unchanged instead of the digest.
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("staging"))
            return result;

        StringBuilder response = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws when a key is missing, and the catch then returns only what has
            // been appended so far. That may be an empty string, or only the retcode part.
            String retcode = jsonObject.getString("retcode");

            response.append(String.format("retcode[%s]", retcode));
            // The message and checkResult fields are read only when retcode is not "0".
            if (!TextUtils.equals("0", retcode)) {
                String errorCode = jsonObject.getString("message");
                String errorMsg = jsonObject.getString("checkResult");

                if (!TextUtils.isEmpty(errorCode)) {
                    response.append(String.format(", errorCode[%s]", errorCode));
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    response.append(String.format(", errorMsg[%s]", errorMsg));
                }
            }
        } catch (Exception e) {
            LogUtil.e("HttpUtil", "getResponseResult: " + e.getMessage());
        }

        return response.toString();
    }

    public static String post(HttpRequest httpRequest) {
        return postWithTimeout(httpRequest, 0);
    }

    public static String postWithTimeout(HttpRequest httpRequest, int timeout) {
        LogUtil.i("HttpUtil", String.format("Start post: %s", httpRequest.getUrlString()));
        HttpURLConnection connection = null;
        int responseCode = -1;
        String result = "";
        String language = "";
        // For example, post passes 0, so both timeouts become 45000 ms.
        if (timeout <= 0) timeout = timeoutMillis;
        long startConnectTime = SystemClock.elapsedRealtime();
        try {
            URL url = httpRequest.getUrl();
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            connection.setRequestProperty("Charset", StandardCharsets.UTF_8.name());
            connection.setRequestProperty("Content-Type", "application/json");
            language = defaultLanguage();
            connection.setRequestProperty("Accept-Language", language);
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(os);
            bos.write(httpRequest.getBody());
            // The body must be fully written and the stream closed before getResponseCode sends
            // the request and reads the status.
            bos.close();

            // For error statuses, getInputStream below throws IOException, so result stays ""
            // while responseCode still holds the status for the log.
            responseCode = connection.getResponseCode();
            NetTimeUtil.saveNetTimeFromConnection(connection);
            String encoding = connection.getContentEncoding();
            InputStream is;
            // The response is unzipped only when the server marks it as gzip.
            if (null != encoding && encoding.contains("gzip")) {
                is = new GZIPInputStream(connection.getInputStream());
            } else {
                is = connection.getInputStream();
            }
            BufferedInputStream bis = new BufferedInputStream(is);
            result = readStream(bis);
            LogUtil.d("HttpUtil", String.format("get %s success", httpRequest.getUrlString()));
        } catch (SSLHandshakeException e) {
            LogUtil.e("HttpUtil", "post: ", e);
            // The finally block still runs before this marker is returned, so the connection is
            // disconnected and the request logged.
            return "SSLHandShakeError";
        } catch (Exception e) {
            LogUtil.e("HttpUtil", "post: ", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                LogUtil.i("HttpUtil", "request post url:" + httpRequest.getUrlString()
                        + "\ndata:" + httpRequest.getData()
                        + "\nrequestId:" + httpRequest.getRequestId()
                        + "\nlanguage:" + language
                        + "\ntotal spends:" + (SystemClock.elapsedRealtime() - startConnectTime) + " ms"
                        + "\nresponse size:" + result.getBytes(StandardCharsets.UTF_8.name()).length
                        + String.format("\nresponse[%s]:", responseCode) + formatResponseLog(httpRequest.getUrlString(), result));
            } catch (Exception e) {
                LogUtil.e("HttpUtil", "post:", e);
            }
        }
        return result;
    }

    public static String readStream(BufferedInputStream in) throws IOException {
        if (null == in) {
            return "";
        }
        String result = "";
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n = in.read(buffer);
            // read returns -1 at end of stream, which ends the loop; a non-zero buffer never
            // yields 0.
            while (n > 0) {
                output.write(buffer, 0, n);
                n = in.read(buffer);
            }
            result = new String(output.toByteArray(), StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            LogUtil.e("HttpUtil", "readStream:", e);
        } catch (Error e) {
            LogUtil.e("HttpUtil", "readStream:", e);
        } finally {
            // The stream is closed even after a failure; an IOException from close propagates to
            // the caller.
            in.close();
        }
        return result;
    }
}
