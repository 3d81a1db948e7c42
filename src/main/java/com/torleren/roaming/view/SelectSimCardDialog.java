/*
 * Shows a dialog that lists two SIM slots and reports the slot the user picks. Each row shows a
 * slot label with the operator name and the phone number read from SlotUtil. The constructor
 * builds the view and the dialog and shows it at once, so the listener is set on a dialog that is
 * already open. A row tap dismisses the dialog and then passes the slot index, 0 or 1, to the
 * listener.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nubia.commonui.app.AlertDialog;

import com.torleren.roaming.R;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.SlotUtil;

public class SelectSimCardDialog implements View.OnClickListener {

    private TextView tv_operator_1, tv_operator_2, tv_phone_1, tv_phone_2;
    private LinearLayout ll_card_1, ll_card_2;
    private Context context;
    private AlertDialog chooseCardDialog;
    private View chooseCardView;
    private OnCardSlotSelectedListener listener;
    /**
     * Stays -1 until a row is tapped.
     */
    private int slot = -1;

    public SelectSimCardDialog(Context context, int orderId) {
        this.context = context;
        initDialogView();

        if (chooseCardDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setNegativeButton(R.string.text_cancel, null)
                    .setView(chooseCardView);
            chooseCardDialog = builder.create();
        }
        // The dialog opens before the constructor returns.
        chooseCardDialog.show();
    }

    public void setOnCardSlotSelectedListener(OnCardSlotSelectedListener listener) {
        this.listener = listener;
    }

    private void initDialogView() {
        chooseCardView = LinearLayout.inflate(context, R.layout.view_choose_simcard, null);
        tv_operator_1 = (TextView) chooseCardView.findViewById(R.id.tv_operator_1);
        tv_phone_1 = (TextView) chooseCardView.findViewById(R.id.tv_phone_1);
        ll_card_1 = (LinearLayout) chooseCardView.findViewById(R.id.ll_card_1);
        tv_operator_2 = (TextView) chooseCardView.findViewById(R.id.tv_operator_2);
        tv_phone_2 = (TextView) chooseCardView.findViewById(R.id.tv_phone_2);
        ll_card_2 = (LinearLayout) chooseCardView.findViewById(R.id.ll_card_2);

        //set operator
        String formatStr = "%s(%s)";
        // The format puts the operator name in brackets after the slot label, so label "A" and
        // operator "B" give "A(B)". This first row shows slot 0.
        setTextToTextView(tv_operator_1, String.format(formatStr, context.getString(R.string.text_sims_str1), SlotUtil.getOperatorName(0)));
        //set phone number
        setTextToTextView(tv_phone_1, SlotUtil.getPhoneNumber(0));
        // The second row shows slot 1, matching the value that ll_card_2 reports.
        setTextToTextView(tv_operator_2, String.format(formatStr, context.getString(R.string.text_sims_str2), SlotUtil.getOperatorName(1)));
        setTextToTextView(tv_phone_2, SlotUtil.getPhoneNumber(1));

        // Only the two rows report a slot. The negative button has a null listener, so cancelling
        // that way sends nothing to the listener.
        ll_card_1.setOnClickListener(this);
        ll_card_2.setOnClickListener(this);
    }

    /**
     * Empty text hides the view; non-empty text is set, but the visibility is left as it was.
     */
    private void setTextToTextView(TextView textView, String text) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_card_1:
                // Each row reports the slot whose operator and number it shows. Any other view id
                // leaves slot at its previous value, which starts at -1.
                slot = 0;  //卡一
                break;
            case R.id.ll_card_2:
                slot = 1;  //卡二
        }
        // The dialog is dismissed before the listener receives the slot.
        DialogUtil.dismissLoadingAlertDialog(chooseCardDialog);
        if (listener != null) {
            listener.selectSlotClick(slot);
        }
    }

    /**
     * Receives 0 for the first card row and 1 for the second.
     */
    public interface OnCardSlotSelectedListener {

        public void selectSlotClick(int slot);
    }
}
