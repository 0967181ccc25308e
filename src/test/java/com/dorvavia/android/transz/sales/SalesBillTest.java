package com.dorvavia.android.transz.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.EncryptedPreferencesKt;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.Printers;
import com.dorvavia.android.transz.R;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Sales billing jobs, each from the app's start: a signed-up account on the home screen, whose
 * new-bill dialog, POS button and reports open the bill screens with the intents the app gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesBillTest {
    private static final String CUSTOMER = "Corner Cafe";
    private HomeScreen home;
    private DatabaseManager dm;

    @Before
    public void setUp() {
        home = HomeScreen.signUp();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        // The masters a shop has before it bills, on the home's dialogs: a tax, a unit, an item
        // in stock (RICE, 20 at 50), a customer.
        masters(new String[]{"RICE", "40", "50", "20"});
        home.customer(CUSTOMER, "5550101");
    }

    /**
     * The home's unit and tax dialogs (unit PCS, tax 5), then its item dialog for each item
     * {name, purchase rate, rate, stock} (the dialog stores the name upper-cased).
     */
    private void masters(String[]... items) {
        home.unit("PCS");
        home.tax("5");
        for (String[] item : items) {
            item(item[0], item[1], item[2], item[3]);
        }
    }

    /** The home's item dialog: an item in PCS at 5% (made by masters) with its rates and stock. */
    private void item(String name, String purchaseRate, String rate, String stock) {
        home.item(name, rate, purchaseRate, stock, "PCS", "5");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        ShadowPausedAsyncTask.reset();
        com.dorvavia.android.transz.BluetoothPrinterApp.releasePrinter(null);
        Launcher.endProcess();
    }

    /** The bill's stored lines (getBillItems gives null for none). */
    private int lines(String billNo) {
        android.database.Cursor cursor = dm.getBillItems(billNo);
        return cursor == null ? 0 : cursor.getCount();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static void pickItem(android.app.Activity activity, String name) {
        HomeScreen.pick(activity.findViewById(R.id.item_names), name);
    }

    /**
     * The home's new bill: its customer dialog with the saved customer picked from the suggestions
     * (as the dialog requires), then Next; gives the intent of the bill screen it started.
     */
    private Intent newBill() {
        home.tap(R.id.button2);
        HomeScreen.pick(HomeScreen.dialog().findViewById(R.id.shop_name), CUSTOMER);
        HomeScreen.dialog().findViewById(R.id.btOk).performClick();
        idle();
        return shadowOf(home.main.activity).getNextStartedActivity();
    }

    /** A line of the named item, from the item entry screen. */
    private static void addLine(android.app.Activity entry, String name, String qty) {
        pickItem(entry, name);
        ((EditText) entry.findViewById(R.id.qty)).setText(qty);
        entry.findViewById(R.id.submit).performClick();
        idle();
    }

    /** The home's new bill for the customer: two Rice, then Finish, which opens the bill's view. */
    private PrintBillActivity billOfTwoRice() {
        android.app.Activity entry = Launcher.start(newBill());
        addLine(entry, "RICE", "2");
        entry.findViewById(R.id.finish).performClick();
        idle();
        return (PrintBillActivity) Launcher.follow(entry);
    }

    @Test
    public void newBillTakesItemLinesAndSpotItemsThenCancels() {
        Intent intent = newBill();
        assertEquals(AddItemsToBill.class.getName(), intent.getComponent().getClassName());
        AddItemsToBill activity = (AddItemsToBill) Launcher.start(intent);
        String billNo = AppConstants.currentBillNo;
        pickItem(activity, "RICE");
        EditText qty = activity.findViewById(R.id.qty);
        EditText rate = activity.findViewById(R.id.rate);
        assertEquals("50.0", rate.getText().toString());
        qty.setText("3");
        Button submit = activity.findViewById(R.id.submit);
        submit.performClick();
        idle();
        assertEquals(1, lines(billNo));

        // More than the 20 in stock is refused as it is typed: the field is cleared.
        pickItem(activity, "RICE");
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

        // The Rice line opened, Edit, then Add with nothing changed: it keeps its own tax (three
        // at 50, 5%).
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        idle();
        android.app.Dialog unchanged = ShadowDialog.getLatestDialog();
        unchanged.findViewById(R.id.btEdit).performClick();
        unchanged.findViewById(R.id.btAdd).performClick();
        idle();
        android.database.Cursor rice = dm.getBillItems(billNo);
        assertTrue(rice.moveToFirst());
        assertEquals(7.5, rice.getDouble(rice.getColumnIndex("TAX_AMOUNT")), 0.001);

        // The Rice line is edited from its dialog to four.
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        idle();
        android.app.Dialog editDialog = ShadowDialog.getLatestDialog();
        editDialog.findViewById(R.id.btEdit).performClick();
        ((EditText) editDialog.findViewById(R.id.et_qty)).setText("4");
        editDialog.findViewById(R.id.btAdd).performClick();
        idle();
        rice = dm.getBillItems(billNo);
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

    /** Pay, full payment by the given mode, Next, then Save in the save-and-print dialog; returns that dialog. */
    private static android.app.Dialog payInFull(android.app.Activity billView, int mode) {
        billView.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(mode);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        android.app.Dialog saveDialog = ShadowDialog.getLatestDialog();
        saveDialog.findViewById(R.id.bt_Save).performClick();
        idle();
        return saveDialog;
    }

    private android.database.Cursor bill(String billNo) {
        android.database.Cursor bill = dm.getBillDetails2(billNo);
        assertTrue(bill.moveToFirst());
        return bill;
    }

    private static double column(android.database.Cursor row, String name) {
        return row.getDouble(row.getColumnIndex(name));
    }

    private int riceInStock() {
        return dm.reportStore.getRemainingStockByItem(dm.getItemStockIds("RICE")[0]);
    }

    @Test
    public void payCashSavesTheBillAndItsStock() {
        PrintBillActivity activity = billOfTwoRice();
        String billNo = AppConstants.currentBillNo;
        payInFull(activity, 0);

        android.database.Cursor bill = bill(billNo);
        assertEquals(105.0, column(bill, "PAID_AMOUNT"), 0.001);
        assertEquals(5.0, column(bill, "VAT"), 0.001);
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
        assertEquals(18, riceInStock());
    }

    @Test
    public void eachNewBillTakesTheNextNumber() {
        payInFull(billOfTwoRice(), 0);
        int first = Integer.parseInt(AppConstants.currentBillNo);
        // The home's next new bill, then its POS button: each a bill of its own, none of the
        // paid bill's lines on its screen.
        AddItemsToBill second = (AddItemsToBill) Launcher.start(newBill());
        assertEquals(String.valueOf(first + 1), AppConstants.currentBillNo);
        android.widget.ListAdapter shown = ((ListView) second.findViewById(R.id.list_e)).getAdapter();
        assertEquals(0, shown == null ? 0 : shown.getCount());
        Launcher.start(home.tap(R.id.buttonPos));
        assertEquals(String.valueOf(first + 2), AppConstants.currentBillNo);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void paidBillPrintsItsReceiptAndMakesItsA4Pdf() throws Exception {
        System.out.println("TESTNAME paidBillPrintsItsReceiptAndMakesItsA4Pdf");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The two-inch format, as the settings screen stores it (home starts an account on A4).
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putBoolean("TWO_INCH_FORMAT", true)
                .putBoolean("A4_FORMAT", false).commit();
        // The printer picked in the device list, as MainActivity hands it on.
        java.io.ByteArrayOutputStream printed = Printers.connect(home.main.activity);
        android.app.Dialog saveDialog = payInFull(billOfTwoRice(), 0);
        // The A4 PDF is written once the bill is saved, and then print and share are offered.
        assertTrue(new java.io.File(app.getFilesDir(), AppConstants.currentBillNo + ".pdf").exists());
        saveDialog.findViewById(R.id.btn_share).performClick();
        idle();
        String receipt = new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(receipt, receipt.contains("ASHA STORES"));
        assertTrue(receipt.contains("RICE                            2     50       105"));

        // The three-inch Arabic format, as the settings screen stores it, on the next bill: three
        // inches wide, the Arabic rows as raster images. (The three-inch with-tax, without-tax and
        // four-inch formats are printed by the paidBillPrintsIn... cases below.)
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putBoolean("TWO_INCH_FORMAT", false)
                .putBoolean("THREE_INCH_FORMAT", true).putBoolean("THREE_INCH_WITH_TAX_FORMAT", false)
                .putBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", true).commit();
        printed.reset();
        payInFull(billOfTwoRice(), 0).findViewById(R.id.btn_share).performClick();
        idle();
        receipt = new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(receipt.contains("ASHA"));
        assertTrue(receipt.contains(new String(new char[74]).replace('\0', '=') + "\n"));
    }

    @Test
    public void barcodeBillAddsItemsByTypedBarcode() throws Exception {
        // As the settings screen stores it.
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_BARCODE_SYSTEM", true).commit();
        // A cash purchase of RICE from a supplier made on the home's supplier dialog: with the
        // barcode system on, its line takes the first barcode, 1001, into stock.
        home.tap(R.id.rrSupplier);
        HomeScreen.type(HomeScreen.dialog(), R.id.supplier_name, "Orbit Supplies");
        HomeScreen.dialog().findViewById(R.id.btn_save).performClick();
        idle();
        com.dorvavia.android.transz.purchase.PurchaseScreens.purchase(home, "INV-1", true, "RICE", "5");
        Intent intent = newBill();
        assertEquals(AddBarcodeItemsToBill.class.getName(), intent.getComponent().getClassName());
        AddBarcodeItemsToBill activity = (AddBarcodeItemsToBill) Launcher.start(intent);

        AutoCompleteTextView barcode = activity.findViewById(R.id.item_barcodes);
        barcode.setText("1001");
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.item, Collections.singletonList("1001")));
        barcode.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
        ((EditText) activity.findViewById(R.id.qty)).setText("2");
        activity.findViewById(R.id.submit).performClick();
        idle();
        android.database.Cursor line = dm.getBillItems(AppConstants.currentBillNo);
        assertTrue(line.moveToFirst());
        assertEquals("1001", line.getString(line.getColumnIndex("BARCODE")));
        assertEquals(2, line.getInt(line.getColumnIndex("QUANTITY")));
    }

    @Test
    public void posBillOpensItsBillViewAsAPosBill() {
        // The home screen's POS button: a walk-in bill of type "pos".
        AddItemsToBill activity = (AddItemsToBill) Launcher.start(home.tap(R.id.buttonPos));
        addLine(activity, "RICE", "1");
        activity.findViewById(R.id.finish).performClick();
        idle();

        Intent billView = Launcher.nextIntent(activity);
        assertEquals(PrintBillActivity.class.getName(), billView.getComponent().getClassName());
        assertEquals("pos", billView.getStringExtra("bill_type"));
        PrintBillActivity view = (PrintBillActivity) Launcher.start(billView);
        // One Rice at 50 with 5% VAT.
        assertEquals("52.5", ((android.widget.TextView) view.findViewById(R.id.total_amount)).getText().toString());
    }

    @Test
    public void editedBillIsPaidAgain() {
        // A paid bill of two Rice, opened from the sales ledger's bill details, whose Edit opens the edit screen.
        payInFull(billOfTwoRice(), 0);
        String billNo = AppConstants.currentBillNo;
        item("SUGAR", "30", "40", "10");
        // The bill details' Edit (reports/SalesReportDetails) opens the edit screen with these
        // extras; the details screen itself stops on a column name the first commit blanks, so
        // the edit screen is started with the intent its Edit gives.
        AppConstants.selectedBillNo = billNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSalesOrderActivity.class)
                .putExtra("bill_num", billNo).putExtra("shop_name", CUSTOMER).putExtra("SHOP_NAME", CUSTOMER)
                .putExtra("pos", "").putExtra("bill_type", "bill");
        AppConstants.editBillNumber = billNo;
        assertEquals(EditSalesOrderActivity.class.getName(), intent.getComponent().getClassName());
        EditSalesOrderActivity edit = (EditSalesOrderActivity) Launcher.start(intent);
        ListView lines = edit.findViewById(R.id.list_e);
        assertEquals(1, lines.getAdapter().getCount());

        // Rice's line is opened, Edit, its quantity set to 1, Add.
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        android.app.Dialog line = ShadowDialog.getLatestDialog();
        line.findViewById(R.id.btEdit).performClick();
        ((EditText) line.findViewById(R.id.et_qty)).setText("1");
        line.findViewById(R.id.btAdd).performClick();
        idle();

        // A Sugar line is added (the bill already holds Rice), then Finish opens the edited
        // bill's view with the old and new lines.
        addLine(edit, "SUGAR", "1");
        assertEquals(2, lines(billNo));
        edit.findViewById(R.id.finish).performClick();
        idle();
        Intent billView = Launcher.nextIntent(edit);
        assertEquals(PrintEditBarcodeSaleslActivity.class.getName(), billView.getComponent().getClassName());
        assertEquals("edit", billView.getStringExtra("bill_mode"));
        PrintEditBarcodeSaleslActivity view = (PrintEditBarcodeSaleslActivity) Launcher.start(billView);

        // Paid again in full by cash: the bill now carries both lines. This screen's pay dialog
        // (the latest with an edit button) then applies the stock difference: one Rice back,
        // one Sugar sold.
        payInFull(view, 0);
        ShadowDialog.getShownDialogs().stream().<android.view.View>map(d -> d.findViewById(R.id.edit_btn))
                .filter(java.util.Objects::nonNull).reduce((first, last) -> last).get().performClick();
        idle();
        android.database.Cursor bill = bill(billNo);
        // One Rice at 50 and one Sugar at 40, each with 5% VAT.
        assertEquals(94.5, column(bill, "PAID_AMOUNT"), 0.001);
        assertEquals(4.5, column(bill, "VAT"), 0.001);
        assertEquals(94.5, column(bill, "NET_TOTAL"), 0.001);
        assertEquals("Finished", bill.getString(bill.getColumnIndex("STATUS")));
        assertEquals(19, riceInStock());
        assertEquals(9, dm.reportStore.getRemainingStockByItem(dm.getItemStockIds("SUGAR")[0]));
        // The items' sold counts follow the edit: Rice 2 then 1, Sugar added with 1.
        assertEquals(1, soldCount("RICE"));
        assertEquals(1, soldCount("SUGAR"));
    }

    private int soldCount(String item) {
        android.database.Cursor sold = dm.getItemSoldQty(dm.getItemStockIds(item)[0]);
        assertTrue(sold.moveToFirst());
        return sold.getInt(0);
    }

    /**
     * The older finish screen (no way in but its intent) on a two-line bill from the home's new
     * bill (an item added on the home's item tile, and a spot item): Save&Print saves the cash
     * bill's amounts and the item line's profit.
     */
    @Test
    public void finishScreenSavesATwoLineBill() {
        home.tap(R.id.rrItem);
        android.view.View item = HomeScreen.dialog();
        HomeScreen.type(item, R.id.name, "Soap");
        HomeScreen.type(item, R.id.purchase_rate, "8");
        HomeScreen.type(item, R.id.rate, "10");
        HomeScreen.type(item, R.id.qty, "10");
        ((android.widget.Spinner) item.findViewById(R.id.spUnit)).setSelection(1);
        ((android.widget.Spinner) item.findViewById(R.id.spTax)).setSelection(1);
        item.findViewById(R.id.btOk).performClick();
        idle();
        android.app.Activity entry = Launcher.start(newBill());
        String billNo = AppConstants.currentBillNo;
        addLine(entry, "SOAP", "2");
        ((CheckBox) entry.findViewById(R.id.checkbox_bill)).performClick();
        ((EditText) entry.findViewById(R.id.other_name)).setText("BAG");
        ((EditText) entry.findViewById(R.id.other_rate)).setText("10");
        ((EditText) entry.findViewById(R.id.qty)).setText("1");
        // The quantity typed after the spot rate enables submit (the item field is hidden).
        assertTrue(entry.findViewById(R.id.submit).isEnabled());
        entry.findViewById(R.id.submit).performClick();
        idle();
        assertEquals(2, lines(billNo));

        Launcher.start(new Intent(entry, com.dorvavia.android.transz.FinishActivity.class).putExtra("billno", billNo)
                .putExtra("str_date", java.time.LocalDate.now().toString()).putExtra("str_time", "10:00")
                .putExtra("str_shop_name", CUSTOMER).putExtra("str_shop_id", dm.getCustomerUuidByShopName(CUSTOMER))
                .putExtra("str_bill_prefix", "").putExtra("str_vat", "").putExtra("type", "cash").putExtra("discount", "")
                .putExtra("NETTOTAL", "30").putExtra("TOTAL", "31.5").putExtra("PAID", "31.5").putExtra("BALANCE", "0"))
                .findViewById(R.id.btSaveAndPrint).performClick();
        idle();
        android.database.Cursor bill = bill(billNo);
        assertEquals(31.5, column(bill, "GRAND_TOTAL"), 0.001);
        assertEquals(31.5, column(bill, "PAID_AMOUNT"), 0.001);
        android.database.Cursor soap = dm.getBillItems(billNo);
        assertTrue(soap.moveToFirst());
        assertEquals(4.0, column(soap, "SOLED_PROFIT"), 0.001);
    }

    @Test
    public void creditPaymentKeepsTheBalanceDue() {
        PrintBillActivity activity = billOfTwoRice();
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

        android.database.Cursor bill = bill(AppConstants.currentBillNo);
        assertEquals("credit", bill.getString(bill.getColumnIndex("PAYMENT_TYPE")));
        assertEquals(50.0, column(bill, "PAID_AMOUNT"), 0.001);
        assertEquals(55.0, column(bill, "BALANCE_AMOUNT"), 0.001);
    }

    /** Pay on the bill view with a discount of the given type and value applied, then full payment by cash. */
    private android.database.Cursor payWithDiscount(android.app.Activity billView, int type, int field, String value) {
        billView.findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        payDialog.findViewById(type).performClick();
        ((EditText) payDialog.findViewById(field)).setText(value);
        payDialog.findViewById(R.id.byPay).performClick();
        idle();
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(0);
        idle();
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();
        return bill(AppConstants.currentBillNo);
    }

    @Test
    public void discountByAmountOrPercentLowersWhatIsPaidAndTheVat() {
        android.database.Cursor byAmount = payWithDiscount(billOfTwoRice(), R.id.radioAmount, R.id.etDiscountValue, "20");
        assertEquals(85.0, column(byAmount, "PAID_AMOUNT"), 0.001);
        assertEquals(20.0, column(byAmount, "DISCOUNT"), 0.001);
        // 20 off the 100 before VAT is a fifth: the VAT of 5 loses a fifth of it.
        assertEquals(4.0, column(byAmount, "VAT"), 0.001);
        // Twenty percent off 105.
        android.database.Cursor byPercent = payWithDiscount(billOfTwoRice(), R.id.radioDiscount, R.id.etDiscountValuePer, "20");
        assertEquals(84.0, column(byPercent, "PAID_AMOUNT"), 0.001);
        assertEquals(21.0, column(byPercent, "DISCOUNT"), 0.001);
        assertEquals(4.0, column(byPercent, "VAT"), 0.001);
    }

    @Test
    public void bankAndCashPlusBankPaymentsFindTheChosenBank() {
        // The default bank, from the masters screen's bank tile.
        android.app.Activity masters = home.open(R.id.ll_master);
        masters.findViewById(R.id.bank_layout).performClick();
        android.app.Dialog bank = ShadowDialog.getLatestDialog();
        ((EditText) bank.findViewById(R.id.bank_input_field)).setText("City Bank");
        ((CheckBox) bank.findViewById(R.id.is_default_check_box)).setChecked(true);
        bank.findViewById(R.id.save_btn).performClick();
        bank.dismiss();
        masters.finish();
        String bankId = dm.helper.getBankIdByName("City Bank");
        android.database.Cursor byBank = payInFullAndBill(1);
        assertEquals(bankId, byBank.getString(byBank.getColumnIndex("BANK_ID")));
        assertEquals(105.0, column(byBank, "PAID_AMOUNT"), 0.001);

        android.database.Cursor both = payInFullAndBill(2);
        assertEquals(bankId, both.getString(both.getColumnIndex("BANK_ID")));
    }

    /** Full payment by the given mode with the bank picked from the bank list. */
    private android.database.Cursor payInFullAndBill(int mode) {
        billOfTwoRice().findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(mode);
        idle();
        ((com.skydoves.powerspinner.PowerSpinnerView) payDialog.findViewById(R.id.bank_spinner)).selectItemByIndex(0);
        idle();
        if (mode == 2) {
            // The bank's share of a cash and bank payment.
            ((EditText) payDialog.findViewById(R.id.bank_amount_input_field)).setText("60");
        }
        payDialog.findViewById(R.id.btSave).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
        idle();
        return bill(AppConstants.currentBillNo);
    }

    @Test
    public void onlineAccountUploadsThePaidBill() throws Exception {
        backend.Backend server = backend.Backend.shared();
        dm.helper.saveCompanyDetails(new com.dorvavia.android.transz.model.Company(1L, "Corner Store", null, "1 Main St", null,
                null, null, null, null, null, null, null, null, "5550100", null, null, null, null, null));
        HomeScreen.online();

        payInFull(billOfTwoRice(), 0);
        for (int i = 0; i < 300 && server.records("salesorders").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        java.util.List<java.util.Map<String, Object>> orders = server.records("salesorders");
        assertEquals(1, orders.size());
        assertEquals(CUSTOMER, orders.get(0).get("customer_name"));
    }

    /** A new bill of two Rice paid in full by cash with the printer connected, then printed: what the printer got. */
    private String paidBillPrinted(String size, String salesFormat) throws Exception {
        Printers.format(size, salesFormat);
        java.io.ByteArrayOutputStream printed = Printers.connect(home.main.activity);
        payInFull(billOfTwoRice(), 0).findViewById(R.id.btn_share).performClick();
        idle();
        return new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void paidBillPrintsInThreeInchWithoutTax() throws Exception {
        String receipt = paidBillPrinted("THREE_INCH_FORMAT", "THREE_INCH_WITHOUT_TAX_FORMAT");
        assertTrue(receipt, receipt.contains("Item                                                 Rate   Qty      Total"));
        assertTrue(receipt, receipt.contains("RICE                                                 50     2          105"));
        assertTrue(receipt, receipt.contains("Net Total: 105.00"));
    }

    @Test
    public void paidBillPrintsInThreeInchWithTax() throws Exception {
        String receipt = paidBillPrinted("THREE_INCH_FORMAT", "THREE_INCH_WITH_TAX_FORMAT");
        assertTrue(receipt, receipt.contains("RICE                                                 50     2          105"));
        assertTrue(receipt, receipt.contains("Net Total: 105.00"));
    }

    @Test
    public void paidBillPrintsInFourInch() throws Exception {
        String receipt = paidBillPrinted("FOUR_INCH_FORMAT", null);
        assertTrue(receipt, receipt.contains("RICE;                                               5        PCS    2       50      5       105"));
        assertTrue(receipt, receipt.contains("Net Total: 105"));
    }

    /**
     * A paid bill of two Rice opened for edit (the details screen's Edit intent, as in
     * editedBillIsPaidAgain) and finished unchanged: the edited bill's view.
     */
    private PrintEditBarcodeSaleslActivity editedBillView() {
        return finished(editPaidBillOfTwoRice());
    }

    /** The edit screen's Finish: the edited bill's view. */
    private PrintEditBarcodeSaleslActivity finished(EditSalesOrderActivity edit) {
        edit.findViewById(R.id.finish).performClick();
        idle();
        return (PrintEditBarcodeSaleslActivity) Launcher.follow(edit);
    }

    /** The edited bill's view (editedBillView) paid again and printed: what the printer got. */
    private String editedBillPrinted(String size, String salesFormat) throws Exception {
        return editedBillPrinted(editedBillView(), size, salesFormat);
    }

    /** An edited bill's view paid again and printed: what the printer got. */
    private String editedBillPrinted(PrintEditBarcodeSaleslActivity view, String size, String salesFormat) throws Exception {
        Printers.format(size, salesFormat);
        java.io.ByteArrayOutputStream printed = Printers.connect(home.main.activity);
        payInFull(view, 0);
        printed.reset();
        view.findViewById(R.id.finish).performClick();
        idle();
        return new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void editedBillPrintsInTwoInch() throws Exception {
        String receipt = editedBillPrinted("TWO_INCH_FORMAT", null);
        assertTrue(receipt, receipt.contains("RICE                         50     2          105"));
        assertTrue(receipt, receipt.contains("Net Total: 105.00"));
    }

    @Test
    public void editedBillPrintsInThreeInchWithoutTax() throws Exception {
        String receipt = editedBillPrinted("THREE_INCH_FORMAT", "THREE_INCH_WITHOUT_TAX_FORMAT");
        assertTrue(receipt, receipt.contains("RICE                                                 50     2          105"));
        assertTrue(receipt, receipt.contains("Net Total: 105.00"));
    }

    @Test
    public void editedBillPrintsInThreeInchWithTax() throws Exception {
        String receipt = editedBillPrinted("THREE_INCH_FORMAT", "THREE_INCH_WITH_TAX_FORMAT");
        assertTrue(receipt, receipt.contains("RICE                                                 50     2          105"));
        assertTrue(receipt, receipt.contains("Net Total: 105.00"));
    }

    /** A percent above 100 gives no new totals, though the bill's total (105) is larger. */
    @Test
    public void percentDiscountAboveAHundredIsRefused() {
        billOfTwoRice().findViewById(R.id.pay).performClick();
        idle();
        android.app.Dialog payDialog = ShadowDialog.getLatestDialog();
        payDialog.findViewById(R.id.radioDiscount).performClick();
        TextView net = payDialog.findViewById(R.id.txt_T_Amount);
        String billNet = net.getText().toString();
        ((EditText) payDialog.findViewById(R.id.etDiscountValuePer)).setText("101");
        idle();
        assertEquals(billNet, net.getText().toString());
    }

    /** The bill details' Edit on a bill, started with the intent it gives (see editedBillIsPaidAgain). */
    private static EditBarcodeSalesOrderActivity editBarcodeBill(String billNo) {
        AppConstants.selectedBillNo = billNo;
        AppConstants.editBillNumber = billNo;
        EditBarcodeSalesOrderActivity edit = (EditBarcodeSalesOrderActivity) Launcher.start(
                new Intent(RuntimeEnvironment.getApplication(), EditBarcodeSalesOrderActivity.class)
                        .putExtra("bill_num", billNo).putExtra("shop_name", CUSTOMER).putExtra("SHOP_NAME", CUSTOMER)
                        .putExtra("pos", "").putExtra("bill_type", "bill"));
        idle();
        return edit;
    }

    /**
     * Five RICE and four SUGAR bought with the barcode system on (barcodes 1001 and 1002), a paid
     * barcode bill of two RICE, and its Edit on the bill details: picking SUGAR's 1002 on the
     * barcode edit screen shows its four in stock.
     */
    @Test
    public void barcodeOrderEditShowsTheStockOfThePickedBarcode() throws Exception {
        // As the settings screen stores it.
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_BARCODE_SYSTEM", true).commit();
        home.tap(R.id.rrSupplier);
        HomeScreen.type(HomeScreen.dialog(), R.id.supplier_name, "Orbit Supplies");
        HomeScreen.dialog().findViewById(R.id.btn_save).performClick();
        idle();
        item("SUGAR", "30", "40", "10");
        com.dorvavia.android.transz.purchase.PurchaseScreens.purchase(home, "INV-1", true, "RICE", "5", "SUGAR", "4");
        AddBarcodeItemsToBill entry = (AddBarcodeItemsToBill) Launcher.start(newBill());
        String billNo = AppConstants.currentBillNo;
        AutoCompleteTextView typed = entry.findViewById(R.id.item_barcodes);
        typed.setText("1001");
        ListView choices = new ListView(entry);
        choices.setAdapter(new ArrayAdapter<>(entry, R.layout.item, Collections.singletonList("1001")));
        typed.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        idle();
        ((EditText) entry.findViewById(R.id.qty)).setText("2");
        entry.findViewById(R.id.submit).performClick();
        idle();
        entry.findViewById(R.id.finish).performClick();
        idle();
        payInFull(Launcher.follow(entry), 0);

        // The edit screen's loads run on a worker thread, as on a device, each step of the pick
        // given its turn: the worker's lookups, then the main thread's answers and a drawn frame.
        java.util.concurrent.ConcurrentLinkedQueue<Runnable> worker = new java.util.concurrent.ConcurrentLinkedQueue<>();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(worker::add));
        RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        EditBarcodeSalesOrderActivity edit = editBarcodeBill(billNo);
        AutoCompleteTextView barcode = edit.findViewById(R.id.item_barcodes);
        barcode.setText("1002");
        ListView list = new ListView(edit);
        list.setAdapter(new ArrayAdapter<>(edit, R.layout.item, Collections.singletonList("1002")));
        barcode.getOnItemClickListener().onItemClick(list, null, 0, 0);
        for (int step = 0; step < 4; step++) {
            Thread thread = new Thread(() -> {
                for (Runnable work; (work = worker.poll()) != null; ) {
                    work.run();
                }
            });
            thread.start();
            thread.join();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        android.widget.TextView stock = edit.findViewById(R.id.tvStockQty);
        assertEquals("4", stock.getText().toString());
        // The unit then changed to PC (the home's own unit, one a piece): the stock shows in it.
        android.widget.Spinner units = edit.findViewById(R.id.unit_drop_down);
        int pc = 0;
        while (!"PC".equals(units.getAdapter().getItem(pc).toString().trim())) {
            pc++;
        }
        units.setSelection(pc);
        idle();
        assertEquals("4", stock.getText().toString());
    }

    /** A record the company's server keeps for this account's user and company. */
    private static java.util.Map<String, Object> own(java.util.Map<String, Object> owner, String collection,
                                                     Object... pairs) throws Exception {
        java.util.Map<String, Object> record = new java.util.LinkedHashMap<>();
        record.put("user_id", owner.get("id"));
        record.put("company_id", owner.get("company_id"));
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return backend.Backend.shared().add(collection, record);
    }

    /**
     * The company's server keeps TEA (in NOS at 12%) under the 13-digit retail barcode
     * 8901234567890, which the home's sync of the online account brings in; then a paid bill of
     * two RICE, and the barcode system turned on. The barcode edit screen opened on the bill, and
     * a new barcode bill, list the barcode.
     */
    @Test
    public void barcodeOrderEditListsThirteenDigitRetailBarcodes() throws Exception {
        String userId = String.valueOf(dm.session.getFirstUser().getId());
        java.util.Map<String, Object> owner = backend.Backend.shared().records("users").stream()
                .filter(u -> userId.equals(String.valueOf(u.get("id")))).findFirst().get();
        Object tax = own(owner, "taxes", "tax", 12L).get("id");
        Object unit = own(owner, "units", "name", "NOS", "quantity", 1L, "is_package", 0L).get("id");
        Object tea = own(owner, "items", "name", "TEA", "stock", 20L, "buying_price", 40.0,
                "selling_price", 50.0, "tax_id", tax, "mu_id", unit, "total_stock", 20L, "opening_stock", 20L).get("id");
        own(owner, "barcodestocks", "item_id", tea, "mu_id", unit, "tax_id", tax, "barcode", "8901234567890",
                "buying_price", 40.0, "selling_price", 50.0, "p_qty", 20L, "pr_qty", 0L, "s_qty", 0L, "sr_qty", 0L,
                "issue_qty", 0L, "opening_stock", 20L, "remaining_stock", 20L, "is_barcode", 1L);
        HomeScreen.online();
        for (int i = 0; i < 300 && !dm.helper.getBarcodeItemNames().contains("8901234567890"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        payInFull(billOfTwoRice(), 0);
        // As the settings screen stores it.
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ENABLE_BARCODE_SYSTEM", true).commit();

        AutoCompleteTextView barcode = editBarcodeBill(AppConstants.currentBillNo).findViewById(R.id.item_barcodes);
        assertEquals(1, barcode.getAdapter().getCount());
        assertEquals("8901234567890", barcode.getAdapter().getItem(0).toString());
        // So does a new barcode bill.
        AutoCompleteTextView typed = ((AddBarcodeItemsToBill) Launcher.start(newBill())).findViewById(R.id.item_barcodes);
        idle();
        assertEquals("8901234567890", typed.getAdapter().getItem(0).toString());
    }

    @Test
    public void editedBillPrintsInThreeInchArabic() throws Exception {
        String receipt = editedBillPrinted("THREE_INCH_FORMAT", "THREE_INCH_ARABIC_WITH_TAX_FORMAT");
        // The item rows are drawn as raster images; the net total in words follows them.
        assertTrue(receipt, receipt.contains("One Hundred Five Only/-"));
    }

    @Test
    public void editedBillPrintsInFourInch() throws Exception {
        String receipt = editedBillPrinted("FOUR_INCH_FORMAT", null);
        // Under HSN, the item's HSN code (none given); under Tax%, its tax.
        assertTrue(receipt, receipt.contains("RICE;                                                        PCS    2       50      5       105"));
        assertTrue(receipt, receipt.contains("Net Total: 105"));
    }

    /** An edited bill of two Rice paid with a discount of 20 by amount, as discountByAmountOrPercent... pays a new one. */
    @Test
    public void editedBillDiscountByAmountLowersWhatIsPaidAndTheVat() {
        android.database.Cursor bill = payWithDiscount(editedBillView(), R.id.radioAmount, R.id.etDiscountValue, "20");
        assertEquals(85.0, column(bill, "PAID_AMOUNT"), 0.001);
        assertEquals(20.0, column(bill, "DISCOUNT"), 0.001);
        // 20 off the 100 before VAT is a fifth: the VAT of 5 loses a fifth of it.
        assertEquals(4.0, column(bill, "VAT"), 0.001);
    }

    /** A paid bill of two Rice opened for edit with the details screen's Edit intent, as editedBillView does. */
    private EditSalesOrderActivity editPaidBillOfTwoRice() {
        payInFull(billOfTwoRice(), 0);
        String billNo = AppConstants.currentBillNo;
        AppConstants.selectedBillNo = billNo;
        AppConstants.editBillNumber = billNo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSalesOrderActivity.class)
                .putExtra("bill_num", billNo).putExtra("shop_name", CUSTOMER).putExtra("SHOP_NAME", CUSTOMER)
                .putExtra("pos", "").putExtra("bill_type", "bill");
        return (EditSalesOrderActivity) Launcher.start(intent);
    }

    /** The bill's only line as quantity:rate:total. */
    private String onlyLine(String billNo) {
        android.database.Cursor line = dm.getBillItems(billNo);
        assertTrue(line != null && line.moveToFirst());
        assertEquals(1, line.getCount());
        return line.getString(line.getColumnIndex("QUANTITY")) + ":" + column(line, "RATE") + ":" + column(line, "TOTAL");
    }

    /** Editing a bill: its line deleted from the line's dialog, then Back, leaves the bill as it was. */
    @Test
    public void editedBillBackPutsBackADeletedLine() {
        EditSalesOrderActivity edit = editPaidBillOfTwoRice();
        String billNo = AppConstants.currentBillNo;
        String line = onlyLine(billNo);
        firstLineDialog(edit).findViewById(R.id.btDelete).performClick();
        idle();
        assertEquals(0, lines(billNo));
        edit.onBackPressed();
        idle();
        assertEquals(line, onlyLine(billNo));
    }

    /** Editing a bill: only its line's price changed in the line's dialog, then Back, leaves the bill as it was. */
    @Test
    public void editedBillBackUndoesAPriceEdit() {
        EditSalesOrderActivity edit = editPaidBillOfTwoRice();
        String billNo = AppConstants.currentBillNo;
        assertEquals("2:50.0:105.0", onlyLine(billNo));
        android.app.Dialog line = firstLineDialog(edit);
        line.findViewById(R.id.btEdit).performClick();
        ((EditText) line.findViewById(R.id.et_BPrice)).setText("45");
        line.findViewById(R.id.btAdd).performClick();
        idle();
        assertEquals(45.0, Double.parseDouble(onlyLine(billNo).split(":")[1]), 0.001);
        edit.onBackPressed();
        idle();
        assertEquals("2:50.0:105.0", onlyLine(billNo));
    }

    /** The first line's dialog on the edit screen, as a tap on the line opens it. */
    private static android.app.Dialog firstLineDialog(EditSalesOrderActivity edit) {
        ListView lines = edit.findViewById(R.id.list_e);
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A paid bill of two Rice opened for edit, its Rice line edited to one (as editedBillIsPaidAgain),
     * then Finish: the edited bill's view of one Rice (52.50) paid again and printed.
     */
    private String editedBillOfOneRicePrinted(String size, String salesFormat) throws Exception {
        EditSalesOrderActivity edit = editPaidBillOfTwoRice();
        android.app.Dialog line = firstLineDialog(edit);
        line.findViewById(R.id.btEdit).performClick();
        ((EditText) line.findViewById(R.id.et_qty)).setText("1");
        line.findViewById(R.id.btAdd).performClick();
        idle();
        return editedBillPrinted(finished(edit), size, salesFormat);
    }

    /** The amount in words of a fractional bill is its net total (50 and 2.50 VAT), not 50 less the VAT. */
    @Test
    public void editedBillWithAFractionalAmountPrintsItsNetTotalInWords() throws Exception {
        String receipt = editedBillOfOneRicePrinted("TWO_INCH_FORMAT", null);
        assertTrue(receipt, receipt.contains("Net Total: 52.50"));
        assertTrue(receipt, receipt.contains("Fifty Two Point Fifty Only/-"));
    }

    /** So does the three-inch format with tax. */
    @Test
    public void editedBillWithAFractionalAmountPrintsItsNetTotalInWordsInThreeInchWithTax() throws Exception {
        String receipt = editedBillOfOneRicePrinted("THREE_INCH_FORMAT", "THREE_INCH_WITH_TAX_FORMAT");
        assertTrue(receipt, receipt.contains("Net Total: 52.50"));
        assertTrue(receipt, receipt.contains("Fifty Two Point Fifty Only/-"));
    }
}
