/*
 * Prints HTML by loading it into a WebView shown in a dialog, drawing the loaded page into a JPEG
 * file, then dithering that file for the connected printer. print calls renderHtml, whose
 * PageFinishedClient schedules a DelayedCapture after load. That capture hands captureWebView to
 * the UI thread once the view has a size, and captureWebView saves the image and calls printFile.
 * Pixel width is paperWidth times 8 both when laying out the page and when scaling the image.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.R;

import printer.PrinterWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

public class HtmlPrinter
{
    Context context;
    Activity activity;

    String tempPath;
    boolean ready = false;
    int paperWidth = 48;
    PrinterWriter connection = null;


    @SuppressLint("NewApi")
    public HtmlPrinter(Activity activity, Context context, PrinterWriter connection, String tempPath, int paperWidth) {
        this.tempPath = "";
        this.context = context;
        this.activity = activity;
        // Only values from 21 to 149 are accepted; anything else, such as 0 or 200, falls back to
        // 48.
        if (paperWidth > 20 && paperWidth < 150)
            this.paperWidth  = paperWidth;
        else
            this.paperWidth  = 48;

        // The given path is treated as a directory and created if needed; temp.jpg inside it is
        // written and read back by every print job.
        File temp = new File(tempPath);
        temp.mkdirs();
        this.tempPath = tempPath + "/temp.jpg";
        // Runs before renderHtml creates any WebView, so draw in captureWebView can paint the
        // whole page; on older levels, or if getSdkInt falls back to 1, it is skipped.
        if (getSdkInt() >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
        this.ready = true;
    }

    /**
     * Reads Build.VERSION.SDK_INT by reflection; any failure yields 1.
     */
    public static int getSdkInt() {
        try {
            Class<?> version  = Class.forName("android.os.Build$VERSION");
            Field sdkIntField = version.getField("SDK_INT");
            return sdkIntField.getInt(sdkIntField);
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * The dialog is shown so the WebView is attached and laid out with a real size before capture;
     * captureWebView later dismisses it.
     */
    private void renderHtml(String html, final File f) {

        View v = LayoutInflater.from(this.context).inflate(R.layout.webview, null);
        final WebView webView = (WebView) v.findViewById(R.id.mywebView);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.context);
        dialogBuilder.setView(v);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        webView.setWebViewClient(new PageFinishedClient(this, webView, f, dialog));
        // Fixes the view width to the printer pixel width, e.g. 48 gives 384, while height follows
        // the content.
        int width = Math.round(paperWidth * 8);
        webView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);

        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * Creates the parent directory of f, draws the view into a bitmap, saves it as JPEG and prints
     * it, dismissing the dialog on each exit path.
     */
    public void captureWebView(final WebView webView, final File f, final AlertDialog dialog) {

        String path = f.getAbsolutePath();
        if (path != null && path.length() > 0)
        {
            int index = path.lastIndexOf("/");
            if (index != -1) {
                String dir = path.substring(0, index);
                File saveFile = new File(dir);
                saveFile.mkdirs();
            }
        }


        float scale = this.context.getResources().getDisplayMetrics().density;
        int w = webView.getWidth();
        // Content height is in CSS pixels, so it is scaled by density to view pixels: 500 at
        // density 2.0 gives 1000.
        int h = (int) ((float) webView.getContentHeight() * scale);

        if (w == 0 || h == 0) {
            dialog.dismiss();
            return;
        }

        // create empty bitmap the size of View
        Bitmap returnedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // White fill so areas the page leaves transparent come out white rather than black once
        // saved as JPEG, which has no alpha.
        canvas.drawColor(Color.WHITE);

        webView.draw(canvas);

        try {
            dialog.dismiss();
            FileOutputStream out = new FileOutputStream(f);
            try {
                returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }

            printFile(f.getAbsolutePath());
        } catch (Exception ex) {
            dialog.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * Returns bm or a new scaled copy, recycling bm in the latter case, so callers must use only
     * the returned bitmap. Wider images shrink to paper width (768x1000 becomes 384x500); narrower
     * ones shrink to the lower multiple of 8 (300 becomes 296); narrower multiples of 8, equal
     * widths and widths of 16 or less pass through.
     */
    public Bitmap scaleToPaperWidth(Bitmap bm) {
        int width = Math.round(this.paperWidth * 8);
        int oldWidth = bm.getWidth();
        int oldHeight = bm.getHeight();
        if (oldWidth  == width) {
            return bm;
        }

        int scaleWidth = 0;
        int scaleHeight = 0;
        if (oldWidth < width && oldWidth > 16) {
            int left = oldWidth % 8;
            if (left == 0) {
                return bm;
            }
            scaleWidth = oldWidth - left;
            scaleHeight = scaleWidth * oldHeight / oldWidth;
        } else if (oldWidth > 16)
        {
            scaleWidth = width;
            scaleHeight = scaleWidth * oldHeight / oldWidth;
        } else {
            return bm;
        }
        float scaleX = (float)scaleWidth / (float)oldWidth;
        float scaleY = (float)scaleHeight / (float)oldHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap bmScale = Bitmap.createBitmap(bm, 0, 0, oldWidth, oldHeight, matrix, false);
        bm.recycle();
        return bmScale;

    }

    /**
     * Stops quietly if no printer is connected, the file is missing or it cannot be decoded.
     */
    protected void printFile(String filePath) {
        if (!BluetoothPrinterApp.checkPrinterConnected(this.context, this.activity)) {
            return;
        }

        File image = new File(filePath);
        if (!image.exists()) return;
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm == null) return;

        try {
            DitherPrinter printer = new DitherPrinter(scaleToPaperWidth(bm));
            DitherPrinter.DitherMode mode = DitherPrinter.DitherMode.floyd_steinberg;
            printer.setMode(mode, 128);
            printer.process();
        } catch (OutOfMemoryError E) {
            // Try again with a downsampled image.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 8 decodes at one eighth of each dimension before the usual scaling to
            // paper width.
            options.inSampleSize = 8;
            Bitmap bmOut = BitmapFactory.decodeFile(filePath, options);
            if (bmOut != null) {
                DitherPrinter printer = new DitherPrinter(scaleToPaperWidth(bmOut));
                DitherPrinter.DitherMode mode = DitherPrinter.DitherMode.floyd_steinberg;
                printer.setMode(mode, 128);
                printer.process();
            }

        }
    }

    /**
     * Ignored unless the constructor finished; each call overwrites the same temp file.
     */
    public void print(String html) {
        if (this.ready) {
            File f = new File(this.tempPath);
            renderHtml(html, f);
        }
    }
}
