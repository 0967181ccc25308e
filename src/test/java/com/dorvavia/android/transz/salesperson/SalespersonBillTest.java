package com.dorvavia.android.transz.salesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvavia.android.transz.Launcher;
import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.EncryptedPreferencesKt;

import com.dorvavia.android.transz.R;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

import backend.Backend;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.skydoves.powerspinner.PowerSpinnerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The salesperson's billing jobs, signed in as a salesperson (USER_TYPE and the stored account as
 * the sign-in leaves them), each screen opened with the extras its opener passes.
 */
@RunWith(RobolectricTestRunner.class)
public class SalespersonBillTest {
    private DatabaseManager dm;
    private int ordersBefore = -1;

    private SalespersonHome home;
    private Object riceServerId;

    @Before
    public void setUp() throws Exception {
        // The salesperson signs in and lands on the home screen; the company issues them the
        // masters, the stock and its bank on its server, and the home's sync now brings them down.
        home = SalespersonHome.signIn();
        home.issue("banks", "name", "city bank", "is_default", 1L);
        Object tax = home.issue("taxes", "tax", 5L).get("id");
        Object unit = home.issue("units", "name", "pcs", "quantity", 1L, "is_package", 0L).get("id");
        home.issue("units", "name", "pc", "quantity", 1L, "is_package", 0L);
        riceServerId = home.issue("items", "name", "Rice", "stock", 20L, "buying_price", 40.0, "selling_price", 50.0,
                "tax_id", tax, "mu_id", unit, "total_stock", 20L, "opening_stock", 20L).get("id");
        home.issue("barcodestocks", "item_id", riceServerId, "mu_id", unit, "tax_id", tax, "barcode", "8901",
                "buying_price", 40.0, "selling_price", 50.0, "p_qty", 20L, "pr_qty", 0L, "s_qty", 0L, "sr_qty", 0L,
                "issue_qty", 0L, "opening_stock", 20L, "remaining_stock", 20L, "is_barcode", 1L);
        Object sugar = home.issue("items", "name", "Sugar", "stock", 10L, "buying_price", 30.0, "selling_price", 40.0,
                "tax_id", tax, "mu_id", unit, "total_stock", 10L, "opening_stock", 10L).get("id");
        home.issue("barcodestocks", "item_id", sugar, "mu_id", unit, "tax_id", tax, "barcode", "8902",
                "buying_price", 30.0, "selling_price", 40.0, "p_qty", 10L, "pr_qty", 0L, "s_qty", 0L, "sr_qty", 0L,
                "issue_qty", 0L, "opening_stock", 10L, "remaining_stock", 10L, "is_barcode", 1L);
        home.syncIssued();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_BARCODE_SYSTEM", true)
                .putBoolean("ENABLE_EDIT_RATE", true)
                .commit();
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        ordersBefore = Backend.shared().records("salesorders").size();
    }

    @After
    public void tearDown() throws Exception {
        // A salesperson is online: a saved bill's upload finishes on OkHttp's threads before the
        // database is closed.
        Backend backend = Backend.shared();
        Cursor saved = dm.db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE STATUS=?", new String[]{"Finished"});
        boolean finished = saved.getCount() > 0;
        saved.close();
        if (ordersBefore >= 0 && finished) {
            for (int i = 0; i < 300 && backend.records("salesorders").size() <= ordersBefore; i++) {
                Thread.sleep(20);
            }
            // The lines and the stock follow the bill in the same callback.
            Thread.sleep(500);
        }
        BluetoothPrinterApp.releasePrinter(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        ShadowPausedAsyncTask.reset();
        Launcher.endProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int lines(String billNo) {
        Cursor cursor = dm.getBillItems(billNo);
        return cursor == null ? 0 : cursor.getCount();
    }

    /** A new walk-in bill, from the home screen's new-bill dialog (or its POS button). */
    private AddBarcodeItemsToBill openBarcodeBill(String billType) {
        Intent intent = billType.equals("pos") ? home.tap(R.id.buttonPos) : home.newWalkInBill();
        assertEquals(AddBarcodeItemsToBill.class.getName(), intent.getComponent().getClassName());
        return (AddBarcodeItemsToBill) Launcher.start(intent);
    }

    private static void typeBarcode(AddBarcodeItemsToBill activity, String barcode) {
        AutoCompleteTextView input = activity.findViewById(R.id.item_barcodes);
        input.setText(barcode);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.item, Collections.singletonList(barcode)));
        input.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
    }

    @Test
    public void barcodeBillAddsItemsAndSpotItemsAndCancelDeletesIt() {
        AddBarcodeItemsToBill activity = openBarcodeBill("bill");
        String billNo = AppConstants.currentBillNo;
        typeBarcode(activity, "8901");
        EditText rate = activity.findViewById(R.id.rate);
        assertEquals("50", rate.getText().toString());
        assertEquals("20", ((android.widget.TextView) activity.findViewById(R.id.tvStockQty)).getText().toString());
        // The rate may be edited (ENABLE_EDIT_RATE); the line keeps its unit and the typed rate.
        rate.setText("45");
        ((EditText) activity.findViewById(R.id.qty)).setText("2");
        activity.findViewById(R.id.submit).performClick();
        idle();
        Cursor line = dm.getBillItems(billNo);
        assertTrue(line.moveToFirst());
        assertEquals("8901", line.getString(line.getColumnIndex("BARCODE")));
        assertEquals(2, line.getInt(line.getColumnIndex("QUANTITY")));
        assertEquals(45.0, line.getDouble(line.getColumnIndex("RATE")), 0.001);
        assertEquals("UNIT", line.getString(line.getColumnIndex("QTY_TYPE")));
        assertEquals("1", line.getString(line.getColumnIndex("BILL_UNIT_ID")));

        // A spot item: a typed name and rate, no barcode.
        ((CheckBox) activity.findViewById(R.id.checkbox_bill)).performClick();
        ((EditText) activity.findViewById(R.id.other_name)).setText("BAG");
        ((EditText) activity.findViewById(R.id.other_rate)).setText("10");
        ((EditText) activity.findViewById(R.id.qty)).setText("3");
        // The quantity typed after the spot rate leaves submit enabled (the barcode field is hidden).
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(2, lines(billNo));
        ListView lines = activity.findViewById(R.id.list_e);
        assertEquals(2, lines.getAdapter().getCount());

        // Rice's line opened, Edit, then Add with nothing changed: the line keeps its own tax (two
        // at 45, 5% included).
        assertEquals(4.29, firstLineTaxAfterEditAndAdd(lines, billNo), 0.001);

        // Cancel asks first, then deletes the bill and its lines.
        activity.onBackPressed();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.BtYes).performClick();
        idle();
        assertEquals(0, lines(billNo));
        assertEquals(null, dm.getBillDetails(billNo));
    }

    /** Keeps what the app writes to the printer's socket (Robolectric's Bluetooth socket shadow). */
    static class Recorder extends PipedOutputStream {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }
    }

    private static Recorder connectPrinter() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        Recorder socket = new Recorder();
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(socket);
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BluetoothPrinterApp.pairPrinter(app, screen, device.getAddress());
        for (int i = 0; i < 200 && !BluetoothPrinterApp.checkPrinterConnected(app, screen); i++) Thread.sleep(10);
        return socket;
    }

    /** Two Rice by barcode on a new bill, finished: the bill view the barcode screen opens. */
    private PrintBarcodeBillActivity billViewOfTwoRice(String billType) {
        AddBarcodeItemsToBill entry = openBarcodeBill(billType);
        typeBarcode(entry, "8901");
        ((EditText) entry.findViewById(R.id.qty)).setText("2");
        entry.findViewById(R.id.submit).performClick();
        idle();
        entry.findViewById(R.id.finish).performClick();
        idle();
        Intent next = Launcher.nextIntent(entry);
        assertEquals(PrintBarcodeBillActivity.class.getName(), next.getComponent().getClassName());
        return (PrintBarcodeBillActivity) Launcher.start(next);
    }

    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void paidInCashPrintedOnFourInchAndSyncedOnline() throws Exception {
        Backend backend = Backend.shared();
        // The four-inch printer chosen in Settings (home's Masters tile, then its Settings tile).
        android.app.Activity masters = Launcher.start(home.tap(R.id.ll_master));
        masters.findViewById(R.id.setting_layout).performClick();
        ((android.widget.RadioButton) Launcher.follow(masters).findViewById(R.id.four_inch_rd_btn)).setChecked(true);
        Recorder printer = connectPrinter();
        String itemId = dm.getItemStockIds("Rice")[0];
        // The day's stock row the stock post reads is set here: no way a salesperson has writes
        // the first one. The sync's issued-stock download (DatabaseManager.importIssuedDetail)
        // stores items and stock rows only; the older download tile that writes these
        // (DataFromWebserActivity, saveItemWithStock) is hidden (GONE) on the English home;
        // saveOpeningClosing and updateOpeningClosing only add to an item's existing row.
        android.content.ContentValues issued = new android.content.ContentValues();
        issued.put("CO_ITEM_ID", itemId);
        issued.put("SERVER_OPENING_CLOSING_ID", String.valueOf(riceServerId));
        issued.put("CO_DATE", java.time.LocalDate.now().toString());
        issued.put("CO_OP_QTY", "20");
        issued.put("OPENING", "0");
        issued.put("CLOSING", "20");
        dm.db.insert("OPENING_CLOSING_TABLE", null, issued);
        PrintBarcodeBillActivity view = billViewOfTwoRice("bill");
        String billNo = AppConstants.currentBillNo;

        view.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        ((PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        android.app.Dialog saveDialog = ShadowDialog.getLatestDialog();
        // The first press with the printer connected settles and prints; the second finishes.
        saveDialog.findViewById(R.id.btSaveAndPrint).performClick();
        idle();
        saveDialog.findViewById(R.id.btSaveAndPrint).performClick();
        runUntil(() -> backend.records("salesorders").stream().anyMatch(r -> String.valueOf(r.get("bill_no")).equals(billNo))
                && !backend.records("Andgeneric/Stock").isEmpty());

        Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        assertEquals(100.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
        assertEquals(18, dm.reportStore.getRemainingStock(itemId, "8901"));
        String printed = printer.bytes.toString("ISO-8859-1");
        assertTrue(printed, printed.contains("Rice"));
        assertTrue(printed, printed.contains("Billed By: sam"));
        // The online account's bill reached the stand-in backend, with the customer.
        java.util.List<java.util.Map<String, Object>> orders = backend.records("salesorders");
        assertTrue(orders.subList(ordersBefore, orders.size()).stream().anyMatch(r -> "WALK_IN".equals(r.get("customer_name"))
                && String.valueOf(r.get("bill_no")).equals(billNo) && String.valueOf(r.get("paid_amount")).equals("100")));
        // And the day's stock, by the form post (Volley's request queue) to the registered server.
        assertTrue(backend.records("Andgeneric/Stock").stream().anyMatch(r -> String.valueOf(home.serverUserId).equals(String.valueOf(r.get("reg_id")))
                && String.valueOf(riceServerId).equals(String.valueOf(r.get("item_id"))) && "20".equals(String.valueOf(r.get("closing_stock")))));
    }

    @Test
    public void editedBillIsPaidAgain() throws Exception {
        // A paid bill of two Rice, opened for editing with the extras the sales report passes.
        PrintBarcodeBillActivity view = billViewOfTwoRice("bill");
        String billNo = AppConstants.currentBillNo;
        view.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        ((PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();
        String itemId = dm.getItemStockIds("Rice")[0];
        assertEquals(18, dm.reportStore.getRemainingStock(itemId, "8901"));

        // Reports, sales search, the bill: the bill details screen it opens reads blanked column
        // names (README, known limits), so its Edit is taken with the extras it passes.
        android.app.Activity reports = Launcher.start(home.tap(R.id.ll_allreports));
        reports.findViewById(R.id.ll_salesearch).performClick();
        android.app.Activity search = Launcher.follow(reports);
        ListView bills = search.findViewById(R.id.list_E);
        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        assertEquals(com.dorvavia.android.transz.reports.SalesReportDetails.class.getName(),
                Launcher.nextIntent(search).getComponent().getClassName());
        assertEquals(billNo, AppConstants.selectedBillNo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSalesOrderActivity.class);
        intent.putExtra("bill_num", billNo);
        intent.putExtra("shop_name", "WALK_IN");
        intent.putExtra("SHOP_NAME", "WALK_IN");
        intent.putExtra("pos", "");
        intent.putExtra("bill_type", "bill");
        EditSalesOrderActivity edit = (EditSalesOrderActivity) Launcher.start(intent);
        ListView lines = edit.findViewById(R.id.list_e);
        assertEquals(1, lines.getAdapter().getCount());

        // Rice's line opened, Edit, then Add with nothing changed: the line keeps its tax amount
        // (two at 50, 5% included), not its slab.
        assertEquals(4.77, firstLineTaxAfterEditAndAdd(lines, billNo), 0.001);

        // A Sugar line by its barcode is added (the bill already holds Rice's barcode); Finish
        // opens the edited bill's view.
        AutoCompleteTextView barcode = edit.findViewById(R.id.item_barcodes);
        barcode.setText("8902");
        ListView list = new ListView(edit);
        list.setAdapter(new ArrayAdapter<>(edit, R.layout.item, Collections.singletonList("8902")));
        barcode.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
        ((EditText) edit.findViewById(R.id.qty)).setText("1");
        edit.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(2, lines(billNo));
        edit.findViewById(R.id.finish).performClick();
        idle();
        com.dorvavia.android.transz.sales.PrintEditBarcodeSaleslActivity again =
                (com.dorvavia.android.transz.sales.PrintEditBarcodeSaleslActivity) Launcher.follow(edit);

        // Paid again in full by cash: two Rice at 50 and one Sugar at 40, each with 5% VAT.
        again.findViewById(R.id.pay).performClick();
        idle();
        payDialog = ShadowDialog.getLatestDialog();
        ((PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();
        Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        assertEquals(140.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
        // The pay dialog's edit button applies the edit to the stock: Rice kept at two, one
        // Sugar sold; the sold counts follow (Rice still two, Sugar one).
        ShadowDialog.getShownDialogs().stream().<android.view.View>map(d -> d.findViewById(R.id.edit_btn))
                .filter(java.util.Objects::nonNull).reduce((first, last) -> last).get().performClick();
        idle();
        assertEquals(18, dm.reportStore.getRemainingStock(itemId, "8901"));
        assertEquals(9, dm.reportStore.getRemainingStock(dm.getItemStockIds("Sugar")[0], "8902"));
        assertEquals(2, soldCount("Rice"));
        assertEquals(1, soldCount("Sugar"));
    }

    private int soldCount(String item) {
        Cursor sold = dm.getItemSoldQty(dm.getItemStockIds(item)[0]);
        assertTrue(sold.moveToFirst());
        return sold.getInt(0);
    }

    /** Opens the bill view's pay dialog. */
    private static android.app.Dialog payDialog(PrintBarcodeBillActivity view) {
        view.findViewById(R.id.pay).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void partPaidByBankTransferLeavesTheRestOnCredit() throws Exception {
        // The company's bank comes down with the home's sync (setUp), before the issued stock.
        runUntil(() -> !dm.helper.getBankIdByName("city bank").isEmpty());
        PrintBarcodeBillActivity view = billViewOfTwoRice("bill");
        String billNo = AppConstants.currentBillNo;
        android.app.Dialog pay = payDialog(view);
        // Partial payment (credit), by bank transfer, from the bank picked in the list.
        ((android.widget.RadioButton) pay.findViewById(R.id.rbPartial)).performClick();
        idle();
        ((PowerSpinnerView) pay.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(1);
        idle();
        ((PowerSpinnerView) pay.findViewById(R.id.bank_spinner)).selectItemByIndex(0);
        idle();
        ((EditText) pay.findViewById(R.id.bank_amount_input_field)).setText("60");
        idle();
        pay.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();

        Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        assertEquals("credit", bill.getString(bill.getColumnIndex("PAYMENT_TYPE")));
        assertEquals(60.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals(40.0, bill.getDouble(bill.getColumnIndex("BALANCE_AMOUNT")), 0.001);
        assertEquals(100.0, bill.getDouble(bill.getColumnIndex("NET_TOTAL")), 0.001);
        assertEquals(60.0, bill.getDouble(bill.getColumnIndex("BANK_AMOUNT")), 0.001);
        assertEquals("B", bill.getString(bill.getColumnIndex("PAY_MODE")));
        assertEquals(dm.helper.getBankIdByName("city bank"), bill.getString(bill.getColumnIndex("BANK_ID")));
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
    }

    @Test
    public void posBillIsSavedFromThePayDialogsPosSave() {
        PrintBarcodeBillActivity view = billViewOfTwoRice("pos");
        String billNo = AppConstants.currentBillNo;
        android.app.Dialog pay = payDialog(view);
        ((PowerSpinnerView) pay.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        android.view.View posSave = pay.findViewById(R.id.btn_save);
        assertEquals(android.view.View.VISIBLE, posSave.getVisibility());
        posSave.performClick();
        idle();

        Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        assertEquals(100.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
    }

    @Test
    public void discountByAmountLowersWhatIsPaidAndTheVat() {
        android.app.Dialog pay = payDialog(billViewOfTwoRice("bill"));
        String billNo = AppConstants.currentBillNo;
        ((android.widget.RadioButton) pay.findViewById(R.id.radioAmount)).performClick();
        idle();
        ((EditText) pay.findViewById(R.id.etDiscountValue)).setText("20");
        idle();
        pay.findViewById(R.id.byPay).performClick(); // Apply
        idle();
        ((PowerSpinnerView) pay.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        pay.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();

        Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        assertEquals(20.0, bill.getDouble(bill.getColumnIndex("DISCOUNT")), 0.001);
        assertEquals(80.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals(100.0, bill.getDouble(bill.getColumnIndex("NET_TOTAL")), 0.001);
        // 20 off the 100 (VAT included) is a fifth: the VAT of 4.77 loses a fifth of it, rounded to
        // a whole unit as the payment rounds it.
        assertEquals(3.77, bill.getDouble(bill.getColumnIndex("VAT")), 0.001);
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
    }

    /** The bill's first line opened, Edit, then Add with nothing changed: the tax amount it then holds. */
    private double firstLineTaxAfterEditAndAdd(ListView lines, String billNo) {
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        idle();
        android.app.Dialog line = ShadowDialog.getLatestDialog();
        line.findViewById(R.id.btEdit).performClick();
        line.findViewById(R.id.btAdd).performClick();
        idle();
        Cursor rice = dm.getBillItems(billNo);
        assertTrue(rice.moveToFirst());
        return rice.getDouble(rice.getColumnIndex("TAX_AMOUNT"));
    }
}
