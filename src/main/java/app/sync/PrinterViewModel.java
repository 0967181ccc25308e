package app.sync;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.util.ConnectionState;
import app.util.Result;

/**
 * The Bluetooth printer's connection state, shared by the activity's screens: the home screen's
 * receiver sets it from the printer service's broadcasts and its status label observes it.
 */
public class PrinterViewModel extends ViewModel {
    private final MutableLiveData<Result<ConnectionState>> connectionState = new MutableLiveData<>();

    public LiveData<Result<ConnectionState>> getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionState state) {
        connectionState.setValue(new Result.Success<>(state));
    }
}
