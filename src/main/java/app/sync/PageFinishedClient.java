/*
 * Holds the printer, view, target file and dialog for one render and, when the page finishes
 * loading, schedules the capture 1500 ms later.
 */
package app.sync;

import android.app.AlertDialog;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

class PageFinishedClient extends WebViewClient
{
    final HtmlPrinter htmlPrinter;
    final WebView webView;
    final File file;
    final AlertDialog dialog;

    PageFinishedClient(HtmlPrinter htmlPrinter, WebView webView, File f, AlertDialog dialog)
    {
        super();
        this.htmlPrinter = htmlPrinter;
        this.webView = webView;
        this.file = f;
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // The Handler binds to the calling thread's looper, the UI thread for WebView callbacks;
        // the delay gives the page time to draw.
        Handler handler = new Handler();
        Runnable runnableCode = new DelayedCapture(this);
        handler.postDelayed(runnableCode, 1500);
    }
}
