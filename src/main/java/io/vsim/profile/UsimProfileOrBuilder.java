/*
 * Read-only accessors shared by a USIM profile message and its builder. Each string field has a
 * ByteString variant. Each repeated field can be read as a whole list, by index, or by count, and
 * the index runs from zero to one below that count.
 */
package io.vsim.profile;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface UsimProfileOrBuilder extends
    MessageLiteOrBuilder {

  ByteString getAcc();

  List<String>
      getFplmnList();
  int getFplmnCount();
  String getFplmn(int index);
  ByteString
      getFplmnBytes(int index);

  String getImsi();
  ByteString
      getImsiBytes();

  List<PlmnRat>
      getUplmnList();
  PlmnRat getUplmn(int index);
  int getUplmnCount();

  int getRplmnRat();

  List<PlmnRat>
      getOplmnList();
  PlmnRat getOplmn(int index);
  int getOplmnCount();

  List<PlmnRat>
      getHplmnList();
  PlmnRat getHplmn(int index);
  int getHplmnCount();

  String getMsisdn();
  ByteString
      getMsisdnBytes();

  int getMncLen();

  String getSmsp();
  ByteString
      getSmspBytes();

  String getSpn();
  ByteString
      getSpnBytes();

  String getRplmn();
  ByteString
      getRplmnBytes();
}
