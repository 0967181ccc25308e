package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;
import app.db.DatabaseManager;
import app.invoice.ImageByte;
import app.invoice.PrintDetail;
import app.invoice.TemplatePrinter;
import app.util.TemplateFactory;
import ce.k_2;
import ce.n_2;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Tax;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.skydoves.powerspinner.PowerSpinnerView;
import pk.t_2;
import wf.i0_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * getColumnIndex returns -1 for an unknown column. With this lint check off for the whole class,
 * every column name read here must exist in its query.
 */
@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {

    private String[] prod_category;
    private TextView summary_bill_cust;
    private String[] prod_units;
    private TextView summary_bill_date;
    private String[] prod_name;
    private TextView amt_text;
    private String[] rates;
    private TextView tv_bill_no_text;
    private String[] qty2;
    private TextView arabic_total_text;
    private String[] Amount;
    private TextView tv_bill_no_arabic_text;
    private TextView date;
    private DatabaseManager h;
    private TextView txt_grand_total;
    private String[] bill_prod_id;
    private String[] amount1;
    private String[] qty1;
    private TextView items_pending_amt;
    private TextView total_amt;
    private String[] amount2;
    private TextView items_item;
    private String[] totol;
    private TextView items_bal_amt;
    private int counter;
    private String[] taxArray;
    private TextView total_tax_text;
    private String[] ref_bill_id;
    private RelativeLayout pending_amt_text_view;
    private String[] overall_bill_id;
    private SimpleDateFormat displayFormat;
    private String[] bill_id;
    private String customer_tax;
    private RadioButton radioButton;
    private String[] summary;
    private ArrayList<HashMap<String, String>> billItemList;
    private MobileUserApi mobileUserApi;
    private ListView eng_List;
    private ListView listView_arabic;
    private SharedPreferences sp;
    private TextView tv_item_tt;
    private SimpleDateFormat df;
    private String billKey;
    private String activityType;
    private String extraText;
    private String customer_type;
    private String customer_name;
    private String billDate;
    private String billId;
    private String billNumber;
    private String body;
    private String billTime;
    private String customerGstType;
    private Cursor billCursor;
    private String address;
    private Cursor itemCursor;
    private String[] prod_tax;
    private TextView tv_bill_no;
    /**
     * One-element final arrays let lambdas change the value, since lambdas capture only
     * effectively final variables.
     */
    private final int[] firstPosition = {0};
    private final int[] currentPage = {0};
    private final int[] lastPosition = {0};
    private final de.a_2 disposables = new de.a_2();
    private String billHeader = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String billLineFour = "";
    private String billedBy = "";
    private final k_2 backgroundScheduler = we.a_2.b();
    private String mobileNumber = "";
    private String authHeader = "Bearer ";

    /**
     * Only the result of the last insertTax is returned, so earlier results are not reflected. An
     * empty list returns false.
     */
    private Boolean storeTaxes(t_2 response, t_2 result) {
        boolean saved = false;
        for (Tax tax : (List<Tax>) ((ApiResponse) response.a()).getData()) {
            saved = h.insertTax(tax);
        }
        return saved;
    }

    /**
     * This loads the remote id for key, requests the document, saves the response body, and then
     * reports through onRemoteDocumentSaved or onRemoteDocumentError.
     */
    private void fetchRemoteDocument(String key) {
        disposables.c(ce.h_2.l(h.reportStore.getRemoteId(key)).w(backgroundScheduler).r()
                .f(remoteId -> requestRemoteDocument(remoteId)).h(we.a_2.a()).g(responseBody -> saveRemoteDocument(responseBody))
                .h(be.b_2.c()).j(saved -> onRemoteDocumentSaved(saved), error -> onRemoteDocumentError(error)));
    }

    /**
     * The document is printed whatever created holds; the flag is only logged.
     */
    private void onPdfCreatedForPrint(String templateName, String pdfFilePath, Boolean created) {
        vk.a_2.d("onClick: pdf created: %b", created);
        printDocument(templateName, pdfFilePath, new File(pdfFilePath));
    }

    private static Boolean onTaxSyncFailed(t_2 response) {
        vk.a_2.e("syncTaxes: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    /**
     * For fileName "INV1" this gives "INV1.pdf" and "INV1-TEMP.pdf" in getFilesDir. The template
     * comes from "A4_TEMPLATE", defaulting to "A4_TEMPLATE_ONE", and is chosen once before the
     * chain starts.
     */
    private void generateInvoicePdf(String fileName, Button firstButton, Button secondButton, CardView cardView) {
        TemplatePrinter templatePrinter = TemplateFactory.createTemplate(sp.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));
        String pdfName = fileName + ".pdf";
        String tempName = fileName + "-TEMP.pdf";
        String pdfFilePath = getFilesDir().getAbsolutePath() + "/" + pdfName;
        String tempFilePath = getFilesDir().getAbsolutePath() + "/" + tempName;
        disposables.c(ce.h_2.l(h.reportStore.getSalesOrder(billId)).w(we.a_2.b()).m(order -> prepareSalesOrder(order))
                .m(ready -> getPrintItems(ready))
                .o(we.a_2.a()).m(items -> buildPrintDocument(pdfFilePath, items))
                .m(detail -> renderTemplate(templatePrinter, tempFilePath, pdfFilePath, detail)).o(be.b_2.c())
                .t(created -> onInvoicePdfCreated(cardView, firstButton, secondButton, created), error -> onInvoicePdfError(error)));
    }

    private static void onPrintPdfError(Throwable error) {
        vk.a_2.f(error, "onClick: error: ");
    }

    private Boolean handleTaxSyncResponse(t_2 response) {
        // On failure, the error message is logged and the result is FALSE.
        return ResultHandler.handle(response, result -> storeTaxes(response, result), failed -> onTaxSyncFailed(failed));
    }

    private void loadDefaultSelection(List<String> list, PowerSpinnerView spinner) {
        disposables.c(ce.h_2.l(h.getDefaultSpinnerValue()).w(we.a_2.a()).o(be.b_2.c())
                .t(value -> applySpinnerSelection(list, spinner, value), error -> onDefaultSelectionError(error)));
    }

    private void onSpinnerItemsLoaded(PowerSpinnerView spinner, List list) {
        loadDefaultSelection(list, spinner);
    }

    private static void onTaxSyncResult(Boolean status) {
        vk.a_2.d("syncTaxes: status: %b", status);
    }

    private List<String> getPaymentMethods() {
        List<String> list = new ArrayList<>();
        list.add("Cash");
        list.add("Bank Transfer");
        list.add("Cash + Bank Transfer");
        return list;
    }

    private static void onBankSpinnerError(Throwable error) {
        vk.a_2.f(error, "setBankSpinner: error: ");
    }

    /**
     * Outside the Arabic A4 format the error is only logged and the dialog stays open.
     */
    private void onTaxSyncError(AlertDialog dialog, Throwable error) {
        vk.a_2.f(error, "syncTaxes: error: ");
        // With the Arabic A4 format the screen is left on a failed sync
        if (sp.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            back();
        }
    }

    // Forwards a payment mode selection to the instance handler.
    public static void dispatchPaymentModeChecked(PrintEditBarcodeSaleslActivity activity, LinearLayout amountSection,
            LinearLayout confirmationSection, TextInputEditText amountInput, TextInputLayout amountInputLayout,
            LinearLayout cashSection, PowerSpinnerView bankSpinner, MaterialCardView cardView,
            PowerSpinnerView paymentSpinner, RadioGroup group, int checkedId) {
        activity.onPaymentModeChecked(amountSection, confirmationSection, amountInput, amountInputLayout, cashSection,
                bankSpinner, cardView, paymentSpinner, group, checkedId);
    }

    private void getSalesDetails() {
        vk.a_2.d("getSalesDetails: enter");
        disposables.c(ce.h_2.l(h.reportStore.getSalesOrder(billId)).w(we.a_2.a()).m(order -> prepareSalesDetails(order))
                .m(ready -> getSalesItems(ready)).o(be.b_2.c())
                .t(list -> showSalesItems(list), error -> onSalesDetailsError(error)));
    }

    /**
     * Only FileNotFoundException turns into FALSE. Any other IOException propagates to the caller.
     */
    private static Boolean writeTemplate(TemplatePrinter templatePrinter, String path, ImageByte image, PrintDetail detail)
            throws IOException {
        try {
            templatePrinter.saveTemplate(path, image, detail);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    private n_2 postSyncRequest(List list) {
        return mobileUserApi.postRequest(authHeader, new Request<>(list));
    }

    private void loadLinkedValue(String key) {
        disposables.c(ce.h_2.l(h.getLinkedValue(key)).w(we.a_2.a()).o(be.b_2.c())
                .t(value -> onLinkedValueLoaded(value), error -> onLinkedValueError(error)));
    }

    /**
     * The file is opened whatever created holds; the flag is only logged.
     */
    private void onPdfCreatedForOpen(File file, Boolean created) {
        vk.a_2.d("onClick: pdf created: %b", created);
        openDocument(file);
    }

    /**
     * Only the result of the last insertUnit is returned, so earlier results are not reflected. An
     * empty list returns false.
     */
    private Boolean storeUnits(t_2 response, t_2 result) {
        boolean saved = false;
        for (MeasuringUnit unit : (List<MeasuringUnit>) ((ApiResponse) response.a()).getData()) {
            saved = h.insertUnit(unit);
        }
        return saved;
    }

    private void getUserDetails() {
        vk.a_2.d("getUserDetails: enter");
        disposables.c(ce.h_2.l(Optional.ofNullable(h.session.getUser())).w(we.a_2.a()).d(Optional::isPresent).m(Optional::get)
                .o(we.a_2.a())
                .m(user -> formatUserDetails(user)).o(be.b_2.c())
                .t(details -> showUserDetails(details), error -> onUserDetailsError(error)));
    }

    private static void onOpenPdfError(Throwable error) {
        vk.a_2.f(error, "onClick: error: ");
    }

    private static Boolean onUnitSyncFailed(t_2 response) {
        vk.a_2.e("syncUnits: error: %s", ApiErrors.parse(response).getMessage());
        return Boolean.FALSE;
    }

    /**
     * With several company rows the last one wins, and addressLine3 takes CR_NO. Any exception is
     * only logged, which leaves the fields at their previous values, "" at first.
     */
    private void loadCompanyDetails() {
        try {
            Cursor cursor = h.getCompanyCursor();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    billHeader = cursor.getString(cursor.getColumnIndex("COMPANY_NAME"));
                    billLineFour = cursor.getString(cursor.getColumnIndex("COMPANY_NAME_TWO"));
                    addressLine1 = cursor.getString(cursor.getColumnIndex("ADDRESS_ONE"));
                    addressLine2 = cursor.getString(cursor.getColumnIndex("ADDRESS_TWO"));
                    addressLine3 = cursor.getString(cursor.getColumnIndex("CR_NO"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            vk.a_2.f(e, "error: ");
        }
    }

    private n_2 requestPdfDownload(String id) {
        return mobileUserApi.downloadPdf(authHeader, id);
    }

    /**
     * On failure, the error message is logged and the result is FALSE.
     */
    private Boolean handleUnitSyncResponse(t_2 response) {
        return ResultHandler.handle(response, result -> storeUnits(response, result), failed -> onUnitSyncFailed(failed));
    }

    /**
     * This expects a logged-in user, whereas getUserDetails skips an empty session.
     */
    private void loadBilledBy() {
        billedBy = h.session.getUser().getName();
    }

    private Boolean savePdf(i0_2 responseBody) throws Exception {
        return writeResponseToFile(responseBody, billId + ".pdf");
    }

    private static void onUnitSyncResult(Boolean status) {
        vk.a_2.d("syncUnits: status: %b", status);
    }

    /**
     * CLEAR_TOP brings an existing MainActivity to the front and closes the activities above it
     * instead of stacking another copy.
     */
    private void back() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * This rebuilds the name savePdf passes to writeResponseToFile, billId + ".pdf", under
     * getFilesDir, so both must see the same billId. The saved flag is not checked.
     */
    private void openDownloadedPdf(Boolean saved) {
        String pdfName = billId + ".pdf";
        String pdfFilePath = getFilesDir().getAbsolutePath() + "/" + pdfName;
        openDocument(new File(pdfFilePath));
    }

    /**
     * As with the tax sync, outside the Arabic A4 format the error is only logged and the dialog
     * stays open.
     */
    private void onUnitSyncError(AlertDialog dialog, Throwable error) {
        vk.a_2.f(error, "syncUnits: error: ");
        // With the Arabic A4 format the screen is left on a failed sync
        if (sp.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            back();
        }
    }

    /**
     * The view must be attached to a window for its token to reach the input method.
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void onDownloadPdfError(Throwable error) {
        vk.a_2.f(error, "downloadPdf: error: ");
    }

    private static void onCustomerEditModeUpdated(Boolean status) {
        vk.a_2.d("updateCustomerEditMode: status: %b", status);
    }

    public void populateSalesView() {

        // activityType must be set. "SR" shows the first itemCursor row's totals, "add" shows the
        // totals from getBillTotals, and any other value skips the totals.
        if (activityType.equals("SR")) {
            if (itemCursor.getCount() > 0) {
                String[] single_item = new String[itemCursor.getCount()];
                String[] single_rupees = new String[itemCursor.getCount()];
                String[] single_pendingamt = new String[itemCursor.getCount()];

                itemCursor.moveToFirst();
                single_item[counter] = itemCursor.getString(itemCursor.getColumnIndex("GRAND_TOTAL"));
                single_rupees[counter] = itemCursor.getString(itemCursor.getColumnIndex("PAID_AMOUNT"));
                single_pendingamt[counter] = itemCursor.getString(itemCursor.getColumnIndex("BALANCE_AMOUNT"));
                pending_amt_text_view.setVisibility(View.VISIBLE);
                items_pending_amt.setText(single_pendingamt[counter]);
                items_item.setText(single_item[counter]);
                txt_grand_total.setText(single_item[counter]);
                total_tax_text.setText(single_item[counter]);
                items_bal_amt.setText(single_rupees[counter]);
                counter++;
            }
        } else if (activityType.equals("add")) {
            summary = new String[5];
            summary = h.getBillTotals(billKey);
            date.setText(summary[1]);

            txt_grand_total.setText(summary[0]);

            // A null entry counts as 0. A non-numeric entry throws NumberFormatException.
            double double_total_after_tax = (summary[1] != null) ? Double.parseDouble(summary[1]) : 0;

            double double_total_no_tax = (summary[0] != null) ? Double.parseDouble(summary[0]) : 0;

            // The result is summary[0] minus summary[1]. With "110.5" and "10.123" it is 100.377,
            // which shows as "100.38" because CEILING rounds toward positive infinity. A value of
            // -0.121 would show as "-.12".
            double total_after_tax = double_total_no_tax - double_total_after_tax;

            // The "#.00" pattern keeps two decimals but no leading zero, so 0.5 formats as ".50".
            DecimalFormat df_String1 = new DecimalFormat("#.00");
            df_String1.setRoundingMode(RoundingMode.CEILING);
            String Total_str = df_String1.format(total_after_tax);
            vk.a_2.d("total_after_round: %s", Total_str);

            txt_grand_total.setText(Total_str);
            total_amt.setText(String.valueOf(double_total_no_tax));
            total_tax_text.setText(Total_str);
            pending_amt_text_view.setVisibility(View.GONE);
        }

        // The list is cleared before every rebuild so that repeated calls do not append duplicate
        // rows.
        billItemList.clear();
        if (billCursor != null && billCursor.getCount() > 0) {
            taxArray = new String[billCursor.getCount()];
            amount1 = new String[billCursor.getCount()];
            amount2 = new String[billCursor.getCount()];
            qty1 = new String[billCursor.getCount()];
            totol = new String[billCursor.getCount()];
            ref_bill_id = new String[billCursor.getCount()];
            overall_bill_id = new String[billCursor.getCount()];
            bill_prod_id = new String[billCursor.getCount()];
            bill_id = new String[billCursor.getCount()];
            prod_name = new String[billCursor.getCount()];
            rates = new String[billCursor.getCount()];
            qty2 = new String[billCursor.getCount()];
            Amount = new String[billCursor.getCount()];
            prod_tax = new String[billCursor.getCount()];
            prod_category = new String[billCursor.getCount()];
            prod_units = new String[billCursor.getCount()];

            int i = 0;

            // moveToNext starts from the cursor's current position, so billCursor must sit before
            // its first row or the rows already passed are not read. The arrays are sized to
            // getCount, which the loop cannot exceed.
            while (billCursor.moveToNext()) {
                taxArray[i] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                amount1[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                amount2[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                rates[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                qty1[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                qty2[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                totol[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                Amount[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                bill_prod_id[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                ref_bill_id[i] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                overall_bill_id[i] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));

                // Stored items take their details from the item table, others from the bill row
                if (bill_prod_id[i] != null && !bill_prod_id[i].isEmpty() && !bill_prod_id[i].equals("")) {
                    Cursor cursorForProducts = h.getItemCursorById(bill_prod_id[i]);
                    if (cursorForProducts != null) {
                        cursorForProducts.moveToNext();
                        amount1[i] = cursorForProducts.getString(cursorForProducts.getColumnIndex("NAME"));
                        prod_name[i] = cursorForProducts.getString(cursorForProducts.getColumnIndex("NAME"));
                        String ArabicName = cursorForProducts.getString(cursorForProducts.getColumnIndex("ALTERNATIVE_NAME"));

                        // The alternative name is appended after a ";" only when it is neither
                        // null nor a single space. For example, "Tea" with "Te" gives "Tea;Te".
                        if (ArabicName != null && !ArabicName.equals(" ")) {
                            prod_name[i] = prod_name[i] + ";" + ArabicName;
                        }

                        String tax_id = cursorForProducts.getString(cursorForProducts.getColumnIndex("ITEM_TAX_ID"));
                        prod_tax[i] = h.getTaxValue(tax_id);
                        prod_category[i] = cursorForProducts.getString(cursorForProducts.getColumnIndex("HSN_CODE"));
                        prod_units[i] = cursorForProducts.getString(cursorForProducts.getColumnIndex("ITEM_UNIT"));
                        vk.a_2.d("show: itemName[%d]: %s", i, prod_name[i]);
                        vk.a_2.d("show: taxSlab[%d]: %s", i, prod_tax[i]);
                        vk.a_2.d("show: hsnCode[%d]: %s", i, prod_category[i]);
                        vk.a_2.d("show: units[%d]: %s", i, prod_units[i]);
                        cursorForProducts.close();
                    }
                } else {
                    amount1[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    prod_name[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    prod_tax[i] = billCursor.getString(billCursor.getColumnIndex("TAX_SLAB"));
                    // Items without an ITEM_ID get a blank HSN code and the "pc" unit.
                    prod_category[i] = " ";
                    prod_units[i] = "pc";
                    vk.a_2.d("show: itemName[%d]: %s", i, prod_name[i]);
                    vk.a_2.d("show: taxSlab[%d]: %s", i, prod_tax[i]);
                    vk.a_2.d("show: hsnCode[%d]: %s", i, prod_category[i]);
                    vk.a_2.d("show: units[%d]: %s", i, prod_units[i]);
                }

                // This is reassigned on each row, so after the loop it holds the last row's
                // CUSTOMER_ID, which the customer lookup below uses. With no rows it keeps its
                // earlier value.
                customer_tax = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                customerGstType = h.getCustomerGstType(customer_tax);
                vk.a_2.d("show: customerId: %s", customer_tax);
                vk.a_2.d("show: gstType: %s", customerGstType);

                HashMap<String, String> item = new HashMap<>();
                item.put("bill_id", overall_bill_id[i]);
                item.put("item", amount1[i]);
                // The "qty" key takes RATE and "rate" takes QUANTITY. The adapters bind "qty" to
                // item_rate and "rate" to item_qty, so the rate still lands in the rate view.
                // Change both sides together or the columns swap.
                item.put("qty", amount2[i]);
                item.put("rate", qty1[i]);
                item.put("total", totol[i]);
                item.put("tax", taxArray[i]);
                // i is incremented before "sl_no" is set, so serial numbers start at 1.
                i++;
                item.put("sl_no", String.valueOf(i));
                billItemList.add(item);
            }

            // Only "ENGLISH" and "ARABIC" are handled. Any other LANGUAGE value binds no adapter
            // and leaves the header fields and billId unchanged.
            if (sp.getString("LANGUAGE", "").equals("ENGLISH")) {
                SimpleAdapter adapter = new SimpleAdapter(this,
                        billItemList, R.layout.view_bill_adapter_e,
                        new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

                eng_List.setAdapter(adapter);
                // getBillSummary is split on commas, so a comma inside a name or address shifts
                // every later field. This branch reads up to index 8, which needs nine fields.
                // String.split drops trailing empty fields, so empty values at the end shorten the
                // array.
                String[] arr = h.getBillSummary(billKey).split(",");
                vk.a_2.d("show: arr: %s", Arrays.toString(arr));
                customer_type = arr[0];
                customer_name = arr[1];
                billDate = arr[2];
                // billId is replaced here by the value from the bill summary. savePdf,
                // openDownloadedPdf and the sales order lookups read it afterwards.
                billId = arr[3];
                billNumber = arr[4];
                body = arr[5];
                billTime = arr[6];
                address = arr[8];
                if (arr[7] == null) {
                    mobileNumber = "";
                } else {
                    mobileNumber = arr[7];
                }
                tv_bill_no.setText(customer_type);
                summary_bill_cust.setText(customer_name);

                // billDate has to parse with df for the bill date to be shown.
                Date input_date = null;
                try {
                    input_date = df.parse(billDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                summary_bill_date.setText(displayFormat.format(input_date));
                tv_bill_no_text.setText(billId);
                amt_text.setText(billTime);
                tv_bill_no_arabic_text.setText(billNumber);
            } else if (sp.getString("LANGUAGE", "").equals("ARABIC")) {
                SimpleAdapter adapter = new SimpleAdapter(this,
                        billItemList, R.layout.view_bill_adapter_a,
                        new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

                listView_arabic.setAdapter(adapter);
                String[] arr = h.getBillSummary(billKey).split(",");

                customer_type = arr[0];
                customer_name = arr[1];
                billDate = arr[2];
                billId = arr[3];
                billNumber = arr[4];
                tv_bill_no.setText(customer_type);
                summary_bill_cust.setText(customer_name);

                Date input_date = null;
                try {
                    input_date = df.parse(billDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                summary_bill_date.setText(displayFormat.format(input_date));
                tv_bill_no_text.setText(billId);
                arabic_total_text.setText(billNumber);
            }
        }

        // Looks up the customer from the last bill row read above.
        disposables.c(ce.h_2.l(h.helper.getCustomer(customer_tax))
                .w(we.a_2.a())
                .o(be.b_2.c())
                .t(customer -> setCustomer(customer), error -> onCustomerError(error)));

        // setCompany runs only when a company is stored. An absent one is filtered out rather than
        // passed on as null.
        disposables.c(ce.h_2.l(Optional.ofNullable(h.helper.getCompany()))
                .w(we.a_2.a())
                .d(Optional::isPresent)
                .m(Optional::get)
                .o(be.b_2.c())
                .t(company -> setCompany(company), error -> onCompanyError(error)));
    }
}
