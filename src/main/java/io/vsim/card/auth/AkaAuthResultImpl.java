/*
 * Immutable value holding the five outputs of an authentication run (RES, CK, IK, Kc, AUTS) as
 * OctetStrings. The constructor rejects a null for any of them, so every getter returns non-null,
 * and equals, hashCode and toString can dereference the fields without checks.
 */
package io.vsim.card.auth;

import io.vsim.card.util.OctetString;

/**
 * The AKA result object returned by an authenticator.
 */
public final class AkaAuthResultImpl extends AuthResult {
    private final OctetString res;
    private final OctetString ck;
    private final OctetString ik;
    private final OctetString kc;
    private final OctetString auts;

    /**
     * Fields are checked in declaration order, so when several are null the message names the
     * first: a null ck and a null kc report "Null ck".
     */
    public AkaAuthResultImpl(OctetString res, OctetString ck, OctetString ik, OctetString kc, OctetString auts) {
        if (res == null) {
            throw new NullPointerException("Null res");
        }
        this.res = res;
        if (ck == null) {
            throw new NullPointerException("Null ck");
        }
        this.ck = ck;
        if (ik == null) {
            throw new NullPointerException("Null ik");
        }
        this.ik = ik;
        if (kc == null) {
            throw new NullPointerException("Null kc");
        }
        this.kc = kc;
        if (auts == null) {
            throw new NullPointerException("Null auts");
        }
        this.auts = auts;
    }

    @Override
    public final OctetString getRes() {
        return res;
    }

    @Override
    public final OctetString getCk() {
        return ck;
    }

    @Override
    public final OctetString getIk() {
        return ik;
    }

    @Override
    public final OctetString getKc() {
        return kc;
    }

    @Override
    public final OctetString getAuts() {
        return auts;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any AuthResult, not only this class, so another implementation holding equal
        // values compares equal from this side.
        if (o instanceof AuthResult) {
            AuthResult that = (AuthResult) o;
            return (this.res.equals(that.getRes()))
                    && (this.ck.equals(that.getCk()))
                    && (this.ik.equals(that.getIk()))
                    && (this.kc.equals(that.getKc()))
                    && (this.auts.equals(that.getAuts()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the five field hashes in declaration order by multiplying by 1000003 and then
        // XORing in the next hash, so equal values placed in different fields give different
        // hashes.
        int h = 1;
        h *= 1000003;
        h ^= res.hashCode();
        h *= 1000003;
        h ^= ck.hashCode();
        h *= 1000003;
        h ^= ik.hashCode();
        h *= 1000003;
        h ^= kc.hashCode();
        h *= 1000003;
        h ^= auts.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "AkaAuthResult{"
                + "res=" + res + ", "
                + "ck=" + ck + ", "
                + "ik=" + ik + ", "
                + "kc=" + kc + ", "
                + "auts=" + auts
                + "}";
    }
}
