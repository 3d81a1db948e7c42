/*
 * Shows text taken from a URI passed as the "app_uri" extra: onCreate inflates the layout, then
 * initData uses the URI's "title" query parameter as the toolbar title and its "content" parameter
 * as the body text. When the content contains the phone number, the number becomes a colored
 * clickable span.
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.NoUnderlineSpan;

public class CommonTextViewActivity extends BaseActivity {

    private TextView mTvCommonContent;
    public static final String LOG_TAG = "CommonTextViewActivity";
    public static final String EXTRA_URI = "app_uri";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_common_text);
        mTvCommonContent = findViewById(AppResources.id.tv_common_content);

        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String uriValue = intent.getStringExtra(EXTRA_URI);
        // A null or empty extra leaves both the toolbar title and the text view as the layout sets
        // them.
        if (TextUtils.isEmpty(uriValue)) {
            LogUtil.i(LOG_TAG, "uri is empty");
            return;
        }
        Uri uri = Uri.parse(uriValue);
        String title = uri.getQueryParameter("title");
        if (!TextUtils.isEmpty(title)) {
            initToolbar(title, null);
        }

        String content = uri.getQueryParameter("content");
        if (!TextUtils.isEmpty(content)) {
            if (content.contains("400-555-0100")) {
                String[] split = content.split("400-555-0100");
                // split drops trailing empty strings, so content that is only the number (once or
                // repeated) gives an empty array and is shown as plain text.
                if (split.length == 0) {
                    mTvCommonContent.setText(content);
                    return;
                }
                // Its length is the span's end. For example, with "Call 400-555-0100 now",
                // split[0] is "Call " (5 chars), so the span covers 5 to 17.
                String clickStr = split[0] + "400-555-0100";
                // Text after the number is absent when the content ends with it
                String tail = split.length > 1 ? split[1] : "";
                SpannableStringBuilder span = new SpannableStringBuilder(split[0] + "400-555-0100" + tail);
                span.setSpan(new NoUnderlineSpan(this,
                                getResources().getColor(AppResources.color.common_main), "400-555-0100"),
                        split[0].length(), clickStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod, taps on the span would not reach it.
                mTvCommonContent.setMovementMethod(LinkMovementMethod.getInstance());
                mTvCommonContent.setText(span);
            } else {
                mTvCommonContent.setText(content);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
