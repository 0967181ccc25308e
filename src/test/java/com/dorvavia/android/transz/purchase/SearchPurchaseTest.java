/*
 * Tests finding the saved purchase on the search screens and opening its bill. Every test seeds
 * the masters and savePurchase: INV-501 from Acme Traders, local invoice 1, dated today, total
 * 210. The first test signs up and goes through All reports, Purchase search and the bill screen,
 * checking the listed row and the bill's one line. The other tests use seedWithoutSignUp for a
 * fresh process with the LANGUAGE preference set, then start BillPurchaseSearch or PurchaseReport
 * by intent. They filter by supplier, or choose today in the date picker, and open the bill found.
 */
package com.dorvavia.android.transz.purchase;

import static com.dorvavia.android.transz.purchase.PurchaseScreens.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;

import com.dorvavia.android.transz.BillPurchaseSearch;
import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.PurchaseItemsReportActivity;
import com.dorvavia.android.transz.PurchaseReport;
import com.dorvavia.android.transz.R;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 4: from a new account's home screen, All reports, Purchase search: the week's purchases are
 * listed, and a bill opens on its bill screen with its items and totals. BillPurchaseSearch (by
 * bill date, by supplier) has no way in from the home screen and is started by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPurchaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Launcher.endProcess();
    }

    @Test
    public void weeksPurchaseIsFoundAndItsBillShown() {
        HomeScreen home = HomeScreen.signUp();
        DatabaseManager dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        PurchaseScreens.savePurchase(dm);
        Activity reports = home.open(R.id.ll_allreports);
        reports.findViewById(R.id.ll_purchaseSearch).performClick();
        Activity search = Launcher.follow(reports);
        ListView bills = search.findViewById(R.id.list_E);
        // savePurchase dates the bill today, so it falls within the week's list.
        assertEquals(1, bills.getAdapter().getCount());
        View row = bills.getAdapter().getView(0, null, bills);
        assertEquals("INV-501", ((TextView) row.findViewById(R.id.BillNo_U)).getText().toString());
        assertEquals("Acme Traders", ((TextView) row.findViewById(R.id.Customer)).getText().toString());
        bills.performItemClick(row, 0, 0);

        Activity bill = Launcher.follow(search);
        assertEquals("Acme Traders", ((TextView) bill.findViewById(R.id.purchase_supplier_name)).getText().toString());
        // The bill screen shows the total without a decimal part, unlike the "210.0" of the edit
        // screen.
        assertEquals("210", ((TextView) bill.findViewById(R.id.total_amount)).getText().toString());
        ListView items = bill.findViewById(R.id.list_e);
        assertEquals(1, items.getAdapter().getCount());
        // Launcher.visibleTexts returns the row's visible texts in layout order.
        View line = items.getAdapter().getView(0, null, items);
        // item, quantity, rate, line total, tax
        assertEquals(Arrays.asList("Rice", "5", "40", "200", "5.0"), Launcher.visibleTexts(line));
    }

    private BillPurchaseSearch openBillPurchaseSearch() {
        // Seeding has to happen before the screen starts so that it reads the bill when it is
        // created.
        seedWithoutSignUp();
        return (BillPurchaseSearch) Launcher.start(new Intent(app, BillPurchaseSearch.class));
    }

    private void seedWithoutSignUp() {
        // A fresh process with no sign-up, so the language preference is written by hand below.
        Launcher.newProcess();
        DatabaseManager dm = new DatabaseManager(app).open();
        PurchaseScreens.seedMasters(dm);
        PurchaseScreens.savePurchase(dm);
        EncryptedPreferencesKt.createEncryptedPreferences(app).edit().putString("LANGUAGE", "ENGLISH").apply();
    }

    @Test
    public void weeksBillsAreListedAndASuppliersBillOpensWithItsItems() {
        BillPurchaseSearch search = openBillPurchaseSearch();
        ListView bills = search.findViewById(R.id.lvBillDetails);
        // Before any supplier is chosen, the week's bill is listed, and choosing Acme Traders
        // keeps that one bill.
        assertEquals(1, bills.getAdapter().getCount());
        PurchaseScreens.pick(search.findViewById(R.id.autoSupplierName), "Acme Traders");
        assertEquals(1, bills.getAdapter().getCount());
        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);

        Activity bill = Launcher.follow(search);
        assertEquals("INV-501", ((TextView) bill.findViewById(R.id.bill_no)).getText().toString());
        assertEquals(1, ((ListView) bill.findViewById(R.id.list_e)).getAdapter().getCount());
    }

    @Test
    public void billOfTheChosenDateIsListedAndOpens() {
        BillPurchaseSearch search = openBillPurchaseSearch();
        search.findViewById(R.id.etBillDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        LocalDate today = LocalDate.now();
        // DatePickerDialog months count from 0, so 1 is taken from java.time's 1-based month.
        picker.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the date choice posted so the list shows that date's bills.
        shadowOf(Looper.getMainLooper()).idle();

        ListView bills = search.findViewById(R.id.lvBillDetails);
        assertEquals(1, bills.getAdapter().getCount());
        View row = bills.getAdapter().getView(0, null, bills);
        assertEquals("Acme Traders", ((TextView) row.findViewById(R.id.shopName)).getText().toString());
        // This list shows the local invoice number "1" and not the supplier's INV-501.
        assertEquals("1", ((TextView) row.findViewById(R.id.billNo)).getText().toString());
        assertEquals("210", ((TextView) row.findViewById(R.id.grandTotal)).getText().toString());

        bills.performItemClick(row, 0, 0);
        // The started intent is checked instead of being followed onto the bill screen.
        assertEquals(PurchaseItemsReportActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // After the click, the static lastReference holds the chosen bill's local invoice number.
        assertEquals("1", DatabaseManager.lastReference);
    }

    /** PurchaseReport (no way in from the home screen): a date's bills, and one opened on its bill screen. */
    @Test
    public void purchaseReportListsTheDatesBillAndOpensIt() {
        seedWithoutSignUp();
        // PurchaseReport is started with the "Purchase" extra set to "Preport".
        Activity report = Launcher.start(new Intent(app, PurchaseReport.class).putExtra("Purchase", "Preport"));
        report.findViewById(R.id.etBillDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        LocalDate today = LocalDate.now();
        picker.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date's bills load before the list is read.
        Launcher.idle();

        ListView bills = report.findViewById(R.id.lvBillDetails);
        assertEquals(1, bills.getAdapter().getCount());
        bills.performItemClick(bills.getAdapter().getView(0, null, bills), 0, 0);
        Activity bill = Launcher.follow(report);
        assertEquals("INV-501", ((TextView) bill.findViewById(R.id.bill_no)).getText().toString());
        assertEquals(1, ((ListView) bill.findViewById(R.id.list_e)).getAdapter().getCount());
    }
}
