package app.net;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/*
 * Contains some functions for encoding/decoding base64 data and RSA-encrypting payload fields.
 *
 * */
public abstract class CodecUtil {
    /*
     * Decodes base64 into data
     * */
    public static byte[] base64Decode(String b64Data) {
        // Uses the basic alphabet. Line breaks or URL-safe characters throw
        // IllegalArgumentException.
        return Base64.getDecoder().decode(b64Data);
    }

    /*
     * Encodes data into base64
     * */
    public static String base64Encode(byte[] byteArray) {
        // The basic encoder never inserts line breaks, so the output is a single line.
        return Base64.getEncoder().encodeToString(byteArray);
    }

    /*
     * Encrypts data with the given public key (RSA/OAEP)
     * */
    public static byte[] rsaEncrypt(byte[] data, PublicKey publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // OAEP limits the plaintext to less than the RSA modulus size. Longer data throws
        // IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPPadding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /*
     * Converts a base64 X.509 public key string to a Java PublicKey instance
     * */
    public static PublicKey publicKeyFromString(String keyString) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects base64 of DER SubjectPublicKeyInfo (X.509). Any other key encoding throws
        // InvalidKeySpecException.
        byte[] spkiRsaKeyPublicBytes = CodecUtil.base64Decode(keyString);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(spkiRsaKeyPublicBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }
}
