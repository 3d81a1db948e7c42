/*
 * Immutable PlmnEntry implementation. The constructor rejects a null MCC or profile with
 * NullPointerException. equals compares all three fields against any PlmnEntry, not only
 * PlmnProfile, and hashCode mixes the same three fields, so equal entries hash alike. toString
 * prints every field, including the full profile text.
 */
package com.torleren.virtual.softsim.client.pilot;

public final class PlmnProfile extends PlmnEntry {

    public final int plmnId;

    public final String mcc;

    public final String profile;

    public PlmnProfile(int plmnId, String mcc, String profile) {
        this.plmnId = plmnId;
        if (mcc == null) {
            throw new NullPointerException("Null mcc");
        } else {
            this.mcc = mcc;
            if (profile == null) {
                throw new NullPointerException("Null profile");
            } else {
                this.profile = profile;
            }
        }
    }

    @Override
    public int getPlmnId() {
        return this.plmnId;
    }

    @Override
    public String getMcc() {
        return this.mcc;
    }

    @Override
    public String getProfile() {
        return this.profile;
    }

    @Override
    public boolean equals(Object object) {
        boolean flag = true;
        if (object == this) {
            return true;
        } else if (!(object instanceof PlmnEntry)) {
            return false;
        } else {
            PlmnEntry plmnProfile = (PlmnEntry) object;
            // Reads the other object through PlmnEntry getters, so an equal entry of another
            // PlmnEntry subclass also compares equal.
            if (this.plmnId != plmnProfile.getPlmnId() || !this.mcc.equals(plmnProfile.getMcc()) || !this.profile.equals(plmnProfile.getProfile())) {
                flag = false;
            }

            return flag;
        }
    }

    @Override
    public int hashCode() {
        int i = this.plmnId;
        int j = this.mcc.hashCode();
        int k = this.profile.hashCode();
        // Each step XORs in the next field's hash and multiplies by 1000003. Int multiplication
        // wraps on overflow, which only scatters the bits further.
        return ((i ^ 0xf4243) * 1000003 ^ j) * 1000003 ^ k;
    }

    @Override
    public String toString() {
        return "PlmnProfile{" + "id=" + this.plmnId + ", mcc=" + this.mcc + ", profile=" + this.profile + "}";
    }
}
