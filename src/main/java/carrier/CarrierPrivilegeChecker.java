package carrier;

import app.sim.util.PackageUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.torleren.virtual.softsim.client.cellular.CardRegistry;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.Collections;
import java.util.Set;

/**
 * Decides which callers may operate a profile: the profile's owner is the package (and its
 * signature hash) stored with the profile. The app itself and system uids may always operate.
 */
public class CarrierPrivilegeChecker {

    private final Context context;
    private final CardRegistry cardRegistry;
    private final PackageUtil packageUtil;

    public CarrierPrivilegeChecker(Context context, CardRegistry cardRegistry) {
        this.context = context;
        this.cardRegistry = cardRegistry;
        // Computes the signature hashes that checkPrivilege compares with the stored one.
        this.packageUtil = new PackageUtil(context);
    }

    /**
     * The profile was added by this app's own soft-SIM service.
     */
    public boolean isSoftSimProfile(ProfileInfo profileInfo) {
        return profileInfo != null && TextUtils.equals(context.getPackageName(), profileInfo.getPackageName());
    }

    public boolean isPilot(ProfileInfo profileInfo) {
        // getPilot is a Boolean; null counts as not pilot.
        return profileInfo != null && Boolean.TRUE.equals(profileInfo.getPilot());
    }

    /**
     * The app's own profiles, and those signed with a certificate hash in the "whitelist"
     * preferences, may be restored into a slot.
     */
    public boolean isWhitelisted(ProfileInfo profileInfo) {
        if (isSoftSimProfile(profileInfo)) {
            return true;
        }
        // The preferences are read on every call, so a change to the whitelist applies at once.
        // MODE_PRIVATE keeps them to this app.
        SharedPreferences prefs = context.getSharedPreferences("whitelist", Context.MODE_PRIVATE);
        Set<String> certificates = prefs.getStringSet("certificates", Collections.<String>emptySet());
        // A null profile is never whitelisted, even when the set is not empty.
        return profileInfo != null && certificates.contains(profileInfo.getSignature());
    }

    /**
     * The app itself, a system uid, or the owner of the profile that is enabled now.
     */
    public boolean hasPrivilege(int uid) {
        // uids below FIRST_APPLICATION_UID (10000) belong to the system. They, and this app's own
        // uid, pass without any enabled profile.
        if (uid == Process.myUid() || uid < Process.FIRST_APPLICATION_UID) {
            return true;
        }
        // With no profile enabled, no other app has privilege.
        Optional<ProfileInfo> enabled = cardRegistry.getEnabledProfile();
        return enabled.isPresent()
                && checkPrivilege(uid, enabled.get().getPackageName(), enabled.get().getSignature());
    }

    /**
     * The uid runs the package and the package's signature hash is the given one.
     */
    public boolean checkPrivilege(int uid, String packageName, String signature) {
        // The same bypass as in hasPrivilege, so a direct call gives the app and system uids the
        // same answer.
        if (uid == Process.myUid() || uid < Process.FIRST_APPLICATION_UID) {
            return true;
        }
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        // getPackagesForUid returns null for an unknown uid. A profile with no owner package never
        // grants privilege.
        if (packages == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // A uid can carry several packages through a shared user id. Only the owner package is
        // checked, and the first match decides.
        for (String pkg : packages) {
            if (pkg.equals(packageName)) {
                return TextUtils.equals(packageUtil.computeSignatureHash(pkg), signature);
            }
        }
        return false;
    }
}
