/*
 * Declares the three calls of the soft-SIM bridge service, with a Binder Stub and Proxy built like
 * AIDL output. The Proxy writes the arguments in a fixed order under the transaction code
 * FIRST_CALL_TRANSACTION plus the call's index. The Stub reads them back in that same order, then
 * writes no exception and the int result. asInterface returns the local object when the binder
 * lives in this process, and a Proxy otherwise.
 */
package com.android.vendors.bridge.softsim;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Stands in for the vendor soft-SIM bridge service (AIDL-style): card events and APDU responses sent to the modem. */
public interface ISoftSimService extends IInterface {

    int registerCallback(ISoftSimServiceCallback callback) throws RemoteException;

    int unregisterCallback(ISoftSimServiceCallback callback) throws RemoteException;

    int transceive(int slot, int event, byte[] payload, int errCode) throws RemoteException;

    abstract class Stub extends Binder implements ISoftSimService {
        private static final String DESCRIPTOR = "com.android.vendors.bridge.softsim.ISoftSimService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISoftSimService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISoftSimService ? (ISoftSimService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index >= 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (index) {
                case 0:
                    int result0 = registerCallback(ISoftSimServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result0);
                    return true;
                case 1:
                    int result1 = unregisterCallback(ISoftSimServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result1);
                    return true;
                case 2:
                    int result2 = transceive(data.readInt(), data.readInt(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result2);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISoftSimService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int registerCallback(ISoftSimServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int unregisterCallback(ISoftSimServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int transceive(int slot, int event, byte[] payload, int errCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeInt(event);
                    data.writeByteArray(payload);
                    data.writeInt(errCode);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
