package io.vsim.card.uicc.tls;

import android.util.Log;

import io.vsim.card.uicc.CatSystem;
import io.vsim.card.uicc.bip.BipChannel;
import io.vsim.card.uicc.bip.BipListener;
import io.vsim.card.uicc.bip.BipState;
import io.vsim.card.util.OctetString;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

/**
 * TLS client carried over one BIP channel: OPEN CHANNEL through CatSystem, then the TLS records
 * go out in SEND DATA and come in through RECEIVE DATA. Progress goes to the TlsListener.
 */
public class TlsChannel implements BipListener {
    private static final String TAG = "TlsChannel";
    /**
     * An OPEN CHANNEL that no terminal answers within this time fails the connect, the same span
     * after which the card offers an unanswered command again.
     */
    private static final long OPEN_TIMEOUT_MS = 30000L;
    /**
     * One daemon thread is shared by all channels, so a pending timeout never keeps the process
     * alive.
     */
    private static final Timer TIMER = new Timer("tls-open-timeout", true);
    /**
     * Zero capacity, so its position can never move and every channel can share it as an empty
     * input.
     */
    private static final ByteBuffer NO_DATA = ByteBuffer.allocate(0);

    private final TlsListener listener;
    private final OctetString ip;
    private final OctetString portParam;
    private final BipChannel bip;
    private SSLEngine engine;
    /**
     * Received TLS bytes not yet unwrapped, ready to read.
     */
    private ByteBuffer netIn = NO_DATA;
    private OctetString applicationData;
    private boolean up;
    private boolean sendingApplicationData;
    private TimerTask openTimeout;

    public TlsChannel(TlsListener listener, OctetString ip, OctetString portParam) {
        this.listener = listener;
        this.ip = ip;
        this.portParam = portParam;
        // One BIP channel per TlsChannel, registered once; every connect reuses it.
        this.bip = new BipChannel(this, ip, portParam);
        CatSystem.registerApplication(bip);
    }

    /**
     * Starts a new exchange: opens the BIP channel, then runs the handshake. Ends in
     * EVENT_CHANNEL_UP, or EVENT_FAILURE when the channel can't be opened.
     */
    public synchronized void connect() {
        // Runs first so a timeout, buffered records or the up flag left by an earlier exchange
        // can't act on this one.
        reset();
        SSLContext context = BIPKeyStore.getContext();
        // Reached when config has not run or failed. The engine stays null, so later BIP events
        // are ignored.
        if (context == null) {
            Log.e(TAG, "no key store configured");
            listener.tlsNotify(TlsListener.EVENT_FAILURE);
            return;
        }
        // A fresh engine per connect. While it is null, bipNotify drops every event.
        engine = context.createSSLEngine();
        engine.setUseClientMode(true);
        CatSystem.sendOpenChannel(ip, portParam);
        // Set after the command goes out. onOpenTimeout fails the connect only while the state is
        // still OPENING.
        bip.state = BipState.OPENING;
        // The task passes itself to onOpenTimeout, so a task left from an earlier connect sees
        // another openTimeout and does nothing.
        final TimerTask timeout = new TimerTask() {
            @Override
            public void run() {
                onOpenTimeout(this);
            }
        };
        openTimeout = timeout;
        TIMER.schedule(timeout, OPEN_TIMEOUT_MS);
    }

    /**
     * Runs on the timer thread and locks like the other methods, so it can't interleave with
     * bipNotify. The identity check drops a task that had already started when cancel was called.
     */
    private synchronized void onOpenTimeout(TimerTask timeout) {
        if (timeout != openTimeout || bip.state != BipState.OPENING) {
            return;
        }
        Log.e(TAG, "open channel not answered");
        openTimeout = null;
        bip.state = BipState.IDLE;
        listener.tlsNotify(TlsListener.EVENT_FAILURE);
    }

    private void cancelOpenTimeout() {
        if (openTimeout != null) {
            openTimeout.cancel();
            openTimeout = null;
        }
    }

    public synchronized void sendApplicationData(OctetString data) {
        try {
            OctetString records = wrap(ByteBuffer.wrap(data.toBytes()));
            // Set only once wrap succeeded. The next EVENT_SEND_SUCCEED then reports
            // EVENT_DATA_SENT instead of driving the handshake.
            sendingApplicationData = true;
            bip.send(records);
        } catch (SSLException e) {
            fail(e);
        }
    }

    /**
     * The application data of the last EVENT_DATA_RECEIVED, or null.
     */
    public synchronized OctetString getApplicationData() {
        return applicationData;
    }

    /**
     * Closes the BIP channel; EVENT_FINISHED follows when the terminal has closed it.
     */
    public synchronized void close() {
        bip.close();
    }

    /**
     * Drops the exchange in progress; later events of its channel are ignored.
     */
    public synchronized void reset() {
        cancelOpenTimeout();
        engine = null;
        netIn = NO_DATA;
        applicationData = null;
        up = false;
        sendingApplicationData = false;
        bip.state = BipState.IDLE;
    }

    @Override
    public synchronized void bipNotify(byte event) {
        if (engine == null) {
            return;
        }
        try {
            switch (event) {
                case EVENT_OPEN_SUCCEED:
                    cancelOpenTimeout();
                    // Begins the client handshake, so the first handshake step is NEED_WRAP and
                    // sends the first flight.
                    engine.beginHandshake();
                    handshake();
                    break;
                case EVENT_OPEN_FAILED:
                    cancelOpenTimeout();
                    listener.tlsNotify(TlsListener.EVENT_FAILURE);
                    break;
                case EVENT_SEND_SUCCEED:
                    // With no application data in flight, the completed send was a handshake
                    // flight, so the handshake continues.
                    if (sendingApplicationData) {
                        sendingApplicationData = false;
                        listener.tlsNotify(TlsListener.EVENT_DATA_SENT);
                    } else {
                        handshake();
                    }
                    break;
                case EVENT_SEND_FAILED:
                    Log.e(TAG, "send data failed");
                    // A failed send ends the exchange through close, so the listener sees
                    // EVENT_FINISHED rather than EVENT_FAILURE.
                    close();
                    break;
                case EVENT_DATA_RECEIVED:
                    // New bytes go after the unread rest, so a record split over two RECEIVE DATA
                    // is joined. For example, 3 leftover bytes plus 10 new bytes give a 13-byte
                    // netIn.
                    netIn = ByteBuffer.wrap(OctetString.newBuilder().append(remaining(netIn))
                            .append(bip.remainingData.toBytes()).build().toBytes());
                    if (up) {
                        readApplicationData();
                    } else {
                        handshake();
                    }
                    break;
                case EVENT_CLOSE_SUCCEED:
                // Either close result ends the exchange the same way.
                case EVENT_CLOSE_FAILED:
                    listener.tlsNotify(TlsListener.EVENT_FINISHED);
                    break;
                default:
                    break;
            }
        } catch (SSLException e) {
            fail(e);
        }
    }

    /**
     * Reports no failure event of its own. The listener learns of it as EVENT_FINISHED once the
     * close is answered.
     */
    private void fail(SSLException e) {
        Log.e(TAG, "tls failed: " + e);
        close();
    }

    /**
     * Takes the handshake as far as it goes without the peer: sends the next flight and waits for
     * its SEND DATA to end, or waits for more records. Reports EVENT_CHANNEL_UP once it is done.
     */
    private void handshake() throws SSLException {
        // NEED_TASK loops. NEED_WRAP returns because the next step waits for EVENT_SEND_SUCCEED.
        while (true) {
            SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
            switch (status) {
                case NEED_TASK:
                    runDelegatedTasks();
                    break;
                case NEED_WRAP:
                    bip.send(wrap(NO_DATA));
                    return;
                case NEED_UNWRAP:
                    // If nothing was unwrapped and the status is unchanged, more records are
                    // needed, so it waits for EVENT_DATA_RECEIVED. If the status changed, the loop
                    // goes on with the new step.
                    if (!unwrap(ByteBuffer.allocate(engine.getSession().getApplicationBufferSize()))
                            && engine.getHandshakeStatus() == status) {
                        return;
                    }
                    break;
                default:
                    // FINISHED and NOT_HANDSHAKING both land here. The up flag makes
                    // EVENT_CHANNEL_UP fire only once per connect.
                    if (!up) {
                        up = true;
                        listener.tlsNotify(TlsListener.EVENT_CHANNEL_UP);
                    }
                    return;
            }
        }
    }

    /**
     * Unwraps every whole record received; reports the application data they carry, or the
     * peer's close when they carry only that.
     */
    private void readApplicationData() throws SSLException {
        OctetString.Builder data = OctetString.newBuilder();
        // Sized to hold the plaintext of one record. It is cleared after each record, so the
        // buffer is reused.
        ByteBuffer appOut = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        while (unwrap(appOut)) {
            appOut.flip();
            data.append(remaining(appOut));
            appOut.clear();
        }
        OctetString received = data.build();
        // No data and no peer close reports nothing. The bytes stay in netIn until more arrive.
        if (!received.isEmpty()) {
            applicationData = received;
            listener.tlsNotify(TlsListener.EVENT_DATA_RECEIVED);
        } else if (engine.isInboundDone()) {
            listener.tlsNotify(TlsListener.EVENT_CLOSE_REQUESTED);
        }
    }

    /**
     * Wraps all of app (or the pending handshake messages) into TLS records.
     */
    private OctetString wrap(ByteBuffer app) throws SSLException {
        OctetString.Builder out = OctetString.newBuilder();
        // Large enough for one record; each pass writes one record into it.
        ByteBuffer net = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        do {
            net.clear();
            SSLEngineResult result = engine.wrap(app, net);
            // Delegated tasks run here so the handshake status tested by the loop is current.
            runDelegatedTasks();
            net.flip();
            out.append(remaining(net));
            // Stops a loop that would otherwise spin when the engine produces nothing.
            if (result.bytesProduced() == 0) {
                break;
            }
        } while (app.hasRemaining() || engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP);
        return out.build();
    }

    /**
     * Unwraps one record of netIn into appOut; false when netIn holds no whole record, nothing was
     * read, or the peer has closed.
     */
    private boolean unwrap(ByteBuffer appOut) throws SSLException {
        SSLEngineResult result = engine.unwrap(netIn, appOut);
        runDelegatedTasks();
        // BUFFER_UNDERFLOW (an incomplete record) and CLOSED both give false, and so does an OK
        // result that consumed nothing.
        return result.getStatus() == SSLEngineResult.Status.OK && result.bytesConsumed() > 0;
    }

    private void runDelegatedTasks() {
        Runnable task;
        while ((task = engine.getDelegatedTask()) != null) {
            task.run();
        }
    }

    /**
     * Consumes the buffer from position to limit.
     */
    private static byte[] remaining(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
