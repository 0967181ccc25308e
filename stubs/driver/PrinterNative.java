/*
 * Stand-in for the POS-printer SDK internals that printer.PrintThread, com.gardera.phiprintlib and
 * app.usbserial were copied from; that SDK is not in the tree and is not served. Only what the copied
 * classes call, so that they compile; the app prints through printer.PrinterWriter, not this.
 */
package driver;

import android.graphics.Bitmap;

public final class PrinterNative {
    private PrinterNative() {
    }

    /** No device answers: never ready. */
    public static boolean waitReady(byte[] status, int timeoutMillis) { return false; }
    public static void writeBytes(byte[] data) { }
    public static boolean writeBuffers(byte[] first, byte[] second) { return false; }
    public static void printBitmap(Bitmap bitmap, int rows, int columns) { }
    public static void feedPaper(int lines) { }
    public static void setAllBits(int onOff) { }
    public static void setBit(int address, int value) { }
    public static void drawText(String text, int font, int x, int y, int w, int h, int orientation) { }
    public static void drawString(String text, int font, int x) { }
    public static void drawTextPair(String first, String second, int font, int x, int y, int w, int h) { }
    public static void setSpeed(int speed) { }
    public static void drawBitmap(Bitmap bitmap, int width, int offset) { }
    public static void printString(String text, int row, int columns) { }
}
