/*
 * Lets two string queries run across Binder, with Stub on the receiving side and Proxy on the
 * calling side. A caller passes an IBinder to Stub.asInterface, which returns the local Stub when
 * the binder lives in this process and otherwise wraps it in a Proxy. Each Proxy method writes the
 * interface token and any argument into a Parcel, transacts with a fixed code, then reads an
 * exception header and a string. Stub.onTransact reads the same layout in the same order, calls
 * the concrete method and writes the reply.
 */
package com.ixronix.echo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface with two string queries; the hand-written Stub and Proxy must agree on
 * descriptor, transaction codes and parcel layout.
 */
public abstract interface IEcho extends IInterface {

    public String getMessage() throws RemoteException;

    public String getMessageAt(int index) throws RemoteException;

    public static abstract class Stub extends Binder implements IEcho {

        /**
         * Every Proxy call writes this token first, and enforceInterface on the Stub side checks
         * it, so a caller sending a different string is rejected.
         */
        private static final java.lang.String DESCRIPTOR = "com.ixronix.echo.IEcho";

        /**
         * Both sides must use these same codes; getMessageAt uses the code right after getMessage.
         */
        static final int TRANSACTION_getMessage = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_getMessageAt = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it and in-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEcho asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder is a local Stub; a remote binder yields null here
            // and is wrapped in a Proxy below.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IEcho) {
                return (IEcho) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getMessage: {
                    // Throws if the sender's token is not DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getMessage();
                    // The exception header must come before the result, because the Proxy calls
                    // readException before readString.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getMessageAt: {
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    String result = this.getMessageAt(index);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IEcho {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getMessage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a blocking two-way call, so _reply is filled by the time
                    // transact returns.
                    mRemote.transact(Stub.TRANSACTION_getMessage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getMessageAt(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int follows the token, in the order in which Stub reads it with readInt.
                    _data.writeInt(index);
                    mRemote.transact(Stub.TRANSACTION_getMessageAt, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }

}
