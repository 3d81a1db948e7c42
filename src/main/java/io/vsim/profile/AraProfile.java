package io.vsim.profile;

import com.google.protobuf.AbstractMessageLite;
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
import java.util.Collections;
import java.util.List;

public final class AraProfile extends
        GeneratedMessageLite<AraProfile,
                AraProfile.Builder> implements
        AraProfileOrBuilder {
    public static final int PARAM_FIELD_NUMBER = 1;
    private static final AraProfile DEFAULT_INSTANCE;

    private AraProfile() {
        param_ = emptyProtobufList();
    }

    static {
        DEFAULT_INSTANCE = new AraProfile();
        GeneratedMessageLite.registerDefaultInstance(
                AraProfile.class, DEFAULT_INSTANCE);
    }

    private Internal.ProtobufList<AraParam> param_;
    private static volatile Parser<AraProfile> PARSER;

    /**
     * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
     */
    @Override
    public final List<AraParam> getParamList() {
        return param_;
    }

    /**
     * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
     */
    public final AraParamOrBuilder getParamOrBuilder(
            int index) {
        return param_.get(index);
    }

    /**
     * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
     */
    public final List<? extends AraParamOrBuilder>
    getParamOrBuilderList() {
        return param_;
    }

    /**
     * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
     */
    @Override
    public final int getParamCount() {
        return param_.size();
    }

    /**
     * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
     */
    @Override
    public final AraParam getParam(int index) {
        return param_.get(index);
    }

    private void ensureParamIsMutable() {
        Internal.ProtobufList<AraParam> tmp = param_;
        if (!tmp.isModifiable()) {
            param_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    private void setParam(
            int index, AraParam value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureParamIsMutable();
        param_.set(index, value);
    }

    private void addParam(AraParam value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureParamIsMutable();
        param_.add(value);
    }

    private void addParam(
            int index, AraParam value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureParamIsMutable();
        param_.add(index, value);
    }

    private void addAllParam(
            Iterable<? extends AraParam> values) {
        ensureParamIsMutable();
        AbstractMessageLite.addAll(
                values, param_);
    }

    private void clearParam() {
        param_ = emptyProtobufList();
    }

    private void removeParam(int index) {
        ensureParamIsMutable();
        param_.remove(index);
    }

    public static AraProfile getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AraProfile> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(AraProfile prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static AraProfile parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AraProfile parseFrom(ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AraProfile parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AraProfile parseFrom(ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AraProfile parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static AraProfile parseFrom(byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static AraProfile parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AraProfile parseFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AraProfile parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static AraProfile parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static AraProfile parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static AraProfile parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    @Override
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new AraProfile();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "param_",
                        AraParam.class,
                };
                String info =
                        "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<AraProfile> parser = PARSER;
                if (parser == null) {
                    synchronized (AraProfile.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<AraProfile>(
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
     * Protobuf type {@code io.vsim.profile.AraProfile}
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    AraProfile, Builder> implements
            AraProfileOrBuilder {
        // Construct using io.vsim.profile.AraProfile.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder(byte unused) {
            this();
        }


        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        @Override
        public final List<AraParam> getParamList() {
            return Collections.unmodifiableList(
                    instance.getParamList());
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        @Override
        public final int getParamCount() {
            return instance.getParamCount();
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        @Override
        public final AraParam getParam(int index) {
            return instance.getParam(index);
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder setParam(
                int index, AraParam value) {
            copyOnWrite();
            instance.setParam(index, value);
            return this;
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder setParam(
                int index, AraParam.Builder builderForValue) {
            copyOnWrite();
            instance.setParam(index,
                    builderForValue.build());
            return this;
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder addParam(AraParam value) {
            copyOnWrite();
            instance.addParam(value);
            return this;
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder addParam(
                int index, AraParam value) {
            copyOnWrite();
            instance.addParam(index, value);
            return this;
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder addParam(
                AraParam.Builder builderForValue) {
            copyOnWrite();
            instance.addParam(builderForValue.build());
            return this;
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder addParam(
                int index, AraParam.Builder builderForValue) {
            copyOnWrite();
            instance.addParam(index,
                    builderForValue.build());
            return this;
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder addAllParam(
                Iterable<? extends AraParam> values) {
            copyOnWrite();
            instance.addAllParam(values);
            return this;
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder clearParam() {
            copyOnWrite();
            instance.clearParam();
            return this;
        }

        /**
         * <code>repeated .io.vsim.profile.AraParam param = 1;</code>
         */
        public final Builder removeParam(int index) {
            copyOnWrite();
            instance.removeParam(index);
            return this;
        }
    }
}
