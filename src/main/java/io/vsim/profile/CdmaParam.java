package io.vsim.profile;

import com.google.protobuf.GeneratedMessageLite;

public final class CdmaParam extends
    GeneratedMessageLite<CdmaParam, CdmaParam.Builder> implements
    CdmaParamOrBuilder {
  private CdmaParam() {
  }
  public static final int A_KEY_FIELD_NUMBER = 1;
  private SecretData aKey_;
  /**
   * <pre>
   * CDMA A-KEY, optional
   * </pre>
   */
  public boolean hasAKey() {
    return aKey_ != null;
  }
  /**
   * <pre>
   * CDMA A-KEY, optional
   * </pre>
   */
  public SecretData getAKey() {
    return aKey_ == null ? SecretData.getDefaultInstance() : aKey_;
  }
  /**
   * <pre>
   * CDMA A-KEY, optional
   * </pre>
   */
  private void setAKey(SecretData value) {
    value.getClass();
    aKey_ = value;
    
  }
  /**
   * <pre>
   * CDMA A-KEY, optional
   * </pre>
   */
  private void clearAKey() {  aKey_ = null;
    
  }

  public static final int SSD_A_FIELD_NUMBER = 2;
  private SecretData ssdA_;
  /**
   * <pre>
   * SSD for CDMA AKA, optional
   * </pre>
   */
  @java.lang.Deprecated public boolean hasSsdA() {
    return ssdA_ != null;
  }
  /**
   * <pre>
   * SSD for CDMA AKA, optional
   * </pre>
   */
  @java.lang.Deprecated public SecretData getSsdA() {
    return ssdA_ == null ? SecretData.getDefaultInstance() : ssdA_;
  }
  /**
   * <pre>
   * SSD for CDMA AKA, optional
   * </pre>
   */
  private void setSsdA(SecretData value) {
    value.getClass();
    ssdA_ = value;
    
  }
  /**
   * <pre>
   * SSD for CDMA AKA, optional
   * </pre>
   */
  private void clearSsdA() {  ssdA_ = null;
    
  }

  public static final int SSD_B_FIELD_NUMBER = 3;
  private SecretData ssdB_;
  /**
   * <pre>
   * SSD for CDMA AKA, optional
   * </pre>
   */
  @java.lang.Deprecated public boolean hasSsdB() {
    return ssdB_ != null;
  }
  /**
   * <pre>
   * SSD for CDMA AKA, optional
   * </pre>
   */
  @java.lang.Deprecated public SecretData getSsdB() {
    return ssdB_ == null ? SecretData.getDefaultInstance() : ssdB_;
  }
  /**
   * <pre>
   * SSD for CDMA AKA, optional
   * </pre>
   */
  private void setSsdB(SecretData value) {
    value.getClass();
    ssdB_ = value;
    
  }
  /**
   * <pre>
   * SSD for CDMA AKA, optional
   * </pre>
   */
  private void clearSsdB() {  ssdB_ = null;
    
  }

  public static final int HRPD_SS_FIELD_NUMBER = 4;
  private SecretData hrpdSs_;
  /**
   * <pre>
   * HRPD Shared Secret, optional
   * </pre>
   */
  public boolean hasHrpdSs() {
    return hrpdSs_ != null;
  }
  /**
   * <pre>
   * HRPD Shared Secret, optional
   * </pre>
   */
  public SecretData getHrpdSs() {
    return hrpdSs_ == null ? SecretData.getDefaultInstance() : hrpdSs_;
  }
  /**
   * <pre>
   * HRPD Shared Secret, optional
   * </pre>
   */
  private void setHrpdSs(SecretData value) {
    value.getClass();
    hrpdSs_ = value;
    
  }
  /**
   * <pre>
   * HRPD Shared Secret, optional
   * </pre>
   */
  private void clearHrpdSs() {  hrpdSs_ = null;
    
  }

  public static CdmaParam parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static CdmaParam parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CdmaParam parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static CdmaParam parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CdmaParam parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static CdmaParam parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static CdmaParam parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static CdmaParam parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static CdmaParam parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static CdmaParam parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static CdmaParam parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static CdmaParam parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }


  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(CdmaParam prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   * CDMA Authentication parameters
   * </pre>
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        CdmaParam, Builder> implements
      CdmaParamOrBuilder {
    // Construct using io.vsim.profile.CdmaParam.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    // The argument is ignored.
    public Builder(byte b) {
      this();
    }

    /**
     * <pre>
     * CDMA A-KEY, optional
     * </pre>
     */
    public boolean hasAKey() {
      return instance.hasAKey();
    }
    /**
     * <pre>
     * CDMA A-KEY, optional
     * </pre>
     */
    public SecretData getAKey() {
      return instance.getAKey();
    }
    /**
     * <pre>
     * CDMA A-KEY, optional
     * </pre>
     */
    public Builder setAKey(SecretData value) {
      copyOnWrite();
      instance.setAKey(value);
      return this;
      }
    /**
     * <pre>
     * CDMA A-KEY, optional
     * </pre>
     */
    public Builder setAKey(
        SecretData.Builder builderForValue) {
      copyOnWrite();
      instance.setAKey(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * CDMA A-KEY, optional
     * </pre>
     */
    public Builder mergeAKey(SecretData value) {
      copyOnWrite();
      instance.mergeAKey(value);
      return this;
    }
    /**
     * <pre>
     * CDMA A-KEY, optional
     * </pre>
     */
    public Builder clearAKey() {  copyOnWrite();
      instance.clearAKey();
      return this;
    }

    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public boolean hasSsdA() {
      return instance.hasSsdA();
    }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public SecretData getSsdA() {
      return instance.getSsdA();
    }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public Builder setSsdA(SecretData value) {
      copyOnWrite();
      instance.setSsdA(value);
      return this;
      }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public Builder setSsdA(
        SecretData.Builder builderForValue) {
      copyOnWrite();
      instance.setSsdA(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public Builder mergeSsdA(SecretData value) {
      copyOnWrite();
      instance.mergeSsdA(value);
      return this;
    }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public Builder clearSsdA() {  copyOnWrite();
      instance.clearSsdA();
      return this;
    }

    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public boolean hasSsdB() {
      return instance.hasSsdB();
    }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public SecretData getSsdB() {
      return instance.getSsdB();
    }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public Builder setSsdB(SecretData value) {
      copyOnWrite();
      instance.setSsdB(value);
      return this;
      }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public Builder setSsdB(
        SecretData.Builder builderForValue) {
      copyOnWrite();
      instance.setSsdB(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public Builder mergeSsdB(SecretData value) {
      copyOnWrite();
      instance.mergeSsdB(value);
      return this;
    }
    /**
     * <pre>
     * SSD for CDMA AKA, optional
     * </pre>
     */
    @java.lang.Deprecated public Builder clearSsdB() {  copyOnWrite();
      instance.clearSsdB();
      return this;
    }

    /**
     * <pre>
     * HRPD Shared Secret, optional
     * </pre>
     */
    public boolean hasHrpdSs() {
      return instance.hasHrpdSs();
    }
    /**
     * <pre>
     * HRPD Shared Secret, optional
     * </pre>
     */
    public SecretData getHrpdSs() {
      return instance.getHrpdSs();
    }
    /**
     * <pre>
     * HRPD Shared Secret, optional
     * </pre>
     */
    public Builder setHrpdSs(SecretData value) {
      copyOnWrite();
      instance.setHrpdSs(value);
      return this;
      }
    /**
     * <pre>
     * HRPD Shared Secret, optional
     * </pre>
     */
    public Builder setHrpdSs(
        SecretData.Builder builderForValue) {
      copyOnWrite();
      instance.setHrpdSs(builderForValue.build());
      return this;
    }
    /**
     * <pre>
     * HRPD Shared Secret, optional
     * </pre>
     */
    public Builder mergeHrpdSs(SecretData value) {
      copyOnWrite();
      instance.mergeHrpdSs(value);
      return this;
    }
    /**
     * <pre>
     * HRPD Shared Secret, optional
     * </pre>
     */
    public Builder clearHrpdSs() {  copyOnWrite();
      instance.clearHrpdSs();
      return this;
    }

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new CdmaParam();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "aKey_",
            "ssdA_",
            "ssdB_",
            "hrpdSs_",
          };
          String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\t\u0002\t\u0003" +
              "\t\u0004\t";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<CdmaParam> parser = PARSER;
        if (parser == null) {
          synchronized (CdmaParam.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<CdmaParam>(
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


  private static final CdmaParam DEFAULT_INSTANCE;
  static {
    CdmaParam defaultInstance = new CdmaParam();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      CdmaParam.class, defaultInstance);
  }

  public static CdmaParam getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<CdmaParam> PARSER;

  public static com.google.protobuf.Parser<CdmaParam> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
  
  private void mergeAKey(SecretData value) {
    value.getClass();
  if (aKey_ != null &&
        aKey_ != SecretData.getDefaultInstance()) {
      aKey_ =
        SecretData.newBuilder(aKey_).mergeFrom(value).buildPartial();
    } else {
      aKey_ = value;
    }
    
  }
  private void mergeSsdA(SecretData value) {
    value.getClass();
  if (ssdA_ != null &&
        ssdA_ != SecretData.getDefaultInstance()) {
      ssdA_ =
        SecretData.newBuilder(ssdA_).mergeFrom(value).buildPartial();
    } else {
      ssdA_ = value;
    }
    
  }
  private void mergeSsdB(SecretData value) {
    value.getClass();
  if (ssdB_ != null &&
        ssdB_ != SecretData.getDefaultInstance()) {
      ssdB_ =
        SecretData.newBuilder(ssdB_).mergeFrom(value).buildPartial();
    } else {
      ssdB_ = value;
    }
    
  }
  private void mergeHrpdSs(SecretData value) {
    value.getClass();
  if (hrpdSs_ != null &&
        hrpdSs_ != SecretData.getDefaultInstance()) {
      hrpdSs_ =
        SecretData.newBuilder(hrpdSs_).mergeFrom(value).buildPartial();
    } else {
      hrpdSs_ = value;
    }
    
  }
  
}
