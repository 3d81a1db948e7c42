/*
 * Shows one card of inland data usage and lets the user enable or stop the inland service from it.
 * bind fills the volumes and arc progress, styles the card by InlandType and stores that type as
 * tvEnable's tag; onClick reads the tag to disable the service or start enabling it, which picks a
 * SIM slot and gets an IMSI that is either saved or fetched from the server. The shared static
 * Constant.accessInlandImsiState drives the loading and reload display.
 */
package com.torleren.roaming.adapters.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nubia.commonui.app.AlertDialog;

import com.gigamole.library.ArcProgressStackView;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.model.GetIMSIResponse;
import com.torleren.masterbase.remote.model.InlandUsageResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.model.InlandType;
import com.torleren.roaming.model.InlandUIModel;
import com.torleren.roaming.utils.Constant;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.SlotUtil;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SpSetting;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.view.RightTipTextView;

import java.util.ArrayList;

public class DataVolumeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final static String LOG_TAG = "DataVolumeHolder";
    @Bind(R.id.tv_remain_data)
    RightTipTextView tvRemainData;
    @Bind(R.id.tv_uesd_data)
    TextView tvUesdData;
    @Bind(R.id.tv_history_remain)
    TextView tvHistoryRemain;
    @Bind(R.id.tv_enable)
    TextView tvEnable;
    @Bind(R.id.tv_remain_volume)
    TextView tvRemainVolume;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.ll_used_data)
    LinearLayout llUsedData;
    @Bind(R.id.ll_history_remain)
    LinearLayout llHistoryRemain;
    @Bind(R.id.progress)
    ArcProgressStackView progressStackView;
    @Bind(R.id.iv_load_anim)
    ImageView ivLoadAnim;
    @Bind(R.id.tv_load_content)
    TextView tvLoadContent;
    @Bind(R.id.ll_progress)
    LinearLayout llProgress;
    private Context context;
    /**
     * Built on the first two-card enable request and reused afterwards; it is dismissed when a
     * card row is tapped.
     */
    private AlertDialog chooseCardDialog;

    public DataVolumeHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        initColorProgress();
    }

    /**
     * Context.getColor needs API level 23, hence the annotation. Creates exactly one progress
     * model starting at zero; updateProgress and bind always address model index 0, so this must
     * run in the constructor before either of them.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initColorProgress() {
        int color_bg = context.getColor(android.R.color.transparent);
        int color_start = context.getColor(R.color.nubia_activated_green);
        ArrayList<ArcProgressStackView.Model> models = new ArrayList<>();
        models.add(new ArcProgressStackView.Model("", 0, color_bg, color_start));
        progressStackView.setModels(models);
        progressStackView.postInvalidate();
    }

    /**
     * Progress is the remaining share of this month's total, in percent: with 300 available and
     * 700 used, 300 / (300 + 700) * 100 = 30. The float cast on the first operand keeps the
     * division from truncating to zero.
     */
    private void updateProgress(InlandUsageResponse inLandUsage) {
        float progressValue = (float) inLandUsage.getGrossAvailableVolume() / (inLandUsage.getGrossAvailableVolume() + inLandUsage.getCurrentMonthUsage()) * 100;
        progressStackView.getModels().get(0).setProgress(progressValue);
        progressStackView.animateProgress();
    }

    /**
     * Works in three stages: volume figures and progress when usage data exists, the card's look
     * for the current InlandType, then the loading controls. Anything a branch leaves untouched
     * keeps the value from an earlier bind, because the holder is reused.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void bind(InlandUIModel inlandUIModel) {


        InlandUsageResponse inLandUsage = inlandUIModel.getInLandUsage();
        if (inLandUsage != null) {
            // Values of 1024 and above go through Utils.getDataVolume2G with a GB corner label;
            // smaller ones, e.g. 512, are shown as the raw number with an MB label.
            if (inLandUsage.getGrossAvailableVolume() >= 1024) {
                tvRemainData.setCornertext(context.getString(R.string.gb));
                tvRemainData.setText(Utils.getDataVolume2G(inLandUsage.getGrossAvailableVolume()));
            } else {
                tvRemainData.setCornertext(context.getString(R.string.mb));
                tvRemainData.setText(String.valueOf(inLandUsage.getGrossAvailableVolume()));
            }
            tvUesdData.setText(Utils.getDataVolume2MB(inLandUsage.getCurrentMonthUsage()));
            tvHistoryRemain.setText(Utils.getDataVolume2MB(inLandUsage.getLastMonthSurplus()));
            updateProgress(inLandUsage);
        }
        // These defaults are reset on every bind before the switch; USEDUP then swaps in the gray
        // background.
        tvRemainData.setCornertextSize(12);
        tvStatus.setEnabled(false);
        llProgress.setBackgroundResource(R.drawable.progress_bg);
        Log.d(LOG_TAG, "inlandType is:" + inlandUIModel.getInlandType());
        // ENABLING updates only the detail rows, the status and the button, so colors and
        // tvRemainVolume keep their earlier state; any other type changes nothing here.
        switch (inlandUIModel.getInlandType()) {
            case USEDUP:
                llUsedData.setVisibility(View.GONE);
                llHistoryRemain.setVisibility(View.GONE);
                tvRemainVolume.setVisibility(View.GONE);
                tvStatus.setText(R.string.not_buy);
                tvStatus.setVisibility(View.VISIBLE);
                // onClick reads this tag; USEDUP matches neither handled tag, and the button is
                // disabled as well.
                tvEnable.setTag(InlandType.USEDUP);
                tvEnable.setText(context.getString(R.string.enable));
                tvEnable.setEnabled(false);
                tvRemainData.setEnabled(false);
                tvRemainData.setTextColor(context.getColor(R.color.text_to_gray));
                tvRemainData.setCornerTextColor(context.getColor(R.color.text_to_gray));
                llProgress.setBackgroundResource(R.drawable.progress_bg_gray);
                break;
            case PAUSED:
                llUsedData.setVisibility(View.VISIBLE);
                llHistoryRemain.setVisibility(View.VISIBLE);
                tvRemainVolume.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.not_enabled));
                tvEnable.setText(context.getString(R.string.enable));
                // A PAUSED tag makes a tap on tvEnable start enabling the service.
                tvEnable.setTag(InlandType.PAUSED);
                tvEnable.setEnabled(true);
                tvRemainData.setEnabled(false);
                tvRemainData.setTextColor(context.getColor(R.color.text_to_gray));
                tvRemainData.setCornerTextColor(context.getColor(R.color.text_to_gray));
                progressStackView.getModels().get(0).setColor(context.getColor(R.color.progress_paused));
                break;
            case ENABLED:
                llUsedData.setVisibility(View.VISIBLE);
                llHistoryRemain.setVisibility(View.VISIBLE);
                tvRemainVolume.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                tvEnable.setText(context.getString(R.string.stop));
                // An ENABLED tag makes a tap on tvEnable disable the service for the stored inland
                // IMSI.
                tvEnable.setTag(InlandType.ENABLED);
                tvEnable.setEnabled(true);
                tvRemainData.setEnabled(true);
                progressStackView.getModels().get(0).setColor(context.getColor(R.color.nubia_activated_green));
                tvRemainData.setTextColor(context.getColor(R.color.progress_enabled_text));
                tvRemainData.setCornerTextColor(context.getColor(R.color.progress_enabled_text));
                break;
            case ENABLING:
                llUsedData.setVisibility(View.VISIBLE);
                llHistoryRemain.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                tvEnable.setText(context.getString(R.string.enabling));
                tvEnable.setEnabled(false);
                tvEnable.setTag(InlandType.ENABLING);
                break;
            default:
                break;
        }
        Log.d(LOG_TAG, "accessInlandImsiState is:" + Constant.accessInlandImsiState);

        // The loading controls are updated only when a verification time or name is saved and the
        // usage shows an order record. With neither saved, the loading text is hidden; with one
        // saved but no record, nothing changes here.
        long time = SpSetting.getVerifyTime();
        String name = SpSetting.getVerifyName();
        if (time > 0 || name.length() > 0) {
            if (inlandUIModel.getInLandUsage() != null && inlandUIModel.getInLandUsage().isHasOrderRecord()) {
                updateImsBtn();
            }
        } else {
            tvLoadContent.setVisibility(View.GONE);
        }


        tvStatus.setOnClickListener(this);
        tvEnable.setOnClickListener(this);
    }

    /**
     * Follows Constant.accessInlandImsiState. 0 stops the loading animation and enables tvEnable;
     * 1 shows a running load animation and disables tvEnable; 2 stops the animation and offers a
     * reload through an enabled green tvStatus. Other values, including -1, change nothing.
     */
    private void updateImsBtn() {
        switch (Constant.accessInlandImsiState) {
            case 0:
                ivLoadAnim.clearAnimation();
                ivLoadAnim.setVisibility(View.GONE);
                tvLoadContent.setVisibility(View.GONE);
                tvEnable.setEnabled(true);
                // Resetting to -1 applies the finished state only once: later binds fall to the
                // default case.
                Constant.accessInlandImsiState = -1;
                break;
            case 1:
                tvLoadContent.setVisibility(View.VISIBLE);
                tvLoadContent.setText(R.string.text_loading_content);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.text_loading);
                ivLoadAnim.setVisibility(View.VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.load_anim);
                LinearInterpolator interpolator = new LinearInterpolator();
                anim.setInterpolator(interpolator);
                ivLoadAnim.startAnimation(anim);
                tvEnable.setEnabled(false);
                break;
            case 2:
                ivLoadAnim.clearAnimation();
                ivLoadAnim.setVisibility(View.GONE);
                tvLoadContent.setVisibility(View.VISIBLE);
                tvLoadContent.setText(R.string.text_reload_content);
                tvEnable.setEnabled(false);
                // Enabling tvStatus lets a tap reach onClick, which requests the IMSI again.
                tvStatus.setEnabled(true);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.text_reload);
                tvStatus.setTextColor(context.getColor(R.color.nubia_activated_green));
                break;
            default:
                break;
        }
    }

    /**
     * getSIMCount returns 1 unless both slots hold a card. With one, the service is enabled on the
     * first slot without a card: slot 0 if it is empty, otherwise slot 1. With two, the user picks
     * a card in the dialog, which is built once.
     */
    private void enableInlandService() {
        if (getSIMCount() == 1) {
            if (!Global.getLiteController().hasIccCard(Global.sContext, 0)) {
                enableInlandServiceReal(0);
            } else if (!Global.getLiteController().hasIccCard(Global.sContext, 1)) {
                enableInlandServiceReal(1);
            }
        } else if (getSIMCount() == 2) {
            if (chooseCardDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton(R.string.text_cancel, null)
                        .setView(initChooseSimCardView());
                chooseCardDialog = builder.create();
            }
            chooseCardDialog.show();
        }
    }



    /**
     * Stops with a toast if the service is already on. A saved IMSI that is valid and known to the
     * soft SIM controller is used right away; otherwise the network must be available, and the
     * IMSI is fetched in the background. The slot is final so the anonymous task can capture it.
     */
    private void enableInlandServiceReal(final int slot) {
        if (Global.hasEnableOrderOrImsi()) {
            Utils.showToast(context.getString(R.string.the_service_is_already_on_));
            return;
        }
        Log.d(LOG_TAG, "enableInlandServiceReal() called with: slot = [" + slot + "]");
        final String imsi = Global.getPrefSettings().getInlandImsi();
        if (ValidationUtil.isValidImsi(imsi) && Global.getSoftSimController().findImsi(imsi)) {
            SoftSimUtil.enableInlandService(slot, imsi);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Utils.showToast(R.string.tip_update_imsi);
            return;
        }
        new RequestServerTask<GetIMSIResponse>(GetIMSIResponse.class) {
            @Override
            protected GetIMSIResponse requestServer() {
                return Global.getInlandUsageController().getInlandImsi(1);
            }

            @Override
            protected void onSuccess(GetIMSIResponse result) {
                SoftSimUtil.enableInlandService(slot, result.getImsiResource().getImsi());
            }

            // Logs the result and shows a save-error toast, then returns whatever the base class
            // returns for the failure.
            @Override
            protected boolean onFailure(GetIMSIResponse result) {
                Log.e(LOG_TAG, "onFailure: " + result);
                Utils.showToast(R.string.tip_save_imsi_error);
                return super.onFailure(result);
            }
        }.start();
    }

    /**
     * Fills the two card rows from SlotUtil, slot 0 in row 1 and slot 1 in row 2. Each operator
     * line joins the literal card label and the operator name as "%s(%s)", and an empty value
     * hides its view.
     */
    private View initChooseSimCardView() {
        View chooseCardView = View.inflate(context, R.layout.view_choose_simcard, null);
        TextView tv_operator_1 = (TextView) chooseCardView.findViewById(R.id.tv_operator_1);
        TextView tv_phone_1 = (TextView) chooseCardView.findViewById(R.id.tv_phone_1);
        LinearLayout ll_card_1 = (LinearLayout) chooseCardView.findViewById(R.id.ll_card_1);
        TextView tv_operator_2 = (TextView) chooseCardView.findViewById(R.id.tv_operator_2);
        TextView tv_phone_2 = (TextView) chooseCardView.findViewById(R.id.tv_phone_2);
        LinearLayout ll_card_2 = (LinearLayout) chooseCardView.findViewById(R.id.ll_card_2);
        String formatStr = "%s(%s)";
        setTextToTextView(tv_operator_1, String.format(formatStr, "卡1", SlotUtil.getOperatorName(0)));
        setTextToTextView(tv_phone_1, SlotUtil.getPhoneNumber(0));
        setTextToTextView(tv_operator_2, String.format(formatStr, "卡2", SlotUtil.getOperatorName(1)));
        setTextToTextView(tv_phone_2, SlotUtil.getPhoneNumber(1));
        ll_card_1.setOnClickListener(this);
        ll_card_2.setOnClickListener(this);
        return chooseCardView;
    }

    /**
     * A null view is skipped; null or empty text hides the view instead of showing a blank line.
     */
    private void setTextToTextView(TextView textView, String str) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(str)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(str);
    }

    /**
     * Returns 2 only when both slots report a card, and 1 otherwise, including when no slot has a
     * card.
     */
    private int getSIMCount() {
        int sim = 1;
        if (Global.getLiteController().hasIccCard(Global.sContext, 0) && Global.getLiteController().hasIccCard(Global.sContext, 1)) {
            sim = 2;
        }
        Log.d(LOG_TAG, "getSIMCount() returned: " + sim);
        return sim;
    }

    /**
     * Dispatches by view id. Tapping the row labelled with slot 0 enables slot 1 and the other row
     * enables slot 0, then the chooser closes; tv_status asks Global for the inland IMSI again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_card_1:
                enableInlandServiceReal(1);
                DialogUtil.dismissLoadingAlertDialog(chooseCardDialog);
                break;
            case R.id.ll_card_2:
                enableInlandServiceReal(0);
                DialogUtil.dismissLoadingAlertDialog(chooseCardDialog);
                break;
            case R.id.tv_status:
                Global.getInlandImsi();
                break;
            case R.id.tv_enable:
                // If Global reports an order or IMSI but the controller has no enabling or enabled
                // IMSI, only a toast is shown. Otherwise the tag decides: ENABLED disables, PAUSED
                // starts enabling, and any other tag does nothing. The tags are enum constants, so
                // the == comparison holds.
                if (Global.hasEnableOrderOrImsi() && !Global.getInlandUsageController().hasEnablingImsi() && !Global.getInlandUsageController().hasEnabledImsi()) {
                    Utils.showToast(context.getString(R.string.the_service_is_already_on_));
                    break;
                }
                if (tvEnable.getTag() == InlandType.ENABLED) {
                    SoftSimUtil.disableInlandService(Global.getPrefSettings().getInlandImsi());
                } else if (tvEnable.getTag() == InlandType.PAUSED) {
                    enableInlandService();
                }
            default:
                break;
        }
    }
}
