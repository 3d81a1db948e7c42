/*
 * Provides static HTTP helpers: signed JSON POSTs, plain GETs (blocking, on a new thread, or as
 * raw bytes with query parameters), file downloads, reachability pings and an OkHttp call factory.
 * The POST paths send an MD5 signature header computed over the body plus a channel key held in
 * static state. setRedteaChannelKey stores that key and also fills the server label that
 * getSafeUrl puts into logged URLs, so it is meant to run before these requests. POST timeouts
 * come from a process-wide value set by setTimeout, while the other requests use a fixed 45-second
 * default. Failures are mostly reported through return values (error code strings, empty strings,
 * null or -1) rather than exceptions, except postPay, which throws on timeouts.
 */
package com.torleren.masterbase.lite.util;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.lite.exception.HttpException;
import com.torleren.masterbase.lite.exception.HttpTimeOutException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * doGet accepts only exactly this status, and isSuccess uses it as the inclusive lower bound
     * of the 2xx range.
     */
    private static final int REQUEST_SUCC = 200;
    private static final String LOG_TAG = "HttpUtil";
    /**
     * Prefix stripped from URLs before they are logged, by getSafeUrl and pingNet.
     */
    private static final String HTTPS = "https://";
    /**
     * URLs starting with this prefix are logged with the prefix replaced by sServer;
     * setRedteaChannelKey also splits it on '-' to derive sServer.
     */
    private static final String SERVER_URL_PRODUCT = "https://api.example/";

    /**
     * The buffer size used to stream the data
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * Connect and read timeout for pingNet, in milliseconds.
     */
    private static final int PING_TIME_OUT = 5000;

    /**
     * Radix and offset used by getMd5String to print two hex digits per byte: adding 0x100 forces
     * three digits, so the leading one can be dropped.
     */
    private static final int SIXTEEN = 16;
    /**
     * Chunk size for read, which collects the response bodies of getInputStream.
     */
    private static final int IO_BUFFER_SIZE = 16 * 1024;
    private static final int CODEXFF = 0xFF;
    private static final int CODEX100 = 0x100;

    /**
     * Values for the RT-Package-Version header in post, chosen by its needEncrypt flag; post only
     * sets the header and writes the body bytes as given.
     */
    public static final String RT_PACKAGE_VERSION_UNENCRYPTED = "10";
    public static final String RT_PACKAGE_VERSION_ENCRYPTED = "12";

    /**
     * Every body, header value and hash input here is encoded and decoded as UTF-8.
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");
    /**
     * Returned by postPay in place of a response body when the TLS handshake fails.
     */
    public static final String SSLHandshakeError = "SSLHandShakeError";
    /**
     * Number of '-'-separated pieces setRedteaChannelKey expects in SERVER_URL_PRODUCT before it
     * takes the second piece as the server label.
     */
    private static final int URL_LENGTH = 2;

    /**
     * 45 seconds; used directly by doGet, downloadFile and getInputStream, which ignore
     * setTimeout.
     */
    private static final int DEFAULT_TIME_OUT = 45 * 1000;
    public static final String JSON_META = "meta";

    /**
     * Process-wide timeout in milliseconds for postPay, and for post calls given a non-positive
     * timeout; changed only through setTimeout.
     */
    private static int sTimeout = DEFAULT_TIME_OUT;

    /**
     * Appended to each MD5 input in getMd5String; set together with sServer by
     * setRedteaChannelKey.
     */
    private static String sRedteaChannelKey;
    /**
     * Short server label that getSafeUrl puts in place of the production prefix when logging.
     */
    private static String sServer;

    /**
     * Applies to every later postPay call and to post calls without their own timeout, on all
     * threads, since the field is static. The value goes straight to HttpURLConnection, where 0
     * means no limit.
     */
    public static void setTimeout(int time) {
        sTimeout = time;
    }

    /**
     * Receives doGetAsyn's result on the worker thread; the result is null when the GET failed or
     * the status was not 200.
     */
    public interface CallBack {
        void onRequestComplete(String result);
    }

    public interface DownloadProgressCallBack {
        void onProgress(int current, int total);
    }

    /**
     * Builds a plain GET call without running it, so the caller must execute or enqueue it. Each
     * call creates a new OkHttpClient, so no connection pool or settings are shared between calls.
     * Returns null when ValidationUtil rejects the URL.
     */
    public static Call getCall(String urlStr) {
        if (!ValidationUtil.isValidUrl(urlStr)) {
            return null;
        }

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(urlStr)
                .build();
        return okHttpClient.newCall(request);
    }

    /**
     * The same JSON is both signed and sent, with no encryption flag, client id or session id, so
     * neither RT-Client-Id nor RT-Session-Id is added.
     */
    public static String post(String urlStr, JSONObject body, int timeOut) {
        return post(urlStr, body, body, timeOut, false, "", "");
    }

    /**
     * Sends a JSON POST and returns the response body decoded as UTF-8, or on failure one of the
     * HttpException code strings. An invalid URL or a null requestMsgForSig returns an empty
     * string before any connection is made. The md5sum header is always computed from
     * requestMsgForSig, while the body sent is requestMsgForSession whenever a session id is
     * given.
     */
    @SuppressLint("DefaultLocale")
    public static String post(String urlStr, JSONObject requestMsgForSig, JSONObject requestMsgForSession,
                              int timeOut, boolean needEncrypt, String clientId, String sessionId) {
        LogUtil.i(LOG_TAG, String.format("Start post: %s", getSafeUrl(urlStr)));
        if (!ValidationUtil.isValidUrl(urlStr)) {
            return "";
        }

        if (requestMsgForSig == null) {
            return "";
        }

        String result = "";
        // A zero or negative timeout falls back to the shared sTimeout; for example, post(url,
        // body, 0) uses 45000 ms unless setTimeout changed it.
        if (timeOut <= 0) {
            timeOut = sTimeout;
        }

        long time = SystemClock.elapsedRealtime();
        int code = -1;
        HttpURLConnection conn = null;
        String language = "";
        // Declared outside the try so the summary log below can report it after a failure; it
        // stays null if the request failed before signing.
        String md5sum = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(timeOut);
            conn.setConnectTimeout(timeOut);
            conn.setRequestProperty("Charset", CHARSET.name());
            conn.setRequestProperty("Content-Type", "application/json");

            language = getRequestLocale();
            conn.setRequestProperty("Accept-Language", language);

            conn.setRequestProperty("Accept-Encoding", "gzip");

            // custom request headers
            conn.setRequestProperty("RT-Package-Version", needEncrypt
                            ? RT_PACKAGE_VERSION_ENCRYPTED : RT_PACKAGE_VERSION_UNENCRYPTED);
            if (!TextUtils.isEmpty(clientId)) {
                conn.setRequestProperty("RT-Client-Id", clientId);
            }

            String bodyForSig = "";

            // With a session id, the header carries the SHA-256 hex of the id rather than the id
            // itself, and the session message becomes the body. requestMsgForSession is only
            // dereferenced on this branch, so it may be null when no session id is passed.
            if (!TextUtils.isEmpty(sessionId)) {
                conn.setRequestProperty("RT-Session-Id", getSHA256WithBody(sessionId));
                bodyForSig = requestMsgForSession.toString();
            } else {
                bodyForSig = requestMsgForSig.toString();
            }

            // Signed over requestMsgForSig even when the session message is the one sent.
            md5sum = getMd5String(requestMsgForSig.toString());
            conn.setRequestProperty("md5sum", md5sum);

            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            // All headers and the method must be set before getOutputStream, which starts the
            // request; closing the buffered stream flushes the body.
            OutputStream out = conn.getOutputStream();
            BufferedOutputStream outputStream = new BufferedOutputStream(out);
            outputStream.write(bodyForSig.getBytes(CHARSET.name()));
            outputStream.close();

            // For error statuses HttpURLConnection.getInputStream throws, so a 4xx or 5xx reply
            // ends in the generic catch below instead of returning a body.
            code = conn.getResponseCode();
            DateUtil.getAndSaveNetTime(conn);

            InputStream inputStream;
            // Accept-Encoding: gzip was requested explicitly, so the body is unwrapped here
            // whenever Content-Encoding mentions gzip.
            String contentEncoding = conn.getContentEncoding();
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                inputStream = new GZIPInputStream(conn.getInputStream());
            } else {
                inputStream = conn.getInputStream();
            }

            result = readStream(new BufferedInputStream(inputStream));
            LogUtil.d(LOG_TAG, String.format("get %s success", getSafeUrl(urlStr)));
        } catch (UnknownHostException e) {
            LogUtil.e(LOG_TAG, "post UnknownHostException: " + e.getMessage());
            result = HttpException.UNKNOWN_HOST_EXCEPTION.getValue();
        } catch (NoRouteToHostException e) {
            LogUtil.e(LOG_TAG, "post NoRouteToHostException: " + e.getMessage());
            result = HttpException.NO_ROUTE_TO_HOST_EXCEPTION.getValue();
        } catch (SocketTimeoutException e) {
            LogUtil.e(LOG_TAG, "post SocketTimeoutException: " + e.getMessage());
            result = HttpException.SOCKET_TIMEOUT_EXCEPTION.getValue();
        } catch (SSLHandshakeException e) {
            String error = e.getMessage();
            LogUtil.e(LOG_TAG, "post SSLHandshakeException: " + error);

            result = HttpException.SSL_HANDSHAKE_EXCEPTION.getValue();
            if (error != null) {
                if (error.contains("certificate") || error.contains("PKIX")) {
                    result = HttpException.SSL_CERTIFICATION_EXCEPTION.getValue();
                }
            }
        } catch (ConnectException e) {
            LogUtil.e(LOG_TAG, "post ConnectException: " + e.getMessage());
            result = HttpException.CONNECT_EXCEPTION.getValue();
        } catch (SocketException e) {
            LogUtil.e(LOG_TAG, "post SocketException: " + e.getMessage());
            result = HttpException.SOCKET_EXCEPTION.getValue();
        } catch (Exception e) {
            String errMsg = e.getClass().getName();
            LogUtil.e(LOG_TAG, "post OTHER_HTTPS_EXCEPTION: " + errMsg);
            result = HttpException.OTHER_HTTPS_EXCEPTION.getValue() + "#" + errMsg;
        } finally {
            // Disconnecting in finally releases the connection whether the request succeeded or
            // failed.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Summary logging has its own try, so a failure while building the log line cannot change
        // the returned result.
        try {
            LogUtil.i(LOG_TAG, "request post url:" + getSafeUrl(urlStr)
                            + "\nrequestId:" + getRequestId(requestMsgForSig)
                            + "\nsha256:"
                            + "\nmd5sum:" + md5sum
                            + "\nlanguage:" + language
                            + "\ntotal spends:" + (SystemClock.elapsedRealtime() - time) + " ms"
                            + "\nresponse size:" + result.getBytes(CHARSET.name()).length
                            + String.format("\nresponse[%d]:", code) + getResponseResult(result)
            );
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "post: " + e.getMessage());
        }

        return result;
    }

    /**
     * Blocking GET that returns the body as UTF-8 only for status 200. Any other status or any
     * exception gives null, while a rejected URL gives an empty string, so callers must handle
     * both null and empty. It uses the fixed 45-second timeout.
     */
    @SuppressLint("DefaultLocale")
    public static String doGet(String urlStr) {
        if (!ValidationUtil.isValidUrl(urlStr)) {
            return "";
        }

        HttpURLConnection conn = null;
        InputStream stream = null;
        ByteArrayOutputStream swapStream = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(DEFAULT_TIME_OUT);
            conn.setConnectTimeout(DEFAULT_TIME_OUT);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", CHARSET.name());

            DateUtil.getAndSaveNetTime(conn);

            // Only 200 counts as success; a 201 or 204 is logged and returns null like a failure.
            if (conn.getResponseCode() == REQUEST_SUCC) {
                stream = conn.getInputStream();
                swapStream = new ByteArrayOutputStream();
                // Copies in 128-byte chunks until read signals end of stream with -1.
                byte[] buf = new byte[128];
                int len = 0;
                while ((len = stream.read(buf)) != -1) {
                    swapStream.write(buf, 0, len);
                }

                swapStream.flush();
                return swapStream.toString(CHARSET.name());
            } else {
                LogUtil.w(LOG_TAG, String.format("response code: %d", conn.getResponseCode()));
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "doGet: " + e.getMessage());
        } finally {
            // The return inside the try has already built the string, so closing the streams here
            // does not affect it.
            closeQuietly(stream, swapStream);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * Closes both streams without throwing. A close failure on the input stream is swallowed in
     * its own try, so the output stream is still closed afterward.
     */
    private static void closeQuietly(InputStream stream, ByteArrayOutputStream swapStream) {
        try {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // failures closing the input stream are ignored
                }
            }

            if (swapStream != null) {
                swapStream.close();
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "doGet: " + e.getMessage());
        }
    }

    /**
     * Runs doGet on a new thread for each call and hands the result to the callback on that
     * thread, so UI work in the callback has to be posted to the main thread. An invalid URL
     * returns at once, without starting a thread or ever invoking the callback.
     */
    public static void doGetAsyn(final String urlStr, final CallBack callBack) {
        if (!ValidationUtil.isValidUrl(urlStr)) {
            return;
        }

        Log.d(LOG_TAG, "Get:" + HttpUtil.getSafeUrl(urlStr));
        new Thread() {
            @Override
            public void run() {
                try {
                    // The try also wraps the callback, so an exception thrown inside
                    // onRequestComplete is logged and the thread ends quietly.
                    String result = doGet(urlStr);
                    if (callBack != null) {
                        callBack.onRequestComplete(result);
                    }
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "doGet: " + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Streams a URL to the given path and returns true only when the whole body was copied.
     * Returns false for an invalid URL, an empty file name, an error status (getInputStream throws
     * for 4xx and 5xx) or any I/O error.
     */
    public static boolean downloadFile(String urlStr, String downloadFileName) {
        boolean ifSuccess = false;
        if (!ValidationUtil.isValidUrl(urlStr)) {
            return ifSuccess;
        }
        if (TextUtils.isEmpty(downloadFileName)) {
            return false;
        }

        LogUtil.d(LOG_TAG, String.format("Start downloadFile %s", getSafeUrl(urlStr)));
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(DEFAULT_TIME_OUT);
            conn.setConnectTimeout(DEFAULT_TIME_OUT);

            InputStream inputStream = conn.getInputStream();
            // An existing file is deleted first and the delete result is only logged;
            // FileOutputStream truncates the file in any case.
            File file = new File(downloadFileName);
            if (file.exists()) {
                LogUtil.i(LOG_TAG, "file.delete: " + file.delete());
            }
            // try-with-resources closes the file even when the copy fails, and success is set only
            // after the loop reaches end of stream.
            try (OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                ifSuccess = true;
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "downloadFile failed 1: \n" + e + "\n" + urlStr);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "downloadFile failed 2: \n" + e + "\n" + urlStr);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return ifSuccess;
    }

    /**
     * Turns a locale string into an Accept-Language tag: underscores become hyphens, and
     * everything from the first ';' or ',' is cut. For example, 'zh_CN,en;q=0.9' becomes
     * 'zh-CN,en;q=0.9', then 'zh-CN,en' at the ';' (index 8), then 'zh-CN' at the ','. Empty or
     * null input gives 'en-US'.
     */
    private static String formatLocale(String localeStr) {
        if (TextUtils.isEmpty(localeStr)) {
            return "en-US";
        } else {
            String formatLocale = localeStr.replace("_", "-");
            // The ';' is found in the original string but cut from the replaced one; this works
            // because replacing '_' with '-' keeps every index the same.
            int posEnd = localeStr.indexOf(";");
            if (posEnd != -1) {
                formatLocale = formatLocale.substring(0, posEnd);
            }
            posEnd = formatLocale.indexOf(",");
            if (posEnd != -1) {
                formatLocale = formatLocale.substring(0, posEnd);
            }
            return formatLocale;
        }
    }

    /**
     * Accept-Language value for the POSTs, taken from OprLiteUtil.getDefault() and normalized by
     * formatLocale.
     */
    private static String getRequestLocale() {
        String localeStr = OprLiteUtil.getDefault();
        return formatLocale(localeStr);
    }

    /**
     * Performs a GET and returns the whole response body as bytes, or null on an invalid URL, a
     * failed connection or an error status. Map entries become query parameters in iteration
     * order, and entries with a null key or value are skipped.
     */
    public static byte[] getInputStream(String urlStr, Map<String, Object> map) {
        if (!ValidationUtil.isValidUrl(urlStr)) {
            return null;
        }

        StringBuilder sb = new StringBuilder(urlStr);
        // Counts only parameters actually appended, so appendParameter can tell the first one,
        // which may need a '?', from the rest.
        int order = 0;
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key == null || value == null) {
                    continue;
                }

                if (value instanceof Object[]) {
                    for (Object valueArray : (Object[]) value) {
                        appendParameter(sb, order, key, valueArray);
                        ++order;
                    }
                } else {
                    appendParameter(sb, order, key, value);
                    ++order;
                }
            }
        }

        byte[] response = null;
        HttpURLConnection conn = null;

        long time = SystemClock.elapsedRealtime();
        String url = sb.toString();
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();

            conn.setReadTimeout(DEFAULT_TIME_OUT);
            conn.setConnectTimeout(DEFAULT_TIME_OUT);

            conn.setRequestProperty("Charset", CHARSET.name());

            DateUtil.getAndSaveNetTime(conn);

            InputStream inputStream = conn.getInputStream();

            response = read(inputStream);

            LogUtil.d(LOG_TAG, String.format("get %s success", getSafeUrl(urlStr)));
        } catch (MalformedURLException e) {
            LogUtil.e(LOG_TAG, "MalformedURLException " + e.getMessage());
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "IOException " + e.getMessage());
        }

        // Placed after both catch blocks, so the connection is released after an I/O failure as
        // well as after success.
        if (conn != null) {
            conn.disconnect();
        }

        LogUtil.i(LOG_TAG, "request get\nurl:" + getSafeUrl(url)
                        + "\ntotal spends:" + (SystemClock.elapsedRealtime() - time) + " ms");

        return response;
    }

    /**
     * Writes the map as key=value pairs joined by '&', then flushes and closes the stream in every
     * case, so the caller cannot write anything after it. Keys are written raw, byte[] values and
     * File contents are copied unencoded, and other values pass through Uri.encode.
     */
    private static void writeStream(BufferedOutputStream outputStream, Map<String, Object> map)
            throws IOException {
        if (outputStream != null && map != null) {
            try {
                int order = 0;
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    if (order > 0) {
                        outputStream.write("&".getBytes(CHARSET.name()));
                    }
                    outputStream.write(entry.getKey().getBytes(CHARSET.name()));
                    outputStream.write("=".getBytes(CHARSET.name()));

                    if (entry.getValue() instanceof byte[]) {
                        byte[] bytes = (byte[]) entry.getValue();
                        outputStream.write(bytes);
                    } else if (entry.getValue() instanceof File) {
                        File file = (File) entry.getValue();
                        // A missing file still leaves 'key=' written with an empty value; a read
                        // failure partway through leaves a partial value and is logged rather than
                        // thrown.
                        if (file.exists()) {
                            BufferedInputStream inputStream = null;
                            try {
                                inputStream = new BufferedInputStream(new FileInputStream(file));
                                byte[] b = new byte[BUFFER_SIZE];
                                int len = 0;
                                while ((len = inputStream.read(b)) > 0) {
                                    outputStream.write(b, 0, len);
                                }
                            } catch (Exception e) {
                                LogUtil.e(LOG_TAG, "outputStream.write exception: " + e.getMessage());
                            } finally {
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                } catch (Exception e) {
                                    LogUtil.e(LOG_TAG, "inputStream.close exception: " + e.getMessage());
                                }
                            }
                        }
                    } else {
                        outputStream.write(Uri.encode(String.valueOf(entry.getValue()),
                                        CHARSET.name()).getBytes(CHARSET.name()));
                    }
                    ++order;
                }
            } finally {
                outputStream.flush();
                outputStream.close();
            }
        }
    }

    /**
     * Reads the stream to its end and decodes it as UTF-8. Read or decode failures, including
     * Errors such as OutOfMemoryError on a very large body, are logged and give an empty string,
     * because res is only assigned after the full read. Only a failure to close the stream escapes
     * as IOException, and a null stream returns an empty string.
     */
    private static String readStream(BufferedInputStream in) throws IOException {
        String res = "";
        if (in == null) {
            return res;
        }

        try {
            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buff = new byte[BUFFER_SIZE];
            int rc;
            while ((rc = in.read(buff)) > 0) {
                swapStream.write(buff, 0, rc);
            }
            byte[] streamByte = swapStream.toByteArray();
            res = new String(streamByte, CHARSET.name());
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "readStream: " + e.getMessage());
        } catch (Error e) {
            LogUtil.e(LOG_TAG, "readStream: " + e.getMessage());
        } finally {
            in.close();
        }
        return res;
    }

    private static void appendParameter(StringBuilder sb, int order, String key, Object value) {

        if ((order == 0) && (sb.indexOf("?") < 0)) {
            sb.append("?");
        } else if ((order > 0) || (sb.indexOf("?") < sb.length() - 1)) {
            sb.append("&");
        }

        // Keys and values are percent-encoded; a value goes through String.valueOf first, so
        // numbers and booleans appear as their text form.
        sb.append(Uri.encode(key));
        sb.append("=");
        sb.append(Uri.encode(String.valueOf(value)));
    }

    /**
     * Joins entries as key=value with '&' in ascending key order, skipping keys listed in
     * excludeKeys. Values are neither encoded nor null-checked, so a null value appears as 'null'.
     * For example, {b=2, a=1, c=3} with exclude {c} gives 'a=1&b=2'. A null map, or one whose keys
     * are all excluded, gives an empty string.
     */
    public static String buildParamString(Map<String, String> map, Set<String> excludeKeys) {
        if (map == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            if (excludeKeys != null && excludeKeys.contains(key)) {
                continue;
            }
            sb.append(key + "=" + map.get(key) + "&");
        }
        // Removes only the trailing separator left by the loop; since every appended pair ends
        // with '&', the last '&' is always that one.
        int lastSeparator = sb.lastIndexOf("&");
        if (lastSeparator >= 0) {
            sb.deleteCharAt(lastSeparator);
        }
        return sb.toString();
    }

    /**
     * Converts a byte array into a hex string
     */
    private static String byte2Hex(byte[] digest) {
        StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < digest.length; i++) {
            String hex = Integer.toHexString(CODEXFF & digest[i]);
            // Integer.toHexString drops leading zeros, so single-digit values are padded: byte
            // 0x0A gives 'a', which is written as '0a'. Masking with 0xFF first keeps a negative
            // byte such as -1 from printing as 'ffffffff'.
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * Gets the sha256 value of a string
     */
    public static String getSHA256WithBody(String jsonStr) {
        // Empty or null input returns an empty string without hashing. Otherwise the result is 64
        // lowercase hex characters, or an empty string if the digest could not be created.
        if (TextUtils.isEmpty(jsonStr)) {
            return "";
        }

        String sha256 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(jsonStr.getBytes(StandardCharsets.UTF_8));
            sha256 = byte2Hex(digest.digest());
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getSHA256WithBody", e);
        }
        return sha256;
    }

    /**
     * Gets the md5sum value of a string
     */
    public static String getMd5String(String str) {
        // An empty key is only logged here, not rejected.
        if (TextUtils.isEmpty(sRedteaChannelKey)) {
            LogUtil.e(LOG_TAG, "getMd5String: sRedteaChannelKey is empty");
        }

        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // The signature input is the text followed by the channel key, with each escaped '\/'
        // sequence turned back into '/', a form JSONObject.toString can emit for a slash.
        str = str.concat(sRedteaChannelKey);
        str = str.replace("\\/", "/");
        StringBuffer des = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes(CHARSET.name()));
            byte[] bytes = digest.digest();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 makes every byte print as three hex digits, and substring(1) keeps
                // the last two: 0x0A becomes 266, then '10a', then '0a'. The 16-byte digest yields
                // 32 hex characters.
                des.append(Integer.toString((bytes[i] & CODEXFF) + CODEX100, SIXTEEN)
                                .substring(1));
            }
        } catch (Exception e) {
            //could not be reached for MD5 algorithm
            LogUtil.e(LOG_TAG, "MD5 algorithm not found exception: " + e.getMessage());
        }

        return des.toString();
    }

    /**
     * Returns the full contents, an empty array for an empty stream, or null when the stream is
     * null or reading fails. A non-null stream is closed in every case.
     */
    private static byte[] read(InputStream in) {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buff = new byte[IO_BUFFER_SIZE];
            int rc = 0;
            try {
                while ((rc = in.read(buff, 0, buff.length)) != -1) {
                    swapStream.write(buff, 0, rc);
                }
                swapStream.flush();
                byte[] streamByte = swapStream.toByteArray();
                return streamByte;
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, String.valueOf(e));
            } catch (Error e) {
                Log.e(LOG_TAG, String.valueOf(e));
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(LOG_TAG, "close: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * True for 200 through 299, for example 204; 300, and the -1 that pingNet returns on failure,
     * give false.
     */
    public static boolean isSuccess(int code) {
        return code >= REQUEST_SUCC && code < 300;
    }

    /**
     * Returns the HTTP status of a GET with 5-second timeouts, or -1 when the URL is null or the
     * connection fails. Unlike the other methods it skips ValidationUtil, so a malformed URL
     * reaches new URL and ends in the IOException branch.
     */
    public static int pingNet(String urlStr) {
        if (urlStr == null) {
            return -1;
        }

        LogUtil.i(LOG_TAG, "pingNet: " + urlStr.replace(HTTPS, ""));
        int code = -1;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestMethod("GET");
            urlc.setConnectTimeout(PING_TIME_OUT);
            urlc.setReadTimeout(PING_TIME_OUT);
            code = urlc.getResponseCode();

            LogUtil.i(LOG_TAG, "pingNet: " + code);
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "pingNet: " + e.getMessage());
        }

        return code;
    }

    /**
     * Sends a JSON POST like post but reports errors differently. A socket timeout, or a
     * ConnectException whose message contains 'timed out', is thrown as HttpTimeOutException. A
     * handshake failure returns SSLHandshakeError, and any other failure, including an HTTP error
     * status, leaves the result empty. It always uses sTimeout, signs and sends the same body, and
     * adds no RT-* headers.
     */
    @SuppressLint("DefaultLocale")
    public static String postPay(String urlStr, JSONObject requestMsgForSig)
            throws HttpTimeOutException {

        LogUtil.i(LOG_TAG, String.format("Start post: %s", getSafeUrl(urlStr)));
        if (!ValidationUtil.isValidUrl(urlStr)) {
            return "";
        }

        if (requestMsgForSig == null) {
            return "";
        }

        long time = SystemClock.elapsedRealtime();
        int resCode = -1;
        String result = "";
        HttpURLConnection conn = null;
        String language = "";
        String md5sum = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(sTimeout);
            conn.setConnectTimeout(sTimeout);
            conn.setRequestProperty("Charset", CHARSET.name());

            conn.setRequestProperty("Content-Type", "application/json");

            language = getRequestLocale();
            conn.setRequestProperty("Accept-Language", language);

            conn.setRequestProperty("Accept-Encoding", "gzip");

            String bodyForSig = requestMsgForSig.toString();

            md5sum = getMd5String(bodyForSig);
            conn.setRequestProperty("md5sum", md5sum);

            conn.setRequestMethod("POST");

            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream out = conn.getOutputStream();
            BufferedOutputStream outputStream = new BufferedOutputStream(out);
            outputStream.write(bodyForSig.getBytes(CHARSET.name()));
            outputStream.close();

            resCode = conn.getResponseCode();
            DateUtil.getAndSaveNetTime(conn);

            InputStream inputStream;
            String contentEncoding = conn.getContentEncoding();
            if (contentEncoding != null && contentEncoding.contains("gzip")) {
                inputStream = new GZIPInputStream(conn.getInputStream());
            } else {
                inputStream = conn.getInputStream();
            }

            result = readStream(new BufferedInputStream(inputStream));
            LogUtil.d(LOG_TAG, String.format("get %s success", getSafeUrl(urlStr)));
        } catch (SSLHandshakeException e) {
            LogUtil.e(LOG_TAG, "post: " + e.getMessage());
            return SSLHandshakeError;
        } catch (SocketTimeoutException e) {
            LogUtil.e(LOG_TAG, "post:: " + e.getMessage());
            throw new HttpTimeOutException(e);
        } catch (ConnectException e) {
            String connectMsg = e.getMessage();
            LogUtil.e(LOG_TAG, "post:: " + e.getMessage());
            if (connectMsg != null) {
                if (connectMsg.contains("timed out")) {
                    throw new HttpTimeOutException(e);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "post:: " + e.getMessage());
        } finally {
            // Runs even when an exception is thrown or the SSL branch returns, so those cases
            // still disconnect and log a response size of 0.
            if (conn != null) {
                conn.disconnect();
            }

            try {
                LogUtil.i(LOG_TAG, "request post url:" + getSafeUrl(urlStr)
                                + "\nrequestId:" + getRequestId(requestMsgForSig)
                                + "\nmd5sum:" + md5sum
                                + "\nlanguage:" + language
                                + "\ntotal spends:" + (SystemClock.elapsedRealtime() - time) + " ms"
                                + "\nresponse size:" + result.getBytes(CHARSET.name()).length
                                + String.format("\nresponse[%d]:", resCode)
                                + getResponseResult(result)
                );
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "post: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Reads meta.requestId for logging; a missing meta object or field, or a null argument, yields
     * null rather than an error.
     */
    private static String getRequestId(JSONObject jsonObject) {
        String requestId = null;
        try {
            JSONObject meta = jsonObject.getJSONObject(JSON_META);
            requestId = meta.getString("requestId");
        } catch (Exception e) {
        }
        return requestId;
    }

    /**
     * Summarizes a JSON reply for the log, for example 'success[false], errorCode[E1],
     * errorMsg[bad]'. Non-JSON input or a missing success field gives an empty string. When
     * success is not 'true' but errorCode or errorMsg is absent, getString throws and the text
     * built so far, such as 'success[false]', is returned.
     */
    private static String getResponseResult(String messageBlindly) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(messageBlindly);
            String success = jsonObject.getString("success");
            sb.append(String.format("success[%s]", success));
            if (!TextUtils.equals("true", success)) {
                String errorCode = jsonObject.getString("errorCode");
                String errorMsg = jsonObject.getString("errorMsg");

                if (!TextUtils.isEmpty(errorCode)) {
                    sb.append(String.format(", errorCode[%s]", errorCode));
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    sb.append(String.format(", errorMsg[%s]", errorMsg));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "getResponseResult: " + e.getMessage());
        }

        return sb.toString();
    }

    public static String getSafeUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return "";
        }

        if (urlStr.startsWith(SERVER_URL_PRODUCT)) {
            return urlStr.replace(SERVER_URL_PRODUCT, sServer);
        } else {
            return urlStr.replace(HTTPS, "");
        }
    }

    /**
     * Stores the key that getMd5String appends, then derives sServer from SERVER_URL_PRODUCT: if
     * splitting on '-' gives exactly two pieces, the second becomes the label. The current prefix
     * contains no '-', so split returns one piece and the label is 'prod/'.
     */
    public static void setRedteaChannelKey(String key) {
        sRedteaChannelKey = key;

        String[] dnsNames = SERVER_URL_PRODUCT.split("-");
        if (dnsNames.length == URL_LENGTH) {
            sServer = dnsNames[1];
        } else {
            sServer = "prod/";
        }
    }
}
