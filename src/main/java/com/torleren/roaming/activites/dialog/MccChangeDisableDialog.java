/*
 * Shows a cancelable dialog about disabling after an MCC change, whose close button disables
 * service in one of two ways. If an enabled order exists it routes to the main screen with the
 * "disable" command; otherwise it calls forceDisableAll on the soft SIM controller directly.
 */
package com.torleren.roaming.activites.dialog;

import android.content.DialogInterface;

import com.torleren.roaming.R;
import com.torleren.roaming.model.ColorDialogParams;

import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.TurningUtil;

public class MccChangeDisableDialog extends BaseDialogActivity {

  @Override
  public ColorDialogParams initParams() {
    return new ColorDialogParams(
        getString(R.string.mcc_change_disable_dialog_title),
        getString(R.string.text_close),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The enabled order is looked up when the button is pressed, not when the dialog is
            // built, so the branch reflects the state at tap time.
            if (OrderUtils.getEnabledOrder(MccChangeDisableDialog.this) != null) {
              TurningUtil.turning2Main(MccChangeDisableDialog.this, null, "disable", null, null);
            } else {
              Global.getMasterConsole().getSoftSimController().forceDisableAll();
            }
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
