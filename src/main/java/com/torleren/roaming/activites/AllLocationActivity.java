/*
 * Lists every default-type location grouped under continent title rows and opens a location's
 * detail page on tap. Cached locations are read through ThreadManager.runOnOriginalThread, then
 * refreshData runs on the UI thread. It filters the locations, builds title and content rows
 * through align, and refills the one list instance the adapter shares. align also records each
 * continent's title row in mTitleIndex, which initLocations reads to jump to the continent named
 * by EXTRA_CONTINENT. A local "finished_request" broadcast reporting success triggers another
 * refresh from the location controller's cache.
 */
package com.torleren.roaming.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.masterbase.remote.model.enums.LocationType;
import com.torleren.roaming.R;
import com.torleren.roaming.adapters.LocationAdapter;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.enums.ListType;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LocationUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AllLocationActivity extends ScrollTopActivity implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "AllLocationActivity";
    /**
     * Holds a continent value that is looked up in mTitleIndex, whose keys come from
     * ContinentType.getValue().
     */
    public static final String EXTRA_CONTINENT = "extra_continent";

    private ListView mListView;
    private LocationAdapter mAdapter;

    /**
     * Created here and handed once to LocationAdapter; refreshData clears and refills this same
     * instance, so notifyDataSetChanged shows the new rows.
     */
    private List<UIListModel<LocationModel>> mLocationList;
    /**
     * Only align writes it, by put; a later refresh overwrites the keys of continents still
     * present but does not clear the others.
     */
    private Map<String, Integer> mTitleIndex = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_location);
        // initView must come first because refreshData touches mListView, and initData must create
        // mLocationList before any refresh or broadcast uses it.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initEvent.
        LocalBroadcastHolder.BroadcastSender.getInstance(this).unregisterReceiver(mLocalReceiver);
    }
    @Override
    public ListView getScrollView() {
        return mListView;
    }


    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(LOG_TAG, String.format("action: %s", intent.getAction()));
            switch (intent.getAction()) {
                case "finished_request":
                    // A missing request_result extra counts as success, so the list is still
                    // refreshed; only an explicit false skips it.
                    boolean requestResult = intent.getBooleanExtra("request_result", true);
                    if (!requestResult) {
                        break;
                    }
                    refreshData(Global.getMasterConsole().getLocationController().getAllLocationsFromCache(false));
                    break;
            }
        }
    };

    private void initEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finished_request");
        LocalBroadcastHolder.BroadcastSender.getInstance(this).registerReceiver(mLocalReceiver, filter);
    }

    private void initLocations() {
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                final List<LocationModel> locations = Global.getCacheLocations();
                ThreadManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null cache leaves the list as it is, with no refresh and no jump.
                        if (locations == null) {
                            return;
                        }

                        refreshData(locations);

                        // The jump must follow refreshData, because align fills mTitleIndex there.
                        String continent = getIntent().getStringExtra(EXTRA_CONTINENT);
                        if (!TextUtils.isEmpty(continent)) {
                            // No jump is made if the continent was not indexed by align, for
                            // example when it has no default locations.
                            Integer index = mTitleIndex.get(continent);
                            if (index != null) {
                                mListView.setSelection(index);
                            }
                        }
                    }
                });
            }
        });
    }

    private void refreshData(List<LocationModel> locations) {
        // On null or empty input the list is hidden, and the previous rows and adapter are left
        // untouched.
        if (locations == null || locations.isEmpty()) {
            mListView.setVisibility(View.GONE);
            return;
        }
        mListView.setVisibility(View.VISIBLE);
        List<LocationModel> defaultList = new ArrayList<LocationModel>();
        for (LocationModel locationModel : locations) {
            // only default-type locations are listed
            if (locationModel.getLocationType() == LocationType.DEFAULT.getValue()) {
                defaultList.add(locationModel);
            }

        }
        // For example, default locations A and B under continent X and C under Y give [title X, A,
        // B, title Y, C] with X=0 and Y=3 in mTitleIndex, in the map order LocationUtil returns.
        List<UIListModel<LocationModel>> list = align(defaultList);
        mLocationList.clear();
        if (list != null && !list.isEmpty()) {
            mLocationList.addAll(list);
        }
        // The adapter is created on the first non-empty refresh and reused afterwards.
        if (mAdapter == null) {
            mAdapter = new LocationAdapter(this, mLocationList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        mLocationList = new ArrayList<UIListModel<LocationModel>>();

        initLocations();
    }


    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_locations);
        // Clicks are silent by default; onItemClick plays the click sound itself, and only for
        // content rows.
        mListView.setSoundEffectsEnabled(false);
        mListView.setOnItemClickListener(this);

        COUIToolbar toolbar = (COUIToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.all_location);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ViewCompat.setNestedScrollingEnabled(mListView, true);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // The app bar is pushed below the status bar, and the list gets toolbar_statusbar_height
        // of top padding so its first rows start below the bar.
        appBarLayout.setPadding(0, UIUtil.getStatusBarHeight(this), 0 , 0);
        mListView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.toolbar_statusbar_height), 0, 0);
    }

    private ArrayList<UIListModel<LocationModel>> align(List<LocationModel> list) {
        LinkedHashMap<ContinentType, List<LocationModel>> linkedHashMap = LocationUtil.getLocationsByContinentType(list);
        ArrayList<UIListModel<LocationModel>> dataList = new ArrayList<UIListModel<LocationModel>>();
        if (linkedHashMap != null && linkedHashMap.size() > 0) {
            for (Map.Entry<ContinentType, List<LocationModel>> entry : linkedHashMap.entrySet()) {
                ContinentType continent = entry.getKey();
                List<LocationModel> continentLocationList = entry.getValue();
                // Continents with no locations get neither a title row nor an index entry.
                if (continentLocationList == null || continentLocationList.isEmpty()) {
                    continue;
                }
                // Recorded before the title is added, so the value is that title row's position.
                mTitleIndex.put(continent.getValue(), dataList.size());
                dataList.add(new UIListModel<LocationModel>(ListType.TITLE, new LocationModel(continent)));
                for (LocationModel locationModel : continentLocationList) {
                    dataList.add(new UIListModel<LocationModel>(ListType.CONTENT, locationModel));
                }
            }
        }
        return dataList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include list header views; subtracting them gives the index into
        // mLocationList, and taps on headers return early.
        int index = position - mListView.getHeaderViewsCount();
        if (index < 0) {
            return;
        }
        UIListModel<LocationModel> model = mLocationList.get(index);
        if (ListType.CONTENT.equals(model.getListType())) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            if (model.isPresent()) {
                TurningUtil.turning2LocationDetail(this, model.get().getId());
            }
        }
    }

    @Override
    public void onStatusBarClicked() {
        // 避免过度滑动
        int first = mListView.getFirstVisiblePosition();
        if (first > 1 ) {
            mListView.setSelection(2);
        }

        // 禁用过度回弹
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.smoothScrollToPositionFromTop(0, 0, 800);

        // 恢复过度回弹
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getListView(AllLocationActivity.this).setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            }
        }, 300);
    }

    /**
     * Static accessors give the anonymous runnable and outside callers access to private members;
     * refreshLocations passes its raw list straight to refreshData.
     */
    public static ListView getListView(AllLocationActivity activity) {
        return activity.mListView;
    }

    public static Map getTitleIndex(AllLocationActivity activity) {
        return activity.mTitleIndex;
    }

    public static void refreshLocations(AllLocationActivity activity, List list) {
        activity.refreshData(list);
    }
}
