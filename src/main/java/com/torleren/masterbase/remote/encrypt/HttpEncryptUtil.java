/*
 * Prepares encrypted request data: appEncrypt AES-encrypts text under a Base64 key string, and
 * getEncryptAESKey RSA-encrypts that same key string with a server public key, each returning
 * Base64 text.
 */
package com.torleren.masterbase.remote.encrypt;

import android.text.TextUtils;

import com.torleren.masterbase.remote.RemoteConfiguration;

import java.nio.charset.Charset;
import java.security.PublicKey;

import javax.crypto.SecretKey;

public class HttpEncryptUtil {
  public static final String SERVER_PUBLIC_KEY =
      "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDKIeI/bwWgLTWI9vZu4uOeHrXVg5eCDeIw"
      + "fBpvL7han7RWBk/iF2tnvUvUO5DNk6FxuBzMFy9opA9t7RZPLcj8+6xyu+fv3VG5LvdoDas8"
      + "9nvdkvo8FEhUe0kxt2iS89jTj6+zUhbLHgQ0ACpqfe3P48nAhVQ9ingV/KmQ6qz4dQIDAQAB";

  public static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

  /**
   * 客户端加密
   * @param aesKey
   * @param content
   * @return
   * @throws Exception
   */
  public static String appEncrypt(String aesKey, String content) throws Exception {
    // Null or empty content comes back unchanged, without encryption.
    if (TextUtils.isEmpty(content)) {
      return content;
    }
    // The one aesKey string supplies both the key and, inside encryptAES, the IV, which is its
    // first 16 decoded bytes.
    SecretKey secretKey = AESUtil.loadKeyAES(aesKey);
    return RSAUtil
        .byte2Base64(AESUtil.encryptAES(content.getBytes(CHARSET_UTF_8), secretKey, aesKey))
        .replaceAll("\r\n", "");
  }

  /**
   * 加密AesKey
   * @param aesKey
   * @return
   * @throws Exception
   */
  public static String getEncryptAESKey(String aesKey) throws Exception {
    PublicKey publicKey =
        RSAUtil.string2PublicKey(RemoteConfiguration.getServerPublicKey(SERVER_PUBLIC_KEY));
    // The Base64 text of the key is encrypted, not its raw bytes; a 44-character key is 44 UTF-8
    // bytes, under 79, so it goes through one RSA block.
    return RSAUtil.byte2Base64(RSAUtil.publicEncrypt(aesKey.getBytes(CHARSET_UTF_8), publicKey))
        .replaceAll("\r\n", "");
  }
}
