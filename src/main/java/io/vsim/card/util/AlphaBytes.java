package io.vsim.card.util;

import com.google.common.base.CharMatcher;

import java.io.UnsupportedEncodingException;

/**
 * Utility class for encoding to AlphaString.
 */
public class AlphaBytes {
  /**
   * Pure ASCII strings are returned as raw ASCII bytes. Anything else is prefixed with 0x80 and
   * followed by UTF-16BE, two bytes per char, so "é" becomes 80 00 E9.
   */
  public static OctetString encode(String str) {
    try {
      if (isAscii(str)) {
        return OctetString.of(str.getBytes("US-ASCII"));
      } else {
        return OctetString.newBuilder().append(new byte[]{(byte) 0x80}).append(str.getBytes("UTF-16BE")).build();
      }
    } catch (UnsupportedEncodingException e) {
      // US-ASCII and UTF-16BE are charsets every Java platform must support, so this is not
      // expected to happen.
      throw new RuntimeException(e);
    }
  }

  /**
   * Return true if str contains only ASCII chars.
   * @param str String
   * @return boolean
   */
  public static boolean isAscii(String str) {
    return CharMatcher.ascii().matchesAllOf(str);
  }
}
