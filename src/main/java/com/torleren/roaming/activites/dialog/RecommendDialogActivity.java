/*
 * Recommends buying a plan for the location passed in the intent, and closes when a reported MCC
 * is not in the location's comma-separated MCC list. initParams stores the location, then
 * registers the receiver, which reads that field. Cancel schedules a delayed check that kills the
 * app process when there are no cached orders and no enable or disable in progress. finish is
 * overridden to drop the closing animation, and this also applies when the receiver finishes the
 * dialog. onDestroy unregisters the receiver.
 */
package com.torleren.roaming.activites.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PersistableBundle;
import android.os.Process;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.R;
import com.torleren.roaming.model.ColorDialogParams;

import java.io.Serializable;
import java.util.List;

import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RecommendDialogActivity extends BaseDialogActivity {

  public BroadcastReceiver receiver;
  public LocationModel location;

  @SuppressLint("DefaultLocale")
  @Override
  public ColorDialogParams initParams() {
    Serializable serialLocation = getIntent().getSerializableExtra("location");
    // instanceof also rejects a null extra, so a missing location returns before any receiver is
    // registered.
    if (!(serialLocation instanceof LocationModel)) {
      return null;
    }
    location = (LocationModel) serialLocation;
    String title = getString(R.string.tip_in_service_area_title2, location.getName());
    String confirmText = getString(R.string.dialog_btn_buy);
    LogUtil.i("RecommendDialogActivity", String.format("initParams: %d", location.getId()));

    registerMccReceiver();

    return new ColorDialogParams(title, confirmText,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Buy opens the location's detail page, tagged with the source "recommend_dialog".
            TurningUtil.turning2LocationDetail(RecommendDialogActivity.this, location.getId(), "recommend_dialog", true);
          }
        }, getString(R.string.text_cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The check runs 1000 ms after the cancel tap rather than immediately.
            ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
              @Override
              public void run() {
                List<OrderModel> allOrders = Global.getCacheOrders();
                // The process is killed only when the order cache is null or empty and neither
                // flag is set. For example, an empty cache with an enable in progress keeps the
                // process alive.
                if (allOrders == null || allOrders.isEmpty()) {
                  if (!Global.hasEnabling() && !Global.hasDisabling()) {
                    LogUtil.i("RecommendDialogActivity", "app exit after finish recommend dialog");
                    Process.killProcess(Process.myPid());
                  }
                }
              }
            }, 1000L);
          }
        });
  }

  public final void registerMccReceiver() {
    // A non-null field means the receiver is already registered, so it is not registered twice.
    if (receiver != null) {
      return;
    }
    receiver =
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            PersistableBundle extras =
                (PersistableBundle) intent.getParcelableExtra("extras");
            if (extras == null) {
              return;
            }
            String mcc = extras.getString("mcc");
            LogUtil.i("RecommendDialogActivity", String.format("on mcc changed: %s", mcc));
            if (MccUtil.isEmptyMcc(mcc)) {
              return;
            }
            // location was assigned in initParams before registration, so the field is set by the
            // time broadcasts arrive.
            String mccSuit = RecommendDialogActivity.this.location.getMcc();
            if (mccSuit == null || mccSuit.isEmpty()) {
              return;
            }
            // For example, "460,454" becomes ["460","454"]. Entries are compared exactly as split,
            // without trimming.
            String[] mccArr = mccSuit.split(",");
            if (mccArr == null || mccArr.length == 0) {
              return;
            }
            // Any matching entry keeps the dialog open; only when no entry matches does execution
            // reach finish().
            for (String s : mccArr) {
              if (s != null) {
                if (s.equals(mcc)) {
                  return;
                }
              }
            }
            if (isFinishing() || isDestroyed()) {
              return;
            }
            finish();
          }
        };
    IntentFilter intentFilter = new IntentFilter("redtea.mcc_changed");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
  }

  @Override
  public void finish() {
    super.finish();
    // Called after super.finish() so that the activity closes with no transition animation.
    overridePendingTransition(0, 0);
  }

  public final void unregisterMccReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    // Clearing the field allows a later registration.
    receiver = null;
  }

  @Override
  public void onDestroy() {
    unregisterMccReceiver();
    super.onDestroy();
  }

  @Override
  public boolean isCancelable() {
    return true;
  }
}
