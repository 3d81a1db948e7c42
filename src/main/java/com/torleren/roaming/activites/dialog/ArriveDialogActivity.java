/*
 * Shows a cancelable dialog that offers to enable the data plan of the order passed in the intent,
 * and closes the dialog when the device moves to a network whose MCC is not one of that plan's
 * MCCs. initParams reads the order, builds the title from the plan's location name and registers a
 * local receiver for "redtea.mcc_changed" broadcasts. onDestroy unregisters that receiver. The
 * order field is written by initParams and read by the receiver, so the receiver only acts on an
 * order that has already been loaded.
 */
package com.torleren.roaming.activites.dialog;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PersistableBundle;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.R;
import com.torleren.roaming.model.ColorDialogParams;

import java.util.List;

import com.torleren.roaming.utils.TurningUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ArriveDialogActivity extends BaseDialogActivity {

  public BroadcastReceiver receiver;
  public OrderModel order;

  @SuppressLint("DefaultLocale")
  @Override
  public ColorDialogParams initParams() {
    OrderModel intentOrder = (OrderModel) getIntent().getSerializableExtra("order");
    // Stored before the null check, so a missing order leaves the field null and the receiver's
    // own null check would then ignore broadcasts.
    order = intentOrder;
    if (intentOrder == null) {
      return null;
    }
    // A missing order or plan returns before registerMccReceiver, so no MCC listening starts
    // without a plan.
    PlanModel dataPlan = order.getDataPlan();
    if (dataPlan == null) {
      return null;
    }
    String title = getString(R.string.dialog_in_area_title, dataPlan.getLocationName());
    String confirmText = getString(R.string.enable);
    LogUtil.i("ArriveDialogActivity", String.format("initParams: %d", order.getOrderId()));

    registerMccReceiver();

    return new ColorDialogParams(title, confirmText,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Confirm opens the main screen with the "enable" command.
            TurningUtil.turning2Main(ArriveDialogActivity.this, null, "enable", null, null);
          }
        }, getString(R.string.text_cancel), null);
  }

  public final void registerMccReceiver() {
    // A non-null field means a receiver is already registered, so calling this again does not add
    // a second registration.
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
            LogUtil.i("ArriveDialogActivity", String.format("on mcc changed: %s", mcc));
            // An empty MCC reading is ignored, so the dialog stays open while there is no network
            // code.
            if (MccUtil.isEmptyMcc(mcc)) {
              return;
            }
            if (order == null) {
              return;
            }
            PlanModel dataPlan = order.getDataPlan();
            if (dataPlan == null) {
              return;
            }
            List<String> mccList = dataPlan.getMcc();
            // A plan with no MCC list can never close the dialog this way.
            if (mccList == null || mccList.size() == 0) {
              return;
            }
            // For example, with plan MCCs ["460","454"], a broadcast of "454" keeps the dialog
            // open and "310" finishes it.
            if (mccList.contains(mcc)) {
              return;
            }
            // Skips finish() when the activity is already closing, so it is not finished twice.
            if (isFinishing() || isDestroyed()) {
              return;
            }
            finish();
          }
        };
    IntentFilter intentFilter = new IntentFilter("redtea.mcc_changed");
    LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
  }

  public final void unregisterMccReceiver() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    // Clearing the field lets a later registerMccReceiver call register again.
    receiver = null;
  }

  @Override
  public void onDestroy() {
    // The receiver is removed before the base class tears down the activity.
    unregisterMccReceiver();
    super.onDestroy();
  }

  @Override
  public boolean isCancelable() {
    return true;
  }
}
