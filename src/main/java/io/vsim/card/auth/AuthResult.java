package io.vsim.card.auth;

import io.vsim.card.util.OctetString;

/**
 * The result object returned by an authenticator.
 */
public abstract class AuthResult {
    /**
     * Implementations may return empty values for fields a given algorithm does not produce.
     */
    public abstract OctetString getRes();

    public abstract OctetString getCk();

    public abstract OctetString getIk();

    public abstract OctetString getKc();

    public abstract OctetString getAuts();
}
