/*
 * Holds one pilot entry, a Base64 profile string and its APN list, and renders it as a single
 * VALUES tuple for the batched insert script built by PilotProfileManager.
 */
package com.torleren.virtual.softsim.client.pilot;

import app.sim.util.ApnInfoUtil2;

import com.torleren.virtual.softsim.client.profile.ApnInfo;

import java.util.ArrayList;

public class PilotProfile {

    private String mProfile;

    private ArrayList<ApnInfo> mApns;

    public PilotProfile(String profile, ArrayList<ApnInfo> apns) {
        mProfile = profile;
        mApns = apns;
    }

    public ArrayList<ApnInfo> getApns() {
        return mApns;
    }

    public String getProfile() {
        return mProfile;
    }

    /**
     * For example, the profile ab'c becomes ( 'ab''c', '…'). A null field formats as the quoted
     * text 'null'.
     */
    public String toSql() {
        return String.format("( '%s', '%s')", escapeSql(mProfile),
                escapeSql(ApnInfoUtil2.joinApnInfos(mApns)));
    }

    // Doubles single quotes so a value stays inside its SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
