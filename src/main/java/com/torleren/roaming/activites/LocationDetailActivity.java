/*
 * Shows one roaming location's plans as a two-column grid of packages and starts payment for the
 * package the user picks. onCreate binds views and builds the recycler, whose header and footer
 * create the text views that the data step fills. It then registers the broadcast receivers and
 * loads the location from the cache by the id in the intent. notifyLocationData splits the
 * location's plans into one day plan and a list of data plans, and initPackageList turns them into
 * a flat list of title, package and spacer rows. The title positions it records drive both the
 * item spacing and the span sizes, and pilot broadcasts can reload the location and rebuild the
 * list.
 */
package com.torleren.roaming.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nubia.commonui.app.AlertDialog;
import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.util.ImageUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.adapters.BaseRecyclerAdapter;
import com.torleren.roaming.adapters.LocationDetailPackageAdapter;
import com.torleren.roaming.model.DataPackageModel;
import com.torleren.roaming.model.DayPackageModel;
import com.torleren.roaming.model.LocationPackageBaseModel;
import com.torleren.roaming.model.LocationPackageModel;
import com.torleren.roaming.model.LocationPackageTitleModel;
import com.torleren.roaming.utils.CATUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SpSetting;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.BaseRecyclerView;
import com.torleren.roaming.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class LocationDetailActivity extends BaseActivity {
    private static final String LOG_TAG = "LocationDetailActivity";

    public static final String EXTRA_ID = "location_id";
    public static final String EXTRA_NAME = "location_name";

    /**
     * Grid column count; the span lookup and the column choice in the item decoration are built
     * around this value.
     */
    private final int RECYCLER_SPAN_COUNT = 2;
    /**
     * Day counts offered as fixed day packages, each priced as the daily price times the count.
     */
    private final int[] mPackageDaysArr = new int[]{1, 3, 7};
    /**
     * Indices in mPackageList of the title rows, rebuilt by initPackageTitlePosition and read by
     * the item decoration and the span lookup.
     */
    private final ArrayList<Integer> mPackageTitlePositions = new ArrayList<>();

    private TextView mStandardText;
    private TextView mCarrierOperator;
    private TextView mDetailText;
    private ImageView mLocationImage;

    private NubiaCenterAlertDialog mProgressDialog;

    private BaseRecyclerView mRecyclerView;
    private LocationDetailPackageAdapter mPackageAdapter;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.rl_back)
    RelativeLayout rl_back;
    /**
     * First plan of type 1 found by notifyLocationData; while it is null no day section is built
     * and the day picker does nothing.
     */
    private PlanModel mDayPlan;
    /**
     * All plans of type 2 in the location's order, cleared and refilled on each
     * notifyLocationData.
     */
    private List<PlanModel> mDataPlan = new ArrayList<>();
    private List<LocationPackageBaseModel> mPackageList = new ArrayList<>();

    private int mLocationId;
    private LocationModel mLocationModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        // Binding must come before initEvent, which sets a click listener on rl_back.
        ButterKnife.bind(this);
        // initView runs before initIntentData because the recycler's header and footer create the
        // views that notifyLocationData writes into.
        initView();
        initEvent();
        initIntentData();
    }

    private void initView() {
        SpSetting.disableHomePopPilotDialogRight();
        mRecyclerView = (BaseRecyclerView) findViewById(R.id.rv_location_detail);
        initRecycler();
    }

    private void initEvent() {
        registerCloseReceiver();
        registerPilotBroadcast();
        rl_back.setOnClickListener(this);
    }

    /**
     * Listens on the local broadcast bus for the three pilot actions that pilotReceiver handles.
     */
    private void registerPilotBroadcast() {
        IntentFilter pilotFilter = new IntentFilter();
        pilotFilter.addAction("redtea.operator_plan");
        pilotFilter.addAction("finished_request");
        pilotFilter.addAction("refresh_after_pilot");
        LocalBroadcastManager.getInstance(this).registerReceiver(pilotReceiver, pilotFilter);
    }

    private void initIntentData() {
        // A missing extra yields -1, so a missing id and any id at or below zero both hide the
        // content and close the screen.
        mLocationId = getIntent().getIntExtra(EXTRA_ID, -1);
        if (mLocationId <= 0) {
            findViewById(R.id.root_view).setVisibility(View.GONE);
            Log.e(LOG_TAG, String.format("locationId: %d", mLocationId));
            finish();
            return;
        }

        mLocationModel = Global.getCachedLocationById(mLocationId);
        // A location that is absent from the cache also closes the screen, after a toast.
        if (mLocationModel == null) {
            findViewById(R.id.root_view).setVisibility(View.GONE);
            Toast.makeText(this, R.string.tip_no_location, Toast.LENGTH_SHORT).show();
            Log.e(LOG_TAG, String.format("location[%d] is null", mLocationId));
            finish();
            return;
        }

        System.out.print(mLocationModel.toString());
        LogUtil.d("locationModel2String", mLocationModel.toString() + "");

        tv_title.setText(mLocationModel.getName());
        notifyLocationData();
    }

    private void notifyLocationData() {
        // The list is cleared in place rather than replaced.
        if (mDataPlan == null) mDataPlan = new ArrayList<>();
        else mDataPlan.clear();
        ImageUtil.displayImage(mLocationModel.getCoverUrl(), R.drawable.img_location, mLocationImage);
        List<PlanModel> plans = mLocationModel.getDataPlans();
        // With no plans the method stops after loading the cover image, so the texts and the
        // package list are not rebuilt.
        if (plans == null || plans.size() == 0) return;
        // Only the first type 1 plan is used as the day plan.
        for (PlanModel plan : plans) {
            if (plan.getType() == 1) {
                mDayPlan = plan;
                break;
            }
        }
        for (PlanModel plan : plans) {
            if (plan.getType() == 2) {
                mDataPlan.add(plan);
            }
        }
        // The header and footer texts come from the day plan when there is one, else from the
        // first data plan; with neither, the list is not built.
        PlanModel tempModel;
        if (mDayPlan != null) {
            tempModel = mDayPlan;
        } else if (mDataPlan != null && mDataPlan.size() > 0) {
            tempModel = mDataPlan.get(0);
        } else {
            return;
        }
        mStandardText.setText(getString(R.string.text_standard,
                tempModel.getNetstandard()));
        mCarrierOperator.setText(getString(R.string.text_carrieroperator,
                tempModel.getOperator()));
        mDetailText.setText(Html.fromHtml(tempModel.getDescription()));
        initPackageList();
        mPackageAdapter.notifyDataSetChanged();
    }

    /**
     * Sets up the grid with custom insets and spans keyed to mPackageTitlePositions, adds the
     * header and footer, and routes item clicks to the pilot dialog, to payment or to the day
     * picker.
     */
    private void initRecycler() {
        mPackageAdapter = new LocationDetailPackageAdapter(this, mPackageList);
        final int space = getResources().getDimensionPixelSize(R.dimen.gap_12);
        final int padding = getResources().getDimensionPixelSize(R.dimen.gap_16);
        final int mar_top_title = getResources().getDimensionPixelSize(R.dimen.gap_24);
        final int mar_bottom_title = getResources().getDimensionPixelSize(R.dimen.gap_10);
        final int mar_top_gap = getResources().getDimensionPixelSize(R.dimen.gap_24);
        // Each cell's share of horizontal space: with padding 16 and space 12 it is (32 + 12) / 2
        // = 22, which is split below into 16 on the outer side and 6 on the inner side of each
        // column.
        final int averageSpace = (padding * 2 + (RECYCLER_SPAN_COUNT - 1) * space) / RECYCLER_SPAN_COUNT;

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView rv, RecyclerView.State state) {
                // Position within mPackageList: a header row gives a negative value and the footer
                // gives the list size.
                int pos = rv.getChildAdapterPosition(view) - mRecyclerView.getHeaderViewsCount();
                outRect.left = averageSpace;
                outRect.right = averageSpace;
                outRect.top = space;

                // Title rows get the outer padding on both sides and the larger top margin.
                for (int titlePosition : mPackageTitlePositions) {
                    if (pos == titlePosition) {
                        outRect.top = mar_top_title;
                        outRect.left = padding;
                        outRect.right = padding;
                        return;
                    }
                }
                // The row just before a title and the last row are the spacer rows that close each
                // section, so they get no side insets and a top gap. Because the first title
                // always sits at index 0, a position of -1 also lands here, and this loop only
                // matches when there is at least one title.
                for (int titlePosition : mPackageTitlePositions) {
                    if (pos == titlePosition - 1 || pos == mPackageList.size() - 1) {
                        outRect.left = 0;
                        outRect.right = 0;
                        outRect.top = mar_top_gap;
                        return;
                    }
                }
                // Finds the section that holds pos; a section other than the last is skipped when
                // pos is before its title or at or past the next title, and offset is the index
                // within the section counted after its title.
                for (int i = 0; i < mPackageTitlePositions.size(); i++) {
                    int titlePosition = mPackageTitlePositions.get(i);
                    int offset = pos - titlePosition - 1;
                    if (i < mPackageTitlePositions.size() - 1 && (offset < 0 || pos >= mPackageTitlePositions.get(i + 1)))
                        continue;
                    // The first grid row of a section gets the smaller top margin.
                    if (offset < RECYCLER_SPAN_COUNT)
                        outRect.top = mar_bottom_title;
                    // Example with a title at 0: items 1, 2 and 3 have offsets 0, 1 and 2, so
                    // items 1 and 3 are left-column cells with the padding outside and
                    // averageSpace - padding inside, and item 2 gets the mirrored right-column
                    // insets.
                    if (offset % RECYCLER_SPAN_COUNT == 0) {
                        outRect.left = padding;
                        int spacing = averageSpace - padding;
                        outRect.right = spacing <= 0 ? 0 : spacing;
                    } else if (offset % RECYCLER_SPAN_COUNT == 1) {
                        outRect.right = padding;
                        int spacing = averageSpace - padding;
                        outRect.left = spacing <= 0 ? 0 : spacing;
                    }
                    break;
                }
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, RECYCLER_SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header, footer, titles, the row before each title and the last row span both
                // columns, and other packages take one cell. With a day section the rows are title
                // 0, day packages 1 to 3, the custom-days entry 4 and spacer 5, so 1 and 2, then 3
                // and 4, fill two grid rows.
                if (mRecyclerView.isHeaderView(position) || mRecyclerView.isFooterView(position)) {
                    return RECYCLER_SPAN_COUNT;
                }
                int data_position = position - mRecyclerView.getHeaderViewsCount();
                for (int title_position : mPackageTitlePositions) {
                    if (data_position == title_position || data_position == title_position - 1)
                        return RECYCLER_SPAN_COUNT;
                }
                if (data_position == mPackageList.size() - 1) return RECYCLER_SPAN_COUNT;
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mPackageAdapter);
        mRecyclerView.addHeaderView(createHeaderView());
        mRecyclerView.addFooterView(createFooterView());

        mPackageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Click positions include the header, so the header count is subtracted to index
                // mPackageList.
                Object o = mPackageList.get(position - mRecyclerView.getHeaderViewsCount());
                // Only LocationPackageModel rows react; the plain LocationPackageBaseModel spacer
                // rows are not instances of it and return here.
                if (!(o instanceof LocationPackageModel)) {
                    return;
                }
                LocationPackageBaseModel model = (LocationPackageBaseModel) o;
                // When a pilot may be possible, the tap opens the pilot dialog instead of a
                // purchase. Confirming shows a notice when no pilot uses remain, otherwise it
                // enables the pilot and shows the progress dialog once the check passes.
                if (SoftSimUtil.possiblePilot(LocationDetailActivity.this)) {
                    CATUtil.createPossiblePilotDialog(LocationDetailActivity.this, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (SoftSimUtil.getPilotRemainTimes() == 0) {
                                        CATUtil.createCancelDialog(LocationDetailActivity.this, -1, R.string.pilot_over_content, R.string.text_isee, null).show();
                                    } else {
                                        SoftSimUtil.enablePilotWithCheck(LocationDetailActivity.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                showPilotProgress();
                                            }
                                        });
                                    }
                                }
                            }, null, null
                    ).show();
                } else if (model instanceof DayPackageModel) {
                    // A fixed day package pays for its own day count.
                    DayPackageModel bean = (DayPackageModel) model;
                    goPayWithDay(bean.getDay());
                } else if (model instanceof DataPackageModel) {
                    DataPackageModel bean = (DataPackageModel) model;
                    goPayWithData(bean.getPlanModel());
                } else if (model instanceof LocationPackageModel) {
                    showSelectDayView();
                }
            }
        });
    }

    /**
     * Called from initRecycler, so these fields are set before onCreate reaches initIntentData.
     */
    private View createHeaderView() {
        View headerView = View.inflate(this, R.layout.header_location_detail, null);
        mStandardText = (TextView) headerView.findViewById(R.id.tv_netstandard);
        mCarrierOperator = (TextView) headerView.findViewById(R.id.tv_operator);
        mLocationImage = (ImageView) headerView.findViewById(R.id.img_location);
        return headerView;
    }

    private View createFooterView() {
        View footerView = View.inflate(this, R.layout.footer_location_detail, null);
        mDetailText = (TextView) footerView.findViewById(R.id.tv_detail);
        return footerView;
    }

    /**
     * Rebuilds the list in place: the day section, then the data section, then the title indices
     * that the decoration and the span lookup depend on.
     */
    private void initPackageList() {
        if (mPackageList == null) mPackageList = new ArrayList<>();
        else mPackageList.clear();
        addDayPackage();
        addDataPackage();
        initPackageTitlePosition();
    }

    /**
     * Adds a title, one package per entry of mPackageDaysArr, a custom-days entry with an empty
     * subtitle and a plain spacer row.
     */
    private void addDayPackage() {
        if (mDayPlan != null) {
            String yuan = getResources().getString(R.string.text_price_1);
            String yuan_old = getResources().getString(R.string.text_tariff_old);
            String yuan_new = getResources().getString(R.string.text_tariff_new);
            mPackageList.add(new LocationPackageTitleModel(getString(R.string.text_pay_mode),
                    getString(R.string.package_type_day_desc)));


            // Promo plans show an old and a new price; a daily price of 10 and a promo price of 8
            // give 30 and 24 for the 3-day package before Utils.getPrice is applied.
            if (PlanUtil.isPromo(mDayPlan)) {
                for (int i : mPackageDaysArr) {
                    mPackageList.add(new DayPackageModel(getDayPackageName(i),
                            String.format(yuan_old, Utils.getPrice(mDayPlan.getPrice() * i)),
                            String.format(yuan_new, Utils.getPrice(mDayPlan.getPromoPrice() * i)), i));
                }
            } else {
                for (int i : mPackageDaysArr) {
                    mPackageList.add(new DayPackageModel(getDayPackageName(i),
                            String.format(yuan, Utils.getPrice(mDayPlan.getPrice() * i)), i));
                }
            }
            mPackageList.add(new LocationPackageModel(getString(R.string.text_plan_self), ""));
            mPackageList.add(new LocationPackageBaseModel());
        }
    }

    /**
     * Adds a title, one package per data plan priced once, then a plain spacer row.
     */
    private void addDataPackage() {
        if (mDataPlan != null && mDataPlan.size() > 0) {
            String yuan = getResources().getString(R.string.text_price_1);
            String yuan_old = getResources().getString(R.string.text_tariff_old);
            String yuan_new = getResources().getString(R.string.text_tariff_new);

            mPackageList.add(new LocationPackageTitleModel(
                    getString(R.string.package_type_data), getString(R.string.package_type_data_desc)));
            for (PlanModel planModel : mDataPlan) {
                if (PlanUtil.isPromo(planModel)) {
                    mPackageList.add(new DataPackageModel(
                            SuTextUtils.createPackageLimitName(planModel, 1),
                            String.format(yuan_old, Utils.getPrice(planModel.getPrice())),
                            String.format(yuan_new, Utils.getPrice(planModel.getPromoPrice())),
                            planModel));
                } else {
                    mPackageList.add(new DataPackageModel(
                            SuTextUtils.createPackageLimitName(planModel, 1),
                            String.format(yuan, Utils.getPrice(planModel.getPrice())),
                            planModel));
                }

            }
            mPackageList.add(new LocationPackageBaseModel());
        }
    }

    private void initPackageTitlePosition() {
        mPackageTitlePositions.clear();
        for (int i = 0; i < mPackageList.size(); i++) {
            if (mPackageList.get(i) instanceof LocationPackageTitleModel) {
                mPackageTitlePositions.add(i);
            }
        }
    }

    /**
     * Builds one wheel entry per day count from getMinDays to getMaxDays, priced at the promo or
     * regular daily price times the count.
     */
    private void showSelectDayView() {
        if (mDayPlan != null) {

                // A one-element array lets the wheel listener store the count and the OK button
                // read it; it stays 1 until the wheel reports a selection.
                final int[] day = {1};
                final int maxDays = mDayPlan.getMaxDays();
                final int minDays = mDayPlan.getMinDays();
                List<String> days = new ArrayList<String>(maxDays - minDays + 1);
                String formatter = Global.sContext.getString(R.string.text_choose_day);
                for (int i = minDays; i <= maxDays; i++) {
                    if (PlanUtil.isPromo(mDayPlan)) {
                        days.add(String.format(formatter, String.valueOf(i), Utils.getPrice(mDayPlan.getPromoPrice() * i)));
                    } else {
                        days.add(String.format(formatter, String.valueOf(i), Utils.getPrice(mDayPlan.getPrice() * i)));
                    }
                }

                View view = LinearLayout.inflate(this, R.layout.dialog_choose_day, null);
                WheelView wheelview = (WheelView) view.findViewById(R.id.wheelview);
                wheelview.setItems(days);
                wheelview.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // The wheel index is reduced by 2 before minDays is added, so index 4 with
                        // minDays 1 gives 3 days.
                        selectedIndex = selectedIndex - 2;
                        day[0] = minDays + selectedIndex;
                    }
                });
                // Index 2 is preselected only when there are more than two entries.
                if (days.size() > 2) wheelview.setSeletion(2);

                AlertDialog.Builder ab = new AlertDialog.Builder(this)
                        .setView(view)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goPayWithDay(day[0]);
                            }
                        });
                ab.show();

        }
    }

    /**
     * Payment receives the day count, the day plan as a string and the display name; this needs
     * mDayPlan to be set.
     */
    private void goPayWithDay(int day) {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("purchase_count", day);
        intent.putExtra("plan", mDayPlan.toString());
        intent.putExtra("package_name", getDayPackageName(day));
        startActivity(intent);
    }

    /**
     * Data packages are always bought with a count of 1.
     */
    private void goPayWithData(PlanModel planModel) {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("purchase_count", 1);
        intent.putExtra("plan", planModel.toString());
        intent.putExtra("package_name",
                SuTextUtils.createPackageLimitName(planModel, 1));
        startActivity(intent);
    }

    /**
     * One day uses its own string; other counts use the plural resource with the count as both the
     * quantity and the format argument.
     */
    private String getDayPackageName(int planDays) {
        if (planDays == 1) return getString(R.string.one_day_package_name);
        return getResources().getQuantityString(
                R.plurals.day_package_name, planDays, planDays);
    }

    /**
     * The dialog is created on first use and shown only while the activity is not finishing and
     * the dialog is not already up, so repeated calls show it once.
     */
    private void showPilotProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = CATUtil.createLoadingVerAlertDialog(LocationDetailActivity.this);
        }
        if (!isFinishing() && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Mirrors showPilotProgress: it dismisses only a dialog that exists and is showing, while the
     * activity is not finishing.
     */
    private void dismissPilotProgress() {
        if (mProgressDialog != null && !isFinishing() && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * isSucc is only passed on when the user acknowledges the dialog; the dialog text is the same
     * either way.
     */
    private void showEnablePilotSuccDialog(final boolean isSucc) {
        LogUtil.d(LOG_TAG, "showEnablePilotSuccDialog()");
        CATUtil.createCancelDialog(this,
                R.string.pilot_succ_title, R.string.pilot_success,
                R.string.text_isee,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoftSimUtil.refreshDataAfterPilot(LocationDetailActivity.this, isSucc);
                    }
                }).show();
    }

    /**
     * Registered with LocalBroadcastManager in registerPilotBroadcast and unregistered in
     * onDestroy.
     */
    BroadcastReceiver pilotReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.i(LOG_TAG, String.format("action: %s", action));
            switch (action) {
                case "finished_request":
                    // A missing result counts as success here; on success the location is reloaded
                    // before the dialog, and the progress dialog closes in both cases.
                    boolean requestResult =
                            intent.getBooleanExtra("request_result", true);
                    if (requestResult) {
                        updateLocations();
                        showEnablePilotSuccDialog(true);
                    } else {
                        showEnablePilotSuccDialog(false);
                    }
                    dismissPilotProgress();
                    break;
                case "redtea.operator_plan":
                    // Card action 106 closes the progress dialog, clears the enabled pilot with an
                    // empty value and -1, and shows a failure toast; other values are ignored.
                    int cardAction = intent.getIntExtra("card_action", -1);
                    switch (cardAction) {
                        case 106:
                            dismissPilotProgress();
                            Global.getSoftSimController().setEnabledPilotImsi("", -1);
                            Utils.showToast(R.string.pilot_failed);
                            break;
                    }
                    break;
                case "refresh_after_pilot":
                    // Here a missing result counts as failure; on failure, after a delay of 100 on
                    // the UI thread, the screen returns to the main activity and shows a toast.
                    final boolean isRequestSucceed = intent.getBooleanExtra("request_result", false);
                    ThreadManager.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isRequestSucceed) {
                                jump2MainActivity();
                                Utils.showToast(R.string.all_locations_request_failed);
                            }
                        }
                    }, 100);
                    break;
            }
        }
    };

    /**
     * Reloads the cached location with the same id and rebuilds the list; with an empty cache or
     * no match it returns without touching the views.
     */
    private void updateLocations() {
        LogUtil.i(LOG_TAG, "initLocation()");
        List<LocationModel> locations = Global.getCachedLocations();
        if (locations == null || locations.size() <= 0) return;
        updateLocationModel(locations);
        if (mLocationModel == null) return;
        notifyLocationData();
    }

    /**
     * Sets mLocationModel to the first non-null entry whose id matches, or to null when none
     * matches.
     */
    private void updateLocationModel(List<LocationModel> locations) {
        if (locations != null) {
            for (LocationModel location : locations) {
                if (location != null && mLocationId == location.getId()) {
                    mLocationModel = location;
                    return;
                }
            }
        }
        mLocationModel = null;
    }

    /**
     * Opens the main activity with page extra 1 and closes this screen.
     */
    private void jump2MainActivity(){
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("page", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in registerPilotBroadcast.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pilotReceiver);
    }
}
