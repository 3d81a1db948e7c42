package io.vsim.profile;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Holds one CDMA profile and one AKA profile.
 */
public final class NaaProfile extends GeneratedMessageLite<
    NaaProfile, NaaProfile.Builder> implements
    NaaProfileOrBuilder {
  private NaaProfile() {
  }
  public static final int AKA_PARAM_FIELD_NUMBER = 1;
  private AkaParam akaParam_;
  /**
   * <code>AkaParam aka_param = 1;</code>
   */
  @java.lang.Override
  public final boolean hasAkaParam() {
    return akaParam_ != null;
  }
  /**
   * <code>AkaParam aka_param = 1;</code>
   */
  @java.lang.Override
  public final io.vsim.profile.AkaParam getAkaParam() {
    return akaParam_ == null ? io.vsim.profile.AkaParam.getDefaultInstance() : akaParam_;
  }
  /**
   * <code>AkaParam aka_param = 1;</code>
   */
  private void setAkaParam(io.vsim.profile.AkaParam value) {
    value.getClass();
    akaParam_ = value;
    }
  /**
   * <code>AkaParam aka_param = 1;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeAkaParam(io.vsim.profile.AkaParam value) {
    value.getClass();
  if (akaParam_ != null &&
      akaParam_ != io.vsim.profile.AkaParam.getDefaultInstance()) {
    akaParam_ =
      io.vsim.profile.AkaParam.newBuilder(akaParam_).mergeFrom(value).buildPartial();
  } else {
    akaParam_ = value;
  }

  }
  /**
   * <code>AkaParam aka_param = 1;</code>
   */
  private void clearAkaParam() {  akaParam_ = null;
  }

  public static final int CDMA_PARAM_FIELD_NUMBER = 2;
  private CdmaParam cdmaParam_;
  /**
   * <code>CdmaParam cdma_param = 2;</code>
   */
  @java.lang.Override
  public final boolean hasCdmaParam() {
    return cdmaParam_ != null;
  }
  /**
   * <code>CdmaParam cdma_param = 2;</code>
   */
  @java.lang.Override
  public final io.vsim.profile.CdmaParam getCdmaParam() {
    return cdmaParam_ == null ? io.vsim.profile.CdmaParam.getDefaultInstance() : cdmaParam_;
  }
  /**
   * <code>CdmaParam cdma_param = 2;</code>
   */
  private void setCdmaParam(io.vsim.profile.CdmaParam value) {
    value.getClass();
    cdmaParam_ = value;
    }
  /**
   * <code>CdmaParam cdma_param = 2;</code>
   */
  @SuppressWarnings("ReferenceEquality")
  private void mergeCdmaParam(io.vsim.profile.CdmaParam value) {
    value.getClass();
  if (cdmaParam_ != null &&
      cdmaParam_ != io.vsim.profile.CdmaParam.getDefaultInstance()) {
    cdmaParam_ =
      io.vsim.profile.CdmaParam.newBuilder(cdmaParam_).mergeFrom(value).buildPartial();
  } else {
    cdmaParam_ = value;
  }

  }
  /**
   * <code>CdmaParam cdma_param = 2;</code>
   */
  private void clearCdmaParam() {  cdmaParam_ = null;
  }

  public static io.vsim.profile.NaaProfile parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static io.vsim.profile.NaaProfile parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static io.vsim.profile.NaaProfile parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static io.vsim.profile.NaaProfile parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static io.vsim.profile.NaaProfile parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static io.vsim.profile.NaaProfile parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static io.vsim.profile.NaaProfile parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static io.vsim.profile.NaaProfile parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static io.vsim.profile.NaaProfile parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static io.vsim.profile.NaaProfile parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static io.vsim.profile.NaaProfile parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static io.vsim.profile.NaaProfile parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(io.vsim.profile.NaaProfile prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Builder for {@link NaaProfile}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        io.vsim.profile.NaaProfile, Builder> implements
      io.vsim.profile.NaaProfileOrBuilder {
    // Construct using io.vsim.profile.NaaProfile.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>AkaParam aka_param = 1;</code>
     */
    @java.lang.Override
    public final boolean hasAkaParam() {
      return instance.hasAkaParam();
    }
    /**
     * <code>AkaParam aka_param = 1;</code>
     */
    @java.lang.Override
    public final io.vsim.profile.AkaParam getAkaParam() {
      return instance.getAkaParam();
    }
    /**
     * <code>AkaParam aka_param = 1;</code>
     */
    public final Builder setAkaParam(io.vsim.profile.AkaParam value) {
      copyOnWrite();
      instance.setAkaParam(value);
      return this;
      }
    /**
     * <code>AkaParam aka_param = 1;</code>
     */
    public final Builder setAkaParam(
        io.vsim.profile.AkaParam.Builder builderForValue) {
      copyOnWrite();
      instance.setAkaParam(builderForValue.build());
      return this;
    }
    /**
     * <code>AkaParam aka_param = 1;</code>
     */
    public final Builder mergeAkaParam(io.vsim.profile.AkaParam value) {
      copyOnWrite();
      instance.mergeAkaParam(value);
      return this;
    }
    /**
     * <code>AkaParam aka_param = 1;</code>
     */
    public final Builder clearAkaParam() {  copyOnWrite();
      instance.clearAkaParam();
      return this;
    }

    /**
     * <code>CdmaParam cdma_param = 2;</code>
     */
    @java.lang.Override
    public final boolean hasCdmaParam() {
      return instance.hasCdmaParam();
    }
    /**
     * <code>CdmaParam cdma_param = 2;</code>
     */
    @java.lang.Override
    public final io.vsim.profile.CdmaParam getCdmaParam() {
      return instance.getCdmaParam();
    }
    /**
     * <code>CdmaParam cdma_param = 2;</code>
     */
    public final Builder setCdmaParam(io.vsim.profile.CdmaParam value) {
      copyOnWrite();
      instance.setCdmaParam(value);
      return this;
      }
    /**
     * <code>CdmaParam cdma_param = 2;</code>
     */
    public final Builder setCdmaParam(
        io.vsim.profile.CdmaParam.Builder builderForValue) {
      copyOnWrite();
      instance.setCdmaParam(builderForValue.build());
      return this;
    }
    /**
     * <code>CdmaParam cdma_param = 2;</code>
     */
    public final Builder mergeCdmaParam(io.vsim.profile.CdmaParam value) {
      copyOnWrite();
      instance.mergeCdmaParam(value);
      return this;
    }
    /**
     * <code>CdmaParam cdma_param = 2;</code>
     */
    public final Builder clearCdmaParam() {  copyOnWrite();
      instance.clearCdmaParam();
      return this;
    }

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new io.vsim.profile.NaaProfile();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "akaParam_",
            "cdmaParam_",
          };
          java.lang.String info =
              "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\t\u0002\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<io.vsim.profile.NaaProfile> parser = PARSER;
        if (parser == null) {
          synchronized (io.vsim.profile.NaaProfile.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<io.vsim.profile.NaaProfile>(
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


  private static final io.vsim.profile.NaaProfile DEFAULT_INSTANCE;
  static {
    NaaProfile defaultInstance = new NaaProfile();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      NaaProfile.class, defaultInstance);
  }

  public static io.vsim.profile.NaaProfile getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<NaaProfile> PARSER;

  public static com.google.protobuf.Parser<NaaProfile> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
