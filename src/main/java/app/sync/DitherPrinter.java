/*
 * Converts the source bitmap to pure black and white by Floyd–Steinberg error diffusion, then
 * prints it on the Bluetooth printer connection. process() dithers the whole image first and only
 * then cuts the result into horizontal bands, one raster print each. setMode changes the threshold
 * used by the next process() call.
 */
package app.sync;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorvavia.android.transz.BluetoothPrinterApp;

/**
 * Turns an image into black and white dots by error diffusion and prints it on the connected
 * Bluetooth printer, in bands of at most 255 rows (the most one raster command carries).
 */
public class DitherPrinter {

    public enum DitherMode { floyd_steinberg }

    private static final int BAND_ROWS = 255;

    private final Bitmap source;
    private DitherMode mode = DitherMode.floyd_steinberg;
    private int threshold = 128;

    public DitherPrinter(Bitmap source) {
        this.source = source;
    }

    public void setMode(DitherMode mode, int threshold) {
        this.mode = mode;
        this.threshold = threshold;
    }

    public void process() {
        Bitmap dots = floydSteinberg();
        PrintUtils.setPrinter(BluetoothPrinterApp.getPrinterConnection());
        for (int top = 0; top < dots.getHeight(); top += BAND_ROWS) {
            // The last band takes whatever rows remain; a height of 600 prints bands of 255, 255
            // and 90 rows.
            int rows = Math.min(BAND_ROWS, dots.getHeight() - top);
            PrintUtils.printBitmap(Bitmap.createBitmap(dots, 0, top, dots.getWidth(), rows));
        }
    }

    private Bitmap floydSteinberg() {
        int w = source.getWidth();
        int h = source.getHeight();
        float[] grey = new float[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = source.getPixel(x, y);
                // Pixels with alpha below 128 count as white. Other pixels get weighted luma, so
                // pure red gives about 76.
                grey[y * w + x] = Color.alpha(p) < 128 ? 255
                        : 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float old = grey[y * w + x];
                float now = old < threshold ? 0 : 255;
                out.setPixel(x, y, now == 0 ? Color.BLACK : Color.WHITE);
                // The error is split 7, 3, 5 and 1 sixteenths among neighbours not yet visited.
                // For example, grey 100 at threshold 128 prints black, and its right neighbour
                // gains 43.75.
                float err = old - now;
                if (x + 1 < w) grey[y * w + x + 1] += err * 7 / 16;
                if (y + 1 < h) {
                    if (x > 0) grey[(y + 1) * w + x - 1] += err * 3 / 16;
                    grey[(y + 1) * w + x] += err * 5 / 16;
                    if (x + 1 < w) grey[(y + 1) * w + x + 1] += err / 16;
                }
            }
        }
        return out;
    }
}
