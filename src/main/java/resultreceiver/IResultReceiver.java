/*
 * Binder interface for delivering a result code and an optional Bundle. Stub is the receiving
 * side: it registers itself under a fixed descriptor string, and onTransact unpacks send
 * transactions and calls onReceiveResult locally. asInterface returns the stub directly when the
 * binder lives in the same process, and otherwise wraps the binder in Proxy.
 */
package resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Define an interface for direct result receivers.
 */
public interface IResultReceiver extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IResultReceiver {
        /**
         * The only custom transaction code. The caller must write an int result code, then an int
         * flag, then the Bundle if the flag is non-zero.
         */
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        /**
         * Cast an IBinder object into an android.support.v4.os.IResultReceiver interface,
         * generating a proxy if needed.
         */
        public static resultreceiver.IResultReceiver asInterface(IBinder binder) {
            if ((binder == null)) {
                return null;
            }
            // queryLocalInterface finds an object only when the binder was created in this process
            // under the same descriptor. This lets local callers skip marshalling.
            IInterface iin = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            if (((iin != null) && (iin instanceof resultreceiver.IResultReceiver))) {
                return ((resultreceiver.IResultReceiver) iin);
            }
            return new resultreceiver.IResultReceiver.Stub.Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor, so the other side
                // can check which interface it holds.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                }
                case TRANSACTION_send: {
                    // Throws SecurityException if the caller wrote a different interface token.
                    // This keeps transactions meant for other interfaces with the same code out.
                    data.enforceInterface("android.support.v4.os.IResultReceiver");
                    int resultCode = data.readInt();
                    Bundle resultData = null;
                    // A zero flag means no Bundle was sent, so onReceiveResult gets null for
                    // resultData.
                    if ((0 != data.readInt())) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.onReceiveResult(resultCode, resultData);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements resultreceiver.IResultReceiver {
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // No call is sent to the remote side.
            }
        }
    }

    void onReceiveResult(int resultCode, Bundle resultData);
}
