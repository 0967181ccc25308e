package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import androidx.appcompat.app.AppCompatActivity;
import app.db.DatabaseManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import toast.ToastHelper;

/**
 * Suppresses lint's warning that getColumnIndex can return -1 before its result is passed to
 * getString.
 */
@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {


    Cursor billCursor;
    int lineWidth = 74;
    DatabaseManager dbHelper;

    public SharedPreferences preferences;

    String billKey;
    String userId, billedBy = "";

    String apiKey, deviceId, androidTaxId, licenseKey, itemName;
    String[] cashierIds, customerIds, productIds;
    private String[] otherNames, dayTimes, monthTimes, sgsts, bankNames;
    String[] dates, coItemIds;
    String[] itemIds, branchIds, storeIds, billNos, billItemIds2;
    TextView netAmountView, customerPhoneView, discountedTotalView;
    EditText discountPercentInput2, discountAmountInput;

    /**
     * Builds one JSON object per unsynced bill item and passes the array, as a string, to
     * uploadSalesOrderItems. The LANGUAGE preference picks the branch; any other value, or no
     * value, builds and uploads nothing.
     */
    private void buildBillItemsJson() {

        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {


            // When the register cursor has several rows, the last U_ID wins. With no rows, userId
            // keeps whatever it held before.
            Cursor registeredUserResponse = dbHelper.getRegisterDetailCursor();
            if (registeredUserResponse.getCount() > 0) {
                while (registeredUserResponse.moveToNext()) {
                    userId = registeredUserResponse.getString(registeredUserResponse.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }


            billCursor = null;
            billCursor = dbHelper.getUnsyncedBillItems();

            int index = 0;
            JSONArray jsonArray = new JSONArray();
            // In this branch an empty cursor returns early, so no upload happens.
            if (billCursor == null || billCursor.getCount() <= 0) {
                return;
            }

            // Every array is sized from the same count, and index advances once per cursor row, so
            // writes stay in bounds.
            billItemIds2 = new String[billCursor.getCount()];
            billNos = new String[billCursor.getCount()];
            itemIds = new String[billCursor.getCount()];
            cashierIds = new String[billCursor.getCount()];
            customerIds = new String[billCursor.getCount()];
            productIds = new String[billCursor.getCount()];
            branchIds = new String[billCursor.getCount()];
            storeIds = new String[billCursor.getCount()];
            otherNames = new String[billCursor.getCount()];
            dayTimes = new String[billCursor.getCount()];
            monthTimes = new String[billCursor.getCount()];
            sgsts = new String[billCursor.getCount()];
            bankNames = new String[billCursor.getCount()];

            while (billCursor.moveToNext()) {

                billItemIds2[index] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                billNos[index] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                itemIds[index] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                // These field names do not match their columns. cashierIds holds QUANTITY,
                // customerIds holds RATE, branchIds holds BILL_UNIT_ID, productIds holds
                // TAX_AMOUNT, storeIds holds TOTAL, dayTimes holds IS_SPOTENTRY, monthTimes holds
                // TAX_SLAB and bankNames holds CGST. The JSON keys below follow the columns, not
                // the names.
                cashierIds[index] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                customerIds[index] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                branchIds[index] = billCursor.getString(billCursor.getColumnIndex("BILL_UNIT_ID"));
                productIds[index] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                storeIds[index] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                otherNames[index] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                dayTimes[index] = billCursor.getString(billCursor.getColumnIndex("IS_SPOTENTRY"));
                monthTimes[index] = billCursor.getString(billCursor.getColumnIndex("TAX_SLAB"));
                sgsts[index] = billCursor.getString(billCursor.getColumnIndex("SGST"));
                bankNames[index] = billCursor.getString(billCursor.getColumnIndex("CGST"));

                // A spot entry carries its own tax slab, so its server tax id is looked up by slab
                // value. The tax lookup through ITEM_TAX_ID further down replaces both values when
                // it finds a row.
                if (dayTimes[index] != null && dayTimes[index].equals("1")) {
                    itemName = monthTimes[index]; // slab
                    licenseKey = dbHelper.getTaxServerIdByValue(itemName);
                }
                Log.d(logTag, "getting_billItems: itemId: " + itemIds[index]);
                Log.d(logTag, "getting_billItems: unitId: " + branchIds[index]);


                if (itemIds[index] != null) {
                    Cursor itemCursor = dbHelper.getItemCursor(itemIds[index]);
                    if (itemCursor != null && itemCursor.getCount() > 0) {
                        // If several item rows match, the last row's values are kept.
                        while (itemCursor.moveToNext()) {
                            deviceId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                            androidTaxId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                        }
                    }
                }

                Log.d(logTag, "getting_billItems: serverItemId: " + deviceId);
                Log.d(logTag, "getting_billItems: androidTaxId: " + androidTaxId);


                if (androidTaxId != null) {
                    Cursor taxCursor = dbHelper.getTaxById(androidTaxId);

                    if (taxCursor != null && taxCursor.getCount() > 0) {
                        while (taxCursor.moveToNext()) {

                            licenseKey = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                            itemName = taxCursor.getString(taxCursor.getColumnIndex("TAX_VALUE"));

                        }
                    }
                }
                Log.d(logTag, "getting_billItems: serverTaxId: " + licenseKey);
                Log.d(logTag, "getting_billItems: taxSlab: " + itemName);


                Double.parseDouble(customerIds[index]);
                if (itemName != null) {
                    Double.parseDouble(itemName);
                }

                String exactTaxId;
                // The server id is preferred. The text check also falls back when the id was
                // stored as the literal string "null".
                if (licenseKey != null && licenseKey.contains("null") != true) {
                    exactTaxId = licenseKey;
                } else {
                    exactTaxId = androidTaxId;
                }
                Log.d(logTag, "getting_billItems: exactTaxId: " + exactTaxId);


                Log.d("totaltotal", storeIds[index]);


                if (branchIds[index] != null) {
                    Cursor unitNameCursor = dbHelper.getUnitServerId(branchIds[index]);
                    if (unitNameCursor != null) {
                        while (unitNameCursor.moveToNext()) {
                            apiKey = unitNameCursor.getString(unitNameCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                        }
                    }
                }
                String exactItemId;
                // Same preference as the tax id: use the server item id, else the local ITEM_ID.
                if (deviceId != null && !deviceId.contains("null")) {

                    exactItemId = deviceId;
                } else {
                    exactItemId = itemIds[index];
                }
                String exactUnitId;
                if (apiKey != null && !apiKey.contains("null")) {
                    exactUnitId = apiKey;
                } else {
                    exactUnitId = branchIds[index];
                }

                Log.d(logTag, "getting_billItems: exactItemId: " + exactItemId);
                Log.d(logTag, "getting_billItems: exactUnitId: " + exactUnitId);
                Log.d("salid", billNos[index]);


                JSONObject item = new JSONObject();
                try {


                    // The payload keys are the ones the upload side reads, so renaming a key
                    // changes what the server receives.
                    item.put("id", billItemIds2[index]);
                    item.put("reg_id", userId);
                    item.put("sales_id", billNos[index]);
                    item.put("item_id", exactItemId);
                    item.put("inp_qty", cashierIds[index]);
                    item.put("price", customerIds[index]);
                    item.put("price_per_quantity", customerIds[index]);
                    item.put("tax_id", exactTaxId);
                    item.put("tax_amount", productIds[index]);
                    item.put("tax", itemName);
                    item.put("mu_id", exactUnitId);
                    item.put("total", storeIds[index]);
                    item.put("othername", otherNames[index]);
                    item.put("is_spotentry", dayTimes[index]);
                    item.put("sgst", sgsts[index]);
                    item.put("cgst", bankNames[index]);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(item);
                index++;

                // Clears the per-row lookup results so the fallbacks above use this row's local
                // ids when the next row's lookups find nothing.
                licenseKey = null;
                deviceId = null;
                apiKey = null;
                androidTaxId = "";

            }
            Log.d("jsonarray", jsonArray.toString());

            uploadSalesOrderItems(jsonArray.toString());
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {


            Cursor registeredUserResponse = dbHelper.getRegisterDetailCursor();
            if (registeredUserResponse.getCount() > 0) {
                while (registeredUserResponse.moveToNext()) {
                    userId = registeredUserResponse.getString(registeredUserResponse.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }


            billCursor = null;
            billCursor = dbHelper.getUnsyncedBillItems();

            int index = 0;
            JSONArray jsonArray = new JSONArray();
            // Unlike the English branch, only a null cursor stops here. An empty cursor still
            // uploads "[]".
            if (billCursor == null) {
                return;
            }

            // This branch reads only these eight columns, so the other per-row arrays keep their
            // earlier contents.
            billItemIds2 = new String[billCursor.getCount()];
            billNos = new String[billCursor.getCount()];
            itemIds = new String[billCursor.getCount()];
            cashierIds = new String[billCursor.getCount()];
            customerIds = new String[billCursor.getCount()];
            productIds = new String[billCursor.getCount()];
            branchIds = new String[billCursor.getCount()];
            storeIds = new String[billCursor.getCount()];

            while (billCursor.moveToNext()) {

                billItemIds2[index] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                billNos[index] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                itemIds[index] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                cashierIds[index] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                customerIds[index] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                branchIds[index] = billCursor.getString(billCursor.getColumnIndex("BILL_UNIT_ID"));
                productIds[index] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                storeIds[index] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));

                Float.parseFloat(customerIds[index]);
                Float.parseFloat(productIds[index]);


                Cursor itemCursor = dbHelper.getItemCursor(itemIds[index]);

                if (itemCursor != null) {
                    while (itemCursor.moveToNext()) {
                        deviceId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                        androidTaxId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                    }
                }

                Cursor taxCursor = dbHelper.getTaxById(androidTaxId);

                if (itemCursor != null) {
                    while (taxCursor.moveToNext()) {
                        licenseKey = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                        itemName = taxCursor.getString(taxCursor.getColumnIndex("TAX_VALUE"));
                    }
                }

                String exactTaxId = licenseKey.contains("null") ? androidTaxId : licenseKey;

                Cursor unitNameCursor = dbHelper.getUnitServerId(branchIds[index]);
                if (unitNameCursor != null) {
                    while (unitNameCursor.moveToNext()) {
                        apiKey = unitNameCursor.getString(unitNameCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }
                String exactItemId = deviceId.contains("null") ? itemIds[index] : deviceId;
                String exactUnitId;
                if (apiKey.contains("null")) {
                    exactUnitId = branchIds[index];
                } else {
                    exactUnitId = apiKey;
                }
                Log.d("salid", billNos[index]);


                JSONObject item = new JSONObject();
                try {


                    item.put("id", billItemIds2[index]);
                    item.put("reg_id", userId);
                    item.put("sales_id", billNos[index]);
                    item.put("item_id", exactItemId);
                    // The same quantity goes out under both "quantity" and "inp_qty", and the same
                    // unit id under both "package_id" and "mu_id".
                    item.put("quantity", cashierIds[index]);
                    item.put("inp_qty", cashierIds[index]);
                    item.put("price", customerIds[index]);
                    item.put("price_per_quantity", customerIds[index]);
                    item.put("tax_id", exactTaxId);
                    item.put("tax_amount", productIds[index]);
                    item.put("package_id", exactUnitId);
                    item.put("mu_id", exactUnitId);
                    item.put("total", storeIds[index]);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(item);
                index++;
            }
            Log.d("jsonarray", jsonArray.toString());

            uploadSalesOrderItems(jsonArray.toString());
        }


    }


    /**
     * Builds one stock record per row of the opening/closing date cursor and passes the array to
     * uploadStock.
     */
    private void buildStockJson() {

        Cursor registeredUserResponse = dbHelper.getRegisterDetailCursor();
        if (registeredUserResponse.getCount() > 0) {
            while (registeredUserResponse.moveToNext()) {
                userId = registeredUserResponse.getString(registeredUserResponse.getColumnIndex("U_ID"));
                Log.d("uid", userId);
            }
        }


        Cursor stockCursor = dbHelper.getOpeningClosingDates();

        JSONArray jsonArray = new JSONArray();

        if (stockCursor == null) {

            return;
        }
        int index = 0;

        dates = new String[stockCursor.getCount()];
        coItemIds = new String[stockCursor.getCount()];

        while (stockCursor.moveToNext()) {

            coItemIds[index] = stockCursor.getString(stockCursor.getColumnIndex("CO_ITEM_ID"));
            dates[index] = stockCursor.getString(stockCursor.getColumnIndex("CO_DATE"));
            Log.d("abc", coItemIds[index]);

            Cursor itemCursor = dbHelper.getItemCursor(coItemIds[index]);

            if (itemCursor != null) {
                while (itemCursor.moveToNext()) {
                    deviceId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                }
            }

            // Uses the server item id unless it contains the text "null", in which case CO_ITEM_ID
            // is sent.
            String exactItemId = deviceId.contains("null") ? coItemIds[index] : deviceId;

            String[] salesStock = dbHelper.getOpeningClosingTotals(coItemIds[index], dates[index]); // issue Qty, Stock Qty , Opening qty

            Cursor openingCursor = dbHelper.getOpeningClosing(coItemIds[index], dates[index]);
            String OpeningStock = null, ClosingStock = null;
            // Only the first matching opening/closing row is read. With none, both stock values
            // stay null.
            if (openingCursor.getCount() > 0) {

                openingCursor.moveToNext();

                OpeningStock = openingCursor.getString(openingCursor.getColumnIndex("OPENING"));
                ClosingStock = openingCursor.getString(openingCursor.getColumnIndex("CLOSING"));

            }


            JSONObject item = new JSONObject();
            try {

                // With Android's JSONObject, putting a null value removes the key, so
                // opening_stock and closing_stock are left out when no row was found.
                item.put("reg_id", userId);
                item.put("item_id", exactItemId);
                item.put("date", dates[index]);
                // Index mapping: [1] is sent as s_qty, [2] as op_qty and [0] as issue_qty.
                item.put("s_qty", salesStock[1]);
                item.put("op_qty", salesStock[2]);
                item.put("issue_qty", salesStock[0]);
                item.put("opening_stock", OpeningStock);
                item.put("closing_stock", ClosingStock);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(item);
            index++;
        }
        Log.d("jsonarraynewq", jsonArray.toString());
        uploadStock(jsonArray.toString());
    }

    String logTag = "PrintActivity", discountType = "none";


    /**
     * Sets billedBy from the registered-user table for online accounts and from the admin login
     * otherwise. A missing USER_ACCOUNT_TYPE counts as offline. The last row's name wins.
     */
    private void loadUserName() {
        Cursor usersCursor;
        if (preferences.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {

            usersCursor = dbHelper.getRegisteredUsers();
            if (usersCursor.getCount() <= 0) {
                return;
            }
            while (usersCursor.moveToNext()) {
                billedBy = usersCursor.getString(usersCursor.getColumnIndex("REGISTER_USER_NAME"));
            }
        } else {
            usersCursor = dbHelper.getAdminLogin2();
            if (usersCursor.getCount() <= 0) {
                return;
            }
            while (usersCursor.moveToNext()) {
                billedBy = usersCursor.getString(usersCursor.getColumnIndex("ADMIN_USER_NAME"));
            }
        }
        usersCursor.close();
    }

    /**
     * Recomputes the bill's VAT from the chosen discount mode and stores it through updateBillVat.
     * With discountType still at its default "none", neither branch runs and nothing is stored or
     * shown.
     */
    private void applyDiscount(View view) {
        try {
            String[] netTotals = dbHelper.getBillTotals2(billKey);


            if (discountType.equals("PER")) {

                Log.d("PrintActivity", "onClick: discount mode: " + discountType);

                netAmountView.setText(discountedTotalView.getText().toString());
                float percentage = Float.parseFloat(discountPercentInput2.getText().toString());
                netAmountView.setText(discountedTotalView.getText().toString());

                // Element [1] of getBillTotals2 is taken as the net total.
                float netTotal = Float.parseFloat(netTotals[1]);

                float vat = 0;

                // Example: netTotal 200 and percentage 10 give vat 20. A percentage of 0 stores
                // the whole net total instead.
                if (percentage != 0) {
                    vat = netTotal * percentage / 100;
                } else {
                    vat = netTotal;
                }
                // "#.00" with CEILING rounds up to two places. For example, 12.341 becomes
                // "12.35", and 0.5 becomes ".50" with no leading zero.
                DecimalFormat decimalFormat = new DecimalFormat("#.00");

                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                String decimalNewFormat = String.valueOf(decimalFormat.format(vat));
                dbHelper.updateBillVat(billKey, decimalNewFormat);
                Double.parseDouble("15");

                ToastHelper.makeToast(this, "applied", Toast.LENGTH_SHORT).show();


            } else if (discountType.equals("AMT")) {
                float value = Float.parseFloat(discountAmountInput.getText().toString());

                netAmountView.setText(discountedTotalView.getText().toString());
                float netTotal = Float.parseFloat(netTotals[1]);

                float vat = 0, total, percentage = 0;

                if (value != 0) {
                    // The text of customerPhoneView is parsed as the total that the amount is
                    // converted against.
                    total = Float.parseFloat(customerPhoneView.getText().toString());

                    // Turns the amount into a percentage of that total. Example: value 20 and
                    // total 400 give 5%, and with netTotal 300 the vat is 15.00. A total of 0
                    // gives an infinite or NaN float, not an exception.
                    percentage = value * 100 / total;
                    Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + total + " vatPercent: " + percentage);


                    vat = netTotal * percentage / 100;

                    Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat);
                } else {
                    // As in percent mode, a zero amount stores the whole net total as VAT.
                    vat = netTotal;
                }
                DecimalFormat decimalFormat = new DecimalFormat("#.00");

                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                String decimalNewFormat = String.valueOf(decimalFormat.format(vat));
                dbHelper.updateBillVat(billKey, decimalNewFormat);
                netTotals = dbHelper.getBillTotals2(billKey);
                ToastHelper.makeToast(this, "applied", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            // Any failure reaches here, including a NumberFormatException from an empty input box,
            // and shows the same toast.
            e.printStackTrace();
            Toast.makeText(print_activity.this, "Select Any Of Discount Option", Toast.LENGTH_SHORT).show();
        }
    }


}
