package io.vsim.profile;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class PlmnRat extends GeneratedMessageLite<
    PlmnRat, PlmnRat.Builder> implements PlmnRatOrBuilder {
  private PlmnRat() {
    plmn_ = "";
    rat_ = ByteString.EMPTY;
  }
  public static final int PLMN_FIELD_NUMBER = 1;
  private java.lang.String plmn_;
  /**
   * <code>string plmn = 1;</code>
   */
  public final java.lang.String getPlmn() {
    return plmn_;
  }
  /**
   * <code>string plmn = 1;</code>
   */
  public final com.google.protobuf.ByteString
      getPlmnBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(plmn_);
  }
  /**
   * <code>string plmn = 1;</code>
   */
  private void setPlmn(
      java.lang.String value) {
    value.getClass();
  plmn_ = value;
  }
  /**
   * <code>string plmn = 1;</code>
   */
  private void clearPlmn() {
    
    plmn_ = getDefaultInstance().getPlmn();
  }
  /**
   * <code>string plmn = 1;</code>
   */
  private void setPlmnBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    plmn_ = value.toStringUtf8();

  }

  public static final int RAT_FIELD_NUMBER = 2;
  private com.google.protobuf.ByteString rat_;
  /**
   * <code>bytes rat = 2;</code>
   */
  public final com.google.protobuf.ByteString getRat() {
    return rat_;
  }
  /**
   * <code>bytes rat = 2;</code>
   */
  private void setRat(com.google.protobuf.ByteString value) {
    value.getClass();

    rat_ = value;
  }
  /**
   * <code>bytes rat = 2;</code>
   */
  private void clearRat() {
    
    rat_ = getDefaultInstance().getRat();
  }

  public static PlmnRat parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static PlmnRat parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PlmnRat parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static PlmnRat parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PlmnRat parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static PlmnRat parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static PlmnRat parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PlmnRat parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PlmnRat parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static PlmnRat parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static PlmnRat parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static PlmnRat parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(PlmnRat prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code PlmnRat}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        PlmnRat, Builder> implements
      // @@protoc_insertion_point(builder_implements:PlmnRat)
      PlmnRatOrBuilder {
    // Construct using io.vsim.profile.PlmnRat.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string plmn = 1;</code>
     */
    public final java.lang.String getPlmn() {
      return instance.getPlmn();
    }
    /**
     * <code>string plmn = 1;</code>
     */
    public final com.google.protobuf.ByteString
        getPlmnBytes() {
      return instance.getPlmnBytes();
    }
    /**
     * <code>string plmn = 1;</code>
     */
    public final Builder setPlmn(
        java.lang.String value) {
      copyOnWrite();
      instance.setPlmn(value);
      return this;
    }
    /**
     * <code>string plmn = 1;</code>
     */
    public final Builder clearPlmn() {
      copyOnWrite();
      instance.clearPlmn();
      return this;
    }
    /**
     * <code>string plmn = 1;</code>
     */
    public final Builder setPlmnBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPlmnBytes(value);
      return this;
    }

    /**
     * <code>bytes rat = 2;</code>
     */
    public final com.google.protobuf.ByteString getRat() {
      return instance.getRat();
    }
    /**
     * <code>bytes rat = 2;</code>
     */
    public final Builder setRat(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setRat(value);
      return this;
    }
    /**
     * <code>bytes rat = 2;</code>
     */
    public final Builder clearRat() {
      copyOnWrite();
      instance.clearRat();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:PlmnRat)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings("unchecked")
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PlmnRat();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "plmn_",
            "rat_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<PlmnRat> parser = PARSER;
        if (parser == null) {
          synchronized (PlmnRat.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<PlmnRat>(
                      DEFAULT_INSTANCE);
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


  // @@protoc_insertion_point(class_scope:PlmnRat)
  private static final PlmnRat DEFAULT_INSTANCE;
  static {
    PlmnRat defaultInstance = new PlmnRat();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
        PlmnRat.class, defaultInstance);
  }

  public static PlmnRat getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<PlmnRat> PARSER;

  public static com.google.protobuf.Parser<PlmnRat> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
