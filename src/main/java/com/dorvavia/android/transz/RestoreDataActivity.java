/*
 * Restores the local database from a server snapshot. onCreate opens DatabaseManager and wires two
 * buttons: one moves on to the login screen, the other calls restoreData. restoreData reads the
 * stored server URL and user id, sends one Volley GET to the restore endpoint, and in the response
 * callback walks the JSON in a fixed order (issued items, purchases, sales with sold items, then
 * receipts), writing records through dbHelper. Local ids looked up after inserts (tax, unit, bill
 * number, customer) live in instance fields, so later writes reuse whatever the most recent lookup
 * left there.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.db.DatabaseManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lint's Range check flags passing getColumnIndex results, which can be -1, to Cursor getters that
 * expect a non-negative index; this suppresses that warning for every lookup in the class.
 */
@SuppressLint("Range")
public class RestoreDataActivity extends AppCompatActivity {

    /**
     * Opened in onCreate before either button can be tapped, so restoreData and its response
     * callback can assume an open database.
     */
    private DatabaseManager dbHelper;
    /**
     * Both are bound in onCreate from the activity_restore_data layout; only their click listeners
     * use them.
     */
    Button restoreButton,nextButton;
    /**
     * Filled by restoreData from the registered-user row and concatenated into the request URL; if
     * no row is read it keeps its previous value, or null on first use.
     */
    String serverUrl;
    /**
     * userId becomes the last path segment of the restore request; taxId holds the local TAX_ID
     * found for the most recent tax saved in the issued-items section.
     */
    String userId,taxId;

    /**
     * Shared across all loop iterations of one response, and across responses: each keeps the
     * value from the last assignment until overwritten, including when an optional tax or unit
     * block is skipped.
     */
    String taxValue,partyId,billNo,unitName,unitId;

    /**
     * Reads connection details synchronously, then returns at once; all parsing and database
     * writes happen later in the Volley response callback.
     */
    private void restoreData() {
        // Only the last row the loop reaches matters, because each iteration overwrites serverUrl
        // and userId; with zero rows both fields stay as they were.
        Cursor cursor_serverData= dbHelper.getRegisteredUsers();
        try {
            if(cursor_serverData.getCount()>0){
                while(cursor_serverData.moveToNext()){
                    serverUrl = cursor_serverData.getString(cursor_serverData.getColumnIndex("URL"));
                    userId = cursor_serverData.getString(cursor_serverData.getColumnIndex("U_ID"));
                    Log.d("strregid", serverUrl);
                    Log.d("uidd", userId);
                }
            }
        }catch (Exception e){
            // Any failure while reading the cursor is printed and swallowed, so the request below
            // is still built with whatever serverUrl and userId hold.
            e.printStackTrace();
        }

        // With a stored URL S and user id 7 the request goes to S +
        // "/api/newmobileuser/restore/7"; a null serverUrl becomes the text "null" through string
        // concatenation.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                serverUrl + "/api/newmobileuser/restore/" + userId
                ,new com.android.volley.Response.Listener<String>() {
            // Volley delivers responses on the main thread by default, so every JSON step and
            // database call in this method runs there.
            @Override
            public void onResponse(String response) {

                Log.d("kjhgfgsggggshd",response);
                // A plain substring test: any body containing "success" anywhere is parsed, and
                // any other body is logged and otherwise ignored.
                if(response.contains("success")){
                    try {
                        // From here on, one JSONException from a required key or wrong type ends
                        // the whole parse at the outer catch; sections after the failing record
                        // are skipped, and writes already made are not undone in this method.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject data = jsonObject.getJSONObject("data");
                        Log.d("hshgsgdgdgshgf", String.valueOf(data));

                        // issue_details is an array of arrays; each inner element is an object
                        // whose issued_items array holds the items, hence the three nested loops.
                        JSONArray array_issuItem = data.getJSONArray("issue_details");
                        Log.d("issue_details", String.valueOf(array_issuItem));
                        for (int i=0;i<array_issuItem.length();i++){

                            JSONArray array_issue = array_issuItem.getJSONArray(i);
                            for(int j = 0;j < array_issue.length();j++) {
                                JSONObject object1 = array_issue.getJSONObject(j);
                                JSONArray array_issuSold = object1.getJSONArray("issued_items");
                                for (int k =0;k < array_issuSold.length();k++){
                                    JSONObject object = array_issuSold.getJSONObject(k);
                                    // stock, is_id and selling_price come from the issued-item
                                    // object itself, while item_details below supplies the rest;
                                    // this selling_price, not the one inside item_details, is what
                                    // gets saved.
                                    String is_stock=object.getString("stock");
                                    String is_id=object.getString("is_id");
                                    String selling_price=object.getString("selling_price");

                                    try {
                                        // Tax details are optional per item: a missing or
                                        // malformed tax_details object is caught below, leaving
                                        // taxValue and taxId as earlier items set them.
                                        JSONObject obj_tax = array_issuSold.getJSONObject(k).getJSONObject("tax_details");
                                        int tax_id=obj_tax.getInt("id");
                                        taxValue=obj_tax.getString("tax");
                                        String tax_type=obj_tax.getString("tax_type");

                                        Log.d("taxserverid",String.valueOf(tax_id));
                                        Log.d("tax_value", taxValue);
                                        Log.d("tax_type", tax_type);

                                        // The tax is saved by server id first so the following
                                        // lookup can translate that server id into the local
                                        // TAX_ID stored with the item.
                                        dbHelper.saveTax(tax_id,taxValue,tax_type);

                                        // If the lookup returns several rows, the loop keeps the
                                        // TAX_ID of the last one; an empty cursor leaves taxId
                                        // unchanged.
                                        Cursor cursor_getTaxDetails=dbHelper.getTaxByServerId(String.valueOf(tax_id));
                                        if(cursor_getTaxDetails!=null){
                                            while(cursor_getTaxDetails.moveToNext()){
                                                taxId=cursor_getTaxDetails.getString(cursor_getTaxDetails.getColumnIndex("TAX_ID"));
                                            }
                                        }
                                        Log.d("object_tax", String.valueOf(obj_tax));
                                    } catch (JSONException e) {
                                        // items without complete tax details are restored without them
                                    }


                                    try {
                                        // Unit details follow the same optional pattern as tax:
                                        // save by server id, then read the local UNIT_ID back into
                                        // unitId.
                                        JSONObject object_mesuring = array_issuSold.getJSONObject(k).getJSONObject("mesuring_details");
                                        unitName=object_mesuring.getString("name");
                                        int unit_id=object_mesuring.getInt("id");
                                        Log.d("unitname", unitName);
                                        Log.d("unitserverid", String.valueOf(unit_id));
                                        dbHelper.insertUnitFromServer(String.valueOf(unit_id), unitName);
                                        Log.d("object_unit", String.valueOf(object_mesuring));
                                        Cursor cursor_getUnitId=dbHelper.getUnitByServerId(String.valueOf(unit_id));
                                        if(cursor_getUnitId!=null){
                                            while(cursor_getUnitId.moveToNext()){
                                                // Last matching row wins; no match leaves unitId as
                                                // the previous item set it.
                                                unitId=cursor_getUnitId.getString(cursor_getUnitId.getColumnIndex("UNIT_ID"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // items without complete unit details are restored without them
                                    }


                                    // Unlike tax and unit, item_details is outside any inner try,
                                    // so a missing object or any missing key read below aborts the
                                    // rest of the restore.
                                    JSONObject obj_item_details = array_issuSold.getJSONObject(k).getJSONObject("item_details");
                                    Log.d("item_details", String.valueOf(obj_item_details));
                                    String product_id = obj_item_details.getString("id");
                                    String unit_id_new = obj_item_details.getString("mu_id");
                                    String item_name = obj_item_details.getString("name");
                                    String sold_price = obj_item_details.getString("sold_price");
                                    String brand = obj_item_details.getString("brand");
                                    String mrp = obj_item_details.getString("mrp");
                                    String quantity = obj_item_details.getString("issue_qty");
                                    String base_price = obj_item_details.getString("buying_price");
                                    String is_inclusive_tax = obj_item_details.getString("is_inclusive_tax");
                                    String other_name = obj_item_details.getString("other_name");
                                    String item_tax_id = obj_item_details.getString("tax_id");
                                    String print_name = obj_item_details.getString("print_name");
                                    String selling_price2=obj_item_details.getString("selling_price");
                                    // The same id key is read twice, once as text and once as an
                                    // int, and the int form is what is passed as the item's server
                                    // id.
                                    int itemserverId=obj_item_details.getInt("id");

                                    String type=obj_item_details.getString("type");
                                    // Restored issued items are always saved with promotion "0".
                                    String promotion="0";

                                    Log.d("unit_id", unit_id_new);
                                    Log.d("item_name", item_name);
                                    Log.d("other_name", other_name);
                                    Log.d("print_name",print_name);
                                    Log.d("buying_price",base_price);
                                    Log.d("selling_price",selling_price2);
                                    Log.d("sold_price",sold_price);
                                    Log.d("tax_id", item_tax_id);
                                    Log.d("itemserverId",String.valueOf(itemserverId));

                                    // Combines values from three sources: the issued-item object
                                    // (is_id, stock, selling_price), item_details, and the fields
                                    // taxValue, unitName, unitId and taxId set by the optional
                                    // blocks above.
                                    dbHelper.saveItemWithStock("issue_date", is_id,itemserverId, item_name,
                                            brand,selling_price,base_price, is_stock,taxValue, print_name,
                                            other_name, unitName,"null", promotion,
                                            type, unitId,taxId);
                                    // Runs inside the innermost loop, so the toast is raised once
                                    // for each issued item saved, before purchases, sales and
                                    // receipts are processed.
                                    Toast.makeText(RestoreDataActivity.this, "restore completed ", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                        // purchase_details nests like issue_details: an array of arrays whose
                        // elements are purchase headers, each with supplier_details and
                        // purchased_items.
                        JSONArray array_purchase = data.getJSONArray("purchase_details");
                        int array_purchaseLength = array_purchase.length();
                        Log.d("array_purchase", String.valueOf(array_purchase));
                        for (int l=0;l<array_purchase.length();l++){

                            JSONArray array_purchase_in = array_purchase.getJSONArray(l);
                            int array_purchase_in_all = array_purchase_in.length();

                            for (int m=0;m<array_purchase_in.length();m++) {

                                JSONObject object_supplier = array_purchase_in.getJSONObject(m);
                                // supplier_details is required; each purchase writes its supplier
                                // before the purchase header, so the supplier exists locally when
                                // the header refers to supplier_id.
                                JSONObject obj_supplierdetails = object_supplier.getJSONObject("supplier_details");
                                Log.d("supplier_details", String.valueOf(obj_supplierdetails));

                                String id_supplier = obj_supplierdetails.getString("id");
                                String name = obj_supplierdetails.getString("name");
                                String address = obj_supplierdetails.getString("address");
                                String mobile = obj_supplierdetails.getString("mobile");
                                String opening_balance = obj_supplierdetails.getString("opening_balance");
                                String remarks = obj_supplierdetails.getString("remarks");

                                // The fifth argument is passed as the literal text "null", not a
                                // Java null.
                                dbHelper.insertSupplier(id_supplier, name, mobile, address, "null", remarks, opening_balance);


                                // These header keys are read from the purchase object itself, not
                                // from supplier_details.
                                String id_purchase = object_supplier.getString("id");
                                String order_num = object_supplier.getString("order_num");
                                String supplier_id = object_supplier.getString("supplier_id");
                                String invoice_date = object_supplier.getString("invoice_date");
                                String invoice_no = object_supplier.getString("invoice_no");
                                String paymnet_mode = object_supplier.getString("payment_mode");
                                String comments = object_supplier.getString("remarks");
                                String tax = object_supplier.getString("tax");
                                String discount_perc = object_supplier.getString("discount_percentage");
                                String discount_amt = object_supplier.getString("discount_amount");
                                String total = object_supplier.getString("net_total");
                                String total_amt = object_supplier.getString("grand_total");
                                String paid_amt = object_supplier.getString("paid_amount");
                                String balance_amt = object_supplier.getString("balance_amount");
                                String due_amt = object_supplier.getString("due_amount");

                                // remarks is read into comments above but is not among the values
                                // written for the purchase header.
                                dbHelper.composeReport(id_purchase, order_num, supplier_id, invoice_date, invoice_no, paymnet_mode, tax, discount_perc,
                                        discount_amt, total, total_amt, paid_amt, balance_amt, due_amt);


                                JSONArray object_purchaseitem = object_supplier.getJSONArray("purchased_items");
                                int object_purchaseitemlength = object_purchaseitem.length();
                                Log.d("purchased_items", String.valueOf(object_purchaseitem));

                                for (int n = 0; n < object_purchaseitem.length(); n++) {

                                    // Despite its name, obj_mesuring is the whole purchased-item
                                    // object; its own fields (id, purchase_id, quantity and so on)
                                    // are read further down.
                                    JSONObject obj_mesuring = object_purchaseitem.getJSONObject(n);
                                    // Here mesuring_details sits outside any try, so for purchases
                                    // a missing unit aborts the parse, whereas for issued items it
                                    // is optional.
                                    JSONObject object_mesuring = object_purchaseitem.getJSONObject(n).getJSONObject("mesuring_details");
                                    int unit_id = object_mesuring.getInt("id");
                                    String unit_name = object_mesuring.getString("name");

                                    Log.d("ob_mesuring_details", String.valueOf(object_mesuring));
                                    // The unit is saved by server id but no local UNIT_ID is
                                    // looked up, so unitId is not touched in this section.
                                    dbHelper.insertUnitFromServer(String.valueOf(unit_id), unit_name);

                                    try {
                                        JSONObject obj_tax = object_purchaseitem.getJSONObject(n).getJSONObject("tax_details");
                                        Log.d("array_tax_details", String.valueOf(obj_tax));


                                        int taxserverid = obj_tax.getInt("id");
                                        // Writes the shared taxValue field, which insertItem below
                                        // then uses; without tax_details it keeps the value from
                                        // the last item that had one, in this or the issued
                                        // section.
                                        taxValue = obj_tax.getString("tax");
                                        String tax_type = obj_tax.getString("tax_type");
                                        dbHelper.saveTax(taxserverid, taxValue, tax_type);
                                    } catch (JSONException e) {
                                        // items without complete tax details are restored without them
                                    }

                                    // Required like the other item_details reads; the item row is
                                    // inserted before its purchase line so the line can refer to
                                    // the item.
                                    JSONObject obj_Itemdetails = object_purchaseitem.getJSONObject(n).getJSONObject("item_details");
                                    String product_id = obj_Itemdetails.getString("id");
                                    String tax_id = obj_Itemdetails.getString("tax_id");
                                    String unit_id_new = obj_Itemdetails.getString("mu_id");
                                    String item_name = obj_Itemdetails.getString("name");
                                    String type = obj_Itemdetails.getString("type");
                                    String brand = obj_Itemdetails.getString("brand");
                                    String other_name = obj_Itemdetails.getString("other_name");
                                    String print_name = obj_Itemdetails.getString("print_name");
                                    String mrp = obj_Itemdetails.getString("mrp");
                                    String base_price = obj_Itemdetails.getString("buying_price");
                                    String quantity = obj_Itemdetails.getString("p_qty");


                                    // The unit name comes from this item's measuring details, the
                                    // unit id from item_details mu_id, and the tax id straight
                                    // from item_details as server text, not a local TAX_ID.
                                    dbHelper.insertItem(product_id, item_name, brand, mrp, base_price,
                                            taxValue, print_name, other_name, unit_name, unit_id_new,
                                            "null", tax_id, quantity);


                                    // These fields belong to the purchased-item object, the
                                    // purchase line itself, as opposed to the item_details master
                                    // data above.
                                    String id_purchaseItem = obj_mesuring.getString("id");
                                    String purchase_id = obj_mesuring.getString("purchase_id");
                                    String item_id_purchase = obj_mesuring.getString("item_id");
                                    String unit_id_purchase = obj_mesuring.getString("mu_id");
                                    String qty_purchase = obj_mesuring.getString("quantity");
                                    String tax_purchase = obj_mesuring.getString("tax");
                                    String price_purchase = obj_mesuring.getString("price");
                                    String discount_purchase = obj_mesuring.getString("discount");
                                    String total_purchase = obj_mesuring.getString("total");

                                    // Several trailing values are fixed literals ("0", "NULL",
                                    // "null") rather than data from the response.
                                    dbHelper.insertPurchaseItems(id_purchaseItem, purchase_id, item_name, brand, qty_purchase, price_purchase,
                                            "0", tax_purchase, unit_id_purchase, total_purchase, item_id_purchase,
                                            "0", "NULL", "0", "0", "null");


                                }


                            }
                        }
                        // sales_details nests the same way: an array of arrays of sale objects,
                        // each with customer_details and sold_items.
                        JSONArray array_sales = data.getJSONArray("sales_details");
                        for (int o=0;o<array_sales.length();o++){

                            JSONArray array_sales_in=array_sales.getJSONArray(o);
                            for (int p=0;p<array_sales_in.length();p++){

                                JSONObject object_sales = array_sales_in.getJSONObject(p);
                                // customer_details is required; the customer is written before the
                                // bill so the bill's customer_id can be matched locally.
                                JSONObject obj_customer_details = array_sales_in.getJSONObject(p).getJSONObject("customer_details");
                                String customer_id = obj_customer_details.getString("id");
                                String name = obj_customer_details.getString("name");
                                String address = obj_customer_details.getString("address");
                                String phone = obj_customer_details.getString("mobile");
                                String opening_bal = obj_customer_details.getString("opening_balance");
                                String remark = obj_customer_details.getString("remarks");
                                String gstin = obj_customer_details.getString("gstin");
                                // District is not in the response, so the literal text "null" is
                                // stored; is_synced is 0 for every restored customer.
                                String district = "null";

                                int is_synced = 0;
                                dbHelper.insertServerCustomer(customer_id, name, district, phone, gstin, address, remark, opening_bal, is_synced);


                                String bill_id = object_sales.getString("id");
                                String customer_id1 = object_sales.getString("customer_id");
                                String customer_type = object_sales.getString("customer_type");
                                String bill_no = object_sales.getString("bill_no");
                                String bill_date = object_sales.getString("bill_date");
                                String bill_time = object_sales.getString("bill_time");
                                String payment_mode = object_sales.getString("payment_mode");
                                String net_total = object_sales.getString("net_total");
                                String tax = object_sales.getString("tax");
                                String discount = object_sales.getString("discount_amount");
                                String discount_Perc = object_sales.getString("discount_percentage");
                                String total = object_sales.getString("grand_total");
                                String paid_amt = object_sales.getString("paid_amount");
                                String balance_amt = object_sales.getString("balance_amount");
                                String due_amt = object_sales.getString("due_amount");
                                String remarks = object_sales.getString("remarks");

                                // The checks run in order, so a type containing both letters, such
                                // as "RW", is treated as R and sets "0"; a type with neither
                                // letter leaves the customer flag unchanged.
                                if (customer_type.contains("R")) {
                                    dbHelper.updateCustomerShopChecked("0", customer_id1);
                                } else if (customer_type.contains("W")) {
                                    dbHelper.updateCustomerShopChecked("1", customer_id1);
                                }

                                // A new local serial is taken for each restored bill, so server
                                // bills get local numbers in the order they appear in the
                                // response.
                                String serial = dbHelper.nextBillNo();
                                System.out.println(serial);

                                dbHelper.saveServerBill(serial, bill_id, customer_id1, bill_no, bill_date, bill_time, payment_mode,
                                        net_total, tax, discount, discount_Perc, total, paid_amt, balance_amt, due_amt);


                                // Reads back the local BILL_NO for this server bill id into the
                                // billNo field, which the sold-item rows below attach to; an empty
                                // cursor leaves billNo as the previous bill set it.
                                Cursor cursor_getBillNo = dbHelper.getBillByServerId(bill_id);
                                if (cursor_getBillNo != null) {
                                    while (cursor_getBillNo.moveToNext()) {
                                        billNo = cursor_getBillNo.getString(cursor_getBillNo.getColumnIndex("BILL_NO"));
                                    }
                                }

                                // Each sold item repeats the purchased-item pattern: required
                                // unit, optional tax, required item_details, then the line row
                                // from the item object.
                                JSONArray object_sold_items = object_sales.getJSONArray("sold_items");
                                int object_sold_itemsLength = object_sold_items.length();
                                for (int q = 0; q < object_sold_items.length(); q++) {

                                    // As in purchases, obj_mesuring is the sold-item object
                                    // itself, not its measuring details.
                                    JSONObject obj_mesuring = object_sold_items.getJSONObject(q);
                                    JSONObject obj_mesuring_details = object_sold_items.getJSONObject(q).getJSONObject("mesuring_details");
                                    Log.d("ob_measuringunit", String.valueOf(obj_mesuring_details));

                                    int mu_id = obj_mesuring_details.getInt("id");
                                    String mu_name = obj_mesuring_details.getString("name");

                                    dbHelper.insertUnitFromServer(String.valueOf(mu_id), mu_name);


                                    try {
                                        JSONObject obj_tax_details = object_sold_items.getJSONObject(q).getJSONObject("tax_details");
                                        Log.d("ob_tax_details", String.valueOf(obj_tax_details));

                                        int taxserverid = obj_tax_details.getInt("id");
                                        // This tax value goes into a local variable, so the shared
                                        // taxValue field is not updated by the sales section.
                                        String tax_value = obj_tax_details.getString("tax");
                                        String tax_type = obj_tax_details.getString("tax_type");
                                        dbHelper.saveTax(taxserverid, tax_value, tax_type);
                                    } catch (JSONException e) {
                                        // items without complete tax details are restored without them
                                    }

                                    JSONObject obj_item_details = object_sold_items.getJSONObject(q).getJSONObject("item_details");
                                    Log.d("ob_item_details", String.valueOf(obj_item_details));

                                    String product_id = obj_item_details.getString("id");
                                    String tax_id = obj_item_details.getString("tax_id");
                                    String unit_id_new = obj_item_details.getString("mu_id");
                                    String item_name = obj_item_details.getString("name");
                                    String type = obj_item_details.getString("type");
                                    String other_name = obj_item_details.getString("other_name");
                                    String print_name = obj_item_details.getString("print_name");
                                    String brand = obj_item_details.getString("brand");
                                    String mrp = obj_item_details.getString("mrp");
                                    String base_price = obj_item_details.getString("buying_price");
                                    String quantity = obj_item_details.getString("p_qty");


                                    // The taxValue passed here is the shared field, holding
                                    // whatever the last issued or purchased tax block wrote, not
                                    // the tax_value read just above.
                                    dbHelper.insertItem(product_id, item_name, brand, mrp, base_price,
                                            taxValue, print_name, other_name, mu_name, unit_id_new,
                                            "null", tax_id, quantity);


                                    String sold_id = obj_mesuring.getString("id");
                                    String sales_id = obj_mesuring.getString("sales_id");
                                    String item_id = obj_mesuring.getString("item_id");
                                    String total_sold = obj_mesuring.getString("total");
                                    String inp_qty = obj_mesuring.getString("inp_qty");
                                    String tax_id2 = obj_mesuring.getString("tax_id");
                                    String tax2 = obj_mesuring.getString("tax");
                                    String tax_amount = obj_mesuring.getString("tax_amount");
                                    String package_id = obj_mesuring.getString("package_id");
                                    String price = obj_mesuring.getString("price");
                                    String price_per_quantity = obj_mesuring.getString("price_per_quantity");

                                    // Links each sold line to the local billNo found above; the
                                    // final arguments are fixed literals, with the server sold id
                                    // last.
                                    dbHelper.saveBillItemAndDeductStock(price, item_id, billNo, item_id, inp_qty, price_per_quantity, total_sold, tax_amount,
                                            package_id, "null", "null", "false", sold_id);
                                }

                            }
                        }
                        // The key is spelled recipt_details in the response and must match
                        // exactly; unlike the other sections this is a flat array of receipt
                        // objects.
                        JSONArray array_receipt = data.getJSONArray("recipt_details");
                        Log.d("recipt_details", String.valueOf(array_receipt));
                        for (int r = 0; r < array_receipt.length(); r++) {
                            JSONObject obj_receipt = array_receipt.getJSONObject(r);
                            // Each receipt carries its sales order, which is saved as a bill under
                            // a fresh local serial with only the server id and due_amount filled
                            // and every other field empty text.
                            JSONObject obj_sales = obj_receipt.getJSONObject("sales_orders");
                            String bill_id_receipt = obj_sales.getString("id");

                            String due_amount=obj_sales.getString("due_amount");
                            String nextno = dbHelper.nextBillNo();
                            dbHelper.saveServerBill(nextno, bill_id_receipt, "", "", "", "", "",
                                    "", "", "", "", "", "","",due_amount);

                            // Receipt fields are read after that bill is written, so the lookup by
                            // s_id below can find a local BILL_NO.
                            String receipt_id = obj_receipt.getString("id");
                            String receipt_no = obj_receipt.getString("receipt_no");
                            String r_no=obj_receipt.getString("r_no");
                            String bill_id = obj_receipt.getString("s_id");
                            String name1 = obj_receipt.getString("name");
                            String customerid = obj_receipt.getString("party_id");
                            String receipt_amt = obj_receipt.getString("amount");
                            String old_due = obj_receipt.getString("old_due");
                            String date = obj_receipt.getString("date");
                            String grand_total = "0";

                            // The last matching row wins; if none matches, billNo keeps the value
                            // from the previous bill or receipt.
                            Cursor cursor_getbillno=dbHelper.getBillByServerId(bill_id);
                            if (cursor_getbillno != null) {
                                while (cursor_getbillno.moveToNext()) {
                                    billNo = cursor_getbillno.getString(cursor_getbillno.getColumnIndex("BILL_NO"));
                                }
                            }
                            // Translates the server party_id into the local customer ID; with no
                            // match partyId stays as previously set.
                            Cursor cursor_getCustomerId=dbHelper.getCustomerByServerId(customerid);
                            if(cursor_getCustomerId!=null){
                                while(cursor_getCustomerId.moveToNext()){
                                    partyId=cursor_getCustomerId.getString(cursor_getCustomerId.getColumnIndex("ID"));
                                }
                            }

                            // grand_total is always "0" here, and the local partyId and billNo
                            // found above replace the server ids in the receipt row.
                            dbHelper.insertServerReceipt(receipt_id, r_no, date, name1, partyId, billNo, grand_total,
                                    "0",old_due,receipt_amt,receipt_no);
                        }

                    }catch (JSONException e){
                        // Any parse error in any section lands here; it is only printed, and no
                        // message is shown to the user.
                        e.printStackTrace();
                    }
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley uses this map only when it builds a request body.
                Map<String,String> params=new HashMap<>();

                params.put("success","");
                Log.d("json", String.valueOf(params));
                return params;
            }
        };
        // Volley grows the timeout by timeout times multiplier on each retry, so the first attempt
        // waits up to 500000 ms and the single retry up to 1000000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                500000,
                1,
                1.0f));

        // A new request queue is created on each call, and each tap of the restore button sends
        // another full request.
        Volley.newRequestQueue(RestoreDataActivity.this).add(stringRequest);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_data);
        // The database is opened before the listeners are set, so no click can reach restoreData
        // with a closed helper.
        dbHelper = new DatabaseManager(this);
        dbHelper.open();

        restoreButton = findViewById(R.id.bt_restore);
        nextButton=findViewById(R.id.bt_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves restore without waiting for any request in progress; finish removes this
                // screen from the back stack.
                Intent intent=new Intent(RestoreDataActivity.this,LoginForAdminandEmployeeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns immediately; results arrive later through the Volley callback.
                restoreData();
            }
        });


    }
}
