/*
 * Read accessors of a CSIM profile. Each string field has a matching Bytes getter for its raw
 * encoded form, alongside the UIM ID octets and their selection flag.
 */
package io.vsim.profile;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link CsimProfile} message and its builder.
 */
public interface CsimProfileOrBuilder extends
    MessageLiteOrBuilder {

  java.lang.String getImsiM();
  com.google.protobuf.ByteString getImsiMBytes();
  java.lang.String getImsiT();
  com.google.protobuf.ByteString getImsiTBytes();
  com.google.protobuf.ByteString getUimid();
  boolean getSelectUimid();
  java.lang.String getSpn();
  com.google.protobuf.ByteString getSpnBytes();
  java.lang.String getHrpdNai();
  com.google.protobuf.ByteString getHrpdNaiBytes();
}
