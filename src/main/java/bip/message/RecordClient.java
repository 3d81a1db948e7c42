/*
 * Sends serialized requests through the RecordStation returned by RecordStation.getInstance() and
 * creates RealCall objects bound to this client. ClientBuilder sets the station's address and
 * calls BIPKeyStore.config with the chosen mode before returning the client.
 */
package bip.message;

import io.vsim.card.uicc.tls.BIPKeyStore;
import io.vsim.record.RecordStation;
import io.vsim.record.SendCallback;

public class RecordClient {

    public RecordStation recordStation;

    public RecordClient() {
        recordStation = RecordStation.getInstance();
    }

    public void send(RealCall realCall, SendCallback callback) {
        // toBytes3 yields the header bytes followed by the body bytes when the body is non-empty.
        recordStation.send(realCall.getRequest().toBytes3(), callback);
    }

    public Call newCall(Request2 request) {
        return new RealCall(this, request);
    }

    /**
     * Closes the station obtained in the constructor.
     */
    public void close() {
        recordStation.close();
    }

    public static class ClientBuilder {

        public String address;
        public int mode;

        public ClientBuilder() {

        }

        public ClientBuilder setAddress2(String address) {
            this.address = address;
            return this;
        }

        // Only modes 0 and 1 are accepted; anything else falls back to 0.
        public ClientBuilder setMode(int mode) {
            if (mode == 0 || mode == 1) {
                this.mode = mode;
            } else {
                this.mode = 0;
            }

            return this;
        }

        public RecordClient build() {
            RecordClient client = new RecordClient();
            // Passes the address even if setAddress2 was never called, in which case it is null.
            client.recordStation.setAddress(address);
            BIPKeyStore.config(mode);
            return client;
        }
    }
}
