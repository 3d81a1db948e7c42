package com.qualcomm.uimremoteclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Stands in for the Qualcomm UIM remote client's callback (AIDL-style): the modem's indications and responses for a remote SIM. */
public interface IUimRemoteClientServiceCallback extends IInterface {

    void uimRemoteEventResponse(int slot, int responseCode) throws RemoteException;

    void uimRemoteApduResponse(int slot, int responseCode) throws RemoteException;

    void uimRemoteApduIndication(int slot, byte[] apdu) throws RemoteException;

    void uimRemoteConnectIndication(int slot) throws RemoteException;

    void uimRemoteDisconnectIndication(int slot) throws RemoteException;

    void uimRemotePowerUpIndication(int slot) throws RemoteException;

    void uimRemotePowerDownIndication(int slot) throws RemoteException;

    void uimRemoteResetIndication(int slot) throws RemoteException;

    void uimRemoteRadioStateIndication(int slot, int state) throws RemoteException;

    abstract class Stub extends Binder implements IUimRemoteClientServiceCallback {
        private static final String DESCRIPTOR = "com.qualcomm.uimremoteclient.IUimRemoteClientServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUimRemoteClientServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUimRemoteClientServiceCallback ? (IUimRemoteClientServiceCallback) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index >= 9) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (index) {
                case 0:
                    uimRemoteEventResponse(data.readInt(), data.readInt());
                    return true;
                case 1:
                    uimRemoteApduResponse(data.readInt(), data.readInt());
                    return true;
                case 2:
                    uimRemoteApduIndication(data.readInt(), data.createByteArray());
                    return true;
                case 3:
                    uimRemoteConnectIndication(data.readInt());
                    return true;
                case 4:
                    uimRemoteDisconnectIndication(data.readInt());
                    return true;
                case 5:
                    uimRemotePowerUpIndication(data.readInt());
                    return true;
                case 6:
                    uimRemotePowerDownIndication(data.readInt());
                    return true;
                case 7:
                    uimRemoteResetIndication(data.readInt());
                    return true;
                case 8:
                    uimRemoteRadioStateIndication(data.readInt(), data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUimRemoteClientServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void uimRemoteEventResponse(int slot, int responseCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeInt(responseCode);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void uimRemoteApduResponse(int slot, int responseCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeInt(responseCode);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void uimRemoteApduIndication(int slot, byte[] apdu) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeByteArray(apdu);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void uimRemoteConnectIndication(int slot) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void uimRemoteDisconnectIndication(int slot) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    remote.transact(FIRST_CALL_TRANSACTION + 4, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void uimRemotePowerUpIndication(int slot) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    remote.transact(FIRST_CALL_TRANSACTION + 5, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void uimRemotePowerDownIndication(int slot) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    remote.transact(FIRST_CALL_TRANSACTION + 6, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void uimRemoteResetIndication(int slot) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    remote.transact(FIRST_CALL_TRANSACTION + 7, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void uimRemoteRadioStateIndication(int slot, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeInt(state);
                    remote.transact(FIRST_CALL_TRANSACTION + 8, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
