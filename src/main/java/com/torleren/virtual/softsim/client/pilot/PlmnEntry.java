/*
 * Value type for one PLMN row, holding its ID, MCC and Base64 profile; create returns the
 * PlmnProfile implementation.
 */
package com.torleren.virtual.softsim.client.pilot;

public abstract class PlmnEntry {
    public static PlmnEntry create(int id, String mcc, String profile) {
        return new PlmnProfile(id, mcc, profile);
    }
    public abstract int getPlmnId();
    public abstract String getMcc();
    public abstract String getProfile();
}
