package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.o_2;
import androidx.core.content.FileProvider;

import client.ApiClient;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.skydoves.powerspinner.PowerSpinnerView;
import invoice.PdfPrintAdapter;
import app.invoice.PrintDetail;

import api.MobileUserApi;
import api.ResultHandler;
import app.db.DatabaseManager;
import network.ConnectivityChecker;
import disposables.CompositeDisposable;
import logging.AppLog;
import toast.ToastHelper;
import schedulers.IoScheduler;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import response.ApiResult;

import stream.ByteSource;

@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {

    private String[] itemNames;
    private TextView billNumberView;
    private TextView dateView;
    private String[] itemUnits;
    private TextView billNoView;
    private TextView itemNameView;
    private String[] quantities;
    private TextView itemQtyView;
    private TextView itemRateView;
    private String[] itemPrices;
    private TextView itemIdView;
    private TextView billTotalView;
    private String[] itemTotals;
    private TextView remarksView;
    private TextView dividerViewOne;
    private String[] rates;
    private TextView itemNameHeaderView;
    private TextView qtyHeaderView;
    private String gstType;
    private TextView priceHeaderView;
    private TextView totalViewHeaderView;
    private DatabaseManager myDb;
    private TextView paymentModeView;
    private TextView totalAmountView;
    private String[] freeQuantities;
    private TextView netAmountView;
    private TextView totalVatView;
    private String[] taxAmounts;
    private TextView totalTaxableAmountView;
    private TextView balanceValueView;
    private String[] itemIds;
    private TextView balanceAmountView;
    private TextView changeAmountView;
    private String[] itemDescriptions;
    private RelativeLayout balanceLayout;
    private TextView totalLabel;
    private String[] amounts;
    private String billId;
    private int itemCount;
    private String[] netTotals;
    private String customerId;
    private String[] cashierList;
    private String customerName;
    private String vatNumber;
    private String[] totals;
    private String customerAddress;
    private String customerId2;
    private String[] barcodes;
    private RadioButton fullPaymentRadio;
    private String billSource;
    private String[] discountTypes;
    private RadioButton creditRadio;
    private String[] autoItemIds;
    private TextInputLayout discountInputLayout;
    private String[] billTotalQuantities;
    private TextInputEditText discountInput;
    private ArrayList<HashMap<String, String>> billItems;
    private RadioGroup paymentGroup;
    private RadioGroup discountGroup;
    private Button payButton;
    private MobileUserApi mobileUserApi;
    private Button confirmButton;
    private String paymentNote;
    private Button cancelButton;
    private Button editButton;
    private RadioButton percentRadio;
    private LinearLayout percentDiscountLayout;
    private RadioButton amountRadio;
    private LinearLayout amountDiscountLayout;
    private TextView totalView;
    private ListView billListView;
    private TextView amountView;
    private TextView discountValueView;
    private ListView itemListView;
    private EditText discountPercentInput;
    private TextView balanceLabel;
    private SharedPreferences prefs;
    private LinearLayout paymentLayout;
    private TextView amountLabel;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout bankLayout;
    private TextView paymentModeLabel;
    private TextView totalAmountLabel;
    private TextView grandTotalLabel;
    private TextView subTotalLabel;
    private TextView totalView2;
    private TextView originalTotalView;
    private TextView subTotalView;
    private SimpleDateFormat dateFormat;
    private TextView grandTotalView;
    private Customer customer;
    private SimpleDateFormat timeFormat;
    private TextView amountDueView;
    private Company company;
    private String billDate;
    private EditText discountAmountInput;
    private com.dorvavia.android.transz.salesorder.SalesOrder salesOrder;
    private String billTime;
    private Button goBackButton;
    private List<SalesOrderItem> orderItems;
    private String billNumber;
    private Button applyButton;
    private PrintDetail printDetail;
    private String billKey;
    private Button printButton;
    private ConnectivityChecker connectivityChecker;
    private String invoiceDate;
    private Button shareButton;
    private String billType;
    private Button saveButton;
    private String totalValue;
    private TextView netTotalView;
    private TextView discountLabel;
    private Cursor itemCursor;
    private TextView discountAmountLabel;
    private Cursor itemsCursor;
    private TextView vatTextView;
    private TextView vatView;
    private TextView balanceView;
    private String customerPhone;
    private TextView paidAmountView;
    private TextView netAmountLabel;
    private String customerGstin;
    private TextView totalVatLabel;
    private TextView changeLabel;
    private String[] itemVats;
    private TextView taxableAmountLabel;
    private TextView dueAmountLabel;
    private final int[] firstRunFlag = {0};
    private final int[] dismissCounter = {0};
    private final int[] errorCounter = {0};
    private final CompositeDisposable disposables = new CompositeDisposable();
    private String invoiceNumber = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String companyNameTwo = "";
    private String billedBy = "";
    private final ApiClient ioScheduler = IoScheduler.instance();
    private String paymentMode = "";
    /**
     * "none" matches neither branch of applyDiscount until a discount radio is chosen.
     */
    private String discountType = "none";
    private String remarks = "";
    private String customerType = "";
    private boolean paymentRequested = false;
    private boolean bankPending = false;
    private boolean bankFlag = false;
    private boolean cashFlag = false;
    private boolean billSaved = false;
    private String selectedBank = null;
    /**
     * These defaults stand until the payment layout or spinner changes them.
     */
    private String paymentMethod = "Cash";
    private String paymentCode = "C";
    private boolean backBlocked = false;
    private String authHeader = "Bearer ";

    /**
     * Expects a signed-in user in the session, or getCurrentUser has nothing to read a name from.
     */
    private void loadBilledBy() {
        billedBy = myDb.session.getCurrentUser().getUserName();
    }

    /**
     * The file name depends only on billKey. sharePdfFile rebuilds the same name, so the two must
     * stay in step.
     */
    private Boolean writePdfFile(ByteSource pdfBytes) throws Exception {
        String path = billKey + ".pdf";
        boolean status = writeBytesToFile(pdfBytes, path);
        return status;
    }

    /**
     * On success the result is handed to saveMeasuringUnits. Failures go to logUnitSyncError.
     */
    private Boolean handleMeasuringResult(ApiResult apiResult) {
        return ResultHandler.handle(apiResult, next -> saveMeasuringUnits(apiResult, next), PrintBillActivity::logUnitSyncError);
    }

    /**
     * The activity finishes before MainActivity starts. CLEAR_TOP removes activities above an
     * existing MainActivity instance, so back does not return to this bill.
     */
    private void returnToMainScreen() {
        finish();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The success flag is not checked. The file is looked up in getFilesDir under billKey + ".pdf"
     * whatever the result.
     */
    private void sharePdfFile(Boolean success) {
        String shareFileName = billKey + ".pdf";
        File shareFile = new File(getFilesDir().getAbsolutePath() + "/" + shareFileName);
        openShareIntent(shareFile);
    }

    private static void logUnitSyncStatus(Boolean isSuccess) {
        AppLog.debug("syncUnits: status: %b", isSuccess);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static void logPdfDownloadError(Throwable error) {
        AppLog.error(error, "downloadPdf: error: ");
    }

    /**
     * The dialog is closed and the screen left only when the Arabic A4 format is on. Otherwise the
     * dialog stays open after the error.
     */
    private void onSyncUnitsError(AlertDialog dialog, Throwable throwable) {
        AppLog.error(throwable, "syncUnits: error: ");
        boolean arabicA4Format = prefs.getBoolean("A4_ARABIC_FORMAT", false);
        if (arabicA4Format) {
            dialog.dismiss();
            returnToMainScreen();
        }
    }

    /**
     * Delete clears the whole field instead of one character. Returning false lets the field still
     * handle the key.
     */
    private boolean onKeyClear(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            discountInput.setText("");
        }
        return false;
    }

    private void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private static void logCustomerEditMode(Boolean customerData) {
        AppLog.debug("updateCustomerEditMode: status: %b", customerData);
    }

    /**
     * The "PER" and "AMT" values must match the strings applyDiscount compares. Other ids keep the
     * previous type.
     */
    private void onDiscountTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioDiscount) {
            discountType = "PER";
            String subTotal = originalTotalView.getText().toString();
            showPercentDiscount(subTotal);
        } else if (checkedId == R.id.radioAmount) {
            discountType = "AMT";
            showAmountDiscount();
        }
    }

    private static void logShowError(Throwable error) {
        AppLog.error(error, "show: error: ");
    }

    /**
     * Unlike the unit sync error, this path always closes the dialog and leaves, whatever the
     * format.
     */
    private void onCustomerEditError(AlertDialog dialog, Throwable throwable) {
        AppLog.error(throwable, "updateCustomerEditMode: error: ");
        dialog.dismiss();
        returnToMainScreen();
    }

    /**
     * Scales the bill VAT stored at index 1 of getBillAmounts2 by the chosen discount and writes
     * it back. An empty or non-numeric input throws, and the catch shows the "Select Any Of
     * Discount Option" toast. While discountType is still "none", neither branch runs and nothing
     * is shown.
     */
    private void applyDiscount(View view) {
        try {
            String[] arr = myDb.bills.getBillAmounts2(billId);
            if (discountType.equals("PER")) {
                AppLog.debug("onClick: discount mode: %s", discountType);
                totalView2.setText(amountDueView.getText().toString());
                Float value2 = Float.parseFloat(discountPercentInput.getText().toString());
                totalView2.setText(amountDueView.getText().toString());
                Float vat = Float.parseFloat(arr[1]);
                // A zero percent leaves the VAT unchanged, but it is still reformatted and saved.
                // For example, VAT 30 with 10 gives 3.00.
                if (value2 != 0) {
                    vat = vat * value2 / 100;
                }
                // CEILING rounds up to two decimals, so 2.341 becomes "2.35". The "#.00" pattern
                // drops a leading zero, so 0.5 becomes ".50".
                DecimalFormat format = new DecimalFormat("#.00");
                format.setRoundingMode(RoundingMode.CEILING);
                String originalValue = format.format(vat);
                myDb.updateBillVat(billId, originalValue);
                Double.parseDouble("15");
                ToastHelper.make(this, "applied", Toast.LENGTH_SHORT).show();
            } else if (discountType.equals("AMT")) {
                Float value2 = Float.parseFloat(discountAmountInput.getText().toString());
                totalView2.setText(amountDueView.getText().toString());
                Float vat = Float.parseFloat(arr[1]);
                // The amount is first turned into a percent of the pre-discount total. For
                // example, 20 off 200 is 10, so VAT 30 becomes 3.00. Float division by a zero
                // total gives no exception.
                if (value2 != 0) {
                    Float total = Float.parseFloat(originalTotalView.getText().toString());
                    Float value3 = value2 * 100 / total;
                    AppLog.debug("onClick: applyBtn: totalWithVat: %f vatPercent: %f", total, value3);

                    vat = vat * value3 / 100;
                    AppLog.debug("onClick: applyBtn: vat: %f", vat);
                }
                DecimalFormat format = new DecimalFormat("#.00");
                format.setRoundingMode(RoundingMode.CEILING);
                String originalValue = format.format(vat);
                myDb.updateBillVat(billId, originalValue);
                ToastHelper.make(this, "applied", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Select Any Of Discount Option", Toast.LENGTH_SHORT).show();
        }
    }

    private void setCompany(Company company) {
        this.company = company;
    }

    private void printFile(
            String fileName, String printerName, File file) {
        // Prints on A4 portrait in colour. The adapter gets only the file name and printer name.
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait()).setColorMode(PrintAttributes.COLOR_MODE_COLOR).build();
        printManager.print(getString(R.string.app_name) + " Document", new PdfPrintAdapter(this, fileName, printerName), attributes);
    }

    private void updatePaymentLayout(
            LinearLayout discountPercentLayout, LinearLayout discountAmountLayout,
            TextInputEditText amountInput, TextInputLayout discountTextView,
            LinearLayout balanceLAyout, PowerSpinnerView paymentModePs,
            MaterialCardView balanceLayout, PowerSpinnerView cashierPs,
            RadioGroup discountRadio, int checkedId) {
        AppLog.debug("calculatingDiscountAmountWithPay: rgguru");
        // Only the partial and full buttons reset the discount inputs and layouts. Any other id
        // just calls z(0) on the last spinner and returns, leaving the inputs as they were.
        if (checkedId == R.id.rbPartial) {
            paymentMode = "credit";
        } else if (checkedId == R.id.rbFull) {
            paymentMode = "cash";
        } else {
            cashierPs.z(0);
            return;
        }
        discountPercentLayout.setVisibility(View.GONE);
        discountAmountLayout.setVisibility(View.GONE);
        discountInputLayout.setVisibility(View.GONE);
        discountInput.setText("");
        discountInput.setHint("");
        amountInput.setText("");
        amountInput.setHint("");
        discountTextView.setVisibility(View.GONE);
        balanceLAyout.setVisibility(View.GONE);
        paymentModePs.t();
        balanceLayout.setVisibility(View.GONE);
        loadPowerSpinner(paymentModePs);
        // Every switch between credit and cash resets the method to the "Cash" default.
        paymentMethod = "Cash";
        cashierPs.z(0);
    }

    private static void logPaymentError(Throwable error) {
        AppLog.error(error, "show: error: ");
    }

    private void openShareIntent(File shareFile) {
        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws. The read grant lets the receiving app open the content URI.
        Uri shareUri = FileProvider.getUriForFile(this, "com.dorvavia.android.transz.fileprovider", shareFile);
        Intent pdfIntent = (new o_2(this).g("application/pdf").f(shareUri).e("Share PDF").c().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        startActivity(pdfIntent);
    }

    /**
     * A static entry point that passes every argument through unchanged to the instance method.
     */
    public static void updatePaymentLayoutFor(
            PrintBillActivity activity, LinearLayout layoutPercent, LinearLayout layoutAmount,
            TextInputEditText amountInput, TextInputLayout amountLayout, LinearLayout creditCashLayout,
            PowerSpinnerView paymentMethodSpinner, MaterialCardView bankLayout,
            PowerSpinnerView bankSpinner, RadioGroup paymentRadioGroup, int checkedId) {
        activity.updatePaymentLayout(
                layoutPercent, layoutAmount, amountInput, amountLayout,
                creditCashLayout, paymentMethodSpinner, bankLayout,
                bankSpinner, paymentRadioGroup, checkedId
        );
    }

    /**
     * Returning false keeps the dialog's own key handling after onBackPressed has run.
     */
    private boolean onBackKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Bill items are loaded for both customer types. Only a customer whose type is not "old" is
     * deleted, by customerId2. A failed delete is not logged, and the flow still leaves for
     * MainActivity.
     */
    private void confirmDeleteCustomer(AlertDialog alertDialog, AlertDialog dialog2, View v1) {
        AppLog.debug("onClick: customerType: %s", customerType);
        if (customerType.equals("old")) {
            loadBillItems(billId);
        } else {
            loadBillItems(billId);
            boolean response = myDb.deleteCustomer(customerId2);
            if (response) {
                AppLog.debug("onClick: deletion success");
            }
        }
        alertDialog.dismiss();
        dialog2.dismiss();
        finish();
        Intent intent = new Intent(PrintBillActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    // Picks the print layout from the saved format preferences; the argument is the paper width in mm.
    private void printByFormat() {
        boolean a4Format = prefs.getBoolean("A4_FORMAT", false);
        switch (a4Format ? "A4" : "OTHER") {
            case "A4":
                boolean a4EnglishFormat = prefs.getBoolean("A4_ENGLISH_FORMAT", false);
                if (a4EnglishFormat) {
                    loadSalesDetails();
                }
                break;
            case "OTHER":
                boolean twoInchFormat = prefs.getBoolean("TWO_INCH_FORMAT", false);
                if (twoInchFormat) {
                    printReceipt(50);
                } else {
                    boolean threeInchFormat = prefs.getBoolean("THREE_INCH_FORMAT", false);
                    if (threeInchFormat) {
                        boolean threeInchWithTaxFormat = prefs.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false);
                        if (threeInchWithTaxFormat) {
                            printSalesBill(74);
                        } else {
                            boolean threeInchWithoutTaxFormat = prefs.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false);
                            if (threeInchWithoutTaxFormat) {
                                printBill(74);
                            } else {
                                boolean THREE_INCH_ARABIC_WITH_TAX_FORMAT = prefs.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false);
                                if (THREE_INCH_ARABIC_WITH_TAX_FORMAT) {
                                    printBill2(74);
                                }
                            }
                        }
                    } else {
                        boolean fourInchFormat = prefs.getBoolean("FOUR_INCH_FORMAT", false);
                        if (fourInchFormat) {
                            printTaxInvoice(100);
                        }
                    }
                }
                break;
        }
    }

    /**
     * All payment flags are cleared and the bill is discarded by billKey before leaving, so a
     * cancelled payment leaves no saved bill.
     */
    private void onCancelPayment(AlertDialog dialog, View view) {
        bankPending = false;
        bankFlag = false;
        cashFlag = false;
        myDb.discardBill(billKey);
        // Hides the keyboard through discountInput's window token while the dialog is still shown.
        hideKeyboard(discountInput);
        dialog.dismiss();
        returnToMainScreen();
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }
}
