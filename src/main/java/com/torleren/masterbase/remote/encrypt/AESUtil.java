/*
 * Encrypts and decrypts bytes with AES in CBC mode with PKCS5 padding, and makes and parses Base64
 * AES keys. The key arrives as a SecretKey, but the IV comes from a separate Base64 string whose
 * first 16 decoded bytes are used, so decryption needs the same string that encryption was given.
 */
package com.torleren.masterbase.remote.encrypt;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    public static byte[] decryptAES(byte[] secretContent,
        SecretKey secretKey, String encryptSecretKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] ivByteArray = RSAUtil.base642Byte(encryptSecretKey);
        // AES blocks are 16 bytes, so only the first 16 are kept; copyOfRange pads with zeros if
        // the decoded string is shorter.
        byte[] ivByte = Arrays.copyOfRange(ivByteArray, 0, 16);
        IvParameterSpec iv = new IvParameterSpec(ivByte);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        return cipher.doFinal(secretContent);
    }

    public static byte[] encryptAES(byte[] content, SecretKey secretKey,
        String encryptSecretKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] ivByteArray = RSAUtil.base642Byte(encryptSecretKey);
        byte[] ivByte = Arrays.copyOfRange(ivByteArray, 0, 16);
        IvParameterSpec iv = new IvParameterSpec(ivByte);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        return cipher.doFinal(content);
    }

    /**
     * A 256-bit key is 32 bytes, which encode to a 44-character Base64 string that loadKeyAES
     * turns back into a SecretKey.
     */
    public static String genKeyAES() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(256);
        SecretKey key = keyGenerator.generateKey();
        byte[] rawByte = key.getEncoded();
        return RSAUtil.byte2Base64(rawByte);
    }

    // decodes a Base64 encoded key
    public static SecretKey loadKeyAES(String encryptKey) {
        byte[] keyByte = RSAUtil.base642Byte(encryptKey);
        return new SecretKeySpec(keyByte, "AES");
    }
}
