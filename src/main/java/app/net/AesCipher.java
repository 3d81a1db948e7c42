/*
 * Static AES helpers: generateKey makes a random 256-bit key as base64 text, keyFromString turns
 * that text into a key, and encrypt runs AES/CBC/PKCS5Padding with an IV taken from the same text.
 * Callers therefore pass one base64 string to both keyFromString and encrypt.
 */
package app.net;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Encrypts arbitrary input data with AES.
 *
 * */
public abstract class AesCipher {
    /*
     * Encrypts data with AES/CBC/PKCS5Padding.
     * The IV is the first 16 bytes of the base64-decoded key string.
     * */
    public static byte[] encrypt(byte[] data, SecretKey aesKey, String keyStr) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the first 16 bytes of the decoded key, so a 32-byte key from generateKey
        // yields bytes 0 to 15. If the key decodes to fewer than 16 bytes, copyOfRange pads the IV
        // with zeros.
        byte[] iv = Arrays.copyOfRange(CodecUtil.base64Decode(keyStr), 0, 16);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /*
     * Generates a new random 256-bit AES key (base64)
     * */
    public static String generateKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        keyGen.init(256);
        SecretKey key = keyGen.generateKey();
        return CodecUtil.base64Encode(key.getEncoded());
    }

    public static SecretKey keyFromString(String keyStr) {
        byte[] decoded = CodecUtil.base64Decode(keyStr);
        // The key length is whatever the base64 decodes to; cipher.init in encrypt rejects lengths
        // that AES does not accept.
        return new SecretKeySpec(decoded, "AES");
    }
}
