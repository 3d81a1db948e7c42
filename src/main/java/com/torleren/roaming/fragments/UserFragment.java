/*
 * Shows the user settings screen: it inflates a layout, binds its views through ButterKnife, and
 * routes their clicks to other screens, a web page or a clipboard copy. onCreateView binds first,
 * and then onViewCreated sets visibility and registers this fragment as the click listener, so the
 * bound fields are set before those steps use them. onResume refreshes the working SIM slot label
 * and the device id each time the fragment comes back. onClick tells clicks apart by view id.
 */
package com.torleren.roaming.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.roaming.App;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.AboutActivity;
import com.torleren.roaming.activites.FeedbackActivity;
import com.torleren.roaming.activites.OrderListActivity;
import com.torleren.roaming.activites.QWebActivity;
import com.torleren.roaming.activites.TelePhoneActivity;
import com.torleren.roaming.activites.VerifySuccessActivity;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.SpSetting;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.Utils;

public class UserFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.deviceid)
    TextView deviceid;

    @Bind(R.id.vsim_pos)
    TextView vsimPos;

    @Bind(R.id.tv_question)
    TextView tv_question;

    @Bind(R.id.tv_protocol)
    TextView tv_protocol;

    @Bind(R.id.tv_feedback)
    TextView tv_feedback;

    @Bind(R.id.tv_about)
    TextView tv_about;

    @Bind(R.id.ll_deviceid)
    LinearLayout ll_deviceid;


    @Bind(R.id.tv_international_order)
    TextView tv_international_order;

    @Bind(R.id.tv_identitycell)
    TextView tv_identitycell;

    @Bind(R.id.udesk_online)
    TextView tv_udesk_online;


    /**
     * Attaches an empty argument bundle, so getArguments returns a bundle rather than null.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.activity_more, container, false);
        // Must run before onViewCreated, since initView and initEvent dereference the bound
        // fields.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Slot 0 shows the first-SIM text and 1 shows the second; any other id, such as -1, shows
        // the zero text.
        if (vsimPos != null) {
            int workingslot = Global.getSoftSimController().getWorkingSlotId();
            if (workingslot == 0) {
                vsimPos.setText(R.string.text_sim_1);
            } else if (workingslot == 1) {
                vsimPos.setText(R.string.text_sim_2);
            } else {
                vsimPos.setText(R.string.text_zero);
            }
        }

        // When the device is not registered, the label keeps whatever text it already has.
        if (Global.isRegisterDevice()) {
            deviceid.setText(Global.getDeviceId());
        }
    }

    /**
     * Eight views share this fragment as their listener, while deviceid and vsimPos get none.
     * onClick separates them by id, so a view added here needs a matching case there.
     */
    private void initEvent() {
        tv_identitycell.setOnClickListener(this);
        ll_deviceid.setOnClickListener(this);
        tv_question.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_international_order.setOnClickListener(this);
        tv_udesk_online.setOnClickListener(this);
    }

    private void initView() {
        // The identity row shows only when SpSetting.isInlandVisible() is true; GONE also removes
        // the space it would take.
        App.printVersion();
        if (SpSetting.isInlandVisible()) {
            tv_identitycell.setVisibility(View.VISIBLE);
        } else {
            tv_identitycell.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_international_order:
                Intent intent = new Intent(getActivity(), OrderListActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_identitycell:
                gotoVerify();
                break;

            case R.id.ll_deviceid:
                // Copies only when the trimmed label is non-empty, but the text copied is the
                // untrimmed label.
                if (!TextUtils.isEmpty(deviceid.getText().toString().trim())) {
                    SuTextUtils.copy2Clipboard(getActivity(), deviceid.getText().toString(), null);
                }
                break;

            case R.id.tv_question:
                Utils.showCommonQuestion(getActivity());
                break;

            case R.id.tv_protocol:
                Utils.showProtocol(getActivity());
                break;

            case R.id.tv_feedback:
                Intent it = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(it);
                break;

            case R.id.udesk_online:
                Intent urlIntent = new Intent(getActivity(), QWebActivity.class);
                // The web screen reads the built address under the "url" key and the page title
                // under "title".
                urlIntent.putExtra("url", getAppendUrl());
                urlIntent.putExtra("title", getResources().getString(R.string.text_customer_service));
                startActivity(urlIntent);
                break;

            case R.id.tv_about:
                Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutIntent);
                break;

            default:
                break;
        }

    }


    /**
     * Builds the support page address from a fixed scheme, host and path. It then appends the
     * agent id, device id, app version name, current time in milliseconds and the locale string,
     * such as "en_US". Uri.Builder encodes each value, and the time makes each call's result
     * differ.
     */
    private String getAppendUrl() {
        Uri.Builder builder = new Uri.Builder();
        Uri validUri = builder.scheme("http")
                .authority("cs.roaming-support.example")
                .appendPath("udesk")
                .appendPath("all")
                .appendQueryParameter("agentId", String.valueOf(Configurations.agentId))
                .appendQueryParameter("deviceId", Global.getDeviceId())
                .appendQueryParameter("version", CommonUtil.getVersionName(Global.sContext))
                .appendQueryParameter("time", String.valueOf(System.currentTimeMillis()))
                .appendQueryParameter("language", String.valueOf(getResources().getConfiguration().locale.toString()))
                .build();

        return validUri.toString();
    }


    /**
     * No saved verification means a time of zero or less and an empty name. In that case
     * Global.isFromSetting is set and the phone screen opens with request code 0. Otherwise the
     * success screen gets the stored time and name, with request code 4. For example, time 0 with
     * name "" takes the first path, and time 0 with name "A" takes the second. getVerifyName must
     * not return null.
     */
    private void gotoVerify() {
        long time = SpSetting.getVerifyTime();
        String name = SpSetting.getVerifyName();

        if (time <= 0 && name.length() <= 0) {
            Global.isFromSetting = true;
            Intent intent = new Intent(getActivity(), TelePhoneActivity.class);
            startActivityForResult(intent, 0);
            // Called right after the launch so the slide animation applies to this transition.
            getActivity().overridePendingTransition(R.anim.mi_right_in, R.anim.mi_left_out);
        } else {
            Intent intent = new Intent(getActivity(), VerifySuccessActivity.class);
            intent.putExtra("isverify", true);
            intent.putExtra("verifytime", time);
            intent.putExtra("verifyname", name);
            startActivityForResult(intent, 4);
        }
    }


}
