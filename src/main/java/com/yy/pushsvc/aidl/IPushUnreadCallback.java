/*
 * Defines a Binder IPC contract with two calls: delivering a PushUnreadMsg, and asking whether an
 * activity is in the foreground. Stub runs on the receiving side and decodes incoming transactions
 * in onTransact. Proxy runs on the calling side and encodes each call into a Parcel. Both sides
 * must agree on the descriptor, the transaction codes and the argument layout, or calls will fail
 * or be misread.
 */
package com.yy.pushsvc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPushUnreadCallback extends IInterface {

    public static abstract class Stub extends Binder implements IPushUnreadCallback {
        private static final String DESCRIPTOR = "com.yy.pushsvc.aidl.IPushUnreadCallback";

        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION and must match between Stub and Proxy;
         * reordering them would route calls to the wrong method.
         */
        static final int TRANSACTION_callback = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isActivityFrontGround = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when a caller
            // is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPushUnreadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process caller gets the local object itself, so calls skip parceling. A
            // caller in another process gets a Proxy that forwards calls over the binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IPushUnreadCallback) {
                return (IPushUnreadCallback) iin;
            }
            return new IPushUnreadCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query so the framework can check which
                    // interface this binder implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_callback: {
                    // Rejects the transaction if the caller did not write the matching interface
                    // token.
                    data.enforceInterface(DESCRIPTOR);
                    PushUnreadMsg packet;
                    // A leading int marks whether a message follows: 0 means null, and any other
                    // value means a parcelled PushUnreadMsg comes next. This mirrors
                    // Proxy.callback.
                    if (data.readInt() != 0) {
                        packet = PushUnreadMsg.CREATOR.createFromParcel(data);
                    } else {
                        packet = null;
                    }
                    this.callback(packet);
                    // No reply is written, because the caller sends this as a one-way call with no
                    // reply parcel.
                    return true;
                }
                case TRANSACTION_isActivityFrontGround: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isActivityFrontGround();
                    // The exception header must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt((result ? 1 : 0));
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPushUnreadCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void callback(PushUnreadMsg unreadMsg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (unreadMsg != null) {
                        _data.writeInt(1);
                        unreadMsg.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes this call return without waiting for the remote side, so
                    // exceptions thrown by the receiver are not reported back here.
                    mRemote.transact(Stub.TRANSACTION_callback, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public boolean isActivityFrontGround() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking call: the caller waits until the remote side
                    // has written its reply.
                    mRemote.transact(Stub.TRANSACTION_isActivityFrontGround, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1 or 0 written by onTransact.
                    return 0 != _reply.readInt();
                } finally {
                    // Both parcels are recycled in finally so they return to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }


    public void callback(PushUnreadMsg unreadMsg) throws RemoteException;

    public boolean isActivityFrontGround() throws RemoteException;
}
