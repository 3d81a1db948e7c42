package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torleren.masterbase.remote.encrypt.AESUtil;
import com.torleren.masterbase.remote.encrypt.RSAUtil;

import host.AndroidOpenSslProvider;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A handshake with the app's own RSA/AES classes, then an encrypted and a plain call, and a call
 * with a session the server never issued.
 */
public class StandInServerTest {
    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        AndroidOpenSslProvider.install();
        mServer = StandInServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void handshakeThenEncryptedAndPlainCalls() throws Exception {
        KeyPair keyPair = RSAUtil.getKeyPair();
        String salt = "c2FsdHNhbHRzYWx0c2FsdHNhbHRzYWx0";
        JsonObject content = new JsonObject();
        content.addProperty("pk", RSAUtil.getPublicKey(keyPair));
        content.addProperty("requestId", "r1");
        content.addProperty("timestamp", System.currentTimeMillis());
        content.addProperty("version", 1);
        content.addProperty("md5Salt", salt);
        content.addProperty("aesKeyLength", 256);
        byte[] sealed = RSAUtil.publicEncrypt(content.toString().getBytes(StandardCharsets.UTF_8),
                RSAUtil.string2PublicKey(mServer.getPublicKey()));
        String body = "{\"d\":\"" + Base64.getEncoder().encodeToString(sealed) + "\"}";
        String reply = post("v1/sys/update", body, md5(body + salt), null, null);
        JsonObject session = JsonParser.parseString(new String(RSAUtil.privateDecrypt(
                Base64.getMimeDecoder().decode(reply), keyPair.getPrivate()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertTrue(session.get("success").getAsBoolean());
        assertEquals(salt, session.get("md5Salt").getAsString());
        assertTrue(session.get("expiredTime").getAsLong() > System.currentTimeMillis());
        String aesKey = session.get("aesKey").getAsString();
        String clientId = session.get("clientId").getAsString();

        String register = "{\"initToken\":\"t\",\"device\":{\"openId\":\"o1\"}}";
        String sealedRegister = Base64.getEncoder().encodeToString(AESUtil.encryptAES(
                register.getBytes(StandardCharsets.UTF_8), AESUtil.loadKeyAES(aesKey), aesKey));
        reply = post("device/register", "{\"d\":\"" + sealedRegister + "\"}",
                md5(register + salt), clientId, sha256(aesKey));
        JsonObject device = JsonParser.parseString(new String(AESUtil.decryptAES(
                Base64.getDecoder().decode(reply), AESUtil.loadKeyAES(aesKey), aesKey),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertFalse(device.get("deviceId").getAsString().isEmpty());

        String locations = "{\"dataPlanTypeFlag\":[1]}";
        JsonObject answer = JsonParser.parseString(post("dataPlan/cache/allLocations", locations,
                md5(locations + salt), clientId, sha256(aesKey))).getAsJsonObject();
        assertEquals(5, answer.getAsJsonArray("locations").size());

        answer = JsonParser.parseString(post("dataPlan/cache/allLocations", locations,
                md5(locations + salt), clientId, sha256("another key"))).getAsJsonObject();
        assertFalse(answer.get("success").getAsBoolean());
    }

    private String post(String path, String body, String md5sum, String clientId,
                        String sessionId) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(mServer.getBaseUrl() + path)
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("md5sum", md5sum);
        if (clientId != null) {
            conn.setRequestProperty("RT-Client-Id", clientId);
            conn.setRequestProperty("RT-Session-Id", sessionId);
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        assertTrue(conn.getHeaderField("Date") != null);
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                .digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha256(String text) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                .digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
