package io.vsim.profile;

import com.google.protobuf.GeneratedMessageLite;

public final class CardProfile extends
    GeneratedMessageLite<CardProfile, CardProfile.Builder> implements
    // @@protoc_insertion_point(message_implements:io.vsim.profile.CardProfile)
    CardProfileOrBuilder {
  private CardProfile() {}
  public static final int UICC_PROFILE_FIELD_NUMBER = 1;
  private UiccProfile uiccProfile_;
  /**
   * <pre>
   ** 3GPP UICC Profile
   * </pre>
   *
   * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
   */
  @java.lang.Override
  public boolean hasUiccProfile() {
    return uiccProfile_ != null;
  }
  /**
   * <pre>
   ** 3GPP UICC Profile
   * </pre>
   *
   * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
   */
  @java.lang.Override
  public UiccProfile getUiccProfile() {
    return uiccProfile_ == null ? UiccProfile.getDefaultInstance() : uiccProfile_;
  }
  /**
   * <pre>
   ** 3GPP UICC Profile
   * </pre>
   *
   * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
   */
  private void setUiccProfile(UiccProfile value) {
    value.getClass();
  uiccProfile_ = value;
    }
  /**
   * <pre>
   ** 3GPP UICC Profile
   * </pre>
   *
   * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
   */
  private void mergeUiccProfile(UiccProfile value) {
    value.getClass();
  if (uiccProfile_ != null &&
        uiccProfile_ != UiccProfile.getDefaultInstance()) {
      uiccProfile_ =
        UiccProfile.newBuilder(uiccProfile_).mergeFrom(value).buildPartial();
    } else {
      uiccProfile_ = value;
    }
  }
  /**
   * <pre>
   ** 3GPP UICC Profile
   * </pre>
   *
   * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
   */
  private void clearUiccProfile() {  uiccProfile_ = null;
  }

  public static final int NAA_PROFILE_FIELD_NUMBER = 2;
  private NaaProfile naaProfile_;
  /**
   * <pre>
   ** 3GPP NAA Profile
   * </pre>
   *
   * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
   */
  @java.lang.Override
  public boolean hasNaaProfile() {
    return naaProfile_ != null;
  }
  /**
   * <pre>
   ** 3GPP NAA Profile
   * </pre>
   *
   * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
   */
  @java.lang.Override
  public NaaProfile getNaaProfile() {
    return naaProfile_ == null ? NaaProfile.getDefaultInstance() : naaProfile_;
  }
  /**
   * <pre>
   ** 3GPP NAA Profile
   * </pre>
   *
   * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
   */
  private void setNaaProfile(NaaProfile value) {
    value.getClass();
  naaProfile_ = value;
    }
  /**
   * <pre>
   ** 3GPP NAA Profile
   * </pre>
   *
   * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
   */
  private void mergeNaaProfile(NaaProfile value) {
    value.getClass();
  if (naaProfile_ != null &&
        naaProfile_ != NaaProfile.getDefaultInstance()) {
      naaProfile_ =
        NaaProfile.newBuilder(naaProfile_).mergeFrom(value).buildPartial();
    } else {
      naaProfile_ = value;
    }
  }
  /**
   * <pre>
   ** 3GPP NAA Profile
   * </pre>
   *
   * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
   */
  private void clearNaaProfile() {  naaProfile_ = null;
  }

  public static final int USIM_PROFILE_FIELD_NUMBER = 3;
  private UsimProfile usimProfile_;
  /**
   * <pre>
   ** 3GPP USIM Profile 
   * </pre>
   *
   * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
   */
  @java.lang.Override
  public boolean hasUsimProfile() {
    return usimProfile_ != null;
  }
  /**
   * <pre>
   ** 3GPP USIM Profile 
   * </pre>
   *
   * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
   */
  @java.lang.Override
  public UsimProfile getUsimProfile() {
    return usimProfile_ == null ? UsimProfile.getDefaultInstance() : usimProfile_;
  }
  /**
   * <pre>
   ** 3GPP USIM Profile 
   * </pre>
   *
   * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
   */
  private void setUsimProfile(UsimProfile value) {
    value.getClass();
  usimProfile_ = value;
    }
  /**
   * <pre>
   ** 3GPP USIM Profile 
   * </pre>
   *
   * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
   */
  private void mergeUsimProfile(UsimProfile value) {
    value.getClass();
  if (usimProfile_ != null &&
        usimProfile_ != UsimProfile.getDefaultInstance()) {
      usimProfile_ =
        UsimProfile.newBuilder(usimProfile_).mergeFrom(value).buildPartial();
    } else {
      usimProfile_ = value;
    }
  }
  /**
   * <pre>
   ** 3GPP USIM Profile 
   * </pre>
   *
   * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
   */
  private void clearUsimProfile() {  usimProfile_ = null;
  }

  public static final int CSIM_PROFILE_FIELD_NUMBER = 4;
  private CsimProfile csimProfile_;
  /**
   * <pre>
   ** 3GPP CSIM Profile
   * </pre>
   *
   * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
   */
  @java.lang.Override
  public boolean hasCsimProfile() {
    return csimProfile_ != null;
  }
  /**
   * <pre>
   ** 3GPP CSIM Profile
   * </pre>
   *
   * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
   */
  @java.lang.Override
  public CsimProfile getCsimProfile() {
    return csimProfile_ == null ? CsimProfile.getDefaultInstance() : csimProfile_;
  }
  /**
   * <pre>
   ** 3GPP CSIM Profile
   * </pre>
   *
   * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
   */
  private void setCsimProfile(CsimProfile value) {
    value.getClass();
  csimProfile_ = value;
    }
  /**
   * <pre>
   ** 3GPP CSIM Profile
   * </pre>
   *
   * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
   */
  private void mergeCsimProfile(CsimProfile value) {
    value.getClass();
  if (csimProfile_ != null &&
        csimProfile_ != CsimProfile.getDefaultInstance()) {
      csimProfile_ =
        CsimProfile.newBuilder(csimProfile_).mergeFrom(value).buildPartial();
    } else {
      csimProfile_ = value;
    }
  }
  /**
   * <pre>
   ** 3GPP CSIM Profile
   * </pre>
   *
   * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
   */
  private void clearCsimProfile() {  csimProfile_ = null;
  }

  public static final int ARA_PROFILE_FIELD_NUMBER = 5;
  private AraProfile araProfile_;
  /**
   * <pre>
   ** SIMAlliance ARA-M Profile Group 
   * </pre>
   *
   * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
   */
  @java.lang.Override
  public boolean hasAraProfile() {
    return araProfile_ != null;
  }
  /**
   * <pre>
   ** SIMAlliance ARA-M Profile Group 
   * </pre>
   *
   * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
   */
  @java.lang.Override
  public AraProfile getAraProfile() {
    return araProfile_ == null ? AraProfile.getDefaultInstance() : araProfile_;
  }
  /**
   * <pre>
   ** SIMAlliance ARA-M Profile Group 
   * </pre>
   *
   * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
   */
  private void setAraProfile(AraProfile value) {
    value.getClass();
  araProfile_ = value;
    }
  /**
   * <pre>
   ** SIMAlliance ARA-M Profile Group 
   * </pre>
   *
   * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
   */
  private void mergeAraProfile(AraProfile value) {
    value.getClass();
  if (araProfile_ != null &&
        araProfile_ != AraProfile.getDefaultInstance()) {
      araProfile_ =
        AraProfile.newBuilder(araProfile_).mergeFrom(value).buildPartial();
    } else {
      araProfile_ = value;
    }
  }
  /**
   * <pre>
   ** SIMAlliance ARA-M Profile Group 
   * </pre>
   *
   * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
   */
  private void clearAraProfile() {  araProfile_ = null;
  }

  public static CardProfile parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static CardProfile parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CardProfile parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static CardProfile parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CardProfile parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static CardProfile parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CardProfile parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static CardProfile parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static CardProfile parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static CardProfile parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static CardProfile parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static CardProfile parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(CardProfile prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code io.vsim.profile.CardProfile}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        CardProfile, Builder> implements
      // @@protoc_insertion_point(builder_implements:io.vsim.profile.CardProfile)
      CardProfileOrBuilder {
    // Construct using io.vsim.profile.CardProfile.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     ** 3GPP UICC Profile
     * </pre>
     *
     * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
     */
    @java.lang.Override
    public boolean hasUiccProfile() {
      return instance.hasUiccProfile();
    }
    /**
     * <pre>
     ** 3GPP UICC Profile
     * </pre>
     *
     * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
     */
    @java.lang.Override
    public UiccProfile getUiccProfile() {
      return instance.getUiccProfile();
    }
    /**
     * <pre>
     ** 3GPP UICC Profile
     * </pre>
     *
     * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
     */
    public Builder setUiccProfile(UiccProfile value) {
      copyOnWrite();
      instance.setUiccProfile(value);
      return this;
      }
    /**
     * <pre>
     ** 3GPP UICC Profile
     * </pre>
     *
     * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
     */
    public Builder setUiccProfile(
        UiccProfile.Builder builderForValue) {
      copyOnWrite();
      instance.setUiccProfile(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     ** 3GPP UICC Profile
     * </pre>
     *
     * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
     */
    public Builder mergeUiccProfile(UiccProfile value) {
      copyOnWrite();
      instance.mergeUiccProfile(value);
      return this;
    }
    /**
     * <pre>
     ** 3GPP UICC Profile
     * </pre>
     *
     * <code>.io.vsim.profile.UiccProfile uicc_profile = 1;</code>
     */
    public Builder clearUiccProfile() {  copyOnWrite();
      instance.clearUiccProfile();
      return this;
    }

    /**
     * <pre>
     ** 3GPP NAA Profile
     * </pre>
     *
     * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
     */
    @java.lang.Override
    public boolean hasNaaProfile() {
      return instance.hasNaaProfile();
    }
    /**
     * <pre>
     ** 3GPP NAA Profile
     * </pre>
     *
     * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
     */
    @java.lang.Override
    public NaaProfile getNaaProfile() {
      return instance.getNaaProfile();
    }
    /**
     * <pre>
     ** 3GPP NAA Profile
     * </pre>
     *
     * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
     */
    public Builder setNaaProfile(NaaProfile value) {
      copyOnWrite();
      instance.setNaaProfile(value);
      return this;
      }
    /**
     * <pre>
     ** 3GPP NAA Profile
     * </pre>
     *
     * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
     */
    public Builder setNaaProfile(
        NaaProfile.Builder builderForValue) {
      copyOnWrite();
      instance.setNaaProfile(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     ** 3GPP NAA Profile
     * </pre>
     *
     * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
     */
    public Builder mergeNaaProfile(NaaProfile value) {
      copyOnWrite();
      instance.mergeNaaProfile(value);
      return this;
    }
    /**
     * <pre>
     ** 3GPP NAA Profile
     * </pre>
     *
     * <code>.io.vsim.profile.NaaProfile naa_profile = 2;</code>
     */
    public Builder clearNaaProfile() {  copyOnWrite();
      instance.clearNaaProfile();
      return this;
    }

    /**
     * <pre>
     ** 3GPP USIM Profile 
     * </pre>
     *
     * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
     */
    @java.lang.Override
    public boolean hasUsimProfile() {
      return instance.hasUsimProfile();
    }
    /**
     * <pre>
     ** 3GPP USIM Profile 
     * </pre>
     *
     * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
     */
    @java.lang.Override
    public UsimProfile getUsimProfile() {
      return instance.getUsimProfile();
    }
    /**
     * <pre>
     ** 3GPP USIM Profile 
     * </pre>
     *
     * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
     */
    public Builder setUsimProfile(UsimProfile value) {
      copyOnWrite();
      instance.setUsimProfile(value);
      return this;
      }
    /**
     * <pre>
     ** 3GPP USIM Profile 
     * </pre>
     *
     * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
     */
    public Builder setUsimProfile(
        UsimProfile.Builder builderForValue) {
      copyOnWrite();
      instance.setUsimProfile(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     ** 3GPP USIM Profile 
     * </pre>
     *
     * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
     */
    public Builder mergeUsimProfile(UsimProfile value) {
      copyOnWrite();
      instance.mergeUsimProfile(value);
      return this;
    }
    /**
     * <pre>
     ** 3GPP USIM Profile 
     * </pre>
     *
     * <code>.io.vsim.profile.UsimProfile usim_profile = 3;</code>
     */
    public Builder clearUsimProfile() {  copyOnWrite();
      instance.clearUsimProfile();
      return this;
    }

    /**
     * <pre>
     ** 3GPP CSIM Profile
     * </pre>
     *
     * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
     */
    @java.lang.Override
    public boolean hasCsimProfile() {
      return instance.hasCsimProfile();
    }
    /**
     * <pre>
     ** 3GPP CSIM Profile
     * </pre>
     *
     * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
     */
    @java.lang.Override
    public CsimProfile getCsimProfile() {
      return instance.getCsimProfile();
    }
    /**
     * <pre>
     ** 3GPP CSIM Profile
     * </pre>
     *
     * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
     */
    public Builder setCsimProfile(CsimProfile value) {
      copyOnWrite();
      instance.setCsimProfile(value);
      return this;
      }
    /**
     * <pre>
     ** 3GPP CSIM Profile
     * </pre>
     *
     * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
     */
    public Builder setCsimProfile(
        CsimProfile.Builder builderForValue) {
      copyOnWrite();
      instance.setCsimProfile(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     ** 3GPP CSIM Profile
     * </pre>
     *
     * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
     */
    public Builder mergeCsimProfile(CsimProfile value) {
      copyOnWrite();
      instance.mergeCsimProfile(value);
      return this;
    }
    /**
     * <pre>
     ** 3GPP CSIM Profile
     * </pre>
     *
     * <code>.io.vsim.profile.CsimProfile csim_profile = 4;</code>
     */
    public Builder clearCsimProfile() {  copyOnWrite();
      instance.clearCsimProfile();
      return this;
    }

    /**
     * <pre>
     ** SIMAlliance ARA-M Profile Group 
     * </pre>
     *
     * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
     */
    @java.lang.Override
    public boolean hasAraProfile() {
      return instance.hasAraProfile();
    }
    /**
     * <pre>
     ** SIMAlliance ARA-M Profile Group 
     * </pre>
     *
     * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
     */
    @java.lang.Override
    public AraProfile getAraProfile() {
      return instance.getAraProfile();
    }
    /**
     * <pre>
     ** SIMAlliance ARA-M Profile Group 
     * </pre>
     *
     * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
     */
    public Builder setAraProfile(AraProfile value) {
      copyOnWrite();
      instance.setAraProfile(value);
      return this;
      }
    /**
     * <pre>
     ** SIMAlliance ARA-M Profile Group 
     * </pre>
     *
     * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
     */
    public Builder setAraProfile(
        AraProfile.Builder builderForValue) {
      copyOnWrite();
      instance.setAraProfile(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     ** SIMAlliance ARA-M Profile Group 
     * </pre>
     *
     * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
     */
    public Builder mergeAraProfile(AraProfile value) {
      copyOnWrite();
      instance.mergeAraProfile(value);
      return this;
    }
    /**
     * <pre>
     ** SIMAlliance ARA-M Profile Group 
     * </pre>
     *
     * <code>.io.vsim.profile.AraProfile ara_profile = 5;</code>
     */
    public Builder clearAraProfile() {  copyOnWrite();
      instance.clearAraProfile();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:io.vsim.profile.CardProfile)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CardProfile();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "uiccProfile_",
            "naaProfile_",
            "usimProfile_",
            "csimProfile_",
            "araProfile_",
          };
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\t\u0002\t" +
              "\u0003\t\u0004\t\u0005\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<CardProfile> parser = PARSER;
        if (parser == null) {
          synchronized (CardProfile.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<CardProfile>(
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


  // @@protoc_insertion_point(class_scope:io.vsim.profile.CardProfile)
  private static final CardProfile DEFAULT_INSTANCE;
  static {
    CardProfile defaultInstance = new CardProfile();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      CardProfile.class, defaultInstance);
  }

  public static CardProfile getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<CardProfile> PARSER;

  public static com.google.protobuf.Parser<CardProfile> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
