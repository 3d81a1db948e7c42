package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.types.BerInteger;

/**
 * INTEGER type of the record messages; encoded like any BerInteger.
 */
public class Int16 extends BerInteger {

    private static final long serialVersionUID = 1L;

    public Int16() {
    }

    /**
     * No range is checked. Any long is stored and encoded in the fewest octets: 70000 gives 02 03
     * 01 11 70.
     */
    public Int16(long value) {
        super(value);
    }
}
