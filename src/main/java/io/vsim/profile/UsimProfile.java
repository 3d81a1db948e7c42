package io.vsim.profile;

/**
 * Protobuf-lite message holding a USIM subscriber profile: identity, PLMN
 * lists and registration state.
 */
public final class UsimProfile extends
        com.google.protobuf.GeneratedMessageLite<
            UsimProfile, UsimProfile.Builder> implements
        UsimProfileOrBuilder {
  private UsimProfile() {
    imsi_ = "";
    spn_ = "";
    acc_ = com.google.protobuf.ByteString.EMPTY;
    hplmn_ = emptyProtobufList();
    uplmn_ = emptyProtobufList();
    oplmn_ = emptyProtobufList();
    fplmn_ =
        com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
    rplmn_ = "";
    smsp_ = "";
    msisdn_ = "";
  }
  public static final int IMSI_FIELD_NUMBER = 1;
  private java.lang.String imsi_;
  /**
   * <code>string imsi = 1;</code>
   * @return The imsi.
   */
  @java.lang.Override
  public java.lang.String getImsi() {
    return imsi_;
  }
  /**
   * <code>string imsi = 1;</code>
   * @return The bytes for imsi.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getImsiBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(imsi_);
  }
  /**
   * <code>string imsi = 1;</code>
   * @param value The imsi to set.
   */
  private void setImsi(
      java.lang.String value) {
    value.getClass();
  
    imsi_ = value;
  }
  /**
   * <code>string imsi = 1;</code>
   */
  private void clearImsi() {
    
    imsi_ = getDefaultInstance().getImsi();
  }
  /**
   * <code>string imsi = 1;</code>
   * @param value The bytes for imsi to set.
   */
  private void setImsiBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    imsi_ = value.toStringUtf8();
    
  }

  public static final int MNC_LEN_FIELD_NUMBER = 2;
  private int mncLen_;
  /**
   * <code>int32 mnc_len = 2;</code>
   * @return The mncLen.
   */
  @java.lang.Override
  public int getMncLen() {
    return mncLen_;
  }
  /**
   * <code>int32 mnc_len = 2;</code>
   * @param value The mncLen to set.
   */
  private void setMncLen(int value) {
    
    mncLen_ = value;
  }
  /**
   * <code>int32 mnc_len = 2;</code>
   */
  private void clearMncLen() {
    
    mncLen_ = 0;
  }

  public static final int SPN_FIELD_NUMBER = 3;
  private java.lang.String spn_;
  /**
   * <code>string spn = 3;</code>
   * @return The spn.
   */
  @java.lang.Override
  public java.lang.String getSpn() {
    return spn_;
  }
  /**
   * <code>string spn = 3;</code>
   * @return The bytes for spn.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSpnBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(spn_);
  }
  /**
   * <code>string spn = 3;</code>
   * @param value The spn to set.
   */
  private void setSpn(
      java.lang.String value) {
    value.getClass();
  
    spn_ = value;
  }
  /**
   * <code>string spn = 3;</code>
   */
  private void clearSpn() {
    
    spn_ = getDefaultInstance().getSpn();
  }
  /**
   * <code>string spn = 3;</code>
   * @param value The bytes for spn to set.
   */
  private void setSpnBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    spn_ = value.toStringUtf8();
    
  }

  public static final int ACC_FIELD_NUMBER = 4;
  private com.google.protobuf.ByteString acc_;
  /**
   * <code>bytes acc = 4;</code>
   * @return The acc.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getAcc() {
    return acc_;
  }
  /**
   * <code>bytes acc = 4;</code>
   * @param value The acc to set.
   */
  private void setAcc(com.google.protobuf.ByteString value) {
    value.getClass();
  
    acc_ = value;
  }
  /**
   * <code>bytes acc = 4;</code>
   */
  private void clearAcc() {
    
    acc_ = getDefaultInstance().getAcc();
  }

  public static final int HPLMN_FIELD_NUMBER = 5;
  private com.google.protobuf.Internal.ProtobufList<io.vsim.profile.PlmnRat> hplmn_;
  /**
   * <code>repeated PlmnRat hplmn = 5;</code>
   */
  @java.lang.Override
  public java.util.List<io.vsim.profile.PlmnRat> getHplmnList() {
    return hplmn_;
  }
  /**
   * <code>repeated PlmnRat hplmn = 5;</code>
   */
  public java.util.List<? extends io.vsim.profile.PlmnRatOrBuilder> 
      getHplmnOrBuilderList() {
    return hplmn_;
  }
  /**
   * <code>repeated PlmnRat hplmn = 5;</code>
   */
  @java.lang.Override
  public int getHplmnCount() {
    return hplmn_.size();
  }
  /**
   * <code>repeated PlmnRat hplmn = 5;</code>
   */
  @java.lang.Override
  public io.vsim.profile.PlmnRat getHplmn(int index) {
    return hplmn_.get(index);
  }
  /**
   * <code>repeated PlmnRat hplmn = 5;</code>
   */
  public io.vsim.profile.PlmnRatOrBuilder getHplmnOrBuilder(
      int index) {
    return hplmn_.get(index);
  }
  private void ensureHplmnIsMutable() {
    com.google.protobuf.Internal.ProtobufList<io.vsim.profile.PlmnRat> tmp = hplmn_;
    if (!tmp.isModifiable()) {
      hplmn_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void setHplmn(
      int index, io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureHplmnIsMutable();
    hplmn_.set(index, value);
  }
  private void addHplmn(io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureHplmnIsMutable();
    hplmn_.add(value);
  }
  private void addHplmn(
      int index, io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureHplmnIsMutable();
    hplmn_.add(index, value);
  }
  private void addAllHplmn(
      java.lang.Iterable<? extends io.vsim.profile.PlmnRat> values) {
    ensureHplmnIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, hplmn_);
  }
  private void clearHplmn() {
    hplmn_ = emptyProtobufList();
  }
  private void removeHplmn(int index) {
    ensureHplmnIsMutable();
    hplmn_.remove(index);
  }

  public static final int UPLMN_FIELD_NUMBER = 6;
  private com.google.protobuf.Internal.ProtobufList<io.vsim.profile.PlmnRat> uplmn_;
  /**
   * <code>repeated PlmnRat uplmn = 6;</code>
   */
  @java.lang.Override
  public java.util.List<io.vsim.profile.PlmnRat> getUplmnList() {
    return uplmn_;
  }
  /**
   * <code>repeated PlmnRat uplmn = 6;</code>
   */
  public java.util.List<? extends io.vsim.profile.PlmnRatOrBuilder> 
      getUplmnOrBuilderList() {
    return uplmn_;
  }
  /**
   * <code>repeated PlmnRat uplmn = 6;</code>
   */
  @java.lang.Override
  public int getUplmnCount() {
    return uplmn_.size();
  }
  /**
   * <code>repeated PlmnRat uplmn = 6;</code>
   */
  @java.lang.Override
  public io.vsim.profile.PlmnRat getUplmn(int index) {
    return uplmn_.get(index);
  }
  /**
   * <code>repeated PlmnRat uplmn = 6;</code>
   */
  public io.vsim.profile.PlmnRatOrBuilder getUplmnOrBuilder(
      int index) {
    return uplmn_.get(index);
  }
  private void ensureUplmnIsMutable() {
    com.google.protobuf.Internal.ProtobufList<io.vsim.profile.PlmnRat> tmp = uplmn_;
    if (!tmp.isModifiable()) {
      uplmn_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void setUplmn(
      int index, io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureUplmnIsMutable();
    uplmn_.set(index, value);
  }
  private void addUplmn(io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureUplmnIsMutable();
    uplmn_.add(value);
  }
  private void addUplmn(
      int index, io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureUplmnIsMutable();
    uplmn_.add(index, value);
  }
  private void addAllUplmn(
      java.lang.Iterable<? extends io.vsim.profile.PlmnRat> values) {
    ensureUplmnIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, uplmn_);
  }
  private void clearUplmn() {
    uplmn_ = emptyProtobufList();
  }
  private void removeUplmn(int index) {
    ensureUplmnIsMutable();
    uplmn_.remove(index);
  }

  public static final int OPLMN_FIELD_NUMBER = 7;
  private com.google.protobuf.Internal.ProtobufList<io.vsim.profile.PlmnRat> oplmn_;
  /**
   * <code>repeated PlmnRat oplmn = 7;</code>
   */
  @java.lang.Override
  public java.util.List<io.vsim.profile.PlmnRat> getOplmnList() {
    return oplmn_;
  }
  /**
   * <code>repeated PlmnRat oplmn = 7;</code>
   */
  public java.util.List<? extends io.vsim.profile.PlmnRatOrBuilder> 
      getOplmnOrBuilderList() {
    return oplmn_;
  }
  /**
   * <code>repeated PlmnRat oplmn = 7;</code>
   */
  @java.lang.Override
  public int getOplmnCount() {
    return oplmn_.size();
  }
  /**
   * <code>repeated PlmnRat oplmn = 7;</code>
   */
  @java.lang.Override
  public io.vsim.profile.PlmnRat getOplmn(int index) {
    return oplmn_.get(index);
  }
  /**
   * <code>repeated PlmnRat oplmn = 7;</code>
   */
  public io.vsim.profile.PlmnRatOrBuilder getOplmnOrBuilder(
      int index) {
    return oplmn_.get(index);
  }
  private void ensureOplmnIsMutable() {
    com.google.protobuf.Internal.ProtobufList<io.vsim.profile.PlmnRat> tmp = oplmn_;
    if (!tmp.isModifiable()) {
      oplmn_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void setOplmn(
      int index, io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureOplmnIsMutable();
    oplmn_.set(index, value);
  }
  private void addOplmn(io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureOplmnIsMutable();
    oplmn_.add(value);
  }
  private void addOplmn(
      int index, io.vsim.profile.PlmnRat value) {
    value.getClass();
  ensureOplmnIsMutable();
    oplmn_.add(index, value);
  }
  private void addAllOplmn(
      java.lang.Iterable<? extends io.vsim.profile.PlmnRat> values) {
    ensureOplmnIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, oplmn_);
  }
  private void clearOplmn() {
    oplmn_ = emptyProtobufList();
  }
  private void removeOplmn(int index) {
    ensureOplmnIsMutable();
    oplmn_.remove(index);
  }

  public static final int FPLMN_FIELD_NUMBER = 8;
  private com.google.protobuf.Internal.ProtobufList<java.lang.String> fplmn_;
  /**
   * <code>repeated string fplmn = 8;</code>
   * @return A list containing the fplmn.
   */
  @java.lang.Override
  public java.util.List<java.lang.String>
      getFplmnList() {
    return fplmn_;
  }
  /**
   * <code>repeated string fplmn = 8;</code>
   * @return The count of fplmn.
   */
  @java.lang.Override
  public int getFplmnCount() {
    return fplmn_.size();
  }
  /**
   * <code>repeated string fplmn = 8;</code>
   * @param index The index of the element to return.
   * @return The fplmn at the given index.
   */
  @java.lang.Override
  public java.lang.String getFplmn(int index) {
    return fplmn_.get(index);
  }
  /**
   * <code>repeated string fplmn = 8;</code>
   * @param index The index of the value to return.
   * @return The bytes of the fplmn at the given index.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFplmnBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        fplmn_.get(index));
  }
  private void ensureFplmnIsMutable() {
    com.google.protobuf.Internal.ProtobufList<java.lang.String> tmp = fplmn_;
    if (!tmp.isModifiable()) {
      fplmn_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  private void setFplmn(
      int index,
      java.lang.String value) {
    value.getClass();
  ensureFplmnIsMutable();
    fplmn_.set(index, value);
  }
  private void addFplmn(
      java.lang.String value) {
    value.getClass();
  ensureFplmnIsMutable();
    fplmn_.add(value);
  }
  private void addAllFplmn(
      java.lang.Iterable<java.lang.String> values) {
    ensureFplmnIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, fplmn_);
  }
  private void clearFplmn() {
    fplmn_ = emptyProtobufList();
  }
  /**
   * <code>repeated string fplmn = 8;</code>
   * @param value The bytes of the fplmn to add.
   */
  private void addFplmnBytes(
      com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
    ensureFplmnIsMutable();
    fplmn_.add(value.toStringUtf8());
  }

  public static final int RPLMN_FIELD_NUMBER = 9;
  private java.lang.String rplmn_;
  /**
   * <code>string rplmn = 9;</code>
   * @return The rplmn.
   */
  @java.lang.Override
  public java.lang.String getRplmn() {
    return rplmn_;
  }
  /**
   * <code>string rplmn = 9;</code>
   * @return The bytes for rplmn.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRplmnBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(rplmn_);
  }
  /**
   * <code>string rplmn = 9;</code>
   * @param value The rplmn to set.
   */
  private void setRplmn(
      java.lang.String value) {
    value.getClass();
  
    rplmn_ = value;
  }
  /**
   * <code>string rplmn = 9;</code>
   */
  private void clearRplmn() {
    
    rplmn_ = getDefaultInstance().getRplmn();
  }
  /**
   * <code>string rplmn = 9;</code>
   * @param value The bytes for rplmn to set.
   */
  private void setRplmnBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    rplmn_ = value.toStringUtf8();
    
  }

  public static final int SMSP_FIELD_NUMBER = 10;
  private java.lang.String smsp_;
  /**
   * <code>string smsp = 10;</code>
   * @return The smsp.
   */
  @java.lang.Override
  public java.lang.String getSmsp() {
    return smsp_;
  }
  /**
   * <code>string smsp = 10;</code>
   * @return The bytes for smsp.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSmspBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(smsp_);
  }
  /**
   * <code>string smsp = 10;</code>
   * @param value The smsp to set.
   */
  private void setSmsp(
      java.lang.String value) {
    value.getClass();
  
    smsp_ = value;
  }
  /**
   * <code>string smsp = 10;</code>
   */
  private void clearSmsp() {
    
    smsp_ = getDefaultInstance().getSmsp();
  }
  /**
   * <code>string smsp = 10;</code>
   * @param value The bytes for smsp to set.
   */
  private void setSmspBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    smsp_ = value.toStringUtf8();
    
  }

  public static final int RPLMN_RAT_FIELD_NUMBER = 11;
  private int rplmnRat_;
  /**
   * <code>int32 rplmn_rat = 11;</code>
   * @return The rplmnRat.
   */
  @java.lang.Override
  public int getRplmnRat() {
    return rplmnRat_;
  }
  /**
   * <code>int32 rplmn_rat = 11;</code>
   * @param value The rplmnRat to set.
   */
  private void setRplmnRat(int value) {
    
    rplmnRat_ = value;
  }
  /**
   * <code>int32 rplmn_rat = 11;</code>
   */
  private void clearRplmnRat() {
    
    rplmnRat_ = 0;
  }

  public static final int MSISDN_FIELD_NUMBER = 12;
  private java.lang.String msisdn_;
  /**
   * <code>string msisdn = 12;</code>
   * @return The msisdn.
   */
  @java.lang.Override
  public java.lang.String getMsisdn() {
    return msisdn_;
  }
  /**
   * <code>string msisdn = 12;</code>
   * @return The bytes for msisdn.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMsisdnBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(msisdn_);
  }
  /**
   * <code>string msisdn = 12;</code>
   * @param value The msisdn to set.
   */
  private void setMsisdn(
      java.lang.String value) {
    value.getClass();
  
    msisdn_ = value;
  }
  /**
   * <code>string msisdn = 12;</code>
   */
  private void clearMsisdn() {
    
    msisdn_ = getDefaultInstance().getMsisdn();
  }
  /**
   * <code>string msisdn = 12;</code>
   * @param value The bytes for msisdn to set.
   */
  private void setMsisdnBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    msisdn_ = value.toStringUtf8();
    
  }

  public static UsimProfile parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UsimProfile parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UsimProfile parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UsimProfile parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UsimProfile parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static UsimProfile parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static UsimProfile parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UsimProfile parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UsimProfile parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static UsimProfile parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static UsimProfile parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static UsimProfile parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(io.vsim.profile.UsimProfile prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Builder for {@link UsimProfile}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        UsimProfile, Builder> implements
      io.vsim.profile.UsimProfileOrBuilder {
    // Construct using io.vsim.profile.UsimProfile.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string imsi = 1;</code>
     * @return The imsi.
     */
    @java.lang.Override
    public java.lang.String getImsi() {
      return instance.getImsi();
    }
    /**
     * <code>string imsi = 1;</code>
     * @return The bytes for imsi.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getImsiBytes() {
      return instance.getImsiBytes();
    }
    /**
     * <code>string imsi = 1;</code>
     * @param value The imsi to set.
     * @return This builder for chaining.
     */
    public Builder setImsi(
        java.lang.String value) {
      copyOnWrite();
      instance.setImsi(value);
      return this;
    }
    /**
     * <code>string imsi = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearImsi() {
      copyOnWrite();
      instance.clearImsi();
      return this;
    }
    /**
     * <code>string imsi = 1;</code>
     * @param value The bytes for imsi to set.
     * @return This builder for chaining.
     */
    public Builder setImsiBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setImsiBytes(value);
      return this;
    }

    /**
     * <code>int32 mnc_len = 2;</code>
     * @return The mncLen.
     */
    @java.lang.Override
    public int getMncLen() {
      return instance.getMncLen();
    }
    /**
     * <code>int32 mnc_len = 2;</code>
     * @param value The mncLen to set.
     * @return This builder for chaining.
     */
    public Builder setMncLen(int value) {
      copyOnWrite();
      instance.setMncLen(value);
      return this;
    }
    /**
     * <code>int32 mnc_len = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearMncLen() {
      copyOnWrite();
      instance.clearMncLen();
      return this;
    }

    /**
     * <code>string spn = 3;</code>
     * @return The spn.
     */
    @java.lang.Override
    public java.lang.String getSpn() {
      return instance.getSpn();
    }
    /**
     * <code>string spn = 3;</code>
     * @return The bytes for spn.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSpnBytes() {
      return instance.getSpnBytes();
    }
    /**
     * <code>string spn = 3;</code>
     * @param value The spn to set.
     * @return This builder for chaining.
     */
    public Builder setSpn(
        java.lang.String value) {
      copyOnWrite();
      instance.setSpn(value);
      return this;
    }
    /**
     * <code>string spn = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSpn() {
      copyOnWrite();
      instance.clearSpn();
      return this;
    }
    /**
     * <code>string spn = 3;</code>
     * @param value The bytes for spn to set.
     * @return This builder for chaining.
     */
    public Builder setSpnBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSpnBytes(value);
      return this;
    }

    /**
     * <code>bytes acc = 4;</code>
     * @return The acc.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getAcc() {
      return instance.getAcc();
    }
    /**
     * <code>bytes acc = 4;</code>
     * @param value The acc to set.
     * @return This builder for chaining.
     */
    public Builder setAcc(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAcc(value);
      return this;
    }
    /**
     * <code>bytes acc = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearAcc() {
      copyOnWrite();
      instance.clearAcc();
      return this;
    }

    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    @java.lang.Override
    public java.util.List<io.vsim.profile.PlmnRat> getHplmnList() {
      return java.util.Collections.unmodifiableList(
          instance.getHplmnList());
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    @java.lang.Override
    public int getHplmnCount() {
      return instance.getHplmnCount();
    }/**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    @java.lang.Override
    public io.vsim.profile.PlmnRat getHplmn(int index) {
      return instance.getHplmn(index);
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder setHplmn(
        int index, io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.setHplmn(index, value);
      return this;
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder setHplmn(
        int index, io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.setHplmn(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder addHplmn(io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.addHplmn(value);
      return this;
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder addHplmn(
        int index, io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.addHplmn(index, value);
      return this;
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder addHplmn(
        io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.addHplmn(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder addHplmn(
        int index, io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.addHplmn(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder addAllHplmn(
        java.lang.Iterable<? extends io.vsim.profile.PlmnRat> values) {
      copyOnWrite();
      instance.addAllHplmn(values);
      return this;
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder clearHplmn() {
      copyOnWrite();
      instance.clearHplmn();
      return this;
    }
    /**
     * <code>repeated PlmnRat hplmn = 5;</code>
     */
    public Builder removeHplmn(int index) {
      copyOnWrite();
      instance.removeHplmn(index);
      return this;
    }

    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    @java.lang.Override
    public java.util.List<io.vsim.profile.PlmnRat> getUplmnList() {
      return java.util.Collections.unmodifiableList(
          instance.getUplmnList());
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    @java.lang.Override
    public int getUplmnCount() {
      return instance.getUplmnCount();
    }/**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    @java.lang.Override
    public io.vsim.profile.PlmnRat getUplmn(int index) {
      return instance.getUplmn(index);
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder setUplmn(
        int index, io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.setUplmn(index, value);
      return this;
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder setUplmn(
        int index, io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.setUplmn(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder addUplmn(io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.addUplmn(value);
      return this;
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder addUplmn(
        int index, io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.addUplmn(index, value);
      return this;
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder addUplmn(
        io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.addUplmn(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder addUplmn(
        int index, io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.addUplmn(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder addAllUplmn(
        java.lang.Iterable<? extends io.vsim.profile.PlmnRat> values) {
      copyOnWrite();
      instance.addAllUplmn(values);
      return this;
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder clearUplmn() {
      copyOnWrite();
      instance.clearUplmn();
      return this;
    }
    /**
     * <code>repeated PlmnRat uplmn = 6;</code>
     */
    public Builder removeUplmn(int index) {
      copyOnWrite();
      instance.removeUplmn(index);
      return this;
    }

    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    @java.lang.Override
    public java.util.List<io.vsim.profile.PlmnRat> getOplmnList() {
      return java.util.Collections.unmodifiableList(
          instance.getOplmnList());
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    @java.lang.Override
    public int getOplmnCount() {
      return instance.getOplmnCount();
    }/**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    @java.lang.Override
    public io.vsim.profile.PlmnRat getOplmn(int index) {
      return instance.getOplmn(index);
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder setOplmn(
        int index, io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.setOplmn(index, value);
      return this;
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder setOplmn(
        int index, io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.setOplmn(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder addOplmn(io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.addOplmn(value);
      return this;
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder addOplmn(
        int index, io.vsim.profile.PlmnRat value) {
      copyOnWrite();
      instance.addOplmn(index, value);
      return this;
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder addOplmn(
        io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.addOplmn(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder addOplmn(
        int index, io.vsim.profile.PlmnRat.Builder builderForValue) {
      copyOnWrite();
      instance.addOplmn(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder addAllOplmn(
        java.lang.Iterable<? extends io.vsim.profile.PlmnRat> values) {
      copyOnWrite();
      instance.addAllOplmn(values);
      return this;
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder clearOplmn() {
      copyOnWrite();
      instance.clearOplmn();
      return this;
    }
    /**
     * <code>repeated PlmnRat oplmn = 7;</code>
     */
    public Builder removeOplmn(int index) {
      copyOnWrite();
      instance.removeOplmn(index);
      return this;
    }

    /**
     * <code>repeated string fplmn = 8;</code>
     * @return A list containing the fplmn.
     */
    @java.lang.Override
    public java.util.List<java.lang.String>
        getFplmnList() {
      return java.util.Collections.unmodifiableList(
          instance.getFplmnList());
    }
    /**
     * <code>repeated string fplmn = 8;</code>
     * @return The count of fplmn.
     */
    @java.lang.Override
    public int getFplmnCount() {
      return instance.getFplmnCount();
    }
    /**
     * <code>repeated string fplmn = 8;</code>
     * @param index The index of the element to return.
     * @return The fplmn at the given index.
     */
    @java.lang.Override
    public java.lang.String getFplmn(int index) {
      return instance.getFplmn(index);
    }
    /**
     * <code>repeated string fplmn = 8;</code>
     * @param index The index of the value to return.
     * @return The bytes of the fplmn at the given index.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFplmnBytes(int index) {
      return instance.getFplmnBytes(index);
    }
    /**
     * <code>repeated string fplmn = 8;</code>
     * @param index The index to set the value at.
     * @param value The fplmn to set.
     * @return This builder for chaining.
     */
    public Builder setFplmn(
        int index,
        java.lang.String value) {
      copyOnWrite();
      instance.setFplmn(index, value);
      return this;
    }
    /**
     * <code>repeated string fplmn = 8;</code>
     * @param value The fplmn to add.
     * @return This builder for chaining.
     */
    public Builder addFplmn(
        java.lang.String value) {
      copyOnWrite();
      instance.addFplmn(value);
      return this;
    }
    /**
     * <code>repeated string fplmn = 8;</code>
     * @param values The fplmn to add.
     * @return This builder for chaining.
     */
    public Builder addAllFplmn(
        java.lang.Iterable<java.lang.String> values) {
      copyOnWrite();
      instance.addAllFplmn(values);
      return this;
    }
    /**
     * <code>repeated string fplmn = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearFplmn() {
      copyOnWrite();
      instance.clearFplmn();
      return this;
    }
    /**
     * <code>repeated string fplmn = 8;</code>
     * @param value The bytes of the fplmn to add.
     * @return This builder for chaining.
     */
    public Builder addFplmnBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addFplmnBytes(value);
      return this;
    }

    /**
     * <code>string rplmn = 9;</code>
     * @return The rplmn.
     */
    @java.lang.Override
    public java.lang.String getRplmn() {
      return instance.getRplmn();
    }
    /**
     * <code>string rplmn = 9;</code>
     * @return The bytes for rplmn.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRplmnBytes() {
      return instance.getRplmnBytes();
    }
    /**
     * <code>string rplmn = 9;</code>
     * @param value The rplmn to set.
     * @return This builder for chaining.
     */
    public Builder setRplmn(
        java.lang.String value) {
      copyOnWrite();
      instance.setRplmn(value);
      return this;
    }
    /**
     * <code>string rplmn = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearRplmn() {
      copyOnWrite();
      instance.clearRplmn();
      return this;
    }
    /**
     * <code>string rplmn = 9;</code>
     * @param value The bytes for rplmn to set.
     * @return This builder for chaining.
     */
    public Builder setRplmnBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setRplmnBytes(value);
      return this;
    }

    /**
     * <code>string smsp = 10;</code>
     * @return The smsp.
     */
    @java.lang.Override
    public java.lang.String getSmsp() {
      return instance.getSmsp();
    }
    /**
     * <code>string smsp = 10;</code>
     * @return The bytes for smsp.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSmspBytes() {
      return instance.getSmspBytes();
    }
    /**
     * <code>string smsp = 10;</code>
     * @param value The smsp to set.
     * @return This builder for chaining.
     */
    public Builder setSmsp(
        java.lang.String value) {
      copyOnWrite();
      instance.setSmsp(value);
      return this;
    }
    /**
     * <code>string smsp = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearSmsp() {
      copyOnWrite();
      instance.clearSmsp();
      return this;
    }
    /**
     * <code>string smsp = 10;</code>
     * @param value The bytes for smsp to set.
     * @return This builder for chaining.
     */
    public Builder setSmspBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSmspBytes(value);
      return this;
    }

    /**
     * <code>int32 rplmn_rat = 11;</code>
     * @return The rplmnRat.
     */
    @java.lang.Override
    public int getRplmnRat() {
      return instance.getRplmnRat();
    }
    /**
     * <code>int32 rplmn_rat = 11;</code>
     * @param value The rplmnRat to set.
     * @return This builder for chaining.
     */
    public Builder setRplmnRat(int value) {
      copyOnWrite();
      instance.setRplmnRat(value);
      return this;
    }
    /**
     * <code>int32 rplmn_rat = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearRplmnRat() {
      copyOnWrite();
      instance.clearRplmnRat();
      return this;
    }

    /**
     * <code>string msisdn = 12;</code>
     * @return The msisdn.
     */
    @java.lang.Override
    public java.lang.String getMsisdn() {
      return instance.getMsisdn();
    }
    /**
     * <code>string msisdn = 12;</code>
     * @return The bytes for msisdn.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMsisdnBytes() {
      return instance.getMsisdnBytes();
    }
    /**
     * <code>string msisdn = 12;</code>
     * @param value The msisdn to set.
     * @return This builder for chaining.
     */
    public Builder setMsisdn(
        java.lang.String value) {
      copyOnWrite();
      instance.setMsisdn(value);
      return this;
    }
    /**
     * <code>string msisdn = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearMsisdn() {
      copyOnWrite();
      instance.clearMsisdn();
      return this;
    }
    /**
     * <code>string msisdn = 12;</code>
     * @param value The bytes for msisdn to set.
     * @return This builder for chaining.
     */
    public Builder setMsisdnBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMsisdnBytes(value);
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
        return new io.vsim.profile.UsimProfile();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        java.lang.Object[] objects = new java.lang.Object[] {
          "imsi_",
          "mncLen_",
          "spn_",
          "acc_",
          "hplmn_",
          io.vsim.profile.PlmnRat.class,
          "uplmn_",
          io.vsim.profile.PlmnRat.class,
          "oplmn_",
          io.vsim.profile.PlmnRat.class,
          "fplmn_",
          "rplmn_",
          "smsp_",
          "rplmnRat_",
          "msisdn_",
        };
        java.lang.String info =
            "\u0000\f\u0000\u0000\u0001\f\f\u0000\u0004\u0000\u0001\u0208\u0002\u0004\u0003" +
            "\u0208\u0004\n\u0005\u001b\u0006\u001b\u0007\u001b\b\u021a\t\u0208\n\u0208\u000b" +
            "\u0004\f\u0208";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<io.vsim.profile.UsimProfile> parser = PARSER;
        if (parser == null) {
          synchronized (io.vsim.profile.UsimProfile.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<io.vsim.profile.UsimProfile>(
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


  private static final io.vsim.profile.UsimProfile DEFAULT_INSTANCE;
  static {
    UsimProfile defaultInstance = new UsimProfile();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      UsimProfile.class, defaultInstance);
  }

  public static io.vsim.profile.UsimProfile getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<UsimProfile> PARSER;

  public static com.google.protobuf.Parser<UsimProfile> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
