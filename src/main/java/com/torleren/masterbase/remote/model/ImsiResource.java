/*
 * Holds one set of SIM identity and network values as Gson reads them from JSON, with each field
 * bound to its JSON key by @SerializedName and exposed through a plain getter and setter pair.
 * Nothing here checks or converts values. When a key is absent, its string or list stays null and
 * the two ints stay 0, since the implicit no-argument constructor sets no defaults.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImsiResource {

    @SerializedName("acc")
    private String mAcc;

    @SerializedName("apn")
    private String mApn;

    /**
     * The three List fields hold whatever list object Gson or a setter supplied, and the getters
     * return that same reference, so changes made through a returned list show up in this
     * resource.
     */
    @SerializedName("ehplmns")
    private List<String> mEhplmns;

    /**
     * Left at 0 when the key is missing, and no range is checked here, so any int the JSON carries
     * is kept.
     */
    @SerializedName("encryptionMode")
    private int mEncryptionMode;

    @SerializedName("fplmns")
    private List<String> mFplmns;

    @SerializedName("hplmn")
    private String mHplmn;

    @SerializedName("iccid")
    private String mIccid;

    @SerializedName("imsi")
    private String mImsi;

    /**
     * Kept as the raw string from JSON; this class does not decode it, check its length or format
     * it.
     */
    @SerializedName("ki")
    private String mKi;

    @SerializedName("opc")
    private String mOpc;

    @SerializedName("oplmns")
    private List<String> mOplmns;

    /**
     * Like mEncryptionMode, this is a plain int with no mapping to named values in this class.
     */
    @SerializedName("rat")
    private int mRat;

    @SerializedName("rplmn")
    private String mRplmn;

    @SerializedName("simtype")
    private String mSimtype;

    @SerializedName("spn")
    private String mSpn;

    public String getAcc() {
        return mAcc;
    }

    public String getApn() {
        return mApn;
    }

    public List<String> getEhplmns() {
        return mEhplmns;
    }

    public int getEncryptionMode() {
        return mEncryptionMode;
    }

    public List<String> getFplmns() {
        return mFplmns;
    }

    public String getHplmn() {
        return mHplmn;
    }

    public String getIccid() {
        return mIccid;
    }

    public String getImsi() {
        return mImsi;
    }

    public String getKi() {
        return mKi;
    }

    public String getOpc() {
        return mOpc;
    }

    public List<String> getOplmns() {
        return mOplmns;
    }

    public int getRat() {
        return mRat;
    }

    public String getRplmn() {
        return mRplmn;
    }

    public String getSimtype() {
        return mSimtype;
    }

    public String getSpn() {
        return mSpn;
    }

    public void setAcc(String acc) {
        this.mAcc = acc;
    }

    public void setApn(String apn) {
        this.mApn = apn;
    }

    public void setEhplmns(List<String> ehplmns) {
        this.mEhplmns = ehplmns;
    }

    public void setEncryptionMode(int encryptionMode) {
        this.mEncryptionMode = encryptionMode;
    }

    public void setFplmns(List<String> fplmns) {
        this.mFplmns = fplmns;
    }

    public void setHplmn(String hplmn) {
        this.mHplmn = hplmn;
    }

    public void setIccid(String iccid) {
        this.mIccid = iccid;
    }

    public void setImsi(String imsi) {
        this.mImsi = imsi;
    }

    public void setKi(String ki) {
        this.mKi = ki;
    }

    public void setOpc(String opc) {
        this.mOpc = opc;
    }

    public void setOplmns(List<String> oplmns) {
        this.mOplmns = oplmns;
    }

    public void setRat(int rat) {
        this.mRat = rat;
    }

    public void setRplmn(String rplmn) {
        this.mRplmn = rplmn;
    }

    public void setSimtype(String simtype) {
        this.mSimtype = simtype;
    }

    public void setSpn(String spn) {
        this.mSpn = spn;
    }

}
