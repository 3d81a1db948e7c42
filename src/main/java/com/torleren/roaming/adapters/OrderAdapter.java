/*
 * Shows a user's orders as cards in a RecyclerView, in three groups: activated, purchased and
 * history. updateData stores the list and the count of valid orders. getItemViewType and
 * onCreateViewHolder turn each list type into a holder subclass, and onBindViewHolder unwraps the
 * order and hands it to the matching update method. Each update method sets texts, visibility and
 * click actions from the order's state at bind time. Button clicks lead to enabling (a permission
 * check, then sometimes a free-plan confirmation), disabling (sometimes a confirmation) or the
 * location detail screen. The static enabling state in Constants, countdown callbacks and
 * updateEnablingStatus all cause full rebinds, and cards redraw from that shared state.
 */
package com.torleren.roaming.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.oplus.anim.EffectiveAnimationView;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.util.Constants;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.interfaces.OnAntiShakeClickListener;
import com.torleren.roaming.interfaces.OnEnableCardListener;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.UIOrderModel;
import com.torleren.roaming.model.enums.ListType;
import com.torleren.roaming.utils.Countdown;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.util.List;
import java.util.Locale;

/**
 * Implements the countdown listener so that every tick or cancel rebinds the whole list. Cards
 * reread the global enabling state on each rebind.
 */
public class OrderAdapter extends BaseRecyclerAdapter<UIListModel<UIOrderModel>>
        implements Countdown.OnTimesUpdatedListener {

    /**
     * View type ids returned by getItemViewType and matched again in onCreateViewHolder; the two
     * methods must agree on these values.
     */
    private static final int TYPE_HISTORY_CONTENT = 2;
    private static final int TYPE_PURCHASED_CONTENT = 3;
    private static final int TYPE_ACTIVATED_CONTENT = 4;
    private static final int TYPE_MAX_COUNT = 5;
    private static final int FIVE = 5;
    private static final String LOG_TAG = "OrderAdapter";

    /**
     * Asked in enableOrder for the card listener passed to OrderUtils.enableOrder; while it is
     * unset, null is passed instead.
     */
    private OnEnabledListener mOnEnabledListener;
    /**
     * Adapter position of the first history card, where the history group title is shown; set
     * through updateData(int, List).
     */
    private int mValidOrderSize;
    /**
     * The confirmation dialog for stopping an order that is still starting, held so
     * dismissDialogDisableOrder can close it from outside; cleared after the user confirms.
     */
    private AlertDialog mDialogDisableOrder;
    /**
     * Latest remaining-times value from the countdown; reset to 0 when the countdown is cancelled.
     */
    private int mRemainTimes;

    /**
     * The context is kept by the base adapter and read through getContext; enableOrderOnClick
     * casts it to MainActivity, so enabling needs that activity.
     */
    public OrderAdapter(Context context) {
        super(context);
    }

    public void setOnEnabledListener(OnEnabledListener listener) {
        mOnEnabledListener = listener;
    }

    /**
     * 停用套餐
     */
    private void disableService(final Context context, final OrderModel orderModel, final OrderState orderState) {
        // The choice between the dialog and a direct disable runs inside the Runnable handed to
        // SoftSimUtil.doAfterBind, so nothing happens until that helper invokes it.
        SoftSimUtil.doAfterBind(context, new Runnable() {
            @Override
            public void run() {
                // Only orders still in a starting state ask the user first. Confirming calls
                // disableServiceReal with the flags true and false. Every other state goes
                // straight to OrderUtils.disableOrder with no dialog.
                if (orderState == OrderState.ACTIVATED_STARTING || orderState == OrderState.PURCHASED_STARTING) {
                    mDialogDisableOrder = DialogUtils.createAlertDialog(context, AppResources.string.xyy_enable_order_stop, AppResources.string.xyy_enable_order_stop_tip,
                            AppResources.string.button_text_stop, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    OrderUtils.disableServiceReal(orderModel, true, false);
                                    dialog.dismiss();
                                    // Cleared after dismissing so that a later
                                    // dismissDialogDisableOrder call does not act on a dialog that
                                    // is already closed.
                                    mDialogDisableOrder = null;
                                }
                            }, AppResources.string.text_cancel, null);
                } else {
                    OrderUtils.disableOrder(context, orderModel);
                }
            }
        });
    }

    /**
     * Delegates to Utils.getCountdownMsg with this adapter's context to format a remaining-times
     * value as display text.
     */
    private String getCountdownMsg(int remainTimes) {
        return Utils.getCountdownMsg(getContext(), remainTimes);
    }

    private void enableOrder(int position, OrderModel orderModel) {
        // Any running enable-order countdown is stopped before the new enable begins.
        Global.stopEnableOrderCountdown();
        Context context = getContext();
        // The listener is fetched before any dialog appears, so the same instance is used whether
        // enabling happens now or after the user confirms.
        final OnEnableCardListener listener = mOnEnabledListener != null
                ? mOnEnabledListener.onEnabled(position, orderModel) : null;
        // The open-order type is recorded on every call, including when the user later cancels the
        // free-plan dialog.
        DcsUtils.setOpenOrderType(context, 5);
        // Only an order with a valid id on a free plan gets the confirmation dialog. Its right
        // button enables the order, and its left button only dismisses, which leaves the order
        // untouched.
        if (ValidationUtil.isValidOrderId(orderModel.getOrderId())
                && PlanUtil.isFreePlan(orderModel.getDataPlan())) {
            DialogUtils.createAlertDialog(getContext(), AppResources.string.xyy_free_plan_use_dialog_title,
                    AppResources.string.xyy_free_plan_use_dialog_tips,
                    AppResources.string.xyy_free_plan_use_dialog_right,
                    (dialog, which) -> OrderUtils.enableOrder(context, orderModel, listener), AppResources.string.xyy_free_plan_use_dialog_left,
                    (dialog, which) -> dialog.dismiss()).show();

        } else {
            OrderUtils.enableOrder(context, orderModel, listener);
        }
    }

    /**
     * Returns without action when the order or its plan is null; otherwise it opens the location
     * detail for the plan's location id. Re-buy and refund buttons use this path.
     */
    private void jump2LocationDetail(OrderModel orderModel) {
        if (orderModel == null) {
            return;
        }
        PlanModel dataPlanModel = orderModel.getDataPlan();
        if (dataPlanModel == null) {
            return;
        }
        TurningUtil.turning2LocationDetail(getContext(), dataPlanModel.getLocationId());

    }

    /**
     * Handles a card whose order is outside its location. If the plan's enable MCC condition
     * equals 1, the user gets an informational dialog with no action. Any other value, or a null
     * plan, opens the no-arrive dialog, whose confirm goes through enableOrderOnClick so the
     * permission check still applies.
     */
    private void showNoArriveDialog(final int index, final OrderModel orderModel) {
        PlanModel dataPlanModel = orderModel.getDataPlan();
        if (dataPlanModel != null && dataPlanModel.getEnableMccCondition() == 1) {
            DialogUtils.createAlertDialog(getContext(), AppResources.string.xyy_plan_do_not_enable_tip2, AppResources.string.xyy_plan_do_not_enable_content, null);
        } else {
            DialogUtils.showNoArriveDialog(getContext(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    enableOrderOnClick(index, orderModel);
                }
            });
        }
    }

    /**
     * 包括权限检测
     */
    private void enableOrderOnClick(final int index, final OrderModel orderModel) {
        // The cast below assumes the context is a MainActivity; any other context type throws
        // ClassCastException.
        if (getContext() == null) return;
        final MainActivity activity = (MainActivity) getContext();
        if (activity == null) return;

        // Requests both READ_PHONE_STATE and POST_NOTIFICATIONS. enableOrder runs only from
        // onGrantAllPermission, when all of them are granted.
        activity.ensureRequestPermissions(new BaseActivity.GrantAllPermission() {
            @Override
            public void onDenyAllPermission() {
                // The toast is posted 200 ms later through a Handler bound to the current thread's
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.showToast(AppResources.string.failed_to_read_phone_enable_order2);
                        }
                    }
                }, 200);
            }

            @Override
            public void onDenyAllPermissionNoTip() {

            }

            @Override
            public void onGrantAllPermission() {
                enableOrder(index, orderModel);
            }
        }, "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS");
    }

    @Override
    public int getItemViewType(int position) {
        final UIListModel<UIOrderModel> item = mData.get(position);
        int viewType;
        switch (item.getListType()) {
            case ACTIVATED_CONTENT:
                viewType = TYPE_ACTIVATED_CONTENT;
                break;
            case PURCHASED_CONTENT:
                viewType = TYPE_PURCHASED_CONTENT;
                break;
            case HISTORY_CONTENT:
                viewType = TYPE_HISTORY_CONTENT;
                break;
            default:
                viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ACTIVATED_CONTENT:
                viewHolder = new ActivatedContentCardHolder(LayoutInflater.from(getContext()).inflate(
                        AppResources.layout.item_order_card_all, parent, false));
                break;
            case TYPE_PURCHASED_CONTENT:
                viewHolder = new PurchasedContentCardHolder(LayoutInflater.from(getContext()).inflate(
                        AppResources.layout.item_order_card_all, parent, false));
                break;
            case TYPE_HISTORY_CONTENT:
                viewHolder = new HistoryContentHolder(LayoutInflater.from(getContext()).inflate(
                        AppResources.layout.item_order_card_all, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UIListModel<UIOrderModel> item = mData.get(position);
        // If the list item or its UI model holds no order, binding stops early and the holder
        // keeps whatever it showed before.
        if (!item.isPresent()) {
            return;
        }
        final UIOrderModel uiOrderModel = item.get();
        if (!uiOrderModel.isPresent()) {
            return;
        }
        // OrderModel
        final OrderModel orderModel = uiOrderModel.get();
        // The three holder classes are siblings, so the order of these instanceof checks does not
        // change which method runs.
        if (holder instanceof HistoryContentHolder) {
            updateDataForHistory((HistoryContentHolder) holder, position, orderModel);
        } else if (holder instanceof ActivatedContentCardHolder) {
            updateDataForActivated((ActivatedContentCardHolder) holder, position, orderModel);
        } else if (holder instanceof PurchasedContentCardHolder) {
            updateDataForPurchased((PurchasedContentCardHolder) holder, position, orderModel);
        }
    }

    @Override
    public boolean onExecuteFinish(int previousRemainTimes) {
        return false;
    }

    @Override
    public void onTimesUpdated(int remainTimes, int times) {
        mRemainTimes = remainTimes;
        notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        mRemainTimes = 0;
        notifyDataSetChanged();
    }

    private void turning2ServiceDetail(OrderModel orderModel) {
        // A negative order id passes the whole model. Any other id passes the id and the plan
        // type, which requires getDataPlan to be non-null for those orders.
        if (orderModel.getOrderId() < 0) {
            TurningUtil.turning2ServiceDetail(getContext(), orderModel);
        } else {
            TurningUtil.turning2ServiceDetail(getContext(), orderModel.getOrderId(), orderModel.getDataPlan().getType());
        }
    }

    @SuppressLint("PrivateResource")
    private void updateDataForActivated(final ActivatedContentCardHolder holder, final int position, final OrderModel om) {
        String orderName = SuTextUtils.createOrderName(om.getDataPlan());
        final TextView tvTitle = holder.mTvTitle;
        final View cardViewDataPlan = holder.mGroupCardBg;
        final TextView tvStatus = holder.mTvStatus;
        final TextView tvEndTime = holder.mTvEndTime;
        final TextView tvRemain = holder.mTvEndData;
        final TextView tvUsedTime = holder.mTvOrderUsedBefore;
        final COUIButton btnStart = holder.mBtnStart;
        final View remainLayout = holder.mRlRemain;
        final View unRemainLayout = holder.mRlUnRemain;
        final View layoutRoot = holder.mLayoutRoot;
        final ImageView imageView = holder.mIvOrderUse;
        remainLayout.setVisibility(View.VISIBLE);
        unRemainLayout.setVisibility(View.GONE);
        final EffectiveAnimationView loadingView = holder.mLoadingProgressBar;
        // Re-enabled on every bind because an earlier bind of this holder (stopping, or enabling
        // state 100) may have disabled the button.
        if (!btnStart.isEnabled()) {
            btnStart.setEnabled(true);
        }
        layoutRoot.setBackground(getContext().getDrawable(AppResources.drawable.shape_bg_card_valid));
        imageView.setImageResource(AppResources.drawable.ic_order_using);
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        OrderUtils.updateRemainData(getContext(), om, tvRemain);
        tvEndTime.setVisibility(View.VISIBLE);
        // The state comes from OrderUtils.getOrderState rather than the raw om.getOrderState()
        // used for history cards.
        OrderState orderState = OrderState.of(OrderUtils.getOrderState(om));
        LogUtil.i(LOG_TAG, " activated== " + orderState.getState());
        // Becomes true when updateStartEnabling has written the enabling time message;
        // updateRemainTime is then skipped so that message is not overwritten.
        boolean isSetText = false;
        switch (orderState) {
            case ACTIVATED_STARTING:
                isSetText = updateStartEnabling(om.getOrderId(), btnStart, tvStatus, tvUsedTime, tvEndTime, loadingView);
                break;
            case ACTIVATED_INSITE:
            case ACTIVATED_OUTSITE:
                tvStatus.setText(getContext().getString(AppResources.string.text_order_paused, orderName));
                btnStart.setText(AppResources.string.xyy_plan_card_pause);
                // A paused order still shows enabling progress when the global enabling state is
                // 100; updateStartEnabling itself checks that this order is the one enabling.
                if (Constants.sCurrentEnablingSimState == 100) {
                    isSetText = updateStartEnabling(om.getOrderId(), btnStart, tvStatus, tvUsedTime, tvEndTime, loadingView);
                }
                break;
            case ACTIVATED_START:
                tvStatus.setText(getContext().getString(AppResources.string.text_order_using, orderName));
                btnStart.setText(AppResources.string.text_order_stop);
                break;
            case ACTIVATED_STOPPING:
                tvStatus.setText(getContext().getString(AppResources.string.text_order_using, orderName));
                btnStart.setEnabled(false);
                btnStart.setText(AppResources.string.text_order_stopping);
                break;
            case REFUNDING:
                tvStatus.setText(AppResources.string.text_order_refunding_new);
                btnStart.setText(getString(AppResources.string.text_re_buy));
                tvUsedTime.setVisibility(View.INVISIBLE);
                tvEndTime.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (!isSetText) {
            OrderUtils.updateRemainTime(getContext(), om, tvEndTime);
        }

        // The valid-orders title shows only at position 0, so activated cards are expected to head
        // the list.
        tvTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tvTitle.setText(AppResources.string.text_valid_order);
        tvRemain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Set invisible on every bind, after the switch, which overrides what any branch did to
        // this view.
        tvUsedTime.setVisibility(View.INVISIBLE);

        cardViewDataPlan.setOnClickListener(new OnAntiShakeClickListener() {
            @Override
            public void onAntiShakeClick(View v) {
                turning2ServiceDetail(om);
            }
        });
        // Enlarges the button's touch area by the given margins without changing its drawn size.
        UIUtil.expandViewTouchDelegate(btnStart, 100, 50, 100, 50);
        btnStart.setOnClickListener(new OnAntiShakeClickListener() {
            @Override
            public void onAntiShakeClick(View v) {
                // The action follows the orderState captured at bind time, not the state at click
                // time. Starting or started disables, in-site enables after the permission check,
                // out-site opens the no-arrive dialog, and refunding opens location detail.
                // Stopping and any other state do nothing.
                switch (orderState) {
                    case PURCHASED_START:
                    case PURCHASED_STARTING:
                    case ACTIVATED_START:
                    case ACTIVATED_STARTING:
                        disableService(getContext(), om, orderState);
                        break;
                    case PURCHASED_INSITE:
                    case ACTIVATED_INSITE:
                        enableOrderOnClick(position, om);
                        break;
                    case PURCHASED_OUTSITE:
                    case ACTIVATED_OUTSITE:
                        showNoArriveDialog(position, om);
                        break;
                    case REFUNDING:
                        jump2LocationDetail(om);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @SuppressLint({"ResourceType", "PrivateResource"})
    private void updateDataForHistory(final HistoryContentHolder holder, final int position, final OrderModel om) {
        PlanModel planModel = om.getDataPlan();
        String orderName = SuTextUtils.createOrderName(planModel);
        final TextView tvTitle = holder.mTvTitle;
        final View cardViewDataPlan = holder.mGroupCardBg;
        final TextView tvStatus = holder.mTvStatus;
        final View tvEndTime = holder.mTvEndTime;
        final TextView tvName = holder.mTvOrderName;
        final View tvUsedTime = holder.mTvOrderUsedBefore;
        final COUIButton btnStart = holder.mBtnStart;
        final View remainLayout = holder.mRlRemain;
        final View unRemainLayout = holder.mRlUnRemain;
        final View layoutRoot = holder.mLayoutRoot;
        final ImageView imageView = holder.mIvOrderUse;
        remainLayout.setVisibility(View.GONE);
        unRemainLayout.setVisibility(View.VISIBLE);
        layoutRoot.setBackground(getContext().getDrawable(AppResources.drawable.shape_bg_card_not_valid));
        imageView.setImageResource(AppResources.drawable.ic_order_used);
        OrderState orderState = OrderState.of(om.getOrderState());
        switch (orderState) {
            case REFUNDED:
                tvStatus.setText(AppResources.string.tip_refunded);
                tvUsedTime.setVisibility(View.INVISIBLE);
                tvEndTime.setVisibility(View.GONE);
                break;
            case USEDUP:
            case EXPIRED:
                tvStatus.setText(AppResources.string.tip_expired);
                tvUsedTime.setVisibility(View.INVISIBLE);
                // Free plans keep the end-time view INVISIBLE, holding its space, while other
                // plans remove it with GONE.
                tvEndTime.setVisibility(PlanUtil.isFreePlan(planModel) ? View.INVISIBLE : View.GONE);
                break;
            case OBSOLETE:
                // A free plan always shows obsoleted. A paid order shows auto refunding only when
                // its amount is above zero, so an amount of 0 also shows obsoleted.
                tvStatus.setText(PlanUtil.isFreePlan(planModel) ? AppResources.string.tip_obsoleted :
                        (om.getAmount() > 0 ? AppResources.string.text_order_auto_refunding : AppResources.string.tip_obsoleted));

                tvEndTime.setVisibility(View.GONE);
                tvUsedTime.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        btnStart.setText(getString(AppResources.string.text_re_buy));
        tvTitle.setText(AppResources.string.text_order_new_3);
        // The history title appears only on the card at position mValidOrderSize; for example,
        // with mValidOrderSize 3 only position 3 shows it.
        tvTitle.setVisibility(position == mValidOrderSize ? View.VISIBLE : View.GONE);
        tvName.setText(orderName);
        tvName.setTextColor(getColor(AppResources.color.text_black_30per));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // The re-buy button is hidden for free plans but still takes its space.
        btnStart.setVisibility(PlanUtil.isFreePlan(planModel) ? View.INVISIBLE : View.VISIBLE);

        cardViewDataPlan.setOnClickListener(new OnAntiShakeClickListener() {
            @Override
            public void onAntiShakeClick(View v) {
                turning2ServiceDetail(om);
            }
        });
        // Whatever the history state, the button opens location detail for the plan.
        btnStart.setOnClickListener(new OnAntiShakeClickListener() {
            @Override
            public void onAntiShakeClick(View v) {
                jump2LocationDetail(om);
            }
        });
    }

    /**
     * Fills a purchased card for an order that carries an action URI. The status reads the
     * location-detail label plus the plan subtitle, and the detail line hides when the plan detail
     * is empty.
     */
    private void updateOpenCosOrder(PurchasedContentCardHolder holder, final int position, final OrderModel om) {
        final TextView tvTitle = holder.mTvTitle;
        final View cardViewDataPlan = holder.mGroupCardBg;
        final TextView tvStatus = holder.mTvStatus;
        final TextView tvName = holder.mTvOrderName;
        final TextView tvUsedTime = holder.mTvOrderUsedBefore;
        final COUIButton btnStart = holder.mBtnStart;
        final View remainLayout = holder.mRlRemain;
        final View unRemainLayout = holder.mRlUnRemain;
        final View layoutRoot = holder.mLayoutRoot;
        final ImageView imageView = holder.mIvOrderUse;
        remainLayout.setVisibility(View.GONE);
        unRemainLayout.setVisibility(View.VISIBLE);
        btnStart.setText(AppResources.string.dialog_go2locationdetail);
        btnStart.setEnabled(true);
        tvStatus.setText(String.format("%s: %s", getString(AppResources.string.location_detail), om.getPlanSubTitle()));
        tvUsedTime.setVisibility(TextUtils.isEmpty(om.getPlanDetail()) ? View.INVISIBLE : View.VISIBLE);
        tvUsedTime.setText(om.getPlanDetail());
        tvTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tvTitle.setText(AppResources.string.text_valid_order);
        tvName.setText(om.getPlanTitle());
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        layoutRoot.setBackground(getContext().getDrawable(AppResources.drawable.shape_bg_card_valid));
        imageView.setImageResource(AppResources.drawable.ic_order_using);
        // Removes any card click listener left by an earlier bind of this recycled holder.
        cardViewDataPlan.setOnClickListener(null);
        btnStart.setOnClickListener(new OnAntiShakeClickListener() {
            @Override
            public void onAntiShakeClick(View v) {
                // The caller has already checked that the action URI is not empty before this
                // listener is set.
                TurningUtil.turningAppByUri(getContext(), Uri.parse(om.getActionUri()), "");
            }
        });
    }

    private void updateDataForPurchased(final PurchasedContentCardHolder holder, final int position, final OrderModel om) {
        // Any order with a non-empty action URI takes the separate layout path and skips the state
        // handling below.
        if (!TextUtils.isEmpty(om.getActionUri())) {
            updateOpenCosOrder(holder, position, om);
            return;
        }
        final PlanModel planModel = om.getDataPlan();
        // Two checks are used separately. isFakeOrder controls the icon, status visibility and
        // description text. isFakeOrder2 controls the receive label, the card click and the
        // enabling display.
        final boolean isFakeOrder = PlanUtil.isFakeOrder(om.getOrderId());
        final String orderName = SuTextUtils.createOrderName(planModel);
        final TextView tvTitle = holder.mTvTitle;
        final View cardViewDataPlan = holder.mGroupCardBg;
        final TextView tvStatus = holder.mTvStatus;
        final TextView tvName = holder.mTvOrderName;
        final TextView tvUsedTime = holder.mTvOrderUsedBefore;
        final COUIButton btnStart = holder.mBtnStart;
        final View remainLayout = holder.mRlRemain;
        final View unRemainLayout = holder.mRlUnRemain;
        final View layoutRoot = holder.mLayoutRoot;
        final ImageView imageView = holder.mIvOrderUse;
        remainLayout.setVisibility(View.GONE);
        unRemainLayout.setVisibility(View.VISIBLE);
        final EffectiveAnimationView loadingView = holder.mLoadingProgressBar;
        loadingView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        if (!btnStart.isEnabled()) {
            btnStart.setEnabled(true);
        }
        layoutRoot.setBackground(getContext().getDrawable(AppResources.drawable.shape_bg_card_valid));
        if (PlanUtil.isFakeOrder(om.getOrderId())) {
            imageView.setImageResource(AppResources.drawable.ic_order_receive);
        } else {
            imageView.setImageResource(AppResources.drawable.ic_order_using);
        }

        // Falls back to the app name when the plan has no location name; the result is the format
        // argument for the plan's short description.
        String locationName = TextUtils.isEmpty(planModel.getLocationName()) ? getString(AppResources.string.app_name) : planModel.getLocationName();
        OrderState orderState = OrderState.of(OrderUtils.getOrderState(om));
        LogUtil.i(LOG_TAG, " Purchased== " + orderState.getState());
        switch (orderState) {
            case REFUNDING:
                tvStatus.setText(AppResources.string.text_order_refunding_new);
                btnStart.setText(getString(AppResources.string.text_re_buy));
                tvUsedTime.setVisibility(View.INVISIBLE);
                break;
            case PURCHASED_OUTSITE:
            case PURCHASED_INSITE:
                tvStatus.setText(AppResources.string.text_order_inactive);
                btnStart.setText(PlanUtil.isFakeOrder2(om.getOrderId()) ? AppResources.string.text_receive : AppResources.string.text_order_open);
                tvUsedTime.setVisibility(View.VISIBLE);
                if (isFakeOrder && !TextUtils.isEmpty(planModel.getShortDescription())) {
                    // The plan's short description is used as the format string. For example,
                    // "Data for %s" with an empty location name becomes "Data for " followed by
                    // the app name.
                    tvUsedTime.setText(String.format(planModel.getShortDescription(), locationName));
                } else {
                    tvUsedTime.setText(OrderUtils.getActiveBeforeFormat(getContext(), om));
                }
                // The same view is passed as both message targets, so the enabling text lands once
                // in the used-time line.
                if (Constants.sCurrentEnablingSimState == 100) {
                    updateStartEnabling(om.getOrderId(), btnStart, tvStatus, tvUsedTime, tvUsedTime, loadingView);
                }
                break;
            case OBSOLETE:
                tvStatus.setText(AppResources.string.text_order_auto_refunding);
                btnStart.setText(getString(AppResources.string.text_re_buy));
                tvUsedTime.setVisibility(View.VISIBLE);
                tvUsedTime.setText(OrderUtils.getActiveBeforeFormat(getContext(), om));
                break;
            case PURCHASED_STARTING:
                // The enabling display is applied first; for fake orders with a description, the
                // text set below then replaces its message.
                updateStartEnabling(om.getOrderId(), btnStart, tvStatus, tvUsedTime, tvUsedTime, loadingView);
                tvUsedTime.setVisibility(View.VISIBLE);
                if (isFakeOrder && !TextUtils.isEmpty(planModel.getShortDescription())) {
                    tvUsedTime.setText(String.format(planModel.getShortDescription(), locationName));
                }
                break;
            case PURCHASED_STOPPING:
                tvStatus.setText(AppResources.string.text_order_inactive);
                btnStart.setEnabled(false);
                btnStart.setText(AppResources.string.text_order_stopping);
                tvUsedTime.setVisibility(View.VISIBLE);
                if (isFakeOrder && !TextUtils.isEmpty(planModel.getShortDescription())) {
                    tvUsedTime.setText(String.format(planModel.getShortDescription(), locationName));
                } else {
                    tvUsedTime.setText(OrderUtils.getActiveBeforeFormat(getContext(), om));
                }
                break;
            default:
                break;
        }

        // As on activated cards, the valid-orders title shows only at position 0.
        tvTitle.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tvTitle.setText(AppResources.string.text_valid_order);
        // The status line is hidden, keeping its space, for orders where isFakeOrder is true.
        tvStatus.setVisibility(isFakeOrder ? View.INVISIBLE : View.VISIBLE);
        tvName.setText(orderName);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        // Cards for isFakeOrder2 orders get no detail navigation, and any listener from an earlier
        // bind is cleared.
        if (PlanUtil.isFakeOrder2(om.getOrderId())) {
            cardViewDataPlan.setOnClickListener(null);
        } else {
            cardViewDataPlan.setOnClickListener(new OnAntiShakeClickListener() {
                @Override
                public void onAntiShakeClick(View v) {
                    turning2ServiceDetail(om);
                }
            });
        }
        UIUtil.expandViewTouchDelegate(btnStart, 100, 50, 100, 50);
        btnStart.setOnClickListener(new OnAntiShakeClickListener() {
            @Override
            public void onAntiShakeClick(View v) {
                // Same mapping as on activated cards, except that OBSOLETE also leads to location
                // detail.
                switch (orderState) {
                    case PURCHASED_START:
                    case PURCHASED_STARTING:
                    case ACTIVATED_START:
                    case ACTIVATED_STARTING:
                        disableService(getContext(), om, orderState);
                        break;
                    case PURCHASED_INSITE:
                    case ACTIVATED_INSITE:
                        enableOrderOnClick(position, om);
                        break;
                    case PURCHASED_OUTSITE:
                    case ACTIVATED_OUTSITE:
                        showNoArriveDialog(position, om);
                        break;
                    case REFUNDING:
                    case OBSOLETE:
                        jump2LocationDetail(om);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 开启中
     */
    private boolean updateStartEnabling(int orderId, COUIButton btn, TextView tvStatus, TextView tv1, TextView tvTime, EffectiveAnimationView loadingView) {
        // Applies only when a global enabling state other than -1 is set, this card's id equals
        // Constants.sEnablingOrderId, and isFakeOrder2 is false. It returns true in that case so
        // callers skip their own time text.
        if (Constants.sCurrentEnablingSimState != -1
                && Constants.sEnablingOrderId == orderId && !PlanUtil.isFakeOrder2(orderId)) {
            btn.setText(AppResources.string.text_order_opening);

            // Each known state code picks its own status text, and only 100 also disables the
            // button. An unknown code keeps the existing status text but still gets the opening
            // label and the time message.
            switch (Constants.sCurrentEnablingSimState) {
                case 100:
                    tvStatus.setText(AppResources.string.xyy_enable_order_load_service_ing);
                    btn.setEnabled(false);
                    break;
                case 101:
                    tvStatus.setText(AppResources.string.xyy_enable_order_search_nw_ing2);
                    break;
                case 102:
                    tvStatus.setText(AppResources.string.xyy_enable_order_link_nw_ing2);
                    break;
                case 103:
                    tvStatus.setText(AppResources.string.xyy_enable_order_check_nw_ing2);
                    break;
                default:
                    break;
            }
            // Builds the one-minute plural (quantity 1, the number formatted in the default
            // locale) and inserts it into the time tip. The same text goes to both views, which
            // callers may pass as one view.
            String msg = Global.sContext.getResources().getQuantityString(AppResources.plurals.text_time_minute, 1, String.format(Locale.getDefault(), "%d", 1));
            msg = getContext().getString(AppResources.string.xyy_enable_order_time_tip2, msg);
            tv1.setText(msg);
            tvTime.setText(msg);
            // The loading animation starts only if the status is visible and the animation is
            // currently gone, so repeated rebinds do not restart it.
            if (tvStatus.getVisibility() == View.VISIBLE && loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.playAnimation();
            }
            return true;
        }
        return false;
    }

    public void updateEnablingStatus(int enableOrderId) {
        // The id is only logged. The rebind lets every card compare itself with
        // Constants.sEnablingOrderId.
        LogUtil.d(LOG_TAG, "enableOrderId: " + enableOrderId);
        notifyDataSetChanged();
    }

    public void updateData(int validOrderSize, List<UIListModel<UIOrderModel>> data) {
        // Stored before the base updateData runs so that the rebind it causes already sees the new
        // history-title position.
        mValidOrderSize = validOrderSize;
        updateData(data);
    }

    public void dismissDialogDisableOrder() {
        // Does nothing when no dialog is held; otherwise it dismisses the dialog and drops the
        // reference.
        if (null != mDialogDisableOrder) {
            mDialogDisableOrder.dismiss();
            mDialogDisableOrder = null;
        }
    }

    /**
     * Called by enableOrder before any confirmation dialog; its result is the card listener handed
     * to OrderUtils.enableOrder.
     */
    public interface OnEnabledListener {
        OnEnableCardListener onEnabled(int index, OrderModel orderModel);
    }

    public void forceRefresh() {
        // Title rows are skipped. Every other present item has its remaining-data content set to
        // an empty string before the full rebind.
        for (UIListModel<UIOrderModel> item : mData) {
            if (ListType.TITLE.equals(item.getListType())) {
                continue;
            }
            if (item.isPresent()) {
                item.get().setRemainDataContent("");
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up every card view once per holder. All three groups share this layout, so each update
     * method must reset the visibility, enabled state and listeners it relies on, because holders
     * are reused across orders and groups.
     */
    public class OrderCardHolder extends BaseRecyclerAdapter.ViewHolder {

        public TextView mTvTitle;
        public View mGroupCardBg;
        public TextView mTvStatus;
        public EffectiveAnimationView mLoadingProgressBar;
        public TextView mTvEndTime;
        public TextView mTvOrderName;
        public TextView mTvOrderUsedBefore;
        public COUIButton mBtnStart;
        public View mRlUnRemain;
        public View mRlRemain;
        public TextView mTvEndData;
        public View mLayoutRoot;
        public ImageView mIvOrderUse;

        public OrderCardHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(AppResources.id.tv_title);
            mGroupCardBg = itemView.findViewById(AppResources.id.card_view_data_plan);
            mTvStatus = itemView.findViewById(AppResources.id.tv_status);
            mLoadingProgressBar = itemView.findViewById(AppResources.id.view_loading);
            mTvEndTime = itemView.findViewById(AppResources.id.tv_order_end_time);
            mTvOrderName = itemView.findViewById(AppResources.id.tv_order_name);
            mTvOrderUsedBefore = itemView.findViewById(AppResources.id.tv_order_used_before);
            mBtnStart = itemView.findViewById(AppResources.id.btn_start);
            mRlUnRemain = itemView.findViewById(AppResources.id.rl_un_remain);
            mRlRemain = itemView.findViewById(AppResources.id.rl_remain);
            mTvEndData = itemView.findViewById(AppResources.id.tv_order_end_data);
            mLayoutRoot = itemView.findViewById(AppResources.id.layout_root);
            mIvOrderUse = itemView.findViewById(AppResources.id.iv_order_use);
        }
    }

    /**
     * Adds nothing to OrderCardHolder; the subclass exists so onBindViewHolder can tell groups
     * apart with instanceof.
     */
    public class HistoryContentHolder extends OrderCardHolder {
        public HistoryContentHolder(View itemView) {
            super(itemView);
        }
    }

    public class ActivatedContentCardHolder extends OrderCardHolder {
        public ActivatedContentCardHolder(View itemView) {
            super(itemView);
        }
    }

    public class PurchasedContentCardHolder extends OrderCardHolder {
        public PurchasedContentCardHolder(View itemView) {
            super(itemView);
        }
    }
}
