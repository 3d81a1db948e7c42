/*
 * Bound service that answers one request type over a Messenger. For a message whose what is 0 it
 * replies with a result code plus display and speech text carrying the same string, and when the
 * current user is the system user it also opens MainActivity; other message kinds get no reply.
 */
package com.torleren.roaming.oassist;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.Utils;

public class MessengerService extends Service {
    private final int MESSAGE_HELLO = 0;

    public MessengerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a fresh Messenger and handler holding this service as context, which
        // the handler uses to load strings and start activities.
        return new Messenger(new MessengerHandler(this)).getBinder();
    }

    public static class MessengerHandler extends Handler {
        private Context context;
        private final String TAG = "MessengerService";
        private final String CODE = "apiproxy_biz_code";
        private final String TIPS_TEXT = "apiproxy_biz_text";
        private final String TIPS_TTS = "apiproxy_biz_tts";
        private final int SUCCESS = 0;
        private final int ERROR = 105;

        public MessengerHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // 0 is the hello message
            if (msg.what == 0) {
                try {//接口方法的返回再通过设置replyTo,发送回去应答
                    Message reply = Message.obtain();
                    Bundle data = new Bundle();

                    // Non-system users receive code 105 and the not-supported tip, and no activity
                    // is started.
                    if (!Utils.isSystemUser(Global.sContext)) {
                        LogUtil.i(TAG, "非系统用户");
                        String tips = context.getString(R.string.tts_open_main_page_not_support);
                        data.putInt(CODE, ERROR);
                        data.putString(TIPS_TEXT, tips);
                        data.putString(TIPS_TTS, tips);
                    } else {
                        String result = context.getString(R.string.tts_open_main_page_success);

                        data.putInt(CODE, SUCCESS);
                        data.putString(TIPS_TEXT, result);
                        data.putString(TIPS_TTS, result);
                        Intent intent = new Intent(Global.sContext, MainActivity.class);
                        // The context is a service, not an activity, so NEW_TASK is needed to
                        // start an activity; CLEAR_TOP drops activities above an existing
                        // MainActivity in its task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    reply.setData(data);
                    // The reply goes to the sender's replyTo Messenger, so clients must set it; a
                    // RemoteException from a dead client is only logged.
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
            // Runs for every message, including other what values, which the base Handler leaves
            // unhandled.
            super.handleMessage(msg);
        }

    }
}
