package app.sync;

import android.content.res.Resources;
import android.graphics.Bitmap;

import printer.PrinterWriter;

/**
 * Prints a bitmap (the bill's QR code) on the given ESC/POS printer as one raster image, through
 * PrintUtils' raster command.
 */
public final class BitmapPrinter {

    private BitmapPrinter() {
    }

    public static void printBitmap(Resources resources, Bitmap bitmap, PrinterWriter printer) {
        PrintUtils.setPrinter(printer);
        PrintUtils.printBitmap(bitmap);
    }

    public static void print(Resources resources, Bitmap bitmap, PrinterWriter printer) {
        printBitmap(resources, bitmap, printer);
    }
}
