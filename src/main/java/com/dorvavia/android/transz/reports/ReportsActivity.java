/*
 * Serves as the reports menu: each tappable row launches one report screen. onCreate inflates the
 * layout, looks up every row by id and registers this activity as their click listener. onClick
 * then matches the tapped view against the stored row fields and starts the matching activity. A
 * row's field must be assigned in onCreate before it is tapped, since onClick matches only against
 * these fields.
 */
package com.dorvavia.android.transz.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvavia.android.transz.R;

import app.util.EncryptedPreferencesKt;

public class ReportsActivity extends AppCompatActivity implements View.OnClickListener {
	
	// define global variable for all views in activity_reports.xml
	private LinearLayout ll_purchaseList, ll_purchaseSearch, ll_totalPurchase, ll_supplier_ledger, ll_totalSale, ll_paymentList, ll_salesReturnReport, ll_receiptList, ll_dueList, ll_taxinput, ll_taxoutput,
			ll_receiptlist_new,ll_paymentlist_new,ll_stock,ll_cash_report, ll_salesearch, ll_sqlist, ll_stock_in, ll_supplier_due, ll_stock_details, ll_income, ll_expense, ll_stock_issued, ll_tax_summary;
	/**
	 * Loaded in onCreate from the encrypted preference store.
	 */
	private SharedPreferences prefs;
	
	@Override
	public void onClick(View v) {
		if(v==ll_tax_summary){
			startActivity(new Intent(this,TaxSummaryActivity.class));
		}
		if (v==ll_stock_issued){
			startActivity(new Intent(this,StocksIssuedActivity.class));
		}
		if (v==ll_expense){
			startActivity(new Intent(this,ExpenseReportActivity.class));
		}
		if (v==ll_income){
			startActivity(new Intent(this,IncomeReportActivity.class));
		}
		if (v==ll_stock_details){
			startActivity(new Intent(this,StockDetailsActivity.class));
		}
		if (v == ll_supplier_ledger){
			startActivity(new Intent(this,SupplierLedgerActivity.class));
		}
		if (v==ll_stock_in){startActivity(new Intent(this,StockInReportActivity.class));}
		if (v==ll_supplier_due){
			startActivity(new Intent(this,SupplierDueActivity.class));
		}
		// The tax input row opens the purchase tax report.
		if(v==ll_taxinput)
		{
			startActivity(new Intent(this,PurchaseTaxReportActivity.class));
		}
		if(v==ll_taxoutput)
		{
			startActivity(new Intent(this,SalesTaxReportActivity.class));
		}
		if(v==ll_dueList) {
			startActivity(new Intent(this, Due_ListActivity.class));
		}
		if(v==ll_paymentlist_new) {
			startActivity(new Intent(this, paymentLedger.class));
		}
		// The newer receipt row opens the sales credit report, while the older receipt row below
		// opens the customer ledger.
		if(v==ll_receiptlist_new) {
			startActivity(new Intent(this, SalesCreditReportActivity.class));
		}
		if(v==ll_cash_report){
			startActivity(new Intent(this,CashReportActivity.class));
		}
		if (v==ll_totalPurchase) {
			startActivity(new Intent(this, TotalPurchaseReportActivity.class));
		}
		if(v==ll_purchaseSearch) {
			startActivity(new Intent(this, PurchaseSearch.class));
		}
		// The purchase list row opens UpdateTable_Item_Purchase.
		if(v==ll_purchaseList) {
			startActivity(new Intent(this, UpdateTable_Item_Purchase.class));
		}
		if(v==ll_salesReturnReport) {
			startActivity(new Intent(this, SalesReturnReport.class));
		}

		if(v==ll_receiptList) { 
			startActivity(new Intent(this, CustomerLedgerActivity.class));
		}
		if(v==ll_paymentList) {
			startActivity(new Intent(this, Payment_List_Activity.class));
		}
		if(v==ll_totalSale) {
			startActivity(new Intent(this, TotalSalesLedgerReport.class));
		}
		if(v==ll_salesearch) {
			startActivity(new Intent(this, SalesSearch.class));
		}
		if(v==ll_stock) {
			startActivity(new Intent(this, OverallStockActivity.class));
		}
		// This row is hidden in onCreate, so this branch runs only if something makes it visible
		// again.
		if(v==ll_sqlist) {
			startActivity(new Intent(this, SalesQuoteList.class));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened before setContentView; the layout does not depend on it.
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		// set the context to activity_report layout xml file, which inflatews the UI and add to the Activity
		setContentView(R.layout.activity_reports);
		
		// find all view from xml layout now available for Activity
		
		ll_sqlist = (LinearLayout) findViewById(R.id.ll_sqlist);
		// Hidden but still given a listener, so showing it later needs no extra wiring.
		ll_sqlist.setVisibility(View.GONE);
		ll_sqlist.setOnClickListener(this);
		// Each row needs both the lookup and setOnClickListener; a row looked up without a
		// listener does nothing when tapped.
		ll_taxinput = (LinearLayout) findViewById(R.id.ll_taxinput);
        ll_taxoutput = (LinearLayout) findViewById(R.id.ll_taxoutput);
        ll_taxinput.setOnClickListener(this);
        ll_taxoutput.setOnClickListener(this);
        ll_stock = (LinearLayout) findViewById(R.id.ll_stock);
        ll_salesearch = (LinearLayout) findViewById(R.id.ll_salesearch);
        ll_totalSale = (LinearLayout) findViewById(R.id.ll_totalsale);
        ll_salesearch.setOnClickListener(this);
        ll_stock.setOnClickListener(this);
        ll_totalSale.setOnClickListener(this);
		ll_paymentList = (LinearLayout) findViewById(R.id.ll_paymentlist);
		ll_paymentList.setOnClickListener(this);
		
		ll_receiptList = (LinearLayout) findViewById(R.id.ll_receiptlist);
		ll_receiptList.setOnClickListener(this);

		ll_salesReturnReport = (LinearLayout) findViewById(R.id.ll_SalesReturnReport);
		ll_salesReturnReport.setOnClickListener(this);
		ll_purchaseList = (LinearLayout) findViewById(R.id.ll_purchaselist);
		ll_purchaseList.setOnClickListener(this);
		ll_purchaseSearch = (LinearLayout) findViewById(R.id.ll_purchaseSearch);
		ll_purchaseSearch.setOnClickListener(this);
		ll_totalPurchase = (LinearLayout) findViewById(R.id.ll_totalpurchase);
		ll_cash_report=(LinearLayout) findViewById(R.id.ll_cash_report);
		ll_totalPurchase.setOnClickListener(this);
		ll_cash_report.setOnClickListener(this);
		ll_receiptlist_new = (LinearLayout) findViewById(R.id.ll_receiptlist_new);
		ll_receiptlist_new.setOnClickListener(this);
		ll_paymentlist_new = (LinearLayout) findViewById(R.id.ll_paymentlist_new);
		ll_paymentlist_new.setOnClickListener(this);
		ll_dueList = (LinearLayout) findViewById(R.id.ll_duelist);
		ll_dueList.setOnClickListener(this);
		// No cast needed here, because findViewById infers the LinearLayout type from the field.
		ll_stock_in = findViewById(R.id.ll_stock_in);
		ll_stock_in.setOnClickListener(this);
		ll_supplier_due = findViewById(R.id.ll_supplier_due);
		ll_supplier_due.setOnClickListener(this);
		ll_supplier_ledger = findViewById(R.id.ll_supplier_ledger);
		ll_supplier_ledger.setOnClickListener(this);
		ll_stock_details = findViewById(R.id.ll_stock_details);
		ll_stock_details.setOnClickListener(this);
		ll_income = findViewById(R.id.ll_income);
		ll_income.setOnClickListener(this);
		ll_expense = findViewById(R.id.ll_expense);
		ll_expense.setOnClickListener(this);
		ll_stock_issued = findViewById(R.id.ll_stock_issued);
		ll_stock_issued.setOnClickListener(this);
		ll_tax_summary = findViewById(R.id.ll_tax_summary);
		ll_tax_summary.setOnClickListener(this);
		// Forces the stock details row visible whatever the layout sets.
		ll_stock_details.setVisibility(View.VISIBLE);
	}

}
