/*
 * Sends one byte payload over a TLS channel and hands the reply to a SendCallback, through a
 * single shared instance. setAddress must run first, because it builds the TlsChannel that send,
 * close and tlsNotify all use. send stores the payload and callback, gathers two kinds of local
 * information and connects. The channel then reports progress by calling tlsNotify with event
 * codes, which send the payload, record success, keep the reply, close the channel and finally
 * invoke the callback. A second send before the first finishes replaces the pending payload and
 * callback.
 */
package io.vsim.record;

import android.util.Log;

import com.google.common.base.Preconditions;

import io.vsim.card.uicc.CatSystem;
import io.vsim.card.uicc.cat.CommandQualifier;
import io.vsim.card.uicc.localInformation.LocalInformation;
import io.vsim.card.uicc.tls.TlsChannel;
import io.vsim.card.uicc.tls.TlsListener;
import io.vsim.card.util.OctetString;

public class RecordStation implements TlsListener {
    private static final String TAG = RecordStation.class.getSimpleName();
    private static final byte IP_V_4 = 0x21;
    private static final byte TCP_CLIENT_REMOTE = 0x02;
    private static RecordStation instance;
    /**
     * Set only by event 2 and read by event 5 to choose onSuccess over onFailure. Both send and
     * close clear it.
     */
    private boolean sendSucceed;
    private OctetString dataForSend = OctetString.EMPTY;
    private OctetString dataForReceive = OctetString.EMPTY;
    private SendCallback sendCallback;
    private LocalInformation localInfo = new LocalInformation(null);
    private TlsChannel tls;

    private RecordStation() {
    }

    public static RecordStation getInstance() {
        if (instance == null) {
            synchronized (RecordStation.class) {
                if (instance == null) {
                    instance = new RecordStation();
                }
            }
        }
        return instance;
    }

    public void close() {
        dataForSend = OctetString.EMPTY;
        dataForReceive = OctetString.EMPTY;
        sendCallback = null;
        sendSucceed = false;
        tls.reset();
        CatSystem.reset();
    }

    /**
     * Writes the low length bytes of i in big-endian order and drops any higher bits. With length
     * 2, 443 gives {0x01, 0xBB} and 70000 gives {0x11, 0x70}.
     */
    private static byte[] intToByteArray(int i, int length) {
        byte[] bytes = new byte[length];
        for (int n = 0; n < length; n++) {
            bytes[length - 1 - n] = (byte) (i >> n * 8 & 0xff);
        }
        return bytes;
    }

    public boolean send(byte[] data, SendCallback callback) {
        dataForSend = OctetString.of(data);
        sendCallback = callback;
        dataForReceive = OctetString.EMPTY;
        sendSucceed = false;
        localInfo.tryGetLocalInformation(CommandQualifier.PROVIDE_LOCAL_INFORMATION_ACC_TEC);
        localInfo.tryGetLocalInformation(CommandQualifier.PROVIDE_LOCAL_INFORMATION_NET_MEASUREMENT);
        tls.connect();
        // Always true; the outcome arrives only through the callback.
        return true;
    }

    public void setAddress(String address) {
        // 创建tls数据通道
        String[] ip_port = address.split(":");
        Preconditions.checkArgument(ip_port.length == 2);
        String ipString = ip_port[0];
        int port = Integer.parseInt(ip_port[1]);
        OctetString.Builder ip = OctetString.newBuilder();
        String[] ips = ipString.split("\\.");
        Preconditions.checkArgument(ips.length == 4);
        ip.append(new byte[] {IP_V_4});
        for (String s : ips) {
            ip.append(new byte[] {(byte) Integer.parseInt(s)});
        }
        OctetString.Builder portParam = OctetString.newBuilder();
        portParam.append(new byte[] {TCP_CLIENT_REMOTE});
        portParam.append(intToByteArray(port, 2));
        tls = new TlsChannel(this, ip.build(), portParam.build());
    }

    @Override
    public void tlsNotify(byte event) {
        Log.i(TAG, String.format("tls notify event: %s", event));
        switch (event) {
            case 0:
                // channel is up: send the pending data
                if (!dataForSend.isEmpty()) {
                    tls.sendApplicationData(dataForSend);
                } else {
                    Log.e(TAG, "The data for sending is null");
                    // With nothing to send, the channel is closed through the same path as event
                    // 3.
                    tlsNotify((byte) 3);
                }
                break;
            case 1:
                if (sendCallback != null)
                    sendCallback.onFailure();
                break;
            case 2:
                sendSucceed = true;
                break;
            case 3:
                tls.close();
                break;
            case 4:
                // response received: keep it and close the channel
                dataForReceive = tls.getApplicationData();
                if (dataForReceive == null) {
                    dataForReceive = OctetString.EMPTY;
                }
                tls.close();
                break;
            case 5:
                // channel finished: report the outcome
                if (sendCallback != null) {
                    if (sendSucceed) {
                        sendCallback.onSuccess(dataForReceive.toBytes());
                    } else {
                        sendCallback.onFailure();
                    }
                }
                break;
            default:
                Log.e(TAG, "Illegal event");
        }
    }
}
