package com.oplus.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Stands in for the vendor callback of a frozen-delay request (AIDL-style: Stub, Proxy, asInterface). */
public interface IOplusProtectConnection extends IInterface {

    void onSuccess() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    void onTimeout() throws RemoteException;

    abstract class Stub extends Binder implements IOplusProtectConnection {
        private static final String DESCRIPTOR = "com.oplus.app.IOplusProtectConnection";
        static final int TRANSACTION_onSuccess = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onError = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTimeout = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOplusProtectConnection asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOplusProtectConnection ? (IOplusProtectConnection) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= TRANSACTION_onSuccess && code <= TRANSACTION_onTimeout) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case TRANSACTION_onSuccess:
                    onSuccess();
                    return true;
                case TRANSACTION_onError:
                    onError(data.readInt());
                    return true;
                case TRANSACTION_onTimeout:
                    onTimeout();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOplusProtectConnection {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, Integer arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSuccess() throws RemoteException {
                send(TRANSACTION_onSuccess, null);
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                send(TRANSACTION_onError, errorCode);
            }

            @Override
            public void onTimeout() throws RemoteException {
                send(TRANSACTION_onTimeout, null);
            }
        }
    }
}
