package io.vsim.profile;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UiccProfile extends
        GeneratedMessageLite<UiccProfile, UiccProfile.Builder> implements
        UiccProfileOrBuilder {
  private UiccProfile() {
    iccid_ = "";
  }
  public static final int ICCID_FIELD_NUMBER = 1;
  private String iccid_;
  /**
   * <code>optional string iccid = 1;</code>
   */
  public final String getIccid() {
    return iccid_;
  }
  /**
   * <code>optional string iccid = 1;</code>
   */
  public final com.google.protobuf.ByteString
      getIccidBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(iccid_);
  }
  /**
   * <code>optional string iccid = 1;</code>
   */
  private void setIccid(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    iccid_ = value;
  }
  /**
   * <code>optional string iccid = 1;</code>
   */
  private void setIccidBytes(
      com.google.protobuf.ByteString value) {
  AbstractMessageLite.checkByteStringIsUtf8(value);
    
    iccid_ = value.toStringUtf8();
  }
  /**
   * <code>optional string iccid = 1;</code>
   */
  private void clearIccid() {
    
    iccid_ = getDefaultInstance().getIccid();
  }

  public static UiccProfile parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UiccProfile parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UiccProfile parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UiccProfile parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UiccProfile parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UiccProfile parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UiccProfile parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UiccProfile parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UiccProfile parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static UiccProfile parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UiccProfile parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UiccProfile parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(UiccProfile prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static com.google.protobuf.Parser<UiccProfile> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @java.lang.Override
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new UiccProfile();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
          "iccid_",
        };
        String info =
            "\0\u0001\0\0\u0001\u0001\u0001\0\0\0\u0001\u0208";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<UiccProfile> parser = PARSER;
        if (parser == null) {
          synchronized (UiccProfile.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<UiccProfile>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final UiccProfile DEFAULT_INSTANCE;
  static {
    UiccProfile defaultInstance = new UiccProfile();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      UiccProfile.class, defaultInstance);
  }

  public static UiccProfile getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<UiccProfile> PARSER;

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        UiccProfile, Builder> implements
      UiccProfileOrBuilder {
    // Construct using UiccProfile.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>optional string iccid = 1;</code>
     */
    public final String getIccid() {
      return instance.getIccid();
    }
    /**
     * <code>optional string iccid = 1;</code>
     */
    public final com.google.protobuf.ByteString
        getIccidBytes() {
      return instance.getIccidBytes();
    }
    /**
     * <code>optional string iccid = 1;</code>
     */
    public final Builder setIccid(
        String value) {
      copyOnWrite();
      instance.setIccid(value);
      return this;
    }
    /**
     * <code>optional string iccid = 1;</code>
     */
    public final Builder setIccidBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setIccidBytes(value);
      return this;
    }
    /**
     * <code>optional string iccid = 1;</code>
     */
    public final Builder clearIccid() {
      copyOnWrite();
      instance.clearIccid();
      return this;
    }
  }

}
