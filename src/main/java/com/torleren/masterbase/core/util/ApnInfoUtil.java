/*
 * Converts APN models into an ApnInfo array of the same size, copying each APN name and MCC-MNC
 * pair in list order.
 */
package com.torleren.masterbase.core.util;

import com.torleren.masterbase.remote.model.ApnModel;
import com.torleren.virtual.softsim.client.profile.ApnInfo;

import java.util.List;

public class ApnInfoUtil {

    private ApnInfoUtil() {

    }

    public static ApnInfo[] transform(List<ApnModel> apns) {
        // A null list throws; an empty list yields an empty array.
        int size = apns.size();
        ApnInfo[] arr = ApnInfo.CREATOR.newArray(size);
        for (int i = 0; i < size; ++i) {
            ApnModel apnModel = apns.get(i);
            arr[i] = new ApnInfo(apnModel.getApn(), apnModel.getMccMnc());
        }
        return arr;
    }
}
