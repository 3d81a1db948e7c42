/*
 * Shows a list of locations that can be filtered with continent chips and scanned with an
 * alphabetical index bar. Tapping a location either returns it to the caller or opens its detail
 * screen. Loading runs from onCreate through initData (intent extras), initView and initLocation
 * (list and adapter) to updateLocation, which reads cached locations, groups them by continent and
 * passes the map to onGetAllLocations on the UI thread. That step fills one list per continent
 * plus a combined list, builds one chip per non-empty continent, and shows the rows for the
 * checked chip. A local broadcast reruns updateLocation, so the same chain refreshes both the
 * chips and the list.
 */
package com.torleren.roaming.activites;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.chip.COUIChip;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.garberex.appcompat.touchsearchview.COUITouchSearchView;
import com.torleren.masterbase.core.controller.LocationController;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.adapters.AllLocationAdapter;
import com.torleren.roaming.databinding.ActivitySelectLocationBinding;
import com.torleren.roaming.model.ContinentModel;
import com.torleren.roaming.model.LocationUIModel;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.enums.ListType;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LocationUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.sort.LocationSortUtil;

import LocalBroadcastHolder.BroadcastSender;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Registered as the index bar's touch listener in onCreate, so key taps arrive in onKey and
 * onNameClick.
 */
public class SelectLocationActivity extends BaseActivity
        implements COUITouchSearchView.TouchSearchActionListener {

    /**
     * Value of EXTRA_SOURCE that makes isMainSource true. It gives the all-plans title, no close
     * icon, and a multi-country group built from the locations that fixLocations puts under key 1.
     */
    public static final String SOURCE_MAIN = "main";
    /**
     * Extra whose value EXTRA_LOCATION_MULTI preselects the multi-country chip in sortContinent.
     */
    public static final String KEY_LOCATION_TYPE = "location_type";
    /**
     * Result extras set with RESULT_OK when the source is SOURCE_LOCATION: the tapped location's
     * id and the first entry of its comma-separated MCC string.
     */
    public static final String EXTRA_RESULT_LOCATION_ID = "EXTRA_RESULT_LOCATION_ID";
    public static final String EXTRA_RESULT_MCC = "EXTRA_RESULT_MCC";
    private static final String LOG_TAG = "SelectLocationActivity";
    /**
     * Fixed ids stored in each ContinentModel and switched on in getCheckedLocations. They are not
     * chip positions, which shift when a continent is empty.
     */
    private static final int LOCATION_ID_ALL = 0;
    private static final int LOCATION_ID_ASIA = 1;
    private static final int LOCATION_ID_EUROPE = 2;
    private static final int LOCATION_ID_AMERICA = 3;
    private static final int LOCATION_ID_OCEANIA = 4;
    private static final int LOCATION_ID_AFRICA = 5;
    private static final int LOCATION_ID_MULTI_COUNTRY = 6;
    /**
     * Value of EXTRA_SOURCE under which an item tap ends this screen with a result instead of
     * opening the location detail.
     */
    public static final String SOURCE_LOCATION = "location";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_LOCATION_MULTI = "location_multi";
    private ActivitySelectLocationBinding mBinding;
    private MyBroadcastReceiver mLocalReceiver;
    private LocationController mLocationController;
    private AllLocationAdapter mAllLocationAdapter;
    /**
     * Position of the checked chip in mContinents (its tag), not a LOCATION_ID. It starts at 0,
     * the All chip, and keeps its value across refreshes.
     */
    private int mCurrentRadioIndex = LOCATION_ID_ALL;
    private String mSource;
    private String mLocationType;
    /**
     * Section text read by adapter position in onScrolled and searched by key in onKey.
     * initIndexBar rebuilds it from the adapter rows after each list update.
     */
    private ArrayList<String> mListSection = new ArrayList<>();
    private List<ContinentModel> mContinents = new ArrayList<>();
    /**
     * Copy-on-write lists, so any iteration over them works on a snapshot even while
     * getCheckedLocations clears and refills mListModelCheck for a later chip.
     */
    private List<LocationModel> mListModelAll = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelAsia = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelEurope = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelAmerica = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelOceania = new CopyOnWriteArrayList<>();
    private List<LocationModel> mListModelAfrica = new CopyOnWriteArrayList<>();
    /**
     * Copy of the list for the checked chip, refilled by getCheckedLocations and read by the
     * alignment runnable in updateAllLocation.
     */
    private List<LocationModel> mListModelCheck = new CopyOnWriteArrayList<>();
    /**
     * Multi-country locations, filled only when handleLocationsWithPushUI adds the OTHER entry,
     * which it does for the main source.
     */
    private List<LocationModel> mListModelOther = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivitySelectLocationBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // initData must precede initView, which reads mSource for the title, the adapter and the
        // location split.
        initData();
        initView();
        mBinding.quickIndexBar.setTouchSearchActionListener(this);
        // Registers for location update broadcasts; the matching unregister is in onDestroy.
        initReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy and clears the field, so a second call skips the
        // unregister.
        if (mLocalReceiver != null) {
            BroadcastSender.getInstance(this).unregisterReceiver(mLocalReceiver);
            mLocalReceiver = null;
        }
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent, mSource and mLocationType stay null: isMainSource is false and no
        // chip is preselected by type.
        if (intent == null)
            return;

        mSource = intent.getStringExtra(SelectLocationActivity.EXTRA_SOURCE);
        mLocationType = intent.getStringExtra(KEY_LOCATION_TYPE);
    }

    private void initIndexBar() {
        // Keys come from the rows now in the adapter, so this must run after updateData. The cast
        // relies on the helper returning an ArrayList.
        ArrayList<COUITouchSearchView.IndexIndicationKey> mTempList =
                (ArrayList<COUITouchSearchView.IndexIndicationKey>)
                LocationSortUtil.getSectionsByUIListModelOne(mAllLocationAdapter.getDataList());
        if (!mTempList.isEmpty()) {
            String mTempStr = mTempList.get(mTempList.size() - 1).keyText;
            // A trailing "#" key is passed as the second argument to setKeys; any other last key
            // passes null.
            mTempStr = TextUtils.equals(mTempStr, "#") ? mTempStr : null;
            // The bar is shown only with eight or more keys: 8 letters show it and 7 hide it. With
            // no keys, its visibility is left as it was.
            if (mTempList.size() >= 8) {
                mBinding.quickIndexBar.setVisibility(View.VISIBLE);
                mBinding.quickIndexBar.setKeys(mTempList, mTempStr);
            } else {
                mBinding.quickIndexBar.setVisibility(View.GONE);
            }
        }

        if (mListSection == null) {
            mListSection = new ArrayList<>();
        }
        mListSection.clear();
        // Rebuilt on every list change so that onScrolled and onKey match the new rows.
        mListSection.addAll(LocationSortUtil.getAllSections(mAllLocationAdapter.getDataList()));
    }

    private void initIndexBarHeightAndMargin() {
        // Runs on each layout change of the list. The bar height comes from
        // makeTouchSearchLimitHeight for this list height.
        int listHeight = mBinding.rvLocations.getBottom() - mBinding.rvLocations.getTop();
        final int touchSearchLimitHeight = mBinding.quickIndexBar.makeTouchSearchLimitHeight(listHeight);
        //top margin that centers the index bar vertically within the RecyclerView
        int averageTopMargin = (mBinding.rvLocations.getBottom() - mBinding.rvLocations.getTop()
                - touchSearchLimitHeight) / 2;
        // Example: list top 200, bottom 1800 and limit 1000 give (1600 - 1000) / 2 = 300, so the
        // bar's top margin is 300 + 200 = 500.
        final int topMargin = averageTopMargin + mBinding.rvLocations.getTop();
        // Posted to the root view so the new layout params and requestLayout take effect after the
        // current layout pass, not inside the layout-change callback.
        mBinding.rootView.post(() -> {
            // The list's own scrollbar is shown only when the limit height is 0.
            mBinding.rvLocations.setVerticalScrollBarEnabled(touchSearchLimitHeight == 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    mBinding.quickIndexBar.getLayoutParams();
            lp.height = touchSearchLimitHeight;
            lp.topMargin = topMargin;
            mBinding.quickIndexBar.requestLayout();
        });
    }

    private void initLocation() {
        mAllLocationAdapter = new AllLocationAdapter(this, mSource);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mBinding.rvLocations.setLayoutManager(layoutManager);
        mBinding.rvLocations.setAdapter(mAllLocationAdapter);

        mBinding.rvLocations.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // The divider is fully opaque only when the last completely visible row is
                // position 0. Any other position, including -1 when no row is fully visible, makes
                // it transparent.
                mBinding.dividerLineLocation.setAlpha(lastItemPosition == 0 ? 1.0f : 0);
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The bounds check covers -1 when no row is visible, and a section list shorter
                // than the row count.
                if (firstItemPosition >= 0 && firstItemPosition < mListSection.size()) {
                    mBinding.quickIndexBar.updateMoveTouchBarText(mListSection.get(firstItemPosition));
                }
            }
        });

        // Recomputes the bar height and margin on every layout change, such as new data or a
        // resize.
        mBinding.rvLocations.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> SelectLocationActivity.this.initIndexBarHeightAndMargin());
        mAllLocationAdapter.setOnItemClickListener(new AllLocationAdapter.OnItemClickListener() {
            @Override
            public void onClick(LocationModel locationModel) {
                // Only SOURCE_LOCATION returns a result; any other or missing source opens the
                // detail screen for the location id.
                if (!TextUtils.isEmpty(mSource) &&
                        mSource.equals(SOURCE_LOCATION)) {
                    // Only the first comma-separated MCC is returned, so "460,461" gives "460". A
                    // string made only of commas splits into no entries and leaves mcc empty.
                    String[] splits = locationModel.getMcc().split(",");
                    String mcc = "";
                    if (splits.length > 0) {
                        mcc = splits[0];
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(EXTRA_RESULT_MCC, mcc);
                    resultIntent.putExtra(EXTRA_RESULT_LOCATION_ID, locationModel.getId());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    TurningUtil.turning2LocationDetail(SelectLocationActivity.this, locationModel.getId());
                }
            }
        });
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only this action is filtered, and MyBroadcastReceiver checks it again before refreshing.
        intentFilter.addAction("redtea.locations_update");
        mLocalReceiver = new MyBroadcastReceiver(this);
        BroadcastSender.getInstance(this).registerReceiver(mLocalReceiver, intentFilter);
    }

    private void initView() {
        // The main source keeps the all-plans title. Any other source, including none, gets the
        // select-location title, the all-locations header and a close icon.
        int titleResId = AppResources.string.xyy_all_plan;

        if (!isMainSource()) {
            titleResId = AppResources.string.xyy_select_location;
            mBinding.tvAllLocation.setVisibility(View.VISIBLE);
        }

        COUIToolbar toolbar = initToolbar(getString(titleResId), mBinding.rvLocations);
        if (!isMainSource()) {
            toolbar.setNavigationIcon(AppResources.drawable.ic_close);
        }
        // The controller must be set before updateLocation reads the cache. initLocation must
        // create the adapter first because the load ends in updateChip, which fills that adapter.
        mLocationController = Global.getMasterConsole().getLocationController();
        if (mBinding.rootView != null) {
            setTaskBarStatus(mBinding.rootView);
        }
        initLocation();
        updateLocation();
    }

    private boolean isMainSource() {
        return !TextUtils.isEmpty(mSource) && mSource.equals(SOURCE_MAIN);
    }

    /**
     * Order matters: sortContinent checks the lists that sortLocation filled, and updateChip
     * builds its chips from mContinents.
     */
    private void onGetAllLocations(LinkedHashMap<ContinentType, List<LocationModel>> data) {
        sortLocation(data);
        sortContinent();
        updateChip();
    }

    /**
     * Each continent keeps its fixed LOCATION_ID constant; its chip's position in mContinents is
     * its tag. Empty continents are skipped, so later chips move down. For example, with no Asia
     * entries, the Europe chip is at position 1 and still lists Europe.
     */
    private void sortContinent() {
        mContinents.clear();
        mContinents.add(new ContinentModel(LOCATION_ID_ALL, getString(AppResources.string.text_all_area),
                true));
        if (!mListModelAsia.isEmpty()) {
            mContinents.add(new ContinentModel(LOCATION_ID_ASIA,
                    getString(AppResources.string.text_asia2)));
        }
        if (!mListModelEurope.isEmpty()) {
            mContinents.add(new ContinentModel(LOCATION_ID_EUROPE,
                    getString(AppResources.string.text_europe2)));
        }
        if (!mListModelAmerica.isEmpty()) {
            mContinents.add(new ContinentModel(LOCATION_ID_AMERICA,
                    getString(AppResources.string.text_america2)));
        }
        if (!mListModelOceania.isEmpty()) {
            mContinents.add(new ContinentModel(LOCATION_ID_OCEANIA,
                    getString(AppResources.string.text_oceania2)));
        }
        if (!mListModelAfrica.isEmpty()) {
            mContinents.add(new ContinentModel(LOCATION_ID_AFRICA,
                    getString(AppResources.string.text_africa2)));
        }
        if (!mListModelOther.isEmpty()) {
            mContinents.add(new ContinentModel(LOCATION_ID_MULTI_COUNTRY,
                    getString(AppResources.string.multi_country_name_large)));
            // With location_type set to location_multi, the multi-country chip is preselected by
            // its position: 6 when all five continents have entries, 2 when only Asia does. This
            // runs again on every refresh.
            if (!TextUtils.isEmpty(mLocationType) && mLocationType.equals(EXTRA_LOCATION_MULTI)) {
                mCurrentRadioIndex = mContinents.size() - 1;
            }
        }
    }

    private void sortLocation(LinkedHashMap<ContinentType, List<LocationModel>> data) {
        // Every list is cleared first, so a refresh replaces the data rather than appending. A
        // continent missing from the map stays empty and gets no chip.
        mListModelAsia.clear();
        mListModelEurope.clear();
        mListModelAmerica.clear();
        mListModelOceania.clear();
        mListModelAfrica.clear();
        mListModelAll.clear();
        mListModelOther.clear();

        List<LocationModel> locations = data.get(ContinentType.ASIA);
        if (locations != null) {
            mListModelAsia.addAll(locations);
            // mListModelAll collects entries in a fixed order: Asia, Europe, America, Oceania,
            // Africa, then multi-country.
            mListModelAll.addAll(mListModelAsia);
        }
        locations = data.get(ContinentType.EUROPE);
        if (locations != null) {
            mListModelEurope.addAll(locations);
            mListModelAll.addAll(mListModelEurope);
        }
        locations = data.get(ContinentType.AMERCIA);
        if (locations != null) {
            mListModelAmerica.addAll(locations);
            mListModelAll.addAll(mListModelAmerica);
        }
        locations = data.get(ContinentType.OCEANIA);
        if (locations != null) {
            mListModelOceania.addAll(locations);
            mListModelAll.addAll(mListModelOceania);
        }
        locations = data.get(ContinentType.AFRICA);
        if (locations != null) {
            mListModelAfrica.addAll(locations);
            mListModelAll.addAll(mListModelAfrica);
        }

        // The OTHER entry may be absent or hold null (a non-main source, or no key 1 from
        // fixLocations); the null check skips both cases.
        locations = data.get(ContinentType.OTHER);
        if (locations != null) {
            mListModelOther.addAll(locations);
            mListModelAll.addAll(mListModelOther);
        }
    }

    private List<UIListModel<LocationModel>> align(List<LocationModel> locationList) {
        // -1 is used for every chip except All, which passes 0 through getCheckedAlignLocations.
        return align(locationList, -1);
    }

    private List<UIListModel<LocationModel>> align(List<LocationModel> locationList, int locationId) {
        // Builds a flat list of a TITLE row per section followed by that section's CONTENT rows;
        // sections A and B give [A, Austria, B, Belgium]. Empty input gives an empty list.
        List<LocationUIModel> locationUIModels = LocationSortUtil.sort(locationList, locationId);
        List<UIListModel<LocationModel>> result = new ArrayList<>();
        if (locationUIModels.size() <= 0) {
            return result;
        }
        String[] sections = LocationSortUtil.getSectionsByLocationUIModel(locationUIModels);
        for (String section : sections) {
            // The title row wraps a LocationModel built from the section text.
            result.add(new UIListModel<>(ListType.TITLE, new LocationModel(section)));
            // Each section rescans all models, so an entry whose label matches no section is left
            // out of the result.
            List<LocationUIModel> models = locationUIModels
                    .stream()
                    .filter(locationUIModel -> section.equals(locationUIModel.getLabel())).collect(Collectors.toList());
            for (LocationUIModel model : models) {
                LocationModel locationModel = model.getLocationModel();
                locationModel.setSection(section);
                result.add(new UIListModel<>(ListType.CONTENT, locationModel));
            }
        }
        return result;
    }

    private void updateLocation() {
        // Reads locations from the controller's cache. MyBroadcastReceiver also calls this on each
        // update broadcast.
        List<LocationModel> models = mLocationController.getAllLocationsFromCache(true);
        handleLocationsWithPushUI(models);
    }

    private void handleLocationsWithPushUI(List<LocationModel> models) {
        // fixLocations splits the list under keys 0 and 1. Key 0 is grouped by continent; key 1
        // becomes the multi-country group only for the main source and is dropped otherwise.
        SparseArray<List<LocationModel>> sparseArray = LocationUtil.fixLocations(models);
        List<LocationModel> locations = sparseArray.get(0);
        List<LocationModel> others = sparseArray.get(1);

        LinkedHashMap<ContinentType, List<LocationModel>> map =
                LocationUtil.getLocationsByContinentType(locations);
        // A null map ends the load and leaves the chips and list unchanged.
        if (map == null) {
            return;
        }
        if (isMainSource()) {
            map.put(ContinentType.OTHER, others);
        }
        // The map is handed to the UI thread because onGetAllLocations rebuilds chip views.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onGetAllLocations(map);
            }
        });
    }

    @Override
    public void onKey(CharSequence key) {
        if (mListSection != null) {
            // The position is the first row whose section equals the key.
            // scrollToPositionWithOffset with 0 then puts that row at the top edge instead of only
            // making it visible.
            int position = mListSection.indexOf(key);
            mBinding.rvLocations.scrollToPosition(position);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mBinding.rvLocations.getLayoutManager();
            if (mLayoutManager != null) {
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public void onLongKey(CharSequence key) {

    }

    @Override
    public void onNameClick(CharSequence name) {
        // Any name tap calls closing() on the index bar.
        mBinding.quickIndexBar.closing();
    }


    /**
     * Static, and holds only a weak reference, so a registered receiver does not keep a destroyed
     * activity reachable. A collected activity is ignored.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<SelectLocationActivity> mWeakReference;

        public MyBroadcastReceiver(SelectLocationActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            SelectLocationActivity activity = mWeakReference.get();
            if (activity == null) return;

            String action = intent.getAction();
            LogUtil.d(LOG_TAG, "onReceive action = " + action);

            if (action == null) return;
            if (action.equals("redtea.locations_update")) {
                activity.updateLocation();
            }
        }
    }

    public void updateChip() {
        // Without a chip group, no chips are built and no list is loaded, since loading starts
        // from the checked chip.
        if (mBinding.chipGroup == null) {
            return;
        }

        // Old chips are removed so that a refresh does not add a second set.
        if (mBinding.chipGroup.getChildCount() > 0) {
            mBinding.chipGroup.removeAllViews();
        }
        for (int i = 0; i < mContinents.size(); i++) {
            COUIChip chip = (COUIChip) getLayoutInflater().inflate(AppResources.layout.item_chip_choice,
                    mBinding.chipGroup, false);
            chip.setText(mContinents.get(i).getName());
            // The tag is the chip's position in mContinents, which the listener stores in
            // mCurrentRadioIndex.
            chip.setTag(i);

            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking a chip loads its list by LOCATION_ID and unchecks every other chip.
                    // An uncheck puts the check back on the current chip, so tapping the checked
                    // chip cannot leave none checked.
                    if (isChecked) {
                        mCurrentRadioIndex = (Integer) buttonView.getTag();
                        updateAllLocation(mContinents.get(mCurrentRadioIndex).getIndex());
                        int count = mBinding.chipGroup.getChildCount();
                        for (int j = 0; j < count; j++) {
                            if (j != mCurrentRadioIndex) {
                                ((COUIChip) mBinding.chipGroup.getChildAt(j))
                                        .setChecked(false);
                            }
                        }
                    } else {
                        ((COUIChip) mBinding.chipGroup.getChildAt(mCurrentRadioIndex))
                                .setChecked(true);
                    }
                }
            });

            // Only the chip at the remembered position is checked and has its list loaded.
            if (i == mCurrentRadioIndex) {
                chip.setChecked(true);
                updateAllLocation(mContinents.get(i).getIndex());
            }
            mBinding.chipGroup.addView(chip);
        }

        // After a refresh drops continents, the remembered position can point past the last chip;
        // no chip was checked above in that case, so the first chip, All, is checked instead.
        if (mCurrentRadioIndex >= mContinents.size()){
            ((RadioButton) mBinding.chipGroup.getChildAt(0)).setChecked(true);
        }
    }

    private void updateAllLocation(int index) {
        // The checked list is filled on the calling thread before the runnable is queued, so the
        // runnable reads a list already built for this index.
        getCheckedLocations(index);
        // Alignment runs through runOnOriginalThread, then the adapter update and index bar
        // rebuild are posted back to the UI thread. initIndexBar must follow updateData because it
        // reads the adapter's rows.
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                List<UIListModel<LocationModel>> listModels =
                        getCheckedAlignLocations(index, mListModelCheck);
                ThreadManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAllLocationAdapter.updateData(listModels);
                        initIndexBar();
                    }
                });
            }
        });
    }

    private List<UIListModel<LocationModel>> getCheckedAlignLocations(int index, List<LocationModel> listModels) {
        // index is the LOCATION_ID from ContinentModel, not the chip position. All passes 0 to the
        // sort, and every other continent passes -1.
        switch (index) {
            case LOCATION_ID_ALL:
                return align(listModels, 0);
            default:
                return align(listModels);
        }
    }

    private void getCheckedLocations(int index) {
        // Cleared first. An index without a case leaves the list empty, so the screen shows no
        // rows.
        mListModelCheck.clear();
        switch (index) {
            case LOCATION_ID_ALL:
                mListModelCheck.addAll(mListModelAll);
                break;
            case LOCATION_ID_ASIA:
                mListModelCheck.addAll(mListModelAsia);
                break;
            case LOCATION_ID_EUROPE:
                mListModelCheck.addAll(mListModelEurope);
                break;
            case LOCATION_ID_AMERICA:
                mListModelCheck.addAll(mListModelAmerica);
                break;
            case LOCATION_ID_OCEANIA:
                mListModelCheck.addAll(mListModelOceania);
                break;
            case LOCATION_ID_AFRICA:
                mListModelCheck.addAll(mListModelAfrica);
                break;
            case LOCATION_ID_MULTI_COUNTRY:
                mListModelCheck.addAll(mListModelOther);
        }
    }
}
