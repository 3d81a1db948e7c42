/*
 * Declares the bridge callback's two calls, with a Binder Stub and Proxy built like AIDL output,
 * except that both calls are one-way. The Proxy sends them with FLAG_ONEWAY and no reply parcel,
 * so it never waits, and the Stub writes nothing back.
 */
package com.android.vendors.bridge.softsim;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Stands in for the vendor soft-SIM bridge's callback (AIDL-style): the modem's APDUs for the card and the answers to transceive. */
public interface ISoftSimServiceCallback extends IInterface {

    void onApdu(int slot, byte[] apdu) throws RemoteException;

    void onResponse(int slot, int event, int responseCode) throws RemoteException;

    abstract class Stub extends Binder implements ISoftSimServiceCallback {
        private static final String DESCRIPTOR = "com.android.vendors.bridge.softsim.ISoftSimServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISoftSimServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISoftSimServiceCallback ? (ISoftSimServiceCallback) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index >= 2) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (index) {
                case 0:
                    onApdu(data.readInt(), data.createByteArray());
                    return true;
                case 1:
                    onResponse(data.readInt(), data.readInt(), data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISoftSimServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onApdu(int slot, byte[] apdu) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeByteArray(apdu);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onResponse(int slot, int event, int responseCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeInt(event);
                    data.writeInt(responseCode);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
