/*
 * Converts RSA keys to and from Base64 text and encrypts or decrypts byte arrays with RSA and OAEP
 * padding. getPublicKey and getPrivateKey write the X.509 and PKCS#8 encodings that
 * string2PublicKey and string2PrivateKey parse back. Input longer than one block is split by
 * segmentHandel into fixed-size chunks, each passed to its own doFinal call, and the outputs are
 * joined in order. publicEncryptOnce chains key parsing and encryption for an embedded key.
 */
package com.torleren.masterbase.remote.encrypt;

import com.torleren.masterbase.remote.RemoteConfiguration;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAUtil {
  private static final String RSA = "RSA";
  private static final int PUBLIC_SEGMENT_SIZE = 79;
  /**
   * Equals the 128-byte ciphertext block of a 1024-bit key such as getKeyPair creates, so
   * privateDecrypt expects data made under a key of that size.
   */
  private static final int PRIVATE_SEGMENT_SIZE = 128;
  private static final String DEFAULT_RSA_ALGORITHM = "RSA/NONE/OAEPPadding";
  private static final String CIPHER_PROVIDER = "AndroidOpenSSL";
  private static String publicStr =
      "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCKzcv7Bd+jwWKD23z/LB7670bSUVBVHeb0jKjm2h1v"
          + "+ygKXrR8yIcSdodmEdpgSgwbdCS6lhK+0oI18IJJS2mvlrzbq+QjSvao09JASyIwSQ9lHhP0Zbqufbjgr"
          + "22dgz5xBrsKuGg01xqyztAn4dwChp5VnDgC+V3wnxTCo3GLpQIDAQAB";

  /**
   * Uses the basic decoder, which throws IllegalArgumentException on any character outside the
   * Base64 alphabet, line breaks included.
   */
  public static byte[] base642Byte(String base64Key) {
    return Base64.getDecoder().decode(base64Key);
  }

  public static String byte2Base64(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }

  /**
   * 生成密钥对
   *
   * @return 密钥对象
   * @throws Exception 异常
   */
  public static KeyPair getKeyPair() throws Exception {
    KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(RSA);
    // A 1024-bit modulus makes each RSA ciphertext block 128 bytes.
    keyPairGen.initialize(1024);
    return keyPairGen.generateKeyPair();
  }

  /**
   * 加减密钥对对象获取对应的秘钥字符串
   *
   * @param keyPair 密钥对对象
   * @return 秘钥字符串
   */
  public static String getPrivateKey(KeyPair keyPair) {
    PrivateKey privateKey = keyPair.getPrivate();
    byte[] bytes = privateKey.getEncoded();
    return Base64.getEncoder().encodeToString(bytes);
  }

  /**
   * 加减密钥对对象获取对应的秘钥字符串
   *
   * @param keyPair 密钥对对象
   * @return 秘钥字符串
   */
  public static String getPublicKey(KeyPair keyPair) {
    PublicKey privateKey = keyPair.getPublic();
    byte[] bytes = privateKey.getEncoded();
    return Base64.getEncoder().encodeToString(bytes);
  }

  /**
   * 私钥解密
   *
   * @param str        要解密的数据
   * @param privateKey 私钥
   * @return 解密后的数据
   * @throws Exception 异常
   */
  public static byte[] privateDecrypt(byte[] str, PrivateKey privateKey)
      throws Exception {
    // If no provider named AndroidOpenSSL is installed, getProvider returns null and addProvider
    // throws NullPointerException; if one is already installed, addProvider changes nothing.
    Security.addProvider(Security.getProvider(CIPHER_PROVIDER));
    Cipher cipher = Cipher.getInstance(DEFAULT_RSA_ALGORITHM);
    cipher.init(Cipher.DECRYPT_MODE, privateKey);
    // Longer input is decrypted block by block; for example 384 bytes become three 128-byte calls
    // whose plaintexts are concatenated.
    if (str.length > PRIVATE_SEGMENT_SIZE) {
      return segmentHandel(cipher, str, PRIVATE_SEGMENT_SIZE);
    }
    return cipher.doFinal(str);
  }

  /**
   * 公钥加密
   *
   * @param content   要加密的字符串
   * @param publicKey 公钥
   * @return 加密后的字符串
   * @throws Exception 异常
   */
  public static byte[] publicEncrypt(byte[] content, PublicKey publicKey)
      throws Exception {
    Security.addProvider(Security.getProvider(CIPHER_PROVIDER));
    Cipher cipher = Cipher.getInstance(DEFAULT_RSA_ALGORITHM);
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    // Content of 79 bytes or fewer is one block; 200 bytes, for example, are split as 79, 79 and
    // 42, giving three ciphertext blocks joined together.
    if (content.length > PUBLIC_SEGMENT_SIZE) {
      return segmentHandel(cipher, content, PUBLIC_SEGMENT_SIZE);
    } else {
      return cipher.doFinal(content);
    }
  }

  /**
   * 公钥加密，使用给定的公钥。
   *
   * @param content 要加密的字符串
   * @return
   * @throws Exception
   */
  public static byte[] publicEncryptOnce(byte[] content)
      throws Exception {
    // Uses publicStr, a different embedded key from the one in HttpEncryptUtil, passed through
    // RemoteConfiguration.getServerPublicKey.
    return publicEncrypt(content,
        RSAUtil.string2PublicKey(RemoteConfiguration.getServerPublicKey(publicStr)));
  }

  /**
   * 分段加密、解密
   *
   * @param content - 需要加、解密数据
   * @param size    - 加、解密段的大小
   * @throws Exception 异常
   */
  private static byte[] segmentHandel(Cipher cipher, byte[] content, int size) throws Exception {
    int inputLen = content.length;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int offSet = 0;
    byte[] tempData;
    int index = 0;
    // 对数据分段加密
    while (inputLen - offSet > 0) {
      if (inputLen - offSet > size) {
        tempData = cipher.doFinal(content, offSet, size);
      } else {
        tempData = cipher.doFinal(content, offSet, inputLen - offSet);
      }
      out.write(tempData, 0, tempData.length);
      index++;
      // Each doFinal resets the cipher to its initialized state, which lets one Cipher handle
      // every segment; offSet grows by size each pass, so the last pass takes the remainder.
      offSet = index * size;
    }
    byte[] data = out.toByteArray();
    out.close();
    return data;
  }

  /**
   * 根据base64字符串转成私钥对象
   *
   * @param privateKey base64字符串
   * @return 私钥
   * @throws Exception 异常
   */
  public static PrivateKey string2PrivateKey(String privateKey) throws Exception {
    // Expects Base64 of a PKCS#8 encoding, the form getPrivateKey writes.
    byte[] bytes = Base64.getDecoder().decode(privateKey);
    PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(bytes);
    KeyFactory factory = KeyFactory.getInstance(RSA);
    return factory.generatePrivate(encodedKeySpec);
  }

  /**
   * 根据base64字符串转成公钥对象
   *
   * @param publicKey base64字符串
   * @return 公钥
   * @throws Exception 异常
   */
  public static PublicKey string2PublicKey(String publicKey) throws Exception {
    // Expects Base64 of an X.509 encoding, the form getPublicKey writes.
    byte[] keyBytes = Base64.getDecoder().decode(publicKey);
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(RSA);
    return keyFactory.generatePublic(keySpec);
  }
}
