/*
 * Wraps an AlertDialog whose content shows an optional title with a divider line, one tappable
 * action row, and a cancel button. Both constructors call initDialogView, which inflates the
 * layout, finds the views and builds the dialog once. The setters then fill or hide texts and
 * return this so calls can be chained. A tap on the action row runs the registered listener, if
 * any, and then dismisses through DialogUtil. The cancel button has no listener, so it only closes
 * the dialog.
 */
package com.torleren.roaming.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nubia.commonui.app.AlertDialog;

import com.torleren.roaming.R;
import com.torleren.roaming.utils.DialogUtil;

public class BottomActionDialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_title,tv_action_name;
    private View mRootVIew;
    private LinearLayout ll_action;
    private AlertDialog mDialog;
    private View view_title_line;
    private OnBottomActionListener bottomActionListener;


    /**
     * The title and its divider show only for a positive resource id; zero or a negative id hides
     * both. A non-positive action id leaves the action text as the layout defines it.
     */
    public BottomActionDialog(Context context, @StringRes int title, @NonNull @StringRes int action) {
        this.mContext = context;
        initDialogView();
        if (title>0) {

            setTextToTextView(tv_title,mContext.getString(title));
            view_title_line.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
        }
        else {
            view_title_line.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
        }
        if (action>0){
            setTextToTextView(tv_action_name,mContext.getString(action));
        }

    }
    /**
     * Title and action keep the layout's own texts and visibility until a setter is called.
     */
    public BottomActionDialog(Context context) {
        this.mContext = context;
        initDialogView();

    }

    /**
     * Uses the same positive-id rule as the three-argument constructor for the title and its
     * divider line.
     */
    public BottomActionDialog setTitle(@StringRes int title) {
        if (title>0) {
            setTextToTextView(tv_title,mContext.getString(title));
            view_title_line.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
        }
        else {
            view_title_line.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * A null or empty string hides the action text view instead of showing it blank.
     */
    public BottomActionDialog setAction(String action) {
        setTextToTextView(tv_action_name,action);
        return this;
    }

    /**
     * The string form of setTitle: an empty or null title hides the title and its divider line,
     * and any other text shows both.
     */
    public BottomActionDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTextToTextView(tv_title,title);
            view_title_line.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
        }
        else {
            view_title_line.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * The id goes straight to getString with no positive check, so it must name an existing string
     * resource.
     */
    public BottomActionDialog setAction(@StringRes int action) {
        setTextToTextView(tv_action_name,mContext.getString(action));
        return this;
    }

    /**
     * The null checks keep the inflated view and the dialog from being built twice, while the view
     * lookups and the click listener are repeated on each call. Only ll_action gets this class as
     * its click listener; the negative button passes a null listener, so it just closes the
     * dialog.
     */
    private void initDialogView() {
        if (mRootVIew == null) {
            mRootVIew = View.inflate(mContext, R.layout.view_refund_dialog, null);
        }
        ll_action = (LinearLayout) mRootVIew.findViewById(R.id.ll_action);
        tv_action_name = (TextView) mRootVIew.findViewById(R.id.tv_action_name);
        tv_title = (TextView) mRootVIew.findViewById(R.id.tv_title);
        view_title_line = (View) mRootVIew.findViewById(R.id.view_title_line);
        ll_action.setOnClickListener(this);
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setNegativeButton(R.string.text_cancel, null)
                    .setView(mRootVIew);
            mDialog = builder.create();
        }
    }

    public void setBottomActionListener(OnBottomActionListener bottomActionListener) {
        this.bottomActionListener = bottomActionListener;
    }
    /**
     * Stores the same field as setBottomActionListener, but returns this so it can be chained
     * after the constructor.
     */
    public BottomActionDialog setBottomActionListenerSelf(OnBottomActionListener bottomActionListener) {
        this.bottomActionListener = bottomActionListener;
        return this;
    }
    /**
     * A null view is ignored. Empty or null text hides the view, and non-empty text makes it
     * visible again, so a view hidden earlier comes back once it gets text.
     */
    private void setTextToTextView(TextView textView, String text) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
    public void showDialog(){
        // The isShowing check stops a second show call on a dialog that is already open.
        if (null != mDialog && !mDialog.isShowing()) {
            mDialog.show();
        }

    }
    public void dismissDialog() {
        DialogUtil.dismissLoadingAlertDialog(mDialog);
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the dismissal. Any click that reaches this method dismisses the
        // dialog, even one from a view id the switch does not match.
        switch (v.getId()) {
            case R.id.ll_action:
                if (bottomActionListener!=null){
                    bottomActionListener.actionEvent();
                }
                break;
        }
        dismissDialog();
    }

    /**
     * Called when the action row is tapped, just before the dialog closes.
     */
    public interface OnBottomActionListener{
        public void actionEvent();
    }

}
