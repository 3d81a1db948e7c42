/*
 * Builds the encrypted parts of a payload. encrypt AES-encrypts a JSON string with a base64 key
 * string, and encryptRsa RSA-encrypts that same key string under an embedded public key. Both
 * return base64 text.
 */
package app.net;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public abstract class PayloadCipher {
    public static String encrypt(String keyStr, String jsonStr) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null or empty JSON string is returned as-is, with no encryption.
        if (TextUtils.isEmpty(jsonStr)) return jsonStr;
        SecretKey key = AesCipher.keyFromString(keyStr);
        // keyStr serves as both the AES key and the IV source, as AesCipher.encrypt requires. The
        // replaceAll call removes any CRLF pairs from the base64 output.
        return CodecUtil.base64Encode(AesCipher.encrypt(jsonStr.getBytes(StandardCharsets.UTF_8), key, keyStr)).replaceAll("\r\n", "");
    }

    public static String encryptRsa(String keyStr) throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PublicKey publicKey = CodecUtil.publicKeyFromString("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDZly0Yy3q+oJbKT5IdO14xURBnAgoX/tL1ICOAtnrmEd60ER1I5D5urUNmjZORpfzmgRQVFSjS/WcbKyMM0POKoYkg69Gr2GX/wtsTKlE3iMbVIKVHQ9jajWHEgAZoZpsAI0iW+FgdfLxotYN8l50Kxh31d8JuYEAFvkdjs0bT6wIDAQAB");
        // The UTF-8 bytes of the base64 key text are encrypted, not the decoded key bytes.
        return CodecUtil.base64Encode(CodecUtil.rsaEncrypt(keyStr.getBytes(StandardCharsets.UTF_8), publicKey)).replaceAll("\r\n", "");
    }

}
