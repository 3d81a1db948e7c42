/*
 * Carries out the feedback screen's contact actions and loads its service-center data. Each action
 * first rejects empty input or a missing context. It then builds an implicit intent, starts it
 * only if some activity resolves it, and logs any exception instead of throwing it. initTips loads
 * the service-center response and hands it to the view, but only if a response exists and the
 * weakly held context is still alive.
 */
package com.torleren.roaming.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.ServiceCenterResponse;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;

import java.lang.ref.WeakReference;

public class FeedbackPresenter implements FeedbackContract.Presenter {

    private static final String TAG = "FeedbackPresenter";
    private final FeedbackContract.View mView;
    private final Context mContext;
    /**
     * Checked in initTips, so data loaded after the context has been collected is dropped; the
     * actions use mContext instead.
     */
    private final WeakReference<Context> mWeakReferenceContext;

    public FeedbackPresenter(FeedbackContract.View view) {
        mView = view;
        // Captured once; if the view has no context yet, mContext is null and every action only
        // logs.
        mContext = view.getFragmentContext();
        mWeakReferenceContext = new WeakReference<>(mContext);
    }

    // phone
    @Override
    public void callPhone(CharSequence number) {
        if(TextUtils.isEmpty(number) || mContext == null) {
            LogUtil.i(TAG, "number: text is null Or context is null");
        } else {
            try {
                // ACTION_DIAL opens the dialer with the number filled in, so 123 becomes tel:123,
                // without placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number.toString()));
                // When no app can handle the intent nothing happens, and startActivity is never
                // reached with an unresolvable intent.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "ErrorMessage: " +  e.getMessage());
            }
        }
    }

    @Override
    public void callEmail(CharSequence email){
        if(TextUtils.isEmpty(email) || mContext == null) {
            LogUtil.i(TAG, "YX: text is null Or context is null");
        } else {
            try {
                // ACTION_SENDTO with a mailto URI limits handlers to email apps and fills in the
                // recipient.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + email.toString()));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception: " + e.getMessage());
            }
        }

    }

    @Override
    public void callUrl(CharSequence link) {
        if(TextUtils.isEmpty(link) || mContext == null) {
            LogUtil.i(TAG, "facebook: uri is null Or context is null");
        } else {
            try {
                // The link is parsed as given, so its scheme decides which app can open it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString()));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void copy(CharSequence text) {
        if(TextUtils.isEmpty(text) || mContext == null) {
            LogUtil.i(TAG, "copy: text is null Or context is null");
        } else {
            // Empty text or a null context never reaches the clipboard helper.
            Utils.copy2Clipboard(mContext, text.toString());
        }
    }

    @Override
    public void initTips(){
        // The load runs inside ThreadManager.runOnOriginalThread, and updateServiceCenterInfos is
        // called from within that same runnable.
        ThreadManager.getInstance().runOnOriginalThread(()-> {
            ServiceCenterResponse serviceCenterResponse = Global.getMasterConsole().getServiceCenterController().loadServiceCenterInfo();
            if (serviceCenterResponse == null) {
                return;
            }
            if (mWeakReferenceContext == null) {
                return;
            }
            Context weakReferenceContext = mWeakReferenceContext.get();
            if (weakReferenceContext == null) {
                return;
            }
            mView.updateServiceCenterInfos(weakReferenceContext, serviceCenterResponse);
        });
    }
}
