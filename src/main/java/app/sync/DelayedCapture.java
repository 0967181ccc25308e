/*
 * Runs after page load and starts a capture only when the WebView has nonzero width and height,
 * moving that work to the UI thread.
 */
package app.sync;

class DelayedCapture implements Runnable
{
    final PageFinishedClient client;

    DelayedCapture(PageFinishedClient client)
    {
        this.client = client;
    }

    @Override
    public void run() {
        if (client.webView.getWidth() > 0 && client.webView.getHeight() > 0)
            client.htmlPrinter.activity.runOnUiThread(new CaptureAction(this));
    }
}
