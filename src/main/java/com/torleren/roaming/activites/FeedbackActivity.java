/*
 * Lets the user write feedback with an optional contact and send it to the customer service
 * controller. A draft of both fields is saved through Utils when the activity is destroyed and
 * restored on the next onCreate. A successful send clears the fields and the stored draft. Before
 * sending, the code checks for a network connection and non-empty content, then validates the
 * contact through ThreadManager. A live counter compares the content length with the limit from
 * the content field's LengthFilter.
 */
package com.torleren.roaming.activites;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.DialogUtil;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RequestServerTask;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = "FeedbackActivity";
    private static final String FEEDBACK_KEY_EMAIL = "email";
    private static final String FEEDBACK_KEY_CONTENT = "content";

    /**
     * Fields marked with Bind are filled by ButterKnife.bind in initView.
     * FeedbackActivity$$ViewBinder assigns them directly, so they cannot be private.
     */
    @Bind(R.id.ed_content)
    EditText contentEdit;
    @Bind(R.id.ed_email)
    EditText emailEdit;
    @Bind(R.id.btn_submit)
    Button submitBtn;
    @Bind(R.id.tv_content_length)
    TextView contentLengthText;

    private NubiaCenterAlertDialog mLoadingDialog;

    RelativeLayout rl_back;
    TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Binding must happen before initData and initEvent read contentEdit, emailEdit and the
        // other bound fields.
        ButterKnife.bind(this);
        initActionBar(R.string.text_feedback);
        mLoadingDialog = DialogUtil.createLoadingAlertDialog(this, false);
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        Map<String, String> feedbackMap = loadFeedback();
        // A null or empty map leaves both fields untouched. Empty stored values are also skipped,
        // so they do not overwrite the field's existing text.
        if (feedbackMap != null && feedbackMap.size() > 0) {
            String email = feedbackMap.get(FEEDBACK_KEY_EMAIL);
            String content = feedbackMap.get(FEEDBACK_KEY_CONTENT);

            if (!TextUtils.isEmpty(email)) {
                emailEdit.setText(email);
            }
            if (!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);
            }
        }
    }

    private void initEvent() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProblems();
            }
        });
        // A one-element array, so the anonymous watcher can read the limit found below. It stays 0
        // when the field has no LengthFilter, and then the counter is never updated.
        final int[] maxLength = new int[1];
        InputFilter[] filters = contentEdit.getFilters();
        if (filters != null) {
            for (InputFilter filter : filters) {
                if (filter instanceof InputFilter.LengthFilter) {
                    // The first LengthFilter found sets the limit, and the counter is filled once
                    // with the current length. For example, 12 characters with a limit of 200 go
                    // into the R.string.slash format.
                    maxLength[0] = ((InputFilter.LengthFilter) filter).getMax();
                    contentLengthText.setText(getString(R.string.slash,
                            contentEdit.getText().length(),
                            maxLength[0]));
                    break;
                }
            }
        }

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int max = maxLength[0];
                if (max > 0) {
                    contentLengthText.setText(getString(R.string.slash,
                            s.length(),
                            max));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void submitProblems() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnectedOrConnecting()) {
            // The content is trimmed, so input made only of spaces counts as empty and is rejected
            // with a toast.
            final String problemStr = getEditTextContent(contentEdit);
            if (TextUtils.isEmpty(problemStr)) {
                Utils.showToast(R.string.problem_submit_no_content);
            } else {
                mLoadingDialog.show();
                ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                    // The contact is read when the Runnable is built, on the calling thread,
                    // before ThreadManager runs it.
                    String email = getEditTextContent(emailEdit);

                    @Override
                    public void run() {
                        // The contact is optional. If given, it must be a valid email or a valid
                        // phone number; otherwise the loading dialog closes and the user is asked
                        // for a real contact.
                        if (!TextUtils.isEmpty(email) && !ValidationUtil.isValidEmail(email)
                                && !ValidationUtil.isValidPhone(email)) {
                            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLoadingDialog.dismiss();
                                    Utils.showToast(getString(R.string.please_input_real_contact));
                                }
                            });
                        } else {
                            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty contact is sent as the literal string "null", and
                                    // the same value fills the qq, email and phone parameters.
                                    if (TextUtils.isEmpty(email)) {
                                        email = "null";
                                    }
                                    requestFeedback(problemStr, email, email, email);
                                }
                            });
                        }
                    }
                });

            }
        } else {
            Utils.showToast(R.string.no_network_promot);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the current trimmed fields as the draft. After a successful send, clearFeedback
        // has already emptied them, so the saved draft is empty.
        saveFeedback();
    }

    private void requestFeedback(final String content,
                                 final String qq, final String email, final String phone) {
        new RequestServerTask<BaseResponse>(BaseResponse.class) {
            @Override
            protected BaseResponse requestServer() {
                return Global.getCustomerServiceController()
                        .feedback(content, qq, email, phone);
            }

            @Override
            protected void onSuccess(BaseResponse result) {
                // The draft is cleared before the dialog appears, and dismissing the dialog closes
                // the screen.
                clearFeedback();
                NubiaCenterAlertDialog alertDialog = DialogUtil.createNubiaDialog(
                        FeedbackActivity.this, R.string.tip_feedback_success,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                alertDialog.show();
            }

            @Override
            protected void onPostExecute(BaseResponse response) {
                super.onPostExecute(response);
                // The loading dialog shown in submitProblems is closed here, after the base class
                // has handled the response, not inside onSuccess.
                DialogUtil.dismissNubiaLoadingAlertDialog(mLoadingDialog);
            }
        }.start();
    }

    private void saveFeedback() {
        String email = getEditTextContent(emailEdit);
        String content = getEditTextContent(contentEdit);
        Map<String, String> feedbackMap = new HashMap<String, String>();
        feedbackMap.put(FEEDBACK_KEY_EMAIL, email);
        feedbackMap.put(FEEDBACK_KEY_CONTENT, content);

        Utils.setFeedback(feedbackMap);
    }

    private Map<String, String> loadFeedback() {
        return Utils.getFeedback();
    }

    /**
     * Returns the trimmed text, or an empty string when the field has no Editable.
     */
    private String getEditTextContent(EditText et) {
        String text = "";
        Editable ed_contentText = et.getText();
        if (ed_contentText != null) {
            text = ed_contentText.toString().trim();
        }
        return text;
    }

    private void clearFeedback() {
        emailEdit.setText("");
        contentEdit.setText("");
        Utils.clearFeedback();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The back area only closes the screen; the onDestroy call that follows still saves
            // the current draft.
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
