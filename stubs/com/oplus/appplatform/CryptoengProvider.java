package com.oplus.appplatform;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the phone's crypto engine (its TEE), which the vendor's app platform serves to
 * apps through Epona under this component name. A command comes under "PARAMS_KEY": a four-byte
 * method code, then parameters as tag, length and value (ints big-endian); the answer goes under
 * "result": a four-byte status (0 done), then values laid out the same way. It runs the soft SIM's
 * key commands: the device key check, insert (a profile key wrapped with the device key, AES key
 * wrap of RFC 3394) giving a four-byte key reference, AES-128 encryption with an inserted key, and
 * delete (one key, or all for the reset reference F0F0F0F0). Its keys live for the process.
 */
public class CryptoengProvider extends ContentProvider {
    private static final int INSERT_KEY = 3009;
    private static final int DELETE_KEY = 3010;
    private static final int AES_ENCRYPT = 3011;
    private static final int VERIFY_KEY = 3018;
    private static final int ENC_DATA = 106;
    private static final int KEY_REF = 107;
    private static final int BUFFER0 = 108;
    private static final int DONE = 0;
    private static final int FAILED = 1;
    private static final int RESET_ALL = 0xF0F0F0F0;

    private static final Map<Integer, byte[]> sKeys = new HashMap<>();
    private static byte[] sDeviceKey;
    private static int sNextRef = 1;

    /** Writes the device key into the TEE, as the maker does for its phones. */
    public static synchronized void writeDeviceKey(byte[] key) {
        sDeviceKey = key.clone();
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle answer = new Bundle();
        answer.putByteArray("result", run(extras == null ? null : extras.getByteArray("PARAMS_KEY")));
        return answer;
    }

    private static synchronized byte[] run(byte[] command) {
        try {
            ByteBuffer in = ByteBuffer.wrap(command);
            int code = in.getInt();
            Map<Integer, byte[]> params = new HashMap<>();
            while (in.hasRemaining()) {
                int tag = in.getInt();
                byte[] value = new byte[in.getInt()];
                in.get(value);
                params.put(tag, value);
            }
            switch (code) {
                case VERIFY_KEY:
                    return answer(sDeviceKey != null ? DONE : FAILED, 0, null);
                case INSERT_KEY: {
                    Cipher unwrap = Cipher.getInstance("AESWrap");
                    unwrap.init(Cipher.UNWRAP_MODE, new SecretKeySpec(sDeviceKey, "AES"));
                    Key key = unwrap.unwrap(params.get(ENC_DATA), "AES", Cipher.SECRET_KEY);
                    int ref = sNextRef++;
                    sKeys.put(ref, key.getEncoded());
                    return answer(DONE, KEY_REF, ByteBuffer.allocate(4).putInt(ref).array());
                }
                case DELETE_KEY: {
                    int ref = ByteBuffer.wrap(params.get(KEY_REF)).getInt();
                    if (ref == RESET_ALL) {
                        sKeys.clear();
                        return answer(DONE, 0, null);
                    }
                    return answer(sKeys.remove(ref) != null ? DONE : FAILED, 0, null);
                }
                case AES_ENCRYPT: {
                    byte[] key = sKeys.get(ByteBuffer.wrap(params.get(KEY_REF)).getInt());
                    if (key == null) {
                        return answer(FAILED, 0, null);
                    }
                    Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
                    aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
                    return answer(DONE, ENC_DATA, aes.doFinal(params.get(BUFFER0)));
                }
                default:
                    return answer(FAILED, 0, null);
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            // A malformed command, no device key, a key wrapped with another device key.
            return answer(FAILED, 0, null);
        }
    }

    /** The status, then the value under its tag if there is one. */
    private static byte[] answer(int status, int tag, byte[] value) {
        ByteBuffer out = ByteBuffer.allocate(value == null ? 4 : 12 + value.length).putInt(status);
        if (value != null) {
            out.putInt(tag).putInt(value.length).put(value);
        }
        return out.array();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
