package android.content.pm;

import android.content.Context;
import android.os.RemoteException;

import com.oplus.content.OplusRemovableAppInfo;

/** Stands in for the vendor package manager: a removable app is an installed system (preinstalled) package of the host. */
public class OplusPackageManager {
    private final PackageManager packageManager;

    private OplusPackageManager(Context context) {
        packageManager = context.getPackageManager();
    }

    public static OplusPackageManager getOplusPackageManager(Context context) {
        return new OplusPackageManager(context);
    }

    public OplusRemovableAppInfo getRemovableAppInfo(String packageName) throws RemoteException {
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? new OplusRemovableAppInfo(info.packageName) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
