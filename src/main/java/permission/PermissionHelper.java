/*
 * Checks a permission for a given pid, uid and package in two stages: the plain permission check
 * first, then the app op tied to that permission, noted for the package.
 */
package permission;

import android.content.Context;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

import util.PackageMatcher;

public abstract class PermissionHelper {
    // Returns 0 when granted, -1 when the permission is denied, -2 when the app op is denied
    public static int checkPermissionOp(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        } else {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            // Permissions with no matching app op are decided by the first stage alone.
            if (op == null) {
                return 0;
            } else {
                // Without a package name the uid's first package is used, and a uid with no
                // packages counts as denied.
                if (packageName == null) {
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if (packages != null && packages.length > 0) {
                        packageName = packages[0];
                    } else {
                        return -1;
                    }
                }

                int callingUid = Process.myUid();
                String myPackageName = context.getPackageName();
                int mode;
                // checkOrNoteProxyOp is used only when the checked uid is this process's own and
                // the package matches this app's package; every other caller goes through
                // noteProxyOpNoThrow.
                if (callingUid == uid && PackageMatcher.matches(myPackageName, packageName)) {
                    mode = AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName);
                } else {
                    mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName);
                }

                return mode != 0 ? -2 : 0;
            }
        }
    }

    public static int checkOwnPermission(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        return checkPermissionOp(context, permission, pid, uid, packageName);
    }
}
