package io.vsim.profile;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link CardProfile} message and its builder.
 */
public interface CardProfileOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * Each getter returns a default instance when its part is unset; only the matching has method
   * tells them apart.
   */
  boolean hasUiccProfile();
  UiccProfile getUiccProfile();
  boolean hasNaaProfile();
  NaaProfile getNaaProfile();
  boolean hasUsimProfile();
  UsimProfile getUsimProfile();
  boolean hasCsimProfile();
  CsimProfile getCsimProfile();
  boolean hasAraProfile();
  AraProfile getAraProfile();
}
