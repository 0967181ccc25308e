/*
 * Stand-in for the POS-printer SDK internals that printer.PrintThread, com.gardera.phiprintlib and
 * app.usbserial were copied from; that SDK is not in the tree and is not served. Only what the copied
 * classes call, so that they compile; the app prints through printer.PrinterWriter, not this.
 */
package worker;

public class PrinterCore extends Thread {
    private static PrinterCore instance;

    public static synchronized PrinterCore getInstance() {
        if (instance == null) instance = new PrinterCore();
        return instance;
    }

    public static void disconnect() {
    }

    public static synchronized void shutdown() {
        instance = null;
    }

    /** No device behind this stand-in: nothing is printed. */
    public static boolean printText(String text) {
        return false;
    }
}
