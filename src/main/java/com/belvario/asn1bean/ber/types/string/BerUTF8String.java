/*
 * Wraps text as a BER UTF8String, universal tag 12, whose content octets are the UTF-8 bytes of
 * the string. decode and encode handle only this tag and leave length and content to the
 * octet-string parent, and toString turns the stored bytes back into text.
 */
package com.belvario.asn1bean.ber.types.string;

import com.beanit.asn1bean.ber.BerTag;
import com.beanit.asn1bean.ber.types.BerOctetString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class BerUTF8String extends BerOctetString {

  private static final long serialVersionUID = 1L;
  public static final BerTag tag = new BerTag(0, 0, 0x0C);

  public BerUTF8String() {
  }

  public BerUTF8String(String value) {
    this.value = value.getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public int decode(InputStream is, boolean berLength) throws IOException {

    int codeLength = 0;

    if (berLength) {
      codeLength += tag.decodeAndCheck(is);
    }

    codeLength += super.decode(is, false);

    return codeLength;
  }

  @Override
  public int encode(OutputStream reverseOS, boolean withTag) throws IOException {
    // The stream is filled back to front, so the tag is written last and so lands in front of the
    // length and content.
    int codeLength = super.encode(reverseOS, false);

    if (withTag) {
      codeLength += tag.encode(reverseOS);
    }

    return codeLength;
  }

  @Override
  public String toString() {
    return new String(value, StandardCharsets.UTF_8);
  }

}
