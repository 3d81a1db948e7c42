/*
 * Builds a preference list of collected-info categories. onCreate loads the base XML, then
 * asynchronously adds one category per group from UserInfoCollectionManager and one jump entry for
 * each pair inside that group. Each entry carries both ints of its pair in its extras. A tap on
 * such an entry copies those ints into an Intent that opens InfoCollectionDetailActivity.
 */
package com.torleren.roaming.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.torleren.roaming.R
import com.torleren.roaming.activites.InfoCollectionDetailActivity
import com.torleren.roaming.infocollection.UserInfoCollectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class InfoCollectionListFragment: BasePreferenceFragment() {
    companion object {
        const val KEY_INFO_TYPE_ID = "key_info_type_id"
        const val KEY_INFO_TYPE_NAME = "key_info_type_name"
    }

    override fun getTitle(): String {
        return getString(R.string.text_personal_msg_list)
    }

    /**
     * Returns an empty string when the fragment has no context, the id is null or the id is not
     * positive, so a missing name yields a blank title instead of a lookup failure.
     */
    private fun getStringSafely(resourceId: Int?): String {
        if (context != null && resourceId != null && resourceId > 0) {
            return context!!.getString(resourceId)
        }
        return ""
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.info_collection_list)
        // The coroutine runs in lifecycleScope, so it is cancelled with the fragment's lifecycle.
        // If no manager instance is returned, only the XML preferences are shown.
        lifecycleScope.launch {
            val userInfoCollectionManager = UserInfoCollectionManager.getInstance(context)
                ?: return@launch
            userInfoCollectionManager.getGroupDataList()?.
            asFlow()?.flowOn(Dispatchers.IO)?.collect { groupData ->
                val category = COUIPreferenceCategory(context, null)
                category.title = getStringSafely(groupData.groupName)
                preferenceScreen.addPreference(category)
                // pair.first is stored under KEY_INFO_TYPE_ID and pair.second under
                // KEY_INFO_TYPE_NAME. pair.second is also the string resource used as the entry's
                // title.
                groupData.infoIdList.forEach { info ->
                    val jump = COUIJumpPreference(context)
                    jump.extras.putInt(KEY_INFO_TYPE_ID, info.first)
                    jump.extras.putInt(KEY_INFO_TYPE_NAME, info.second)
                    jump.title = getStringSafely(info.second)
                    category.addPreference(jump)
                }
            }
        }
    }

    override fun onCreateRecyclerView(inflater: LayoutInflater, parent: ViewGroup?,
                                      savedInstanceState: Bundle?): RecyclerView? {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // With the item animator removed, entries that the coroutine appends after the list is
        // shown appear without RecyclerView's default add animations.
        recyclerView?.itemAnimator = null
        return recyclerView
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        preference?.run {
            val infoId = preference.extras.getInt(KEY_INFO_TYPE_ID, -1)
            val infoName = preference.extras.getInt(KEY_INFO_TYPE_NAME, -1)
            // A missing extra reads as -1, so only preferences that carry both values start the
            // detail screen. The categories, which have no such extras, just fall through to the
            // superclass.
            if (infoId != -1 && infoName != -1) {
                val intent =
                    Intent(activity, InfoCollectionDetailActivity::class.java)
                intent.putExtra(KEY_INFO_TYPE_ID, infoId)
                intent.putExtra(KEY_INFO_TYPE_NAME, infoName)
                activity?.startActivity(intent)
            }
        }

        // The superclass call runs for every click, including clicks that launched the detail
        // activity.
        return super.onPreferenceTreeClick(preference)
    }
}
