package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.DatabaseManager;

/**
 * getColumnIndex returns -1 for a missing column, and getString(-1) throws. Every column name read
 * here must exist in the cursor.
 */
@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {

    public SharedPreferences preferences;
    DatabaseManager dbHelper;
    Cursor billCursor;
    String userId,customerType3,serverCustomerId,itemCode;
    private String gstType;
    String[] billNos2,billDates,billTimes,groupIds,paymentTypes,batchIds,rowIds,netTotals,dayIds,balanceAmounts,lotIds,dueAmounts,customerIds2;
    String logTag = "PrintActivity";

    /**
     * Builds one JSON array of unsynced finished bills and passes it to uploadSalesBill. Only
     * LANGUAGE values "ARABIC" and "ENGLISH" are handled. Any other value, including the empty
     * default, returns without uploading.
     */
    private void prepareBillsJson(){

        JSONObject jsobj;
        String billJson = "";
        if(preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            //getRegisterID from local
            Cursor cursor = dbHelper.getRegisterDetailCursor();
            if (cursor.getCount() > 0) {
                // When several register rows exist, the last row's U_ID wins. When none exist,
                // userId keeps whatever it held before.
                while (cursor.moveToNext()) {
                    userId = cursor.getString(cursor.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }
            billCursor = null;
            billCursor = dbHelper.getUnsyncedFinishedBills();
            JSONArray jsonArray = new JSONArray();
            if (billCursor != null && billCursor.getCount() > 0) {

                // Every array is sized from the same count, so index i stays in bounds for each
                // row the loop visits. The arrays are replaced on every call.
                customerIds2 = new String[billCursor.getCount()];
                billNos2 = new String[billCursor.getCount()];
                billDates = new String[billCursor.getCount()];
                groupIds = new String[billCursor.getCount()];
                paymentTypes = new String[billCursor.getCount()];
                batchIds = new String[billCursor.getCount()];
                rowIds = new String[billCursor.getCount()];
                netTotals = new String[billCursor.getCount()];
                dayIds = new String[billCursor.getCount()];
                balanceAmounts = new String[billCursor.getCount()];
                dueAmounts = new String[billCursor.getCount()];
                lotIds = new String[billCursor.getCount()];
                float taxableAmt;
                int i = 0;
                while (billCursor.moveToNext()) {

                    // batchIds holds DISCOUNT, rowIds holds TOTALAMOUNT, dayIds holds PAID_AMOUNT
                    // and lotIds holds VAT. Each JSON key below takes its value from these arrays.
                    customerIds2[i] = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                    billNos2[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    billDates[i] = billCursor.getString(billCursor.getColumnIndex("DATE"));
                    // In this branch bill_no is read from BILL_NUM. The English branch reads
                    // BILL_DETAILS_INVOICE_NUM instead.
                    groupIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NUM"));
                    paymentTypes[i] = billCursor.getString(billCursor.getColumnIndex("PAYMENT_TYPE"));
                    batchIds[i] = billCursor.getString(billCursor.getColumnIndex("DISCOUNT"));
                    rowIds[i] = billCursor.getString(billCursor.getColumnIndex("TOTALAMOUNT"));
                    // grand_total comes from GRAND_TOTAL here and from NET_TOTAL in the English
                    // branch. net_total is TOTALAMOUNT in both.
                    netTotals[i] = billCursor.getString(billCursor.getColumnIndex("GRAND_TOTAL"));
                    dayIds[i] = billCursor.getString(billCursor.getColumnIndex("PAID_AMOUNT"));
                    balanceAmounts[i] = billCursor.getString(billCursor.getColumnIndex("BALANCE_AMOUNT"));
                    lotIds[i] = billCursor.getString(billCursor.getColumnIndex("VAT"));
                    dueAmounts[i] = billCursor.getString(billCursor.getColumnIndex("DUE_AMOUNT"));

                    // Taxable amount is TOTALAMOUNT minus VAT, e.g. "100.00" and "18.00" give
                    // 82.0. A null or non-numeric value in either column throws and ends the
                    // method before any upload.
                    taxableAmt = Float.parseFloat(rowIds[i]) - Float.parseFloat(lotIds[i]);
                    Cursor custCursor = null;
                    custCursor = dbHelper.findCustomerByUuid(customerIds2[i]);
                    if (custCursor != null && custCursor.getCount() > 0) {
                        // Only the last matching customer row is kept.
                        while (custCursor.moveToNext()) {
                            serverCustomerId = custCursor.getString(custCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                            itemCode = custCursor.getString(custCursor.getColumnIndex("SHOP_NAME"));
                            customerType3 = custCursor.getString(custCursor.getColumnIndex("CUSTOMER_SHOP_CHECKED"));
                        }
                    }
                    // shop checked flag: "1" -> wholesale ("W"), "0" -> retail ("R")
                    String customerTypeCode = customerType3 != null && customerType3.contains("1") ? "W"
                            : customerType3 != null && customerType3.contains("0") ? "R" : null;
                    if (serverCustomerId == null || serverCustomerId.contains("null")) {
                        String fallbackCustomerId = customerIds2[i];
                    }

                    jsobj = new JSONObject();
                    try {
                        jsobj.put("id", billNos2[i]);
                        jsobj.put("reg_id", userId);
                        jsobj.put("customer_id", customerIds2[i]);
                        jsobj.put("customer_name", itemCode);
                        // With org.json, putting a null value removes the key, so bills whose flag
                        // has neither digit are sent without "customer_type".
                        jsobj.put("customer_type", customerTypeCode);
                        jsobj.put("bill_date", billDates[i]);
                        jsobj.put("bill_no", groupIds[i]);
                        jsobj.put("payment_mode", paymentTypes[i]);
                        jsobj.put("discount_amount", batchIds[i]);
                        jsobj.put("tax", lotIds[i]);
                        // This branch always sends "IGST". The English branch sends the customer's
                        // GST_TYPE.
                        jsobj.put("tax_type", "IGST");
                        jsobj.put("taxable_amt", taxableAmt);
                        jsobj.put("net_total", rowIds[i]);
                        jsobj.put("grand_total", netTotals[i]);
                        jsobj.put("paid_amount", dayIds[i]);
                        jsobj.put("balance_amount", balanceAmounts[i]);
                        jsobj.put("due_amount", dueAmounts[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // One object per bill, in the cursor's row order.
                    jsonArray.put(jsobj);
                    i++;
                }
                Log.d(logTag, "getting_billDetails: json: " + jsonArray.toString());
                billJson = jsonArray.toString();

            } else {
                // No unsynced bills means no upload, so an empty array is never sent.
                return;
            }
        }else if(preferences.getString("LANGUAGE", "").equals("ENGLISH")) {

            //getRegisterID from local
            Cursor cursor = dbHelper.getRegisterDetailCursor();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    userId = cursor.getString(cursor.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }
            billCursor = null;
            billCursor = dbHelper.getUnsyncedFinishedBills();

            JSONArray jsonArray = new JSONArray();
            if (billCursor != null && billCursor.getCount() > 0) {

                customerIds2 = new String[billCursor.getCount()];
                billNos2 = new String[billCursor.getCount()];
                billDates = new String[billCursor.getCount()];
                billTimes = new String[billCursor.getCount()];
                groupIds = new String[billCursor.getCount()];
                paymentTypes = new String[billCursor.getCount()];
                batchIds = new String[billCursor.getCount()];
                rowIds = new String[billCursor.getCount()];
                netTotals = new String[billCursor.getCount()];
                dayIds = new String[billCursor.getCount()];
                balanceAmounts = new String[billCursor.getCount()];
                dueAmounts = new String[billCursor.getCount()];
                lotIds = new String[billCursor.getCount()];
                float taxableAmt;
                int i = 0;
                while (billCursor.moveToNext()) {

                    customerIds2[i] = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                    billNos2[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    billDates[i] = billCursor.getString(billCursor.getColumnIndex("DATE"));
                    billTimes[i] = billCursor.getString(billCursor.getColumnIndex("TIME"));
                    groupIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    paymentTypes[i] = billCursor.getString(billCursor.getColumnIndex("PAYMENT_TYPE"));
                    batchIds[i] = billCursor.getString(billCursor.getColumnIndex("DISCOUNT"));
                    rowIds[i] = billCursor.getString(billCursor.getColumnIndex("TOTALAMOUNT"));
                    netTotals[i] = billCursor.getString(billCursor.getColumnIndex("NET_TOTAL"));
                    dayIds[i] = billCursor.getString(billCursor.getColumnIndex("PAID_AMOUNT"));
                    balanceAmounts[i] = billCursor.getString(billCursor.getColumnIndex("BALANCE_AMOUNT"));
                    lotIds[i] = billCursor.getString(billCursor.getColumnIndex("VAT"));
                    dueAmounts[i] = billCursor.getString(billCursor.getColumnIndex("DUE_AMOUNT"));

                    taxableAmt = Float.parseFloat(rowIds[i]) - Float.parseFloat(lotIds[i]);
                    Cursor custCursor = null;
                    custCursor = dbHelper.findCustomerByUuid(customerIds2[i]);
                    // An empty customer cursor is accepted here because moveToNext simply returns
                    // false.
                    if (custCursor != null) {
                        while (custCursor.moveToNext()) {
                            serverCustomerId = custCursor.getString(custCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                            itemCode = custCursor.getString(custCursor.getColumnIndex("SHOP_NAME"));
                            customerType3 = custCursor.getString(custCursor.getColumnIndex("CUSTOMER_TYPE"));
                            gstType = custCursor.getString(custCursor.getColumnIndex("GST_TYPE"));
                        }
                    }
                    if (serverCustomerId.contains("null")) {
                        String fallbackCustomerId = customerIds2[i];
                    }

                    jsobj = new JSONObject();
                    try {
                        jsobj.put("id", billNos2[i]);
                        jsobj.put("reg_id", userId);
                        jsobj.put("customer_id", customerIds2[i]);
                        jsobj.put("customer_name", itemCode);
                        jsobj.put("customer_type", customerType3);
                        jsobj.put("bill_date", billDates[i]);
                        jsobj.put("bill_time", billTimes[i]);
                        jsobj.put("bill_no", groupIds[i]);
                        jsobj.put("payment_mode", paymentTypes[i]);
                        jsobj.put("discount_amount", batchIds[i]);
                        jsobj.put("tax", lotIds[i]);
                        jsobj.put("tax_type", gstType);
                        jsobj.put("taxable_amt", taxableAmt);
                        jsobj.put("net_total", rowIds[i]);
                        jsobj.put("grand_total", netTotals[i]);
                        jsobj.put("paid_amount", dayIds[i]);
                        jsobj.put("balance_amount", balanceAmounts[i]);
                        jsobj.put("due_amount", dueAmounts[i]);
                        // sync_time is taken per bill, so bills in one upload can carry different
                        // times. Only the English branch sends it, along with bill_time.
                        String currentTime = getCurrentTime();
                        jsobj.put("sync_time", currentTime);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsobj);
                    i++;
                }
                Log.d("jsonarray", jsonArray.toString());
                billJson = jsonArray.toString();
            } else {
                // No unsynced bills means no upload, so an empty array is never sent.
                return;
            }
        }else
        {
            return;
        }
        // Reached only when one of the two branches built at least one bill.
        uploadSalesBill(billJson);
    }
}
