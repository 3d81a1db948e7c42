/*
 * Abstract BER-codable, serializable base whose only member sets its tag to context-specific,
 * constructed, number 42 (0x2A).
 */
package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerTag;

import java.io.Serializable;

import codec.BerCodable;

public abstract class BipServerTaskResp implements BerCodable, Serializable {

  private static final long serialVersionUID = 1L;
  public static final BerTag tag = new BerTag(128, 32, 0x2A);

}
