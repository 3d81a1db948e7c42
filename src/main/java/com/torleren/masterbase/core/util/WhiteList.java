/*
 * Builds the allow-lists used for pilot profiles. The pilot app list holds two fixed app packages,
 * plus this app's own package when the engine has a context. getWhitePackages turns such a list
 * into package-name strings. The MCC allow-list comes from the engine's MCC controller.
 */
package com.torleren.masterbase.core.util;

import android.content.Context;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.remote.model.DirectedAppModel;

import java.util.ArrayList;
import java.util.List;

public class WhiteList {

    private static final String ALIPAY = "com.eg.android.AlipayGphone";
    private static final String WECHAT = "com.tencent.mm";

    /**
     * Returns null when the engine has no context, so getPilotDirectedApps leaves out the host
     * package.
     */
    private static String getPackageName() {
        Context context = RedteaEngine.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    public static List<DirectedAppModel> getPilotDirectedApps() {
        List<DirectedAppModel> pilotApps = new ArrayList<>();
        pilotApps.add(new DirectedAppModel(WECHAT));
        pilotApps.add(new DirectedAppModel(ALIPAY));
        String packageName = getPackageName();
        if (packageName != null) {
            pilotApps.add(new DirectedAppModel(packageName));
        }
        return pilotApps;
    }

    public static List<String> getMccWhiteList() {
        return RedteaEngine.getInstance().getMasterConsole().getMccController().getSupportedMcc();
    }

    /**
     * Returns a new empty list for null or empty input; a null entry in the list would throw.
     */
    public static ArrayList<String> getWhitePackages(List<DirectedAppModel> appsModels) {
        ArrayList<String> whitePackages = new ArrayList<>();
        if (appsModels == null || appsModels.isEmpty()) {
            return whitePackages;
        }
        for (DirectedAppModel appModel : appsModels) {
            whitePackages.add(appModel.getAppPackageName());
        }
        return whitePackages;
    }
}
