package io.vsim.profile;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link PlmnRat} message and its builder.
 */
public interface PlmnRatOrBuilder extends
    MessageLiteOrBuilder {


}
