/*
 * Fills the database through ReportFixturesAccess, opens CashStatementReport and counts the rows
 * of its two lists, with listView_E1 holding receipts. setUp gets the database that each test
 * writes into, and tearDown undoes it through the same helper.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import app.db.DatabaseManager;

/** The older cash statement (opened by intent only): today's sales and receipts. */
@RunWith(RobolectricTestRunner.class)
public class CashStatementReportTest {
    /**
     * Rows are inserted before the activity is built, so whatever the screen loads during setup
     * already sees them.
     */
    private DatabaseManager db;

    @Before
    public void setUp() {
        db = com.dorvavia.android.transz.reports.ReportFixturesAccess.setUp();
    }

    @After
    public void tearDown() {
        com.dorvavia.android.transz.reports.ReportFixturesAccess.tearDown();
    }

    @Test
    public void todaysSalesAndReceipts() {
        // LocalDate.toString gives the yyyy-MM-dd form, used below for both date fields of the
        // receipt.
        String today = LocalDate.now().toString();
        String abc = com.dorvavia.android.transz.reports.ReportFixturesAccess.customer(db, "abc store");
        // A sale on bill 131 for the same customer: 2 PEN at 50.
        com.dorvavia.android.transz.reports.ReportFixturesAccess.sale(db, "131", "abc store", "PEN", 2, "50");
        // The receipt names bill 131, so each list shows one row about the same bill.
        db.insertSalesReceipt("1", today, "abc store", abc, "131", "100", today, "100", "30", "R-9");

        Activity screen = Robolectric.buildActivity(CashStatementReport.class).setup().get();
        assertEquals(1, com.dorvavia.android.transz.reports.ReportFixturesAccess.rows(screen.findViewById(R.id.listView_E)).size());
        assertEquals(1, com.dorvavia.android.transz.reports.ReportFixturesAccess.rows(screen.findViewById(R.id.listView_E1)).size());
    }

    /** A receipt for a bill that is not on this device (a synced one) is still listed. */
    @Test
    public void aReceiptWithoutItsBillIsListed() {
        String today = LocalDate.now().toString();
        String abc = com.dorvavia.android.transz.reports.ReportFixturesAccess.customer(db, "abc store");
        // Bill 140 has no sale in the database, so this row exists only in the receipts table.
        db.insertSalesReceipt("1", today, "abc store", abc, "140", "100", today, "100", "30", "R-9");

        Activity screen = Robolectric.buildActivity(CashStatementReport.class).setup().get();
        // One row shows that the receipts list does not need a matching bill.
        assertEquals(1, com.dorvavia.android.transz.reports.ReportFixturesAccess.rows(screen.findViewById(R.id.listView_E1)).size());
    }
}
