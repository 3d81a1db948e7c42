package com.qualcomm.uimremoteclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Stands in for the Qualcomm UIM remote client service (AIDL-style): events and APDU responses of a remote SIM sent to the modem. */
public interface IUimRemoteClientService extends IInterface {

    int uimRemoteEvent(int slot, int event, byte[] atr, int errCode, boolean hasTransport, int transport, boolean hasUsage, int usage, boolean hasApduTimeout, int apduTimeout, boolean hasDisableAllPolling, int disableAllPolling, boolean hasPollTimer, int pollTimer) throws RemoteException;

    int uimRemoteApdu(int slot, int status, byte[] apdu) throws RemoteException;

    int registerCallback(IUimRemoteClientServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IUimRemoteClientService {
        private static final String DESCRIPTOR = "com.qualcomm.uimremoteclient.IUimRemoteClientService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUimRemoteClientService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUimRemoteClientService ? (IUimRemoteClientService) local : new Proxy(obj);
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
                    int result0 = uimRemoteEvent(data.readInt(), data.readInt(), data.createByteArray(), data.readInt(), data.readInt() != 0, data.readInt(), data.readInt() != 0, data.readInt(), data.readInt() != 0, data.readInt(), data.readInt() != 0, data.readInt(), data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result0);
                    return true;
                case 1:
                    int result1 = uimRemoteApdu(data.readInt(), data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeInt(result1);
                    return true;
                case 2:
                    int result2 = registerCallback(IUimRemoteClientServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(result2);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IUimRemoteClientService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int uimRemoteEvent(int slot, int event, byte[] atr, int errCode, boolean hasTransport, int transport, boolean hasUsage, int usage, boolean hasApduTimeout, int apduTimeout, boolean hasDisableAllPolling, int disableAllPolling, boolean hasPollTimer, int pollTimer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeInt(event);
                    data.writeByteArray(atr);
                    data.writeInt(errCode);
                    data.writeInt(hasTransport ? 1 : 0);
                    data.writeInt(transport);
                    data.writeInt(hasUsage ? 1 : 0);
                    data.writeInt(usage);
                    data.writeInt(hasApduTimeout ? 1 : 0);
                    data.writeInt(apduTimeout);
                    data.writeInt(hasDisableAllPolling ? 1 : 0);
                    data.writeInt(disableAllPolling);
                    data.writeInt(hasPollTimer ? 1 : 0);
                    data.writeInt(pollTimer);
                    remote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int uimRemoteApdu(int slot, int status, byte[] apdu) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeInt(status);
                    data.writeByteArray(apdu);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerCallback(IUimRemoteClientServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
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
