/*
 * Binder interface for a single cross-process callback, onServiceReady, which takes no arguments
 * and returns nothing. Stub is the receiving side: a subclass implements onServiceReady, and
 * Binder dispatches incoming transaction 1 to it. asInterface gives the caller either the local
 * Stub itself or a Proxy that turns the call into transaction 1. Default is a no-op implementation
 * with no binder.
 */
package com.torleren.virtual.softsim.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISoftSimServiceCallback extends IInterface {
    void onServiceReady() throws RemoteException;

    class Default implements ISoftSimServiceCallback {
        public void onServiceReady() {
        }

        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ISoftSimServiceCallback {
        static final int TRANSACTION_onServiceReady = 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly instead of a Proxy.
            this.attachInterface(this, "com.torleren.virtual.softsim.client.ISoftSimServiceCallback");
        }

        public static ISoftSimServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.torleren.virtual.softsim.client.ISoftSimServiceCallback");
            if (iInterface != null && (iInterface instanceof ISoftSimServiceCallback)) {
                return (ISoftSimServiceCallback) iInterface;
            }
            // No matching local interface exists, so calls are marshalled through a Proxy over the
            // raw binder.
            return new Proxy(iBinder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the user transaction range (FIRST_CALL_TRANSACTION to
            // LAST_CALL_TRANSACTION) must carry this descriptor as their token; a mismatch makes
            // enforceInterface throw SecurityException.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.torleren.virtual.softsim.client.ISoftSimServiceCallback");
            }
            // IBinder.INTERFACE_TRANSACTION answers a descriptor query without calling into the
            // implementation.
            if (code == 1598968902) {
                reply.writeString("com.torleren.virtual.softsim.client.ISoftSimServiceCallback");
                return true;
            }
            if (code == 1) {
                this.onServiceReady();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements ISoftSimServiceCallback {
            public IBinder binder;

            public Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            public void onServiceReady() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.torleren.virtual.softsim.client.ISoftSimServiceCallback");
                    // Flags 0 make this a synchronous call that blocks until the remote
                    // onServiceReady has returned.
                    this.binder.transact(1, data, reply, 0);
                    // Rethrows on this side any exception the remote Stub wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
