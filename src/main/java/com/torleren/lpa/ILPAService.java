/*
 * Defines a Binder service interface for profile operations, each returning an int result, plus
 * the server-side Stub that unpacks incoming transactions and calls them. Stub.onTransact reads
 * each call's arguments from the request Parcel in a fixed order, calls the matching abstract
 * method, and writes back a no-exception marker, the int result and any out data. Array parameters
 * act as out values: the caller sends only a length, the Stub allocates an empty array for the
 * implementation to fill, and the filled array returns in the reply. ParcelableListWriter
 * serializes the list that getProfilesInfo fills.
 */
package com.torleren.lpa;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface ILPAService extends IInterface {
    int registerCallback(ILPAServiceCallback iLPAServiceCallback);

    int unregisterCallback(ILPAServiceCallback iLPAServiceCallback);

    int enableProfile(int slot, String orderNo);

    int disableProfile(String orderNo);

    /**
     * The list is an out parameter: onTransact passes a new empty ArrayList, and every element the
     * implementation adds must be a Parcelable, because the reply writer casts each one.
     */
    int getProfilesInfo(String orderNo, List list);

    int downloadProfile(String activationCode, String extraInfo, String[] outputOrderNo);

    int deleteProfile(String orderNo);

    int resetMemory2();

    int enableProfileWithAC(int slot, String activationCode, String extraInfo, String[] outputOrderNo);

    int enableProfileWithStableAC(int slot, String activationCode, String extraInfo, String[] outputOrderNo);

    int getCardStatus(String[] status);

    public static abstract class Stub extends Binder implements ILPAService {
        /**
         * Callers must place this token at the front of every user transaction, and
         * attachInterface registers this binder under it.
         */
        private static final String DESCRIPTOR = "com.torleren.lpa.ILPAService";
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_unregisterCallback = 2;
        static final int TRANSACTION_enableProfile = 3;
        static final int TRANSACTION_disableProfile = 4;
        static final int TRANSACTION_getProfilesInfo = 5;
        static final int TRANSACTION_downloadProfile = 6;
        static final int TRANSACTION_deleteProfile = 7;
        static final int TRANSACTION_resetMemory2 = 8;
        static final int TRANSACTION_enableProfileWithAC = 9;
        static final int TRANSACTION_enableProfileWithStableAC = 10;
        static final int TRANSACTION_getCardStatus = 11;

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface on this binder return the object
         * itself to callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Rebuilds an out array from the request. Only its length travels, and a fresh array of
         * null entries comes back for the implementation to fill. A length over 1000000 throws
         * BadParcelableException before anything is allocated. A negative length yields null,
         * which writeStringArray later sends back as -1. Example: a sent length of 1 gives new
         * String[1].
         */
        public static String[] readOutArray(Parcel data) {
            int length = data.readInt();
            if (length > 1000000) {
                throw new BadParcelableException("Array too large: " + length);
            }
            return length < 0 ? null : new String[length];
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String[] _out;
            int _result;
            // Codes 1 to 16777215 are the user call range and must start with DESCRIPTOR's token;
            // enforceInterface throws on a mismatch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            // 1598968902 lies outside that range, so it skips the check above and is answered with
            // the descriptor alone.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Every case writes its reply in the same order: no-exception marker, int result, then
            // any out data. The caller must read them back in that order.
            switch (code) {
                case TRANSACTION_registerCallback:
                    _result = registerCallback(ILPAServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                case TRANSACTION_unregisterCallback:
                    _result = unregisterCallback(ILPAServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                case TRANSACTION_enableProfile:
                    int _slot = data.readInt();
                    _result = enableProfile(_slot, data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                case TRANSACTION_disableProfile:
                    _result = disableProfile(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                case TRANSACTION_getProfilesInfo:
                    String _orderNo = data.readString();
                    // The implementation always gets a fresh list, so the reply here carries a
                    // count of zero or more and never the -1 null marker.
                    List _list = new ArrayList<>();
                    _result = getProfilesInfo(_orderNo, _list);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The list follows the result; the flags value 1 is passed unchanged to each
                    // element's writeToParcel.
                    ParcelableListWriter.writeList(reply, _list, 1);
                    break;
                case TRANSACTION_downloadProfile:
                    String _code = data.readString();
                    String _extra = data.readString();
                    _out = readOutArray(data);
                    _result = downloadProfile(_code, _extra, _out);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeStringArray(_out);
                    break;
                case TRANSACTION_deleteProfile:
                    _result = deleteProfile(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                case TRANSACTION_resetMemory2:
                    _result = resetMemory2();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                case TRANSACTION_enableProfileWithAC:
                // Both codes carry identical arguments, so they share the parsing and differ only
                // in which method produces the result.
                case TRANSACTION_enableProfileWithStableAC:
                    int _acSlot = data.readInt();
                    String _ac = data.readString();
                    String _acExtra = data.readString();
                    _out = readOutArray(data);
                    _result = code == TRANSACTION_enableProfileWithAC
                            ? enableProfileWithAC(_acSlot, _ac, _acExtra, _out)
                            : enableProfileWithStableAC(_acSlot, _ac, _acExtra, _out);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeStringArray(_out);
                    break;
                case TRANSACTION_getCardStatus:
                    _out = readOutArray(data);
                    _result = getCardStatus(_out);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeStringArray(_out);
                    break;
                // Codes not listed here are left to Binder's own onTransact.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    /**
     * Serializes a list as a count followed by one entry per element, each entry a presence int
     * plus the element's own data. Example: a two-element list whose second item is null becomes
     * 2, 1, the first element's fields, 0. A null list becomes just -1.
     */
    public static abstract class ParcelableListWriter {
        public static void writeList(Parcel out, List value, int flags) {
            writeParcelableList(out, value, flags);
        }

        public static void writeParcelableList(Parcel out, List value, int flags) {
            if (value == null) {
                out.writeInt(-1);
                return;
            }
            int N = value.size();
            out.writeInt(N);
            for (int i = 0; i < N; i++) {
                writeParcelable(out, (Parcelable) value.get(i), flags);
            }
        }

        /**
         * Writing 1 before the fields, or 0 alone for null, lets the reader tell an absent element
         * from a present one.
         */
        public static void writeParcelable(Parcel out, Parcelable value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
                return;
            }
            out.writeInt(0);
        }
    }

    /**
     * No-op implementation: every operation reports 0 without doing anything, and asBinder returns
     * null because no Binder stands behind it.
     */
    public static class Default implements ILPAService {
        @Override // com.torleren.lpa.ILPAService
        public int registerCallback(ILPAServiceCallback callback) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int unregisterCallback(ILPAServiceCallback callback) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int enableProfile(int slot, String orderNo) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int disableProfile(String orderNo) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int getProfilesInfo(String orderNo, List list) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int downloadProfile(String activationCode, String extraInfo, String[] outputOrderNo) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int deleteProfile(String orderNo) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int resetMemory2() {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int enableProfileWithAC(int slot, String activationCode, String extraInfo, String[] outputOrderNo) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int enableProfileWithStableAC(int slot, String activationCode, String extraInfo, String[] outputOrderNo) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int getCardStatus(String[] status) {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
