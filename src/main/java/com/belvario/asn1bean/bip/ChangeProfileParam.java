/*
 * Abstract BER-codable, serializable base whose single member is its tag, a constructed universal
 * SET (17).
 */
package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.BerTag;

import java.io.Serializable;

import codec.BerCodable;

public abstract class ChangeProfileParam implements BerCodable, Serializable {

  private static final long serialVersionUID = 1L;
  public static final BerTag tag = new BerTag(0, 32, 17);
}
