package resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A generic interface for receiving a callback result from someone.
 */
@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {
    /**
     * For an instance read from a parcel, this is the sender's binder. Otherwise writeToParcel
     * creates it on first write.
     */
    IResultReceiver receiver;
    final boolean local;
    final Handler handler;

    /**
     * Returns {@code 0}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Carries one result so it can be delivered on the handler's thread.
     */
    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    class MyResultReceiver extends IResultReceiver.Stub {
        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // With a handler, the callback runs later on the handler's thread. Without one, it
            // runs on the thread that delivered the binder call.
            if (ResultReceiver.this.handler != null) {
                ResultReceiver.this.handler.post(ResultReceiver.this.new ResultRunnable(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    /**
     * Called when a result is delivered to the receiver.
     *
     * @param resultCode A response code from the sender.
     * @param resultData Data returned by the sender.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * Reads the remote receiver from a parcel.
     */
    ResultReceiver(Parcel source) {
        // An instance built from a parcel has no handler, so it never posts results.
        local = false;
        handler = null;
        receiver = IResultReceiver.Stub.asInterface(source.readStrongBinder());
    }

    /**
     * Write this object to parcel, for later use by {@link #CREATOR}.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Synchronized so that concurrent writes create only one stub, and every parcel carries
        // the same binder.
        synchronized (this) {
            if (receiver == null) {
                // Copies unparcelled elsewhere call back into this object through the stub.
                receiver = new ResultReceiver.MyResultReceiver();
            }
            parcel.writeStrongBinder(receiver.asBinder());
        }
    }

    /**
     * Parcelable creator. Reads a ResultReceiver from a parcel.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
}
