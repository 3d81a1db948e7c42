package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.types.BerInteger;

/**
 * INTEGER type of the record messages; encoded like any BerInteger.
 */
public class Int64 extends BerInteger {

    private static final long serialVersionUID = 1L;

    public Int64() {
    }

    /**
     * No range is checked. Any long is stored and encoded in the fewest octets BerInteger needs.
     */
    public Int64(long value) {
        super(value);
    }
}
