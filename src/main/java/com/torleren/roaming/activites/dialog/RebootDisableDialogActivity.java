/*
 * Offers to re-enable service in a dialog that can be cancelled. initParams reads the order extra,
 * prepares the activity intent for the enable button, records an enabled order id of 0 with the
 * order controller, and returns the dialog parameters. The target intent is built once, when the
 * dialog is created. A valid order id leads to ServiceDetailActivity with the id, type, "enable"
 * command and source. Any other id leads to MainActivity with only the source.
 */
package com.torleren.roaming.activites.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.ServiceDetailActivity;
import com.torleren.roaming.model.ColorDialogParams;

import java.io.Serializable;

import com.torleren.roaming.utils.Global;

public class RebootDisableDialogActivity extends BaseDialogActivity {

  @Override
  public ColorDialogParams initParams() {
    // The -1 defaults remain when the intent carries no OrderModel extra.
    int orderId = -1;
    int orderType = -1;
    final Intent intent = getIntent();
    if (intent != null) {
      Serializable extra = intent.getSerializableExtra("order");
      if (extra instanceof OrderModel) {
        OrderModel order = (OrderModel) extra;
        orderId = order.getOrderId();
        orderType = order.getDataPlan().getType();
      }
    }
    final Intent capturedIntent;
    if (ValidationUtil.isValidOrderId(orderId)) {
      capturedIntent = new Intent(this, ServiceDetailActivity.class);
      capturedIntent.putExtra("order_id", orderId);
      // The type is attached only when it is positive, so the -1 default is never sent.
      if (orderType > 0) {
        capturedIntent.putExtra("order_type", orderType);
      }
      capturedIntent.putExtra("command", "enable");
      capturedIntent.putExtra("source", "reboot_dialog");
    } else {
      capturedIntent = new Intent(this, MainActivity.class);
      capturedIntent.putExtra("source", "reboot_dialog");
    }

    // This runs while the dialog is being built, before and regardless of which button the user
    // presses.
    Global.getMasterConsole().getOrderController().setEnabledOrderId(0, orderType, -1);

    return new ColorDialogParams(
        getString(R.string.dialog_disable_title),
        null,
        getString(R.string.enable),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The button starts the intent captured above rather than reading the extras again.
            RebootDisableDialogActivity.this.startActivity(capturedIntent);
          }
        },
        getString(R.string.text_cancel),
        null);
  }

  @Override
  public boolean isCancelable() {
    return true;
  }
}
