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

public final class AraParam extends
        GeneratedMessageLite<AraParam,
                AraParam.Builder> implements
        AraParamOrBuilder {
    private AraParam() {
        signature_ = ByteString.EMPTY;
        packageName_ = "";
        permission_ = ByteString.EMPTY;
    }

    private static final AraParam DEFAULT_INSTANCE;
    private static volatile Parser<AraParam> PARSER;

    static {
        DEFAULT_INSTANCE = new AraParam();
        GeneratedMessageLite.registerDefaultInstance(
                AraParam.class, DEFAULT_INSTANCE);
    }

    public static final int SIGNATURE_FIELD_NUMBER = 1;
    private ByteString signature_;

    public static final int PACKAGE_NAME_FIELD_NUMBER = 2;
    private String packageName_;

    public static final int PERMISSION_FIELD_NUMBER = 3;
    private ByteString permission_;

    public static AraParam getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AraParam> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(AraParam prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static AraParam parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AraParam parseFrom(ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AraParam parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AraParam parseFrom(ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AraParam parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AraParam parseFrom(byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AraParam parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AraParam parseFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AraParam parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static AraParam parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AraParam parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AraParam parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    @Override
    public final ByteString getSignature() {
        return signature_;
    }

    private void clearSignature() {

        signature_ = getDefaultInstance().getSignature();
    }

    private void setSignature(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        signature_ = value;
    }


    @Override
    public final String getPackageName() {
        return packageName_;
    }

    @Override
    public final ByteString
    getPackageNameBytes() {
        return ByteString.copyFromUtf8(packageName_);
    }

    private void clearPackageName() {

        packageName_ = getDefaultInstance().getPackageName();
    }

    private void setPackageName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        packageName_ = value;
    }

    private void setPackageNameBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        AbstractMessageLite.checkByteStringIsUtf8(value);
        packageName_ = value.toStringUtf8();
    }


    @Override
    public final ByteString getPermission() {
        return permission_;
    }

    private void clearPermission() {

        permission_ = getDefaultInstance().getPermission();
    }

    private void setPermission(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }

        permission_ = value;
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AraParam();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "signature_",
                        "packageName_",
                        "permission_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\n\u0002\u0208" +
                                "\u0003\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<AraParam> parser = PARSER;
                if (parser == null) {
                    synchronized (AraParam.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<AraParam>(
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

    /**
     * Protobuf type {@code io.vsim.profile.AraParam}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AraParam, Builder> implements
            AraParamOrBuilder {
        // Construct using io.vsim.profile.AraParam.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder(byte unused) {
            this();
        }


        @Override
        public final ByteString getSignature() {
            return instance.getSignature();
        }

        public final Builder setSignature(ByteString value) {
            copyOnWrite();
            instance.setSignature(value);
            return this;
        }

        public final Builder clearSignature() {
            copyOnWrite();
            instance.clearSignature();
            return this;
        }


        @Override
        public final String getPackageName() {
            return instance.getPackageName();
        }

        @Override
        public final ByteString
        getPackageNameBytes() {
            return instance.getPackageNameBytes();
        }

        public final Builder setPackageName(
                String value) {
            copyOnWrite();
            instance.setPackageName(value);
            return this;
        }

        public final Builder setPackageNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setPackageNameBytes(value);
            return this;
        }

        public final Builder clearPackageName() {
            copyOnWrite();
            instance.clearPackageName();
            return this;
        }


        @Override
        public final ByteString getPermission() {
            return instance.getPermission();
        }

        public final Builder setPermission(ByteString value) {
            copyOnWrite();
            instance.setPermission(value);
            return this;
        }

        public final Builder clearPermission() {
            copyOnWrite();
            instance.clearPermission();
            return this;
        }
    }
}
