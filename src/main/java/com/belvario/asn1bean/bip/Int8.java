package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.types.BerInteger;

/**
 * INTEGER type of the record messages; encoded like any BerInteger.
 */
public class Int8 extends BerInteger {

    private static final long serialVersionUID = 1L;

    public Int8() {
    }

    /**
     * No range is checked. 300 is accepted and encodes in two content octets: 02 02 01 2c.
     */
    public Int8(long value) {
        super(value);
    }
}
