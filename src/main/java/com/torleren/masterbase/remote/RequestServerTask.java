/*
 * Runs one server request as an AsyncTask: onPreExecute calls onStart, doInBackground waits the
 * optional delay and calls the subclass's requestServer, and onPostExecute dispatches to onSuccess
 * or to onFailure plus an error toast, then onFinish. Tasks share a cached thread pool, so several
 * requests run in parallel.
 */
package com.torleren.masterbase.remote;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.BaseResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RequestServerTask<T extends BaseResponse> extends AsyncTask<Void, Void, T> {
    private final static String LOG_TAG = "RequestServerTask";
    private static final ExecutorService REQUEST_THREAD_POOL = Executors.newCachedThreadPool();
    private boolean mNeedShowErrorMsg = true;
    private long mDelay = 0;
    private Class<T> mResponseType;

    public abstract T requestServer();

    public void onFinish() {}

    public void onStart() {}

    public abstract void onSuccess(T response);

    /**
     * any exception should be catched by caller
     */
    public void start() {
        // Per AsyncTask rules this must be called on the main thread and only once per instance; a
        // second start throws IllegalStateException.
        executeOnExecutor(REQUEST_THREAD_POOL);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (isCancelled()) {
            return;
        }
        onStart();
    }

    @Override
    public void onPostExecute(T response) {
        super.onPostExecute(response);
        if (isCancelled()) {
            return;
        }
        // Exceptions from onSuccess or onFailure are logged and swallowed; finally still calls
        // onFinish, but a cancelled task returns above without it.
        try {
            // A null response counts as a failure, and onFailure then receives null, so overrides
            // must allow it.
            if (response != null && response.mSuccess) {
                onSuccess(response);
            } else {
                // show the server's error message unless the subclass handled the failure
                if (!onFailure(response) && response != null && !TextUtils.isEmpty(response.mErrorMsg)
                        && this.mNeedShowErrorMsg) {
                    Toast.makeText(RemoteConsole.getInstance().getContext(), response.mErrorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            //just ignore
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        } finally {
            onFinish();
        }
    }

    public RequestServerTask(Class<T> classOfT) {
        this.mResponseType = classOfT;
    }

    /**
     * Return true to suppress the error toast after handling the failure in the subclass.
     */
    public boolean onFailure(T response) {
        return false;
    }

    public RequestServerTask setDelay(long delay) {
        mDelay = delay;
        return this;
    }

    public void setNeedShowErrorMsg(boolean needShowErrorMsg) {
        mNeedShowErrorMsg = needShowErrorMsg;
    }

    @Override
    public T doInBackground(Void... params) {
        if (isCancelled()) {
            return null;
        }
        if (mDelay > 0) {
            try {
                // An interrupted sleep is only logged; the request still runs, earlier than asked.
                Thread.sleep(mDelay);
            } catch (InterruptedException e) {
                LogUtil.e(LOG_TAG, "delay to request: ", e);
            }
        }
        return requestServer();
    }
}
