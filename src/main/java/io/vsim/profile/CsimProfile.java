package io.vsim.profile;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Holds CSIM profile data elements.
 */
public final class CsimProfile extends GeneratedMessageLite<
    CsimProfile, CsimProfile.Builder> implements
    CsimProfileOrBuilder {
  private CsimProfile() {
    imsiM_ = "";
    imsiT_ = "";
    uimid_ = com.google.protobuf.ByteString.EMPTY;
    spn_ = "";
    hrpdNai_ = "";
  }
  public static final int IMSI_M_FIELD_NUMBER = 1;
  private java.lang.String imsiM_;
  /**
   * <code>string imsi_m = 1;</code>
   * @return The imsiM.
   */
  @java.lang.Override
  public final java.lang.String getImsiM() {
    return imsiM_;
  }
  /**
   * <code>string imsi_m = 1;</code>
   * @return The bytes for imsiM.
   */
  @java.lang.Override
  public final com.google.protobuf.ByteString
      getImsiMBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(imsiM_);
  }
  /**
   * <code>string imsi_m = 1;</code>
   * @param value The imsiM to set.
   */
  private void setImsiM(
      java.lang.String value) {
    value.getClass();
  
    imsiM_ = value;
  }
  /**
   * <code>string imsi_m = 1;</code>
   */
  private void clearImsiM() {
    
    imsiM_ = getDefaultInstance().getImsiM();
  }
  /**
   * <code>string imsi_m = 1;</code>
   * @param value The bytes for imsiM to set.
   */
  private void setImsiMBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    imsiM_ = value.toStringUtf8();
    
  }

  public static final int IMSI_T_FIELD_NUMBER = 2;
  private java.lang.String imsiT_;
  /**
   * <code>string imsi_t = 2;</code>
   * @return The imsiT.
   */
  @java.lang.Override
  public final java.lang.String getImsiT() {
    return imsiT_;
  }
  /**
   * <code>string imsi_t = 2;</code>
   * @return The bytes for imsiT.
   */
  @java.lang.Override
  public final com.google.protobuf.ByteString
      getImsiTBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(imsiT_);
  }
  /**
   * <code>string imsi_t = 2;</code>
   * @param value The imsiT to set.
   */
  private void setImsiT(
      java.lang.String value) {
    value.getClass();
  
    imsiT_ = value;
  }
  /**
   * <code>string imsi_t = 2;</code>
   */
  private void clearImsiT() {
    
    imsiT_ = getDefaultInstance().getImsiT();
  }
  /**
   * <code>string imsi_t = 2;</code>
   * @param value The bytes for imsiT to set.
   */
  private void setImsiTBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    imsiT_ = value.toStringUtf8();
    
  }

  public static final int UIMID_FIELD_NUMBER = 3;
  private com.google.protobuf.ByteString uimid_;
  /**
   * <code>bytes uimid = 3;</code>
   * @return The uimid.
   */
  @java.lang.Override
  public final com.google.protobuf.ByteString getUimid() {
    return uimid_;
  }
  /**
   * <code>bytes uimid = 3;</code>
   * @param value The uimid to set.
   */
  private void setUimid(com.google.protobuf.ByteString value) {
    value.getClass();
  
    uimid_ = value;
  }
  /**
   * <code>bytes uimid = 3;</code>
   */
  private void clearUimid() {
    
    uimid_ = getDefaultInstance().getUimid();
  }

  public static final int SELECT_UIMID_FIELD_NUMBER = 4;
  private boolean selectUimid_;
  /**
   * <code>bool select_uimid = 4;</code>
   * @return The selectUimid.
   */
  @java.lang.Override
  public final boolean getSelectUimid() {
    return selectUimid_;
  }
  /**
   * <code>bool select_uimid = 4;</code>
   * @param value The selectUimid to set.
   */
  private void setSelectUimid(boolean value) {
    
    selectUimid_ = value;
  }
  /**
   * <code>bool select_uimid = 4;</code>
   */
  private void clearSelectUimid() {
    
    selectUimid_ = false;
  }

  public static final int SPN_FIELD_NUMBER = 5;
  private java.lang.String spn_;
  /**
   * <code>string spn = 5;</code>
   * @return The spn.
   */
  @java.lang.Override
  public final java.lang.String getSpn() {
    return spn_;
  }
  /**
   * <code>string spn = 5;</code>
   * @return The bytes for spn.
   */
  @java.lang.Override
  public final com.google.protobuf.ByteString
      getSpnBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(spn_);
  }
  /**
   * <code>string spn = 5;</code>
   * @param value The spn to set.
   */
  private void setSpn(
      java.lang.String value) {
    value.getClass();
  
    spn_ = value;
  }
  /**
   * <code>string spn = 5;</code>
   */
  private void clearSpn() {
    
    spn_ = getDefaultInstance().getSpn();
  }
  /**
   * <code>string spn = 5;</code>
   * @param value The bytes for spn to set.
   */
  private void setSpnBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    spn_ = value.toStringUtf8();
    
  }

  public static final int HRPD_NAI_FIELD_NUMBER = 6;
  private java.lang.String hrpdNai_;
  /**
   * <code>string hrpd_nai = 6;</code>
   * @return The hrpdNai.
   */
  @java.lang.Override
  public final java.lang.String getHrpdNai() {
    return hrpdNai_;
  }
  /**
   * <code>string hrpd_nai = 6;</code>
   * @return The bytes for hrpdNai.
   */
  @java.lang.Override
  public final com.google.protobuf.ByteString
      getHrpdNaiBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(hrpdNai_);
  }
  /**
   * <code>string hrpd_nai = 6;</code>
   * @param value The hrpdNai to set.
   */
  private void setHrpdNai(
      java.lang.String value) {
    value.getClass();
  
    hrpdNai_ = value;
  }
  /**
   * <code>string hrpd_nai = 6;</code>
   */
  private void clearHrpdNai() {
    
    hrpdNai_ = getDefaultInstance().getHrpdNai();
  }
  /**
   * <code>string hrpd_nai = 6;</code>
   * @param value The bytes for hrpdNai to set.
   */
  private void setHrpdNaiBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    hrpdNai_ = value.toStringUtf8();
    
  }

  public static CsimProfile parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static CsimProfile parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CsimProfile parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static CsimProfile parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CsimProfile parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static CsimProfile parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CsimProfile parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static CsimProfile parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static CsimProfile parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static CsimProfile parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static CsimProfile parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static CsimProfile parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(CsimProfile prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Builder for {@link CsimProfile}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        CsimProfile, Builder> implements
      CsimProfileOrBuilder {
    // Construct using io.vsim.profile.CsimProfile.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string imsi_m = 1;</code>
     * @return The imsiM.
     */
    @java.lang.Override
    public final java.lang.String getImsiM() {
      return instance.getImsiM();
    }
    /**
     * <code>string imsi_m = 1;</code>
     * @return The bytes for imsiM.
     */
    @java.lang.Override
    public final com.google.protobuf.ByteString
        getImsiMBytes() {
      return instance.getImsiMBytes();
    }
    /**
     * <code>string imsi_m = 1;</code>
     * @param value The imsiM to set.
     * @return This builder for chaining.
     */
    public final Builder setImsiM(
        java.lang.String value) {
      copyOnWrite();
      instance.setImsiM(value);
      return this;
    }
    /**
     * <code>string imsi_m = 1;</code>
     * @return This builder for chaining.
     */
    public final Builder clearImsiM() {
      copyOnWrite();
      instance.clearImsiM();
      return this;
    }
    /**
     * <code>string imsi_m = 1;</code>
     * @param value The bytes for imsiM to set.
     * @return This builder for chaining.
     */
    public final Builder setImsiMBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setImsiMBytes(value);
      return this;
    }

    /**
     * <code>string imsi_t = 2;</code>
     * @return The imsiT.
     */
    @java.lang.Override
    public final java.lang.String getImsiT() {
      return instance.getImsiT();
    }
    /**
     * <code>string imsi_t = 2;</code>
     * @return The bytes for imsiT.
     */
    @java.lang.Override
    public final com.google.protobuf.ByteString
        getImsiTBytes() {
      return instance.getImsiTBytes();
    }
    /**
     * <code>string imsi_t = 2;</code>
     * @param value The imsiT to set.
     * @return This builder for chaining.
     */
    public final Builder setImsiT(
        java.lang.String value) {
      copyOnWrite();
      instance.setImsiT(value);
      return this;
    }
    /**
     * <code>string imsi_t = 2;</code>
     * @return This builder for chaining.
     */
    public final Builder clearImsiT() {
      copyOnWrite();
      instance.clearImsiT();
      return this;
    }
    /**
     * <code>string imsi_t = 2;</code>
     * @param value The bytes for imsiT to set.
     * @return This builder for chaining.
     */
    public final Builder setImsiTBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setImsiTBytes(value);
      return this;
    }

    /**
     * <code>bytes uimid = 3;</code>
     * @return The uimid.
     */
    @java.lang.Override
    public final com.google.protobuf.ByteString getUimid() {
      return instance.getUimid();
    }
    /**
     * <code>bytes uimid = 3;</code>
     * @param value The uimid to set.
     * @return This builder for chaining.
     */
    public final Builder setUimid(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setUimid(value);
      return this;
    }
    /**
     * <code>bytes uimid = 3;</code>
     * @return This builder for chaining.
     */
    public final Builder clearUimid() {
      copyOnWrite();
      instance.clearUimid();
      return this;
    }

    /**
     * <code>bool select_uimid = 4;</code>
     * @return The selectUimid.
     */
    @java.lang.Override
    public final boolean getSelectUimid() {
      return instance.getSelectUimid();
    }
    /**
     * <code>bool select_uimid = 4;</code>
     * @param value The selectUimid to set.
     * @return This builder for chaining.
     */
    public final Builder setSelectUimid(boolean value) {
      copyOnWrite();
      instance.setSelectUimid(value);
      return this;
    }
    /**
     * <code>bool select_uimid = 4;</code>
     * @return This builder for chaining.
     */
    public final Builder clearSelectUimid() {
      copyOnWrite();
      instance.clearSelectUimid();
      return this;
    }

    /**
     * <code>string spn = 5;</code>
     * @return The spn.
     */
    @java.lang.Override
    public final java.lang.String getSpn() {
      return instance.getSpn();
    }
    /**
     * <code>string spn = 5;</code>
     * @return The bytes for spn.
     */
    @java.lang.Override
    public final com.google.protobuf.ByteString
        getSpnBytes() {
      return instance.getSpnBytes();
    }
    /**
     * <code>string spn = 5;</code>
     * @param value The spn to set.
     * @return This builder for chaining.
     */
    public final Builder setSpn(
        java.lang.String value) {
      copyOnWrite();
      instance.setSpn(value);
      return this;
    }
    /**
     * <code>string spn = 5;</code>
     * @return This builder for chaining.
     */
    public final Builder clearSpn() {
      copyOnWrite();
      instance.clearSpn();
      return this;
    }
    /**
     * <code>string spn = 5;</code>
     * @param value The bytes for spn to set.
     * @return This builder for chaining.
     */
    public final Builder setSpnBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSpnBytes(value);
      return this;
    }

    /**
     * <code>string hrpd_nai = 6;</code>
     * @return The hrpdNai.
     */
    @java.lang.Override
    public final java.lang.String getHrpdNai() {
      return instance.getHrpdNai();
    }
    /**
     * <code>string hrpd_nai = 6;</code>
     * @return The bytes for hrpdNai.
     */
    @java.lang.Override
    public final com.google.protobuf.ByteString
        getHrpdNaiBytes() {
      return instance.getHrpdNaiBytes();
    }
    /**
     * <code>string hrpd_nai = 6;</code>
     * @param value The hrpdNai to set.
     * @return This builder for chaining.
     */
    public final Builder setHrpdNai(
        java.lang.String value) {
      copyOnWrite();
      instance.setHrpdNai(value);
      return this;
    }
    /**
     * <code>string hrpd_nai = 6;</code>
     * @return This builder for chaining.
     */
    public final Builder clearHrpdNai() {
      copyOnWrite();
      instance.clearHrpdNai();
      return this;
    }
    /**
     * <code>string hrpd_nai = 6;</code>
     * @param value The bytes for hrpdNai to set.
     * @return This builder for chaining.
     */
    public final Builder setHrpdNaiBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setHrpdNaiBytes(value);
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
        return new io.vsim.profile.CsimProfile();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "imsiM_",
            "imsiT_",
            "uimid_",
            "selectUimid_",
            "spn_",
            "hrpdNai_",
          };
          java.lang.String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\n\u0004\u0007\u0005\u0208\u0006\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<io.vsim.profile.CsimProfile> parser = PARSER;
        if (parser == null) {
          synchronized (io.vsim.profile.CsimProfile.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<io.vsim.profile.CsimProfile>(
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


  private static final io.vsim.profile.CsimProfile DEFAULT_INSTANCE;
  static {
    CsimProfile defaultInstance = new CsimProfile();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      CsimProfile.class, defaultInstance);
  }

  public static io.vsim.profile.CsimProfile getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<CsimProfile> PARSER;

  public static com.google.protobuf.Parser<CsimProfile> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
