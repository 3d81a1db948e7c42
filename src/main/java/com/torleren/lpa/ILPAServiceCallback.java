/*
 * Declares a one-method readiness callback over Binder, with a Stub for the receiving side and a
 * proxy for the sending side. asInterface returns the local object when the binder lives in this
 * process and otherwise wraps it in ServiceCallbackProxy. The proxy's onServiceReady sends
 * transaction 1, which Stub.onTransact turns back into an onServiceReady call.
 */
package com.torleren.lpa;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILPAServiceCallback extends IInterface {
    void onServiceReady() throws RemoteException;

    public static abstract class Stub extends Binder implements ILPAServiceCallback {
        private static final String DESCRIPTOR = "com.torleren.lpa.ILPAServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a null binder this returns null, so ILPAService.Stub passes null through to
         * registerCallback when the request carried no binder.
         */
        public static ILPAServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ILPAServiceCallback)) {
                return new ServiceCallbackProxy(obj);
            }
            return (ILPAServiceCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                onServiceReady();
                reply.writeNoException();
                return true;
            }
        }

        public static class ServiceCallbackProxy implements ILPAServiceCallback {
            public IBinder binder;

            public ServiceCallbackProxy(IBinder binder2) {
                this.binder = binder2;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void onServiceReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 makes the call synchronous, so it blocks until the receiver returns;
                    // readException then rethrows any exception the receiver reported.
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public static class Default implements ILPAServiceCallback {
        @Override // com.torleren.lpa.ILPAServiceCallback
        public void onServiceReady() {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
