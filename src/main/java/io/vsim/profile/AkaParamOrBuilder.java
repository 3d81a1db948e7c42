package io.vsim.profile;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link AkaParam} message and its builder.
 */
public interface AkaParamOrBuilder extends
    MessageLiteOrBuilder {

  boolean getCheckResync();
  long getSqnDelta();
  long getSqnAgeLimit();
  /**
   * getKey returns the default instance when unset; check hasKey to tell.
   */
  boolean hasKey();
  SecretData getKey();
  ByteString getXoring();
}
