package io.vsim.profile;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link UiccProfile} message and its builder.
 */
public interface UiccProfileOrBuilder extends
    MessageLiteOrBuilder {


}
