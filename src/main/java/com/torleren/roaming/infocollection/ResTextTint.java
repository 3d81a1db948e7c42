/*
 * Fills in the collection purpose and scene string resources of an info record, changing the
 * passed object and returning it.
 */
package com.torleren.roaming.infocollection;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.UserInfoCollectionTypeData;

public final class ResTextTint {

    public static final ResTextTint INSTANCE = new ResTextTint();

    private ResTextTint() {}

    public final UserInfoCollectionTypeData tintText(UserInfoCollectionTypeData data) {
        if (data == null) return null;
        // Only TYPE_USAGE and TYPE_OPENID get texts; any other type passes through unchanged, and
        // a null input returns null.
        switch (data.getInfoType()) {
            case UserInfoType.TYPE_USAGE:
                data.setCollectPurpose(AppResources.string.xyy_purpose_of_use);
                data.setCollectScene(AppResources.string.xyy_usage_scenarios);
                break;

            case UserInfoType.TYPE_OPENID:
                data.setCollectPurpose(AppResources.string.xyy_device_id_usage);
                data.setCollectScene(AppResources.string.xyy_device_register);
                break;

            default:
                break;
        }
        return data;
    }
}
