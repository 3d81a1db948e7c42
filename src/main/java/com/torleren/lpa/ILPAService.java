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
    int disableProfile(String str);

    int enableProfile(String str);

    int getEidList(String[] strArr);

    int getProfileInfo(String str, String str2, String[] strArr);

    int getStatus();

    int listProfiles(String str, List list);

    int queryProfile(int i, String str, String str2, String[] strArr);

    int queryProfileExt(int i, String str, String str2, String[] strArr);

    int registerCallback(ILPAServiceCallback iLPAServiceCallback);

    int setNickname(int i, String str);

    int unregisterCallback(ILPAServiceCallback iLPAServiceCallback);

    public static abstract class Stub extends Binder implements ILPAService {
        private static final String DESCRIPTOR = "com.torleren.lpa.ILPAService";
        static final int TRANSACTION_disableProfile = 5;
        static final int TRANSACTION_enableProfile = 6;
        static final int TRANSACTION_getEidList = 11;
        static final int TRANSACTION_getProfileInfo = 3;
        static final int TRANSACTION_getStatus = 7;
        static final int TRANSACTION_listProfiles = 8;
        static final int TRANSACTION_queryProfile = 9;
        static final int TRANSACTION_queryProfileExt = 10;
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_setNickname = 4;
        static final int TRANSACTION_unregisterCallback = 2;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String[] _arg2;
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_registerCallback:
                    int _result = registerCallback(ILPAServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                case TRANSACTION_unregisterCallback:
                    int _result2 = unregisterCallback(ILPAServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    break;
                case TRANSACTION_getProfileInfo:
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg22 = data.readInt();
                    if (_arg22 > 1000000) {
                        throw new BadParcelableException("Array too large: " + _arg22);
                    } else if (_arg22 < 0) {
                        _arg2 = null;
                    } else {
                        _arg2 = new String[_arg22];
                    }
                    int _result3 = getProfileInfo(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    reply.writeStringArray(_arg2);
                    break;
                case TRANSACTION_setNickname:
                    int _arg02 = data.readInt();
                    int _result4 = setNickname(_arg02, data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    break;
                case TRANSACTION_disableProfile:
                    int _result5 = disableProfile(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    break;
                case TRANSACTION_enableProfile:
                    int _result6 = enableProfile(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    break;
                case TRANSACTION_getStatus:
                    int _result7 = getStatus();
                    reply.writeNoException();
                    reply.writeInt(_result7);
                    break;
                case TRANSACTION_listProfiles:
                    String _arg03 = data.readString();
                    List _arg12 = new ArrayList<>();
                    int _result8 = listProfiles(_arg03, _arg12);
                    reply.writeNoException();
                    reply.writeInt(_result8);
                    ParcelableListWriter.writeList(reply, _arg12, 1);
                    break;
                case TRANSACTION_queryProfile:
                    int _arg04 = data.readInt();
                    String _arg13 = data.readString();
                    String _arg23 = data.readString();
                    int _arg3 = data.readInt();
                    if (_arg3 > 1000000) {
                        throw new BadParcelableException("Array too large: " + _arg3);
                    } else if (_arg3 < 0) {
                        _arg2 = null;
                    } else {
                        _arg2 = new String[_arg3];
                    }
                    int _result9 = queryProfile(_arg04, _arg13, _arg23, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result9);
                    reply.writeStringArray(_arg2);
                    break;
                case TRANSACTION_queryProfileExt:
                    int _arg05 = data.readInt();
                    String _arg14 = data.readString();
                    String _arg24 = data.readString();
                    int _arg32 = data.readInt();
                    if (_arg32 > 1000000) {
                        throw new BadParcelableException("Array too large: " + _arg32);
                    } else if (_arg32 < 0) {
                        _arg2 = null;
                    } else {
                        _arg2 = new String[_arg32];
                    }
                    int _result10 = queryProfileExt(_arg05, _arg14, _arg24, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result10);
                    reply.writeStringArray(_arg2);
                    break;
                case TRANSACTION_getEidList:
                    int _arg06 = data.readInt();
                    if (_arg06 > 1000000) {
                        throw new BadParcelableException("Array too large: " + _arg06);
                    } else if (_arg06 < 0) {
                        _arg2 = null;
                    } else {
                        _arg2 = new String[_arg06];
                    }
                    int _result11 = getEidList(_arg2);
                    reply.writeNoException();
                    reply.writeInt(_result11);
                    reply.writeStringArray(_arg2);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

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

        public static void writeParcelable(Parcel out, Parcelable value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
                return;
            }
            out.writeInt(0);
        }
    }

    public static class Default implements ILPAService {
        @Override // com.torleren.lpa.ILPAService
        public int disableProfile(String iccid) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int enableProfile(String iccid) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int getEidList(String[] eidList) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int getProfileInfo(String iccid, String imei, String[] profileInfo) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int getStatus() {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int listProfiles(String iccid, List list) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int queryProfile(int mode, String iccid, String imei, String[] result) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int queryProfileExt(int mode, String arg1, String arg2, String[] result) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int registerCallback(ILPAServiceCallback callback) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int setNickname(int mode, String nickname) {
            return 0;
        }

        @Override // com.torleren.lpa.ILPAService
        public int unregisterCallback(ILPAServiceCallback callback) {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
