/*
 * Holds a single Bluetooth serial connection to a printer and the byte stream used to print on it.
 * connect first calls stop, then opens the socket on its own thread. The write and print methods
 * all funnel into write, which uses the shared stream under the object lock. stop closes the
 * socket and makes any connect still in flight drop its result. Every state change is sent out as
 * a local broadcast.
 */
package printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import app.util.ConnectionState;
import timber.log.Timber;

/**
 * The connection to the Bluetooth ESC/POS printer: writes bytes, and text in a charset, to the
 * printer's serial (SPP) socket. The print screens call the same two operations under several
 * names (write/writeBytes/writeRaw and printText/printLine/writeText/writeLine/print); each name
 * here is one they call. Connection states go out as the local broadcast HomeFragment listens to.
 */
public class PrinterWriter {

    /**
     * Receivers filter on this action. The "status" extra carries ConnectionState.name().
     */
    public static final String ACTION_PRINTER_STATUS = "com.dorvavia.android.transz.BLUETOOTH_PRINTER_ACTION";
    /**
     * This is the standard Serial Port Profile UUID used to ask the device for its serial service.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte[] LINE_FEED = {10};

    private final Context context;
    /**
     * volatile lets isConnected read the state without taking the lock that write and connect
     * hold.
     */
    private volatile ConnectionState state = ConnectionState.DISCONNECTED;
    private BluetoothSocket socket;
    private OutputStream out;
    private String address;
    /**
     * attempt is a generation counter: stop increments it and each connect thread keeps the value
     * it started with. For example, connect A starts with 1. A second connect calls stop, which
     * raises the counter to 2, and starts with 2. When A's socket opens, A sees 1 != 2, closes its
     * socket and publishes nothing.
     */
    private int attempt;

    public PrinterWriter(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Opens the serial socket to the device on a worker thread. */
    public synchronized void connect(final BluetoothDevice device) {
        // stop closes any open socket and raises attempt, so an earlier connect that is still
        // running will discard its socket.
        stop();
        final int id = attempt;
        address = device.getAddress();
        setState(ConnectionState.CONNECTING);
        new Thread(() -> {
            BluetoothSocket s = null;
            try {
                s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // connect blocks until the device answers or fails, which is why it runs on its
                // own thread and outside the lock. That way write and stop are not held up.
                s.connect();
                synchronized (PrinterWriter.this) {
                    if (id != attempt) {
                        s.close();
                        return;
                    }
                    // The stream and socket are published together under the lock, and only if no
                    // stop or newer connect has happened since this attempt began.
                    out = s.getOutputStream();
                    socket = s;
                }
                setState(ConnectionState.CONNECTED);
            } catch (IOException | SecurityException e) {
                Timber.e(e, "connect: %s", device.getAddress());
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
                // A superseded attempt reports nothing, so its failure cannot overwrite the state
                // of a newer connection.
                synchronized (PrinterWriter.this) {
                    if (id != attempt) {
                        return;
                    }
                }
                setState(ConnectionState.NOT_CONNECTABLE);
            }
        }, "printer-connect").start();
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public String getAddress() {
        return address;
    }

    /**
     * With no open stream, the data is dropped with only a log line. After a failed write, stop
     * clears the stream, so later writes are dropped too until connect succeeds again.
     */
    public synchronized void write(byte[] data) {
        if (out == null) {
            Timber.w("write: printer not connected");
            return;
        }
        try {
            out.write(data);
            out.flush();
        } catch (IOException e) {
            Timber.e(e, "write failed");
            stop();
        }
    }

    /** Writes the text in the named charset (the platform's when blank or unknown), then a line feed. */
    public void printText(String text, String charset) {
        // Example: "UTF-8" is used as named, while null, "" or a name the runtime does not support
        // falls back to Charset.defaultCharset().
        Charset cs = Charset.defaultCharset();
        if (charset != null && !charset.isEmpty() && Charset.isSupported(charset)) {
            cs = Charset.forName(charset);
        }
        // String.valueOf turns a null text into the four characters "null" rather than throwing.
        write(String.valueOf(text).getBytes(cs));
        write(LINE_FEED);
    }

    public void writeBytes(byte[] data) {
        write(data);
    }

    public void writeRaw(byte[] data) {
        write(data);
    }

    public void printLine(String text, String charset) {
        printText(text, charset);
    }

    public void writeText(String text, String charset) {
        printText(text, charset);
    }

    public void writeLine(String text, String charset) {
        printText(text, charset);
    }

    public void print(String text, String charset) {
        printText(text, charset);
    }

    public synchronized void stop() {
        // The counter goes up even when no socket is open, so calling stop during CONNECTING still
        // makes the pending connect discard its result.
        attempt++;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Timber.e(e, "close failed");
            }
            socket = null;
            out = null;
            // DISCONNECTED is broadcast only when a socket was actually open.
            setState(ConnectionState.DISCONNECTED);
        }
    }

    private void setState(ConnectionState newState) {
        state = newState;
        // setState is called from the caller's thread and from the connect thread.
        // LocalBroadcastManager delivers to receivers on the main thread.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(ACTION_PRINTER_STATUS).putExtra("status", newState.name()));
    }
}
