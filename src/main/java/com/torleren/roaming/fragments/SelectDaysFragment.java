/*
 * Bottom-sheet panel that lists each allowed day count of a plan and, on a tap, marks that row,
 * makes sure payment methods are known, then hands the chosen day count to the hosting
 * PlanDetailActivity and dismisses the sheet. getInstance packs the location, plan and phone-pay
 * flag into arguments. initView builds the view, then initData reads those arguments and fills the
 * list, and initEvent wires the click. If payment methods are already cached the handoff is
 * immediate; otherwise a PaymentMethodsRequest fetches them first and calls back into
 * turn2Payment.
 */
package com.torleren.roaming.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.panel.COUIPanelFragment;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.PaymentMethodsModel;
import com.torleren.masterbase.remote.model.PaymentMethodsResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activities.locationdetail.PlanDetailActivity;
import com.torleren.roaming.adapters.BaseRecyclerAdapter;
import com.torleren.roaming.adapters.SelectDaysAdapter;
import com.torleren.roaming.model.SelectDayModule;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectDaysFragment extends COUIPanelFragment {

    public static final String TAG = "SelectDaysFragment";

    /**
     * Argument key for the serialized PlanModel; getInstance writes it and initData reads it back.
     */
    public static final String EXTRA_PLAN = "plan";

    private RecyclerView mRecyclerView;

    /**
     * One entry per day count from the plan's minimum to its maximum, inclusive; the adapter shows
     * this same list, so check flags changed here appear once it is notified.
     */
    private List<SelectDayModule> mDayList;

    private int mLocationId;
    private PlanModel mPlan;
    private boolean mIsSupportPhonePay = false;

    private SelectDaysAdapter mSelectDaysAdapter;

    /**
     * Back handler registered in initView; it closes the parent bottom sheet only when this panel
     * is hosted in one, and otherwise does nothing.
     */
    private final OnBackInvokedCallback mCallback = () -> {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof COUIBottomSheetDialogFragment) {
            ((COUIBottomSheetDialogFragment) parentFragment).dismiss();
        }
    };

    /**
     * The argument keys must match those read in initData; the plan travels as a Serializable so
     * it stays with the fragment's arguments.
     */
    public static SelectDaysFragment getInstance(int locationId, PlanModel plan, boolean isSupportPhonePay) {
        SelectDaysFragment fragment = new SelectDaysFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("location_id", locationId);
        bundle.putSerializable(EXTRA_PLAN, plan);
        bundle.putBoolean("support_phone_pay", isSupportPhonePay);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Needs mRecyclerView to be set, so it must run after the inflate in initView. Without
     * arguments or a plan the list stays empty, but the adapter is still attached.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLocationId = bundle.getInt("location_id");
            mPlan = (PlanModel) bundle.getSerializable(EXTRA_PLAN);
            mIsSupportPhonePay = bundle.getBoolean("support_phone_pay");
        }
        mDayList = new ArrayList<>();
        if (mPlan != null) {
            // Example: min 3 and max 5 give rows 3, 4 and 5 with 3 preselected; if min exceeds
            // max, no rows are made.
            for (int i = mPlan.getMinDays(); i <= mPlan.getMaxDays(); i++) {
                SelectDayModule day = new SelectDayModule();
                day.setDay(i);
                if (i == mPlan.getMinDays()) {
                    day.setCheck(true);
                } else {
                    day.setCheck(false);
                }
                mDayList.add(day);
            }
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSelectDaysAdapter = new SelectDaysAdapter(getActivity(), mDayList, mPlan);
        mRecyclerView.setAdapter(mSelectDaysAdapter);
    }

    private void initEvent() {
        mSelectDaysAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(View view, int position) {
                // Every check is cleared first so at most one row is checked after a valid tap; an
                // out-of-range position leaves all rows unchecked.
                for (int i = 0; i < mDayList.size(); i++) {
                    mDayList.get(i).setCheck(false);
                }
                if (position > -1 && position < mDayList.size()) {
                    mDayList.get(position).setCheck(true);
                    mSelectDaysAdapter.notifyDataSetChanged();

                    // Payment only starts when a parent fragment exists; the cast assumes that
                    // parent is a bottom-sheet dialog fragment.
                    COUIBottomSheetDialogFragment bottomSheetDialogFragment = (COUIBottomSheetDialogFragment)getParentFragment();
                    if (bottomSheetDialogFragment != null) {
                        startPayment(bottomSheetDialogFragment, position);
                    }
                }
            }
        });
    }

    /**
     * Either hands off at once using the cached methods or fetches them first; both paths end in
     * turn2Payment with the same index.
     */
    private void startPayment(COUIBottomSheetDialogFragment bottomSheetDialogFragment, int selectedIndex) {
        List<PaymentMethodsModel> paymentMethods = Global.getMasterConsole().getPayController().getCachedPaymentMethods();
        if (paymentMethods != null && paymentMethods.size() > 0) {
            turn2Payment(selectedIndex);
        } else {
            new PaymentMethodsRequest(bottomSheetDialogFragment, this, selectedIndex).start();
        }
    }

    /**
     * Static, with weak references, so a pending request keeps neither the fragment nor its sheet
     * alive; callbacks that find them gone do nothing further.
     */
    public static class PaymentMethodsRequest extends RequestServerTask<PaymentMethodsResponse>  {

        private final WeakReference<COUIBottomSheetDialogFragment> mBottomDialogFragmentWeakReference;
        private final WeakReference<SelectDaysFragment> mWeakReferenceFragment;
        private int mPos;

        public PaymentMethodsRequest(COUIBottomSheetDialogFragment bottomSheetDialogFragment,  SelectDaysFragment fragment, int pos) {
            super(PaymentMethodsResponse.class);
            mBottomDialogFragmentWeakReference = new WeakReference<>(bottomSheetDialogFragment);
            mWeakReferenceFragment = new WeakReference<>(fragment);
            mPos = pos;
        }

        @Override
        public PaymentMethodsResponse requestServer() {
            return Global.getMasterConsole().getPayController().getPaymentMethods();
        }

        /**
         * Returns false when the fragment or its activity is gone. Otherwise it shows one toast
         * and returns true: a network tip when offline, the fixed presign failure text for a null
         * response or error code -100, or else the server message, with no toast if that message
         * is empty.
         */
        @Override
        public boolean onFailure(PaymentMethodsResponse response) {
            SelectDaysFragment activity = mWeakReferenceFragment.get();

            if (activity == null || activity.getActivity() == null) {
                return false;
            }

            if (NetworkUtil.isNetworkAvailable(activity.getActivity())) {
                if (response != null) {
                    if ("-100".equals(response.mErrorCode)) {
                        Utils.showToast(AppResources.string.fail_to_genpresign);
                    } else if (!TextUtils.isEmpty(response.mErrorMsg)) {
                        Utils.showToast(response.mErrorMsg);
                    }
                } else {
                    Utils.showToast(AppResources.string.fail_to_genpresign);
                }
            } else {
                Utils.showToast(AppResources.string.tip_network_err);
            }
            return true;
        }

        @Override
        public void onSuccess(PaymentMethodsResponse response) {
            SelectDaysFragment activity = mWeakReferenceFragment.get();
            COUIBottomSheetDialogFragment bottomSheetDialogFragment = mBottomDialogFragmentWeakReference.get();

            // Both the fragment and the sheet must still exist; otherwise the fetched methods are
            // not acted on here.
            if (activity != null && bottomSheetDialogFragment != null) {
                activity.turn2Payment(mPos);
            }
        }
    }

    /**
     * pos indexes mDayList and must be in range, and the logged value is the day count, not the
     * index. The host activity must be a PlanDetailActivity for the cast to succeed.
     */
    private void turn2Payment(int pos) {
        int day = mDayList.get(pos).getDay();
        LogUtil.i(TAG, String.format("select index is %d", day));
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((PlanDetailActivity) activity).startPayment(day);

            // The sheet is dismissed only after the activity has been told to start payment.
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof COUIBottomSheetDialogFragment) {
                ((COUIBottomSheetDialogFragment) parentFragment).dismiss();
            }
        }
    }

    private void initToolbar() {
        getToolbar().setTitle(AppResources.string.text_select_days);
        getToolbar().setVisibility(View.VISIBLE);
        getDragView().setVisibility(View.INVISIBLE);
        getToolbar().setIsTitleCenterStyle(true);
    }

    /**
     * Order matters: the content view and RecyclerView must exist before initData, and initData
     * creates the adapter that initEvent attaches its listener to.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        View contentView = getLayoutInflater().inflate(AppResources.layout.fragment_select_days, null, false);
        ((ViewGroup)getContentView()).addView(contentView);
        mRecyclerView = (RecyclerView) contentView.findViewById(AppResources.id.select_days_lv);

        initToolbar();
        initData();
        initEvent();

        //注册返回回调, 返回时关闭底部弹窗
        Fragment fragment = getParentFragment();
        if (fragment instanceof COUIBottomSheetDialogFragment) {
            Dialog dlg = ((COUIBottomSheetDialogFragment) fragment).getBottomSheetDialog();
            // Registration needs the sheet's dialog; if the dialog is not created yet, back
            // presses are not routed to mCallback.
            if (dlg != null) {
                dlg.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, mCallback);
            }
        }
    }
}
