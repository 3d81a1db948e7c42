/*
 * Receives Messenger requests keyed by msg.what values 1 to 9, reads their arguments from the
 * message bundle, and queues a task on the work executor that calls the matching LPAServiceStub
 * operation. Tasks lock on the stub, so the uid and permission flag set for one request stay in
 * place while it runs. Each operation writes an int result and any outputs into a bundle, which
 * replyAsync sends back on the reply executor together with the caller's callback string. Most
 * operations then call scheduleStopService, whose delayed check reads the shared handling flag and
 * activeRequests counter before stopping the service.
 */
package activation;

import app.sim.util.GsonUtil;

import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torleren.lpa.LPAServiceStub;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;
import com.torleren.virtual.softsim.client.profile.ProfileModel;

import settings.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LpaMessengerHandler extends Handler {
    private static final String TAG = "LPAMessengerHandler";
    /**
     * Set true at the start of every handleMessage call and cleared by scheduleStopService. It is
     * volatile because the delayed stop check reads it on another thread.
     */
    public volatile boolean handling = false;
    /**
     * Counts tasks that are queued or running. It is incremented before a task is submitted and
     * decremented in a finally block, so the stop check never sees zero while work is pending.
     */
    private final AtomicInteger activeRequests = new AtomicInteger(0);

    public SettingsStore executors;

    public Service service;
    public LPAServiceStub lpaStub;
    public PackageManager packageManager;

    public LpaMessengerHandler(Service service, LPAServiceStub lpaStub) {
        this.service = service;
        this.lpaStub = lpaStub;
        executors = new SettingsStore();
        packageManager = service.getPackageManager();
    }

    @Override
    public void handleMessage(Message msg) {
        final int what = msg.what;
        LogUtil.i(TAG, "handleMessage msg: " + what);
        handling = true;

        final Bundle dataGet = msg.getData();
        // Returns without a reply, so the caller gets no answer for a message that has no bundle.
        if (dataGet == null) {
            LogUtil.e(TAG, "dataGet == null");
            return;
        }
        //get callingPackage
        String callingPackage = null;
        try {
            // A value that is not a String throws ClassCastException, which is only logged, and
            // callingPackage stays null.
            callingPackage = (String) dataGet.get("callingPackage");
            LogUtil.i(TAG, "handleMessage callingPackage: " + callingPackage);
        } catch (Exception e) {
            LogUtil.e(TAG, "msg.get(KEY_CALLING_PACKAGE) exception: " + e.getMessage());
        }

        //set store callingPackage uid
        final int packageUid = TextUtils.isEmpty(callingPackage) ? -1 : this.getPackageUid(callingPackage);
        // The claimed package's uid is used only if it resolves and equals the real sender.
        // Example: the package resolves to 10123 and sendingUid is 10123, so uidIN is 10123 and
        // permission checks are off. If sendingUid is 10200 instead, uidIN is 10200 and checks are
        // on.
        final boolean useCallingPackage = packageUid != -1 && packageUid == msg.sendingUid;
        final int uidIN = useCallingPackage ? packageUid : msg.sendingUid;

        //get back callback
        String callback = "";
        try {
            // A missing key makes Bundle.get return null, so callback becomes null rather than
            // staying "". Only a cast failure leaves it "".
            callback = (String) dataGet.get("callback");
            LogUtil.i(TAG, "handleMessage callback: " + callback);
        } catch (Exception e) {
            LogUtil.e(TAG, "msg.get(KEY_CALLBACK) exception: " + e.getMessage());
        }

        final Messenger replyTo = msg.replyTo;
        // The reply carries the same what code as the request, so the caller can tell which
        // operation answered.
        final Message reply = Message.obtain(null, what);
        final Bundle dataSend = new Bundle();

        Runnable runnable = null;

        try {
            switch (what) {
                case 1:
                    // Unboxing a missing slot throws NullPointerException, and a non-Integer value
                    // throws ClassCastException. Either is caught below, leaving runnable null, so
                    // no task runs and no reply is sent.
                    final int slot = (int) dataGet.get("slot");
                    final String orderNo = (String) dataGet.get("orderNo");
                    // Copies callback into an effectively final local so the lambda can capture
                    // it, because callback is reassigned above.
                    String finalCallback = callback;
                    runnable = () -> enableProfile(slot, orderNo, dataSend, replyTo, reply, finalCallback);
                    break;
                case 2:
                    final String aDisableOrderNo = (String) dataGet.get("orderNo");
                    String finalCallback1 = callback;
                    runnable = () -> disableProfile(aDisableOrderNo, dataSend, replyTo, reply, finalCallback1);
                    break;
                case 3:
                    final String aGetProfilesInfoOrderNo = (String) dataGet.get("orderNo");
                    String finalCallback2 = callback;
                    runnable = () -> getProfilesInfo(aGetProfilesInfoOrderNo, dataSend, replyTo, reply, finalCallback2);
                    break;
                case 4:
                    final String aDownloadProfileActivationCode = (String) dataGet.get("activationCode");
                    final String aDownloadProfileExtraJson = (String) dataGet.get("extraJson");
                    String finalCallback3 = callback;
                    runnable = () -> downloadProfile(aDownloadProfileActivationCode, aDownloadProfileExtraJson,
                            dataSend, replyTo, reply, finalCallback3);
                    break;
                case 5:
                    final String aDeleteProfileOrderNo = (String) dataGet.get("orderNo");
                    String finalCallback4 = callback;
                    runnable = () -> deleteProfile(aDeleteProfileOrderNo, dataSend, replyTo, reply, finalCallback4);
                    break;
                case 6:
                    String finalCallback5 = callback;
                    runnable = () -> resetMemory(dataSend, replyTo, reply, finalCallback5);
                    break;
                case 7:
                // Codes 7 and 8 read the same arguments. enableProfileWithCode later uses what to
                // choose between the plain and stable activation-code calls.
                case 8:
                    final int aEnableProfileSlot = (int) dataGet.get("slot");
                    final String aEnableProfileActivationCode = (String) dataGet.get("activationCode");
                    final String aEnableProfileExtraJson = (String) dataGet.get("extraJson");
                    String finalCallback6 = callback;
                    runnable = () -> enableProfileWithCode(what, aEnableProfileSlot, aEnableProfileActivationCode,
                            aEnableProfileExtraJson, dataSend, replyTo, reply, finalCallback6);
                    break;
                case 9:
                    String finalCallback7 = callback;
                    runnable = () -> getCardStatus(dataSend, replyTo, reply, finalCallback7);
                    break;
                // An unknown code leaves runnable null, so the request is dropped silently.
                default:
                    break;
            }
        } catch (
                Exception e) {
            //missing parameter
            LogUtil.e(TAG, "handleMessage get data: " + e.getMessage());
        }

        if (null == runnable) {
            return;
        }

        final Runnable task = runnable;
        activeRequests.incrementAndGet();
        // The task runs on the work executor, so handleMessage returns at once and the handler's
        // looper is not blocked by stub calls.
        executors.workExecutor().execute(() -> {
            try {
                if (null != lpaStub) {
                    // Holding the stub's monitor keeps setUid, setUsePermission and the operation
                    // atomic with respect to other queued requests, so one request's identity
                    // cannot leak into another's call.
                    synchronized (lpaStub) {
                        lpaStub.setUid(uidIN);
                        // Permission checking is turned on whenever the uid did not come from a
                        // calling package verified against sendingUid.
                        lpaStub.setUsePermission(!useCallingPackage);
                        task.run();
                    }
                } else {
                    // With no stub, each operation logs and returns early, so no reply is sent and
                    // no stop is scheduled.
                    task.run();
                }
            } finally {
                activeRequests.decrementAndGet();
            }
        });
    }

    public final int getPackageUid(String str) {
        int uid = -1;
        try {
            // Any lookup failure, such as an unknown package, is logged and leaves the -1
            // sentinel, which handleMessage treats as unverified.
            uid = packageManager.getPackageUid(str, 4);
        } catch (Exception e) {
            LogUtil.e(TAG, "getPackageUid: " + e);
        }
        return uid;
    }

    /**
     * Builds one ProfileModel per ProfileInfo, in input order, for JSON serialisation. An empty
     * list gives an empty result.
     */
    public final List<ProfileModel> toProfileModels(List<ProfileInfo> profilesInfo) {
        List<ProfileModel> ret = new ArrayList<>();
        for (final ProfileInfo profileInfo : profilesInfo) {

            final ProfileModel model = new ProfileModel();
            model.setExpirationTime(profileInfo.getExpirationTime());
            model.setQuota(profileInfo.getQuota());
            model.setUsage(profileInfo.getUsage());
            model.setState(profileInfo.getState());
            // The model's matching id is filled from the profile's carrier name, not from a
            // matching-id field.
            model.setMatchingId(profileInfo.getCarrierName());
            model.setOrderNo(profileInfo.getOrderNo());

            ret.add(model);
        }
        return ret;
    }

    public final void downloadProfile(String activationCode, String extraJson,
                                 Bundle dataSend, Messenger replyTo, Message reply, String callback) {
        if (null == lpaStub) {
            LogUtil.e(TAG, "mStub == null");
            return;
        }

        // A one-element array serves as an out parameter that the stub may fill. If the stub does
        // not set it, "orderNo" is sent as null.
        final String[] orderNo = new String[1];
        final int result = lpaStub.downloadProfile(activationCode, extraJson, orderNo);
        LogUtil.i(TAG, "handleMessage downloadProfile: " + result);

        dataSend.putInt("result", result);
        dataSend.putString("orderNo", orderNo[0]);
        replyAsync(replyTo, reply, dataSend, callback);
        // Called after the reply is queued, so the 30-second countdown starts once the send has
        // been scheduled.
        scheduleStopService();
    }

    public final void enableProfile(int slot, String orderNo,
                               Bundle dataSend, Messenger replyTo, Message reply, String callback) {
        if (null == lpaStub) {
            LogUtil.e(TAG, "mStub == null");
            return;
        }
        final int result = lpaStub.enableProfile(slot, orderNo);
        LogUtil.i(TAG, "handleMessage enableProfile: " + result);

        dataSend.putInt("result", result);
        // Unlike most operations here, no stop is scheduled, so handling stays true until a later
        // operation calls scheduleStopService.
        replyAsync(replyTo, reply, dataSend, callback);
    }

    public final void enableProfileWithCode(int what, int slot, String activationCode, String extraJson,
                                       Bundle dataSend, Messenger replyTo, Message reply, String callback) {
        if (null == lpaStub) {
            LogUtil.e(TAG, "mStub == null");
            return;
        }
        final String[] orderNo = new String[1];
        int result;
        // Code 7 uses the plain activation-code call; code 8 is the only other value routed here
        // and uses the stable variant.
        if (7 == what) {
            result = lpaStub.enableProfileWithAC(slot, activationCode, extraJson, orderNo);
            LogUtil.i(TAG, "handleMessage enableProfileWithAC: " + result);
        } else {
            result = lpaStub.enableProfileWithStableAC(slot, activationCode, extraJson, orderNo);
            LogUtil.i(TAG, "handleMessage enableProfileWithStableAC: " + result);
        }

        dataSend.putInt("result", result);
        dataSend.putString("orderNo", orderNo[0]);
        replyAsync(replyTo, reply, dataSend, callback);
    }

    public final void disableProfile(String orderNo,
                                Bundle dataSend, Messenger replyTo, Message reply, String callback) {
        if (null == lpaStub) {
            LogUtil.e(TAG, "mStub == null");
            return;
        }
        final int result = lpaStub.disableProfile(orderNo);
        LogUtil.i(TAG, "handleMessage disableProfile: " + result);

        dataSend.putInt("result", result);
        replyAsync(replyTo, reply, dataSend, callback);
        scheduleStopService();
    }

    public final void deleteProfile(String orderNo,
                               Bundle dataSend, Messenger replyTo, Message reply, String callback) {
        if (null == lpaStub) {
            LogUtil.e(TAG, "mStub == null");
            return;
        }
        final int result = lpaStub.deleteProfile(orderNo);
        LogUtil.i(TAG, "handleMessage deleteProfile: " + result);

        dataSend.putInt("result", result);
        replyAsync(replyTo, reply, dataSend, callback);
        scheduleStopService();
    }

    public final void resetMemory(Bundle dataSend, Messenger replyTo, Message reply, String callback) {
        if (null == lpaStub) {
            LogUtil.e(TAG, "mStub == null");
            return;
        }
        // Calls resetMemory2 on the stub and reports its int result like the other operations.
        final int result = lpaStub.resetMemory2();
        LogUtil.i(TAG, "handleMessage resetMemory: " + result);

        dataSend.putInt("result", result);
        replyAsync(replyTo, reply, dataSend, callback);
        scheduleStopService();
    }

    public final void getProfilesInfo(String orderNo,
                                 Bundle dataSend, Messenger replyTo, Message reply, String callback) {
        if (null == lpaStub) {
            LogUtil.e(TAG, "mStub == null");
            return;
        }
        final List<ProfileInfo> profilesInfo = new ArrayList<>();
        // The stub fills profilesInfo in place. The list is serialised whatever result code is
        // returned.
        final int result = lpaStub.getProfilesInfo(orderNo, profilesInfo);
        LogUtil.i(TAG, "handleMessage getProfilesInfo: " + result);

        final String profilesInfoJson;
        final Gson gson = GsonUtil.getGson();
        // If no Gson instance is available, "profilesInfo" is sent as an empty string instead of a
        // JSON array.
        if (null != gson) {
            profilesInfoJson = gson.toJson(toProfileModels(profilesInfo));
        } else {
            LogUtil.i(TAG, "handleMessage getProfilesInfo: getGson null");
            profilesInfoJson = "";
        }

        dataSend.putInt("result", result);
        dataSend.putString("profilesInfo", profilesInfoJson);
        replyAsync(replyTo, reply, dataSend, callback);
        scheduleStopService();
    }

    public final void getCardStatus(Bundle dataSend, Messenger replyTo, Message reply, String callback) {
        if (null == lpaStub) {
            LogUtil.e(TAG, "mStub == null");
            return;
        }
        final String[] carrier = new String[1];
        final int result = lpaStub.getCardStatus(carrier);
        LogUtil.i(TAG, "handleMessage getCardStatus: " + result);

        dataSend.putInt("result", result);
        // The carrier string filled by the stub is returned under the "cardStatus" key.
        dataSend.putString("cardStatus", carrier[0]);
        replyAsync(replyTo, reply, dataSend, callback);
        scheduleStopService();
    }

    public final void replyAsync(final Messenger messenger, final Message message, final Bundle data, final String callback) {
        // The send runs on the reply executor, so this method returns before delivery. The
        // callback is attached here, and a RemoteException from a dead client is only logged.
        executors.replyExecutor().execute(() -> {
            data.putString("callback", callback);
            message.setData(data);
            try {
                LogUtil.i(TAG, "handleMessage start send");
                messenger.send(message);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "handleMessage start send: " + e.getMessage());
            }
        });
    }

    public final void scheduleStopService() {
        // Clears handling before posting the delayed check. A new handleMessage within the delay
        // sets it back to true and cancels the stop.
        handling = false;
        // After 30 s, stop the service and its process unless a new request came in or a vsim is in use
        GlobalEngine.getInstance().getSettingsStore().getCellularManager()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty "enable_slot_id" setting is treated as a vsim in use, and
                        // the process is kept alive.
                        if (TextUtils.isEmpty(SystemProp.getSettingsString(GlobalEngine.getInstance().getContext(), "enable_slot_id"))) {
                            // Both must hold: no request has arrived since this call, and no task
                            // is queued or running.
                            if (!handling && activeRequests.get() == 0) {
                                Log.i(TAG, "stopCOSService: LPAService");
                                if (service != null) {
                                    service.stopSelf();
                                    service.stopForeground(true);
                                }
                                // Kills the whole current process, ending every component in it,
                                // not only this service.
                                Process.killProcess(Process.myPid());
                            }
                        } else {
                            LogUtil.i(TAG, "stopCOSService return. Because using vsim");
                        }
                    }
                }, 30 * 1000L);
    }
}
