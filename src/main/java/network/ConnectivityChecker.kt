/*
 * Decides whether the device can reach the internet in two stages: a local check of the platform's
 * network state, then an HTTP probe that counts only an empty 204 reply as success. The probe runs
 * on the networkIO executor, and every outcome, failures included, is posted through the
 * main-thread executor, so callbacks never run on the probing thread.
 */
package network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.net.URL
import java.net.HttpURLConnection

class ConnectivityChecker(private val executors: AppExecutors, private val context: Context) {
    companion object {
        /** Setting: the system property transz.probe.url points the probe elsewhere (e.g. the stand-in, over http). */
        const val PROBE_URL_PROPERTY = "transz.probe.url"
    }

    fun interface ConnectivityCallback {
        fun onResult(isConnected: Boolean)
    }


    @Synchronized
    fun checkConnectivity(callback: ConnectivityCallback) {
        // The synchronized lock covers only queuing this task; the probe runs later on networkIO,
        // so the lock does not serialize the probes themselves.
        executors.networkIO().execute {
            if (hasNetworkConnection()) {
                var urlConn: HttpURLConnection? = null
                try {
                    // With the property unset, getProperty falls back to the default 204 endpoint.
                    val url = URL(System.getProperty(PROBE_URL_PROPERTY, "https://clients3.google.com/generate_204"))
                    urlConn = url.openConnection() as HttpURLConnection
                    urlConn.setRequestProperty("User-Agent", "Android")
                    urlConn.setRequestProperty("Connection", "close")
                    urlConn.connectTimeout = 3000
                    urlConn.readTimeout = 3000
                    // Connect, and then the response, each wait up to 3000 ms. A timeout or any
                    // other exception lands in the catch, which reports false.
                    urlConn.connect()
                    // Only a 204 with Content-Length 0 counts as connected; a 200 login page from
                    // a captive portal, or a 204 whose length is reported as anything but 0, gives
                    // false.
                    dispatchResult(
                        callback,
                        urlConn.responseCode == 204 && urlConn.contentLength == 0
                    )
                    urlConn.disconnect()
                } catch (e: Exception) {
                    dispatchResult(callback, false)
                    urlConn?.disconnect()
                }
            } else {
                dispatchResult(callback, false)
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun hasNetworkConnection(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From Android Q the active network's capabilities decide, and a null result returns
        // false; NET_CAPABILITY_INTERNET only says the network claims internet access, which is
        // why the HTTP probe still follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val actNw = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
            return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            // Older releases accept any connected network, not just the active one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val networks = cm.allNetworks
                for (network in networks) {
                    val info = cm.getNetworkInfo(network)
                    if (info != null && info.isConnected) {
                        return true
                    }
                }
            } else {
                val netInfos = cm.allNetworkInfo
                for (info in netInfos) {
                    if (info != null && info.isConnected) {
                        return true
                    }
                }
            }
            return false
        }
    }

    /**
     * Route the result to the main thread.
     * @param callback The callback interface to receive the result.
     */
    private fun dispatchResult(callback: ConnectivityCallback, isConnected: Boolean) {
        executors.mainThread().execute { callback.onResult(isConnected) }
    }
}
