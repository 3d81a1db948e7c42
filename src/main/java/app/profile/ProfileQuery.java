package app.profile;

import activation.ActivationCode;

/**
 * Filter for profile information rows: by ICCID, or by the activation code when the ICCID is
 * empty, and by the owner's package name and signature. Empty values are not filtered on.
 */
public class ProfileQuery {

    /**
     * Fields a constructor does not take are left null, and an empty value is not filtered on.
     */
    private final String iccid;
    private final String packageName;
    private final String signature;
    private final ActivationCode activationCode;

    public ProfileQuery(String iccid) {
        // ICCID only. Package and signature are null, so every owner matches.
        this(iccid, null, null, null);
    }

    public ProfileQuery(String packageName, String signature) {
        // All rows owned by this package with this signature hash, whatever their ICCID.
        this(null, packageName, signature, null);
    }

    public ProfileQuery(String iccid, String packageName, String signature) {
        this(iccid, packageName, signature, null);
    }

    public ProfileQuery(ActivationCode activationCode) {
        // The ICCID stays null, so the activation code is the filter that applies.
        this(null, null, null, activationCode);
    }

    private ProfileQuery(String iccid, String packageName, String signature, ActivationCode activationCode) {
        this.iccid = iccid;
        this.packageName = packageName;
        this.signature = signature;
        this.activationCode = activationCode;
    }

    public String getIccid() {
        return iccid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSignature() {
        return signature;
    }

    public ActivationCode getActivationCode() {
        return activationCode;
    }
}
