/*
 * Serializable data holder for one profile package, with no behaviour of its own. Each field is
 * written by a plain setter and read back by a plain getter, with no validation, conversion or
 * copying. No field depends on another, so any subset can be set in any order. Unset object fields
 * stay null and unset int fields stay 0. No serialVersionUID is declared, so the default one is
 * computed from the class shape, and adding, removing or retyping a field changes the identity of
 * its serialized form.
 */
package io.vsim.profile.bean;

import java.io.Serializable;
import java.util.List;

public class BoundProfilePackage implements Serializable{

    private String acc;

    /**
     * Encryption Mode
     */
    private int encryptionMode;

    /**
     * Stored by reference: setFplmns keeps the caller's list and getFplmns hands back that same
     * object, so edits made through either side change this bean. The list itself must be
     * serializable for the bean to serialize, and the same holds for hplmns and oplmns.
     */
    private List<String> fplmns;

    /**
     * The home public land mobile network list
     */
    private List<String> hplmns;

    private List<String> oplmns;
    
    /**
     * The package name
     */
    private String packageName;

    private String simType;

    /**
     * The sim card support rat
     */
    private int rat;

    /**
     * The rotation type
     */
    private String rotation;

    /**
     * Service Provider Name
     */
    private String spn;

    private String xoring;

    /**
     * The last registered PLMN
     */
    private String rplmn;

    /**
     * SMS Parameters
     */
    private String smsp;

    /**
     * The package signature
     */
    private String signature;

    /**
     * The authentication key
     */
    private String ki;

    private String opc;

    /**
     * The user's mobile number
     */
    private String msisdn;

    /**
     * The serialNumber of user's sim card
     */
    private String iccid;

    private String imsi;

    public String getAcc() {
        return this.acc;
    }

    /**
     * Returns 0 if setEncryptionMode was never called, which is the int default and reads the same
     * as an explicit 0.
     */
    public int getEncryptionMode() {
        return this.encryptionMode;
    }

    public List<String> getFplmns() {
        return this.fplmns;
    }

    public List<String> getHplmns() {
        return this.hplmns;
    }

    public String getIccid() {
        return this.iccid;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getKi() {
        return this.ki;
    }

    public String getMsisdn() {
        return this.msisdn;
    }

    public String getOpc() {
        return this.opc;
    }

    public List<String> getOplmns() {
        return this.oplmns;
    }

    public String getPackageName() {
        return this.packageName;
    }

    /**
     * Returns 0 when setRat was never called, so an unset value cannot be told apart from a stored
     * 0.
     */
    public int getRat() {
        return this.rat;
    }

    public String getRotation() {
        return this.rotation;
    }

    public String getRplmn() {
        return this.rplmn;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSimType() {
        return this.simType;
    }

    public String getSmsp() {
        return this.smsp;
    }

    public String getSpn() {
        return this.spn;
    }

    public String getXoring() {
        return this.xoring;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public void setEncryptionMode(int encryptionMode) {
        this.encryptionMode = encryptionMode;
    }

    /**
     * Accepts null, which getFplmns then returns as is.
     */
    public void setFplmns(List<String> fplmns) {
        this.fplmns = fplmns;
    }

    public void setHplmns(List<String> hplmns) {
        this.hplmns = hplmns;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setKi(String ki) {
        this.ki = ki;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOpc(String opc) {
        this.opc = opc;
    }

    public void setOplmns(List<String> oplmns) {
        this.oplmns = oplmns;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRat(int rat) {
        this.rat = rat;
    }

    public void setRotation(String rotation) {
        this.rotation = rotation;
    }

    public void setRplmn(String rplmn) {
        this.rplmn = rplmn;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }

    public void setSmsp(String smsp) {
        this.smsp = smsp;
    }

    public void setSpn(String spn) {
        this.spn = spn;
    }

    public void setXoring(String xoring) {
        this.xoring = xoring;
    }
}
