/*
 * Masks subscriber identifiers for logging and checks whether the process runs as the system user.
 * ICCID and IMSI keep their first six and last four characters with '*' between. A PLMN gets its
 * third and fourth characters starred. Input that is empty or too short returns "" and logs a
 * debug line.
 */
package app.sim.util;

import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;

import com.torleren.masterbase.lite.util.LogUtil;

public abstract class SensitiveInfoUtil {
    /**
     * The input needs at least 10 characters. With 20 characters, positions 6 to 15 become '*';
     * with 11, only position 6 does.
     */
    public static String maskIccId(String iccid) {
        if (!TextUtils.isEmpty(iccid) && iccid.length() > 9) {
            StringBuilder iccidBuilder = new StringBuilder();
            for (int i = 0; i < iccid.length(); i++) {
                char ch = iccid.charAt(i);
                if (i <= 5 || i >= iccid.length() - 4) {
                    iccidBuilder.append(ch);
                } else {
                    iccidBuilder.append('*');
                }
            }
            return iccidBuilder.toString();
        }
        LogUtil.d("CommonUtil", "getSafeIccId return null");
        return "";
    }

    /**
     * A 15-digit IMSI keeps positions 0 to 5 and 11 to 14, so five '*' replace positions 6 to 10.
     */
    public static String maskImsi(String imsi) {
        if (!TextUtils.isEmpty(imsi) && imsi.length() > 9) {
            StringBuilder imsiBuilder = new StringBuilder();
            for (int i = 0; i < imsi.length(); i++) {
                char ch = imsi.charAt(i);
                if (i <= 5 || i >= imsi.length() - 4) {
                    imsiBuilder.append(ch);
                } else {
                    imsiBuilder.append('*');
                }
            }
            return imsiBuilder.toString();
        }
        LogUtil.d("CommonUtil", "getSafeImsi return null");
        return "";
    }

    /**
     * The input needs at least 5 characters: "46001" becomes "46**1".
     */
    public static String maskPlmn(String plmn) {
        if (!TextUtils.isEmpty(plmn) && plmn.length() >= 5) {
            StringBuilder plmnBuilder = new StringBuilder();
            for (int i = 0; i < plmn.length(); i++) {
                char ch = plmn.charAt(i);
                if (i == 2 || i == 3) {
                    plmnBuilder.append('*');
                } else {
                    plmnBuilder.append(ch);
                }
            }
            return plmnBuilder.toString();
        }
        LogUtil.d("CommonUtil", "getSafePlmn return null");
        return "";
    }

    public static boolean isSystemUser(Context context) {
        boolean isSystemUser;
        UserManager userManager = (UserManager) context.getSystemService("user");
        // When no UserManager is available, the caller is treated as the system user.
        if (userManager != null) {
            isSystemUser = userManager.isSystemUser();
        } else {
            isSystemUser = true;
        }
        LogUtil.i("CommonUtil", "isSystemUser: " + isSystemUser);
        return isSystemUser;
    }
}
