package com.dorvavia.android.transz.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvavia.android.transz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reports menu, from the home's reports tile: each row opens its report. */
@RunWith(RobolectricTestRunner.class)
public class ReportsActivityTest {
    @Before
    public void setUp() {
        ReportFixtures.setUp();
    }

    @After
    public void tearDown() {
        ReportFixtures.tearDown();
    }

    @Test
    public void eachRowOpensItsReport() {
        ReportsActivity menu = ReportFixtures.reports();
        Object[][] rows = {
                {R.id.ll_totalsale, TotalSalesLedgerReport.class}, {R.id.ll_salesearch, SalesSearch.class},
                {R.id.ll_receiptlist, CustomerLedgerActivity.class}, {R.id.ll_duelist, Due_ListActivity.class},
                {R.id.ll_receiptlist_new, SalesCreditReportActivity.class}, {R.id.ll_SalesReturnReport, SalesReturnReport.class},
                {R.id.ll_cash_report, CashReportActivity.class}, {R.id.ll_taxoutput, SalesTaxReportActivity.class},
                {R.id.ll_taxinput, PurchaseTaxReportActivity.class}, {R.id.ll_tax_summary, TaxSummaryActivity.class},
                {R.id.ll_totalpurchase, TotalPurchaseReportActivity.class}, {R.id.ll_purchaseSearch, PurchaseSearch.class},
                {R.id.ll_purchaselist, UpdateTable_Item_Purchase.class}, {R.id.ll_supplier_ledger, SupplierLedgerActivity.class},
                {R.id.ll_supplier_due, SupplierDueActivity.class}, {R.id.ll_paymentlist, Payment_List_Activity.class},
                {R.id.ll_paymentlist_new, paymentLedger.class}, {R.id.ll_stock, OverallStockActivity.class},
                {R.id.ll_stock_details, StockDetailsActivity.class}, {R.id.ll_stock_in, StockInReportActivity.class},
                {R.id.ll_stock_issued, StocksIssuedActivity.class}, {R.id.ll_income, IncomeReportActivity.class},
                {R.id.ll_expense, ExpenseReportActivity.class},
        };
        for (Object[] row : rows) {
            menu.findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
    }
}
