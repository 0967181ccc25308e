package com.dorvavia.android.transz.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.sales.SalesOrder;
import com.evrencoskun.tableview.TableView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseManager;
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Shared set-up for the report tests: the app from its start (a cloud sign-up lands on the home
 * screen), the database the app saved into, and the home's reports tile, whose menu opens each report.
 */
final class ReportFixtures {
    private static HomeScreen home;

    private ReportFixtures() {
    }

    /** Signs up (the sign-up saves the account), then Rx on the calling thread; the app's database. */
    static DatabaseManager setUp() {
        home = HomeScreen.signUp();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        return new DatabaseManager(RuntimeEnvironment.getApplication()).open();
    }

    static void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        Launcher.endProcess();
        home = null;
    }

    /** The signed-up account's home screen. */
    static HomeScreen home() {
        return home;
    }

    /** The home screen's reports tile, and the reports menu it starts. */
    static ReportsActivity reports() {
        return (ReportsActivity) Launcher.start(home.tap(R.id.ll_allreports));
    }

    /** A row of the reports menu tapped, and the report it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(ReportsActivity menu, int rowId) {
        menu.findViewById(rowId).performClick();
        return (T) Launcher.start(Launcher.nextIntent(menu));
    }

    /** The home's reports menu opened, the row tapped, and the report it starts. */
    static <T extends Activity> T openFromReports(Class<T> report, int rowId) {
        return report.cast(open(reports(), rowId));
    }

    /** A retail customer added through the home's customer tile and dialog; returns its UUID. */
    static String retailCustomer(DatabaseManager db, String name) {
        home.tap(R.id.rrCustomer);
        HomeScreen.type(HomeScreen.dialog(), R.id.customer_name_input_field, name);
        HomeScreen.dialog().findViewById(R.id.save_btn).performClick();
        Launcher.idle();
        return db.getCustomerUuidByShopName(name);
    }

    /** A finished bill as the server sync saves it (saveSalesOrder). */
    static void saveBill(DatabaseManager db, String billNo, String customerUuid, String date, double grand,
                         double tax, double paid, String mode) {
        saveBill(db, billNo, customerUuid, date, grand, tax, paid, mode, "C");
    }

    /** The same, paid by cash ("C") or bank ("B"). */
    static void saveBill(DatabaseManager db, String billNo, String customerUuid, String date, double grand,
                         double tax, double paid, String mode, String payMode) {
        SalesOrder order = new SalesOrder(billNo, "0", "", 0L, date, "10:00", grand, grand, tax, paid, 0.0,
                grand - paid, grand - paid, mode, customerUuid, "Finished", date + " 10:00",
                payMode.equals("C") ? paid : 0.0, payMode.equals("B") ? paid : 0.0, payMode.equals("B") ? 1L : null, payMode);
        db.saveSalesOrder(order);
    }

    /** A supplier added through the home's supplier tile and dialog; returns its UUID (what purchases are keyed by). */
    static String supplier(DatabaseManager db, String name) {
        home.tap(R.id.rrSupplier);
        HomeScreen.type(HomeScreen.dialog(), R.id.supplier_name, name);
        HomeScreen.dialog().findViewById(R.id.btn_save).performClick();
        Launcher.idle();
        android.database.Cursor s = db.getSupplierByName2(name);
        s.moveToFirst();
        return s.getString(s.getColumnIndex("UUID"));
    }

    /** A finished purchase of today as the purchase sync saves it, keyed by the supplier's UUID. */
    static void purchase(DatabaseManager db, String no, String supplier, String supplierUuid, String mode, double grand,
                         double tax, double paid) {
        String today = java.time.LocalDate.now().toString();
        db.billDao.upsertPurchaseDetails(new com.dorvavia.android.transz.purchase.PurchaseOrder(1L, 1L, 1L, supplier, 1L, today,
                no, no, today, "10:00", mode, tax, "IGST", grand - tax, grand, grand, paid, grand - paid, grand - paid, null,
                supplierUuid, "finish", today + " 10:00"));
    }

    /** An item with its opening stock, as the item sync saves it; returns its local id. */
    static String item(DatabaseManager db, long serverId, String name, int stock, double buy, double sell) {
        db.helper.insertItem(new com.dorvavia.android.transz.model.Item(serverId, null, null, name, stock, null, null, buy, sell,
                null, null, "", "", 18, "NOS", null, null, 0, 0, 0, 0, 0, 0));
        return db.helper.getItemIdByName(name);
    }

    /** A bill line as the sync saves it (saveBillItem). */
    static void saveBillItem(DatabaseManager db, String billNo, String itemId, int qty, double rate, double tax) {
        db.saveBillItem(new com.dorvavia.android.transz.sales.SalesItem("0", null, billNo, "0", "1", "1", qty, 0, 18, tax,
                tax / 2, tax / 2, rate, rate * qty + tax, 0, null, billNo, itemId, "1", null, 0, 0, null));
    }

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The texts of a TableView's cells, row by row. */
    static List<List<String>> cells(TableView table) {
        RecyclerView rows = table.getCellRecyclerView();
        List<List<String>> out = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            List<String> texts = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                texts.add(((TextView) row.getChildAt(c).findViewById(com.dorvavia.android.transz.R.id.cell_data)).getText().toString());
            }
            out.add(texts);
        }
        return out;
    }

    /** Opens the date field's picker, picks the day and confirms, as a user does. */
    static void pickDate(View field, java.time.LocalDate day) {
        field.performClick();
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's rows as the adapter gives them, each row's texts in view order. */
    static List<List<String>> rows(android.widget.ListView list) {
        List<List<String>> out = new ArrayList<>();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            out.add(texts);
        }
        return out;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Types the text and taps its suggestion in the field's drop-down. */
    static void pickSuggestion(android.widget.AutoCompleteTextView field, String text) {
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListAdapter adapter = field.getAdapter();
        int position = 0;
        while (!text.equals(String.valueOf(adapter.getItem(position)))) {
            position++;
        }
        android.widget.ListView dropDown = new android.widget.ListView(field.getContext());
        dropDown.setAdapter(adapter);
        field.getOnItemClickListener().onItemClick(dropDown, field, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
