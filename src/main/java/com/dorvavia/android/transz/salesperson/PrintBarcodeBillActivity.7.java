package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import ce.ApiCall;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.skydoves.powerspinner.PowerSpinnerView;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;
import pk.ApiResult;
import app.db.DatabaseManager;
import toast.ToastHelper;

/**
 * Final billing screen. It applies a cash or credit payment with an amount discount, a percentage
 * discount or no discount, writes the totals to the local database and exits to MainActivity.
 * Lint's Range check is suppressed for the whole class.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout amountLayout, discountPerLayout;
    private TextView totalAmountText, grandTotalText, discountValueText, vatText, billNoText
            , subtotalText, currentTotalView, finalAmountText, netAmountText,
            balanceAmountText, amountText;
    private EditText discountAmountInput, discountPercentInput;
    private DatabaseManager dbh;
    private Button printButton;
    private String billId, billKey, customerId, activityType, companyName = ""
            , customerUuid, customerName;
    private String creditMode = "credit";
    private String cashMode = "cash";
    /**
     * The cash path passes "S" and "OP" as literals, so changing these two fields affects only the
     * credit entry.
     */
    private String defaultOpCode = "OP";
    private String saleType = "S";
    private String selectPaymentModeMsg = "Select Any Payment Mode";
    private String paymentMode = "", discountMode = "none", customerType = "";
    private RadioButton cashRadio;
    private boolean applyStarted = false;
    private MobileUserApi apiService;
    private SharedPreferences prefs;
    private String authHeader = "Bearer ";

    /**
     * Finalises the bill for the chosen payment mode. It writes payment details, recomputes totals
     * for the discount mode ("AMT", "PER" or "none"), records a credit entry, marks the bill
     * finished and then calls saveAndPrintIfOnline. Any other discount mode skips the totals
     * update but still finishes the bill.
     */
    private void applyDiscount(CardView cardBanks, Button applyBtn, Button resetBtn, String totalWithoutVat
            , float vatPercent_double, float vatAmountt, String vatTo1, String vatTo2, AlertDialog dialog
            , TextView txtDiscountTypeDisplay, String txtDiscountType, AlertDialog loadingDialog, View v) {

        // The bank card is shown and applyStarted is set before the payment mode is checked, so
        // both happen even when the user is sent back to pick a mode.
        cardBanks.setVisibility(View.VISIBLE);
        applyStarted = true;
        // With no payment mode nothing is written. A message appears only for the ENGLISH and
        // ARABIC language settings.
        if (paymentMode.isEmpty()) {
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                ToastHelper.makeText(PrintBarcodeBillActivity.this, selectPaymentModeMsg, Toast.LENGTH_SHORT).show();
            else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                Toast.makeText(PrintBarcodeBillActivity.this, R.string.selectType_A, Toast.LENGTH_SHORT).show();

        } else {
            if (paymentMode.equals(cashMode)) {
                applyBtn.setVisibility(View.GONE);
                resetBtn.setVisibility(View.VISIBLE);

                loadBillItems();

                String status = "";
                // finalAmountText must hold the discounted amount before it is passed twice to
                // updateBillPaymentDetails below.
                finalAmountText.setText(amountText.getText().toString());
                status = String.valueOf(dbh.updateBillPaymentDetails(totalWithoutVat, cashMode
                        , finalAmountText.getText().toString(), finalAmountText.getText().toString(), "0"
                        , billNoText.getText().toString(), vatPercent_double, vatAmountt
                        , vatTo1, vatTo2));
                // This value is read before currentTotalView is overwritten on the next line.
                // Every discount calculation below works from this earlier value.
                float currntGrandTotal = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountValueText.getText().toString());
                String[] totalTaxes2 = dbh.getBillTotals2(billKey);

                float currntTotWithouVat, newGrandTotal;
                // This format rounds up to two decimals. For example, 12.341 becomes "12.35" and
                // 0.5 becomes ".50", which Float.parseFloat still reads.
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);

                switch (discountMode) {
                    case "AMT":
                        String discountAmtStr, discountAmtFormatted;
                        float discountAmtInt;

                        if (discountAmountInput.getText().toString().isEmpty()) {
                            discountAmtStr = "0";
                            discountAmtInt = Float.parseFloat(discountAmtStr);
                        } else {
                            discountAmtStr = discountAmountInput.getText().toString();
                            discountAmtInt = Float.parseFloat(discountAmtStr);
                        }
                        // The entered discount is rounded up to cents and then to the nearest
                        // whole unit, so 12.341 becomes 12.35 and then 12.
                        discountAmtFormatted = decimalFormat.format(discountAmtInt);
                        discountAmtInt = Float.parseFloat(discountAmtFormatted);
                        float totalAmt = Float.parseFloat(totalWithoutVat);
                        int discountAmt = Math.round(discountAmtInt);

                        // Express the fixed discount as a percentage of the amount without VAT
                        float discountPercentAmt = discountAmt * 100;
                        // With totalWithoutVat at 200 and a discount of 10, this is 5. A zero
                        // totalWithoutVat gives Infinity or NaN in float arithmetic rather than an
                        // exception.
                        float discountPercent = discountPercentAmt / totalAmt;
                        // The percentage is applied to the grand total, not to the entered amount:
                        // 5% of 230 rounds to 12, leaving 218.
                        int discountAmtt = Math.round(currntGrandTotal * discountPercent / 100);
                        float currentGrandTotal = currntGrandTotal;
                        float newGrandTotal2 = currentGrandTotal - discountAmtt;

                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt +
                                "\n newAmount: " + totalWithoutVat +
                                "\n discountAmt: " + discountAmt +
                                "\n discountAmtt: " + discountAmtt +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + currentGrandTotal +
                                "\n newGrandTotal: " + newGrandTotal2);

                        // The second value from getBillTotals2 is reduced by the same percentage,
                        // rounded to a whole unit. For example, 30 less 5% is 30 - 2 = 28.
                        float totalWithVat = Float.parseFloat(decimalFormat.format(Float.parseFloat(totalTaxes2[1])));
                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalWithVat
                                    + " vatPercent: " + discountPercent);
                            totalWithVat = totalWithVat - Math.round(discountPercent * totalWithVat / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                        }

                        String vat2 = decimalFormat.format(totalWithVat);
                        // The tax is split into two equal halves, passed as the last two
                        // arguments.
                        float sgst = totalWithVat / 2;
                        float grandTot = Float.parseFloat(newGrandTotal2 + "");
                        String grandTotalFormatted = decimalFormat.format(grandTot);
                        // The raw entered discount text is stored, not the rounded value used in
                        // the arithmetic.
                        dbh.updateBillTaxTotals(billId, grandTotalFormatted, vat2, finalAmountText.getText().toString(), discountAmtStr, vat2, String.valueOf(sgst), String.valueOf(sgst));
                        discountValueText.setText(discountAmtStr);
                        break;
                    case "PER":
                        String discountPercentStr;
                        int discountPercentFloat, discountAmountFloat, discountAmountt;
                        // Only whole percentages parse here. Text such as "2.5" makes
                        // Integer.parseInt throw NumberFormatException.
                        if (discountPercentInput.getText().toString().isEmpty()) {
                            discountPercentStr = "0";
                            discountPercentFloat = Integer.parseInt(discountPercentStr);
                        } else {
                            discountPercentStr = discountPercentInput.getText().toString();
                            discountPercentFloat = Integer.parseInt(discountPercentStr);
                        }

                        float discountPercentDouble = Float.parseFloat(discountPercentFloat + "");
                        // The percentage is applied twice: to the grand total for the new total,
                        // and to the amount without VAT for the stored discount. At 10% with 230
                        // and 200, these are 23 and 20.
                        discountAmountFloat = Math.round(currntGrandTotal * discountPercentDouble / 100);
                        discountAmountt = Math.round(Float.parseFloat(totalWithoutVat) * discountPercentDouble / 100);

                        currentGrandTotal = currntGrandTotal;
                        newGrandTotal2 = currentGrandTotal - discountAmountFloat;

                        Log.d("PrintActivity", "onClick: " + "\n newAmount: " +
                                totalWithoutVat + "\n discountPercent: " +
                                discountPercentFloat + "\n discountAmount: " +
                                discountAmountFloat + "\n currentGrandTotal: " +
                                currentGrandTotal + "\n newGrandTotal: " +
                                newGrandTotal2);

                        float vatt = Float.parseFloat(totalTaxes2[1]);
                        if (discountPercentFloat != 0) {
                            vatt = vatt -
                                    Math.round(discountPercentDouble * vatt / 100);
                        }
                        vat2 = decimalFormat.format(vatt);
                        sgst = vatt / 2;
                        grandTot = Float.parseFloat(newGrandTotal2 + "");
                        newGrandTotal = grandTot;
                        grandTotalFormatted = decimalFormat.format(newGrandTotal);
                        dbh.updateBillTaxTotals(billId, grandTotalFormatted, vat2, finalAmountText.getText().toString(), String.valueOf(discountAmountt), vat2, String.valueOf(sgst), String.valueOf(sgst));
                        discountValueText.setText(discountPercentStr);
                        break;

                    case "none":
                        // Without a discount the net total is the grand total minus the VAT shown
                        String vat = vatText.getText().toString();
                        String grandTotalStr = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat);
                        // Half of the shown VAT goes into each of the two split tax fields.
                        sgst = Float.parseFloat(vat)
                                / 2;
                        // For example, a grand total of 230 with VAT of 30 stores 200.
                        currntTotWithouVat = Float.parseFloat(grandTotalStr)
                                - Float.parseFloat(vat);
                        newGrandTotal = currntTotWithouVat;
                        dbh.updateBillTaxTotals(billId, decimalFormat.format(newGrandTotal)
                                , vat, netAmountText.getText().toString(), String.valueOf(0.0), vat
                                , String.valueOf(sgst), String.valueOf(sgst));

                        discountValueText.setText("0.0");
                        break;
                    default:
                        break;
                }

                // The cash sale's credit entry is keyed by the id returned from
                // updateBillPaymentDetails and always has a zero balance.
                dbh.insertCredit(status, "S", "0", "OP");
                // The bill is marked finished only after its totals have been rewritten.
                dbh.markBillFinished(billId);

                // This replaces the grand total set earlier, so the view ends up showing the
                // amount due.
                currentTotalView.setText(amountText.getText().toString());
                printButton.setVisibility(View.VISIBLE);
                dialog.dismiss();

            } else if (paymentMode.equals(creditMode)) {

                applyBtn.setVisibility(View.GONE);
                resetBtn.setVisibility(View.VISIBLE);

                loadBillItems();
                long totalId;
                // Unlike the cash path, the credit path writes payment details before
                // finalAmountText is updated. It passes the displayed discount type and the
                // outstanding balance instead of the final amount.
                totalId = dbh.updateBillPaymentDetails(totalWithoutVat, creditMode, txtDiscountTypeDisplay
                        .getText().toString(), txtDiscountType, balanceAmountText.getText().toString(),
                        billNoText.getText().toString(), vatPercent_double, vatAmountt
                        , vatTo1, vatTo2);
                finalAmountText.setText(amountText.getText().toString());

                String status2 = String.valueOf(totalId);
                // As in the cash path, this is read before the view is overwritten on the next
                // line.
                float currntGrandTotal = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());

                String discountTaxable = discountAmountInput.getText().toString();
                discountValueText.setText(discountTaxable);
                String[] totalTaxes2 = dbh.getBillTotals2(billKey);

                float discountPercentDouble;
                float newGrandTotal, currntTotWithouVat;

                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);

                switch (discountMode) {
                    case "AMT":
                        String discountAmtStr,
                                discountAmtCurFormated;
                        int discountPercentFloat, discountAmountFloat, discountAmountt;
                        float currentGrandTotal, discountAmtCur;

                        if (discountAmountInput.getText().toString().isEmpty()) {
                            discountAmtStr = "0";
                            discountAmtCur = Float.parseFloat(discountAmtStr);
                        } else {
                            discountAmtStr = discountAmountInput.getText().toString();
                            discountAmtCur = Float.parseFloat(discountAmtStr);
                        }
                        discountAmtCurFormated = decimalFormat.format(discountAmtCur);
                        discountAmtCur = Float.parseFloat(discountAmtCurFormated);
                        float totalAmt = Float.parseFloat(totalWithoutVat);
                        int discountAmt = Math.round(discountAmtCur);

                        // Express the fixed discount as a percentage of the amount without VAT
                        float discountPercentAmt = discountAmt * 100;
                        float discountPercent = discountPercentAmt / totalAmt;
                        int discountAmtt = Math.round(currntGrandTotal * discountPercent / 100);
                        currentGrandTotal = currntGrandTotal;
                        float newGrandTotal2 = currentGrandTotal - discountAmtt;

                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt +
                                "\n newAmount: " + totalWithoutVat +
                                "\n discountAmt: " + discountAmt +
                                "\n discountAmtt: " + discountAmtt +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + currentGrandTotal +
                                "\n newGrandTotal: " + newGrandTotal2);

                        float totalWithVat = Float.parseFloat(decimalFormat.format(Float.parseFloat(totalTaxes2[1])));
                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalWithVat
                                    + " vatPercent: " + discountPercent);
                            totalWithVat = totalWithVat - Math.round(discountPercent * totalWithVat / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                        }

                        String vat2 = decimalFormat.format(totalWithVat);
                        String newGrandTotalFormat = String.valueOf(decimalFormat.format(newGrandTotal2));

                        // Credit bills keep the discount type alongside the totals; no split tax
                        // values are written.
                        dbh.updateBillTotalsWithVat(billId, newGrandTotalFormat, vat2, finalAmountText.getText().toString()
                                , discountAmtStr, txtDiscountType);

                        discountValueText.setText(discountAmtStr);
                        break;
                    case "PER":
                        String discountPercentStr;
                        if (discountPercentInput.getText().toString().isEmpty()) {
                            discountPercentStr = "0";
                            discountPercentFloat = Integer.parseInt(discountPercentStr);
                        } else {
                            discountPercentStr = discountPercentInput.getText().toString();
                            discountPercentFloat = Integer.parseInt(discountPercentStr);
                        }

                        discountPercentDouble = Float.parseFloat(discountPercentFloat + "");
                        discountAmountFloat = Math.round(currntGrandTotal * discountPercentDouble / 100);
                        discountAmountt = Math.round(Float.parseFloat(totalWithoutVat) * discountPercentDouble / 100);
                        currentGrandTotal = currntGrandTotal;
                        newGrandTotal2 = currentGrandTotal - discountAmountFloat;

                        Log.d("PrintActivity", "onClick: " + "\n newAmount: " +
                                totalWithoutVat + "\n discountPercent: " +
                                discountPercentFloat + "\n discountAmount: " +
                                discountAmountFloat + "\n currentGrandTotal: " +
                                currentGrandTotal + "\n newGrandTotal: " +
                                newGrandTotal2);

                        float vatt = Float.parseFloat(totalTaxes2[1]);
                        if (discountPercentFloat != 0) {
                            vatt = vatt -
                                    Math.round(discountPercentDouble * vatt / 100);
                        }
                        String totalWithVatFormat = String.valueOf(decimalFormat.format(vatt));

                        String totalWithoutVatFormat = String.valueOf(discountAmountt);
                        currntTotWithouVat = Float.parseFloat(newGrandTotal2 + "");
                        newGrandTotal = currntTotWithouVat;
                        String grandTotalFor = String.valueOf(decimalFormat.format(newGrandTotal));
                        dbh.updateBillTotalsWithVat(billId, grandTotalFor, totalWithVatFormat,
                                finalAmountText.getText().toString(), totalWithoutVatFormat, txtDiscountType);
                        discountValueText.setText(discountPercentStr);
                        break;

                    case "none":
                        // Without a discount the net total is the grand total minus the VAT shown
                        String vat = vatText.getText().toString();
                        String grandTotalStr = grandTotalText.getText().toString();

                        Log.d("PrintActivity", "onClick: vat: " + vat);

                        currntTotWithouVat = Float.parseFloat(grandTotalStr)
                                - Float.parseFloat(vat);
                        newGrandTotal = currntTotWithouVat;

                        dbh.updateBillTotalsWithVat(billId, decimalFormat.format(newGrandTotal),
                                vat, netAmountText.getText().toString(), String.valueOf(0.0), txtDiscountType);
                        discountValueText.setText("0.0");
                        break;
                    default:
                        break;
                }

                // The credit entry carries the outstanding balance rather than zero.
                dbh.insertCredit(status2, saleType, balanceAmountText.getText().toString(),
                        defaultOpCode);
                dbh.markBillFinished(billId);

                // The view ends up showing the outstanding balance rather than the amount.
                currentTotalView.setText(balanceAmountText.getText().toString());
                printButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
            } else {
                // An unrecognised payment mode writes nothing, yet the save-and-print step below
                // still runs.
                Log.d("PrintBarcodeBillAct", "PrintBarcodeBillAct");
            }
            // This runs for any non-empty payment mode, after the dialog has been dismissed.
            saveAndPrintIfOnline(customerName, customerId, loadingDialog);
        }
    }

    private void setBankSpinner(PowerSpinnerView bankSpinner, List banksList) {
        loadSpinnerOptions(banksList, bankSpinner);
    }

    private static void logBankSpinnerError(Throwable error) {
        Log.e("PrintBarcodeBillAct", "setBankSpinner: error: ", error);
    }

    /**
     * Sends the list through createSalesOrderItems, not createCustomers, with authHeader as the
     * authorization value.
     */
    private ApiCall getCustomers(List customerList) {
        return apiService.createSalesOrderItems(authHeader,
                new Request<>(customerList));
    }

    private ApiCall postCustomers(List customerList) {
        return apiService.createCustomers(authHeader,
                new Request<>(customerList));
    }

    /**
     * saveCustomers handles a successful result. logSyncError handles a failed one and always
     * yields false.
     */
    private Boolean handleSyncResult(ApiResult<ApiResponse<List<Customer>>> result) {
        return ResultHandler.handle(result, this::saveCustomers, PrintBarcodeBillActivity::logSyncError);
    }

    /**
     * The later syncs run whatever the status is, so a customer sync that saved nothing does not
     * stop them.
     */
    private void onSyncFinished(AlertDialog loadingDialog, Boolean status) {
        Log.d("PrintBarcodeBillAct", "syncCustomers: status: " + status);
        syncSalesOrders(customerId, loadingDialog);
        syncBanks(customerId, loadingDialog);
        syncStockData();
    }

    /**
     * A thrown error ends the flow: the loading dialog closes and the user is sent back to the
     * main screen.
     */
    private void onSyncFailed(AlertDialog loadingDialog, Throwable error) {
        Log.e("PrintBarcodeBillAct", "syncCustomers: error: ", error);
        loadingDialog.dismiss();
        returnToMainScreen();
    }

    // Marks each returned customer as synced; the result is that of the last customer
    private Boolean saveCustomers(ApiResult<ApiResponse<List<Customer>>> result) {
        // An empty customer list leaves this false.
        boolean synced = false;

        var apiResponse = result.getValue();
        List<Customer> customers = apiResponse.getData();

        for (Customer customer : customers) {
            synced = dbh.markCustomerSynced(customer);
        }
        return synced;
    }

    private static Boolean logSyncError(ApiResult<ApiResponse<List<Customer>>> result) {
        Log.e("PrintBarcodeBillAct", "syncCustomers: error: " + ApiErrors.from(result).getMessage());
        return false;
    }

    /**
     * Returns an empty string for a count of zero or below.
     */
    private String buildSpaces(int count) {
        var builder = new StringBuilder();

        for (int i = 0; i < count; i++) {
            builder.append(" ");
        }

        return builder.toString();
    }

    /**
     * Each call attaches another watcher to discountAmountInput. Earlier watchers stay attached,
     * and all of them run on every change.
     */
    private void showAmountMode() {
        discountPerLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.VISIBLE);

        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("PrintActivity", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PrintActivity", "onTextChanged: ");

                // Clearing the field restores all three totals to the undiscounted total.
                if (discountAmountInput.getText().toString().isEmpty()) {
                    grandTotalText.setText(totalAmountText.getText().toString());
                    amountText.setText(totalAmountText.getText().toString());
                    balanceAmountText.setText(totalAmountText.getText().toString());
                } else {
                    Float discountAmount, totalAmount;
                    // Text that is not a number, such as a lone ".", makes Float.valueOf throw
                    // NumberFormatException.
                    discountAmount = Float.valueOf(discountAmountInput.getText().toString());
                    totalAmount = Float.valueOf(totalAmountText.getText().toString());

                    // A discount above the total only sets an error, and the totals keep their
                    // previous values. A discount equal to the total is accepted and gives zero.
                    if (discountAmount > totalAmount) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                            discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                        else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                            discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    } else {
                        Float totalCalculation = Float.valueOf(totalAmount - discountAmount);
                        grandTotalText.setText(String.valueOf(totalCalculation));
                        amountText.setText(String.valueOf(totalCalculation));
                        balanceAmountText.setText(String.valueOf(totalCalculation));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void showPercentMode(String s) {
        discountPerLayout.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.GONE);

        Log.d("PrintBarcodeBillAct", s);

        // As with the amount watcher, each call adds one more watcher that stays attached.
        discountPercentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("PrintActivity", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PrintActivity", "onTextChanged: ");

                // An empty field shows an error and leaves the totals unchanged.
                if (discountPercentInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                        discountPercentInput.setError(getString(R.string.EnterDiscount_E));
                    else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                        discountPercentInput.setError(getString(R.string.EnterDiscount_A));
                } else {
                    Float discountPercent, totalAmount;
                    discountPercent = Float.valueOf(discountPercentInput.getText().toString());
                    totalAmount = Float.valueOf(totalAmountText.getText().toString());

                    if (discountPercent > totalAmount) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                            discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                        else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                            discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    } else {
                        Float dateTotal = discountPercent;
                        // Computed in double: 10 percent off 250 gives 225.0, shown with
                        // Double.toString formatting.
                        Double totalCalculation = (double) (100 - dateTotal) * (double) totalAmount / 100;
                        grandTotalText.setText(String.valueOf(totalCalculation));
                        amountText.setText(String.valueOf(totalCalculation));
                        balanceAmountText.setText(String.valueOf(totalCalculation));
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The bill is closed for every customer. A customer whose type is not "old" is also deleted
     * from the local database.
     */
    private void confirmAndExit(AlertDialog dialog, AlertDialog builderTxt, View v) {
        Log.d("PrintBarcodeBillAct", "onClick: customerType: " + customerType);

        if (customerType.equals("old")) {
            closeBill(billKey);
        } else {
            closeBill(billKey);
            // A customer created for this bill only is removed again
            boolean deleted = dbh.deleteCustomer(customerUuid);
            if (deleted) {
                Log.d("PrintBarcodeBillAct", "onClick: deletion success");
            }
        }
        dialog.dismiss();
        builderTxt.dismiss();
        // The activity finishes before MainActivity starts with FLAG_ACTIVITY_CLEAR_TASK added.
        finish();
        Intent intent = new Intent(PrintBarcodeBillActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private static void dismissDialog2(AlertDialog dialogBuilder, View view) {
        dialogBuilder.dismiss();
    }
}
