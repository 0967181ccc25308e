/*
 * Stand-in for the POS-printer SDK internals that printer.PrintThread, com.gardera.phiprintlib and
 * app.usbserial were copied from; that SDK is not in the tree and is not served. Only what the copied
 * classes call, so that they compile; the app prints through printer.PrinterWriter, not this.
 */
package buffer;

/** A fixed-size byte FIFO (nothing here fills it). */
public class RingBuffer {
    private final byte[] data;
    private int head, size;

    public RingBuffer(int capacity) {
        data = new byte[capacity];
    }

    public synchronized byte read() {
        byte b = data[head];
        head = (head + 1) % data.length;
        size--;
        return b;
    }

    public synchronized boolean isEmpty() {
        return size == 0;
    }

    public synchronized void clear() {
        head = 0;
        size = 0;
    }
}
