package com.dorvavia.android.transz.service

import android.app.Application
import android.content.Intent
import android.os.Looper
import app.db.DatabaseManager
import app.sync.AppConstants
import app.util.AndroidKeyStoreStandIn
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.ServerSocket
import java.time.Duration

/** The database backup ftp_service uploads on its timer, to a real FTP server on loopback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FtpServiceTest {
    @get:Rule
    val folder = TemporaryFolder()
    private var server: FtpServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty("transz.ftp.port")
    }

    @Test
    fun timerUploadsTheDatabaseFileToTheFtpServer() {
        AndroidKeyStoreStandIn.install()
        // The app has its database open (and its path noted) before the backup timer runs.
        DatabaseManager(RuntimeEnvironment.getApplication()).open()
        val home = folder.newFolder("ftp-home")
        val port = ServerSocket(0).use { it.localPort }
        val factory = FtpServerFactory()
        factory.addListener("default", ListenerFactory().apply {
            setServerAddress("127.0.0.1")
            setPort(port)
        }.createListener())
        factory.userManager.save(BaseUser().apply {
            name = "backup"
            password = "secret"
            homeDirectory = home.absolutePath
            authorities = listOf(WritePermission())
        })
        server = factory.createServer().also { it.start() }
        System.setProperty("transz.ftp.port", port.toString())

        // As HomeFragment starts it from the FTP settings.
        val controller = Robolectric.buildService(ftp_service::class.java, Intent()
            .putExtra("HOST", "127.0.0.1").putExtra("U_NAME", "backup").putExtra("PSW", "secret")
            .putExtra("ROOT", "/").putExtra("TIME_INTERVAL", "5")).create().startCommand(0, 1)

        val end = System.currentTimeMillis() + 30_000
        while (home.listFiles()!!.none { it.name.startsWith("TransZ") && it.length() == File(AppConstants.databasePath).length() } &&
            System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        controller.destroy()

        val uploaded = home.listFiles()!!.filter { it.name.startsWith("TransZ") }
        assertEquals(1, uploaded.size)
        assertArrayEquals(File(AppConstants.databasePath).readBytes(), uploaded[0].readBytes())
    }
}
