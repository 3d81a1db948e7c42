package io.vsim.profile;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link CdmaParam} message and its builder.
 */
public interface CdmaParamOrBuilder extends
    MessageLiteOrBuilder {


}
