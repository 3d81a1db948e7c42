/*
 * Sends SIM profile status, device details and order usage to a remote recording server from a
 * dedicated background HandlerThread. The outer class puts a RecordHandler on that thread and
 * forwards start, stop and stub binding to it, while saveProfileStatus queues status entries in
 * the engine's preference store. Once started, the handler posts a refresh tick that re-arms
 * itself every two hours and asks for a profile-status report; when no status is queued, it sends
 * a device and order upload instead. Each request is built from content-provider rows or LPA
 * profile data, depending on the mode, then encoded and sent asynchronously, and failures are
 * retried a minute later.
 */
package event;

import app.profile.ProfileRecycler;

import bip.message.Call;
import bip.message.RecordClient;
import bip.message.Request2;
import bip.message.RequestBody;
import bip.message.Response2;
import bip.message.RoamingUris;

import preference.PreferenceStore;
import storage.RecyclerHolder;
import storage.TaskResultSender;

import app.sim.util.ApnInfoUtil2;
import app.sim.util.NetworkTimeUtil;
import app.sim.util.SensitiveInfoUtil;
import app.sim.util.StringUtil;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;


import app.net.RequestIdUtil;

import com.beanit.asn1bean.ber.types.string.BerUTF8String;
import com.belvario.asn1bean.bip.BipServerTaskResp;
import com.belvario.asn1bean.bip.BipTaskResultReq;
import com.belvario.asn1bean.bip.BipUploadDeviceReq;
import com.belvario.asn1bean.bip.DeviceInfo;
import com.belvario.asn1bean.bip.Int64;
import com.belvario.asn1bean.bip.Int8;
import com.belvario.asn1bean.bip.OrderItem;
import com.belvario.asn1bean.bip.ProfileStatus;
import com.belvario.asn1bean.bip.ProfileStatusReq;
import com.belvario.asn1bean.bip.ProfileStatusResp;
import com.belvario.asn1bean.bip.TaskItemResult;
import com.belvario.asn1bean.bip.UInt32;
import com.google.common.base.Optional;
import com.torleren.lpa.LPAServiceStub;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;
import com.torleren.virtual.softsim.client.profile.ProfileState;
import com.torleren.virtual.softsim.client.record.bean.ExtendOrderState;

import io.vsim.card.CardProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProfileRecorder {
    /**
     * Handler bound to the record_recycler thread's looper; the start, stop and stub calls below
     * all go through it.
     */
    public RecordHandler recordHandler;

    /**
     * The thread is started before getLooper is called, because HandlerThread.getLooper waits for
     * the running thread to prepare its looper.
     */
    public ProfileRecorder(Context context, ProfileRecycler dataSource) {
        HandlerThread handlerThread = new HandlerThread("record_recycler");
        handlerThread.start();
        this.recordHandler = new RecordHandler(context, handlerThread.getLooper(), new RecyclerHolder(context, dataSource));
    }

    /**
     * Message codes are 0 for the device and order upload, 1 for sending task results, 2 for the
     * refresh tick and 3 for the profile status report. The mode, serverUrl and retryCount fields
     * are shared by all requests and are also read from the network callbacks.
     */
    public static class RecordHandler extends Handler {
        public LPAServiceStub lpaService;
        public RecordClient httpClient;
        public PreferenceStore preferenceStore;
        /**
         * Gate checked in handleMessage; while it is false, any message that arrives is dropped
         * without doing work.
         */
        public boolean isRunning;
        /**
         * Period between refresh ticks in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000, which is
         * two hours.
         */
        public long refreshInterval;
        public RecyclerHolder dataSource;

        /**
         * Selects the data source: "01" reads content-provider rows, "21" reads engine and LPA
         * profiles, and other values send empty identifiers. It is also sent as the request type
         * and used as the preference-store key for status entries.
         */
        public String mode;
        /**
         * Sent as the SM-DP host only in profile-status requests; it is empty when the recorder is
         * started through start(path).
         */
        public String serverUrl;
        /**
         * Retry budget shared by all three request kinds. Any response resets it to 3, so a
         * success on one request refills the budget for the others.
         */
        public int retryCount;
        /**
         * Pending task results; an empty list makes requestTaskResult stop before any request is
         * built.
         */
        public List taskResults;
        public Context context;

        public RecordHandler(Context context, Looper looper, RecyclerHolder recycler) {
            super(looper);
            this.isRunning = false;
            this.taskResults = new ArrayList<>();
            this.retryCount = 3;
            // Keeps the application context so this long-lived handler does not retain a
            // shorter-lived caller context.
            this.context = context.getApplicationContext();
            this.refreshInterval = 2 * 60 * 60 * 1000;
            this.dataSource = recycler;
            this.preferenceStore = new PreferenceStore(context);
            // The system property roaming.record ("a.b.c.d:port") replaces the default address.
            this.httpClient = new RecordClient.ClientBuilder()
                    .setAddress2(System.getProperty("roaming.record", "203.0.113.10:2884")).setMode(1)
                    .build();
        }

        @Override
        public void handleMessage(Message message) {
            // Messages still queued after stopTask, or posted later by a callback still in flight,
            // are ignored here.
            if (!this.isRunning) {
                return;
            }
            switch (message.what) {
                case 0:
                    requestUpload();
                    break;
                case 1:
                    requestTaskResult();
                    break;
                case 2:
                    // The next tick is re-armed before message 3 is sent, because
                    // scheduleTaskResult removes all pending codes, 3 included. With the order
                    // reversed, the status report would be cancelled.
                    resetTaskResultTimer();
                    sendEmptyMessage(3);
                    break;
                case 3:
                    requestProfileStatus();
                    break;
                default:
                    break;
            }
        }

        /**
         * Must be called before an upload in mode "21", because buildOrderList calls the stub
         * directly.
         */
        public void setLpaService(LPAServiceStub stub) {
            this.lpaService = stub;
        }

        /**
         * A restart stops the previous run first so its pending messages are cleared. The first
         * refresh tick comes 60,000 ms (one minute) after start, and later ticks come every
         * refreshInterval.
         */
        public void startTask(String mode, String token) {
            if (this.isRunning) {
                stopTask();
            }
            LogUtil.i("Recorder", "start");
            this.mode = mode;
            this.serverUrl = token;
            this.isRunning = true;
            scheduleTaskResult(60000L);
        }

        /**
         * Clears all four message codes and closes the client. Retries that callbacks post
         * afterwards are dropped by handleMessage for as long as isRunning stays false.
         */
        public void stopTask() {
            removeMessages(2);
            removeMessages(3);
            removeMessages(0);
            removeMessages(1);
            this.httpClient.close();
            this.isRunning = false;
            this.mode = "";
            this.serverUrl = "";
        }

        // ─── 任务结果循环控制 ────────────────────────────────────────────
        public final void resetTaskResultTimer() {
            // Uses the two-hour period, unlike the one-minute first delay that startTask sets.
            scheduleTaskResult(this.refreshInterval);
        }

        /**
         * Removing every code first leaves at most one pending tick and cancels queued requests
         * and retries, so the new delay replaces the old schedule instead of adding to it.
         */
        public final void scheduleTaskResult(long delay) {
            removeMessages(2);
            removeMessages(3);
            removeMessages(0);
            removeMessages(1);
            sendEmptyMessageDelayed(2, delay);
        }

        /**
         * Stops early, without a retry, when there are no results or encoding fails; otherwise the
         * request is sent asynchronously and the callback below handles the outcome.
         */
        public final void requestTaskResult() {
            BipTaskResultReq taskResultReq = buildTaskResultRequest(this.taskResults);
            Object body = null;
            if (taskResultReq == null) {
                LogUtil.e("Recorder", "requestATC: taskResultReq == null");
                return;
            }
            body =  RequestBody.encode(taskResultReq);
            if (body == null) {
                LogUtil.e("Recorder", "requestATC: body == null");
                return;
            }
            Request2 request = new Request2.RequestBuilder()
                    .setType(this.mode)
                    .setBody((RequestBody) body)
                    .setPackageType("00002b")
                    .build();
            Call call = this.httpClient.newCall(request);
            LogUtil.d("Recorder", "requestATC: " + String.valueOf(request));
            call.enqueue(new bip.message.Callback() {
                @Override
                public void onResponse(Call call, Response2 response) {
                    LogUtil.d("Recorder", response == null ? "requestATC null" : "requestATC: " + String.valueOf(response));
                    // Any response, including the null one from the give-up path below, refills
                    // the shared retry budget.
                    retryCount = 3;
                    // Hands the same list to TaskResultSender together with the data-source
                    // holder, once the server has answered or the retries have run out.
                    sendResults(taskResults);
                }
                @Override
                public void onFailure(Call call) {
                    // In airplane mode a failure is retried every minute without using up the
                    // budget, so retries continue until the mode changes or the handler is
                    // stopped.
                    boolean isAirplaneMode = NetworkUtil.isAirplaneMode(context);
                    LogUtil.d("Recorder", "Task result request failed: " + isAirplaneMode);
                    if (isAirplaneMode) {
                        sendEmptyMessageDelayed(1, 60 * 1000);
                    } else {
                        // Starting from 3, failures leave 2, 1 and then 0 with a retry each time,
                        // so there are three retries and four attempts in all before giving up.
                        if (retryCount > 0) {
                            retryCount--;
                            sendEmptyMessageDelayed(1, 60 * 1000);
                        } else {
                            // Giving up is treated as a null response, so the results still reach
                            // TaskResultSender and the budget is reset.
                            onResponse(call, null);
                        }
                    }
                }

                public final void sendResults(List results) {
                    TaskResultSender.send(dataSource, results);
                }
            });
        }

        /**
         * Reads the status entries saved under the current mode by saveProfileStatus. When none
         * are queued, the handler goes straight to the device upload instead of sending an empty
         * report.
         */
        public final void requestProfileStatus() {
            List<ProfileStatus> statusList = GlobalEngine.getInstance().getPreferenceStore().getStatusList(this.mode);
            LogUtil.i("Recorder", String.format(
                    "requestProfileStatus: %s, upload size: %s",
                    this.mode,
                    statusList.size()));
            if (statusList.size() == 0) {
                sendEmptyMessage(0);
                return;
            }
            // Wraps the saved entries in the ASN.1 sequence type that ProfileStatusReq carries.
            ProfileStatusReq.ProfileStatusList statusInfoList = new ProfileStatusReq.ProfileStatusList();
            statusInfoList.getSeqOf().addAll(statusList);

            ProfileStatusReq profileStatusReq = new ProfileStatusReq();
            profileStatusReq.setProfileStatusList(statusInfoList);
            RequestBody body = RequestBody.encode(profileStatusReq);
            if (body == null) {
                LogUtil.e("Recorder", "requestProfileStatus: body == null");
                return;
            }

            // Unlike the other two requests, this one carries serverUrl as the SM-DP host.
            Request2 request = new Request2.RequestBuilder()
                    .setType(this.mode)
                    .setSmdpHost(this.serverUrl)
                    .setBody(body)
                    .setPackageType("00002c")
                    .build();
            Call call = this.httpClient.newCall(request);
            LogUtil.d("Recorder", "requestProfileStatus re quest: " + String.valueOf(request));
            call.enqueue(new bip.message.Callback() {
                @Override
                public void onResponse(Call call, Response2 response) {
                    // The budget is reset before the body is checked, so a reply with no content
                    // still counts as a success.
                    retryCount = 3;
                    LogUtil.d("Recorder", "requestProfileStatus response: " + String.valueOf(response));
                    // A header length of 0 means the reply has no body, so decoding is skipped.
                    if (response.getHeader().getLength() == 0) {
                        LogUtil.e("Recorder", "Response: empty body");
                        return;
                    }

                    response.getBody().decode(ProfileStatusResp.class);

                    LogUtil.e("Recorder", "requestProfileStatus enqueue onResponse: resp == null");
                }
                @Override
                public void onFailure(Call call) {
                    boolean isAirplaneMode = NetworkUtil.isAirplaneMode(context);
                    LogUtil.d("Recorder", "ProfileStatus request failed: " + isAirplaneMode);
                    // Same retry rule as the task-result callback, except that message 3 is
                    // re-posted.
                    if (isAirplaneMode) {
                        sendEmptyMessageDelayed(3, 60 * 1000);
                    } else {
                        if (retryCount > 0) {
                            retryCount--;
                            sendEmptyMessageDelayed(3, 60 * 1000);
                        } else {
                            // Once the budget is spent outside airplane mode, no retry is
                            // scheduled; the next refresh tick asks for a new report, and the
                            // refilled budget serves later requests.
                            retryCount = 3;
                        }
                    }
                }
            });
        }

        /**
         * Sends device info together with the order list. It stops early when the device info
         * cannot be built, which happens in mode "01" when the provider query returns no cursor.
         */
        public final void requestUpload() {
            BipUploadDeviceReq uploadDeviceReq = buildUploadRequest();
            if (uploadDeviceReq == null) {
                LogUtil.e("Recorder", "requestUpload: uploadDeviceReq == null");
                return;
            }
            RequestBody body = RequestBody.encode(uploadDeviceReq);
            if (body == null) {
                LogUtil.e("Recorder", "requestUpload: body == null");
                return;
            }
            Request2 request = new Request2.RequestBuilder()
                    .setType(this.mode)
                    .setBody(body)
                    .setPackageType("000029")
                    .build();
            Call call = this.httpClient.newCall(request);
            LogUtil.d("Recorder", "requestUpload re quest: " + String.valueOf(request));
            call.enqueue(new bip.message.Callback() {
                @Override
                public void onResponse(Call call, Response2 response) {
                    retryCount = 3;
                    LogUtil.d("Recorder", "requestUpload response: " + String.valueOf(response));
                    if (response.getHeader().getLength() == 0) {
                        LogUtil.e("Recorder", "Response: empty body");
                        return;
                    }

                    response.getBody().decode(BipServerTaskResp.class);

                    LogUtil.e("Recorder", "requestUpload enqueue onResponse: resp == null");
                }
                @Override
                public void onFailure(Call call) {
                    boolean isAirplaneMode = NetworkUtil.isAirplaneMode(context);
                    LogUtil.d("Recorder", "Upload request failed: " + isAirplaneMode);
                    if (isAirplaneMode) {
                        sendEmptyMessageDelayed(0, 60 * 1000);
                    } else {
                        if (retryCount > 0) {
                            retryCount--;
                            sendEmptyMessageDelayed(0, 60 * 1000);
                        } else {
                            // After this point the upload runs again only when a later status
                            // check finds no queued entries.
                            retryCount = 3;
                        }
                    }
                }
            });
        }

        /**
         * Combines the IMSI and ICCID for the current mode with radio data from CardProvider. It
         * returns null only when the mode "01" provider query yields no cursor.
         */
        public final DeviceInfo buildDeviceInfo() {
            LogUtil.i("Recorder", "findDeviceInfo");
            DeviceInfo deviceInfo = new DeviceInfo();

            String imsi;
            String simIccid;
            if ("01".equals(mode)) {
                imsi = "";
                Cursor cursor = null;
                try {
                    // Column 0 of the first row is read as the IMSI and column 1 as the ICCID; any
                    // later rows are ignored.
                    cursor = this.context.getContentResolver().query(RoamingUris.DEVICE_INFO_URI, null, null, null, null);
                    if (cursor == null) {
                        LogUtil.e("Recorder", "findDeviceInfo: cursor == null");
                        return null;
                    }
                    if (cursor.moveToFirst()) {
                        imsi = cursor.getString(0);
                        simIccid = cursor.getString(1);
                    } else {
                        imsi = "";
                        simIccid = "";
                    }
                } catch (Exception e) {
                    // If the failure happened after column 0 was read, that IMSI is kept while the
                    // ICCID falls back to empty.
                    LogUtil.e("Recorder", "findDeviceInfo error: " + e.getMessage());
                    simIccid = "";
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                LogUtil.i("Recorder", "findDeviceInfo: ORoaming");
            } else {
                if ("21".equals(mode)) {
                    // Only the ICCID of the profile currently enabled in the engine's cellular
                    // config is reported; the IMSI stays empty in this mode.
                    Optional<ProfileInfo> profile = GlobalEngine.getInstance().getCellularConfig().getEnabledProfile();
                    if (profile.isPresent()) {
                        simIccid = profile.get().getIccid();
                    } else {
                        simIccid = "";
                    }
                    LogUtil.i("Recorder", "findDeviceInfoOpen: OpenCos");
                    imsi = "";
                } else {
                    // Any other mode reports both identifiers as empty strings.
                    imsi = "";
                    simIccid = imsi;
                }
            }

            // Radio values are read whatever the mode, and nullToEmpty makes sure a missing value
            // is encoded as an empty string.
            String cellId = CardProvider.getCellId();
            String lac = CardProvider.getLac();
            String mccMnc = CardProvider.getMccMnc();
            int accessTech = CardProvider.getAccessTechnology();
            deviceInfo.setImsi(new BerUTF8String(StringUtil.nullToEmpty(imsi)));
            deviceInfo.setCellId(new BerUTF8String(StringUtil.nullToEmpty(cellId)));
            // The IMEI is always sent empty.
            deviceInfo.setImei(new BerUTF8String(""));
            deviceInfo.setMccMnc(new BerUTF8String(StringUtil.nullToEmpty(mccMnc)));
            deviceInfo.setLac(new BerUTF8String(StringUtil.nullToEmpty(lac)));
            deviceInfo.setIccid(new BerUTF8String(StringUtil.nullToEmpty(simIccid)));
            deviceInfo.setAccessTechnology(new Int8(accessTech));
            deviceInfo.setGuid(new BerUTF8String(RequestIdUtil.getGuid(this.context)));
            deviceInfo.setApid(new BerUTF8String(RequestIdUtil.getApid(this.context)));
            return deviceInfo;
        }

        /**
         * Divides the store's usage for this ICCID since startTime by 1024 with integer
         * truncation: 5,000 becomes 4, and anything below 1,024 becomes 0.
         */
        public final long queryDataUsageKb(String isdmIccid, long startTime) {
            return this.dataSource.getDataStore().getDataUsage(isdmIccid, startTime) / 1024;
        }

        /**
         * Builds one OrderItem per order. It returns null only when the mode "01" query gives no
         * cursor, and it returns an empty list for modes other than "01" and "21".
         */
        public final BipUploadDeviceReq.OrderList buildOrderList() {
            List<ProfileInfo> profileList;
            LogUtil.i("Recorder", "findOrderList");
            BipUploadDeviceReq.OrderList orderList = new BipUploadDeviceReq.OrderList();
            if ("01".equals(this.mode)) {
                Cursor cursor = null;
                try {
                    cursor = this.context.getContentResolver().query(RoamingUris.ORDER_INFO_URI, null, null, null, null);
                    if (cursor != null) {
                        // The loop handles the current row before calling moveToNext, so the first
                        // row that moveToFirst reached is never skipped.
                        if (cursor.moveToFirst()) {
                            while (true) {
                                // Columns are read by position: 0 is the order number, 1 the start
                                // time as a decimal string, 2 the order state and 3 the ICCID used
                                // for the usage query.
                                String value = cursor.getString(0);
                                String value1 = cursor.getString(1);
                                String value2 = cursor.getString(2);
                                String isdmIccid = cursor.getString(3);
                                OrderItem orderItem = new OrderItem();
                                orderItem.setOrderNo(new BerUTF8String(value));
                                // A non-numeric start time throws NumberFormatException, which is
                                // caught below, so the items added before that row are still
                                // returned.
                                orderItem.setUsage(new UInt32(queryDataUsageKb(isdmIccid, Long.parseLong(value1))));
                                orderItem.setOrderState(new BerUTF8String(value2));
                                // The provider rows carry no carrier name, so an empty one is
                                // sent.
                                orderItem.setCarrierName(new BerUTF8String(""));
                                orderList.getSeqOf().add(orderItem);
                                if (!cursor.moveToNext()) {
                                    break;
                                }
                            }
                        }
                    } else {
                        LogUtil.e("Recorder", "findOrderList: cursor == null");
                        return null;
                    }
                } catch (Exception e) {
                    // An error ends the loop but not the method: the partial list is returned
                    // rather than null.
                    LogUtil.e("Recorder", "findOrderList error");
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                LogUtil.i("Recorder", "findOrderList: ORoaming");
            } else {
                if ("21".equals(this.mode)) {
                    // Relies on setLpaService, through bindStub, having supplied the stub.
                    profileList = this.lpaService.getProfileInfoList();
                    for (ProfileInfo profile : profileList) {
                        String profileOrderNo = profile.getOrderNo();
                        String profileName = profile.getCarrierName();
                        Long profileStartCharge = profile.getStartTime();
                        int profileState = profile.getState();
                        String profileIccid = profile.getIccid();
                        // An enabled profile is reported as IN_USE, and a profile in any other
                        // state as ACTIVATED.
                        String usageState = profileState == ProfileState.ENABLED.getValue()
                                ? ExtendOrderState.IN_USE.getValue()
                                : ExtendOrderState.ACTIVATED.getValue();
                        OrderItem orderItem = new OrderItem();
                        orderItem.setOrderNo(new BerUTF8String(profileOrderNo));
                        orderItem.setCarrierName(new BerUTF8String(profileName));
                        // Usage is counted for the profile's own ICCID from its own start time.
                        orderItem.setUsage(new UInt32(queryDataUsageKb(profileIccid, profileStartCharge)));
                        orderItem.setOrderState(new BerUTF8String(usageState));
                        orderList.getSeqOf().add(orderItem);
                    }
                    LogUtil.i("Recorder", "findOrderListOpen: OpenCos");
                }
            }

            return orderList;
        }

        /**
         * A null device info makes this return null; a null order list is set as it is.
         */
        public final BipUploadDeviceReq buildUploadRequest() {
            BipUploadDeviceReq uploadDeviceReq = new BipUploadDeviceReq();
            DeviceInfo deviceInfo = buildDeviceInfo();
            uploadDeviceReq.setDeviceInfo(deviceInfo);
            if (uploadDeviceReq.getDeviceInfo() == null) {
                LogUtil.e("Recorder", "getRecord: deviceInfo == null");
                return null;
            }

            BipUploadDeviceReq.OrderList orderList = buildOrderList();
            uploadDeviceReq.setOrderList(orderList);
            return uploadDeviceReq;
        }

        /**
         * Returns null for an empty list, which makes requestTaskResult log and stop. The device
         * info is built before the entries are looked at.
         */
        public final BipTaskResultReq buildTaskResultRequest(List taskResults) {
            if (taskResults.isEmpty()) {
                return null;
            }

            BipTaskResultReq taskResultReq = new BipTaskResultReq();
            DeviceInfo deviceInfo = buildDeviceInfo();
            taskResultReq.setDeviceInfo(deviceInfo);
            BipTaskResultReq.TaskItemResultList list = new BipTaskResultReq.TaskItemResultList();
            Iterator iterator = taskResults.iterator();
            if (iterator.hasNext()) {
                // A pending entry cannot be turned into a task item result; this fails on the first one.
                iterator.next();
                new TaskItemResult();
                throw null;
            }

            taskResultReq.setTaskItemResultList(list);
            return taskResultReq;
        }
    }

    /**
     * Runs on the caller's thread, not on the handler thread. Because flag is the preference-store
     * key, an entry reaches the server only if flag matches the mode later given to startTask. If
     * building a field throws, the status is still saved with the fields set before the failure.
     */
    public void saveProfileStatus(String flag, String action, ProfileInfo profile) {
        LogUtil.i("Recorder", String.format("saveProfileStatus: %s, actionType: %s, orderNo: %s, sim: %s",
                flag,
                action,
                profile.getOrderNo(),
                SensitiveInfoUtil.maskIccId(profile.getIccid())));
        ProfileStatus status = new ProfileStatus();
        try {
            status.setImsi(new BerUTF8String(ApnInfoUtil2.joinApnKeys(profile.getImsis())));
            status.setIccid(new BerUTF8String(profile.getIccid()));
            status.setActionType(new BerUTF8String(action));
            String orderNo = profile.getOrderNo();
            // A null or empty order number is stored as an empty string.
            status.setOrderNo(new BerUTF8String(TextUtils.isEmpty(orderNo) ? "" : orderNo));
            // The timestamp comes from NetworkTimeUtil using the engine's context.
            status.setTime(new Int64(NetworkTimeUtil.getNetworkTimeMillis(GlobalEngine.getInstance().getContext())));
        } catch (Exception e) {
           LogUtil.i("Recorder", "saveProfileStatus: " + e.getMessage());
        }

        GlobalEngine.getInstance().getPreferenceStore().saveStatus(status, flag);
    }

    /**
     * Gives the LPA stub to the handler; this is needed before any mode "21" upload builds its
     * order list.
     */
    public void bindStub(LPAServiceStub stub) {
        this.recordHandler.setLpaService(stub);
    }

    /**
     * Starts with an empty server URL, so profile-status requests carry an empty SM-DP host.
     */
    public void start(String path) {
        startRecording(path, "");
    }

    /**
     * The first argument becomes the handler's mode and the second its serverUrl.
     */
    public void startRecording(String path, String token) {
        LogUtil.i("Recorder", "start");
        this.recordHandler.startTask(path, token);
    }

    /**
     * Cancels all pending work through stopTask; the handler thread itself keeps running.
     */
    public void stop() {
        LogUtil.i("Recorder", "stop");
        this.recordHandler.stopTask();
    }
}
