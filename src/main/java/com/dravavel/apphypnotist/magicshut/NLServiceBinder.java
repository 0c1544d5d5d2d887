/*
 * Hand-written Binder plumbing for a cross-process interface of five calls that return nothing.
 * The Proxy writes the interface token and the arguments into a Parcel and transacts
 * synchronously. The stub's onTransact checks the token, reads the arguments back in the same
 * order and calls the method the service implements. Both sides must agree on codes and argument
 * order, or every call breaks.
 */
package com.dravavel.apphypnotist.magicshut;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface NLService offers to clients in other processes, with its binder stub and proxy
 * written out the way aidl would generate them.
 */
public interface NLServiceBinder extends IInterface {

    void postNotification(String pkg, int id, String tag, String key) throws RemoteException;

    void addToWhiteList(String[] keys) throws RemoteException;

    void setWhiteList(String[] pkgs) throws RemoteException;

    void removeFromWhiteList(String[] pkgs) throws RemoteException;

    void reload() throws RemoteException;

    abstract class ServiceBinderStub extends Binder implements NLServiceBinder {
        /**
         * Every proxy call writes this as its token and the stub checks it with enforceInterface,
         * so both processes must use the same string.
         */
        static final String DESCRIPTOR = "com.dravavel.apphypnotist.magicshut.NLServiceBinder";
        /**
         * Codes start at FIRST_CALL_TRANSACTION, the lowest code available for user calls, and
         * each method's code is its position. Inserting a method in the middle shifts the codes of
         * all the methods after it.
         */
        static final int TRANSACTION_postNotification = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_addToWhiteList = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setWhiteList = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_removeFromWhiteList = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_reload = IBinder.FIRST_CALL_TRANSACTION + 4;

        public ServiceBinderStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static NLServiceBinder asInterface(IBinder obj) {
            // A null binder gives null, so callers must check the result before using it.
            if (obj == null) {
                return null;
            }
            // In the service's own process, queryLocalInterface finds the stub itself, and calls
            // on it skip parceling entirely. Any other process gets a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof NLServiceBinder) {
                return (NLServiceBinder) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION asks which interface this binder implements. The
                    // answer is the descriptor, and no method runs.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_postNotification:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads in the order the proxy wrote: package, id, tag, key.
                    postNotification(data.readString(), data.readInt(), data.readString(), data.readString());
                    break;
                case TRANSACTION_addToWhiteList:
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArray reads back what writeStringArray wrote, including a null
                    // array.
                    addToWhiteList(data.createStringArray());
                    break;
                case TRANSACTION_setWhiteList:
                    data.enforceInterface(DESCRIPTOR);
                    setWhiteList(data.createStringArray());
                    break;
                case TRANSACTION_removeFromWhiteList:
                    data.enforceInterface(DESCRIPTOR);
                    removeFromWhiteList(data.createStringArray());
                    break;
                case TRANSACTION_reload:
                    data.enforceInterface(DESCRIPTOR);
                    reload();
                    break;
                default:
                    // Unknown codes are passed to Binder's own onTransact, which handles the
                    // framework's codes.
                    return super.onTransact(code, data, reply, flags);
            }
            // Reached only after the method returned normally. writeNoException tells the proxy's
            // readException that the call succeeded.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements NLServiceBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flag 0 makes the call synchronous: transact blocks until the other process replies.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // readException rethrows any exception the remote side reported, so a failure
                    // in the service surfaces here in the caller.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool here, so no caller may touch data after
                    // call returns.
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // Every request starts with the token that the stub's enforceInterface checks
                // before reading anything else.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void postNotification(String pkg, int id, String tag, String key) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                data.writeInt(id);
                data.writeString(tag);
                data.writeString(key);
                call(TRANSACTION_postNotification, data);
            }

            @Override
            public void addToWhiteList(String[] keys) throws RemoteException {
                Parcel data = start();
                data.writeStringArray(keys);
                call(TRANSACTION_addToWhiteList, data);
            }

            @Override
            public void setWhiteList(String[] pkgs) throws RemoteException {
                Parcel data = start();
                data.writeStringArray(pkgs);
                call(TRANSACTION_setWhiteList, data);
            }

            @Override
            public void removeFromWhiteList(String[] pkgs) throws RemoteException {
                Parcel data = start();
                data.writeStringArray(pkgs);
                call(TRANSACTION_removeFromWhiteList, data);
            }

            @Override
            public void reload() throws RemoteException {
                call(TRANSACTION_reload, start());
            }
        }
    }
}
