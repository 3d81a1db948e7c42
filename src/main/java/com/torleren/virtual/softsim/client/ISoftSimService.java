/*
 * Defines the binder contract of the soft-SIM service and carries each call across processes. A
 * caller gets an implementation from Stub.asInterface: the service object itself when it lives in
 * the same process, otherwise a Proxy around the remote binder. Each Proxy method writes the
 * interface token and its arguments into a parcel, transacts under the method's code, then reads
 * the exception marker and, where the method has them, the int result and out arrays.
 * Stub.onTransact reads these back in the same order, calls the abstract method and writes the
 * reply. Transaction codes and the order of every read and write must stay identical on both
 * sides, or arguments are misread.
 */
package com.torleren.virtual.softsim.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.torleren.virtual.softsim.client.profile.ApnInfo;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

/**
 * Binder interface of the soft-SIM service (implemented by SoftSimServiceStub, used by
 * SoftSimConsole). Array parameters named ...Holder are out parameters filled by the service.
 */
public interface ISoftSimService extends IInterface {
    /**
     * Each int result is handed back unchanged from the service's implementation, as an int in the
     * reply parcel when remote; this contract gives the values no meaning of its own.
     */
    int getVersion() throws RemoteException;
    int getCount() throws RemoteException;
    int getState() throws RemoteException;
    int updateDataUsage(String mccMnc, long daily, long monthly) throws RemoteException;
    int addProfile(ProfileInfo profileInfo) throws RemoteException;
    int removeProfile(String iccid) throws RemoteException;
    int deleteProfile2(String iccid) throws RemoteException;
    int receiveApdu(int slot, byte[] apdu) throws RemoteException;
    /**
     * The holder's length is the only part of it that crosses to the service; the service fills an
     * array of that length, and the filled entries are copied back into the caller's array.
     */
    int getStringArray(int slot, String id, String[] slotInfoHolder) throws RemoteException;
    int queryProfilesByTime(String iccid, long uptimeMillis, ProfileInfo[] profileInfoHolder) throws RemoteException;
    int getProfiles(String iccid, ProfileInfo[] profileInfoHolder) throws RemoteException;
    int getProfilesByIccid(String iccid, ProfileInfo[] profileInfoHolder) throws RemoteException;
    int setConfig(int slot, String iccid, String caller, String mccMnc) throws RemoteException;
    int setDataLimit(String iccid, long expiredMills) throws RemoteException;
    int enableProfile(String caller) throws RemoteException;
    int switchSlot(int slot) throws RemoteException;
    /**
     * The callback travels as a binder; on the service side it arrives as whatever
     * ISoftSimServiceCallback.Stub.asInterface builds from that binder.
     */
    int registerCallback(ISoftSimServiceCallback callback) throws RemoteException;
    int unregisterCallback(ISoftSimServiceCallback callback) throws RemoteException;
    /**
     * This is the only method without a result, so its reply carries nothing but the exception
     * marker.
     */
    void reset() throws RemoteException;
    /**
     * fileData, pilot, orderNo and apns are inputs only; profileInfoHolder is the one out
     * parameter, returned the same way as in the query methods.
     */
    int downloadProfile(byte[] fileData, boolean pilot, String orderNo, ApnInfo[] apns, ProfileInfo[] profileInfoHolder) throws RemoteException;

    /**
     * Service side: a concrete service extends this class and implements the interface methods,
     * and the binder framework calls onTransact for every incoming call.
     */
    abstract class Stub extends Binder implements ISoftSimService {
        /**
         * The token is written first into every request by the proxy and checked by the stub, and
         * it is also the key under which the local object is found; both processes must use the
         * same string.
         */
        private static final String DESCRIPTOR = "com.torleren.virtual.softsim.client.ISoftSimService";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface return it
            // directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISoftSimService asInterface(IBinder binder) {
            // A null binder, for instance before a service connection delivers one, yields no
            // interface at all.
            if (binder == null) {
                return null;
            }
            // In the same process the service object is used directly: no parcels are made, and
            // out arrays are filled in place by the implementation.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISoftSimService) {
                return (ISoftSimService) local;
            }
            // Any other binder belongs to another process and is wrapped so that every call
            // becomes a transaction.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each code selects one method; the Proxy sends the same code for the same method,
            // from 1 for getVersion to 20 for downloadProfile.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // The framework's interface query is answered with the descriptor, so a caller
                    // can learn which interface this binder serves.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1: {
                    // enforceInterface reads the token the proxy wrote first and throws a
                    // SecurityException if it does not match this descriptor, so a request meant
                    // for another interface is never parsed as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    int result = getVersion();
                    // The no-exception marker must come before the result, because the proxy's
                    // readException consumes that marker before it reads the int.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCount();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads follow the proxy's write order exactly: string, long, long.
                    // Swapping the two longs on one side alone would silently exchange daily and
                    // monthly.
                    String mccMnc = data.readString();
                    long daily = data.readLong();
                    long monthly = data.readLong();
                    int result = updateDataUsage(mccMnc, daily, monthly);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 5: {
                    data.enforceInterface(DESCRIPTOR);
                    // readTypedObject first reads a presence flag, so a null profile sent by the
                    // proxy arrives here as null instead of failing.
                    ProfileInfo profileInfo = data.readTypedObject(ProfileInfo.CREATOR);
                    int result = addProfile(profileInfo);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 6: {
                    data.enforceInterface(DESCRIPTOR);
                    String iccid = data.readString();
                    int result = removeProfile(iccid);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 7: {
                    data.enforceInterface(DESCRIPTOR);
                    String iccid = data.readString();
                    int result = deleteProfile2(iccid);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 8: {
                    data.enforceInterface(DESCRIPTOR);
                    int slot = data.readInt();
                    // createByteArray builds a new array from the sent length, or returns null
                    // when the proxy wrote a null array.
                    byte[] apdu = data.createByteArray();
                    int result = receiveApdu(slot, apdu);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 9: {
                    data.enforceInterface(DESCRIPTOR);
                    int slot = data.readInt();
                    String id = data.readString();
                    // The proxy sends -1 for a null holder; otherwise a fresh empty array of the
                    // sent length is handed to the implementation. For a caller's String[3] the
                    // implementation receives a new String[3], never the caller's contents.
                    int slotInfoHolderLength = data.readInt();
                    String[] slotInfoHolder = slotInfoHolderLength < 0 ? null : new String[slotInfoHolderLength];
                    int result = getStringArray(slot, id, slotInfoHolder);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // The array filled by the implementation is written after the result, in the
                    // order the proxy reads them back.
                    reply.writeStringArray(slotInfoHolder);
                    return true;
                }
                case 10: {
                    data.enforceInterface(DESCRIPTOR);
                    String iccid = data.readString();
                    long uptimeMillis = data.readLong();
                    int profileInfoHolderLength = data.readInt();
                    // Same out-parameter scheme as the string holder: a -1 length means null, any
                    // other length gives a new empty ProfileInfo array of that size.
                    ProfileInfo[] profileInfoHolder = profileInfoHolderLength < 0 ? null : new ProfileInfo[profileInfoHolderLength];
                    int result = queryProfilesByTime(iccid, uptimeMillis, profileInfoHolder);
                    reply.writeNoException();
                    reply.writeInt(result);
                    // Flag 1 marks the profiles as written for a return value; a null array is
                    // written as length -1, and null entries as a marker, so empty slots stay null
                    // on the caller's side.
                    reply.writeTypedArray(profileInfoHolder, 1);
                    return true;
                }
                case 11: {
                    data.enforceInterface(DESCRIPTOR);
                    String iccid = data.readString();
                    int profileInfoHolderLength = data.readInt();
                    ProfileInfo[] profileInfoHolder = profileInfoHolderLength < 0 ? null : new ProfileInfo[profileInfoHolderLength];
                    int result = getProfiles(iccid, profileInfoHolder);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeTypedArray(profileInfoHolder, 1);
                    return true;
                }
                case 12: {
                    data.enforceInterface(DESCRIPTOR);
                    String iccid = data.readString();
                    int profileInfoHolderLength = data.readInt();
                    ProfileInfo[] profileInfoHolder = profileInfoHolderLength < 0 ? null : new ProfileInfo[profileInfoHolderLength];
                    int result = getProfilesByIccid(iccid, profileInfoHolder);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeTypedArray(profileInfoHolder, 1);
                    return true;
                }
                case 13: {
                    data.enforceInterface(DESCRIPTOR);
                    int slot = data.readInt();
                    String iccid = data.readString();
                    String caller = data.readString();
                    String mccMnc = data.readString();
                    int result = setConfig(slot, iccid, caller, mccMnc);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 14: {
                    data.enforceInterface(DESCRIPTOR);
                    String iccid = data.readString();
                    long expiredMills = data.readLong();
                    int result = setDataLimit(iccid, expiredMills);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 15: {
                    data.enforceInterface(DESCRIPTOR);
                    String caller = data.readString();
                    int result = enableProfile(caller);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 16: {
                    data.enforceInterface(DESCRIPTOR);
                    int slot = data.readInt();
                    int result = switchSlot(slot);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 17: {
                    data.enforceInterface(DESCRIPTOR);
                    // The binder read here may be null, in which case asInterface gives a null
                    // callback and the implementation receives null.
                    ISoftSimServiceCallback callback = ISoftSimServiceCallback.Stub.asInterface(data.readStrongBinder());
                    int result = registerCallback(callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 18: {
                    data.enforceInterface(DESCRIPTOR);
                    ISoftSimServiceCallback callback = ISoftSimServiceCallback.Stub.asInterface(data.readStrongBinder());
                    int result = unregisterCallback(callback);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 19: {
                    data.enforceInterface(DESCRIPTOR);
                    // No result follows the exception marker, matching the proxy, which reads
                    // nothing more.
                    reset();
                    reply.writeNoException();
                    return true;
                }
                case 20: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] fileData = data.createByteArray();
                    // The boolean travels as an int: the proxy writes 1 or 0, and any nonzero
                    // value is read as true.
                    boolean pilot = data.readInt() != 0;
                    String orderNo = data.readString();
                    // createTypedArray rebuilds the APN entries with ApnInfo.CREATOR, or returns
                    // null when the proxy wrote a null array.
                    ApnInfo[] apns = data.createTypedArray(ApnInfo.CREATOR);
                    int profileInfoHolderLength = data.readInt();
                    ProfileInfo[] profileInfoHolder = profileInfoHolderLength < 0 ? null : new ProfileInfo[profileInfoHolderLength];
                    int result = downloadProfile(fileData, pilot, orderNo, apns, profileInfoHolder);
                    reply.writeNoException();
                    reply.writeInt(result);
                    reply.writeTypedArray(profileInfoHolder, 1);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder.onTransact, which handles the framework's
                    // own transaction codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the contract, used only for a binder in another process. Every call is
         * synchronous, since each transaction is sent with flags 0 and waits for the reply.
         */
        private static class Proxy implements ISoftSimService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the remote binder means that passing this proxy through another binder
                // call sends the original service binder, not a wrapper.
                return remote;
            }

            @Override
            public int getVersion() throws RemoteException {
                // Parcels come from a shared pool, so both are recycled in the finally block, even
                // when the transaction or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 1 must match the stub's case for getVersion; flags 0 make the call
                    // block until the service has replied.
                    remote.transact(1, data, reply, 0);
                    // readException rethrows an exception the service side wrote into the reply;
                    // when none was written it consumes the no-exception marker, so the result is
                    // read only after a successful call.
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateDataUsage(String mccMnc, long daily, long monthly) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // These writes define the order the stub reads in: string, then daily, then
                    // monthly.
                    data.writeString(mccMnc);
                    data.writeLong(daily);
                    data.writeLong(monthly);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int addProfile(ProfileInfo profileInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 writes the profile as a plain argument; a null profile is written as
                    // a presence flag only and reaches the service as null.
                    data.writeTypedObject(profileInfo, 0);
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int removeProfile(String iccid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(iccid);
                    remote.transact(6, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deleteProfile2(String iccid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(iccid);
                    remote.transact(7, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int receiveApdu(int slot, byte[] apdu) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    // A null APDU is written as length -1, which the stub's createByteArray turns
                    // back into null.
                    data.writeByteArray(apdu);
                    remote.transact(8, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStringArray(int slot, String id, String[] slotInfoHolder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeString(id);
                    // Only the holder's length is sent, or -1 for a null holder; the stub then
                    // allocates its own array of that length.
                    data.writeInt(slotInfoHolder == null ? -1 : slotInfoHolder.length);
                    remote.transact(9, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // readStringArray copies the returned strings into the caller's own array,
                    // which is how the out parameter reaches the caller. The array comes back with
                    // the length sent, so the copy fits; without a holder the reply has no array
                    // to read.
                    if (slotInfoHolder != null) reply.readStringArray(slotInfoHolder);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int queryProfilesByTime(String iccid, long uptimeMillis, ProfileInfo[] profileInfoHolder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(iccid);
                    data.writeLong(uptimeMillis);
                    data.writeInt(profileInfoHolder == null ? -1 : profileInfoHolder.length);
                    remote.transact(10, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // readTypedArray fills the caller's array in place and throws if the returned
                    // length differs from its length; the stub always returns an array of the
                    // length sent, so the two agree.
                    if (profileInfoHolder != null) reply.readTypedArray(profileInfoHolder, ProfileInfo.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getProfiles(String iccid, ProfileInfo[] profileInfoHolder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(iccid);
                    data.writeInt(profileInfoHolder == null ? -1 : profileInfoHolder.length);
                    remote.transact(11, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // The same in-place copy as in queryProfilesByTime: after the call each slot
                    // of the caller's array holds the service's profile or null.
                    if (profileInfoHolder != null) reply.readTypedArray(profileInfoHolder, ProfileInfo.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getProfilesByIccid(String iccid, ProfileInfo[] profileInfoHolder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(iccid);
                    data.writeInt(profileInfoHolder == null ? -1 : profileInfoHolder.length);
                    remote.transact(12, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    if (profileInfoHolder != null) reply.readTypedArray(profileInfoHolder, ProfileInfo.CREATOR);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setConfig(int slot, String iccid, String caller, String mccMnc) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    data.writeString(iccid);
                    data.writeString(caller);
                    data.writeString(mccMnc);
                    remote.transact(13, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setDataLimit(String iccid, long expiredMills) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(iccid);
                    data.writeLong(expiredMills);
                    remote.transact(14, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int enableProfile(String caller) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(caller);
                    remote.transact(15, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int switchSlot(int slot) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(slot);
                    remote.transact(16, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerCallback(ISoftSimServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, and the stub turns that into a
                    // null callback again.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(17, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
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
                    // The same binder conversion as in registerCallback is used here.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(18, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Even without a result the call waits for the reply, so an exception from the
                    // service still reaches the caller through readException.
                    remote.transact(19, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int downloadProfile(byte[] fileData, boolean pilot, String orderNo, ApnInfo[] apns, ProfileInfo[] profileInfoHolder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(fileData);
                    // The flag goes as 1 or 0 because the stub reads it with readInt and treats
                    // any nonzero value as true.
                    data.writeInt(pilot ? 1 : 0);
                    data.writeString(orderNo);
                    // Flag 0 writes the APN entries as plain arguments; a null array goes as
                    // length -1, which the stub's createTypedArray reads back as null.
                    data.writeTypedArray(apns, 0);
                    // The holder's length is written last, after the inputs, matching the stub's
                    // read order for downloadProfile.
                    data.writeInt(profileInfoHolder == null ? -1 : profileInfoHolder.length);
                    remote.transact(20, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    // The downloaded profiles are copied into the caller's holder only after the
                    // result is read, matching the stub's write order.
                    if (profileInfoHolder != null) reply.readTypedArray(profileInfoHolder, ProfileInfo.CREATOR);
                    return result;
                } finally {
                    // The reply is recycled before the request here, the same order every method
                    // uses.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
