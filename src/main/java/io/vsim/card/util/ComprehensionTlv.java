/*
 * Parses and encodes Comprehension-TLV objects. A tag is either one byte, or three bytes starting
 * with 0x7F, and the top bit of the first byte (or of the second byte in the three-byte form)
 * carries a CR flag. The flag is kept separately in cr and cleared from tag, so getTag omits it
 * while getTagWithCr and toOctetString restore it. of(OctetString) parses one object with strict
 * minimal-length checks. format walks a buffer of several objects from an offset with a simpler
 * length reader, and findInList picks a value by single-byte tag and occurrence number.
 */
package io.vsim.card.util;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.primitives.Ints;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Representation of a Comprehension-TLV data object.
 *
 */
public class ComprehensionTlv {
  private final byte[] tag;
  private final int length;
  private final byte[] value;
  /**
   * Held apart from the tag bytes, so equal tags with different CR flags still compare unequal in
   * equals and hashCode.
   */
  private final boolean cr;

  /**
   * After leading zeros are stripped, the int tag must be one or three bytes, such as 0x7F0102.
   * Any top bit set in it is cleared, so cr alone decides the flag.
   */
  public static ComprehensionTlv of(int tag, OctetString value, boolean cr) {
    return ComprehensionTlv.of(convertIntWithoutLeadingNull(tag), value.toBytes(), cr);
  }

  public static ComprehensionTlv of(OctetString octetString) {
    byte[] buffer = octetString.toBytes();

    boolean cr = findCr(buffer, 0);
    int tagEndPosition = findTagEndPosition(buffer, 0);
    int valueStartPosition = findLengthEndPosition(buffer, tagEndPosition);
    int length = validateAndGetLength(buffer, tagEndPosition, valueStartPosition);

    // The input must be exactly one object, with no trailing bytes.
    checkArgument(octetString.length() - valueStartPosition == length);

    byte[] tag = Arrays.copyOfRange(buffer, 0, tagEndPosition);
    byte[] value = Arrays.copyOfRange(buffer, valueStartPosition, octetString.length());

    return ComprehensionTlv.of(tag, value, cr);
  }

  private static ComprehensionTlv of(byte[] tag, byte[] value, boolean cr) {
    // Two-byte and four-byte tags are rejected. The only valid forms are one byte or 0x7F plus two
    // bytes.
    checkArgument(tag.length == 1 || tag.length == 3);

    if (tag.length == 1) {
      // For example, a parsed tag byte 0x81 is stored as 0x01, with its top bit recorded in cr.
      return new ComprehensionTlv(new byte[] {(byte) (tag[0] & 0x7f)}, value.length, value, cr);
    } else {
      return new ComprehensionTlv(new byte[] {tag[0], (byte) (tag[1] & 0x7f), tag[2]}, value.length, value, cr);
    }
  }

  private ComprehensionTlv(byte[] tag, int length, byte[] value, boolean cr) {
    this.tag = tag;
    this.length = length;
    this.value = value;
    this.cr = cr;
  }

  private static byte[] convertIntWithoutLeadingNull(int i) {
    byte[] bytes = Ints.toByteArray(i);
    int ix;
    for (ix = 0; ix < bytes.length - 1 && bytes[ix] == 0; ix++) {
    }
    return Arrays.copyOfRange(bytes, ix, bytes.length);
  }

  /**
   * First bytes 0x00, 0x80 and 0xFF are rejected. For 0x7F the flag is in the second byte, so 7F
   * 81 02 gives true. Otherwise it is the first byte's top bit, so 0x82 gives true and 0x02 gives
   * false.
   */
  private static boolean findCr(byte[] buffer, int tagStartPosition) {
    checkArgument(tagStartPosition < buffer.length);
    checkArgument(buffer[tagStartPosition] != 0x00
            && buffer[tagStartPosition] != (byte) 0x80
            && (buffer[tagStartPosition] & 0xff) != 0xff);

    if (buffer[tagStartPosition] == 0x7f) {
      return (buffer[tagStartPosition + 1] & 0x80) == 0x80;
    } else {
      return (buffer[tagStartPosition] & 0x80) == 0x80;
    }
  }

  /**
   * instance is a 1-based occurrence count among one-byte tags equal to tagId with its CR bit
   * cleared. Three-byte tags never match. For example, with tags 01, 02, 01 and tagId 0x81,
   * instance 2 returns the third value. The method returns null when there are fewer occurrences.
   */
  public static OctetString findInList(List<ComprehensionTlv> comprehensionTlvList, byte tagId, byte instance) {
    // Zero or negative would never reach the return at zero.
    checkArgument(instance > 0);

    for (int i = 0; i < comprehensionTlvList.size(); i++) {
      ComprehensionTlv comprehensionTlv = comprehensionTlvList.get(i);
      if (comprehensionTlv.tag.length == 1 && comprehensionTlv.tag[0] == (tagId & 0x7f)) {
        instance--;
      }

      if (instance == 0) {
        return comprehensionTlv.getValue();
      }
    }

    return null;
  }

  private static int findLengthEndPosition(byte[] buffer, int lengthStartPosition) {
    checkArgument(lengthStartPosition < buffer.length);

    if ((buffer[lengthStartPosition] & 0x80) == 0) {
      return lengthStartPosition + 1;
    } else {
      int lengthEndPosition = lengthStartPosition + (buffer[lengthStartPosition] & 0x7f) + 1;
      checkArgument(lengthEndPosition <= buffer.length);
      return lengthEndPosition;
    }
  }

  /**
   * Returns start + 1 for a one-byte tag and start + 3 for a 0x7F tag. It rejects the same
   * reserved first bytes as findCr.
   */
  private static int findTagEndPosition(byte[] buffer, int tagStartPosition) {
    checkArgument(tagStartPosition < buffer.length);
    checkArgument(buffer[tagStartPosition] != 0x00
            && buffer[tagStartPosition] != (byte) 0x80
            && (buffer[tagStartPosition] & 0xff) != 0xff);

    if (buffer[tagStartPosition] != 0x7f) {
      return tagStartPosition + 1;
    } else {
      return tagStartPosition + 3;
    }
  }

  /**
   * Consumes objects back to back until the end of the buffer. An empty remainder returns an empty
   * list.
   */
  public static List<ComprehensionTlv> format(OctetString value, int startPosition) {
    List<ComprehensionTlv> resultList = new ArrayList<>();

    while (startPosition < value.length()) {
      byte[] tag;
      boolean cr;

      checkArgument(value.byteAt(startPosition) != 0x00
              && value.byteAt(startPosition) != (byte) 0x80
              && (value.byteAt(startPosition) & 0xff) != 0xff);

      if (value.byteAt(startPosition) != 0x7f) {
        cr = (value.byteAt(startPosition) & 0x80) == 0x80;
        tag = new byte[] {(byte)(value.byteAt(startPosition++) & 0x7f)};
      } else {
        tag = new byte[3];
        System.arraycopy(value.toBytes(), startPosition++, tag, 0, 3);
        cr = (tag[1] & 0x80) == 0x80;
        tag[1] &= 0x7f;
        startPosition += 2;
      }

      // A single byte is taken as the length unless it is 0x81, which takes the next byte instead.
      // So 81 03 AA BB CC yields tag 01, cr true and length 3, and the next object starts five
      // bytes later.
      int length = value.byteAt(startPosition) & 0xff;

      // Lengths from 128 to 255 are coded as 0x81
      // followed by the actual length in the next octet.
      if (length == 0x81) {
        startPosition += 1;
        length = value.byteAt(startPosition) & 0xff;
      }

      startPosition += 1;

      byte[] tlvValue = new byte[length];

      // A declared length longer than the remaining bytes makes arraycopy throw
      // IndexOutOfBoundsException.
      System.arraycopy(value.toBytes(), startPosition, tlvValue, 0, length);

      startPosition += length;

      resultList.add(new ComprehensionTlv(tag, length, tlvValue, cr));
    }

    return resultList;
  }

  /**
   * Applies the same minimal-encoding rules as in BerTlv. Lengths below 128 take one byte, 0x81
   * covers 128–255, there are no leading zero bytes, and there are at most four length bytes.
   */
  private static int validateAndGetLength(byte[] buffer, int startPosition, int endPosition) {
    checkArgument(startPosition >= 0
            && startPosition < endPosition
            && endPosition <= buffer.length);

    int byteCount = endPosition - startPosition;
    byte length = buffer[startPosition];

    if (byteCount == 1) {
      checkArgument((length & 0x80) == 0);
      return length & 0xff;
    }

    int lengthByteCount = byteCount - 1;

    checkArgument((length & 0x80) != 0 && (length & 0x7f) == lengthByteCount);

    byte lengthMsb = buffer[startPosition + 1];

    if (lengthByteCount == 1) {
      checkArgument((lengthMsb & 0xff) > 127);
    } else {
      checkArgument(lengthMsb != 0);
    }

    checkArgument(lengthByteCount <= 4);

    byte[] valueBytes = new byte[4];

    System.arraycopy(buffer, startPosition + 1, valueBytes, 4 - lengthByteCount, lengthByteCount);

    return Ints.fromByteArray(valueBytes);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || !(obj instanceof ComprehensionTlv)) {
      return false;
    }

    ComprehensionTlv other = (ComprehensionTlv) obj;

    return Arrays.deepEquals(new Object[] {tag, length, value, cr}, new Object[] {other.tag, other.length, other.value, other.cr});
  }

  public boolean getCr() {
    return cr;
  }

  public int getLength() {
    return length;
  }

  /**
   * For example, 200 encodes as 81 C8 and 300 as 82 01 2C. This is the inverse of
   * validateAndGetLength.
   */
  public OctetString getLengthInOctetString() {
    if (length >= 0 && length < 128) {
      return OctetString.of(new byte[] {(byte) length});
    } else {
      byte[] lengthBytes = convertIntWithoutLeadingNull(length);
      return OctetString.newBuilder()
              .append(new byte[] {(byte) (0x80 | lengthBytes.length)})
              .append(lengthBytes)
              .build();
    }
  }

  public OctetString getTag() {
    return OctetString.of(tag);
  }

  /**
   * Restores the CR bit into the first byte of a one-byte tag, or the second byte of a three-byte
   * tag. Tag 01 with cr set therefore gives 81.
   */
  public OctetString getTagWithCr() {
    byte crByte = (byte) (cr ? 0x80 : 0x00);

    if (tag.length == 3) {
      return OctetString.of(new byte[] {tag[0], (byte) (tag[1] | crByte), tag[2]});
    } else {
      byte tag0 = cr ? (byte) (tag[0] | crByte) : tag[0];
      return OctetString.of(new byte[] {tag0});
    }
  }

  public OctetString getValue() {
    return OctetString.of(value);
  }

  @Override
  public int hashCode() {
    return Arrays.deepHashCode(new Object[] {tag, length, value, cr});
  }

  public ByteString toByteString() {
    return toOctetString().toByteString();
  }

  /**
   * The output re-parses through of(OctetString) to an equal object, provided the length field
   * matches the value.
   */
  public OctetString toOctetString() {
    return OctetString.newBuilder()
            .append(getTagWithCr())
            .append(getLengthInOctetString())
            .append(value)
            .build();
  }

  @Override
  public String toString() {
    return toOctetString().toString();
  }
}
