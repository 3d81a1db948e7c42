package com.torleren.masterbase.remote;

import com.torleren.masterbase.remote.model.enums.LocationFlag;

public class RemoteConfiguration {
    private static int[] sDataPlanTypeFlag = new int[]{1};
    public static int[] sLocationFlag = new int[]{LocationFlag.DEFAULT.getValue()};

    public static int[] getDataPlanTypeFlag() {
        return RemoteConfiguration.sDataPlanTypeFlag;
    }

    public static void initDataPlanTypeFlag(int[] types) {
        RemoteConfiguration.sDataPlanTypeFlag = types;
    }
}
