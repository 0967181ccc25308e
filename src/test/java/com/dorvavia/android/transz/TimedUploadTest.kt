package com.dorvavia.android.transz

import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import app.db.DatabaseManager
import app.util.EncryptedPreferencesKt
import backend.Backend
import com.dorvavia.android.transz.service.Services
import com.dorvavia.android.transz.service.background_service
import com.dorvavia.android.transz.userlogin.UserServerLoginActivity
import com.skydoves.powerspinner.PowerSpinnerView
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask

/**
 * The older form-POST upload to the registered user's server (the stand-in): on a timer by
 * background_service, set from Upload_data_based_timeActivity, and by hand from
 * SyncSqlliteDbToApiActivity, each opened from its home tile. The masters go in through the
 * home's dialogs (a unit and a tax added there have no server id).
 */
@RunWith(RobolectricTestRunner::class)
class TimedUploadTest {
    private lateinit var backend: Backend
    private lateinit var home: HomeScreen
    private var regId = 0L

    @Before
    fun setUp() {
        backend = Backend.shared()
        home = HomeScreen.signUp()
        // The company-server login registers the user the uploads go to.
        val username = "shop" + System.nanoTime()
        regId = backend.addServerUser(username, "pw", "AS")
        val login = Launcher.start(Intent(RuntimeEnvironment.getApplication(), UserServerLoginActivity::class.java))
        HomeScreen.type(login.window.decorView, R.id.url_input_field, backend.url().substring("http://".length))
        HomeScreen.type(login.window.decorView, R.id.username_input_field, username)
        HomeScreen.type(login.window.decorView, R.id.password_input_field, "pw")
        login.findViewById<View>(R.id.login_btn).performClick()
        Launcher.await(login::isFinishing)

        add(R.id.rrUnit, R.id.unit_name_input_field to "KG", save = R.id.btUnitOk)
        add(R.id.rrTax, R.id.tax_input_field to "5", save = R.id.btTaxOk)
        add(R.id.rrSupplier, R.id.supplier_name to "Wholesale", save = R.id.btn_save)
        home.tap(R.id.rrItem)
        HomeScreen.type(HomeScreen.dialog(), R.id.name, "rice")
        HomeScreen.type(HomeScreen.dialog(), R.id.rate, "50")
        HomeScreen.type(HomeScreen.dialog(), R.id.qty, "10")
        select(R.id.spUnit, "KG")
        select(R.id.spTax, "5")
        HomeScreen.dialog().findViewById<View>(R.id.btOk).performClick()
        Launcher.idle()
    }

    /**
     * A customer added on home, then the home's new bill for it (picked from the suggestions):
     * two RICE, Finish, paid in cash.
     */
    private fun paidBillOfTwoRice() {
        add(R.id.rrCustomer, R.id.customer_name_input_field to "Corner Cafe", save = R.id.save_btn)
        // The bill screens' lookups run in place, as the sales tests have them.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        home.tap(R.id.button2)
        pick(HomeScreen.dialog().findViewById(R.id.shop_name), "Corner Cafe")
        HomeScreen.dialog().findViewById<View>(R.id.btOk).performClick()
        Launcher.idle()
        val entry = Launcher.start(Launcher.nextIntent(home.main.activity))
        pick(entry.findViewById(R.id.item_names), "RICE")
        entry.findViewById<EditText>(R.id.qty).setText("2")
        entry.findViewById<View>(R.id.submit).performClick()
        entry.findViewById<View>(R.id.finish).performClick()
        Launcher.idle()
        val bill = Launcher.follow(entry)
        bill.findViewById<View>(R.id.pay).performClick()
        Launcher.idle()
        ShadowDialog.getLatestDialog().findViewById<PowerSpinnerView>(R.id.payment_mode_spinner).selectItemByIndex(0)
        Launcher.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btSave).performClick()
        Launcher.idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_Save).performClick()
        Launcher.idle()
        resetSchedulers()
    }

    private fun resetSchedulers() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
        ShadowPausedAsyncTask.reset()
    }

    /** Types the text and taps its suggestion in the field's drop-down. */
    private fun pick(field: AutoCompleteTextView, text: String) {
        field.setText(text)
        Launcher.idle()
        val position = (0 until field.adapter.count).first { field.adapter.getItem(it).toString() == text }
        field.onItemClickListener.onItemClick(ListView(field.context).apply { adapter = field.adapter }, field, position, 0)
        Launcher.idle()
    }

    @After
    fun tearDown() {
        resetSchedulers()
        Launcher.endProcess()
    }

    private fun add(tile: Int, field: Pair<Int, String>, save: Int) {
        home.tap(tile)
        HomeScreen.type(HomeScreen.dialog(), field.first, field.second)
        HomeScreen.dialog().findViewById<View>(save).performClick()
        Launcher.idle()
    }

    private fun select(id: Int, value: String) {
        val spinner = HomeScreen.dialog().findViewById<Spinner>(id)
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it).toString() == value })
        Launcher.idle()
    }

    /** The values of one field in what this user's uploads posted to a form endpoint. */
    private fun posted(endpoint: String, field: String) =
        backend.records("Andgeneric/$endpoint").filter { it["reg_id"] == regId.toString() }.map { it[field] }

    private fun runUntil(done: () -> Boolean) = Services.runUntil(30, done)

    /** The posted units and taxes are marked synced (their answers have come back). */
    private fun unitsAndTaxesSynced() = DatabaseManager(RuntimeEnvironment.getApplication()).open().db.rawQuery(
        "SELECT UNIT_ID FROM UNIT_TABLE WHERE UNIT_SYNC_STATUS=? UNION SELECT TAX_ID FROM TAX_TABLE WHERE TAX_SYNC_STATUS=?",
        arrayOf("0", "0")).use { it.count == 0 }

    private fun assertMastersArrived() {
        assertTrue(posted("Tax", "tax").toString(), posted("Tax", "tax").contains("5"))
        assertTrue(posted("MeasuringUnit", "name").toString(), posted("MeasuringUnit", "name").contains("KG"))
        assertEquals(listOf("Wholesale"), posted("Supplier", "name"))
        assertEquals(listOf("RICE"), posted("Item", "name"))
    }

    @Test
    fun timerSetOnTheUploadScreenPostsTheMastersAddedOnHome() {
        val service = Robolectric.buildService(background_service::class.java, setTimer()).create().startCommand(0, 1)
        // Items go up on a run after units and taxes are marked synced: the timer set again runs at once.
        runUntil { unitsAndTaxesSynced() }
        service.get().onStartCommand(setTimer(), 0, 2)
        runUntil { posted("Item", "name").isNotEmpty() }
        service.destroy()

        assertMastersArrived()
        assertEquals("5mins", EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication())
            .getString("TIME_UPLOAD", ""))
    }

    /** The upload screen's timer: enabled, every 5 minutes, OK; gives the start of the service. */
    private fun setTimer(): Intent {
        val screen = home.open(R.id.ll_upload_service)
        screen.findViewById<CheckBox>(R.id.checkBoxEnable_new).isChecked = true
        screen.findViewById<EditText>(R.id.etTimeInterval).setText("5")
        screen.findViewById<Button>(R.id.btOkServer).performClick()
        val started = Services.started(background_service::class.java)
        assertEquals("5", started.getStringExtra("TIME_INTERVAL"))
        return started
    }

    @Test
    fun syncButtonPostsTheMastersAndTheBillMadeOnHome() {
        paidBillOfTwoRice()
        val screen = home.open(R.id.ll_SyncData) as SyncSqlliteDbToApiActivity
        screen.findViewById<Button>(R.id.btnSynData).performClick()
        runUntil { unitsAndTaxesSynced() }
        // Items go up once units and taxes are marked synced: the next press sends them.
        screen.findViewById<Button>(R.id.btnSynData).performClick()
        runUntil { posted("Item", "name").isNotEmpty() }
        screen.requestQueue.cancelAll { true } // no answer reaches the next test

        assertMastersArrived()
        // The bill's line names the item by the id the item went up with (either press may post it).
        assertEquals(posted("Item", "id").toSet(), posted("SalesOrderItem", "item_id").toSet())
        assertEquals(setOf("2"), posted("SalesOrderItem", "inp_qty").toSet())
        assertEquals(setOf("105"), posted("SalesOrder", "paid_amount").toSet())
    }
}
