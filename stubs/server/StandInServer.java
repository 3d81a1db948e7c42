// Stands in for the app's remote server: its session protocol (RSA-OAEP handshake, AES-CBC bodies) on a loopback port.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's server on 127.0.0.1 (the app's URL check takes an IP host, not "localhost"). It holds
 * its own RSA key pair (the app's setting {@code roaming.server} is set to {@link #getSetting()}),
 * hands out sessions on {@code v1/sys/update} and {@code v2/sys/update}, checks the session
 * headers and the {@code md5sum} of every call, and passes the request to {@link Backend}, which
 * keeps the devices, orders, payments and profiles.
 *
 * <p>Start: {@link #start()} (tests, start class) or {@link #main} (prints the base URL and key).
 */
public final class StandInServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String RSA_CIPHER = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    private static final int RSA_DECRYPT_BLOCK = 128;
    private static final int RSA_ENCRYPT_BLOCK = 79;

    private final HttpServer mHttp;
    private final KeyPair mKeyPair;
    private final Backend mBackend;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Session> mSessions = new ConcurrentHashMap<>();
    private volatile long mSessionLifetimeMillis = 30 * 60 * 1000L;

    /** One session from a handshake. */
    static final class Session {
        final String clientId;
        final String aesKey;
        final String md5Salt;
        final long expiredTime;

        Session(String clientId, String aesKey, String md5Salt, long expiredTime) {
            this.clientId = clientId;
            this.aesKey = aesKey;
            this.md5Salt = md5Salt;
            this.expiredTime = expiredTime;
        }
    }

    private StandInServer(Path catalog) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        mKeyPair = generator.generateKeyPair();
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mBackend = new Backend(Backend.loadCatalog(catalog), this);
        mHttp.createContext("/", this::handle);
        mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        mHttp.start();
    }

    /** Starts on a free loopback port with the data file found by {@link Backend#loadCatalog}. */
    public static StandInServer start() throws Exception {
        return new StandInServer(null);
    }

    /** Starts on a free loopback port with the given data file. */
    public static StandInServer start(Path catalog) throws Exception {
        return new StandInServer(catalog);
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** The base URL the app's server URL is set to, ending in '/'. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    /** The server's RSA public key, Base64 X.509, for the app's server public keys. */
    public String getPublicKey() {
        return Base64.getEncoder().encodeToString(mKeyPair.getPublic().getEncoded());
    }

    /**
     * The value of the app's server setting (system property {@code roaming.server}): the base URL,
     * a space, the public key.
     */
    public String getSetting() {
        return getBaseUrl() + " " + getPublicKey();
    }

    /** Marks an unpaid order paid, as a payment provider's callback would. */
    public boolean markPaid(int orderId) {
        return mBackend.markPaid(orderId);
    }

    /**
     * Gives an order the subscriber keys (K, OPc) its profile will carry, as the operator would;
     * false once the profile is made.
     */
    public boolean setSubscriberKeys(int orderId, byte[] ki, byte[] opc) {
        return mBackend.setSubscriberKeys(orderId, ki, opc);
    }

    /** The state the server holds for an order, or null. */
    public String getOrderState(int orderId) {
        return mBackend.getOrderState(orderId);
    }

    /** Feedback received, with the contact fields decrypted. */
    public List<Map<String, String>> getFeedback() {
        return mBackend.getFeedback();
    }

    /** Lifetime of sessions handed out from now on. */
    public void setSessionLifetimeMillis(long millis) {
        mSessionLifetimeMillis = millis;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Path.of(args[0]) : null);
        System.out.println("base URL:   " + server.getBaseUrl());
        System.out.println("public key: " + server.getPublicKey());
        System.out.println("app setting: -Droaming.server=\"" + server.getSetting() + "\"");
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- transport ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = readBody(exchange.getRequestBody());
            if ("GET".equals(exchange.getRequestMethod()) && "pilot/plmn.db".equals(path)) {
                send(exchange, 200, mBackend.plmnDatabase(), "application/octet-stream");
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                String page = mBackend.page(path);
                send(exchange, page == null ? 404 : 200, page == null ? "" : page, "text/html");
                return;
            }
            if ("v1/sys/update".equals(path) || "v2/sys/update".equals(path)) {
                send(exchange, 200, handshake(exchange, body), "text/plain");
                return;
            }
            Backend.Endpoint endpoint = mBackend.endpoint(path);
            if (endpoint == null) {
                send(exchange, 404, "", "text/plain");
                return;
            }
            send(exchange, 200, call(exchange, endpoint, body), "application/json");
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e), "text/plain");
        }
    }

    private String call(HttpExchange exchange, Backend.Endpoint endpoint, String body)
            throws Exception {
        Session session = mSessions.get(String.valueOf(header(exchange, "RT-Client-Id")));
        if (session == null
                || !sha256Hex(session.aesKey).equals(header(exchange, "RT-Session-Id"))) {
            return error("RT_ERROR_001", "unknown session").toString();
        }
        if (session.expiredTime <= System.currentTimeMillis()) {
            return error("RT_ERROR_002", "session expired").toString();
        }
        String plain = body;
        if (endpoint.encrypted) {
            try {
                String d = JsonParser.parseString(body).getAsJsonObject().get("d").getAsString();
                plain = new String(aes(Cipher.DECRYPT_MODE, session.aesKey,
                        Base64.getDecoder().decode(d)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return error("RT_ERROR_004", "body not readable").toString();
            }
        }
        if (!md5Hex(plain, session.md5Salt).equals(header(exchange, "md5sum"))) {
            return error("RT_ERROR_003", "md5sum mismatch").toString();
        }
        JsonElement request = plain.isEmpty() ? new JsonObject() : JsonParser.parseString(plain);
        String answer = mBackend.answer(endpoint, request.getAsJsonObject());
        if (!endpoint.encrypted) {
            return answer;
        }
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, session.aesKey,
                answer.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reads {"d": RSA(content)} with the server key; a renewal names the old session in its headers
     * and content. The answer is a SysResponse, RSA-encrypted with the client's {@code pk}.
     */
    private String handshake(HttpExchange exchange, String body) {
        JsonObject content;
        PublicKey clientKey;
        String plainContent;
        try {
            String d = JsonParser.parseString(body).getAsJsonObject().get("d").getAsString();
            byte[] plain = rsa(Cipher.DECRYPT_MODE, mKeyPair.getPrivate(),
                    Base64.getDecoder().decode(d), RSA_DECRYPT_BLOCK);
            plainContent = new String(plain, StandardCharsets.UTF_8);
            content = JsonParser.parseString(plainContent).getAsJsonObject();
            clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                    Base64.getDecoder().decode(content.get("pk").getAsString())));
        } catch (Exception e) {
            return error("RT_ERROR_004", "handshake not readable").toString();
        }
        String salt = Backend.str(content, "md5Salt");
        String sessionHeader = header(exchange, "RT-Session-Id");
        JsonObject answer;
        String signed = body;
        Session old = null;
        if (sessionHeader != null && !sessionHeader.isEmpty()) {
            old = mSessions.get(String.valueOf(header(exchange, "RT-Client-Id")));
            // A renewal signs the content itself and must name the old session it replaces.
            boolean known = old != null && sha256Hex(old.aesKey).equals(sessionHeader)
                    && old.clientId.equals(Backend.str(content, "clientId"))
                    && sha256Hex(old.aesKey).equals(Backend.str(content, "aesSha256"));
            signed = known ? plainContent : null;
        }
        if (salt.isEmpty() || content.get("pk") == null) {
            answer = error("RT_ERROR_005", "md5Salt and pk are required");
        } else if (signed == null) {
            answer = error("RT_ERROR_001", "unknown session");
        } else if (!md5Hex(signed, salt).equals(header(exchange, "md5sum"))) {
            answer = error("RT_ERROR_003", "md5sum mismatch");
        } else {
            byte[] key = new byte[32];
            mRandom.nextBytes(key);
            long now = System.currentTimeMillis();
            Session session = new Session(old != null ? old.clientId : UUID.randomUUID().toString(),
                    Base64.getEncoder().encodeToString(key), salt, now + mSessionLifetimeMillis);
            mSessions.put(session.clientId, session);
            answer = new JsonObject();
            answer.addProperty("success", true);
            answer.addProperty("clientId", session.clientId);
            answer.addProperty("requestId", Backend.str(content, "requestId"));
            answer.addProperty("md5Salt", session.md5Salt);
            answer.addProperty("aesKey", session.aesKey);
            answer.addProperty("expiredTime", session.expiredTime);
            answer.addProperty("expiredSecond", (int) (mSessionLifetimeMillis / 1000));
            answer.addProperty("serverTime", now);
        }
        try {
            return Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, clientKey,
                    answer.toString().getBytes(StandardCharsets.UTF_8), RSA_ENCRYPT_BLOCK));
        } catch (Exception e) {
            return error("RT_ERROR_004", "client key not usable").toString();
        }
    }

    private static void send(HttpExchange exchange, int code, String text, String type)
            throws IOException {
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes, String type)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Date",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(
                        java.time.ZoneOffset.UTC)));
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String header(HttpExchange exchange, String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("success", false);
        error.addProperty("errorCode", code);
        error.addProperty("errorMsg", message);
        return error;
    }

    // ---- crypto, as the app's client does it ----

    /** The app's md5sum: md5 of the text followed by the salt, with "\/" read as "/". */
    static String md5Hex(String text, String salt) {
        return hex(digest("MD5", text.concat(salt).replace("\\/", "/")));
    }

    static String sha256Hex(String text) {
        return hex(digest("SHA-256", text));
    }

    /** AES-CBC/PKCS5: key = Base64 key, IV = its first 16 bytes. */
    static byte[] aes(int mode, String base64Key, byte[] data) throws Exception {
        byte[] key = Base64.getDecoder().decode(base64Key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(key, 0, 16)));
        return cipher.doFinal(data);
    }

    /** RSA-OAEP (SHA-1, MGF1-SHA1) over blocks of the given size. */
    private static byte[] rsa(int mode, java.security.Key key, byte[] data, int block)
            throws Exception {
        Cipher cipher = Cipher.getInstance(RSA_CIPHER);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    /** Decrypts an {@code ak} field (RSA-OAEP with the server key) into its text. */
    String decryptWithServerKey(String base64) throws Exception {
        PrivateKey key = mKeyPair.getPrivate();
        return new String(rsa(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(base64),
                RSA_DECRYPT_BLOCK), StandardCharsets.UTF_8);
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(
                    text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
