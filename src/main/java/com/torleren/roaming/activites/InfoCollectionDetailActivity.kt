/*
 * Hosts InfoCollectionDetailFragment and keeps the fragment's selected time range across
 * recreation. onCreate reads the saved range code, or the default 1, into a new fragment before
 * committing it. onSaveInstanceState writes the fragment's current code back under a private key.
 */
package com.torleren.roaming.activites

import android.os.Bundle
import com.torleren.roaming.R
import com.torleren.roaming.fragments.InfoCollectionDetailFragment

class InfoCollectionDetailActivity : BaseActivity() {

    private var infoCollectionDetailFragment: InfoCollectionDetailFragment? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val selectTime = if(savedInstanceState != null){
            savedInstanceState.getInt(KEY_SELECT_TIME,TIME_SELECT_DEFAULT)
        }else{
            TIME_SELECT_DEFAULT
        }

        // A new fragment replaces the container content on every creation, so the range has to
        // come from the saved bundle rather than from any restored fragment.
        infoCollectionDetailFragment = InfoCollectionDetailFragment().apply {
            selectedTimeType = selectTime
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, infoCollectionDetailFragment!!)
            .commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_SELECT_TIME,infoCollectionDetailFragment?.selectedTimeType?: TIME_SELECT_DEFAULT)
    }

    companion object{
        private const val KEY_SELECT_TIME = "key_select_time"
        const val TIME_SELECT_DEFAULT = 1
    }
}
