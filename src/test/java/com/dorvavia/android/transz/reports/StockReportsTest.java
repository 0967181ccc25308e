package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.BarcodeStock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import app.db.DatabaseManager;

/** Stock reports: overall stock, stock details, stock in. */
@RunWith(RobolectricTestRunner.class)
public class StockReportsTest {
    private DatabaseManager db;
    private String itemId;

    @Before
    public void setUp() {
        db = ReportFixtures.setUp();
        // an item with its opening stock, as the item sync saves it
        itemId = ReportFixtures.item(db, 77L, "pen", 10, 5.0, 8.0);
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    @Test
    public void overallStockListsEachItemWithItsTotals() {
        Activity screen = ReportFixtures.openFromReports(OverallStockActivity.class, R.id.ll_stock);
        List<List<String>> rows = ReportFixtures.rows(screen.findViewById(R.id.list));
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("pen"));
        assertTrue(rows.get(0).contains("10"));
        assertEquals("10", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.tv_TotalQty));
    }

    /** Stock details lists the barcoded stock. */
    @Test
    public void stockDetailsListTheBarcodedStock() {
        db.helper.saveBarcodeStock(new BarcodeStock(1L, null, null, 77L, 1L, 1L, "B-77", 5.0, 8.0, 6, 0, 0, 0, 0, 6, 6, 0, 1, null));
        Activity screen = ReportFixtures.openFromReports(StockDetailsActivity.class, R.id.ll_stock_details);
        ListView list = screen.findViewById(R.id.list);
        List<List<String>> rows = ReportFixtures.rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("B-77"));
    }

    @Test
    public void stockInReportListsTheStockIns() {
        db.insertStockInReport("1", itemId, "4", LocalDate.now().toString(), "10:00", "restock", 1);

        Activity screen = ReportFixtures.openFromReports(StockInReportActivity.class, R.id.ll_stock_in);
        RecyclerView list = screen.findViewById(R.id.stock_in_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("4", ReportFixtures.text(screen.getWindow().getDecorView(), R.id.total_qty_value));
    }
}
