package io.vsim.profile;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by a {@link AraParam} message and its builder.
 */
public interface AraParamOrBuilder extends
    MessageLiteOrBuilder {

  ByteString getSignature();
  String getPackageName();
  /**
   * The UTF-8 bytes of the same value getPackageName returns.
   */
  ByteString getPackageNameBytes();
  ByteString getPermission();
}
