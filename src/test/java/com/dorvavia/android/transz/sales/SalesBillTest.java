package com.dorvavia.android.transz.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import android.widget.ListView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.AndroidKeyStoreStandIn;
import app.util.EncryptedPreferencesKt;

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Sales billing jobs, each from the screen the home screen opens, with the extras it passes.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesBillTest {
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The language the start screens store; the bill screens label and load by it.
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LANGUAGE", "ENGLISH").commit();
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        // The signed-in account, as the sign-in screens store it.
        dm.db.execSQL("INSERT INTO user_accounts (server_id, company_id, name, email, phone, password, role, bill_prefix, url, is_enabled, is_online, is_demo, access_period, from_date, to_date) "
                + "VALUES (1, 1, 'Owner', 'owner@shop.test', '5550100', 'secret', 'admin', '', '', 1, 0, 0, 365, '2026-01-01', '2027-01-01')");
        dm.insertTax("5", "1");
        dm.insertUnit(new MeasuringUnit(1L, null, null, "pcs", 1, 0));
        dm.saveItemWithStock(new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        ShadowPausedAsyncTask.reset();
        com.dorvavia.android.transz.BluetoothPrinterApp.releasePrinter(null);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /** The bill's stored lines (getBillItems gives null for none). */
    private int lines(String billNo) {
        android.database.Cursor cursor = dm.getBillItems(billNo);
        return cursor == null ? 0 : cursor.getCount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new walk-in bill as the home screen opens it (HomeFragment's walk-in Next). */
    private AddItemsToBill openWalkInBill(String billNo) {
        dm.helper.insertCustomer("Walkin", "IGST", java.util.UUID.randomUUID().toString());
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        AppConstants.currentBillNo = billNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddItemsToBill.class);
        intent.putExtra("SHOP_NAME", "Walkin");
        intent.putExtra("bill_type", "bill");
        intent.putExtra("pos", "no");
        AddItemsToBill activity = Robolectric.buildActivity(AddItemsToBill.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void pickItem(AddItemsToBill activity, String name) {
        AutoCompleteTextView itemName = activity.findViewById(R.id.item_names);
        itemName.setText(name);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.item, Collections.singletonList(name)));
        itemName.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
    }

    @Test
    public void newBillTakesItemLinesAndSpotItemsThenCancels() {
        String billNo = dm.nextBillNo();
        AddItemsToBill activity = openWalkInBill(billNo);
        pickItem(activity, "Rice");
        EditText qty = activity.findViewById(R.id.qty);
        EditText rate = activity.findViewById(R.id.rate);
        assertEquals("50.0", rate.getText().toString());
        qty.setText("3");
        Button submit = activity.findViewById(R.id.submit);
        submit.performClick();
        idle();
        assertEquals(1, lines(billNo));

        // More than the 20 in stock is refused as it is typed: the field is cleared.
        pickItem(activity, "Rice");
        qty.setText("25");
        idle();
        assertEquals("", qty.getText().toString());
        submit.performClick();
        idle();
        assertEquals(1, lines(billNo));

        // A spot item: a typed name with its own rate.
        qty.setText("");
        ((CheckBox) activity.findViewById(R.id.checkbox_bill)).performClick();
        ((EditText) activity.findViewById(R.id.other_name)).setText("BAG");
        ((EditText) activity.findViewById(R.id.other_rate)).setText("10");
        qty.setText("2");
        submit.performClick();
        idle();
        assertEquals(2, lines(billNo));

        // The spot line is deleted from its edit dialog.
        ListView lines = activity.findViewById(R.id.list_e);
        assertEquals(2, lines.getAdapter().getCount());
        lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
        idle();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btDelete)).performClick();
        idle();
        assertEquals(1, lines(billNo));

        // The Rice line is edited from its dialog to four.
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        idle();
        android.app.Dialog editDialog = ShadowDialog.getLatestDialog();
        editDialog.findViewById(R.id.btEdit).performClick();
        ((EditText) editDialog.findViewById(R.id.et_qty)).setText("4");
        editDialog.findViewById(R.id.btAdd).performClick();
        idle();
        android.database.Cursor rice = dm.getBillItems(billNo);
        assertTrue(rice.moveToFirst());
        assertEquals(4, rice.getInt(rice.getColumnIndex("QUANTITY")));

        // Cancel asks first, then removes the bill's lines and closes the screen.
        activity.onBackPressed();
        idle();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.BtYes)).performClick();
        idle();
        assertEquals(0, lines(billNo));
        assertTrue(activity.isFinishing());
    }

    /** A finished walk-in bill with one Rice line, opened on its bill view as AddItemsToBill opens it. */
    private PrintBillActivity openBillView(String billNo, String billType, String pos) {
        String customerUuid = dm.helper.insertCustomer("Walkin", "IGST", java.util.UUID.randomUUID().toString());
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        AppConstants.currentBillNo = billNo;
        String itemId = dm.getItemStockIds("Rice")[0];
        dm.reportStore.insertBillItem(billNo, itemId, "2", "50", "105.00", "5.00", "1", "UNIT", "2", "false", "2.5", "2.5", "5", null, 0, 1);
        dm.finishBill(billNo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintBillActivity.class);
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.BILL_NUM), "add");
        intent.putExtra("pos", pos);
        intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.SPOT_BILL), "no");
        intent.putExtra("customer_type", "old");
        intent.putExtra("mobile_num", (String) null);
        intent.putExtra("customer_uuid", customerUuid);
        intent.putExtra("bill_type", billType);
        intent.putExtra("bill_mode", "add");
        PrintBillActivity activity = Robolectric.buildActivity(PrintBillActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Pay, full payment by Cash, Next, then Save in the save-and-print dialog; returns that dialog. */
    private static android.app.Dialog payInFullByCash(android.app.Activity billView) {
        billView.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        android.app.Dialog saveDialog = ShadowDialog.getLatestDialog();
        saveDialog.findViewById(R.id.bt_Save).performClick();
        idle();
        return saveDialog;
    }

    /** Keeps what the app writes to the printer's socket. */
    static class Recorder extends java.io.PipedOutputStream {
        final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();

        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void paidBillPrintsItsReceiptAndMakesItsA4Pdf() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        dm.helper.saveCompanyDetails(new com.dorvavia.android.transz.model.Company(1L, "Corner Store", null, "1 Main St", null,
                null, null, null, null, null, null, null, null, "5550100", null, null, null, null, null));
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putBoolean("TWO_INCH_FORMAT", true).commit();
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        android.bluetooth.BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        Recorder socket = new Recorder();
        shadowOf(device.createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(socket);
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.dorvavia.android.transz.BluetoothPrinterApp.pairPrinter(app, screen, device.getAddress());
        for (int i = 0; i < 200 && !com.dorvavia.android.transz.BluetoothPrinterApp.checkPrinterConnected(app, screen); i++) {
            Thread.sleep(10);
        }

        String billNo = dm.nextBillNo();
        PrintBillActivity activity = openBillView(billNo, "bill", "no");
        android.app.Dialog saveDialog = payInFullByCash(activity);
        // The A4 PDF is written once the bill is saved, and then print and share are offered.
        assertTrue(new java.io.File(app.getFilesDir(), billNo + ".pdf").exists());
        saveDialog.findViewById(R.id.btn_share).performClick();
        idle();

        String printed = new String(socket.bytes.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        // The two-inch receipt: the shop's heading, then the item table.
        assertTrue(printed.contains("CORNER STORE"));
        assertTrue(printed.contains("Item                             Qty   Rate  Total"));
        assertTrue(printed.contains("Rice                            2     50       105"));

        // The three-inch Arabic format on a new bill. (The three-inch with-tax, without-tax and
        // four-inch printers build their style bytes from arrays the code leaves blank, so they
        // stop at their first style byte.)
        String[][] formats = {{"THREE_INCH_FORMAT", "THREE_INCH_ARABIC_WITH_TAX_FORMAT"}};
        for (String[] format : formats) {
            android.content.SharedPreferences.Editor editor = EncryptedPreferencesKt.createEncryptedPreferences(app).edit().clear()
                    .putString("LANGUAGE", "ENGLISH");
            for (String key : format) {
                editor.putBoolean(key, true);
            }
            editor.commit();
            socket.bytes.reset();
            String next = dm.nextBillNo();
            android.app.Dialog dialog = payInFullByCash(openBillView(next, "bill", "no"));
            dialog.findViewById(R.id.btn_share).performClick();
            idle();
            String receipt = new String(socket.bytes.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
            // Three inches wide; the Arabic rows go out as raster images.
            assertTrue(receipt.contains("CORNER STORE"));
            assertTrue(receipt.contains(new String(new char[74]).replace('\0', '=') + "\n"));
        }
    }

    @Test
    public void payCashPrintsAndSavesTheBill() {
        String billNo = dm.nextBillNo();
        PrintBillActivity activity = openBillView(billNo, "bill", "no");
        String itemId = dm.getItemStockIds("Rice")[0];
        activity.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        // Full payment is the default; Cash is picked from the payment modes.
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        android.app.Dialog saveDialog = ShadowDialog.getLatestDialog();
        saveDialog.findViewById(R.id.bt_Save).performClick();
        idle();

        android.database.Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        assertEquals(105.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals(5.0, bill.getDouble(bill.getColumnIndex("VAT")), 0.001);
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
        assertEquals(18, dm.reportStore.getRemainingStockByItem(itemId));
    }

    @Test
    public void barcodeBillAddsItemsByTypedBarcode() {
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_BARCODE_SYSTEM", true).commit();
        dm.helper.saveBarcodeStock(new com.dorvavia.android.transz.model.BarcodeStock(1L, null, null, 7L, 1L, 1L,
                "8901", 40.0, 50.0, 20, 0, 0, 0, 0, 20, 20, 0, 1, null));
        String billNo = dm.nextBillNo();
        String customerUuid = dm.helper.insertCustomer("Walkin", "IGST", java.util.UUID.randomUUID().toString());
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        AppConstants.currentBillNo = billNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBarcodeItemsToBill.class);
        intent.putExtra("SHOP_NAME", "Walkin");
        intent.putExtra("bill_type", "bill");
        intent.putExtra("pos", "no");
        AddBarcodeItemsToBill activity = Robolectric.buildActivity(AddBarcodeItemsToBill.class, intent).setup().get();
        idle();

        AutoCompleteTextView barcode = activity.findViewById(R.id.item_barcodes);
        barcode.setText("8901");
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.item, Collections.singletonList("8901")));
        barcode.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
        ((EditText) activity.findViewById(R.id.qty)).setText("2");
        activity.findViewById(R.id.submit).performClick();
        idle();
        android.database.Cursor line = dm.getBillItems(billNo);
        assertTrue(line.moveToFirst());
        assertEquals("8901", line.getString(line.getColumnIndex("BARCODE")));
        assertEquals(2, line.getInt(line.getColumnIndex("QUANTITY")));
    }

    @Test
    public void posBillOpensItsBillViewAsAPosBill() {
        // The home screen's POS tile: walk-in customer "old", bill type "pos".
        String billNo = dm.nextBillNo();
        dm.helper.insertCustomer("Walkin", "IGST", java.util.UUID.randomUUID().toString());
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        AppConstants.currentBillNo = billNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddItemsToBill.class);
        intent.putExtra("customer_type", "old");
        intent.putExtra("SHOP_NAME", "Walkin");
        intent.putExtra("pos", "no");
        intent.putExtra("bill_type", "pos");
        AddItemsToBill activity = Robolectric.buildActivity(AddItemsToBill.class, intent).setup().get();
        idle();
        pickItem(activity, "Rice");
        ((EditText) activity.findViewById(R.id.qty)).setText("1");
        activity.findViewById(R.id.submit).performClick();
        idle();
        activity.findViewById(R.id.finish).performClick();
        idle();

        Intent billView = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintBillActivity.class.getName(), billView.getComponent().getClassName());
        assertEquals("pos", billView.getStringExtra("bill_type"));
        PrintBillActivity view = Robolectric.buildActivity(PrintBillActivity.class, billView).setup().get();
        idle();
        // One Rice at 50 with 5% VAT.
        assertEquals("52.5", ((android.widget.TextView) view.findViewById(R.id.total_amount)).getText().toString());
    }

    @Test
    public void editedBillIsPaidAgain() {
        // A paid bill of two Rice, opened for editing as the sales report opens it.
        String billNo = dm.nextBillNo();
        openBillView(billNo, "bill", "no");
        dm.saveItemWithStock(new Item(8L, null, null, "Sugar", 10, null, null, 30.0, 40.0, 1L, 1L,
                "", "", 0, "", null, null, 10, 10, 0, 0, 0, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSalesOrderActivity.class);
        intent.putExtra("bill_num", billNo);
        intent.putExtra("shop_name", "Walkin");
        intent.putExtra("SHOP_NAME", "Walkin");
        intent.putExtra("pos", "");
        intent.putExtra("bill_type", "bill");
        AppConstants.editBillNumber = billNo;
        EditSalesOrderActivity edit = Robolectric.buildActivity(EditSalesOrderActivity.class, intent).setup().get();
        idle();
        ListView lines = edit.findViewById(R.id.list_e);
        assertEquals(1, lines.getAdapter().getCount());

        // A Sugar line is added (the bill already holds Rice), then Finish opens the edited
        // bill's view with the old and new lines.
        AutoCompleteTextView itemName = edit.findViewById(R.id.item_names);
        itemName.setText("Sugar");
        ListView names = new ListView(edit);
        names.setAdapter(new ArrayAdapter<>(edit, R.layout.item, Collections.singletonList("Sugar")));
        itemName.getOnItemClickListener().onItemClick(names, null, 0, 0);
        idle();
        ((EditText) edit.findViewById(R.id.qty)).setText("1");
        edit.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(2, lines(billNo));
        edit.findViewById(R.id.finish).performClick();
        idle();
        Intent billView = shadowOf(edit).getNextStartedActivity();
        assertEquals(PrintEditBarcodeSaleslActivity.class.getName(), billView.getComponent().getClassName());
        assertEquals("edit", billView.getStringExtra("bill_mode"));
        PrintEditBarcodeSaleslActivity view = Robolectric.buildActivity(PrintEditBarcodeSaleslActivity.class, billView).setup().get();
        idle();

        // Paid again in full by cash: the bill now carries both lines.
        view.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();
        android.database.Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        // Two Rice at 50 and one Sugar at 40, each with 5% VAT.
        assertEquals(147.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals(7.0, bill.getDouble(bill.getColumnIndex("VAT")), 0.001);
        assertEquals(147.0, bill.getDouble(bill.getColumnIndex("NET_TOTAL")), 0.001);
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
    }

    @Test
    public void creditPaymentKeepsTheBalanceDue() {
        String billNo = dm.nextBillNo();
        PrintBillActivity activity = openBillView(billNo, "bill", "no");
        activity.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        payDialog.findViewById(R.id.rbPartial).performClick();
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        ((EditText) payDialog.findViewById(R.id.etPaidAmount)).setText("50");
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();

        android.database.Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        assertEquals("credit", bill.getString(bill.getColumnIndex("PAYMENT_TYPE")));
        assertEquals(50.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals(55.0, bill.getDouble(bill.getColumnIndex("BALANCE_AMOUNT")), 0.001);
    }

    @Test
    public void discountByAmountLowersWhatIsPaid() {
        String billNo = dm.nextBillNo();
        PrintBillActivity activity = openBillView(billNo, "bill", "no");
        activity.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        payDialog.findViewById(R.id.radioAmount).performClick();
        ((EditText) payDialog.findViewById(R.id.etDiscountValue)).setText("5");
        payDialog.findViewById(R.id.byPay).performClick();
        idle();
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();

        android.database.Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        assertEquals(100.0, bill.getDouble(bill.getColumnIndex("PAID_AMOUNT")), 0.001);
        assertEquals(5.0, bill.getDouble(bill.getColumnIndex("DISCOUNT")), 0.001);
    }

    @Test
    public void onlineAccountUploadsThePaidBill() throws Exception {
        backend.Backend server = backend.Backend.shared();
        // The device is online.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        com.dorvavia.android.transz.userauth.LoginResponse login = api.ApiClient.createAuthApi()
                .register(new com.dorvavia.android.transz.userauth.User(null, null, null, "Owner", "9000000301", "pw", "Corner Store"))
                .blockingGet().body();
        dm.helper.saveCompanyDetails(new com.dorvavia.android.transz.model.Company(1L, "Corner Store", null, "1 Main St", null,
                null, null, null, null, null, null, null, null, "5550100", null, null, null, null, null));
        // The signed-in online account: its server address, token and account type as stored at sign-in.
        dm.db.execSQL("UPDATE user_accounts SET server_id=?, url=?, is_online=1", new Object[]{login.getUser().getId(), server.url()});
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_ACCOUNT_TYPE", "online").putString("AUTH_TOKEN", login.getToken()).commit();

        String billNo = dm.nextBillNo();
        payInFullByCash(openBillView(billNo, "bill", "no"));
        for (int i = 0; i < 300 && server.records("salesorders").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        java.util.List<java.util.Map<String, Object>> orders = server.records("salesorders");
        assertEquals(1, orders.size());
        assertEquals("Walkin", orders.get(0).get("customer_name"));
    }
}
