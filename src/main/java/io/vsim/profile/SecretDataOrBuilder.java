package io.vsim.profile;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link SecretData} message and its builder.
 */
public interface SecretDataOrBuilder extends
    MessageLiteOrBuilder {


}
