package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.view.View;
import android.app.DatePickerDialog;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseHelper;
import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.AndroidKeyStoreStandIn;
import app.util.EncryptedPreferencesKt;
import backend.Backend;

import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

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
 * The older sales screens, each job from where the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSalesTest {
    private Application app;
    private DatabaseManager dm;

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    /** Taxes, a unit and two items with stock, as the masters would give them (after sign-up, if any). */
    private void seedItems() {
        dm = new DatabaseManager(app).open();
        dm.insertTax("5", "1");
        dm.insertUnit(new MeasuringUnit(1L, null, null, "pcs", 1, 0));
        dm.helper.insertItem(new Item(7L, null, null, "Rice", 20, null, null, 40.0, 50.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        dm.helper.insertItem(new Item(8L, null, null, "Tea", 20, null, null, 20.0, 25.0, 1L, 1L,
                "", "", 0, "", null, null, 20, 20, 0, 0, 0, 0));
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("LANGUAGE", "ENGLISH").commit();
    }

    /** A new user signed up and on the home screen, with the items to sell. */
    private HomeScreen signUpWithItems() {
        HomeScreen home = HomeScreen.signUp();
        seedItems();
        return home;
    }

    @After
    public void tearDown() {
        BluetoothPrinterApp.releasePrinter(null);
        ShadowPausedAsyncTask.reset();
        DatabaseHelper.getInstance(app).close();
        Launcher.endProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    private Cursor query(String sql, String... args) {
        return DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(sql, args);
    }

    /** The first row's columns joined by "|". */
    private static String row(Cursor c) {
        assertTrue(c.moveToFirst());
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : "|").append(c.getString(i));
        c.close();
        return out.toString();
    }

    /** Picks an item from the item field's suggestions, types a quantity and adds the line. */
    private static void addLine(Activity bill, String name, String qty) {
        AutoCompleteTextView itemName = bill.findViewById(R.id.items);
        itemName.setText(name);
        ListView list = new ListView(bill);
        list.setAdapter(new ArrayAdapter<>(bill, R.layout.item, Collections.singletonList(name)));
        itemName.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
        ((EditText) bill.findViewById(R.id.qty)).setText(qty);
        ((Button) bill.findViewById(R.id.submit)).performClick();
        idle();
    }

    /** Finish on a bill screen, then pay in full on print_activity with an amount discount and save. */
    private print_activity finishAndPay(Activity bill, String discount) {
        ((Button) bill.findViewById(R.id.finish)).performClick();
        idle();
        print_activity pay = started(bill, print_activity.class);
        ((Button) pay.findViewById(R.id.pay)).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rbFull)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radioAmount)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etDiscountValue)).setText(discount);
        click(dialog, R.id.btSave);
        click((AlertDialog) ShadowDialog.getLatestDialog(), R.id.btSaveAndPrint);
        return pay;
    }

    /** For the rule tests: a walk-in bill as the home's receive-order dialog makes it, the screen started directly. */
    private add_items_to_bill openWalkInBill(String customerUuid) {
        ContentValues walkIn = new ContentValues();
        walkIn.put("SHOP_NAME", "Walkin");
        walkIn.put("CUSTOMER_TYPE", "W");
        walkIn.put("UUID", customerUuid);
        walkIn.put("SERVER_CUSTOMER_ID", "null");
        walkIn.put("GST_TYPE", "SGST");
        DatabaseHelper.getInstance(app).getWritableDatabase().insert("CUSTOMER", null, walkIn);
        String billNo = dm.nextBillNo();
        dm.insertBillDetails(billNo, "Walkin", "cash", "", "false", "W");
        AppConstants.currentBillNo = billNo;
        Intent open = new Intent(app, add_items_to_bill.class).putExtra("SHOP_NAME", "Walkin");
        add_items_to_bill bill = Robolectric.buildActivity(add_items_to_bill.class, open).setup().get();
        idle();
        return bill;
    }

    private static void click(AlertDialog dialog, int id) {
        ((Button) dialog.findViewById(id)).performClick();
        idle();
    }

    /**
     * The home's way to add_items_to_bill: the receive-order tile's dialog with walk-in ticked, then Save.
     * Both are hidden on the home screen (the tile in either layout, the check box in this dialog); their
     * click handlers are what open the screen.
     */
    private static add_items_to_bill walkInFromHome(HomeScreen home) {
        home.tap(R.id.iv_ReceiveOrder);
        View dialog = HomeScreen.dialog();
        ((CheckBox) dialog.findViewById(R.id.checkBoxShop)).setChecked(true);
        dialog.findViewById(R.id.btOk).performClick();
        idle();
        return (add_items_to_bill) Launcher.follow(home.main.activity);
    }

    /** Jobs 2-5 work on a saved bill: made from the home screen (two Rice, paid in full), its number. */
    private String billFromHome() {
        add_items_to_bill bill = walkInFromHome(signUpWithItems());
        addLine(bill, "Rice", "2");
        finishAndPay(bill, "0").requestQueue.cancelAll(request -> true);
        return AppConstants.currentBillNo;
    }

    /** Job 1: a walk-in bill from the home screen, paid with a discount, printed, uploaded. */
    @Test
    public void walkInBillIsPaidWithDiscountPrintedAndUploaded() throws Exception {
        Backend backend = Backend.shared();
        HomeScreen home = signUpWithItems();
        // Online to its company server, as UserServerLoginActivity stores it, with a two-inch receipt printer.
        dm.registerUser("1", backend.url(), "owner", "pw", "5550100", "1");
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit()
                .putString("USER_ACCOUNT_TYPE", "online").putBoolean("TWO_INCH_FORMAT", true).commit();
        add_items_to_bill bill = walkInFromHome(home);
        String billNo = AppConstants.currentBillNo;
        String walkInId = row(query("SELECT UUID FROM CUSTOMER WHERE SHOP_NAME='WALK_IN'"));
        addLine(bill, "Rice", "2");
        print_activity pay = finishAndPay(bill, "10");

        Cursor saved = query("SELECT STATUS, DISCOUNT, PAID_AMOUNT, BALANCE_AMOUNT FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", billNo);
        assertEquals("Finished|10|90|0", row(saved));
        assertEquals("18|2", row(query("SELECT REMAINING_STOCK, SOLD_STOCK FROM STOCK_TABLE WHERE ITEM_ID=1")));
        // Printing: no printer is connected yet, so the print step asks to turn Bluetooth on.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(pay).getNextStartedActivity().getAction());
        Map<String, Object> uploaded = null;
        for (int i = 0; i < 500 && uploaded == null; i++) {
            idle();
            for (Map<String, Object> r : backend.records("Andsalesgeneric/SalesOrder")) {
                if (walkInId.equals(r.get("customer_id"))) uploaded = r;
            }
            Thread.sleep(10);
        }
        assertEquals("10", String.valueOf(uploaded.get("discount_amount")));
        assertEquals("90", String.valueOf(uploaded.get("paid_amount")));
        pay.requestQueue.cancelAll(request -> true); // no answer reaches the next test's database
    }

    /**
     * Job 2: a bill made from home is edited (a line added, paid again) and shown again for a reprint.
     * Nothing in the app opens EditSalesBillAc: it starts with the extras its intent names.
     */
    @Test
    public void editedBillIsSavedAgainAndReprinted() {
        String billNo = billFromHome();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        addLine(editor, "Tea", "1");
        finishAndPay(editor, "0").requestQueue.cancelAll(request -> true);
        assertEquals("Finished|125", row(query("SELECT STATUS, PAID_AMOUNT FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", billNo)));

        // SalesReport's reprint: BILL_NUM "SR" with the bill in DatabaseManager.lastBillNo.
        DatabaseManager.lastBillNo = billNo;
        Intent reprint = new Intent(app, print_activity.class).putExtra("BILL_NUM", "SR");
        Activity shown = Launcher.start(reprint);
        assertEquals("125", ((TextView) shown.findViewById(R.id.tv_paidAmount)).getText().toString());
    }

    /**
     * Job 3: deleting a bill made from home gives its quantity back (Sales_Bill_Delete: no way in but an
     * intent), so that a new bill can sell it again.
     */
    @Test
    public void deletedBillGivesItsStockBack() {
        HomeScreen home = signUpWithItems();
        add_items_to_bill sold = walkInFromHome(home);
        addLine(sold, "Rice", "2");
        finishAndPay(sold, "0").requestQueue.cancelAll(request -> true);
        String billNo = AppConstants.currentBillNo;

        Activity screen = Launcher.start(new Intent(app, Sales_Bill_Delete.class));
        RecyclerView bills = screen.findViewById(R.id.listView_E);
        bills.measure(0, 0);
        bills.layout(0, 0, 480, 800);
        bills.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_sales_e).performClick();
        idle();
        click((AlertDialog) ShadowDialog.getLatestDialog(), R.id.btYes);
        assertEquals("true", row(query("SELECT BILL_DELETE_SALE_DETAILS FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", billNo)));
        // The deleted bill leaves the delete list and is not listed again, so its stock can't come back twice.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.listView_E)).getAdapter().getItemCount());
        Activity again = Launcher.start(new Intent(app, Sales_Bill_Delete.class));
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.listView_E)).getAdapter().getItemCount());

        // The next bill from home takes all 20 (the bill screen refuses more than the stock left).
        add_items_to_bill next = walkInFromHome(home);
        addLine(next, "Rice", "20");
        assertEquals("20", row(query("SELECT group_concat(QUANTITY) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", AppConstants.currentBillNo)));
    }

    /** The bill numbers a result list shows, in order. */
    private static String shown(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.billNo)).getText());
        }
        return out.toString();
    }

    /** Job 4: a bill made from home found by number, shop, date and date range, and opened (BillSearch: intent only). */
    @Test
    public void billsAreFoundByNumberShopDateAndRangeAndOpened() {
        String billNo = billFromHome();
        Activity search = Launcher.start(new Intent(app, BillSearch.class));
        ListView results = search.findViewById(R.id.lvBillDetails);
        assertEquals(billNo, shown(results)); // the last seven days, as it opens

        AutoCompleteTextView number = search.findViewById(R.id.etBillNum);
        number.setText(billNo);
        number.getOnItemClickListener().onItemClick(results, null, 0, 0);
        assertEquals(billNo, shown(results));

        ((Button) search.findViewById(R.id.btClearDate)).performClick();
        search.findViewById(R.id.etBillDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(billNo, shown(results));

        AutoCompleteTextView shop = search.findViewById(R.id.autoShopName);
        shop.setText("WALK_IN");
        shop.getOnItemClickListener().onItemClick(results, null, 0, 0);
        assertEquals(billNo, shown(results));

        View row = results.getAdapter().getView(0, null, results);
        results.getOnItemClickListener().onItemClick(results, row, 0, 0);
        assertEquals(billNo, AppConstants.selectedBillNo);
        // SalesReportDetails itself is the reports part's (its bill lines read a blanked column name).
        assertEquals(com.dorvavia.android.transz.reports.SalesReportDetails.class.getName(),
                Launcher.nextIntent(search).getComponent().getClassName());
    }

    /** SalesReport in a mode ("RP" reprint, "RS" return), the bill looked up by number and picked. */
    private SalesReport pickInSalesReport(String mode, String billNo) {
        SalesReport report = (SalesReport) Launcher.start(new Intent(app, SalesReport.class).putExtra("RETURNS", mode));
        ((EditText) report.findViewById(R.id.etBillNum)).setText(billNo);
        report.findViewById(R.id.ivSearch).performClick();
        ListView bills = report.findViewById(R.id.lvBillDetails);
        View row = bills.getAdapter().getView(0, null, bills);
        bills.getOnItemClickListener().onItemClick(bills, row, 0, 0);
        return report;
    }

    /** Job 5: from the sales report (intent only) a bill made from home is picked to reprint (print_activity, SR) or to return. */
    @Test
    public void salesReportReprintsOrReturnsAPickedBill() {
        String billNo = billFromHome();
        Activity reprint = Launcher.follow(pickInSalesReport("RP", billNo));
        assertEquals(print_activity.class, reprint.getClass());
        assertEquals("100", ((TextView) reprint.findViewById(R.id.tv_paidAmount)).getText().toString());

        Intent toReturn = Launcher.nextIntent(pickInSalesReport("RS", billNo));
        assertEquals(Salereturn.class.getName(), toReturn.getComponent().getClassName());
        assertEquals(billNo, toReturn.getCharSequenceExtra("BILL_NUM").toString());
    }

    /** Item entry: more than the stock is refused as it is typed, and an item already on the bill is refused. */
    @Test
    public void billRefusesQuantityOverStockAndARepeatedItem() {
        seedItems();
        add_items_to_bill bill = openWalkInBill(UUID.randomUUID().toString());
        String billNo = AppConstants.currentBillNo;
        addLine(bill, "Rice", "25");
        assertEquals("", ((EditText) bill.findViewById(R.id.qty)).getText().toString());
        assertEquals("0", row(query("SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));

        addLine(bill, "Rice", "2");
        addLine(bill, "Rice", "3");
        assertEquals("2", row(query("SELECT group_concat(QUANTITY) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** The signed-up cloud user as sign-up leaves it (offline, no admin login row) prints a two-inch bill too. */
    @Test
    public void signedUpUserPrintsTwoInchBill() {
        add_items_to_bill bill = walkInFromHome(signUpWithItems());
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putBoolean("TWO_INCH_FORMAT", true).commit();
        addLine(bill, "Rice", "2");
        print_activity pay = finishAndPay(bill, "0");
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, Launcher.nextIntent(pay).getAction());
    }

    /** Backing out of a bill opened from home cancels it: its lines and the bill go, under the number the home set. */
    @Test
    public void billCancelledFromHomeLeavesNoLines() {
        add_items_to_bill bill = walkInFromHome(signUpWithItems());
        String billNo = AppConstants.currentBillNo;
        addLine(bill, "Rice", "2");
        bill.onBackPressed(); // back asks whether to cancel the bill
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.BtYes).performClick();
        idle();
        assertEquals("0|0", row(query("SELECT (SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?),"
                + " (SELECT count(*) FROM BILL_DETAILS_TABLE WHERE BILL_NO=?)", billNo, billNo)));
        assertTrue(bill.isFinishing());
    }

    /** Paying: no mode chosen or more paid than the net goes no further; a partial payment leaves the rest due. */
    @Test
    public void partialPaymentLeavesTheBalanceDueAndOverpayingIsRefused() {
        seedItems();
        add_items_to_bill bill = openWalkInBill(UUID.randomUUID().toString());
        String billNo = AppConstants.currentBillNo;
        addLine(bill, "Rice", "2");
        ((Button) bill.findViewById(R.id.finish)).performClick();
        idle();
        print_activity pay = started(bill, print_activity.class);
        ((Button) pay.findViewById(R.id.pay)).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog, R.id.btSave);
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // no payment mode yet

        ((RadioButton) dialog.findViewById(R.id.rbPartial)).setChecked(true);
        EditText paid = dialog.findViewById(R.id.etPaidAmount);
        paid.setText("150");
        click(dialog, R.id.btSave);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("paid amount should less than net amount", paid.getError().toString());

        paid.setText("40");
        assertEquals("60.00", ((TextView) dialog.findViewById(R.id.txtBalanceAmount)).getText().toString());
        click(dialog, R.id.btSave);
        click((AlertDialog) ShadowDialog.getLatestDialog(), R.id.btSaveAndPrint);
        assertEquals("Finished|credit|40|60", row(query(
                "SELECT STATUS, PAYMENT_TYPE, PAID_AMOUNT, BALANCE_AMOUNT FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** Lookups: an empty bill number is flagged, and a report row opens nothing outside the RP and RS modes. */
    @Test
    public void emptyBillNumberIsFlaggedAndOtherReportModesOpenNothing() {
        seedItems();
        add_items_to_bill bill = openWalkInBill(UUID.randomUUID().toString());
        String billNo = AppConstants.currentBillNo;
        addLine(bill, "Rice", "2");
        finishAndPay(bill, "0");

        SalesReport report = Robolectric.buildActivity(SalesReport.class).setup().get();
        EditText number = report.findViewById(R.id.etBillNum);
        report.findViewById(R.id.ivSearch).performClick();
        assertEquals("Enter Valid Bill Number", number.getError().toString());

        SalesReport other = pickInSalesReport("XX", billNo);
        assertEquals(null, shadowOf(other).getNextStartedActivity());
    }

    /** A percent discount comes off the grand total and, by the same percent, off the VAT. */
    @Test
    public void percentDiscountAlsoLowersTheVat() {
        seedItems();
        dm.helper.insertItem(new Item(9L, null, null, "Oil", 20, null, null, 80.0, 100.0, 1L, 1L,
                "", "", 5, "", null, null, 20, 20, 0, 0, 0, 0));
        add_items_to_bill bill = openWalkInBill(UUID.randomUUID().toString());
        String billNo = AppConstants.currentBillNo;
        addLine(bill, "Oil", "2");
        ((Button) bill.findViewById(R.id.finish)).performClick();
        idle();
        print_activity pay = started(bill, print_activity.class);
        ((Button) pay.findViewById(R.id.pay)).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rbFull)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radioDiscount)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.etDiscountValuePer)).setText("10");
        click(dialog, R.id.byPay); // Apply
        click(dialog, R.id.btSave);
        click((AlertDialog) ShadowDialog.getLatestDialog(), R.id.btSaveAndPrint);
        // 2 x 100 at 5% VAT: 200 + 10. Less 10%: taxable 180, VAT 9, discount 21 (of 210), paid 189.
        assertEquals("180|9|21|189", row(query(
                "SELECT GRAND_TOTAL, VAT, DISCOUNT, PAID_AMOUNT FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** Types a quantity before the item is picked (the quantity check as it is typed needs a rate, so it does not run). */
    private static void typeQuantityThenPick(Activity bill, String qty, String name) {
        ((EditText) bill.findViewById(R.id.qty)).setText(qty);
        AutoCompleteTextView itemName = bill.findViewById(R.id.items);
        itemName.setText(name);
        ListView list = new ListView(bill);
        list.setAdapter(new ArrayAdapter<>(bill, R.layout.item, Collections.singletonList(name)));
        itemName.getOnItemClickListener().onItemClick(list, null, 0, 0);
        idle();
    }

    /** Each line of the bill as item:quantity:rate:total:tax, in the order added. */
    private String billLines(String billNo) {
        return row(query("SELECT group_concat(ITEM_ID||':'||QUANTITY||':'||RATE||':'||TOTAL||':'||TAX_AMOUNT, ',')"
                + " FROM (SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? ORDER BY BILL_AUTO_ITEM_ID)", billNo));
    }

    /** Taps the bill's first line, presses Edit and then Save without changing anything. */
    private static void saveFirstLineUnchanged(Activity bill) {
        AlertDialog dialog = openFirstLine(bill);
        click(dialog, R.id.btEdit);
        click(dialog, R.id.btAdd);
    }

    /** Item entry: more than the shown stock typed before the item is picked is refused at submit, negative stock off. */
    @Test
    public void billSubmitRefusesQuantityOverShownStock() {
        add_items_to_bill bill = walkInFromHome(signUpWithItems());
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putInt(AppConstants.NEGATIVE_STOCK_KEY, 0).commit();
        String billNo = AppConstants.currentBillNo;
        typeQuantityThenPick(bill, "25", "Rice");
        assertEquals("20", ((TextView) bill.findViewById(R.id.tvStockQty)).getText().toString());
        ((Button) bill.findViewById(R.id.submit)).performClick();
        idle();
        assertEquals("0", row(query("SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
        assertEquals("20", row(query("SELECT REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=1")));
    }

    /** Editing a bill: more than the shown stock typed before the item is picked is refused at submit, over-stock off. */
    @Test
    public void editedBillSubmitRefusesQuantityOverShownStock() {
        String billNo = billFromHome();
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putInt(AppConstants.NEGATIVE_STOCK_KEY, 0).commit();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        typeQuantityThenPick(editor, "25", "Tea");
        assertEquals("20", ((TextView) editor.findViewById(R.id.tvStockQty)).getText().toString());
        ((Button) editor.findViewById(R.id.submit)).performClick();
        idle();
        assertEquals("1", row(query("SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
        assertEquals("20", row(query("SELECT REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=2")));
    }

    /** Editing a bill: a line opened, Edit, then Save unchanged, keeps its own item and tax, and so does the line picked last. */
    @Test
    public void editedBillLineSavedUnchangedKeepsItsOwnItemAndTax() {
        HomeScreen home = signUpWithItems();
        dm.helper.insertItem(new Item(9L, null, null, "Oil", 20, null, null, 80.0, 100.0, 1L, 1L,
                "", "", 5, "", null, null, 20, 20, 0, 0, 0, 0));
        add_items_to_bill sold = walkInFromHome(home);
        addLine(sold, "Oil", "2");
        finishAndPay(sold, "0").requestQueue.cancelAll(request -> true);
        String billNo = AppConstants.currentBillNo;
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        addLine(editor, "Tea", "1");
        String lines = billLines(billNo);
        assertEquals(2, lines.split(",").length);
        saveFirstLineUnchanged(editor);
        assertEquals(lines, billLines(billNo));
    }

    /** Item entry: a line opened, Edit, then Save unchanged, keeps its own item and tax, and so does the line picked last. */
    @Test
    public void billLineSavedUnchangedKeepsItsOwnItemAndTax() {
        HomeScreen home = signUpWithItems();
        dm.helper.insertItem(new Item(9L, null, null, "Oil", 20, null, null, 80.0, 100.0, 1L, 1L,
                "", "", 5, "", null, null, 20, 20, 0, 0, 0, 0));
        add_items_to_bill bill = walkInFromHome(home);
        String billNo = AppConstants.currentBillNo;
        addLine(bill, "Oil", "2");
        addLine(bill, "Tea", "1");
        String lines = billLines(billNo);
        assertEquals(2, lines.split(",").length);
        saveFirstLineUnchanged(bill);
        assertEquals(lines, billLines(billNo));
    }

    /** Editing a bill: a line added there takes a new price in its Edit dialog (its tax slab is stored with it). */
    @Test
    public void editedBillLineAddedThereTakesANewPrice() {
        String billNo = billFromHome();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        addLine(editor, "Tea", "1");
        ListView lines = editor.findViewById(R.id.list_e);
        View tea = lines.getAdapter().getView(1, null, lines);
        lines.getOnItemClickListener().onItemClick(lines, tea, 1, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog, R.id.btEdit);
        ((EditText) dialog.findViewById(R.id.et_BPrice)).setText("30");
        click(dialog, R.id.btAdd);
        assertEquals("1:30.0:30.0", row(query("SELECT QUANTITY||':'||RATE||':'||TOTAL FROM BILL_ITEMS_TABLE WHERE BILL_NO=? AND ITEM_ID=2", billNo)));
    }

    /** A percent discount above 100 is refused like an amount above the total: the net stays the bill's. */
    @Test
    public void percentDiscountAboveAHundredIsRefused() {
        seedItems();
        add_items_to_bill bill = openWalkInBill(UUID.randomUUID().toString());
        addLine(bill, "Rice", "5");
        ((Button) bill.findViewById(R.id.finish)).performClick();
        idle();
        print_activity pay = started(bill, print_activity.class);
        ((Button) pay.findViewById(R.id.pay)).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView net = dialog.findViewById(R.id.txt_T_Amount);
        String billNet = net.getText().toString();
        ((RadioButton) dialog.findViewById(R.id.radioDiscount)).setChecked(true);
        EditText percent = dialog.findViewById(R.id.etDiscountValuePer);
        percent.setText("150"); // less than the bill's 250, more than 100
        assertEquals(app.getString(R.string.EnterCorrectDiscountValue_E), String.valueOf(percent.getError()));
        assertEquals(billNet, net.getText().toString());
    }

    /** With a printer connected, Save and Print prints the two-inch bill: heading, the Rice row, the net. */
    @Test
    public void twoInchBillPrintsOnAConnectedPrinter() throws Exception {
        HomeScreen home = signUpWithItems();
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putBoolean("TWO_INCH_FORMAT", true).commit();
        java.io.ByteArrayOutputStream printed = Printers.connect(home.main.activity);
        add_items_to_bill bill = walkInFromHome(home);
        addLine(bill, "Rice", "2");
        finishAndPay(bill, "0").requestQueue.cancelAll(request -> true);
        String receipt = new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(receipt, receipt.contains("SALES BILL"));
        assertTrue(receipt, receipt.contains("Rice"));
        assertTrue(receipt, receipt.contains("Net Total: "));
    }

    /**
     * Sales_ReceiptActivity (no way in but its intent) saves and prints a receipt in the given printer
     * size (as the settings screen stores it). Choosing the customer from the suggestions reads a
     * blanked column name, so the customer's name and the due are typed: 100 due, the paid amount given.
     */
    private String receiptPrinted(String size, String paid) throws Exception {
        HomeScreen home = signUpWithItems();
        Printers.format(size, null);
        java.io.ByteArrayOutputStream printed = Printers.connect(home.main.activity);
        Activity screen = Launcher.start(new Intent(app, Sales_ReceiptActivity.class));
        ((AutoCompleteTextView) screen.findViewById(R.id.shopname)).setText("Ravi Stores");
        ((EditText) screen.findViewById(R.id.et_due)).setText("100");
        ((EditText) screen.findViewById(R.id.et_paidamount)).setText(paid);
        ((Button) screen.findViewById(R.id.savePrint)).performClick();
        idle();
        return new String(printed.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Test
    public void receiptPrintsInTwoInch() throws Exception {
        String receipt = receiptPrinted("TWO_INCH_FORMAT", "40");
        assertTrue(receipt, receipt.contains("RECEIPT\n"));
        assertTrue(receipt, receipt.contains("BillNo" + " ".repeat(40) + "Paid\n"));
        assertTrue(receipt, receipt.contains("Total received Amount :40\nOverall Outstanding Due : 60.0\nForty Only/-\n"));
    }

    @Test
    public void receiptPrintsInThreeInch() throws Exception {
        String receipt = receiptPrinted("THREE_INCH_FORMAT", "40");
        assertTrue(receipt, receipt.contains("RECEIPT\n"));
        assertTrue(receipt, receipt.contains("BillNo" + " ".repeat(64) + "Paid\n"));
        assertTrue(receipt, receipt.contains("Total received Amount :40\nOverall Outstanding Due : 60.0\nForty Only/-\n"));
    }

    @Test
    public void receiptPrintsInFourInch() throws Exception {
        String receipt = receiptPrinted("FOUR_INCH_FORMAT", "40");
        assertTrue(receipt, receipt.contains("RECEIPT\n"));
        assertTrue(receipt, receipt.contains("BillNo" + " ".repeat(90) + "Paid\n"));
        assertTrue(receipt, receipt.contains("Total received Amount :40\nOverall Outstanding Due : 60.0\nForty Only/-\n"));
    }

    /**
     * A receipt for a paid amount with paise (numberDecimal field): Save and Print prints it, with the
     * amount in words, instead of throwing NumberFormatException on the decimal point.
     */
    @Test
    public void receiptForADecimalAmountPrints() throws Exception {
        String receipt = receiptPrinted("TWO_INCH_FORMAT", "40.50");
        assertTrue(receipt, receipt.contains("Total received Amount :40.50\nOverall Outstanding Due : 59.5\nForty Point Fifty Only/-\n"));
    }

    /** Taps the bill's first line and returns the dialog it opens. */
    private static AlertDialog openFirstLine(Activity bill) {
        ListView lines = bill.findViewById(R.id.list_e);
        View first = lines.getAdapter().getView(0, null, lines);
        lines.getOnItemClickListener().onItemClick(lines, first, 0, 0);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the bill's first line and deletes it from its dialog. */
    private static void deleteFirstLine(Activity bill) {
        click(openFirstLine(bill), R.id.btDelete);
    }

    /** Taps the bill's first line, presses Edit, types a new price and saves. */
    private static void repriceFirstLine(Activity bill, String price) {
        AlertDialog dialog = openFirstLine(bill);
        click(dialog, R.id.btEdit);
        ((EditText) dialog.findViewById(R.id.et_BPrice)).setText(price);
        click(dialog, R.id.btAdd);
    }

    /** Editing a bill: Tea picked, then the Rice line repriced and deleted from its dialog; submit adds Tea. */
    @Test
    public void editedBillAddsTheItemPickedWhileAnotherLineIsRepricedAndDeleted() {
        String billNo = billFromHome();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        typeQuantityThenPick(editor, "1", "Tea");
        repriceFirstLine(editor, "45");
        deleteFirstLine(editor);
        ((Button) editor.findViewById(R.id.submit)).performClick();
        idle();
        assertEquals("2:1", row(query("SELECT group_concat(ITEM_ID||':'||QUANTITY) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** Item entry: Tea picked, then the Rice line repriced and deleted from its dialog; submit adds Tea. */
    @Test
    public void billAddsTheItemPickedWhileAnotherLineIsRepricedAndDeleted() {
        add_items_to_bill bill = walkInFromHome(signUpWithItems());
        String billNo = AppConstants.currentBillNo;
        addLine(bill, "Rice", "2");
        typeQuantityThenPick(bill, "1", "Tea");
        repriceFirstLine(bill, "45");
        deleteFirstLine(bill);
        ((Button) bill.findViewById(R.id.submit)).performClick();
        idle();
        assertEquals("2:1", row(query("SELECT group_concat(ITEM_ID||':'||QUANTITY) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** Ticks spot entry, types the name and the rate, then the quantity. */
    private static void typeSpotRateThenQuantity(Activity bill, String name, String rate, String qty) {
        ((CheckBox) bill.findViewById(R.id.checkbox_bill)).performClick();
        ((EditText) bill.findViewById(R.id.other_name)).setText(name);
        ((EditText) bill.findViewById(R.id.other_rate)).setText(rate);
        ((EditText) bill.findViewById(R.id.qty)).setText(qty);
    }

    /** Editing a bill: a spot line's rate typed before its quantity is priced at that quantity; Enter adds it. */
    @Test
    public void editedBillSpotLineWithItsRateTypedFirstIsPricedAtItsQuantity() {
        String billNo = billFromHome();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        typeSpotRateThenQuantity(editor, "Soap", "10", "2");
        assertTrue(editor.findViewById(R.id.submit).isEnabled());
        ((EditText) editor.findViewById(R.id.qty)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
        // 2 x 10 at the spot slab the spinner shows first (15%); spot names are stored in capitals.
        assertEquals("2:10.0:23.0:3.0", row(query("SELECT QUANTITY||':'||RATE||':'||TOTAL||':'||TAX_AMOUNT FROM BILL_ITEMS_TABLE"
                + " WHERE BILL_NO=? AND BILL_ITEM_OTHER_NAME=?", billNo, "SOAP")));
    }

    /** Item entry: a spot line's rate typed before its quantity leaves submit enabled, and it adds the line. */
    @Test
    public void billSpotLineWithItsRateTypedFirstCanBeSubmitted() {
        add_items_to_bill bill = walkInFromHome(signUpWithItems());
        String billNo = AppConstants.currentBillNo;
        typeSpotRateThenQuantity(bill, "Soap", "10", "2");
        assertTrue(bill.findViewById(R.id.submit).isEnabled());
        ((Button) bill.findViewById(R.id.submit)).performClick();
        idle();
        assertEquals("2:10.0:23.0", row(query("SELECT QUANTITY||':'||RATE||':'||TOTAL FROM BILL_ITEMS_TABLE"
                + " WHERE BILL_NO=? AND BILL_ITEM_OTHER_NAME=?", billNo, "SOAP")));
    }

    /** In the first line's Edit dialog: quantity cleared then price typed, price cleared then quantity typed, then both, Save. */
    private static void editFirstLineThroughEmptyFields(Activity bill) {
        AlertDialog dialog = openFirstLine(bill);
        click(dialog, R.id.btEdit);
        EditText price = dialog.findViewById(R.id.et_BPrice);
        EditText qty = dialog.findViewById(R.id.et_qty);
        qty.setText("");
        price.setText("45");
        click(dialog, R.id.btAdd); // refused: no quantity
        assertTrue(dialog.isShowing());
        price.setText("");
        qty.setText("3");
        price.setText("45");
        click(dialog, R.id.btAdd);
    }

    /** Editing a bill: in a line's Edit dialog either field may be emptied while the other is typed. */
    @Test
    public void editedBillLineTakesAPriceOrQuantityWhileTheOtherIsEmpty() {
        String billNo = billFromHome();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        editFirstLineThroughEmptyFields(editor);
        // 3 x 45 at the line's stored 15% slab.
        assertEquals("3:45.0:155.25", row(query("SELECT QUANTITY||':'||RATE||':'||TOTAL FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** Item entry: in a line's Edit dialog either field may be emptied while the other is typed. */
    @Test
    public void billLineTakesAPriceOrQuantityWhileTheOtherIsEmpty() {
        add_items_to_bill bill = walkInFromHome(signUpWithItems());
        String billNo = AppConstants.currentBillNo;
        addLine(bill, "Rice", "2");
        editFirstLineThroughEmptyFields(bill);
        // 3 x 45 at the line's stored 15% slab.
        assertEquals("3:45.0:155.25", row(query("SELECT QUANTITY||':'||RATE||':'||TOTAL FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** The Arabic lines list shows the given item on its first line, and the line opens its dialog. */
    private static void assertArabicListShows(Activity bill, String item) {
        ListView lines = bill.findViewById(R.id.list_a);
        assertEquals(1, lines.getAdapter().getCount());
        View first = lines.getAdapter().getView(0, null, lines);
        assertEquals(item, ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        lines.getOnItemClickListener().onItemClick(lines, first, 0, 0);
        idle();
        assertEquals(item, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etItem_Name)).getText().toString());
    }

    /** Item entry in Arabic (as Settings stores it): the line added shows in the Arabic list. */
    @Test
    public void arabicBillShowsItsLines() {
        HomeScreen home = signUpWithItems();
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("LANGUAGE", "ARABIC").commit();
        add_items_to_bill bill = walkInFromHome(home);
        addLine(bill, "Rice", "2");
        assertArabicListShows(bill, "Rice");
    }

    /** Editing a bill in Arabic (as Settings stores it): its line shows in the Arabic list. */
    @Test
    public void arabicEditedBillShowsItsLines() {
        String billNo = billFromHome();
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("LANGUAGE", "ARABIC").commit();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        assertArabicListShows(Launcher.start(edit), "Rice");
    }

    /**
     * Sales_ReceiptActivity with the customer's name typed but not chosen from the suggestions, so no
     * due is filled in, and an amount: Save, Save and Print, and Enter in the amount ask for a
     * customer from the list instead of throwing NumberFormatException on the empty due.
     */
    @Test
    public void receiptForATypedCustomerAsksForOneFromTheList() {
        signUpWithItems();
        Activity screen = Launcher.start(new Intent(app, Sales_ReceiptActivity.class));
        AutoCompleteTextView customer = screen.findViewById(R.id.shopname);
        customer.setText("Meena Traders");
        ((EditText) screen.findViewById(R.id.et_paidamount)).setText("40");
        ((Button) screen.findViewById(R.id.submit)).performClick();
        idle();
        assertEquals("Select customer from list", String.valueOf(customer.getError()));
        customer.setError(null);
        ((Button) screen.findViewById(R.id.savePrint)).performClick();
        idle();
        assertEquals("Select customer from list", String.valueOf(customer.getError()));
        customer.setError(null);
        screen.findViewById(R.id.et_paidamount).dispatchKeyEvent(
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("Select customer from list", String.valueOf(customer.getError()));
    }

    /**
     * Spot entry ticked and unticked (which shows the manual-rate box), the quantity typed and the
     * item picked (priced at its rate), then the manual-rate box ticked with its rate empty, and submit.
     */
    private static void submitWithManualRateEmpty(Activity bill, String qty, String name) {
        ((CheckBox) bill.findViewById(R.id.checkbox_bill)).performClick();
        ((CheckBox) bill.findViewById(R.id.checkbox_bill)).performClick();
        typeQuantityThenPick(bill, qty, name);
        assertEquals("", ((EditText) bill.findViewById(R.id.rate_new)).getText().toString());
        ((CheckBox) bill.findViewById(R.id.checkButton)).performClick();
        ((Button) bill.findViewById(R.id.submit)).performClick();
        idle();
    }

    /** Editing a bill: submit with the manual rate ticked but empty adds no line. */
    @Test
    public void editedBillRefusesAnEmptyManualRate() {
        String billNo = billFromHome();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        submitWithManualRateEmpty(editor, "1", "Tea");
        assertEquals("1", row(query("SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** Item entry with old rates off (as Settings stores it): submit with the old rate ticked but empty adds no line. */
    @Test
    public void billRefusesAnEmptyOldRate() {
        add_items_to_bill bill = walkInFromHome(signUpWithItems());
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putBoolean("ENABLE_OLD_RATE", false).commit();
        String billNo = AppConstants.currentBillNo;
        submitWithManualRateEmpty(bill, "1", "Tea");
        assertEquals("0", row(query("SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** The quantity typed and the item picked (priced at its rate), then the editable rate cleared, and submit. */
    private static void submitWithRateCleared(Activity bill, String qty, String name) {
        typeQuantityThenPick(bill, qty, name);
        EditText rate = bill.findViewById(R.id.rate);
        assertTrue(rate.isEnabled());
        rate.setText("");
        ((Button) bill.findViewById(R.id.submit)).performClick();
        idle();
    }

    /** Editing a bill with rate editing on (as the checkeditrate setting holds it): submit with the rate cleared adds no line. */
    @Test
    public void editedBillRefusesAClearedRate() {
        String billNo = billFromHome();
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("checkeditrate", "1").commit();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        submitWithRateCleared(Launcher.start(edit), "1", "Tea");
        assertEquals("1", row(query("SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** Item entry with rate editing on (as Settings stores it): submit with the rate cleared adds no line. */
    @Test
    public void billRefusesAClearedRate() {
        HomeScreen home = signUpWithItems();
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putBoolean("ENABLE_EDIT_RATE", true).commit();
        add_items_to_bill bill = walkInFromHome(home);
        String billNo = AppConstants.currentBillNo;
        submitWithRateCleared(bill, "1", "Tea");
        assertEquals("0", row(query("SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }

    /** Editing a bill: a spot line priced, then its rate cleared; submit adds no line. */
    @Test
    public void editedBillRefusesAClearedSpotRate() {
        String billNo = billFromHome();
        Intent edit = new Intent(app, EditSalesBillAc.class).putExtra("bill_num", billNo).putExtra("shop_name", "WALK_IN");
        EditSalesBillAc editor = (EditSalesBillAc) Launcher.start(edit);
        typeSpotRateThenQuantity(editor, "Soap", "10", "2");
        ((EditText) editor.findViewById(R.id.other_rate)).setText("");
        ((Button) editor.findViewById(R.id.submit)).performClick();
        idle();
        assertEquals("1", row(query("SELECT count(*) FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", billNo)));
    }
}
