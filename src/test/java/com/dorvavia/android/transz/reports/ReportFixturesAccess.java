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

    /** A finished cash bill with one line of the item. */
    public static void sale(DatabaseManager db, String billNo, String customer, String date, String item, int qty, double rate) {
        ReportFixtures.saveBill(db, billNo, customer, date, qty * rate, 0.0, qty * rate, "cash");
        ReportFixtures.saveBillItem(db, billNo, ReportFixtures.item(db, 77L, item, 10, 20.0, rate), qty, rate, 0.0);
    }

    public static List<List<String>> rows(ListView list) {
        return ReportFixtures.rows(list);
    }
}
