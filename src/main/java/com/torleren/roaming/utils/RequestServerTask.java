/*
 * Runs one server request off the main thread and turns its BaseResponse into callbacks and user
 * feedback. start() submits the task to a shared cached thread pool; onPreExecute calls onStart,
 * doInBackground calls the subclass's requestServer, and onPostExecute picks onSuccess or
 * onFailure, then onFinish. Error toasts appear only while Global.currentUIid still equals the id
 * captured at construction, so a result arriving after the screen changed stays silent. The
 * setters return this for chaining before start().
 */
package com.torleren.roaming.utils;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.roaming.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RequestServerTask<T extends BaseResponse> extends AsyncTask<Void, Void, T> {
    private static final String LOG_TAG = "RequestServerTask";

    private Class<T> responseType;
    private String mDefaultErrorMsg;

    private boolean isToast = true;

    /**
     * 请求接口时，需要注册，但用户没有注册时 服务如果返回未注册，此时为true，不toast，不更新ui
     */
    protected boolean notRegistered = false;

    /**
     * Snapshot of Global.currentUIid taken in the constructor and compared after the request to
     * decide whether a toast still fits the screen.
     */
    int UIid = 0;

    public RequestServerTask(Class<T> responseType) {
        this.responseType = responseType;
        this.UIid = Global.currentUIid;
    }

    public RequestServerTask setDefaultErrMsg(String defMsg) {
        this.mDefaultErrorMsg = defMsg;
        return this;
    }

    @SuppressWarnings("unused")
    public RequestServerTask setDefaultErrMsg(int defMsgInt) {
        // Resolves the resource through Global.sContext at call time, so that context must already
        // be set.
        this.setDefaultErrMsg(Global.sContext.getString(defMsgInt));
        return this;
    }

    /**
     * 默认情况下，如果接口返回失败，以及请求发生崩溃，都会弹出toast
     * 如果此任务因为上一个任务 的成功而 触发调用，则此时不应该 弹出toast（或有特殊的处理）
     *
     * @return 该任务对象
     */
    public RequestServerTask setNoToast() {
        this.isToast = false;
        return this;
    }

    /**
     * Shared by all instances; a cached pool lets several requests run at once instead of queuing
     * on AsyncTask's default serial executor.
     */
    static private final ExecutorService REQUEST_THREAD_POOL = Executors.newCachedThreadPool();

    @Override
    protected T doInBackground(Void... params) {
        return requestServer();
    }

    @Override
    protected void onPostExecute(T s) {
        super.onPostExecute(s);
        if (s != null && "SSLHandShakeError".equals(s)) {
            if (UIid == Global.currentUIid) {
                if (!isToast) {
                    return;
                }
                if (System.currentTimeMillis() < 1448961551837L) {
                    Utils.showToast(R.string.tip_time_error3);
                } else {
                    Utils.showToast(R.string.tip_network_err);
                }
            }
            onFailure(null);
            return;
        }
        // Once notRegistered is set, every callback and toast is skipped and only onFinish runs.
        if (notRegistered) {
            onFinish();
            return;
        }
        try {
            T res = (s != null)?s:null;
            // A null result counts as failure, as does a response whose success flag is false.
            if (res != null && res.success) {
                onSuccess(res);
            } else {
                // A true return means the subclass handled the error, so no toast is shown;
                // onFinish still runs through the finally block.
                boolean handleError = onFailure(res);
                if (handleError) {
                    return;
                }
                if (UIid != Global.currentUIid) {
                    return;
                }
                // Toast priority is the server's errorMsg, then the message from setDefaultErrMsg,
                // then a generic one. For example, success false with an empty errorMsg and no
                // default shows tip_network_err, or tip_time_error3 when the device clock reads
                // below a fixed threshold.
                if (isToast) {
                    if (res != null && !TextUtils.isEmpty(res.errorMsg)) {
                        Utils.showToast(res.errorMsg);
                    } else {
                        if (mDefaultErrorMsg != null) {
                            Utils.showToast(mDefaultErrorMsg);
                            return;
                        }
                        if (System.currentTimeMillis() < 1448961551837L) {
                            Utils.showToast(R.string.tip_time_error3);
                        } else {
                            Utils.showToast(R.string.tip_network_err);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from onSuccess, onFailure or the toasts are logged and swallowed, so
            // onFinish still runs.
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        } finally {
            onFinish();
        }
    }

    protected abstract T requestServer();

    /**
     * 根据返回的json解析的实体对象进行回调
     *
     * @param o JSON 对应的实体对象
     */
    protected abstract void onSuccess(T o);

    protected void onStart() {
        //do nothing
    }

    protected void onFinish() {
        //do nothing
    }

    /**
     * 任务 失败回调 如果返回true，不处理任何回调时的 默认行为
     *
     * @param o 服务返回的结果，可能为null
     * @return true表示不toast。或不去处理
     * 如果返回false，表示主动toast。由RequestServerTask 主动toast
     */
    protected boolean onFailure(T o) {
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onStart();
    }

    /**
     * As with any AsyncTask, call this on the main thread and only once per instance.
     */
    public void start() {
        executeOnExecutor(REQUEST_THREAD_POOL);
    }
}
