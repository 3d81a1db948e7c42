/*
 * Resolves the package name of a caller known by uid and pid. The package manager is asked first:
 * a uid that maps to exactly one package gives that package. A shared or unknown uid falls back to
 * scanning the running app processes for the pid, taking that process's first listed package, or
 * else its process name cut at the first colon. An empty string comes back when no Context is
 * available or no running process has that pid.
 */
package app.process;

import android.app.ActivityManager;
import android.content.Context;

import com.oplus.epona.Epona;

import java.util.List;

import logging.EponaLogger;

/**
 * 主要用于获取进程/包信息的类
 */
public abstract class ProcessUtils {

    /**
     * 获取包名
     * <p></p>
     * uid只对应一个包时返回该包名，否则按pid从运行中的进程信息获取包名。
     * 无法获取Context时返回空字符串。
     */
    public static String getPackageNameByUid(int uid, int pid) {
        Context context = Epona.getContext();
        if (context == null) {
            return "";
        }
        String[] strArr = context.getPackageManager().getPackagesForUid(uid);
        // A null array, or one with two or more packages, cannot pin the caller down, so the pid
        // decides.
        if (strArr != null && strArr.length == 1) {
            return strArr[0];
        }
        return getProcessNameByPid(context, pid);
    }

    /**
     * 根据pid从运行的应用程序进程信息中获取包名，找不到时返回空字符串
     */
    public static String getProcessNameByPid(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                try {
                    if (appProcess.pid == pid) {
                        return getProcessPackageName(appProcess);
                    }
                } catch (Exception e) {
                    EponaLogger.d("Epona->PackageUtils", "get processName form running app processes exception %s", e.getMessage());
                }
            }
        }
        return "";
    }

    public static String getProcessPackageName(ActivityManager.RunningAppProcessInfo appProcess) {
        String[] pkgList = appProcess.pkgList;
        if (pkgList != null && pkgList.length != 0) {
            return pkgList[0];
        } else {
            // 没有包列表时，取进程名中":"之前的部分
            String processName = appProcess.processName;
            if (processName.contains(":")) {
                processName = processName.substring(0, processName.indexOf(":"));
            }
            return processName;
        }
    }

}
