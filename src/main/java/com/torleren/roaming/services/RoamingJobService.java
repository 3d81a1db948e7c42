/*
 * Wraps JobScheduler with fixed job ids. The static scheduler and cancel methods build or name a
 * job and pass it to schedulerJob or cancelJob, which run through
 * ThreadManager.runOnOriginalThread. There, any pending job with the same id is cancelled before
 * the new one is scheduled. The exception is an MCC job whose mcc matches the pending one, which
 * is kept as is. The static sJobMcc is the shared state: hasPendingJob fills it and schedulerJob
 * reads it. When a job fires, onStartJob dispatches by id to a local broadcast, a soft-SIM bind or
 * an order request, and returns false at once.
 */
package com.torleren.roaming.services;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.biz.impl.OrderBizImpl;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.ThreadManager;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RoamingJobService extends JobService {
    private static final String TAG = "RoamingJobService";

    public static final long MCC_CHANGE_IMMEDIATELY = 0;
    public static final long MCC_CHANGE_DEFAULT_DELAY = 30 * 1000;
    public static final long MCC_CHANGE_SHORT_DELAY = 3 *60 * 1000;
    public static final long MCC_CHANGE_LONG_DELAY = 10 *60 * 1000;

    /**
     * Base of the location backoff: the delay is 2 to the power of the retry count times 5
     * minutes, so 5, 10, then 20 minutes.
     */
    public static final long LOCATION_CHECK_DELAY = 5 * 60 * 1000;
    /**
     * Extras key holding how many location checks have been scheduled; read as 0 when absent.
     */
    private static final String LOC_CHECK_RETRY_TIMES = "retry_times";
    private static final long GET_ORDER_DELAY = 3 * 60 * 1000;
    public static final long USER_SETUP_DELAY = 2 * 60 * 1000;

    /**
     * Ids are fixed per kind, so each kind has at most one pending job at a time.
     */
    private static final int MCC_CHANGE_JOB_ID = 1;
    private static final int ENABLE_TIMEOUT_JOB_ID = 2;
    private static final int SELECT_SIM_CARD_JOB_ID = 3;
    private static final int LOCATION_CHECK_JOB_ID = 4;
    private static final int GET_ORDERS = 5;

    /**
     * On newer platforms JobScheduler raises periods below its 15-minute minimum, so 20 seconds is
     * not the effective interval there.
     */
    private static final long SELECT_SIM_CARD_CYCLE_TIME = 20 * 1000;

    /**
     * The mcc of the pending MCC job, cached by hasPendingJob and compared in schedulerJob. It is
     * only overwritten when a pending MCC job is found, so it can keep an older value.
     */
    private static String sJobMcc;

    public static void cancelEnableTimeout(final Context context) {
        if (null == context) {
            return;
        }
        cancelJob(context, ENABLE_TIMEOUT_JOB_ID);
    }

    public static void cancelGetOrders(final Context context) {
        if (null == context) {
            return;
        }
        cancelJob(context, GET_ORDERS);
    }

    /**
     * The pending check and the cancel run as one task on the same ThreadManager path that
     * schedulerJob uses.
     */
    private static void cancelJob(final Context context, final int jobId) {
        if (null == context) {
            return;
        }

        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (hasPendingJob(context, jobId)) {
                    cancelPendingJob(context, jobId);
                }
            }
        });
    }

    public static void cancelLocationCheckJob(final Context context) {
        if (null == context) {
            return;
        }
        cancelJob(context, LOCATION_CHECK_JOB_ID);
    }

    public static void cancelMccChange(final Context context) {
        if (null == context) {
            return;
        }
        cancelJob(context, MCC_CHANGE_JOB_ID);
    }

    private static void cancelPendingJob(Context context, int jobId) {
        if (null != context) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (null != jobScheduler) {
                jobScheduler.cancel(jobId);
            }
            LogUtil.d(TAG, "cancelPendingJob, jobId = " + jobId);
        }
    }

    public static void cancelSelectSIMCardDialog(final Context context) {
        if (null == context) {
            return;
        }
        cancelJob(context, SELECT_SIM_CARD_JOB_ID);
    }

    /**
     * Scans all pending jobs for the id and stops at the first match. As a side effect, a match on
     * the MCC id caches that job's mcc in sJobMcc for schedulerJob.
     */
    private static boolean hasPendingJob(Context context, int jobId) {
        boolean hasPendingJob = false;
        if (null != context) {
            JobScheduler js = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (null != js) {
                List<JobInfo> jobs = js.getAllPendingJobs();
                if (null != jobs && !jobs.isEmpty()) {
                    for (JobInfo job : jobs) {
                        if (null != job && job.getId() == jobId) {
                            hasPendingJob = true;
                            if (job.getId() == MCC_CHANGE_JOB_ID) {
                                sJobMcc = job.getExtras().getString("mcc");
                            }
                            break;
                        }
                    }
                }
            }
        }

        LogUtil.d(TAG, "hasPendingJob, jobId = " + jobId + ", return " + hasPendingJob);
        return hasPendingJob;
    }

    /**
     * The fetch waits until the soft-SIM controller is initialized, and may run after onStartJob
     * has already reported the job finished.
     */
    private void requestOrders() {

        Global.getMasterConsole().getSoftSimController().doAfterInitialize(new Runnable() {
            @Override
            public void run() {
                new OrderBizImpl().getOrders(null);
            }
        });

    }

    /**
     * Equal latency and deadline make the job run once, at the 2-minute mark.
     */
    public static void schedulerEnableTimeout(final Context context) {
        if (null == context) {
            return;
        }
        JobInfo timeoutJob = new JobInfo.Builder(ENABLE_TIMEOUT_JOB_ID, new ComponentName(context, RoamingJobService.class))
                .setMinimumLatency(USER_SETUP_DELAY)
                .setOverrideDeadline(USER_SETUP_DELAY)
                .build();
        schedulerJob(context, timeoutJob);
    }

    public static void schedulerGetOrders(final Context context) {
        if (null == context) {
            return;
        }
        JobInfo getOrdersJob = new JobInfo.Builder(GET_ORDERS, new ComponentName(context, RoamingJobService.class))
                .setMinimumLatency(GET_ORDER_DELAY)
                .setOverrideDeadline(GET_ORDER_DELAY)
                .build();
        schedulerJob(context, getOrdersJob);
    }

    /**
     * Order matters here: hasPendingJob must run before the mcc comparison because it refreshes
     * sJobMcc. For example, if mcc x is pending, a new job with x is dropped and the old timing
     * stays, while a new job with y cancels x's job and schedules y's.
     */
    private static void schedulerJob(final Context context, final JobInfo jobInfo) {
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (hasPendingJob(context, jobInfo.getId())) {
                    if (jobInfo.getId() == MCC_CHANGE_JOB_ID) {
                        String mcc = jobInfo.getExtras().getString("mcc");
                        // Both values must be non-empty to count as the same, so a missing mcc on
                        // either side always leads to replacement.
                        if (!TextUtils.isEmpty(mcc) && !TextUtils.isEmpty(sJobMcc) && mcc.equals(sJobMcc)) {
                            LogUtil.d(TAG, "schedulerJob mcc is the same with last schedule");
                            return;
                        }
                    }
                    // Cancel last change job
                    cancelPendingJob(context, jobInfo.getId());
                }

                // Schedule a new job
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                LogUtil.d(TAG, "schedule a new job");
                jobScheduler.schedule(jobInfo);
            }
        });
    }

    /**
     * extras must be non-null and is changed in place, so the incremented count travels in the
     * job's extras and is broadcast with them when the job fires. Example: count 0 gives 5 minutes
     * and stores 1; count 1 gives 10 minutes and stores 2. Because 1 << times is an int shift, a
     * count of 31 makes the delay negative.
     */
    public static void schedulerLocationCheckDelay(final Context context, PersistableBundle extras) {
        if (null == context) {
            return;
        }
        int times = extras.getInt(LOC_CHECK_RETRY_TIMES, 0);
        long delay = (1 << times) * LOCATION_CHECK_DELAY;
        extras.putInt(LOC_CHECK_RETRY_TIMES, times + 1);

        JobInfo locCheckJob = new JobInfo.Builder(LOCATION_CHECK_JOB_ID, new ComponentName(context, RoamingJobService.class))
                .setExtras(extras)
                .setMinimumLatency(delay)
                .setOverrideDeadline(delay)
                .build();
        schedulerJob(context, locCheckJob);
    }

    /**
     * The caller supplies the window; the mcc under extras key "mcc" is what schedulerJob compares
     * to skip duplicates.
     */
    public static void schedulerMccChange(final Context context, PersistableBundle extras, long minLatency, long maxDelay) {
        if (null == context) {
            return;
        }

        JobInfo mccChangeJob = new JobInfo.Builder(MCC_CHANGE_JOB_ID, new ComponentName(context, RoamingJobService.class))
                .setExtras(extras)
                .setMinimumLatency(minLatency)
                .setOverrideDeadline(maxDelay)
                .build();

        schedulerJob(context, mccChangeJob);
    }

    /**
     * A periodic job that runs only while the device is idle and sends the show-dialog broadcast
     * each time.
     */
    public static void schedulerSelectSIMCardDialog(final Context context) {
        if (null == context) {
            return;
        }
        JobInfo selectSIMCardDialogJob = new JobInfo.Builder(SELECT_SIM_CARD_JOB_ID, new ComponentName(context, RoamingJobService.class))
                .setRequiresDeviceIdle(true)
                .setPeriodic(SELECT_SIM_CARD_CYCLE_TIME)
                .build();
        schedulerJob(context, selectSIMCardDialogJob);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returning false tells the scheduler the work is done, so jobFinished is never needed; order
     * fetching continues on its own after this returns.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        int jobId = params.getJobId();
        LogUtil.d(TAG, "onStartJob " + jobId);
        switch (jobId) {
            case MCC_CHANGE_JOB_ID:
            case LOCATION_CHECK_JOB_ID:
                // MCC and location jobs forward their extras unchanged, under the key "extras", to
                // local receivers.
                PersistableBundle extras = params.getExtras();
                Intent intent = new Intent();
                if (jobId == MCC_CHANGE_JOB_ID) {
                    intent.setAction("redtea.mcc_changed");
                } else if (jobId == LOCATION_CHECK_JOB_ID) {
                    intent.setAction("action_location_check");
                }
                intent.putExtra("extras", extras);
                BroadcastSender.getInstance(this).sendBroadcast(intent);
                break;
            case ENABLE_TIMEOUT_JOB_ID:
                SoftSimController softSimController = RedteaEngine.getInstance().getMasterConsole().getSoftSimController();
                // After the setup delay, the soft-SIM service is bound only if it is not bound
                // yet.
                if (!softSimController.isServiceBound()) {
                    softSimController.bindService();
                }
                break;
            case GET_ORDERS:
                requestOrders();
                break;
            case SELECT_SIM_CARD_JOB_ID:
                LogUtil.d(TAG, "SELECT_SIM_CARD_JOB_ID");
                Intent intentToShowDialog = new Intent("redtea.show_sim_card_dialog");
                BroadcastSender.getInstance(this).sendBroadcast(intentToShowDialog);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.d(TAG, "onStartJob " + params.getJobId());
        // Returning false asks the scheduler not to reschedule a stopped job.
        return false;
    }
}
