/*
 * Picks the first screen of the navigation graph from the stored user and the login flag, and
 * passes printer-selection results on to BluetoothPrinterApp. onCreate opens the database, loads
 * the first session user and then chooses a start destination. A user whose subscription has
 * lapsed goes to the demo or subscription screen; otherwise the saved isLoggedIn flag picks home
 * or login. The start destination is put on the graph before the graph is handed to the
 * controller.
 */
package com.dorvavia.android.transz

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.dorvavia.android.transz.userauth.User
import app.databinding.ActivityMainBinding
import app.db.DatabaseManager
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import timber.log.Timber
import app.util.EncryptedPreferencesKt.createEncryptedPreferences

@SuppressLint("Range")
class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var dbManager: DatabaseManager
    private var user: User? = null

    /**
     * Counts whole days from today, taken in the Asia/Kolkata zone, to the user's toDate, with
     * both dates in yyyy-MM-dd form. Only a positive count is active: a toDate of today gives 0
     * and counts as lapsed, while tomorrow gives 1 and is active.
     */
    private fun isSubscriptionActive(): Boolean {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // LocalDate.toString yields ISO yyyy-MM-dd, so this round trip through the formatter
        // parses back to the same date.
        val currentDate = LocalDate.parse(
            LocalDate.now(ZoneId.of("Asia/Kolkata")).toString(),
            formatter
        )
        val toDate = LocalDate.parse(user?.toDate, formatter)
        return ChronoUnit.DAYS.between(currentDate, toDate) > 0
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("onActivityResult: result : $resultCode")

        when {
            // Only RESULT_OK results for request codes 4 and 6 are handled; any other code or
            // result drops through the when and does nothing.
            requestCode == 4 && resultCode == RESULT_OK -> {
                BluetoothPrinterApp.openDeviceList(applicationContext,this)
            }

            // Request 6 returns the address of the device picked in DeviceListActivity.
            requestCode == 6 && resultCode == RESULT_OK -> {
                val deviceAddress = data?.extras
                    ?.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS).toString()
                BluetoothPrinterApp.pairPrinter(applicationContext,this,deviceAddress)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The database is opened before the session query below reads the user from it.
        dbManager = DatabaseManager(this)
        dbManager.open()

        sharedPreferences = createEncryptedPreferences(this)

        user = dbManager.session.getFirstUser()

        val navController = (supportFragmentManager.findFragmentById(binding.homeContainer.id) as NavHostFragment).navController
        val navGraph = navController.navInflater.inflate(R.navigation.nav_graph)

        // With no stored user the subscription check is skipped and only the login flag decides. A
        // lapsed user with isDemo 1 goes to the demo screen, and any other lapsed user goes to the
        // subscription screen.
        val startDestination = if (user != null && !isSubscriptionActive()) {
            if (user?.isDemo == 1) R.id.demoFragment else R.id.subscriptionFragment
        } else {
            if (sharedPreferences.getBoolean("isLoggedIn", false)) R.id.homeFragment else R.id.loginFragment
        }

        // The start destination is placed on the graph before setGraph, which navigates to it.
        navGraph.setStartDestination(startDestination)
        navController.setGraph(navGraph)
    }

    companion object {
    }
}
