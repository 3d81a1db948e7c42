package io.vsim.profile;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link NaaProfile} message and its builder.
 */
public interface NaaProfileOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * The getters return default instances when unset, so check hasAkaParam or hasCdmaParam first.
   */
  boolean hasAkaParam();
  io.vsim.profile.AkaParam getAkaParam();
  boolean hasCdmaParam();
  io.vsim.profile.CdmaParam getCdmaParam();
}
