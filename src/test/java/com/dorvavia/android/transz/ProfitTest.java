/*
 * Checks that the profit screen, built straight from its class, lists a sale recorded through the
 * report fixtures. The fixture data is one customer and one bill line of 3 PEN at rate 25, and the
 * test expects a single row holding the item name and the quantity. Each test takes its database
 * from the fixtures' setUp and leaves cleanup to their tearDown.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import app.db.DatabaseManager;

/**
 * Profit per item (an older screen with no way in but an intent). Bill lines sold on the bill
 * screens record quantity and sales rate; the profit column is what they stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfitTest {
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
    public void profitListsEachSoldItem() {
        // Stored before the activity is built, so the screen starts with English already chosen.
        app.util.EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("LANGUAGE", "ENGLISH").commit();
        com.dorvavia.android.transz.reports.ReportFixturesAccess.customer(db, "abc store");
        com.dorvavia.android.transz.reports.ReportFixturesAccess.sale(db, "121", "abc store", "PEN", 3, "25");

        // setup() takes the activity through create, start and resume, so the list is filled
        // before its rows are read.
        Activity screen = Robolectric.buildActivity(Profit.class).setup().get();
        List<List<String>> rows = com.dorvavia.android.transz.reports.ReportFixturesAccess.rows(screen.findViewById(R.id.lViewProfit));
        assertEquals(1, rows.size());
        // contains() checks the cell values wherever their columns fall in the row.
        assertTrue(rows.get(0).contains("PEN"));
        assertTrue(rows.get(0).contains("3"));
    }
}
