/*
 * Listens on a local broadcast channel for the show-SIM-card-dialog action, using one lazily
 * created shared receiver instance. register must be called before any broadcast can arrive. When
 * the broadcast comes in and the useful order is in auto switch mode, the receiver waits for the
 * soft SIM binding. It then opens that order and cancels the pending SIM card selection dialog. If
 * the order is not in auto switch mode, the request is ignored.
 */
package com.torleren.roaming.receiver;

import LocalBroadcastHolder.BroadcastSender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.services.RoamingJobService;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.SoftSimUtil;

public class SIMCardDialogBroadcastReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "SIMCardDialogBroadcastReceiver";

    private static final String REDTEAPRO_SHOW_SIM_CARD_DIALOG = "redtea.show_sim_card_dialog";
    /**
     * Shared receiver that register hands to the broadcast holder, so repeated register calls pass
     * the same object.
     */
    private static SIMCardDialogBroadcastReceiver sInstance;

    /**
     * Creates the instance on first use inside a class lock and re-checks it there, so two first
     * callers still end up with one object.
     */
    private static SIMCardDialogBroadcastReceiver getInstance(){
        if(sInstance ==null){
            synchronized (SIMCardDialogBroadcastReceiver.class){
                if(sInstance==null){
                    sInstance = new SIMCardDialogBroadcastReceiver();
                }
            }
        }
        return sInstance;
    }


    public static void register(Context context){
        IntentFilter intentFilter = new IntentFilter(REDTEAPRO_SHOW_SIM_CARD_DIALOG);
        BroadcastSender.getInstance(context).registerReceiver(getInstance(),intentFilter);
    }


    @Override
    public void onReceive(final Context context, Intent intent) {
        if(context==null||intent==null){
            return;
        }
        LogUtil.d("SIMCardDialogBroadcastReceiver","SIMCardDialogBroadcastReceiver");
        // The auto switch flag is read from whatever order getUsefulOrder returns for this
        // context.
        boolean isAuto = Global.isAutoSwitch(OrderUtils.getUsefulOrder(context));
        if(!isAuto){
            return;
        }
        // Both steps run only once the soft SIM binding is done, and in this order: the useful
        // order is opened before the selection dialog is cancelled.
        SoftSimUtil.doAfterBind(context, new Runnable() {
            @Override
            public void run() {
                OrderUtils.openUsefulOrder(context);
                RoamingJobService.cancelSelectSIMCardDialog(context);
            }
        });
    }
}
