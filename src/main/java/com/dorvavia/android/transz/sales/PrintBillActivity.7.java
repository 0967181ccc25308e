package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.db.DatabaseManager;
import app.invoice.PrintDetail;
import app.invoice.TemplatePrinter;
import app.util.InvoiceAssets;
import app.util.TemplateFactory;

import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;

import ce.k_2;
import ce.n_2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.skydoves.powerspinner.PowerSpinnerView;

import salebill.SaveBillClickListener;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pk.t_2;

import wf.i0_2;

@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {

    private String customerId2;
    private String billNumber2;
    private String billId;

    private String billDate;
    private String customerAddress;
    private String gstType;

    private TextView billNoView,vatView, grandTotalView,netTotalView, discountValueView,amountView,
            totalLabel,balanceAmountView,amountDueView,amountLabel,totalView2,balanceView2;

    private EditText discountPercentInput,discountAmountInput;

    private RadioButton fullPaymentRadio,amountRadio,creditRadio;

    private RadioGroup discountTypeGroup;


    private TextInputLayout discountInputLayout;


    private TextInputEditText amountInput;

    private Button confirmButton,cancelButton,printAndSaveButton,payButton,finishButton;

    /**
     * One-element arrays let lambdas update these counts while the fields stay final.
     */
    private final int[] dismissCounter={0};
    private final int[] errorCounter={0};

    private LinearLayout percentDiscountLayout,amountDiscountLayout;

    private final de.a_2 disposables = new de.a_2();



    private String invoiceNumber ="";
    private String addressLine1 ="";
    private String addressLine2 ="";
    private String addressLine3 ="";

    private final k_2 ioScheduler = we.a_2.b();

    private String paymentMode ="";
    private MobileUserApi apiService;
    private SharedPreferences prefs;

    private String[] autoItemIds,       itemNames,       barcodes,       itemIds,       quantities2,billTotalQuantities,
            totals,totals2, amounts,cashierList;
    private String[] discountTypes,itemDescriptions,itemUnits;
    /**
     * saveBill handles "AMT", "PER" and "none"; this default applies no discount.
     */
    private String discountType="none";


    private boolean bankFlag =false;

    private DatabaseManager database;
    private String authHeader = "Bearer ";

    /**
     * saveBill sets this, and while it is true, stock is not updated again.
     */
    private boolean billSaved=false;

    private ArrayList<HashMap<String, String>> billItems;




    /**
     * Only "cash" and "credit" write payment details. Any other mode just logs, yet billSaved is
     * still set and the PDF and saveAndPrint steps still run. For central bills (IS_CENTRAL_BILL
     * 1), the save buttons keep their state, the bill is not marked finished and no PDF is
     * generated here.
     */
    private void saveBill(AlertDialog dialog, String InvnetAmt, String inputText, String billDate,
                          String billNo, Button bntSave, Button btnSaveAndPrint, String toolId, float billAmount,
                          float taxAmount, String netAmount, Button btnShare, CardView progressCard) {
        // Determine payment mode and process accordingly
        if (paymentMode.equals("cash")) {
            // Update UI for cash payment
            if(prefs.getInt("IS_CENTRAL_BILL",0)!=1){
                bntSave.setVisibility(View.GONE);
                btnSaveAndPrint.setVisibility(View.VISIBLE);
            }

            // Update stock levels
            if (!billSaved) {
                // billSaved stops a repeated save from deducting stock a second time.
                updateStockTable();
            }

            // Retrieve total amount
            String totalAmount = totalView2.getText().toString();
            // This must run before the save call, which passes amountView's text as the paid
            // amount. A cash bill therefore records the full total as paid, with a balance of "0",
            // and insertCredit later gets a zero outstanding amount.
            amountView.setText(totalAmount);

            @SuppressLint("Range")
            String newInputText=amountView.getText().toString();
            String str= "cash";
            String savedBillId = String.valueOf(database.updateBillPaymentDetails(InvnetAmt,str,newInputText,
                    amountView.getText().toString(),"0",billNoView.getText().toString(), billAmount, taxAmount, netAmount, toolId));
            // Update grand total
            @SuppressLint("Range")
            float currentTotalGrand = Float.parseFloat(grandTotalView.getText().toString());
            // This overwrites grandTotalView only after currentTotalGrand has read the earlier
            // grand total. The discount math below depends on that order.
            grandTotalView.setText(amountDueView.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());

            vk.a_2.d("txtDiscountValue: %s",discountValueView.getText().toString());

            // Handle discount based on type
            String[] strArray = database.getBillTotals2(billId);
            // "#.00" keeps exactly two decimals and CEILING rounds up, so 12.341 formats as
            // "12.35". No digit is forced before the point, so 0.5 formats as ".50", which
            // Float.parseFloat still reads.
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            // Only "AMT", "PER" and "none" update the bill totals. Any other discountType skips
            // this step, but the credit and finish steps below still run.
            switch (discountType) {
                case "AMT":
                    String str5 = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                    // If InvnetAmt is "0", the ratio below divides by zero. The result is NaN when
                    // the discount is also 0, and infinite otherwise.
                    float totalAmt = Float.parseFloat(InvnetAmt);
                    // The typed discount is rounded up to two places, then to the nearest whole
                    // unit, so "12.341" becomes 12.35 and then 12.
                    int discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(str5))));
                    // The fixed discount becomes a percentage of InvnetAmt, and that percentage is
                    // then applied to the grand total and to the VAT. Take InvnetAmt 200, a
                    // discount of 20, grand total 220 and VAT 20. That gives a percent of 10,
                    // discountAmtt 22, a new grand total of 198 and VAT 18.
                    float discountPercent = (discountAmt * 100) / totalAmt;
                    int discountAmtt = Math.round((currentTotalGrand * discountPercent) / 100);
                    float newTotalGrand = currentTotalGrand - discountAmtt;

                    vk.a_2.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %f\n discountAmtt: %f\n"
                                    + " discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmt, InvnetAmt, discountAmt, discountAmtt, discountPercent,
                            currentTotalGrand, newTotalGrand);

                    float vat = Float.parseFloat(df.format(Float.parseFloat(strArray[1])));
                    if (discountAmt != 0) {
                        vk.a_2.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmt, discountPercent);

                        int vatAmountInt = Math.round((discountPercent * vat) / 100);
                        vat -= vatAmountInt;

                        vk.a_2.d("onClick: applyBtn: vat: %f", vat);
                    }

                    String formattedVat = df.format(vat);
                    // VAT is split into two equal halves for the last two arguments; for example,
                    // 18 gives 9.0 and 9.0.
                    float halfVat = vat / 2;
                    database.updateBillTaxTotals(billNumber2, df.format(newTotalGrand), formattedVat,
                            amountView.getText().toString(), str5, formattedVat,
                            String.valueOf(halfVat), String.valueOf(halfVat));
                    discountValueView.setText(str5);
                    break;

                case "PER":
                    String discountPercentStr = discountPercentInput.getText().toString().isEmpty() ? "0" : discountPercentInput.getText().toString();
                    // Only whole percentages parse here. Text such as "5.5" throws
                    // NumberFormatException.
                    int discountAmount = Integer.parseInt(discountPercentStr);
                    int discountAmountt = Math.round((currentTotalGrand * discountAmount) / 100);
                    // The stored discount is taken from InvnetAmt, while the new grand total uses
                    // the displayed grand total. Take a percent of 10, InvnetAmt 200 and grand
                    // total 220. The stored discount is 20, the new grand total is 198, and VAT 20
                    // drops by 2 to 18.
                    int discountAmttt = Math.round((Float.parseFloat(InvnetAmt) * discountAmount) / 100);
                    Float newTotalGrand2 = currentTotalGrand - discountAmountt;

                    vk.a_2.d("onClick: \n newAmount: %s\n discountPercent: %f\n discountAmount: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            InvnetAmt, discountAmount, discountAmountt, currentTotalGrand, newTotalGrand2);

                    String addAmount = strArray[1];
                    // Unlike the AMT case, this VAT is used without first being rounded to two
                    // places.
                    float vat2 = Float.parseFloat(addAmount);
                    if (discountAmount != 0) {
                        float vatPercentt = discountAmount;
                        int vatAmount = Math.round((vatPercentt * vat2) / 100);
                        vat2 -= vatAmount;
                    }

                    String formattedVat2 = df.format(vat2);
                    float halfVat2 = vat2 / 2;
                    database.updateBillTaxTotals(billNumber2, df.format(newTotalGrand2), formattedVat2,
                            amountView.getText().toString(), String.valueOf(discountAmttt), formattedVat2,
                            String.valueOf(halfVat2), String.valueOf(halfVat2));
                    discountValueView.setText(discountPercentStr);
                    break;

                case "none":
                    String vatAmountText = vatView.getText().toString();
                    String amountDueTotal = amountDueView.getText().toString();
                    vk.a_2.d("onClick: vat: %s", vatAmountText);

                    float vatAmountFloat = Float.parseFloat(vatAmountText);
                    float halfVatAmount = vatAmountFloat / 2;
                    // BigDecimal keeps the subtraction exact before the single float conversion,
                    // so "230.00" minus "30.00" gives 200.00, stored as "200.0". Empty text in
                    // either view throws NumberFormatException.
                    BigDecimal total = new BigDecimal(amountDueTotal);
                    BigDecimal tax = new BigDecimal(vatAmountText);
                    BigDecimal netTotal = total.subtract(tax);
                    float finalNetTotal = netTotal.floatValue();
                    database.updateBillTaxTotals(billNumber2, String.valueOf(finalNetTotal), vatAmountText,
                            amountView.getText().toString(), String.valueOf(0.0), vatAmountText,
                            String.valueOf(halfVatAmount), String.valueOf(halfVatAmount));
                    discountValueView.setText("0.0");
                    break;
            }

            // Insert credit record and update grand total view
            database.insertCredit(savedBillId, "S", "0", "OP");
            // This restores the view that was set to the amount due earlier in this branch.
            grandTotalView.setText(totalView2.getText().toString());

            // Mark bill as finished if not a central bill
            if(prefs.getInt("IS_CENTRAL_BILL",0)!=1){
                database.markBillFinished(billNumber2);
            }

        } else if (paymentMode.equals("credit")) {
            // Update UI for credit payment
            if(prefs.getInt("IS_CENTRAL_BILL",0)!=1){
                bntSave.setVisibility(View.GONE);
                btnSaveAndPrint.setVisibility(View.VISIBLE);
            }

            // Update stock levels
            if (!billSaved) {
                updateStockTable();
            }

            // Retrieve total amount
            String totalAmount = totalView2.getText().toString();
            @SuppressLint("Range")
            String newInputText = amountInput.getText().toString();
            // Unlike the cash branch, the paid amount comes from amountInput and the balance from
            // balanceAmountView. amountView is set to the total only after this call, and the
            // writes below then read that total.
            long savedBillId = database.updateBillPaymentDetails(InvnetAmt, "credit", inputText, newInputText,
                    balanceAmountView.getText().toString(),billNoView.getText().toString(), billAmount, taxAmount, netAmount, toolId);
            amountView.setText(totalAmount);
            String billId2 = String.valueOf(savedBillId);
            @SuppressLint("Range")
            float currentTotalGrand = Float.parseFloat(grandTotalView.getText().toString());
            // The cash-branch order rule applies here too: currentTotalGrand has already read the
            // earlier grand total.
            grandTotalView.setText(amountDueView.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());

            String str = discountAmountInput.getText().toString();
            discountValueView.setText(str);
            String amountGrand = amountInput.getText().toString();
            String[] strArray = database.getBillTotals2(billId);

            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            switch (discountType) {
                case "AMT":
                    String str5 = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                    float totalAmt = Float.parseFloat(InvnetAmt);
                    int discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(str5))));
                    float discountPercent = (discountAmt * 100) / totalAmt;
                    int discountAmtt = Math.round((currentTotalGrand * discountPercent) / 100);
                    float newTotalGrand = currentTotalGrand - discountAmtt;

                    vk.a_2.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %f\n discountAmtt: %f\n"
                                    + " discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmt, InvnetAmt, discountAmt, discountAmtt,
                            discountPercent, currentTotalGrand, newTotalGrand);

                    float vat = Float.parseFloat(df.format(Float.parseFloat(strArray[1])));
                    if (discountAmt != 0) {
                        vk.a_2.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmt, discountPercent);

                        int vatAmount = Math.round((discountPercent * vat) / 100);
                        vat -= vatAmount;

                        vk.a_2.d("onClick: applyBtn: vat: %f", vat);
                    }

                    // The credit branch stores VAT whole, without the two halves, and passes
                    // amountInput's text as the last value.
                    database.updateBillTotalsWithVat(billNumber2, df.format(newTotalGrand), df.format(vat),
                            amountView.getText().toString(), str5, amountGrand);
                    discountValueView.setText(String.valueOf(str5));
                    break;

                case "PER":
                    String discountPercentStr = discountPercentInput.getText().toString().isEmpty() ? "0" : discountPercentInput.getText().toString();
                    int discountPercentInt = Integer.parseInt(discountPercentStr);
                    int discountAmount = Math.round((currentTotalGrand * discountPercentInt) / 100);
                    int discountAmountt = Math.round((Float.parseFloat(InvnetAmt) * discountPercentInt) / 100);
                    float newTotalGrand2 = currentTotalGrand - discountAmount;

                    vk.a_2.d("onClick: \n newAmount: %s\n discountPercent: %f\n discountAmount: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            InvnetAmt, discountPercentInt, discountAmount, currentTotalGrand, newTotalGrand2);

                    String addAmount = strArray[1];
                    float vat2 = Float.parseFloat(addAmount);
                    if (discountPercentInt != 0) {
                        int vatAmount = Math.round((discountPercentInt * vat2) / 100);
                        vat2 -= vatAmount;
                    }

                    database.updateBillTotalsWithVat(billNumber2, df.format(newTotalGrand2), df.format(vat2),
                            amountView.getText().toString(), String.valueOf(discountAmountt), amountGrand);
                    discountValueView.setText(discountPercentStr);
                    break;

                case "none":
                    String vatAmountText = vatView.getText().toString();
                    String amountDueTotal = amountDueView.getText().toString();

                    vk.a_2.d("onClick: vat: %s", vatAmountText);

                    BigDecimal total = new BigDecimal(amountDueTotal);
                    BigDecimal tax = new BigDecimal(vatAmountText);
                    BigDecimal netTotal = total.subtract(tax);
                    float finalNetTotal = netTotal.floatValue();

                    database.updateBillTotalsWithVat(billNumber2, String.valueOf(finalNetTotal), vatAmountText,
                            amountView.getText().toString(), String.valueOf(0.0), amountGrand);
                    discountValueView.setText("0.0");
                    break;
            }

            database.insertCredit(billId2, "S", balanceAmountView.getText().toString(), "OP");
            // A credit bill leaves the grand total view showing the outstanding balance rather
            // than the total.
            grandTotalView.setText(balanceAmountView.getText().toString());
            if(prefs.getInt("IS_CENTRAL_BILL",0)!=1){
                database.markBillFinished(billNumber2);
            }


        } else {
            // Handle unexpected payment mode
            vk.a_2.d("PrintBillActivity");
        }

        // This is set on every path, including an unrecognised payment mode, so any later call
        // skips updateStockTable.
        billSaved=true;
        if(prefs.getInt("IS_CENTRAL_BILL", 0)!=1){
            generatePdf(billNumber2, finishButton, btnShare, progressCard);
        }
        // This runs for central bills as well; only the PDF step above is skipped for them.
        saveAndPrint(customerId2, this.billDate, dialog, bntSave, btnSaveAndPrint, finishButton, btnShare, progressCard);
    }



    private  void hideViewAndSend(MaterialTextView textView, int updateResult2, String str, int visible, String autoCustomerId) {
        loadCustomerData(autoCustomerId.toLowerCase());
        textView.setVisibility(View.GONE);
    }


    private n_2 postCustomerList(List list) {
        return apiService.createCustomers(authHeader, new Request<>(list));
    }

    private void loadPowerSpinner(PowerSpinnerView paymentModeSpinner) {
        disposables.c(
                ce.h_2.l(database.getPaymentOptions())
                        .w(we.a_2.a())
                        .o(be.b_2.c())
                        .t(
                                paymentOptions -> bindPaymentSpinner(paymentModeSpinner, paymentOptions),
                                error -> logBankSpinnerError(error)
                        )
        );
    }

    private void resetAmountHints(TextInputEditText amountInput) {
        amountInput.setHint("0.0");
        // When field is the same view as this.amountInput, this second call wins and the hint ends
        // up empty.
        this.amountInput.setHint("");
    }

    private Boolean saveCustomers(t_2 response) {
        List<Customer> list = (List<Customer>) ((ApiResponse) response.a()).getData();

        Boolean flag = false;

        // Each pass overwrites flag, so the result reflects only the last customer. An empty list
        // returns false.
        for (Customer item : list) {
            flag = database.markCustomerSynced(item);
        }

        return flag;
    }


    private  void printPdf(String invoiceNumber, PrintDetail pdfDetail) {
        String fileName = invoiceNumber + ".pdf";
        String path = getFilesDir().getAbsolutePath() + "/" + fileName;

        File file = new File(path);
        // An existing file for this invoice number is opened as is. Later changes to the bill do
        // not reach it unless the file is removed first.
        if (file.exists()) {
            openPdf(file);
        } else {
            String selectedStrategy;
            // The template choice comes from preferences and defaults to "A4_TEMPLATE_ONE".
            selectedStrategy = prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE");

            TemplatePrinter printer = TemplateFactory.createTemplate(selectedStrategy);

            vk.a_2.d("printPdf: path: %s", path);

            disposables.c(
                    ce.h_2.l(InvoiceAssets.createInvoice(getResources(),
                            pdfDetail
                    ))
                            .w(we.a_2.a())
                            .m(assets -> writePdfChecked(printer,path,pdfDetail,assets))
                            .o(be.b_2.c())
                            .t(created -> onPdfFileCreated(file,created),
                                    error -> logPrintError(error))
            );

        }

    }


    private boolean handleHintTouch(TextInputLayout layout, TextInputEditText field, View view, MotionEvent event) {
        // The hint reset runs 150 ms after the touch rather than during it.
        layout.postOnAnimationDelayed(
                () -> resetAmountHints(field),
                150
        );
        // Returning performClick() reports the touch as handled and still fires any click
        // listener.
        return view.performClick();
    }

    private static Boolean logSyncError(t_2 next) {
        vk.a_2.e("syncCustomers: error: %s", ApiErrors.parse(next).getMessage());
        // Returning false lets the chain finish with a false status instead of an error.
        return false;
    }

    private void searchCustomer(String customerId) {
        disposables.c(
                ce.h_2.l(database.reportStore.getReportKey(customerId))
                        .w(ioScheduler)
                        .r()
                        .f(this::requestByKey)
                        .h(we.a_2.a())
                        .g(this::parseCustomerBytes)
                        .h(be.b_2.c())
                        .j(
                                this::onCustomerSynced,
                                PrintBillActivity::logSearchError
                        )
        );

    }

    private void resetNameHints(TextInputEditText discountInput) {
        amountInput.setHint("0.0");
        discountInput.setHint("");
    }

    private Boolean syncCustomerResult(t_2 result) {
        return ResultHandler.handle(
                result,
                PrintBillActivity.this::saveCustomers,
                PrintBillActivity::logSyncError
        );

    }

    private boolean handleAmountTouch(TextInputEditText discountInput, View view, MotionEvent event) {
        discountInputLayout.postOnAnimationDelayed(
                () -> resetNameHints(discountInput),
                150
        );
        return view.performClick();
    }

    private static void logSyncStatus(Boolean syncStatus) {
        vk.a_2.d("syncCustomers: status: %b", syncStatus);
    }



    private void showCancelDialog(AlertDialog keyBoardDialog) {
        View cancelView = LayoutInflater
                .from(this)
                .inflate(R.layout.cancel_sales_bill, null);

        // Bind views
        MaterialTextView heading = cancelView.findViewById(R.id.txtHeading);
        MaterialButton btnYes = cancelView.findViewById(R.id.BtYes);
        MaterialButton btnNo = cancelView.findViewById(R.id.btNo);

        // Set language-specific strings
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            // Only "ENGLISH" and "ARABIC" replace these texts; any other LANGUAGE value keeps the
            // layout's own.
            heading.setText(R.string.DoYouWantToCancelBill_E);
            btnYes.setText(R.string.YesE);
            btnNo.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            heading.setText(R.string.DoYouWantToCancelBill_A);
            btnYes.setText(R.string.YesA);
            btnNo.setText(R.string.NoA);
        }

        // Create dialog with single builder
        AlertDialog.Builder cancelBuilder =
                new AlertDialog.Builder(this);
        cancelBuilder.setView(cancelView);

        AlertDialog cancelDialog = cancelBuilder.create();

        // Set click listeners
        btnYes.setOnClickListener(view -> confirmCancelBill(keyBoardDialog, cancelDialog, view));
        btnNo.setOnClickListener(view -> dismissDialog(cancelDialog, view));

        // Show dialog
        cancelDialog.show();
    }


    private n_2 requestCustomer(String email) {
        return this.apiService.fetchCustomer(this.authHeader, email);
    }
    private void onSyncError(AlertDialog dialog, Throwable error) {
        vk.a_2.f(error,"syncCustomers: error: ");

        // Without A4_ARABIC_FORMAT, the error is only logged and the dialog stays open.
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            resetBillForm();
        }
    }


    private void showSaveAndPrintDialog(AlertDialog A4Dialog, String str, String str2, String str3, String str4, String str5, float f, float f2, String str6) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);
        CardView progressCard = (CardView) inflate.findViewById(R.id.progress_card);
        TextView headingText = (TextView) inflate.findViewById(R.id.textHeader);
        Button printBillButton = (Button) inflate.findViewById(R.id.btSaveAndPrint);
        // Print and share start disabled, and nothing in this method enables them.
        printBillButton.setEnabled(false);
        Button shareButton = (Button) inflate.findViewById(R.id.btn_share);
        shareButton.setEnabled(false);
        Button closeButton = (Button) inflate.findViewById(R.id.cancelBt);
        Button saveButton = (Button) inflate.findViewById(R.id.bt_Save);
        Button cancelButton = (Button) inflate.findViewById(R.id.btn_close);
        TextView amountText = (TextView) inflate.findViewById(R.id.txt_Net_Amount);
        TextView paidAmountText = (TextView) inflate.findViewById(R.id.txt_paid_amount);
        TextView balanceView = (TextView) inflate.findViewById(R.id.txt_balance_amount);

        amountText.setText(str2);
        paidAmountText.setText(str3);
        balanceView.setText(str4);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            headingText.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            headingText.setText(R.string.DoYouWanttoPrintBill_A);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled by an outside touch or by back. Back key presses go to
        // onBackKeyPressed instead.
        builder.setCancelable(false);
        builder.setView(inflate);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return onBackKeyPressed(dialogInterface, keyCode, event);
        });

        // The view with id cancelBt is closeButton and opens the payment dialog. The view with id
        // btn_close is cancelButton and cancels both dialogs.
        closeButton.setOnClickListener(view -> {
            openPaymentDialog(dialog, view);
        });

        printBillButton.setOnClickListener(view -> {
            showCashSuccess(progressCard, view);
        });

        shareButton.setOnClickListener(view -> {
            showBankSuccess(progressCard, view);
        });

        cancelButton.setOnClickListener(view -> {
            cancelPaymentDialogs(dialog, A4Dialog, view);
        });

        saveButton.setOnClickListener(new SaveBillClickListener(this, progressCard, closeButton, cancelButton, str, f, f2, str6, str5, A4Dialog, amountText, str3, printBillButton, shareButton, dialog));
    }



    private Boolean verifyPdf(i0_2 bytes) throws Exception {
        // Only the bare file name is passed, unlike handlePdfReady, which builds the path under
        // getFilesDir().
        String path = billNumber2 + ".pdf";
        return writeBytesToFile(bytes,path);
    }

    private void checkAndShowActions(String salesOrderId,
                                     String customerId,
                                     AlertDialog dialog,
                                     Button btnSave,
                                     Button btnShare,
                                     Button btnClear,
                                     Button btnClose,
                                     CardView progressCard) {
        // Sales orders are synced only when this order exists locally.
        if (database.helper.findSalesOrder(salesOrderId) != null) {
            syncSalesOrders(
                    customerId,
                    dialog,
                    btnSave,
                    btnShare,
                    btnClear,
                    btnClose,
                    progressCard
            );
        }
    }


    private void syncCustomers(AlertDialog syncDialog) {
        vk.a_2.d("syncCustomers: enter");

        disposables.c(
                ce.h_2.l(database.helper.getUnsyncedCustomers())
                                .w(ioScheduler)
                                .r()
                                .h(ioScheduler)
                                .f(this::postCustomerList)
                                .h(ioScheduler)
                                .g(PrintBillActivity.this::syncCustomerResult)
                                .h(be.b_2.c())
                                .j(
                                        PrintBillActivity::logSyncStatus,
                                        err -> onSyncError(syncDialog,err)
                                )
        );
    }

    private void handlePdfReady(Boolean isReady) {
        if (isReady) {
            String fileName = billNumber2 + ".pdf";
            String filePath = getFilesDir().getAbsolutePath() + "/" + fileName;
            File pdfFile = new File(filePath);
            // The PDF is shared only when bankFlag is set; otherwise a ready PDF is left in place.
            if (bankFlag) {
                sharePdf(fileName, filePath, pdfFile);
            }
        }
    }

    private void onConnectionResult(
            AlertDialog syncDialog,
            String salesOrderId,
            String customerId,
            Button btnSave,
            Button btnShare,
            Button btnClear,
            Button btnClose,
            CardView progressCard,
            boolean isOnline) {

        // When offline with a non-central bill, nothing happens. When offline with a central bill,
        // a toast is shown and the progress card is hidden.
        if (isOnline) {
            // The four syncs start together and are not awaited. The check below runs after a
            // fixed 500 ms, whether or not they have finished.
            syncCustomers(syncDialog);
            syncTaxes(syncDialog);
            syncUnits(syncDialog);
            syncItems(syncDialog);
            new Handler().postDelayed(() -> {
                checkAndShowActions(
                        salesOrderId,
                        customerId,
                        syncDialog,
                        btnSave,
                        btnShare,
                        btnClear,
                        btnClose,
                        progressCard
                );
            }, 500);
        } else if (prefs.getInt("IS_CENTRAL_BILL", 0) == 1) {
            zd.d_2.f(this, "Connect to Internet", Toast.LENGTH_SHORT).show();
            progressCard.setVisibility(View.GONE);
        }
    }

}
