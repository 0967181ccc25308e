package app.sync;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import printer.PrinterWriter;

/**
 * Prints a bitmap (the bill's QR code) on the ESC/POS printer as one raster image (GS v 0): each
 * pixel darker than mid-grey prints as a black dot, transparent pixels stay white.
 */
public final class BitmapPrinter {

    private BitmapPrinter() {
    }

    public static void printBitmap(Resources resources, Bitmap bitmap, PrinterWriter printer) {
        printer.write(toRaster(bitmap));
        printer.write(new byte[]{10});
    }

    public static void print(Resources resources, Bitmap bitmap, PrinterWriter printer) {
        printBitmap(resources, bitmap, printer);
    }

    static byte[] toRaster(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        byte[] out = new byte[8 + rowBytes * height];
        out[0] = 0x1D;
        out[1] = 'v';
        out[2] = '0';
        out[3] = 0;
        out[4] = (byte) (rowBytes & 0xFF);
        out[5] = (byte) (rowBytes >> 8);
        out[6] = (byte) (height & 0xFF);
        out[7] = (byte) (height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int grey = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                if (Color.alpha(pixel) > 127 && grey < 128) {
                    out[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
