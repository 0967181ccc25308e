/*
 * Stand-in for the POS-printer SDK internals that printer.PrintThread, com.gardera.phiprintlib and
 * app.usbserial were copied from; that SDK is not in the tree and is not served. Only what the copied
 * classes call, so that they compile; the app prints through printer.PrinterWriter, not this.
 */
package worker;

import android.os.Handler;

public class PrinterQueue extends Thread {
    private static PrinterQueue instance;

    public static synchronized PrinterQueue getInstance(Handler replyHandler) {
        if (instance == null) instance = new PrinterQueue();
        return instance;
    }

    public static synchronized void shutdown() {
        instance = null;
    }

    public static void beginCommand() {
    }

    public static void endCommand() {
    }

    public static void notifyPrinted() {
    }
}
