package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.View;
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
import androidx.cardview.widget.CardView;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import ce.k_2;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesorder.SalesOrder;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.skydoves.powerspinner.PowerSpinnerView;
import invoice.PrintAdapter;
import app.invoice.PrintDetail;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.db.DatabaseManager;
import api.MobileUserApi;
import app.sync.BitmapPrinter;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;
import app.util.InvoiceAssets;
import salebill.BillItem;
import salebill.ItemEntry;

@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    private String[] itemIds;
    private TextView customerInfoView;
    private TextView arabicTotalView;
    private String[] itemRates;
    private TextView addressView;
    private TextView summarySubtotalView;
    private String[] itemSubtotals;
    private TextView phoneView;
    private TextView summaryTotalView;
    private String[] itemQuantities;
    private TextView billNoView;
    private TextView summaryAmountView;
    private String[] itemDiscounts;
    private TextView billDateView;
    private TextView cashLabel;
    private String[] discountNames;
    private TextView billTimeView;
    private TextView creditLabel;
    private String taxType;
    private TextView accountNoView;
    private TextView footerLabel;
    private DatabaseManager billRepository;
    private TextView paymentMethodView;
    private TextView grossLabel;
    private String[] itemNames;
    private TextView grossAmountView;
    private TextView netLabel;
    private String[] hsnCodes;
    private TextView discountAmountView;
    private TextView billNoPrefixText;
    private String[] itemAmounts;
    private TextView netAmountView;
    private TextView bankTextView;
    private String[] itemVatAmounts;
    private TextView cashAmountView;
    private TextView closingBalanceView;
    private String[] extraValues;
    private TextView creditAmountView;
    private int printWidth;
    private String[] stockItemNames;
    private TextView balanceTextView;
    private String[] billDiscounts;
    private RelativeLayout balanceLayout;
    private String activityType;
    private String[] customerDetails;
    private SimpleDateFormat displayDateFormat;
    private String actionMode;
    private String[] billItemIds;
    private RadioButton cashRadio;
    private String customerId;
    private String[] itemBarcodes;
    private RadioButton creditRadio;
    private String gstType;
    private String[] billSummary;
    private TextInputLayout amountLayout;
    private String[] billAmounts;
    private TextInputEditText amountInput;
    private ArrayList<HashMap<String, String>> billItems;
    private RadioGroup discountTypeGroup;
    private RadioGroup paymentTypeGroup;
    private Button editButton;
    private Button payButton;
    private MobileUserApi mobileUserApi;
    private Button clearButton;
    private String userEmail;
    private Button printButton;
    private RadioButton percentRadio;
    private LinearLayout headerLayout;
    private RadioButton amountRadio;
    private LinearLayout footerLayout;
    private TextView dueLabel;
    private ListView englishList;
    private TextView paidLabel;
    private List<BillItem> newStocks;
    private ListView arabicList;
    private EditText discountPercentField;
    private List<BillItem> currentItems;
    private SharedPreferences prefs;
    private LinearLayout discountInputRow;
    private List<ItemEntry> deletedItems;
    private SharedPreferences.Editor prefsEditor;
    private LinearLayout amountFieldLayout;
    private TextView itemNameText;
    private TextView subtotalLabel;
    private TextView itemQtyText;
    private TextView vatView;
    private TextView subtotalView;
    private TextView vatLabel;
    private SimpleDateFormat inputDateFormat;
    private TextView taxableTotalView;
    private TextView totalLabel;
    private String billKey;
    private TextView discountedTotalView;
    private TextView roundOffView;
    private String billId;
    private EditText discountAmountInput;
    private TextView balanceView;
    private String billStatus;
    private Button applyButton;
    private TextView changeView;
    private String customerAddress;
    private Button saveButton;
    private Customer customer;
    private String customerName;
    private Button cancelButton;
    private Company company;
    private String billType;
    private Button previewButton;
    private SalesOrder salesOrder;
    private String billDate;
    private Button goBackButton;
    private List<SalesOrderItem> orderItems;
    private String billedBy;
    private TextView grandTotalView;
    private PrintDetail printDetail;
    private String billNumber;
    private TextView totalAmountView;
    private String billCode;
    private TextView amountPaidView;
    private String billTime;
    private TextView balanceAmountView;
    private TextView customerNameText;
    private String productCode;
    private Cursor itemCursor;
    private TextView addressText;
    private String productName;
    private Cursor billCursor;
    private TextView customerInfoText;
    private String[] backupItemNames;
    private TextView customerNameView;
    private TextView phoneText;
    private final int[] discountCounter = {0};
    private final int[] pageCounter = {0};
    private final int[] itemCounter = {0};
    private final de.a_2 disposables = new de.a_2();
    private String billHeader = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String companyState = "";
    private String companyEmail = "";
    private final k_2 apiService = we.a_2.b();
    private String paymentMode = "";
    private String discountMode = "none";
    private String mobileNumber = "";
    private String customerType = "";
    private boolean saleSaved = false;
    private boolean bankSelected = false;
    private boolean printed = false;
    private boolean customerEdited = false;
    private boolean discountApplied = false;
    private String selectedBank = null;
    private String paymentMethod = "Cash";
    private String paymentReference = "";
    private boolean returnFlow = false;
    private String authHeader = "Bearer ";

    private void saveSalesField(String itemCode, String quantity, String stock) {
        billRepository.adjustStock(itemCode, stock, quantity);
    }

    private void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private void onCustomerUpdateFailed(AlertDialog alertDialog, Throwable error) {
        vk.a_2.f(error, "updateCustomerEditMode: error: ");
        alertDialog.dismiss();
        refreshCustomerDetails();
    }

    private boolean onDeleteKey(View view, int i, KeyEvent keyEvent) {
        if (i == 67) {
            this.amountInput.setText("");
        }
        return false;
    }

    private static void reportShowFailure(Throwable e) {
        vk.a_2.f(e, "show: error: ");
    }

    private void printDocument(String string, String str, File file) {
        ((PrintManager) getSystemService("print")).print(getString(R.string.app_name) + " Document", new PrintAdapter(this, string, str), new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4.asPortrait()).setColorMode(2).build());
    }

    private void onDiscountTypeChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.radioDiscount) {
            this.discountMode = "PER";
            showPercentDiscountInput(this.subtotalView.getText().toString());
        } else if (i == R.id.radioAmount) {
            this.discountMode = "";
            showAmountDiscountInput();
        }
    }

    private void setCompany(Company company) {
        this.company = company;
    }

    private void sharePdf(File file) {
        Uri uri = FileProvider.getUriForFile(this, "com.dorvavia.android.transz.fileprovider", file);
        startActivity(new ShareCompat.IntentBuilder(this).setType("application/pdf").setStream(uri).setChooserTitle("Share PDF").createChooserIntent().addFlags(1));
    }

    private void applyDiscount(View view) {
        try {
            String[] billTotals = this.billRepository.getBillTotals2(this.billKey);
            String amountPattern = "#.00";

            if (this.discountMode.equals("PER")) {
                vk.a_2.d("onClick: discount mode: %s", this.discountMode);
                this.balanceView.setText(this.discountedTotalView.getText().toString());
                float discountPercent = Float.parseFloat(this.discountPercentField.getText().toString());
                this.balanceView.setText(this.discountedTotalView.getText().toString());
                float vat = Float.parseFloat(billTotals[1]);
                if (discountPercent != 0.0d) {
                    vat = (vat * discountPercent) / 100.0f;
                }
                DecimalFormat decimalFormat = new DecimalFormat(amountPattern);
                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                String format = decimalFormat.format((double) vat);
                this.billRepository.updateBillVat(this.billKey, format);
                Double.parseDouble("15");
                zd.d_2.d(this, "applied", 0).show();
            } else if (this.discountMode.equals("")) {
                float discountAmount = Float.parseFloat(this.discountAmountInput.getText().toString());
                this.balanceView.setText(this.discountedTotalView.getText().toString());
                float vat = Float.parseFloat(billTotals[1]);
                if (discountAmount != 0.0d) {
                    float totalWithVat = Float.parseFloat(this.subtotalView.getText().toString());
                    float vatPercent = ((discountAmount * 100) / totalWithVat);
                    vk.a_2.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalWithVat, vatPercent);
                    vat = (vat * vatPercent) / 100.0f;
                    vk.a_2.d("onClick: applyBtn: vat: %f", vat);
                }
                DecimalFormat decimalFormat = new DecimalFormat(amountPattern);
                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                this.billRepository.updateBillVat(this.billKey, decimalFormat.format((double) vat));
                this.billRepository.getBillTotals2(this.billKey);
                zd.d_2.d(this, "applied", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Select Any Of Discount Option", 0).show();
        }
    }

    private static void reportShowError(Throwable e) {
        vk.a_2.f(e, "show: error: ");
    }

    private void applyPrintFormat() {
        if (prefs.getBoolean("A4_FORMAT", false)) {
            if (prefs.getBoolean("A4_ENGLISH_FORMAT", false)) {
                loadSalesDetails();
            }
        } else if (prefs.getBoolean("TWO_INCH_FORMAT", false)) {
            printReceiptWithWidth(50);
        } else if (prefs.getBoolean("THREE_INCH_FORMAT", false)) {
            if (prefs.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false)) {
                printBill(74);
            } else if (prefs.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false)) {
                printSalesBill(74);
            } else if (prefs.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false)) {
                printReceipt(74);
            }
        } else if (prefs.getBoolean("FOUR_INCH_FORMAT", false)) {
            print4InchReceipt(100);
        }
    }

    // Forwards a click to onConfirmPaymentClick.
    public static void invokeConfirmPaymentClick(PrintEditBarcodeSaleslActivity activity, CardView cardView,
            Button firstButton, Button secondButton, String firstText, float firstAmount, float secondAmount,
            String secondText, String thirdText, AlertDialog dialog, TextView textView, String fourthText,
            Button thirdButton, Button fourthButton, AlertDialog parentDialog, View view) {
        activity.onConfirmPaymentClick(cardView, firstButton, secondButton, firstText, firstAmount, secondAmount,
                secondText, thirdText, dialog, textView, fourthText, thirdButton, fourthButton, parentDialog, view);
    }

    private void onPaymentOptionSelected(LinearLayout firstLayout, LinearLayout secondLayout, TextInputEditText referenceInput, TextInputLayout referenceLayout, LinearLayout thirdLayout, PowerSpinnerView optionSpinner, MaterialCardView optionCard, PowerSpinnerView paymentModeSpinner, RadioGroup radioGroup, int i) {
        vk.a_2.d("calculatingDiscountAmountWithPay: rgguru");
        if (i == R.id.rbPartial) {
            this.paymentMode = "credit";
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            this.amountLayout.setVisibility(View.GONE);
            this.amountInput.setText("");
            this.amountInput.setHint("");
            referenceInput.setText("");
            referenceInput.setHint("");
            referenceLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            optionSpinner.t();
            optionCard.setVisibility(View.GONE);
            resetSpinner(optionSpinner);
            this.paymentMethod = "Cash";
            paymentModeSpinner.z(0);
        } else if (i == R.id.rbFull) {
            this.paymentMode = "cash";
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            this.amountLayout.setVisibility(View.GONE);
            this.amountInput.setText("");
            this.amountInput.setHint("");
            referenceInput.setText("");
            referenceInput.setHint("");
            referenceLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            optionSpinner.t();
            optionCard.setVisibility(View.GONE);
            resetSpinner(optionSpinner);
            this.paymentMethod = "Cash";
            paymentModeSpinner.z(0);
        } else {
            paymentModeSpinner.z(0);
        }
    }

    private void onDeleteConfirmed(AlertDialog alertDialog, AlertDialog parentDialog, View view) {
        vk.a_2.d("onClick: customerType: %s", this.customerType);
        if (this.customerType.equals("old")) {
            loadBillItems(this.billKey);
        } else {
            loadBillItems(this.billKey);
            if (this.billRepository.deleteCustomer(this.customerId)) {
                vk.a_2.d("onClick: deletion success");
            }
        }
        alertDialog.dismiss();
        parentDialog.dismiss();
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(32768);
        startActivity(intent);
    }

    private void printReceiptWithWidth(int i) {
        this.billRepository.getCustomerDueAmount(billCode);
        this.billAmounts = this.billRepository.getBillAmounts(this.billKey);
        loadCompanyInfo();
        loadUserEmail();
        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), i, 7);
        receiptTable.configure(4, 0, 3, true);
        ArrayList<String> columns = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            yd.a_2 printConnection = BluetoothPrinterApp.getPrinterConnection();
            byte[] printMode = {};
            byte[] underlineMode = {};
            byte[] emphasizedMode = {};
            emphasizedMode[2] = (byte) (printMode[2] | 8);
            underlineMode[2] |= 0x80;
            byte largeMode = (byte) (printMode[2] | 0x18);
            (new byte[]{})[2] = largeMode;
            byte[] headerCommand = {};
            byte[] customerCommand = {};
            byte[] detailCommand = {};
            byte[] rowCommand = {};
            byte[] tab = {9};
            byte[] newLine = {10};
            byte[] formFeed = {27, 12};
            printConnection.w(formFeed);
            printConnection.w(headerCommand);
            printConnection.w(new byte[]{});
            printConnection.w(new byte[]{});
            String[] headerParts = billHeader.split("/");
            String headerLine;
            if (headerParts.length == 2) {
                printConnection.r(headerParts[0], "");
                headerLine = headerParts[1];
            } else {
                headerLine = this.billHeader;
            }
            printConnection.r(headerLine, "");
            printConnection.w(headerCommand);
            printConnection.w(printMode);
            printConnection.r(this.addressLine1, "");
            printConnection.r(this.addressLine2, "");
            printConnection.r(this.addressLine3, "");
            printConnection.w(emphasizedMode);
            printConnection.w(underlineMode);
            printConnection.r("SALES BILL", "");
            printConnection.w(printMode);
            printConnection.r(" ", "");
            Date date = null;
            try {
                date = this.inputDateFormat.parse(this.billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            printConnection.w(customerCommand);
            printConnection.r("" + this.customerName, "");
            printConnection.w(detailCommand);
            String billNoText = "Bill No:" + this.billNumber;
            String dateText = "Date:" + this.displayDateFormat.format(date);
            String timeText = "Time:" + this.billTime;
            if (this.customerName.equals("WALK_IN") || this.customerName.equals("Walkin")) {
                printConnection.w(("Mobile No: ").getBytes());
            } else {
                printConnection.w(("Mobile No:" + this.mobileNumber).getBytes());
            }
            printConnection.w(rowCommand);
            printConnection.w(tab);
            printConnection.w(billNoText.getBytes());
            printConnection.w(newLine);
            printConnection.w(dateText.getBytes());
            printConnection.w(rowCommand);
            printConnection.w(tab);
            printConnection.w(timeText.getBytes());
            printConnection.w(newLine);
            printConnection.w(detailCommand);
            printConnection.r(receiptTable.getSeparator(), "");
            columns.add("Item");
            columns.add("Rate");
            columns.add("Qty");
            columns.add("Total");
            receiptTable.reset();
            receiptTable.setColumns(columns);
            vk.a_2.g("mainact: %s", receiptTable.getText());
            printConnection.w(emphasizedMode);
            printConnection.r(receiptTable.getText(), "");
            printConnection.r(receiptTable.getSeparator(), "");

            System.out.println("detail" + billItems.size());
            columns.clear();
            for (int index = 0; index < this.billItems.size(); index++) {
                HashMap<String, String> item = billItems.get(index);
                String itemBillId = item.get("bill_id");
                columns.clear();
                columns.add(item.get("item"));
                columns.add(item.get("qty"));
                columns.add(item.get("rate"));
                columns.add(item.get("total"));
                receiptTable.reset();
                receiptTable.setColumns(columns);
                printConnection.w(printMode);
                printConnection.r(receiptTable.getText(), "");
            }
            printConnection.r(receiptTable.getSeparator(), "");

            printConnection.w(headerCommand);
            printConnection.w(emphasizedMode);
            Float.parseFloat(this.billSummary[0]);
            float amount = Float.parseFloat(this.billAmounts[0]);
            Float.parseFloat(this.billAmounts[1]);
            String[] amounts = this.billAmounts;
            float discount = amounts[2] != null ? Float.parseFloat(amounts[2]) : 0.0F;
            float grossTotal = Float.parseFloat(this.billAmounts[5]);
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String discountText = discount == 0.0d ? "0.00" : decimalFormat.format((double) discount);

            printConnection.r(" ", "");
            try {
                printConnection.r("Gross Total: " + decimalFormat.format(grossTotal), "");
                if (!discountText.equals("0.00")) {
                    printConnection.r("Discount: " + discountText, "");
                }
                float netTotal = grossTotal - discount;

                vk.a_2.d("Print4inchPrint: a: %f", amount);
                vk.a_2.d("Print4inchPrint: d: %f", discount);
                vk.a_2.d("Print4inchPrint: netTotal: %f", netTotal);

                printConnection.r("Net Total: " + decimalFormat.format(netTotal), "");
                System.out.println("UTF-8 arabic: " + new String("بشكل عام بسبب".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                System.out.println("WINDOWS-1256 arabic: " + new String("بشكل عام بسبب".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            printConnection.r(" ", "");
            int wholeAmount = (int) amount;
            if ((amount - wholeAmount) != 0.0d) {
                System.out.println(amount);
                float paid = Float.parseFloat(this.billAmounts[6]) - Float.parseFloat(this.billAmounts[1]);
                vk.a_2.d("Print4inchPrint: paid: %f", paid);
                printConnection.r(DecimalWords.convert(decimalFormat.format(paid)) + " Only/-", "");
            } else {
                long paid = (long) (Float.parseFloat(this.billAmounts[6]) + Float.parseFloat(this.billAmounts[1]));
                vk.a_2.d("Print4inchPrint: paid: %d", paid);
                System.out.println(amount);
                printConnection.r(NumberToWords.convert(paid) + " Only/-", "");
            }
            printConnection.r("THANK YOU VISIT AGAIN", "");
            printConnection.w(headerCommand);
            printConnection.r(receiptTable.getEndLine(), "");
            printConnection.r(" ", "");
            printConnection.w(headerCommand);
            printConnection.w(newLine);

            try {
                Bitmap qrBitmap = new BarcodeEncoder().encodeBitmap(InvoiceAssets.encodePrintDetail(printDetail), BarcodeFormat.QR_CODE, 250, 250);

                BitmapPrinter.printBitmap(getResources(), qrBitmap, printConnection);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            printConnection.w(formFeed);
            printConnection.r(" ", "");
            printConnection.r(" ", "");
            printConnection.r(" ", "");
            printConnection.r(" ", "");
            return;
        }
        BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
    }

    private boolean onDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == 4) {
            onBackPressed();
        }
        return false;
    }

    private static void dismissDialog(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
    }

}
