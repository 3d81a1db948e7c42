/*
 * Builds, parses and re-encodes BER-TLV objects, each held as raw tag bytes, a length and raw
 * value bytes. The factory methods either pair a tag with a value, where constructed forms
 * concatenate the encodings of their children, or parse one whole buffer through
 * validateAndGetTlv. Parsing walks the tag, length and value positions with findTagEndPosition,
 * findLengthEndPosition and validateAndGetLength. When bit 0x20 of the first tag byte marks the
 * object as constructed, parsing recurses into its children. Malformed encodings are rejected
 * through checkArgument, which throws IllegalArgumentException. toOctetString writes out the tag,
 * a short- or long-form length and the value.
 */
package io.vsim.card.util;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.primitives.Ints;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Representation of a BER-TLV data object.
 *
 */
public class BerTlv {
  private final byte[] tag;
  /**
   * Factory methods set this to the value's byte count. The public constructor stores whatever it
   * is given, and toOctetString encodes this field rather than value.length.
   */
  private final int length;
  private final byte[] value;

  /**
   * The int tag becomes minimal big-endian bytes, so 0x5F20 becomes {0x5F, 0x20}. The null flag
   * skips the constructed-bit match, but a constructed tag still needs a value that parses as
   * children.
   */
  public static BerTlv of(int tag, OctetString value) {
    return BerTlv.of(convertIntWithoutLeadingNull(tag), value, null);
  }

  /**
   * The value is the concatenation of the children's encodings. Passing true requires the tag to
   * carry the constructed bit, so tag 0xBF21 is accepted and 0x5F20 is rejected.
   */
  public static BerTlv of(int tag, Iterable<BerTlv> value) {
    OctetString.Builder builder = OctetString.newBuilder();
    for (BerTlv berTlv : value) {
      builder.append(berTlv.toOctetString());
    }

    return BerTlv.of(convertIntWithoutLeadingNull(tag), builder.build(), true);
  }

  public static BerTlv of(int tag, BerTlv... value) {
    OctetString.Builder builder = OctetString.newBuilder();
    for (BerTlv berTlv : value) {
      builder.append(berTlv.toOctetString());
    }

    return BerTlv.of(convertIntWithoutLeadingNull(tag), builder.build(), true);
  }

  /**
   * Comprehension-TLV encodings are concatenated, but the flag is null, so a primitive tag is
   * allowed. If the tag is constructed, these bytes must still parse as BER-TLV children.
   */
  public static BerTlv of(int tag, ComprehensionTlv... value) {
    OctetString.Builder builder = OctetString.newBuilder();
    for (ComprehensionTlv comprehensionTlv : value) {
      builder.append(comprehensionTlv.toOctetString());
    }

    return BerTlv.of(convertIntWithoutLeadingNull(tag), builder.build(), null);
  }


  public static BerTlv of(ByteString byteString) {
    return BerTlv.of(OctetString.of(byteString));
  }

  /**
   * The whole octet string must be exactly one TLV. Trailing or missing bytes fail the length
   * equality check in validateAndGetTlv.
   */
  public static BerTlv of(OctetString octetString) {
    return BerTlv.validateAndGetTlv(octetString.toBytes(), 0, octetString.length());
  }

  public static BerTlv of(OctetString tag, OctetString value) {
    return BerTlv.of(tag.toBytes(), value, null);
  }

  public static BerTlv of(OctetString tag, Iterable<BerTlv> value) {
    OctetString.Builder builder = OctetString.newBuilder();
    for (BerTlv berTlv : value) {
      builder.append(berTlv.toOctetString());
    }

    return BerTlv.of(tag.toBytes(), builder.build(), true);
  }

  public static BerTlv of(OctetString tag, BerTlv... value) {
    OctetString.Builder builder = OctetString.newBuilder();
    for (BerTlv berTlv : value) {
      builder.append(berTlv.toOctetString());
    }

    return BerTlv.of(tag.toBytes(), builder.build(), true);
  }

  public static BerTlv of(String str) {
    return BerTlv.of(OctetString.of(str));
  }

  /**
   * Validates the tag encoding first. It then enforces the constructed flag when one is given, and
   * fully parses the value as children when the tag is constructed.
   */
  private static BerTlv of(byte[] tag, OctetString value, Boolean expectConstructed) {
    boolean isConstructed = validateAndIsTagConstructed(tag, 0, tag.length);

    checkArgument(expectConstructed == null || expectConstructed == isConstructed, "Must match the constructed encoding flag");

    if (isConstructed) {
      validateAndGetConstructedValue(value.toBytes(), 0, value.length());
    }

    // The length is always taken from the value here, so the two stay consistent.
    return new BerTlv(tag, value.length(), value.toBytes());
  }

  /**
   * Performs no validation. Callers must supply a well-formed tag and a length matching the value
   * if the encoding is to parse back.
   */
  @VisibleForTesting
  public BerTlv(byte[] tag, int length, byte[] value) {
    this.tag = tag;
    this.length = length;
    this.value = value;
  }

  /**
   * Drops leading zero bytes but always keeps the last byte. For example, 0 gives {0x00}, 300
   * gives {0x01, 0x2C}, and a negative int keeps all four bytes.
   */
  private static byte[] convertIntWithoutLeadingNull(int i) {
    byte[] bytes = Ints.toByteArray(i);
    int ix;
    for (ix = 0; ix < bytes.length - 1 && bytes[ix] == 0; ix++) {
    }
    return Arrays.copyOfRange(bytes, ix, bytes.length);
  }

  /**
   * Returns the index just past the length field. A byte with bit 8 clear is a one-byte length.
   * Otherwise its low seven bits count the bytes that follow: 0x82 at index 3 yields 3 + 2 + 1 =
   * 6.
   */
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
   * Low five bits all set in the first byte mean a multi-byte tag, continued while bit 8 is set.
   * For 5F 20, 0x20 has bit 8 clear, so the end is start + 2.
   */
  private static int findTagEndPosition(byte[] buffer, int tagStartPosition) {
    checkArgument(tagStartPosition < buffer.length);

    int position = tagStartPosition + 1;

    if ((buffer[tagStartPosition] & 0x1f) != 0x1f) {
      return position;
    }

    while (position < buffer.length) {
      if ((buffer[position++] & 0x80) == 0) {
        return position;
      }
    }

    // The buffer ended while every subsequent byte still carried the continuation bit.
    throw new IllegalArgumentException("Illegal tag format");
  }

  /**
   * Computes where the TLV starting here ends without copying anything.
   * validateAndGetConstructedValue uses this to split concatenated children.
   */
  private static int findTlvEndPosition(byte[] buffer, int tlvStartPosition) {
    checkArgument(tlvStartPosition < buffer.length);

    int tagEndPos = findTagEndPosition(buffer, tlvStartPosition);
    int valueStartPos = findLengthEndPosition(buffer, tagEndPos);
    int tlvEndPos = valueStartPos + validateAndGetLength(buffer, tagEndPos, valueStartPos);

    checkArgument(tlvEndPos <= buffer.length);

    return tlvEndPos;
  }

  /**
   * Lengths 0–127 use one byte. Larger ones use 0x80 plus a byte count, then the minimal bytes, so
   * 300 encodes as 82 01 2C.
   */
  private OctetString getLengthInOctetString() {
    if (length >= 0 && length < 128) {
      return OctetString.of(new byte[]{(byte) length});
    } else {
      byte[] lengthBytes = convertIntWithoutLeadingNull(length);
      return OctetString.newBuilder()
              .append(new byte[]{(byte) (0x80 | lengthBytes.length)})
              .append(lengthBytes)
              .build();
    }
  }

  /**
   * Splits the range into consecutive TLVs and fully validates each one, recursing into
   * constructed children. An empty range yields an empty list.
   */
  private static List<BerTlv> validateAndGetConstructedValue(byte[] buffer, int startPosition, int endPosition) {
    checkArgument(startPosition >= 0
            && startPosition <= endPosition
            && endPosition <= buffer.length);

    List<BerTlv> berTlvList = new ArrayList<>();

    while (startPosition < endPosition) {
      int subEndPosition = findTlvEndPosition(buffer, startPosition);
      BerTlv berTlv = validateAndGetTlv(buffer, startPosition, subEndPosition);

      berTlvList.add(berTlv);

      startPosition = subEndPosition;
    }

    // Catches a last child whose declared length runs past endPosition while still fitting in the
    // wider buffer.
    checkArgument(startPosition == endPosition);

    return berTlvList;
  }

  /**
   * Enforces minimal length encoding. One byte is used below 128, 0x81 only for 128–255, longer
   * forms cannot start with a zero byte, and at most four length bytes are allowed. So 81 C8 gives
   * 200, while 81 7F is rejected.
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

    // Right-aligns the length bytes into a four-byte big-endian buffer, so 82 01 2C becomes 00 00
    // 01 2C, which is 300.
    System.arraycopy(buffer, startPosition + 1, valueBytes, 4 - lengthByteCount, lengthByteCount);

    return Ints.fromByteArray(valueBytes);
  }

  private static BerTlv validateAndGetTlv(byte[] buffer, int startPosition, int endPosition) {
    checkArgument(startPosition >= 0
            && startPosition < endPosition
            && endPosition <= buffer.length);

    int tagEndPosition = findTagEndPosition(buffer, startPosition);
    boolean isConstructed = validateAndIsTagConstructed(buffer, startPosition, tagEndPosition);
    int valueStartPosition = findLengthEndPosition(buffer, tagEndPosition);
    int length = validateAndGetLength(buffer, tagEndPosition, valueStartPosition);

    // The caller's end position must fall exactly at the end of the value. Nothing may follow it,
    // and it may not be short.
    checkArgument(endPosition - valueStartPosition == length);

    if (isConstructed) {
      validateAndGetConstructedValue(buffer, valueStartPosition, endPosition);
    }

    // Copies the slices so the returned object does not depend on later changes to the parse
    // buffer.
    byte[] tag = Arrays.copyOfRange(buffer, startPosition, tagEndPosition);
    byte[] value = Arrays.copyOfRange(buffer, valueStartPosition, endPosition);

    return new BerTlv(tag, length, value);
  }

  /**
   * A one-byte tag must not have its low five bits all set. A longer tag must start with those
   * bits set, have a second byte of at least 31 other than 0x80, set bit 8 on every middle byte,
   * and clear it on the last byte. The return value is the constructed bit of the first byte.
   */
  private static boolean validateAndIsTagConstructed(byte[] buffer, int startPosition, int endPosition) {
    checkArgument(startPosition >= 0
            && startPosition < endPosition
            && endPosition <= buffer.length);

    byte tagMsb = buffer[startPosition];
    boolean tagLengthCheck = false;

    if (endPosition - startPosition != 1) {
      checkArgument((tagMsb & 0x1f) == 0x1f);

      checkArgument((buffer[startPosition + 1] & 0xff) >= 31 && buffer[startPosition + 1] != (byte) 0x80);

      int pos;
      for (pos = startPosition + 1; pos < endPosition - 1; pos++) {
        checkArgument((buffer[pos] & 0x80) != 0);
      }

      if ((buffer[pos] & 0x80) == 0) {
        tagLengthCheck = true;
      }
    } else if ((tagMsb & 0x1f) != 0x1f) {
      tagLengthCheck = true;
    }

    checkArgument(tagLengthCheck);

    return (tagMsb & 0x20) != 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (obj == null || !(obj instanceof BerTlv)) {
      return false;
    }

    BerTlv other = (BerTlv) obj;

    // Boxing the arrays lets deepEquals compare tag and value bytes by content along with the
    // length.
    return Arrays.deepEquals(new Object[]{tag, length, value}, new Object[]{other.tag, other.length, other.value});
  }

  /**
   * Re-parses the stored value on every call. A primitive tag throws IllegalStateException
   * instead.
   */
  public List<BerTlv> getConstructedValue() {
    checkState(isConstructed(), "Must be of constructed encoding");
    return validateAndGetConstructedValue(value, 0, value.length);
  }

  public int getLength() {
    return length;
  }

  public OctetString getTag() {
    return OctetString.of(tag);
  }

  public OctetString getValue() {
    return OctetString.of(value);
  }

  @Override
  public int hashCode() {
    return Arrays.deepHashCode(new Object[]{tag, length, value});
  }

  /**
   * Uses the same constructed bit as validateAndIsTagConstructed, read from the first tag byte.
   */
  public boolean isConstructed() {
    return (tag[0] & 0x20) != 0;
  }

  public ByteString toByteString() {
    return toOctetString().toByteString();
  }

  /**
   * The length bytes come from the stored length field. They match value only when the object was
   * built through a factory or parser.
   */
  public OctetString toOctetString() {
    return OctetString.newBuilder()
            .append(tag)
            .append(this.getLengthInOctetString())
            .append(value)
            .build();
  }

  @Override
  public String toString() {
    return toOctetString().toString();
  }

}
