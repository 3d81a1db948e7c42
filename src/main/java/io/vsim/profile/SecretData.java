package io.vsim.profile;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SecretData extends
        GeneratedMessageLite<SecretData, SecretData.Builder> implements
        SecretDataOrBuilder {
  private SecretData() {
    data_ = com.google.protobuf.ByteString.EMPTY;
  }
  /**
   * Protobuf enum {@code SecretData.DataType}
   */
  public enum DataType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * Protobuf enum value {@code REFERENCE = 0 [deprecated = true];}
     */
    @java.lang.Deprecated REFERENCE(0),
    /**
     * Protobuf enum value {@code ENCRYPTED = 1;}
     */
    ENCRYPTED(1),
    /**
     * Protobuf enum value {@code RKB_ENCRYPTION = 3;}
     */
    RKB_ENCRYPTION(3),
    UNRECOGNIZED(-1),
    ;

    /**
     * Protobuf enum value {@code REFERENCE = 0 [deprecated = true];}
     */
    public static final int REFERENCE_VALUE = 0;
    /**
     * Protobuf enum value {@code ENCRYPTED = 1;}
     */
    public static final int ENCRYPTED_VALUE = 1;
    /**
     * Protobuf enum value {@code RKB_ENCRYPTION = 3;}
     */
    public static final int RKB_ENCRYPTION_VALUE = 3;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static DataType valueOf(int value) {
      return forNumber(value);
    }

    public static DataType forNumber(int value) {
      switch (value) {
        case 0: return REFERENCE;
        case 1: return ENCRYPTED;
        case 3: return RKB_ENCRYPTION;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DataType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        DataType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<DataType>() {
            public DataType findValueByNumber(int number) {
              return DataType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return DataTypeVerifier.INSTANCE;
    }

    public static final class DataTypeVerifier implements 
         Internal.EnumVerifier { 
            static final Internal.EnumVerifier           INSTANCE = new DataTypeVerifier();
            private DataTypeVerifier() {}
            public boolean isInRange(int number) {
              return DataType.forNumber(number) != null;
            }
          };

    private final int value;

    private DataType(int value) {
      this.value = value;
    }
  }
  public static final int TYPE_FIELD_NUMBER = 1;
  private int type_;
  /**
   * <code>.SecretData.DataType type = 1;</code>
   */
  public final int getTypeValue() {
    return type_;
  }
  /**
   * <code>.SecretData.DataType type = 1;</code>
   */
  public final DataType getType() {
    DataType result = DataType.forNumber(type_);
    return result == null ? DataType.UNRECOGNIZED : result;
  }
  /**
   * <code>.SecretData.DataType type = 1;</code>
   */
  private void setTypeValue(int value) {
    this.type_ = value;
  }
  /**
   * <code>.SecretData.DataType type = 1;</code>
   */
  private void setType(DataType value) {
    this.type_ = value.getNumber();
    
  }
  /**
   * <code>.SecretData.DataType type = 1;</code>
   */
  private void clearType() {
    
    type_ = 0;
  }

  public static final int DATA_FIELD_NUMBER = 2;
  private com.google.protobuf.ByteString data_;
  /**
   * <code>optional bytes data = 2;</code>
   */
  public final com.google.protobuf.ByteString getData() {
    return data_;
  }
  /**
   * <code>optional bytes data = 2;</code>
   */
  private void setData(com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    data_ = value;
  }
  /**
   * <code>optional bytes data = 2;</code>
   */
  private void clearData() {
    
    data_ = getDefaultInstance().getData();
  }

  public static SecretData parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static SecretData parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static SecretData parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static SecretData parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static SecretData parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static SecretData parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static SecretData parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static SecretData parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static SecretData parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static SecretData parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static SecretData parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static SecretData parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(SecretData prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static com.google.protobuf.Parser<SecretData> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  @java.lang.Override
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new SecretData();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
        Object[] objects = new Object[] {
          "type_",
          "data_",
        };
        String info =
            "\0\u0002\0\0\u0001\u0002\u0002\0\0\0\u0001\f\u0002\n";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<SecretData> parser = PARSER;
        if (parser == null) {
          synchronized (SecretData.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new DefaultInstanceBasedParser<SecretData>(DEFAULT_INSTANCE);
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


  private static final SecretData DEFAULT_INSTANCE;
  static {
    SecretData defaultInstance = new SecretData();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      SecretData.class, defaultInstance);
  }

  public static SecretData getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<SecretData> PARSER;

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        SecretData, Builder> implements
      SecretDataOrBuilder {
    // Construct using SecretData.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>.SecretData.DataType type = 1;</code>
     */
    public final int getTypeValue() {
      return instance.getTypeValue();
    }
    /**
     * <code>.SecretData.DataType type = 1;</code>
     */
    public final Builder setTypeValue(int value) {
      copyOnWrite();
      instance.setTypeValue(value);
      return this;
    }
    /**
     * <code>.SecretData.DataType type = 1;</code>
     */
    public final DataType getType() {
      return instance.getType();
    }
    /**
     * <code>.SecretData.DataType type = 1;</code>
     */
    public final Builder setType(DataType value) {
      copyOnWrite();
      instance.setType(value);
      return this;
    }
    /**
     * <code>.SecretData.DataType type = 1;</code>
     */
    public final Builder clearType() {
      copyOnWrite();
      instance.clearType();
      return this;
    }

    /**
     * <code>optional bytes data = 2;</code>
     */
    public final com.google.protobuf.ByteString getData() {
      return instance.getData();
    }
    /**
     * <code>optional bytes data = 2;</code>
     */
    public final Builder setData(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setData(value);
      return this;
    }
    /**
     * <code>optional bytes data = 2;</code>
     */
    public final Builder clearData() {
      copyOnWrite();
      instance.clearData();
      return this;
    }
  }

}
