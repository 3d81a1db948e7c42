/*
 * Shows a list of roaming locations grouped by continent, with an optional advert header and a
 * logo footer. Locations come from the Global cache when the view is created and are fetched from
 * the server in onResume and on local broadcasts. Each load is flattened by align into listData,
 * which the adapter shares, and is then shown by updateUI. The flag isLoadingLocations stops two
 * location requests from running at once. A one-time pilot prompt, a progress dialog and several
 * result dialogs follow the pilot broadcasts, with SpSetting's home-pop-pilot-dialog right making
 * sure each result dialog is shown at most once.
 */
package com.torleren.roaming.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.masterbase.lite.util.ImageUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.model.AdvertisementModel;
import com.torleren.masterbase.remote.model.AdvertisementResponse;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.LocationsResponse;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.LocationDetailActivity;
import com.torleren.roaming.adapters.LocationAdapter;
import com.torleren.roaming.model.ListType;
import com.torleren.roaming.model.LocationUIModel;
import com.torleren.roaming.utils.CATUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SpSetting;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    @Bind(R.id.lv_locations)
    ListView mLocationListView;
    @Bind(R.id.loading_view)
    LoadingView mLoadingView;

    private static final String LOG_TAG = "HomeFragment";
    private LocationAdapter mAdapter;
    private ArrayList<LocationUIModel> listData = new ArrayList<>();
    private boolean isLoadingLocations = false;

    private View mLogoView;
    private RelativeLayout mHeaderView;
    private ImageView mNewestImageView;
    private AdvertisementModel newestModel;
    private NubiaCenterAlertDialog mProgressDialog;

    /**
     * The arguments Bundle is empty; it is attached only so the fragment has one.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Result dialog with no click listener; dismissing it has no other effect.
     */
    private void showEnablePilotSuccDialog() {
        LogUtil.d(LOG_TAG, "showEnablePilotSuccDialog()");
        CATUtil.createCancelDialog(getActivity(),
                R.string.pilot_succ_title,
                R.string.pilot_success,
                R.string.text_isee,
                null
        ).show();
    }

    /**
     * Unlike the no-argument version, pressing the button passes the outcome to
     * SoftSimUtil.refreshDataAfterPilot.
     */
    private void showEnablePilotSuccDialog(boolean isSucc) {
        LogUtil.d(LOG_TAG, "showEnablePilotSuccDialog()");
        // The anonymous listener may only capture a final local, so the parameter is copied.
        final boolean succ = isSucc;
        CATUtil.createCancelDialog(getActivity(),
                R.string.pilot_succ_title,
                R.string.pilot_success,
                R.string.text_isee,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SoftSimUtil.refreshDataAfterPilot(getActivity(), succ);
                    }
                }
        ).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter holds the same listData instance that align later clears and refills, so a
        // later notifyDataSetChanged is enough to show new data.
        mAdapter = new LocationAdapter(getActivity(), listData);

        IntentFilter intentFilter = new IntentFilter("redtea.orders_update");
        intentFilter.addAction("redtea.mcc_changed");
        intentFilter.addAction("redtea.operator_plan");
        intentFilter.addAction("redtea.register_succ");
        intentFilter.addAction("redtea.time.scan");
        intentFilter.addAction("finished_request");
        intentFilter.addAction("refresh_after_pilot");

        // The receiver is registered for the whole fragment lifetime, not just while the view
        // exists, and is unregistered in onDestroy. Its callbacks may therefore run after
        // onDestroyView has nulled the bound views.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLocationListView.setAdapter(mAdapter);
        mLocationListView.setSoundEffectsEnabled(false);
        mLocationListView.setOnItemClickListener(this);
        mLogoView = LinearLayout.inflate(getActivity(), R.layout.lay_logo, null);
        mLogoView.setVisibility(View.GONE);
        // The footer is not selectable and stays GONE until updateUI finds data to show.
        mLocationListView.addFooterView(mLogoView, null, false);

        // The header is only inflated here; updateNewest adds it to the list or removes it once an
        // advert is known.
        mHeaderView = (RelativeLayout) RelativeLayout.inflate(getActivity(), R.layout.lay_location_head, null);
        mNewestImageView = (ImageView) mHeaderView.findViewById(R.id.img_newest);
        mNewestImageView.setOnClickListener(this);
        mHeaderView.findViewById(R.id.img_close).setOnClickListener(this);

        // Must come after setAdapter and after the footer exists, because updateUI touches both
        // the adapter and mLogoView.
        loadFromCache();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // chekIsPilot runs 500 ms later on the UI thread, not right away.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          chekIsPilot();
                                                      }
                                                  }
                , 500);

    }

    @Override
    public void updateUI() {
        // With an empty listData nothing is refreshed and the footer keeps its current visibility.
        if (listData.size() > 0) {
            mAdapter.notifyDataSetChanged();
            mLogoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads from the server each time the fragment resumes, but only once the device is
        // registered; loadLocations itself skips the call when another load is in progress.
        if(Global.isRegisterDevice()){
            loadLocations();
        }
    }


    public void updateNewest() {
        // Returns early when the view is unbound, for example when an advert response arrives
        // after onDestroyView.
        if (mLocationListView == null) return;
        if(newestModel != null && SpSetting.isShowNewest(newestModel.getId())){
            // Header counts of 0 and 1 are the only states: the header is added only when none is
            // present and removed only when one is, so repeated calls never add it twice.
            if(mLocationListView.getHeaderViewsCount() == 0){
                mLocationListView.addHeaderView(mHeaderView,null,false);
            }
            ImageUtil.displayImage(newestModel.getAdvertUrl(), R.drawable.img_location, mNewestImageView);
        }else{
            if(mLocationListView.getHeaderViewsCount() == 1){
                mLocationListView.removeHeaderView(mHeaderView);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * With an empty cache only the loading view is shown; the load task's onPostExecute hides it
     * again.
     */
    private void loadFromCache() {
        List<LocationModel> cacheLocations = Global.getCachedLocations();
        if (cacheLocations != null && cacheLocations.size() > 0) {
            align(cacheLocations);
        } else {
            mLoadingView.show();
        }
        updateUI();
    }

    /**
     * Groups the models into a fixed order: Asia, Europe, Africa, Oceania, America, then all other
     * continents. Each non-empty group becomes a TITLE row, its CONTENT rows and a GAP row. For
     * example, two Asia entries and one Europe entry give seven rows: ASIA title, a1, a2, gap,
     * EUROPE title, e1, gap.
     */
    private void align(List<LocationModel> list) {
        List<LocationUIModel> asia_list = new ArrayList<>();
        List<LocationUIModel> europe_list = new ArrayList<>();
        List<LocationUIModel> africa_list = new ArrayList<>();
        List<LocationUIModel> oceania_list = new ArrayList<>();
        List<LocationUIModel> america_list = new ArrayList<>();
        List<LocationUIModel> other_list = new ArrayList<>();
        for (LocationModel lm : list) {
            // Null entries and entries with an empty continent are skipped. If every entry is
            // skipped, listData ends up empty.
            if (lm == null || TextUtils.isEmpty(lm.getContinent())) continue;

            LocationUIModel locationUIModel = new LocationUIModel(ListType.CONTENT, lm);
            switch (ContinentType.of(lm.getContinent())) {
                case ASIA:
                    asia_list.add(locationUIModel);
                    break;
                case EUROPE:
                    europe_list.add(locationUIModel);
                    break;
                case AFRICA:
                    africa_list.add(locationUIModel);
                    break;
                case OCEANIA:
                    oceania_list.add(locationUIModel);
                    break;
                case AMERCIA:
                    america_list.add(locationUIModel);
                    break;
                default:
                    other_list.add(locationUIModel);
                    break;
            }
        }

        LocationUIModel asia = new LocationUIModel(ListType.TITLE, ContinentType.ASIA.getValue());
        LocationUIModel europe = new LocationUIModel(ListType.TITLE, ContinentType.EUROPE.getValue());
        LocationUIModel africa = new LocationUIModel(ListType.TITLE, ContinentType.AFRICA.getValue());
        LocationUIModel oceania = new LocationUIModel(ListType.TITLE, ContinentType.OCEANIA.getValue());
        LocationUIModel america = new LocationUIModel(ListType.TITLE, ContinentType.AMERCIA.getValue());
        LocationUIModel other = new LocationUIModel(ListType.TITLE, ContinentType.OTHER.getValue());
        // One GAP object is added after every group, so the same instance can appear several times
        // in listData.
        LocationUIModel gap = new LocationUIModel(ListType.GAP);

        // Clearing here, after grouping, swaps the old rows for the new ones in one step on the
        // list the adapter shares.
        listData.clear();
        if (!asia_list.isEmpty()) {
            listData.add(asia);
            listData.addAll(asia_list);
            listData.add(gap);
        }
        if (!europe_list.isEmpty()) {
            listData.add(europe);
            listData.addAll(europe_list);
            listData.add(gap);
        }
        if (!africa_list.isEmpty()) {
            listData.add(africa);
            listData.addAll(africa_list);
            listData.add(gap);
        }
        if (!oceania_list.isEmpty()) {
            listData.add(oceania);
            listData.addAll(oceania_list);
            listData.add(gap);
        }
        if (!america_list.isEmpty()) {
            listData.add(america);
            listData.addAll(america_list);
            listData.add(gap);
        }
        if (!other_list.isEmpty()) {
            listData.add(other);
            listData.addAll(other_list);
            listData.add(gap);
        }
    }

    protected void loadLocations() {
        Log.i(LOG_TAG, "loadLocations: ");
        if (getActivity() == null) {
            LogUtil.e(LOG_TAG, "context is null");
            return;
        }

        // A call made while a request is in flight returns at once. The flag is cleared only in
        // onPostExecute.
        if (!NetworkUtil.isNetworkAvailable(getActivity()) || this.isLoadingLocations) return;

        this.isLoadingLocations = true;
        new RequestServerTask<LocationsResponse>(LocationsResponse.class) {
            @Override
            protected LocationsResponse requestServer() {
                return Global.getLocationController().getAllLocations();
            }

            @Override
            protected void onSuccess(LocationsResponse result) {
                // An empty or null location list keeps the rows already shown rather than clearing
                // them.
                if (result.getLocations() != null && result.getLocations().size() > 0) {
                    align(result.getLocations());
                }

                updateUI();
                // The advert request is chained after a successful location load, so the header
                // can only appear once locations exist.
                loadNewest();
            }

            @Override
            protected boolean onFailure(LocationsResponse result) {
                return super.onFailure(result);
            }

            @Override
            protected void onPostExecute(LocationsResponse response) {
                // mLoadingView is null once the view has been unbound, which can happen before the
                // request finishes.
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
                super.onPostExecute(response);
                isLoadingLocations = false;
            }
        }.start();
    }

    /**
     * Ends pilot handling in three ways: with no network it closes the progress dialog; when
     * locations have not yet been fetched successfully it fetches them; otherwise it redraws from
     * the cache. In each case where the home-pop-pilot right is held while a pilot is in use, the
     * right is consumed before the success dialog is shown, so the dialog appears at most once.
     */
    protected void updateLocations() {
        Log.i(LOG_TAG, "updateLocations: ");
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            dismissPilotProgress();
            if (SpSetting.hasHomePopPilotDialogRight()
                    && SoftSimUtil.isUsingPilot()) {
                SpSetting.disableHomePopPilotDialogRight();
                showEnablePilotSuccDialog(); //显示弹窗
            }
        } else if (!Global.isSucceedWithGetLocation()) {
            // If a load is already in flight this call only dismisses the progress dialog; the
            // pilot dialog is not handled here.
            if (!isLoadingLocations) {
                isLoadingLocations = true;
                new RequestServerTask<LocationsResponse>(LocationsResponse.class) {
                    @Override
                    protected LocationsResponse requestServer() {
                        return Global.getLocationController().getAllLocations();
                    }

                    @Override
                    protected void onSuccess(LocationsResponse result) {
                        if (result.getLocations() != null && result.getLocations().size() > 0) {
                            align(result.getLocations());
                        }

                        updateUI();
                        loadNewest();
                        dismissPilotProgress();
                        if (SpSetting.hasHomePopPilotDialogRight()
                                && SoftSimUtil.isUsingPilot()) {
                            SpSetting.disableHomePopPilotDialogRight();
                            showEnablePilotSuccDialog(); //显示弹窗
                        }
                    }

                    @Override
                    protected boolean onFailure(LocationsResponse result) {
                        // Failure still closes the progress dialog and may show the success dialog
                        // before falling back to the base failure handling.
                        dismissPilotProgress();
                        if (SpSetting.hasHomePopPilotDialogRight()
                                && SoftSimUtil.isUsingPilot()) {
                            SpSetting.disableHomePopPilotDialogRight();
                            showEnablePilotSuccDialog(); //显示弹窗
                        }
                        return super.onFailure(result);
                    }

                    @Override
                    protected void onPostExecute(LocationsResponse response) {
                        if (mLoadingView != null) {
                            mLoadingView.hide();
                        }
                        super.onPostExecute(response);
                        isLoadingLocations = false;
                    }
                }.start();
            } else {
                dismissPilotProgress();
            }
        } else {
            // Rebuilds from the Global cache rather than the network, then asks for the advert
            // anew.
            loadFromCache();
            loadNewest();
            dismissPilotProgress();
            if (SpSetting.hasHomePopPilotDialogRight()
                    && SoftSimUtil.isUsingPilot()) {
                SpSetting.disableHomePopPilotDialogRight();
                showEnablePilotSuccDialog(); //显示弹窗
            }
            return;
        }
    }

    protected void loadNewest() {
        Log.i(LOG_TAG, "loadNewest: ");
        // No in-flight guard here, so overlapping calls can each start a request; each one that
        // succeeds replaces newestModel.
        new RequestServerTask<AdvertisementResponse>(AdvertisementResponse.class) {
            @Override
            protected AdvertisementResponse requestServer() {
                return Global.getAppController().loadAdvertisement();
            }

            @Override
            protected void onSuccess(AdvertisementResponse result) {
                if (result != null && result.getAdvertisements() != null && !result.getAdvertisements().isEmpty()) {
                    // Only the first advert in the response is used.
                    newestModel = result.getAdvertisements().get(0);
                    updateNewest();
                }
            }

            @Override
            protected boolean onFailure(AdvertisementResponse result) {
                // Failure only logs; any earlier newestModel and header stay as they were.
                Log.e(LOG_TAG, "loadNewest error ");
                return true;
            }

            @Override
            protected void onPostExecute(AdvertisementResponse result) {
                super.onPostExecute(result);
            }
        }.start();
    }

    /**
     * Any time the activity is missing or finishing it logs and returns without changing the
     * first-visit flag, so the prompt can still appear on a later call.
     */
    private void chekIsPilot() {
        if (getActivity() == null || getActivity().isFinishing()) {
            LogUtil.d(LOG_TAG, "homeFrag context is null can't enable pilot");
            return;
        }
        if (SpSetting.isFirstGo2HomePage() && SoftSimUtil.possiblePilot(getActivity())) {
            // The flag is cleared before the dialog is shown, so the prompt appears at most once
            // even if the user dismisses it.
            SpSetting.setNotFirstGo2HomePage();
            CATUtil.createPossiblePilotDialog(getActivity(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (SoftSimUtil.getPilotRemainTimes() == 0) { //预激活测试卡次数用完无机会
                                CATUtil.createCancelDialog(getActivity(),
                                        -1,
                                        R.string.pilot_over_content,
                                        R.string.text_isee,
                                        null
                                ).show();
                            } else {
                                // The progress dialog opens only through this callback. It is
                                // closed later by updateLocations or the broadcast handlers.
                                SoftSimUtil.enablePilotWithCheck(getActivity(), new Runnable() {
                                    @Override
                                    public void run() {
                                        showPilotProgress();
                                    }
                                });
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining or cancelling the prompt gives up the right to the later
                            // result dialogs and toast.
                            SpSetting.disableHomePopPilotDialogRight();
                        }
                    },
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            SpSetting.disableHomePopPilotDialogRight();
                        }
                    }
            ).show();
        }
    }

    private void showPilotProgress() {
        // The dialog is created once and reused, and is not shown twice while already visible.
        if (mProgressDialog == null) {
            mProgressDialog = CATUtil.createLoadingVerAlertDialog(getActivity());
        }
        if (!getActivity().isFinishing()
                && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissPilotProgress() {
        // Safe to call when the dialog was never created or is already hidden; it then does
        // nothing.
        if (mProgressDialog != null
                && !getActivity().isFinishing()
                && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "redtea.mcc_changed":
                case "redtea.register_succ":
                    if (Global.isRegisterDevice()) {
                        loadLocations();
                    }
                    break;
                case "redtea.operator_plan": {
                    // A missing extra reads as -1 and, like every other value except 106, is
                    // ignored.
                    int action = intent.getIntExtra("card_action", -1);
                    switch (action) {
                        case 106: //预激活失败
                            dismissPilotProgress();
                            if (SpSetting.hasHomePopPilotDialogRight()) {
                                SpSetting.disableHomePopPilotDialogRight();
                                // Clears the stored pilot IMSI, passing an empty string and -1,
                                // before telling the user.
                                Global.getSoftSimController().setEnabledPilotImsi("", -1);
                                Utils.showToast(R.string.pilot_failed); //显示激活失败
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case "finished_request": { //登记完成,再需要处理预激活问题
                    final boolean requestResult = intent.getBooleanExtra("request_result", false);
                    LogUtil.d(LOG_TAG, String.format("popPilotDialog: %s ,isUsingPilot: %s",
                            SpSetting.hasHomePopPilotDialogRight(),
                            SoftSimUtil.isUsingPilot()));
                    // Both conditions must hold for a dialog whose button refreshes data. If only
                    // the right is held, the right is consumed and the plain dialog is shown.
                    if (SpSetting.hasHomePopPilotDialogRight()
                            && SoftSimUtil.isUsingPilot()) {
                        SpSetting.disableHomePopPilotDialogRight();
                        if (requestResult) { //预激活成功,登记成功,显示成功弹窗
                            // updateLocations closes the progress dialog itself and may also try
                            // to show the plain dialog, but the right was consumed just above, so
                            // only the dialog with the refresh button appears.
                            updateLocations();
                            showEnablePilotSuccDialog(true);
                        } else { //预激活成功,登记失败
                            dismissPilotProgress();
                            showEnablePilotSuccDialog(false); //显示弹窗
                        }
                    } else {
                        dismissPilotProgress();
                        if (SpSetting.hasHomePopPilotDialogRight()) {
                            SpSetting.disableHomePopPilotDialogRight();
                            showEnablePilotSuccDialog();
                        }
                    }
                    break;
                }
                case "refresh_after_pilot":
                    final boolean isSucceed = intent.getBooleanExtra("request_result", false);
                    // Only a failed refresh gives feedback, as a toast after 100 ms; success does
                    // nothing.
                    ThreadManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSucceed) return;
                            Utils.showToast(R.string.all_locations_request_failed);
                        }
                    }, 100);
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LocationUIModel lm;
        // A header adds one row before the list data, so positions move by one. For example, with
        // the header shown, position 3 maps to listData index 2.
        if(mLocationListView.getHeaderViewsCount() == 1){
            lm = listData.get(position-1);
        }else{
            lm = listData.get(position);
        }
        LocationModel location = lm.getLocationModel();
        // TITLE and GAP rows are ignored; only CONTENT rows carry a location to open. The click
        // sound is played here by hand because sound effects were turned off on the list.
        if (ListType.CONTENT == lm.getType()) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            Intent intent = new Intent(getActivity(), LocationDetailActivity.class);
            intent.putExtra("location_id", location.getId());
            intent.putExtra("location_name", location.getName());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                if (newestModel != null) {
                    // Records the advert id with SpSetting, which updateNewest checks before
                    // adding the header again.
                    SpSetting.setShowNewest(newestModel.getId());
                    if(mLocationListView.getHeaderViewsCount() == 1){
                        mLocationListView.removeHeaderView(mHeaderView);
                    }
                }
                break;
            case R.id.img_newest:
                if (newestModel != null) {
                    final int locationId = newestModel.getLocationId();
                    // An advert whose location id is zero or negative does not open anything.
                    if (locationId <= 0) {
                        Log.d(LOG_TAG, "newest is can't be clicked");
                        return;
                    }

                    // Unlike a list-row click, only the id is passed, with no location name extra.
                    Intent intent = new Intent(getActivity(), LocationDetailActivity.class);
                    intent.putExtra("location_id", locationId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts stop only when the fragment
        // itself is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }


}
