/*
 * Keeps one process-wide Volley request queue backed by a disk cache and an HttpURLConnection
 * stack. getInstance creates the manager on first use, the constructor builds and starts the
 * queue, and enqueue adds requests to that same queue.
 */
package app.billing;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public class NetworkCacheManager {
    private static NetworkCacheManager instance;
    private RequestQueue requestQueue;
    private Context appContext;

    private NetworkCacheManager(Context context) {
        appContext = context.getApplicationContext();
        requestQueue = buildQueue();
    }

    /**
     * Only the first caller's application context is kept; later contexts are ignored.
     */
    public static synchronized NetworkCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkCacheManager(context);
        }
        return instance;
    }

    private RequestQueue buildQueue() {
        if (requestQueue == null) {
            // One MiB, 1,048,576 bytes, of cached responses in the application's cache directory.
            final int maxCacheSize = 1024 * 1024;
            DiskBasedCache cache = new DiskBasedCache(appContext.getCacheDir(), maxCacheSize);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            requestQueue.start();
        }
        return requestQueue;
    }

    public <T> void enqueue(final Request<T> req) {
        // buildQueue returns the queue made in the constructor, because requestQueue is already
        // set, so no second queue is started.
        buildQueue().add(req);
    }
}
