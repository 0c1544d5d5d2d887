/*
 * Lets any process call flush, activateApp and reportKey on the process that owns the real
 * implementation. A service returns a FacebookReportStub subclass from onBind, and a client passes
 * the IBinder it receives to asInterface. In the same process that gives back the stub itself;
 * otherwise it gives a Proxy. The Proxy writes the token and arguments into a Parcel and transacts
 * with a code. On the other side, onTransact checks the token, calls the method and writes an
 * exception-free reply.
 */
package com.dravavel.apphypnotist.common.report;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the Facebook report service (written in the form aidl generates).
 */
public interface IFacebookReportService extends IInterface {

    void flush() throws RemoteException;

    void activateApp() throws RemoteException;

    void reportKey(String key) throws RemoteException;

    abstract class FacebookReportStub extends Binder implements IFacebookReportService {
        /**
         * Both ends write and check this token; on a mismatch, enforceInterface throws a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.dravavel.apphypnotist.common.report.IFacebookReportService";
        /**
         * Proxy and onTransact share these constants, so each code maps to the same method on both
         * ends.
         */
        static final int TRANSACTION_flush = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_activateApp = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_reportKey = IBinder.FIRST_CALL_TRANSACTION + 2;

        public FacebookReportStub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IFacebookReportService asInterface(IBinder obj) {
            // A null binder gives null.
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process, calls go straight to the object with no parceling.
            if (local instanceof IFacebookReportService) return (IFacebookReportService) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_flush:
                    data.enforceInterface(DESCRIPTOR);
                    flush();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_activateApp:
                    data.enforceInterface(DESCRIPTOR);
                    activateApp();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportKey:
                    data.enforceInterface(DESCRIPTOR);
                    reportKey(data.readString());
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder, which handles the system codes and returns false for the
            // rest.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFacebookReportService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: the caller blocks until the other side
                    // replies.
                    remote.transact(code, data, reply, 0);
                    // Rethrows on this side any exception the other side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void flush() throws RemoteException {
                call(TRANSACTION_flush);
            }

            @Override
            public void activateApp() throws RemoteException {
                call(TRANSACTION_activateApp);
            }

            @Override
            public void reportKey(String key) throws RemoteException {
                // Same steps as call, with the key written after the token; onTransact reads it
                // back in that order.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    remote.transact(TRANSACTION_reportKey, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
