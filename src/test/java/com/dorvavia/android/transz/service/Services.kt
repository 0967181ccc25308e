package com.dorvavia.android.transz.service

import android.content.Intent
import android.os.Looper
import android.view.View
import backend.Backend
import com.dorvavia.android.transz.HomeScreen
import com.dorvavia.android.transz.R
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

    /**
     * What the server's admin side does for a signed-up account that is to sync: marks it online
     * (no longer a demo) on its company server, here the stand-in. Sign-up leaves it offline.
     */
    @JvmStatic
    fun enableCloudSync(backend: Backend) {
        val user = backend.records("users").last()
        user["is_online"] = 1
        user["is_demo"] = 0
        user["url"] = backend.url()
    }

    /**
     * A signed-up account that syncs: turned online on the server, then the home's "sync now"
     * (which fetches the user, finds it online and runs the full sync) until the sync time is stored.
     */
    @JvmStatic
    fun onlineHome(backend: Backend): HomeScreen {
        val home = HomeScreen.signUp()
        HomeScreen.internet()
        enableCloudSync(backend)
        home.view().findViewById<View>(R.id.ll_sync_data).performClick()
        awaitFirstSync()
        return home
    }

    /** Waits for the full sync the home screen runs to finish (it stores the sync time). */
    @JvmStatic
    fun awaitFirstSync() {
        val prefs = EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication())
        runUntil { prefs.getString("SYNC_DATE_TIME", "").orEmpty().isNotEmpty() }
        assertNotNull(prefs.getString("SYNC_DATE_TIME", null))
    }
}
