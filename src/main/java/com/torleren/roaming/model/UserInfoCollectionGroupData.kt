/*
 * Holds one group's type, optional name, integer id pairs and optional Bundle; toString prints
 * groupName after infoIdList.
 */
package com.torleren.roaming.model

import android.os.Bundle

data class UserInfoCollectionGroupData(
        var groupType: Int,
        var groupName: Int?,
        var infoIdList: List<Pair<Int, Int>>,
        var bundle: Bundle? = null) {

    override fun toString(): String =
        "UserInfoCollectionGroupData(groupType=$groupType, infoIdList=$infoIdList, groupName=$groupName, bundle=$bundle)"
}
