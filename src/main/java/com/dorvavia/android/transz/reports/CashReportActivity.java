/*
 * Shows a money report for a chosen date range as a list with summary figures. The user picks one
 * of eight report kinds from a spinner and a from/to date pair. The matching loader queries
 * DatabaseManager, fills the shared row list and rebinds the ListView through one SimpleAdapter
 * row layout. Each loader turns the two dd-MM-yyyy display fields into yyyy-MM-dd query strings,
 * fills summary TextViews from a separate totals query and writes a figure derived from them into
 * total_cash. Picking a date reruns the report named by cReport via viewReport, and the combined
 * report chains the sales, receipt, purchase, payment and sales-return loaders into one list that
 * nets incoming against outgoing amounts.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Customer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.db.DatabaseManager;

/**
 * Suppresses the lint range warning that Cursor.getColumnIndex can return -1 while its result goes
 * straight into getString in the loaders; every loader assumes the named columns are present in
 * its query result.
 */
@SuppressLint("Range")
public class CashReportActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Report selector whose positions 0 to 7 follow the order in which onCreate fills arcat;
     * onItemSelected switches on those positions, so reordering arcat changes which loader each
     * label runs.
     */
    private Spinner sp_type;
    /**
     * Summary figures. Loaders write "0" into the figures they do not compute and set their own
     * from a totals query; total_cash is then built from these texts with Float.parseFloat, so
     * they must hold plain numeric text.
     */
    private TextView sales_amount, payment_amount, purchase_amount, total_cash, receiptCashView;
    /**
     * Parallel arrays for receipt rows and purchase-payment rows, reallocated to the current
     * cursor's row count by each loader that reads one, so index x stays in range while the loop
     * runs.
     */
    private String purchaseId[], paymentNo[], purchaseDue[], purchaseAmount[];
    private ListView listView;
    /**
     * Spinner labels; the same strings are the report names that viewReport switches on through
     * cReport.
     */
    private ArrayList<String> arcat;
    /**
     * Row maps behind the list, each keyed slno, billno, cust, total, paid and refno; top-level
     * loaders clear it first, while the three ForAll helpers append to it after loadAll has
     * cleared it.
     */
    private ArrayList<HashMap<String, String>> patlist;
    /**
     * Opened in onCreate and shared by every loader and helper for both row cursors and totals
     * arrays.
     */
    private DatabaseManager mDbManager;
    private ListAdapter adapter;
    private EditText et_from;
    private EditText et_to;
    /**
     * Created in setDateTimeField and shown from onClick; each callback writes the picked day back
     * into its field and reloads the current report.
     */
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * dateFormatter produces the yyyy-MM-dd strings passed to queries; dateFormatterDisplay parses
     * and formats the dd-MM-yyyy text held by the two date fields.
     */
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat dateFormatterDisplay;
    /**
     * Parallel arrays for sales bills or purchase bills, reallocated per cursor by the sales and
     * purchase loaders; each row's values are stored here before being copied into its row map.
     */
    private String billNum[], sbillDate[], custId[], netTotal[], SbillPaid[], balance[];
    /**
     * Values resolved by the per-row lookups inside the loops, written just before each row map is
     * built and read when filling its billno and cust keys.
     */
    private String billNo, customerId, shopName, customerName;
    /**
     * Report that viewReport reruns after a date is picked; it starts as "All", matching spinner
     * position 0.
     */
    private String cReport = "All";
    /**
     * Per-row sales-return data: the return bill number, the net total of the linked sales order
     * and the cash refunded.
     */
    private String salesReturnId[], salesReturnAmount[], cashRefund[];
    /**
     * Holds the sales-return total, shown alone by loadSalesReturn and subtracted from incoming
     * money by loadAll.
     */
    private TextView sales_return_amount;

    /**
     * Builds both date pickers opening on today's date and registers this activity as click
     * listener on the two fields. Picking a day writes it in dd-MM-yyyy form into the field and
     * calls viewReport, so the list follows the new range immediately without a separate refresh
     * action.
     */
    private void setDateTimeField() {
        et_from.setOnClickListener(this);
        et_to.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            // DatePicker months and Calendar months are both zero-based, so monthOfYear passes
            // into set unchanged and the formatted text shows the month the user picked.
            newDate.set(year, monthOfYear, dayOfMonth);
            et_from.setText(dateFormatterDisplay.format(newDate.getTime()));
            // The reload must come after setText, because every loader reads the range back from
            // the field text rather than from this callback's arguments.
            viewReport();
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            et_to.setText(dateFormatterDisplay.format(newDate.getTime()));
            // Same order as the from picker: the end date text is written before viewReport so the
            // loaders see the new upper bound.
            viewReport();
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    // Lists the bills of one payment mode ("B" for bank, "C" for cash)
    private void loadBillsByMode(String paymentMode) {
        // Lists the finished bills of one payment mode in the range that have a paid amount above
        // zero, and sets sales_amount from the mode's totals query.
        String selectedFromDate, selectedToDate;
        // Zero the figures this report does not compute; sales_amount is filled below from the
        // totals and sales_return_amount is not touched here.
        receiptCashView.setText("0");
        purchase_amount.setText("0");
        payment_amount.setText("0");
        Date startDate = null, endDate = null;
        try {
            // The range is read back from the two display fields; only the pickers and onCreate
            // write them, so they hold dd-MM-yyyy text.
            startDate = dateFormatterDisplay.parse(et_from.getText().toString());
            endDate = dateFormatterDisplay.parse(et_to.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Re-formats both ends as yyyy-MM-dd, the form every DatabaseManager query here takes,
        // with the year first and the day last.
        selectedFromDate = dateFormatter.format(startDate);
        selectedToDate = dateFormatter.format(endDate);

        Cursor c = mDbManager.getFinishedBillsByPayMode(selectedFromDate, selectedToDate, paymentMode);
        int x = 0;
        // Drops rows from the previous report so the rebuilt list does not carry them over.
        if (patlist.size() > 0) {

            patlist.clear();

        }
        if (c != null) {
            // Only tot[1] is read here and shown as the sales figure for this payment mode; the
            // other entries of the totals array are ignored.
            String[] tot = mDbManager.getBillTotals(selectedFromDate, selectedToDate, paymentMode);

            sales_amount.setText(tot[1]);
            // Every array is sized to the cursor's row count, which bounds x because it advances
            // once per row.
            billNum = new String[c.getCount()];
            sbillDate = new String[c.getCount()];
            custId = new String[c.getCount()];
            netTotal = new String[c.getCount()];
            SbillPaid = new String[c.getCount()];
            balance = new String[c.getCount()];
            HashMap<String, String> map;
            while (c.moveToNext()) {
                sbillDate[x] = c.getString(c.getColumnIndex("DATE"));
                billNum[x] = c.getString(c.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                custId[x] = c.getString(c.getColumnIndex("CUSTOMER_ID"));
                netTotal[x] = c.getString(c.getColumnIndex("NET_TOTAL"));
                SbillPaid[x] = c.getString(c.getColumnIndex("PAID_AMOUNT"));
                balance[x] = c.getString(c.getColumnIndex("BALANCE_AMOUNT"));
                // Resolves the bill's customer id to a shop name for the cust column; shopName is
                // updated when the lookup returns a row.
                Cursor cursorC = mDbManager.getCustomerShopName(custId[x]);
                if (cursorC != null && cursorC.moveToFirst()) {
                    shopName = cursorC.getString(cursorC.getColumnIndex("SHOP_NAME"));
                    cursorC.close();
                }
                // Bills with nothing paid are read but not listed, while x still advances, so slno
                // keeps each bill's cursor position: with three bills where the second has paid 0,
                // the rows show slno 1 and 3.
                if (Float.parseFloat(SbillPaid[x]) > 0) {
                    map = new HashMap<>();
                    map.put("slno", String.valueOf(x + 1));
                    map.put("billno", billNum[x]);
                    map.put("cust", shopName);
                    map.put("total", netTotal[x]);
                    map.put("paid", SbillPaid[x]);
                    // Bills carry no reference number, so refno is blank in this report.
                    map.put("refno", "");
                    patlist.add(map);
                }
                x++;
            }
            // The six keys bind by position to the six views of the sales_cash_report row layout;
            // every loader uses this same mapping, so what the total, paid and refno columns mean
            // depends on the report.
            adapter = new SimpleAdapter(CashReportActivity.this, patlist, R.layout.sales_cash_report, new String[]{"slno", "billno", "cust", "total", "paid", "refno"}, new int[]{R.id.tv_slno, R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_STotal, R.id.tv_SPaid, R.id.tv_refno});
            listView.setAdapter(adapter);

        }
        // Float.parseFloat throws on empty text, so an empty figure is replaced by "0" before the
        // sum.
        if (receiptCashView.getText().toString().isEmpty()) {
            receiptCashView.setText("0");
        } else if (sales_amount.getText().toString().isEmpty()) {
            sales_amount.setText("0");
        }
        // receiptCashView was zeroed above, so the total equals the mode's sales figure; a tot[1]
        // of "750" shows as "750.0" because String.valueOf of a Float keeps one decimal place.
        Float tot_bank = Float.parseFloat(receiptCashView.getText().toString()) + Float.parseFloat(sales_amount.getText().toString());
        total_cash.setText(String.valueOf(tot_bank));
    }

    /**
     * Lists every sales return in the range with its refund, sets sales_return_amount from tot[0]
     * of the return totals and shows that same figure as total_cash.
     */
    private void loadSalesReturn() {
        String selectedFromDate, selectedToDate;
        // Zero the other four figures; only the sales-return total is set in this report.
        sales_amount.setText("0");
        receiptCashView.setText("0");
        purchase_amount.setText("0");
        payment_amount.setText("0");
        Date startDate = null, endDate = null;
        try {
            startDate = dateFormatterDisplay.parse(et_from.getText().toString());
            endDate = dateFormatterDisplay.parse(et_to.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectedFromDate = dateFormatter.format(startDate);
        selectedToDate = dateFormatter.format(endDate);

        Cursor c = mDbManager.getSalesReturnsWithRefund(selectedFromDate, selectedToDate);
        int x = 0;
        if (patlist.size() > 0) {

            patlist.clear();

        }
        if (c != null) {
            // tot[0] is the return total for the range and is the only entry read.
            String[] tot = mDbManager.getSalesReturnTotals(selectedFromDate, selectedToDate);
            sales_return_amount.setText(tot[0]);
            salesReturnId = new String[c.getCount()];
            salesReturnAmount = new String[c.getCount()];
            cashRefund = new String[c.getCount()];
            HashMap<String, String> map;
            String cfno = "";
            while (c.moveToNext()) {
                salesReturnId[x] = c.getString(c.getColumnIndex("SALES_RETURN_BILL_NO"));
                // SO_ID links the return to its sales order, whose net total from reportStore
                // fills the total column while the paid column shows the cash refunded.
                cfno = c.getString(c.getColumnIndex("SO_ID"));
                double ammount = mDbManager.reportStore.getBillNetTotal(cfno);
                salesReturnAmount[x] = String.valueOf(ammount);
                cashRefund[x] = c.getString(c.getColumnIndex("CASH_REFUND"));
                // Doing another query to pick customer of that sales order
                Customer cst = mDbManager.helper.getCustomerByUuid(customerId = c.getString(c.getColumnIndex("SALES_RETURN_CUSTID")));
                // The customer id is assigned inside the lookup argument above; the return bill
                // number is used as both billno and refno.
                billNo = salesReturnId[x];
                // cst.getName() is read directly, so getCustomerByUuid must return a customer for
                // every SALES_RETURN_CUSTID found in the range.
                customerName = cst.getName();
                map = new HashMap<>();
                map.put("slno", String.valueOf(x + 1));
                map.put("billno", billNo);
                map.put("cust", customerName);
                map.put("total", salesReturnAmount[x]);
                map.put("paid", cashRefund[x]);
                map.put("refno", salesReturnId[x]);
                patlist.add(map);
                x++;
            }
            adapter = new SimpleAdapter(CashReportActivity.this, patlist, R.layout.sales_cash_report, new String[]{"slno", "billno", "cust", "total", "paid", "refno"}, new int[]{R.id.tv_slno, R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_STotal, R.id.tv_SPaid, R.id.tv_refno});
            listView.setAdapter(adapter);
        }
        if (sales_return_amount.getText().toString().isEmpty()) {
            sales_return_amount.setText("0");
        } else if (sales_amount.getText().toString().isEmpty()) {
            sales_amount.setText("0");
        } else if (receiptCashView.getText().toString().isEmpty()) {
            receiptCashView.setText("0");
        }
        // The total is the return total alone, with no sales or receipt figure added: a tot[0] of
        // "120" shows as "120.0".
        Float tot_bank_sale = Float.parseFloat(sales_return_amount.getText().toString());
        total_cash.setText(String.valueOf(tot_bank_sale));
    }

    /**
     * Lists every purchase bill in the range with its supplier name, with no paid filter, and sets
     * purchase_amount from bills[1] of the purchase summary.
     */
    private void loadTotalPurchaseDetails() {
        String selectedFromDate, selectedToDate;
        sales_amount.setText("0");
        receiptCashView.setText("0");
        purchase_amount.setText("0");
        payment_amount.setText("0");
        Date startDate = null, endDate = null;
        try {
            startDate = dateFormatterDisplay.parse(et_from.getText().toString());
            endDate = dateFormatterDisplay.parse(et_to.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectedFromDate = dateFormatter.format(startDate);
        selectedToDate = dateFormatter.format(endDate);

        Cursor c = mDbManager.queryPurchasesInRange(selectedFromDate, selectedToDate);
        int x = 0;
        if (patlist.size() > 0) {

            patlist.clear();

        }

        if (c != null) {
            // bills[1] is the purchase figure shown; the other entries are not read.
            String[] bills = mDbManager.getPurchaseSummary(selectedFromDate, selectedToDate);
            purchase_amount.setText(bills[1]);

            sbillDate = new String[c.getCount()];
            billNum = new String[c.getCount()];
            custId = new String[c.getCount()];
            netTotal = new String[c.getCount()];
            SbillPaid = new String[c.getCount()];
            balance = new String[c.getCount()];
            HashMap<String, String> map;
            while (c.moveToNext()) {
                sbillDate[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_DATE"));
                billNum[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
                custId[x] = c.getString(c.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                netTotal[x] = c.getString(c.getColumnIndex("PURCHASE_TOTAL"));
                SbillPaid[x] = c.getString(c.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                balance[x] = c.getString(c.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));
                // Supplier names come from getSupplierById keyed by PURCHASE_SUPPLIER_ID; the
                // value goes into shopName and fills the cust column like a customer name.
                Cursor cursorC = mDbManager.getSupplierById(custId[x]);
                if (cursorC != null && cursorC.moveToFirst()) {
                    shopName = cursorC.getString(cursorC.getColumnIndex("SUPPLIER_NAME"));
                    cursorC.close();
                }
                // Unlike the sales loaders, every purchase is listed, so slno runs 1, 2, 3 without
                // gaps.
                map = new HashMap<>();
                map.put("slno", String.valueOf(x + 1));
                map.put("billno", billNum[x]);
                map.put("cust", shopName);
                map.put("total", netTotal[x]);
                map.put("paid", SbillPaid[x]);
                map.put("refno", "");
                patlist.add(map);
                x++;
            }
            adapter = new SimpleAdapter(CashReportActivity.this, patlist, R.layout.sales_cash_report, new String[]{"slno", "billno", "cust", "total", "paid", "refno"}, new int[]{R.id.tv_slno, R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_STotal, R.id.tv_SPaid, R.id.tv_refno});
            listView.setAdapter(adapter);

        }
        Float tot_bank;
        if (payment_amount.getText().toString().isEmpty()) {
            payment_amount.setText("0");
        } else if (purchase_amount.getText().toString().isEmpty()) {
            purchase_amount.setText("0");
        }
        // payment_amount was zeroed above, so the total equals the purchase figure; the three logs
        // record both inputs and the sum for checking the figures.
        tot_bank = Float.parseFloat(purchase_amount.getText().toString()) + Float.parseFloat(payment_amount.getText().toString());
        total_cash.setText(String.valueOf(tot_bank));
        Log.d("CashReportActivity", "loadTotalPurchaseDetails: purchaseCash: " + purchase_amount.getText().toString());
        Log.d("CashReportActivity", "loadTotalPurchaseDetails: paymentCash: " + payment_amount.getText().toString());
        Log.d("CashReportActivity", "loadTotalPurchaseDetails: total: " + tot_bank);
    }

    /**
     * Lists customer receipts in the range; each receipt's SALES_ID is resolved to its bill for
     * the invoice number and customer id, and that id to the customer's shop name.
     */
    private void loadReceipt() {
        // Zero three figures; receiptCashView is filled from the paid-amount totals below.
        sales_amount.setText("0");
        purchase_amount.setText("0");
        payment_amount.setText("0");
        Date startDate = null, endDate = null;
        try {
            startDate = dateFormatterDisplay.parse(et_from.getText().toString());
            endDate = dateFormatterDisplay.parse(et_to.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String selectedFromDate = dateFormatter.format(startDate),
                selectedToDate = dateFormatter.format(endDate);
        Cursor c = mDbManager.getReceiptSummary(selectedFromDate, selectedToDate);
        int x = 0;
        Cursor cp;
        if (patlist.size() > 0)
            patlist.clear();

        if (c != null) {
            // paids[0] is the receipt total for the range and the only entry read.
            String[] paids = mDbManager.getPaidAmountBetween(selectedFromDate, selectedToDate);
            receiptCashView.setText(paids[0]);
            purchaseId = new String[c.getCount()];
            purchaseAmount = new String[c.getCount()];
            paymentNo = new String[c.getCount()];
            purchaseDue = new String[c.getCount()];
            HashMap<String, String> map;
            while (c.moveToNext()) {
                purchaseId[x] = c.getString(c.getColumnIndex("SALES_ID"));
                paymentNo[x] = c.getString(c.getColumnIndex("RECEIPT_NO"));
                // The total column shows OLD_DUE and the paid column SALES_AMMOUNT, so in this
                // report the columns hold the due and the amount received.
                purchaseDue[x] = c.getString(c.getColumnIndex("OLD_DUE"));
                purchaseAmount[x] = c.getString(c.getColumnIndex("SALES_AMMOUNT"));
                // Two lookups per row: first the bill for its invoice number and customer id, then
                // the customer for the shop name; billNo and customerId carry the first result
                // into the second.
                cp = mDbManager.getBillDetails(purchaseId[x]);
                if (cp != null && cp.moveToFirst()) {
                    billNo = cp.getString(cp.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    customerId = cp.getString(cp.getColumnIndex("CUSTOMER_ID"));
                    cp.close();
                }
                Cursor cs = mDbManager.getCustomerShopName(customerId);
                if (cs != null && cs.moveToFirst()) {
                    customerName = cs.getString(cs.getColumnIndex("SHOP_NAME"));
                    cs.close();
                }
                map = new HashMap<>();
                map.put("slno", String.valueOf(x + 1));
                map.put("billno", billNo);
                map.put("cust", customerName);
                map.put("total", purchaseDue[x]);
                map.put("paid", purchaseAmount[x]);
                // The receipt number fills refno so each row can be matched to its receipt.
                map.put("refno", paymentNo[x]);
                patlist.add(map);

                x++;
            }
            adapter = new SimpleAdapter(CashReportActivity.this, patlist, R.layout.sales_cash_report, new String[]{"slno", "billno", "cust", "total", "paid", "refno"}, new int[]{R.id.tv_slno, R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_STotal, R.id.tv_SPaid, R.id.tv_refno});
            listView.setAdapter(adapter);
        }
        // The total is only updated when both amounts are present
        if (receiptCashView.getText().toString().isEmpty()) {
            receiptCashView.setText("0");
        } else if (sales_amount.getText().toString().isEmpty()) {
            sales_amount.setText("0");
        } else {
            // sales_amount was zeroed above, so this sum is the receipt total: a paids[0] of "300"
            // shows as "300.0".
            Float tot = Float.parseFloat(receiptCashView.getText().toString()) + Float.parseFloat(sales_amount.getText().toString());
            total_cash.setText(String.valueOf(tot));
        }
    }

    /**
     * Same flow as loadBillsByMode without a payment-mode filter: finished bills come from
     * findFinishedBillsBetween and sales_amount from tot[1] of getFinishedBillTotals.
     */
    private void loadSale() {
        String selectedFromDate, selectedToDate;
        receiptCashView.setText("0");
        purchase_amount.setText("0");
        payment_amount.setText("0");
        Date startDate = null, endDate = null;
        try {
            startDate = dateFormatterDisplay.parse(et_from.getText().toString());
            endDate = dateFormatterDisplay.parse(et_to.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectedFromDate = dateFormatter.format(startDate);
        selectedToDate = dateFormatter.format(endDate);

        Cursor c = mDbManager.findFinishedBillsBetween(selectedFromDate, selectedToDate);
        int x = 0;
        if (patlist.size() > 0) {

            patlist.clear();

        }
        if (c != null) {
            String[] tot = mDbManager.getFinishedBillTotals(selectedFromDate, selectedToDate);
            sales_amount.setText(tot[1]);
            sbillDate = new String[c.getCount()];
            billNum = new String[c.getCount()];
            custId = new String[c.getCount()];
            netTotal = new String[c.getCount()];
            SbillPaid = new String[c.getCount()];
            balance = new String[c.getCount()];
            HashMap<String, String> map;
            while (c.moveToNext()) {
                sbillDate[x] = c.getString(c.getColumnIndex("DATE"));
                billNum[x] = c.getString(c.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                custId[x] = c.getString(c.getColumnIndex("CUSTOMER_ID"));
                netTotal[x] = c.getString(c.getColumnIndex("NET_TOTAL"));
                SbillPaid[x] = c.getString(c.getColumnIndex("PAID_AMOUNT"));
                balance[x] = c.getString(c.getColumnIndex("BALANCE_AMOUNT"));
                Cursor cursorC = mDbManager.getCustomerShopName(custId[x]);
                if (cursorC != null && cursorC.moveToFirst()) {
                    shopName = cursorC.getString(cursorC.getColumnIndex("SHOP_NAME"));
                    cursorC.close();
                }
                // Same paid-above-zero filter as the per-mode list, so slno can skip the positions
                // of unpaid bills.
                if (Float.parseFloat(SbillPaid[x]) > 0) {
                    map = new HashMap<>();
                    map.put("slno", String.valueOf(x + 1));
                    map.put("billno", billNum[x]);
                    map.put("cust", shopName);
                    map.put("total", netTotal[x]);
                    map.put("paid", SbillPaid[x]);
                    map.put("refno", "");
                    patlist.add(map);
                }
                x++;
            }
            adapter = new SimpleAdapter(CashReportActivity.this, patlist, R.layout.sales_cash_report, new String[]{"slno", "billno", "cust", "total", "paid", "refno"}, new int[]{R.id.tv_slno, R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_STotal, R.id.tv_SPaid, R.id.tv_refno});
            listView.setAdapter(adapter);

        }
        if (receiptCashView.getText().toString().isEmpty()) {
            receiptCashView.setText("0");
        } else if (sales_amount.getText().toString().isEmpty()) {
            sales_amount.setText("0");
        }
        // receiptCashView was zeroed above, so total_cash shows the sales figure alone, e.g. "980"
        // becomes "980.0".
        Float tot_sale = Float.parseFloat(receiptCashView.getText().toString()) + Float.parseFloat(sales_amount.getText().toString());
        total_cash.setText(String.valueOf(tot_sale));
    }

    /**
     * Appends purchase rows and sets purchase_amount, without clearing the list or binding an
     * adapter; it is called only from loadAll, which clears the list before and binds the adapter
     * after.
     */
    private void loadTotalPurchaseDetailsForAll(String selectedFromDate, String selectedToDate) {
        Log.d("CashReportActivity", "loadTotalPurchaseDetailsForAll: ");
        Cursor c = mDbManager.queryPurchasesInRange(selectedFromDate, selectedToDate);
        if (c != null) {
            String[] bills = mDbManager.getPurchaseSummary(selectedFromDate, selectedToDate);
            Log.d("CashReportActivity", "loadTotalPurchaseDetailsForAll: purchaseCash: " + bills[1]);
            purchase_amount.setText(bills[1]);

            sbillDate = new String[c.getCount()];
            billNum = new String[c.getCount()];
            custId = new String[c.getCount()];
            netTotal = new String[c.getCount()];
            SbillPaid = new String[c.getCount()];
            balance = new String[c.getCount()];
            // x starts at 0 here, so this section's slno restarts at 1 after the sales and receipt
            // rows.
            int x = 0;
            HashMap<String, String> map;
            while (c.moveToNext()) {
                sbillDate[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_DATE"));
                billNum[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
                custId[x] = c.getString(c.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                netTotal[x] = c.getString(c.getColumnIndex("PURCHASE_TOTAL"));
                SbillPaid[x] = c.getString(c.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                balance[x] = c.getString(c.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));
                Cursor cursorC = mDbManager.getSupplierById(custId[x]);
                if (cursorC != null && cursorC.moveToFirst()) {
                    shopName = cursorC.getString(cursorC.getColumnIndex("SUPPLIER_NAME"));
                    cursorC.close();
                }
                map = new HashMap<>();
                map.put("slno", String.valueOf(x + 1));
                map.put("billno", billNum[x]);
                map.put("cust", shopName);
                map.put("total", netTotal[x]);
                map.put("paid", SbillPaid[x]);
                map.put("refno", "");
                patlist.add(map);
                x++;
            }
        }

    }

    /**
     * Appends purchase-payment rows and sets payment_amount from paids[0], with the same two-step
     * purchase and supplier lookups as loadPayments; clearing and binding are left to loadAll.
     */
    private void loadTotalPurchasePaidDetailsForAll(String selectedFromDate, String selectedToDate) {
        Cursor c = mDbManager.getPurchasePaymentsByDate(selectedFromDate, selectedToDate);
        if (c != null) {
            String[] paids = mDbManager.getPurchasePaidTotal(selectedFromDate, selectedToDate);
            int x = 0;
            payment_amount.setText(paids[0]);

            purchaseId = new String[c.getCount()];
            purchaseAmount = new String[c.getCount()];
            paymentNo = new String[c.getCount()];
            purchaseDue = new String[c.getCount()];
            HashMap<String, String> map;
            while (c.moveToNext()) {
                purchaseId[x] = c.getString(c.getColumnIndex("PURCHASE_ID"));
                paymentNo[x] = c.getString(c.getColumnIndex("PAYMENT_NO"));
                purchaseDue[x] = c.getString(c.getColumnIndex("PURCHASE_DUE"));
                purchaseAmount[x] = c.getString(c.getColumnIndex("PURCHASE_AMMOUNT"));
                // The payment's PURCHASE_ID gives the purchase bill number and supplier id, which
                // the next lookup turns into the supplier name.
                Cursor cp = mDbManager.getPurchaseByBillNo(purchaseId[x]);
                if (cp != null && cp.moveToFirst()) {
                    billNo = cp.getString(cp.getColumnIndex("PURCHASE_BILL_NO"));
                    customerId = cp.getString(cp.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                    cp.close();
                }
                Cursor cs = mDbManager.getSupplierById(customerId);
                if (cs != null && cs.moveToFirst()) {
                    customerName = cs.getString(cs.getColumnIndex("SUPPLIER_NAME"));
                    cs.close();
                }
                map = new HashMap<>();
                map.put("slno", String.valueOf(x + 1));
                map.put("billno", billNo);
                map.put("cust", customerName);
                map.put("total", purchaseDue[x]);
                map.put("paid", purchaseAmount[x]);
                map.put("refno", paymentNo[x]);
                patlist.add(map);
                x++;
            }
        }
    }

    /**
     * Appends sales-return rows and sets sales_return_amount from tot[0], which loadAll subtracts
     * from incoming money; clearing and binding are left to loadAll.
     */
    private void loadTotalSalesReturnPaidDetailsForAll(String selectedFromDate, String selectedToDate) {
        Cursor c = mDbManager.getSalesReturnsWithRefund(selectedFromDate, selectedToDate);
        if (c != null) {
            String[] tot = mDbManager.getSalesReturnTotals(selectedFromDate, selectedToDate);
            int x = 0;
            sales_return_amount.setText(tot[0]);
            salesReturnId = new String[c.getCount()];
            salesReturnAmount = new String[c.getCount()];
            cashRefund = new String[c.getCount()];
            HashMap<String, String> map;
            String cfno = "";
            while (c.moveToNext()) {

                // Row values come from the return cursor plus the linked order's net total, read
                // the same way as in loadSalesReturn.
                salesReturnId[x] = c.getString(c.getColumnIndex("SALES_RETURN_BILL_NO"));
                cfno = c.getString(c.getColumnIndex("SO_ID"));
                double ammount = mDbManager.reportStore.getBillNetTotal(cfno);
                salesReturnAmount[x] = String.valueOf(ammount);
                cashRefund[x] = c.getString(c.getColumnIndex("CASH_REFUND"));
                // Doing another query to pick customer of that sales order
                Customer cst = mDbManager.helper.getCustomerByUuid(customerId = c.getString(c.getColumnIndex("SALES_RETURN_CUSTID")));

                billNo = salesReturnId[x];
                customerName = cst.getName();
                map = new HashMap<>();
                map.put("slno", String.valueOf(x + 1));
                map.put("billno", billNo);
                map.put("cust", customerName);
                map.put("total", salesReturnAmount[x]);
                map.put("paid", cashRefund[x]);
                map.put("refno", salesReturnId[x]);
                patlist.add(map);
                x++;
            }
        }
    }

    /**
     * Builds the combined report: after one clear, the list gains paid sales bills, receipts,
     * purchases, purchase payments and sales returns in that order, each section numbered from 1,
     * and total_cash gets incoming minus outgoing.
     */
    private void loadAll() {

        // No figures are zeroed first; each section sets its own summary view from its totals
        // query.
        String selectedFromDate, selectedToDate;
        Date startDate = null, endDate = null;
        try {
            startDate = dateFormatterDisplay.parse(et_from.getText().toString());
            endDate = dateFormatterDisplay.parse(et_to.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        selectedFromDate = dateFormatter.format(startDate);
        selectedToDate = dateFormatter.format(endDate);

        Cursor c = mDbManager.findFinishedBillsBetween(selectedFromDate, selectedToDate);
        int x = 0;
        if (patlist.size() > 0) {

            patlist.clear();

        }
        if (c != null) {
            // tot[1] is the sales figure, logged and shown as in loadSale.
            String[] tot = mDbManager.getFinishedBillTotals(selectedFromDate, selectedToDate);
            Log.d("CashReportActivity", "load_cash: totalSalesCash: " + tot[1]);
            sales_amount.setText(tot[1]);
            sbillDate = new String[c.getCount()];
            billNum = new String[c.getCount()];
            custId = new String[c.getCount()];
            netTotal = new String[c.getCount()];
            SbillPaid = new String[c.getCount()];
            balance = new String[c.getCount()];
            HashMap<String, String> map;
            while (c.moveToNext()) {
                sbillDate[x] = c.getString(c.getColumnIndex("DATE"));
                billNum[x] = c.getString(c.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                custId[x] = c.getString(c.getColumnIndex("CUSTOMER_ID"));
                netTotal[x] = c.getString(c.getColumnIndex("NET_TOTAL"));
                SbillPaid[x] = c.getString(c.getColumnIndex("PAID_AMOUNT"));
                balance[x] = c.getString(c.getColumnIndex("BALANCE_AMOUNT"));
                Cursor cursorC = mDbManager.getCustomerShopName(custId[x]);
                if (cursorC != null && cursorC.moveToFirst()) {
                    shopName = cursorC.getString(cursorC.getColumnIndex("SHOP_NAME"));
                    cursorC.close();
                }

                if (Float.parseFloat(SbillPaid[x]) > 0) {
                    map = new HashMap<>();
                    map.put("slno", String.valueOf(x + 1));
                    map.put("billno", billNum[x]);
                    map.put("cust", shopName);
                    map.put("total", netTotal[x]);
                    map.put("paid", SbillPaid[x]);
                    map.put("refno", "");
                    patlist.add(map);
                }
                x++;
            }
        }
        // The sales cursor is closed once read, before the receipt query opens the next one.
        if (c != null)
            c.close();

        Cursor receiptCursor = mDbManager.getReceiptSummary(selectedFromDate, selectedToDate);
        if (receiptCursor != null) {
            String[] paids = mDbManager.getPaidAmountBetween(selectedFromDate, selectedToDate);
            receiptCashView.setText(paids[0]);
            purchaseId = new String[receiptCursor.getCount()];
            purchaseAmount = new String[receiptCursor.getCount()];
            paymentNo = new String[receiptCursor.getCount()];
            purchaseDue = new String[receiptCursor.getCount()];
            HashMap<String, String> map;
            // x is reset so receipt rows are numbered from 1 again instead of continuing after the
            // sales bills.
            x = 0;
            while (receiptCursor.moveToNext()) {
                purchaseId[x] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_ID"));
                paymentNo[x] = receiptCursor.getString(receiptCursor.getColumnIndex("RECEIPT_NO"));
                purchaseDue[x] = receiptCursor.getString(receiptCursor.getColumnIndex("OLD_DUE"));
                purchaseAmount[x] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_AMMOUNT"));
                Cursor cp = mDbManager.getBillDetails(purchaseId[x]);
                if (cp != null && cp.moveToFirst()) {
                    billNo = cp.getString(cp.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    customerId = cp.getString(cp.getColumnIndex("CUSTOMER_ID"));
                    cp.close();
                }
                Cursor cs = mDbManager.getCustomerShopName(customerId);
                if (cs != null && cs.moveToFirst()) {
                    customerName = cs.getString(cs.getColumnIndex("SHOP_NAME"));
                    cs.close();
                }
                map = new HashMap<>();
                map.put("slno", String.valueOf(x + 1));
                map.put("billno", billNo);
                map.put("refno", paymentNo[x]);
                map.put("cust", customerName);
                map.put("total", purchaseDue[x]);
                map.put("paid", purchaseAmount[x]);

                patlist.add(map);

                x++;
            }
        }
        if (receiptCursor != null)
            receiptCursor.close();

        // Purchases, payments and sales returns are appended to the same list
        loadTotalPurchaseDetailsForAll(selectedFromDate, selectedToDate);
        loadTotalPurchasePaidDetailsForAll(selectedFromDate, selectedToDate);
        loadTotalSalesReturnPaidDetailsForAll(selectedFromDate, selectedToDate);
        // The adapter is bound once, after all five sections have filled patlist, so the list
        // shows every section together.
        adapter = new SimpleAdapter(CashReportActivity.this, patlist, R.layout.sales_cash_report, new String[]{"slno", "billno", "cust", "total", "paid", "refno"}, new int[]{R.id.tv_slno, R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_STotal, R.id.tv_SPaid, R.id.tv_refno});
        listView.setAdapter(adapter);
        Log.d("CashReportActivity", "load_cash: totSalesCash: " + sales_amount.getText().toString());
        Log.d("CashReportActivity", "load_cash: totReceiptCash: " + receiptCashView.getText().toString());
        Log.d("CashReportActivity", "load_cash: totPurchaseCash: " + purchase_amount.getText().toString());
        Log.d("CashReportActivity", "load_cash: totPaymentCash: " + payment_amount.getText().toString());
        Float totalSales, totalPurchase;
        if (receiptCashView.getText().toString().isEmpty()) {
            receiptCashView.setText("0");
        } else if (sales_amount.getText().toString().isEmpty()) {
            sales_amount.setText("0");
        } else if (purchase_amount.getText().toString().isEmpty()) {
            purchase_amount.setText("0");
        } else if (payment_amount.getText().toString().isEmpty()) {
            payment_amount.setText("0");
        } else if (sales_return_amount.getText().toString().isEmpty()) {
            sales_return_amount.setText("0");
        }
        // Incoming is sales plus receipts less sales returns and outgoing is purchases plus
        // payments: sales 500, receipts 200, returns 50, purchases 300 and payments 100 give 650 -
        // 400, shown as "250.0".
        totalSales = Float.parseFloat(sales_amount.getText().toString()) + Float.parseFloat(receiptCashView.getText().toString()) - Float.parseFloat(sales_return_amount.getText().toString());
        totalPurchase = Float.parseFloat(purchase_amount.getText().toString()) + Float.parseFloat(payment_amount.getText().toString());
        Log.d("CashReportActivity", "load_cash: totalSales: " + totalSales);
        Log.d("CashReportActivity", "load_cash: totalPurchase: " + totalPurchase);
        total_cash.setText(String.valueOf(totalSales - totalPurchase));
    }

    // Reloads the report that is currently selected
    private void viewReport() {
        // Cases match the arcat labels and the names onItemSelected stores in cReport; a name with
        // no case reloads nothing.
        switch (cReport) {
            case "Receipt":
                loadReceipt();
                break;
            case "SalesReturn":
                loadSalesReturn();
                break;
            case "All":
                loadAll();
                break;
            case "Bank":
                loadBillsByMode("B");
                break;
            case "Cash":
                loadBillsByMode("C");
                break;
            case "Sales":
                loadSale();
                break;
            case "Payment":
                loadPayments();
                break;
            case "Purchase":
                loadTotalPurchaseDetails();
                break;
        }
    }

    /**
     * Silences the SimpleDateFormat locale lint; the formatters built here pass Locale.US
     * explicitly.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_report);
        sp_type = (Spinner) findViewById(R.id.sp_type);
        total_cash = (TextView) findViewById(R.id.total_cash);
        receiptCashView = (TextView) findViewById(R.id.receipt_cash);
        et_to = (EditText) findViewById(R.id.et_to);
        purchase_amount = (TextView) findViewById(R.id.purchase_amount);
        payment_amount = (TextView) findViewById(R.id.payment_amount);
        sales_return_amount = (TextView) findViewById(R.id.sales_return);
        sales_amount = (TextView) findViewById(R.id.SalesCash);
        et_from = (EditText) findViewById(R.id.et_from);
        // TYPE_NULL and setFocusable(false) keep the keyboard off both fields, so they change only
        // through the date pickers opened from onClick.
        et_from.setInputType(InputType.TYPE_NULL);
        et_from.requestFocus();
        et_from.setFocusable(false);
        et_to.setInputType(InputType.TYPE_NULL);
        et_to.requestFocus();
        et_to.setFocusable(false);

        arcat = new ArrayList<>();
        // The query and display patterns differ only in field order; loaders parse with the
        // display one and format with the query one.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormatterDisplay = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        mDbManager = new DatabaseManager(this);
        // The database is opened here, before any loader can run from the spinner or a picker.
        mDbManager.open();
        listView = (ListView) findViewById(R.id.listView_E);
        patlist = new ArrayList<>();
        // This order sets the spinner positions used in onItemSelected: 0 All, 1 Sales, 2 Bank, 3
        // Cash, 4 Receipt, 5 SalesReturn, 6 Purchase, 7 Payment.
        arcat.add("All");
        arcat.add("Sales");
        arcat.add("Bank");
        arcat.add("Cash");
        arcat.add("Receipt");
        arcat.add("SalesReturn");
        arcat.add("Purchase");
        arcat.add("Payment");
        final ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arcat);
        sp_type.setAdapter(dataAdapter2);

        // Both ends of the range start at today's date in display form, so the first report covers
        // a single day.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String osDate = sdf.format(date);
        System.out.println(osDate);
        et_from.setOnClickListener(this);
        et_to.setOnClickListener(this);
        et_from.setText(osDate);
        et_to.setText(osDate);

        // Creates the two dialogs that onClick shows and the callbacks that reload the report on a
        // pick.
        setDateTimeField();
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each case loads its report at once; cases that also set cReport make later date
                // picks rerun that report through viewReport.
                switch (i) {
                    case 1: // SALES
                        loadSale();
                        cReport = "Sales";
                        break;
                    case 2: // BANK
                        loadBillsByMode("B");
                        break;
                    case 3: // CASH
                        loadBillsByMode("C");
                        break;
                    case 4: // RECEIPT
                        loadReceipt();
                        cReport = "Receipt";
                        break;
                    case 5: // SALES RETURN
                        loadSalesReturn();
                        cReport = "SalesReturn";
                        break;
                    case 6: // PURCHASE
                        loadTotalPurchaseDetails();
                        cReport = "Purchase";
                        break;
                    case 7: // PAYMENT
                        loadPayments();
                        cReport = "Payment";
                        break;
                    case 0:
                        // Position 0 is "All", the same report cReport starts with.
                        loadAll();
                        cReport = "All";
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Opens the from or to picker for the tapped field; both dialogs are built in
        // setDateTimeField during onCreate.
        if (view == et_from) {
            fromDatePickerDialog.show();
        } else if (view == et_to) {
            toDatePickerDialog.show();
        }
    }

    /**
     * Lists payments made against purchases in the range; each PURCHASE_ID is resolved to its
     * purchase for the bill number and supplier id, then to the supplier name.
     */
    private void loadPayments() {
        sales_amount.setText("0");
        receiptCashView.setText("0");
        purchase_amount.setText("0");
        payment_amount.setText("0");
        Date startDate = null, endDate = null;
        try {
            startDate = dateFormatterDisplay.parse(et_from.getText().toString());
            endDate = dateFormatterDisplay.parse(et_to.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String selectedFromDate = dateFormatter.format(startDate),
                selectedToDate = dateFormatter.format(endDate);

        Cursor c = mDbManager.getPurchasePaymentsByDate(selectedFromDate, selectedToDate);
        int x = 0;
        if (patlist.size() > 0)
            patlist.clear();
        if (c != null) {
            // paids[0] is the payment total for the range and the only entry read.
            String[] paids = mDbManager.getPurchasePaidTotal(selectedFromDate, selectedToDate);

            payment_amount.setText(paids[0]);

            purchaseId = new String[c.getCount()];
            purchaseAmount = new String[c.getCount()];
            paymentNo = new String[c.getCount()];
            purchaseDue = new String[c.getCount()];
            HashMap<String, String> map;
            while (c.moveToNext()) {
                purchaseId[x] = c.getString(c.getColumnIndex("PURCHASE_ID"));
                paymentNo[x] = c.getString(c.getColumnIndex("PAYMENT_NO"));
                // The total column shows PURCHASE_DUE, paid shows PURCHASE_AMMOUNT and refno the
                // PAYMENT_NO, giving one row per payment.
                purchaseDue[x] = c.getString(c.getColumnIndex("PURCHASE_DUE"));
                purchaseAmount[x] = c.getString(c.getColumnIndex("PURCHASE_AMMOUNT"));
                Cursor cp = mDbManager.getPurchaseByBillNo(purchaseId[x]);
                if (cp != null && cp.moveToFirst()) {
                    billNo = cp.getString(cp.getColumnIndex("PURCHASE_BILL_NO"));
                    customerId = cp.getString(cp.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                    cp.close();
                }
                Cursor cs = mDbManager.getSupplierById(customerId);
                if (cs != null && cs.moveToFirst()) {
                    customerName = cs.getString(cs.getColumnIndex("SUPPLIER_NAME"));
                    cs.close();
                }
                map = new HashMap<>();
                map.put("slno", String.valueOf(x + 1));
                map.put("billno", billNo);
                map.put("cust", customerName);
                map.put("total", purchaseDue[x]);
                map.put("paid", purchaseAmount[x]);
                map.put("refno", paymentNo[x]);

                patlist.add(map);

                x++;
            }
            adapter = new SimpleAdapter(CashReportActivity.this, patlist, R.layout.sales_cash_report, new String[]{"slno", "billno", "cust", "total", "paid", "refno"}, new int[]{R.id.tv_slno, R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_STotal, R.id.tv_SPaid, R.id.tv_refno});
            listView.setAdapter(adapter);

        }
        if (payment_amount.getText().toString().isEmpty()) {
            payment_amount.setText("0");
        } else if (purchase_amount.getText().toString().isEmpty()) {
            purchase_amount.setText("0");
        }
        // purchase_amount was zeroed above, so total_cash shows the payment total alone: a
        // paids[0] of "400" shows as "400.0".
        Float tot_cash = Float.parseFloat(purchase_amount.getText().toString()) + Float.parseFloat(payment_amount.getText().toString());
        total_cash.setText(String.valueOf(tot_cash));
    }
}
