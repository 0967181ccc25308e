/*
 * Stand-in for the POS-printer SDK internals that printer.PrintThread, com.gardera.phiprintlib and
 * app.usbserial were copied from; that SDK is not in the tree and is not served. Only what the copied
 * classes call, so that they compile; the app prints through printer.PrinterWriter, not this.
 */
package listener;

public interface SerialIoListener {
}
