package com.dorvavia.android.transz.service

import android.content.Intent
import android.os.Looper
import app.util.EncryptedPreferencesKt
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test helpers for the sync jobs started from the home screen. */
object Services {
    /** The latest start of the given service the app asked for (the home starts others beside it). */
    @JvmStatic
    fun started(type: Class<*>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        while (true) {
            val next = app.nextStartedService ?: break
            if (next.component?.className == type.name) {
                found = next
            }
        }
        assertNotNull("${type.simpleName} was not started", found)
        return found!!
    }

    /** Runs the main looper (and its clock) until done() holds or the time is up. */
    @JvmStatic
    fun runUntil(seconds: Long = 60, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    /** Waits for the full sync the home screen runs to finish (it stores the sync time). */
    @JvmStatic
    fun awaitFirstSync() {
        val prefs = EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication())
        runUntil { prefs.getString("SYNC_DATE_TIME", "").orEmpty().isNotEmpty() }
        assertNotNull(prefs.getString("SYNC_DATE_TIME", null))
    }

    /** A server on loopback that takes each connection and closes it at once, counting them. */
    @JvmStatic
    fun droppingServer(connections: java.util.concurrent.atomic.AtomicInteger): java.net.ServerSocket {
        val server = java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())
        Thread {
            while (!server.isClosed) {
                try {
                    server.accept().close()
                    connections.incrementAndGet()
                } catch (e: java.io.IOException) {
                    // closed at the end of the test
                }
            }
        }.apply { isDaemon = true }.start()
        return server
    }
}
