package io.vsim.profile;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code AkaParam}
 */
public final class AkaParam extends
        GeneratedMessageLite<AkaParam, AkaParam.Builder> implements
        // @@protoc_insertion_point(message_implements:AkaParam)
        AkaParamOrBuilder {
  /**
   * <code>.SecretData key = 1;</code>
   */
  private SecretData key_;
  /**
   * <code>bytes opc = 2;</code>
   */
  private ByteString opc_;
  public static final int OPC_FIELD_NUMBER = 2;
  /**
   * <code>bytes rotation = 3;</code>
   */
  private ByteString rotation_;
  public static final int ROTATION_FIELD_NUMBER = 3;
  /**
   * <code>bytes xoring = 4;</code>
   */
  private ByteString xoring_;
  public static final int XORING_FIELD_NUMBER = 4;
  /**
   * <code>bool check_resync = 5;</code>
   */
  private boolean checkResync_;
  public static final int CHECK_RESYNC_FIELD_NUMBER = 5;
  /**
   * <code>int64 sqn_delta = 6;</code>
   */
  private long sqnDelta_;
  public static final int SQN_DELTA_FIELD_NUMBER = 6;
  /**
   * <code>int64 sqn_age_limit = 7;</code>
   */
  private long sqnAgeLimit_;
  public static final int SQN_AGE_LIMIT_FIELD_NUMBER = 7;

  private AkaParam() {
      ByteString byteString = ByteString.EMPTY;
    opc_ = byteString;
    rotation_ = byteString;
    xoring_ = byteString;
  }
  public static final int KEY_FIELD_NUMBER = 1;
  /**
   * <code>bool check_resync = 5;</code>
   */
  @Override
  public boolean getCheckResync() {
    return checkResync_;
  }
  /**
   * <code>.SecretData key = 1;</code>
   */
  public boolean hasKey() {
    return key_ != null;
  }
  /**
   * <code>bool check_resync = 5;</code>
   */
  private void setCheckResync(boolean value) {

    checkResync_ = value;
  }
  private void clearCheckResync() {

    checkResync_ = false;
  }
  /**
   * <code>.SecretData key = 1;</code>
   */
  public io.vsim.profile.SecretData getKey() {
    return key_ == null ? io.vsim.profile.SecretData.getDefaultInstance() : key_;
  }
  /**
   * <code>.SecretData key = 1;</code>
   */
  private void setKey(io.vsim.profile.SecretData value) {
      value.getClass();
  key_ = value;
    }
  public ByteString getOpc() {
    return opc_;
  }
  /**
   * <code>.SecretData key = 1;</code>
   */
  private void mergeKey(io.vsim.profile.SecretData value) {
      value.getClass();
  if (key_ != null &&
        key_ != io.vsim.profile.SecretData.getDefaultInstance()) {
      key_ =
      io.vsim.profile.SecretData.newBuilder(key_).mergeFrom(value).buildPartial();
    } else {
      key_ = value;
    }
  }
  /**
   * <code>.SecretData key = 1;</code>
   */
  private void clearKey() {  key_ = null;
  }
  /**
   * <code>bytes opc = 2;</code>
   */
  private void setOpc(ByteString value) {
      value.getClass();
  opc_ = value;
    }
  public ByteString getRotation() {
    return rotation_;
  }
  /**
   * <code>bytes opc = 2;</code>
   */
  private void clearOpc() {

    opc_ = getDefaultInstance().getOpc();
  }
  /**
   * <code>bytes rotation = 3;</code>
   */
  private void setRotation(ByteString value) {
      value.getClass();
  rotation_ = value;
    }
  public ByteString getXoring() {
    return xoring_;
  }
  /**
   * <code>bytes rotation = 3;</code>
   */
  private void clearRotation() {

    rotation_ = getDefaultInstance().getRotation();
  }
  /**
   * <code>bytes xoring = 4;</code>
   */
  private void setXoring(ByteString value) {
      value.getClass();
  xoring_ = value;
    }
  @Override
  public long getSqnDelta() {
    return sqnDelta_;
  }
  /**
   * <code>bytes xoring = 4;</code>
   */
  private void clearXoring() {

    xoring_ = getDefaultInstance().getXoring();
  }
  /**
   * <code>int64 sqn_delta = 6;</code>
   */
  private void setSqnDelta(long value) {

    sqnDelta_ = value;
  }
  /**
   * <code>int64 sqn_delta = 6;</code>
   */
  private void clearSqnDelta() {

    sqnDelta_ = 0L;
  }

  @Override
  public long getSqnAgeLimit() {
    return sqnAgeLimit_;
  }
  /**
   * <code>int64 sqn_age_limit = 7;</code>
   */
  private void setSqnAgeLimit(long value) {

    sqnAgeLimit_ = value;
  }
  /**
   * <code>int64 sqn_age_limit = 7;</code>
   */
  private void clearSqnAgeLimit() {

    sqnAgeLimit_ = 0L;
  }

  public static AkaParam parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static AkaParam parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AkaParam parseFrom(ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static AkaParam parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AkaParam parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static AkaParam parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static AkaParam parseFrom(InputStream input) throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static AkaParam parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AkaParam parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static AkaParam parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static AkaParam parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static AkaParam parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }

  public static Builder newBuilder(AkaParam prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static AkaParam getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Parser<AkaParam> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  private static final AkaParam DEFAULT_INSTANCE;

  static {
    DEFAULT_INSTANCE = new AkaParam();
    GeneratedMessageLite.registerDefaultInstance(AkaParam.class, DEFAULT_INSTANCE);
  }

  /**
   * Protobuf type {@code AkaParam}
   */

  public static final class Builder extends
      GeneratedMessageLite.Builder<
          AkaParam, Builder> implements
      // @@protoc_insertion_point(builder_implements:AkaParam)
      AkaParamOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }

    /**
     * <code>.SecretData key = 1;</code>
     */
    @Override
    public boolean hasKey() {
      return instance.hasKey();
    }

    @Override
    public boolean getCheckResync() {
      return instance.getCheckResync();
    }

    @Override
    public SecretData getKey() {
      return instance.getKey();
    }

    /**
     * <code>bool check_resync = 5;</code>
     */
    public Builder clearCheckResync() {
      copyOnWrite();
      instance.clearCheckResync();
      return this;
    }

    /**
     * <code>.SecretData key = 1;</code>
     */
    public Builder setKey(io.vsim.profile.SecretData value) {
      copyOnWrite();
      instance.setKey(value);
      return this;
    }
    /**
     * <code>.SecretData key = 1;</code>
     */
    public Builder setKey(io.vsim.profile.SecretData.Builder builderForValue) {
      copyOnWrite();
      instance.setKey(builderForValue.build());
      return this;
    }
    public Builder mergeKey(io.vsim.profile.SecretData value) {
      copyOnWrite();
      instance.mergeKey(value);
      return this;
    }
    public Builder clearKey() {
      copyOnWrite();
      instance.clearKey();
      return this;
    }
    public ByteString getOpc() {
      return instance.getOpc();
    }

    @Override
    public long getSqnDelta() {
      return instance.getSqnDelta();
    }

    @Override
    public long getSqnAgeLimit() {
      return instance.getSqnAgeLimit();
    }

    /**
     * <code>bytes opc = 2;</code>
     */
    public Builder setOpc(ByteString value) {
      copyOnWrite();
      instance.setOpc(value);
      return this;
    }
    /**
     * <code>bytes opc = 2;</code>
     */
    public Builder clearOpc() {
      copyOnWrite();
      instance.clearOpc();
      return this;
    }

    public ByteString getRotation() {
      return instance.getRotation();
    }

    @Override
    public ByteString getXoring() {
      return instance.getXoring();
    }
    /**
     * <code>bytes rotation = 3;</code>
     */
    public Builder setRotation(ByteString value) {
      copyOnWrite();
      instance.setRotation(value);
      return this;
    }
    /**
     * <code>bytes rotation = 3;</code>
     */
    public Builder clearRotation() {
      copyOnWrite();
      instance.clearRotation();
      return this;
    }
    /**
     * <code>bytes xoring = 4;</code>
     */
    public Builder setXoring(ByteString value) {
      copyOnWrite();
      instance.setXoring(value);
      return this;
    }
    /**
     * <code>bytes xoring = 4;</code>
     */
    public Builder clearXoring() {
      copyOnWrite();
      instance.clearXoring();
      return this;
    }
    /**
     * <code>bool check_resync = 5;</code>
     */
    public Builder setCheckResync(boolean value) {
      copyOnWrite();
      instance.setCheckResync(value);
      return this;
    }

    /**
     * <code>int64 sqn_delta = 6;</code>
     */
    public Builder setSqnDelta(long value) {
      copyOnWrite();
      instance.setSqnDelta(value);
      return this;
    }
    /**
     * <code>int64 sqn_delta = 6;</code>
     */
    public Builder clearSqnDelta() {
      copyOnWrite();
      instance.clearSqnDelta();
      return this;
    }

    /**
     * <code>int64 sqn_age_limit = 7;</code>
     */
    public Builder setSqnAgeLimit(long value) {
      copyOnWrite();
      instance.setSqnAgeLimit(value);
      return this;
    }
    /**
     * <code>int64 sqn_age_limit = 7;</code>
     */
    public Builder clearSqnAgeLimit() {
      copyOnWrite();
      instance.clearSqnAgeLimit();
      return this;
    }
    // @@protoc_insertion_point(builder_scope:AkaParam)
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new AkaParam();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[]{
            "key_",
            "opc_",
            "rotation_",
            "xoring_",
            "checkResync_",
            "sqnDelta_",
            "sqnAgeLimit_",
        };
          String info =
              "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\t\u0002\n\u0003\n" +
                      "\u0004\n\u0005\u0007\u0006\u0002\u0007\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<AkaParam> parser = PARSER;
        if (parser == null) {
          synchronized (AkaParam.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<AkaParam>(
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

  // @@protoc_insertion_point(class_scope:AkaParam)
  private static volatile com.google.protobuf.Parser<AkaParam> PARSER;
}
