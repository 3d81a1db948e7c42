package io.vsim.profile;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read view shared by a {@link AraProfile} message and its builder.
 */
public interface AraProfileOrBuilder extends
    MessageLiteOrBuilder {

  List<AraParam> getParamList();
  int getParamCount();
  /**
   * index must be below getParamCount; getParamList holds the same entries.
   */
  AraParam getParam(int index);
}
