package app.billing;

import android.content.Context;

import b2.n_2;
import b2.o_2;

public class NetworkCacheManager {
    private static NetworkCacheManager instance;
    private o_2 requestQueue;
    private Context appContext;

    private NetworkCacheManager(Context context) {
        appContext = context;
        requestQueue = buildQueue();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized NetworkCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkCacheManager(context);
        }
        return instance;
    }

    /**
     * Builds the queue once, and later calls return the same one. The cache limit is 1024 * 1024 =
     * 1,048,576 bytes.
     */
    private o_2 buildQueue() {
        if (requestQueue == null) {
            final int maxCacheSize = 1024 * 1024;
            c2.e_2 cache = new c2.e_2(appContext.getCacheDir(), maxCacheSize);
            c2.c_2 network = new c2.c_2(new c2.j_2());
            requestQueue = new o_2(cache, network);
            requestQueue.g();
        }
        return requestQueue;
    }

    public <T> void enqueue(final n_2<T> req) {
        buildQueue().a(req);
    }
}
