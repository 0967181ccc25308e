/*
 * Starts an embedded Apache FtpServer on a free loopback port with one writable user, and fills
 * the home screen's FTP dialog to point at it. It then starts ftp_service with the intent the app
 * requested and advances the looper until a TransZ file the size of the database appears in that
 * user's folder. The port is published in the transz.ftp.port system property, which tearDown
 * clears after stopping the server. A later start with a null intent checks that the service
 * returns START_STICKY.
 */
package com.dorvavia.android.transz.service

import android.app.Service
import android.view.View
import app.sync.AppConstants
import com.dorvavia.android.transz.HomeScreen
import com.dorvavia.android.transz.Launcher
import com.dorvavia.android.transz.R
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
import java.io.File
import java.net.ServerSocket

/**
 * The database backup ftp_service uploads on its timer, to a real FTP server on loopback, as the
 * home screen's FTP/API dialog (tile ll_Ftp) sets it.
 */
@RunWith(RobolectricTestRunner::class)
class FtpServiceTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Nullable so tearDown can stop it only when the test got far enough to start it.
     */
    private var server: FtpServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty("transz.ftp.port")
        Launcher.endProcess()
    }

    @Test
    fun ftpSetOnTheHomeDialogUploadsTheDatabaseFileOnItsTimer() {
        val homeScreen = HomeScreen.signUp()
        val home = folder.newFolder("ftp-home")
        // Binding port 0 makes the OS pick a free port. The socket is closed at once so the FTP
        // listener can bind that port.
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
            // WritePermission lets the user store files; without it the upload would be refused.
            authorities = listOf(WritePermission())
        })
        server = factory.createServer().also { it.start() }
        System.setProperty("transz.ftp.port", port.toString())

        // The FTP/API dialog: FTP ticked, the server, user, password, folder and minutes typed, OK.
        homeScreen.tap(R.id.ll_Ftp)
        val dialog = HomeScreen.dialog()
        dialog.findViewById<View>(R.id.rbFTP).performClick()
        HomeScreen.type(dialog, R.id.etFtpAddress, "127.0.0.1")
        HomeScreen.type(dialog, R.id.etFtpUserName, "backup")
        HomeScreen.type(dialog, R.id.etFtpPss, "secret")
        HomeScreen.type(dialog, R.id.etRoot, "/")
        HomeScreen.type(dialog, R.id.etTimeInterval, "5")
        dialog.findViewById<View>(R.id.btOkServer).performClick()
        // Services.started drains the app's service starts and keeps the last one for ftp_service,
        // so the service runs with the intent the dialog's settings produced.
        val controller = Robolectric.buildService(ftp_service::class.java, Services.started(ftp_service::class.java))
            .create().startCommand(0, 1)

        Services.runUntil(30) {
            // Matching the database's size waits for the upload to complete, not just begin.
            // runUntil gives up after 30 seconds without failing, leaving the asserts below to
            // report it.
            home.listFiles()!!.any { it.name.startsWith("TransZ") && it.length() == File(AppConstants.databasePath).length() }
        }
        controller.destroy()

        val uploaded = home.listFiles()!!.filter { it.name.startsWith("TransZ") }
        // Exactly one file is expected, and it must equal the database byte for byte.
        assertEquals(1, uploaded.size)
        assertArrayEquals(File(AppConstants.databasePath).readBytes(), uploaded[0].readBytes())

        // The system restarts the sticky service with no intent: it keeps running, without settings.
        val restarted = Robolectric.buildService(ftp_service::class.java).create()
        // Calls onStartCommand directly with a null intent, as the system does when it restarts a
        // sticky service.
        assertEquals(Service.START_STICKY, restarted.get().onStartCommand(null, 0, 1))
        restarted.destroy()
    }
}
