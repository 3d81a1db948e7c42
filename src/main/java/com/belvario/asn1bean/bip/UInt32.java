package com.belvario.asn1bean.bip;

import com.beanit.asn1bean.ber.types.BerInteger;

/**
 * INTEGER type of the record messages; encoded like any BerInteger.
 */
public class UInt32 extends BerInteger {

    private static final long serialVersionUID = 1L;

    public UInt32() {
    }

    /**
     * No range is checked here; any long is kept.
     */
    public UInt32(long value) {
        super(value);
    }
}
