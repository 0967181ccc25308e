package com.dorvavia.android.transz.reports;

import android.widget.ListView;

import java.util.List;

import app.db.DatabaseManager;

/** ReportFixtures for the report tests outside this package. */
public final class ReportFixturesAccess {
    private ReportFixturesAccess() {
    }

    public static DatabaseManager setUp() {
        return ReportFixtures.setUp();
    }

    public static void tearDown() {
        ReportFixtures.tearDown();
    }

    public static String customer(DatabaseManager db, String name) {
        return ReportFixtures.retailCustomer(db, name);
    }

    /** The item (no tax, 10 in stock) on the home's item dialog, then today's bill of it for the customer, paid in cash. */
    public static void sale(DatabaseManager db, String billNo, String customer, String item, int qty, String rate) {
        ReportFixtures.unitAndTaxes();
        ReportFixtures.item(db, item, rate, "20", "10", "0");
        ReportFixtures.bill(billNo, customer, java.time.LocalDate.now(), item, qty);
    }

    public static List<List<String>> rows(ListView list) {
        return ReportFixtures.rows(list);
    }
}
