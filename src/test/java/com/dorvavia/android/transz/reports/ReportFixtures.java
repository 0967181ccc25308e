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
import com.evrencoskun.tableview.TableView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.time.LocalDate;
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
        home.customer(name, "");
        return db.getCustomerUuidByShopName(name);
    }

    /**
     * The settings screen's own bill number and date option ticked (Masters, Settings), once; the
     * new-bill dialog then asks for both.
     */
    private static void ownBillNumbers() {
        if (app.util.EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("ENABLE_SALES_BILL", false)) {
            return;
        }
        android.app.Activity masters = home.open(R.id.ll_master);
        masters.findViewById(R.id.setting_layout).performClick();
        android.app.Activity settings = Launcher.follow(masters);
        settings.findViewById(R.id.enable_sales_bill_check_box).performClick();
        Launcher.idle();
    }

    /** On the home's dialogs: the unit PCS and the taxes 0 and 18. */
    static void unitAndTaxes() {
        home.unit("PCS");
        home.tax("0");
        home.tax("18");
    }

    /** An item on the home's item dialog (unit PCS): its sales and purchase rates, opening stock and tax; returns its local id. */
    static String item(DatabaseManager db, String name, String rate, String buying, String stock, String tax) {
        home.item(name, rate, buying, stock, "PCS", tax);
        return db.helper.getItemIdByName(name);
    }

    /**
     * The masters the bills are made of, on the home's dialogs: PCS, taxes 0 and 18, and 100 each of
     * PEN (20, no tax), INK (100 plus 18%) and CLIP (50 plus 18%).
     */
    static void masters(DatabaseManager db) {
        unitAndTaxes();
        item(db, "PEN", "20", "10", "100", "0");
        item(db, "INK", "100", "80", "100", "18");
        item(db, "CLIP", "50", "40", "100", "18");
    }

    /** A bank on the masters screen's bank dialog, the default one. */
    static void bank(String name) {
        Activity masters = home.open(R.id.ll_master);
        masters.findViewById(R.id.bank_layout).performClick();
        android.app.Dialog bank = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) bank.findViewById(R.id.bank_input_field)).setText(name);
        ((android.widget.CheckBox) bank.findViewById(R.id.is_default_check_box)).setChecked(true);
        bank.findViewById(R.id.save_btn).performClick();
        bank.dismiss();
        masters.finish();
        Launcher.idle();
    }

    /** A bill paid in full in cash: see {@link #bill(String, String, LocalDate, String, int, String, int)}. */
    static void bill(String billNo, String customer, LocalDate date, String item, int qty) {
        bill(billNo, customer, date, item, qty, null, 0);
    }

    /**
     * A bill on the home's new-bill tile: the customer picked, its number and date typed, the item's
     * line on the entry screen, Finish, then Pay in full by the mode (0 cash, 1 bank, picking the
     * first bank), or partly (credit) with what was paid typed, in cash; then Save.
     */
    static void bill(String billNo, String customer, LocalDate date, String item, int qty, String paid, int mode) {
        ownBillNumbers();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            home.tap(R.id.button2);
            View dialog = HomeScreen.dialog();
            HomeScreen.pick(dialog.findViewById(R.id.shop_name), customer);
            HomeScreen.type(dialog, R.id.bill_number_input, billNo);
            pickDate(dialog.findViewById(R.id.bill_date_input), date);
            dialog.findViewById(R.id.btOk).performClick();
            Launcher.idle();
            Activity entry = Launcher.start(shadowOf(home.main.activity).getNextStartedActivity());
            HomeScreen.pick(entry.findViewById(R.id.item_names), item);
            ((android.widget.EditText) entry.findViewById(R.id.qty)).setText(String.valueOf(qty));
            entry.findViewById(R.id.submit).performClick();
            Launcher.idle();
            entry.findViewById(R.id.finish).performClick();
            Launcher.idle();
            Activity billView = Launcher.follow(entry);
            billView.findViewById(R.id.pay).performClick();
            Launcher.idle();
            android.app.Dialog pay = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (paid != null) {
                pay.findViewById(R.id.rbPartial).performClick();
            }
            ((com.skydoves.powerspinner.PowerSpinnerView) pay.findViewById(R.id.payment_mode_spinner)).selectItemByIndex(mode);
            Launcher.idle();
            if (mode == 1) {
                ((com.skydoves.powerspinner.PowerSpinnerView) pay.findViewById(R.id.bank_spinner)).selectItemByIndex(0);
                Launcher.idle();
            }
            if (paid != null) {
                ((android.widget.EditText) pay.findViewById(R.id.etPaidAmount)).setText(paid);
            }
            pay.findViewById(R.id.btSave).performClick();
            Launcher.idle();
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_Save).performClick();
            Launcher.idle();
            billView.finish();
            entry.finish();
            Launcher.idle();
        } finally {
            ShadowPausedAsyncTask.reset();
        }
    }

    /** A supplier added through the home's supplier tile and dialog; returns its UUID (what purchases are keyed by). */
    static String supplier(DatabaseManager db, String name) {
        home.tap(R.id.rrSupplier);
        HomeScreen.type(HomeScreen.dialog(), R.id.supplier_name, name);
        HomeScreen.dialog().findViewById(R.id.btn_save).performClick();
        Launcher.idle();
        android.database.Cursor s = db.getSupplierByNameIgnoreCase(name);
        s.moveToFirst();
        return s.getString(s.getColumnIndex("UUID"));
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
