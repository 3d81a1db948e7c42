/*
 * Shows the details of one collected-information type as preferences: purpose, scene, count and
 * contents for a chosen time range. onCreate reads the type id and name resource from the host
 * intent and closes the host if either is missing. It then builds the four range labels and loads
 * data for the current range. Clicking the range header opens a popup list. Choosing an entry
 * updates timeType and the header label, then calls refreshData, which queries
 * UserInfoCollectionManager in the lifecycle scope and writes the summaries. Range codes 1 to 4
 * correspond to popup positions 0 to 3.
 */
package com.torleren.roaming.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.garberex.appcompat.preference.COUIPreference
import com.torleren.roaming.R
import com.torleren.roaming.infocollection.TextIconLeftCategory
import com.torleren.roaming.infocollection.UserInfoCollectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class InfoCollectionDetailFragment : BasePreferenceFragment(), View.OnClickListener {

    private var purposePref: COUIPreference? = null
    private var scenePref: COUIPreference? = null
    private var countPref: COUIPreference? = null
    private var contentPref: COUIPreference? = null
    private var timeSelectPref: TextIconLeftCategory? = null
    /**
     * -1 means the intent did not supply a value; onCreate finishes the host if this or
     * infoNameRes stays -1.
     */
    private var infoType:Int = -1
    private var infoNameRes:Int = -1


    // 1 = last week, 2 = last month, 3 = last three months, 4 = last year
    private var timeType = 1

    /**
     * Resolves a string resource only when the fragment is attached and the id is positive;
     * otherwise returns an empty string, so a null or -1 id yields "".
     */
    fun getStringSafely(@StringRes resId:Int?,vararg formatArgs:Any?):String {
        context?.let { context ->
            resId?.let {
                if(resId > 0){
                    return context.getString(it,formatArgs)
                }
            }
        }
        return ""
    }

     /**
      * The host sets this before committing the fragment, so onCreate loads that range; the host
      * reads it back when saving state.
      */
     var selectedTimeType: Int
        get() = timeType
        set(timeType) {
            this.timeType = timeType
        }

    /**
     * Range labels are built in onCreate and stay null until then.
     */
    private var recent7day:String? = null
    private var recent1month:String? = null
    private var recent3month:String? = null
    private var recent1year:String? = null

    /**
     * The query runs in the launched coroutine; the collect block then fills all four summaries
     * from the single result, which may be null.
     */
    private fun refreshData(infoType:Int, selectTimeType: Int){
        lifecycleScope.launch {
            val data = UserInfoCollectionManager.getInstance(context)?.queryTypeData(infoType,selectTimeType)

            flowOf(data).flowOn(Dispatchers.IO).collect {
                it->
                val collectPurpose = getStringSafely(it?.collectPurpose)
                purposePref?.summary = collectPurpose
                val collectScene = getStringSafely(it?.collectScene)
                scenePref?.summary = collectScene
                val count = it?.count?:0
                // Display text is capped while the real count still chooses the plural form, e.g.
                // 12000 picks its own plural form but shows "9999+".
                val count4show = if(count > 9999){"9999+"} else{  count.toString()}
                countPref?.summary =  activity?.resources?.getQuantityString(R.plurals.xyy_collection_times, count, count4show)
                // A single entry is shown alone, several are joined with an ideographic comma, and
                // null contents show "/".
                contentPref?.summary = it?.contents?.let{
                    strs ->
                    if(strs.size <= 1){
                        strs.first()
                    }else{
                        strs.joinToString("、")
                    }
                }?:"/"
            }
        }


    }

    /**
     * Only codes 1 to 4 change the header label; any other code leaves it as it was, and a null
     * pref is ignored.
     */
    private fun refreshTimeSelect(pref:TextIconLeftCategory?, selectTime: Int){
        pref?:return
        when(selectTime){
            1 -> pref.setLeftText(recent7day)
            2 -> pref.setLeftText(recent1month)
            3 -> pref.setLeftText(recent3month)
            4 -> pref.setLeftText(recent1year)
        }
    }

    /**
     * The title comes from the name resource; before it is read from the intent it is -1, which
     * gives an empty title.
     */
    override fun getTitle(): String {
        return getStringSafely(infoNameRes)
    }

    /**
     * Builds the popup of four ranges in code order and checks the entry for the current timeType;
     * unknown codes check the first entry.
     */
    override fun onClick(v: View?) {
        val itemList = ArrayList<PopupListItem>()
        val checkedIndex: Int = when (timeType) {
            1 -> {
                0
            }
            2 -> {
                1
            }
            3 -> {
                2
            }
            4 -> {
                3
            }
            else -> {
                0
            }
        }
        itemList.add(
            PopupListItem(
                null, recent7day,  //list item title
                true, false,
                true
            )
        )
        itemList.add(PopupListItem(null, recent1month, true, false, true))
        itemList.add(PopupListItem(null, recent3month, true, false, true))
        itemList.add(PopupListItem(null, recent1year, true, false, true))
        val window = COUIPopupListWindow(activity)
        window.setItemList(itemList)
        window.itemList[checkedIndex].setChecked(true)
        window.setDismissTouchOutside(true)
        window.setUseBackgroundBlur(true)
        // Maps the popup position back to a range code (0 to 1, through 3 to 4), then updates
        // state, label and data before closing.
        window.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val timeSelect = when (position) {
                0 -> {
                    1
                }
                1 -> {
                    2
                }
                2 -> {
                    3
                }
                3 -> {
                    4
                }
                else -> {
                    0
                }
            }
            timeType = timeSelect
            refreshTimeSelect(timeSelectPref,timeSelect)
            refreshData(infoType,timeSelect)
            window.dismiss()
        })
        // The header arrow points up while the popup is open and is set back to down by this
        // dismiss listener.
        context?.let {window.setOnDismissListener {
            timeSelectPref?.setEndIcon(ContextCompat.getDrawable(it, R.drawable.ic_down_arrow))
        } }
        context?.let{
            timeSelectPref?.setEndIcon(ContextCompat.getDrawable(it, R.drawable.ic_up_arrow))
        }
        window.show(v)

    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.fragment_info_collection_detail)
        purposePref = findPreference(getString(R.string.preference_key_purpose)) as COUIPreference?
        scenePref = findPreference(getString(R.string.preference_key_scene)) as COUIPreference?
        countPref = findPreference(getString(R.string.preference_key_count)) as COUIPreference?
        contentPref = findPreference(getString(R.string.preference_key_content)) as COUIPreference?
        timeSelectPref = findPreference(getString(R.string.preference_key_time_select)) as TextIconLeftCategory?

        activity?.intent?.let {
            // Both extras default to -1 when absent.
            infoType = it.getIntExtra("key_info_type_id",-1)
            infoNameRes = it.getIntExtra("key_info_type_name",-1)
        }

        // Returns before the labels are built or any data is loaded, so nothing is queried for an
        // invalid type.
        if(infoType == -1 || infoNameRes == -1){
            activity?.finish()
            return;
        }

        // The quantity and the format argument are the same number, e.g. 7 picks the plural form
        // and fills in "7".
        recent7day = activity?.resources?.getQuantityString(R.plurals.xyy_select_time_day ,7,7)
        recent1month = activity?.resources?.getQuantityString(R.plurals.xyy_select_time_month,1,1)
        recent3month = activity?.resources?.getQuantityString(R.plurals.xyy_select_time_month,3,3)
        recent1year = activity?.resources?.getQuantityString(R.plurals.xyy_select_time_year,1,1)

        // Clicks on the header's left text open the range popup through onClick.
        timeSelectPref?.setLeftTextClickListener(this)
        refreshTimeSelect(timeSelectPref,timeType)
        refreshData(infoType,timeType)
    }

    override fun onCreateRecyclerView(
            inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): RecyclerView? {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // With no item animator, summary changes after each reload are drawn without the default
        // change animation.
        recyclerView?.itemAnimator = null
        return recyclerView
    }
}
