/*
 * On the UI thread, captures the client's WebView into its file through its HtmlPrinter, passing
 * the dialog.
 */
package app.sync;

class CaptureAction implements Runnable
{
    final DelayedCapture dc;

    CaptureAction(DelayedCapture dc)
    {
        this.dc = dc;
    }
    @Override
    public void run() {
        PageFinishedClient sc = dc.client;
        sc.htmlPrinter.captureWebView(sc.webView, sc.file, sc.dialog);
    }
}
