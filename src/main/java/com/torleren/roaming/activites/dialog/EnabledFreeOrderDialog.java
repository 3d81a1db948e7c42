/*
 * Builds the parameters for a dialog offering a free order, producing them only when an enabled
 * order with a data plan exists. The buy button reads the "mcc" intent extra and opens the
 * matching location's detail screen. When the code is empty or unknown, it opens the main screen
 * instead.
 */
package com.torleren.roaming.activites.dialog;

import android.content.DialogInterface;

import com.torleren.masterbase.core.controller.LocationController;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.model.ColorDialogParams;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.TurningUtil;

public class EnabledFreeOrderDialog extends BaseDialogActivity {

    public static final String MCC = "mcc";

    @Override
    public ColorDialogParams initParams() {
        OrderModel enabledOrder = OrderUtils.getEnabledOrder(this);
        // With no enabled order, or one lacking a data plan, no parameters are built and null goes
        // back to the base class.
        if (enabledOrder == null) {
            return null;
        }

        if (enabledOrder.getDataPlan() == null) {
            return null;
        }

        String title = getString(AppResources.string.text_dialog_enable_free);
        String okDesc = getString(AppResources.string.dialog_buy);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The MCC is read from the launching intent when the button is pressed. For
                // example, a code with a known location opens that location's detail by its id,
                // while an absent extra or an unmatched code falls back to the main screen.
                final String mcc = getIntent().getStringExtra(MCC);
                LocationController locationController = Global.getMasterConsole().getLocationController();
                if (MccUtil.isEmptyMcc(mcc)) {
                    TurningUtil.turning2Main(EnabledFreeOrderDialog.this);
                } else {
                    final LocationModel locationModel = locationController.getLocationByMcc(mcc);
                    if (locationModel != null) {
                        TurningUtil.turning2LocationDetail(EnabledFreeOrderDialog.this, locationModel.getId(), true);
                    } else {
                        TurningUtil.turning2Main(EnabledFreeOrderDialog.this);
                    }
                }
            }
        };
        String cancelDesc = getString(AppResources.string.text_cancel);
        // The cancel button gets no listener, and setFreeOrder(true) marks these parameters as the
        // free-order variant.
        return new ColorDialogParams(title, okDesc, okListener, cancelDesc, null).setFreeOrder(true);
    }

}
