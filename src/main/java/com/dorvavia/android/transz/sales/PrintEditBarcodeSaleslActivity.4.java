package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.R;
import app.invoice.PrintDetail;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import app.db.DatabaseManager;
import app.sync.DecimalWords;
import app.sync.BitmapPrinter;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;
import app.util.InvoiceAssets;
import logging.AppLog;
import printer.PrinterWriter;
import toast.ToastHelper;

@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {
	private DatabaseManager billRepository;
	private ArrayList<HashMap<String, String>> billItems;

	private TextView headerView, billDateView, customerNameView, dateView, amountPaidView, balanceView, grandTotalView;
	private Button cancelButton2;

	private String billCode, billKey, billSeries, billNumber, billDate, billTime, customerType;
	private String billHeader = "", addressLine1 = "", addressLine2 = "", addressLine3 = "";
	private SimpleDateFormat inputDateFormat;
	private SimpleDateFormat displayDateFormat;
	private String[] summaryValues, itemIds, amounts2;
	private PrintDetail printDetail;

	private String paymentMode = "", mobileNumber = "";

	private boolean isSaleConfirmed = false;
	private boolean hasItemChanged = false;
	private String billType2;
	private boolean bankFlow = false;
	private boolean hasRateChanged = false;
	private String bankId = null;
	private String paymentMethod = "Cash"; // default payment method

	private TextInputEditText amountInput;
	private TextInputLayout amountLayout;
	private String customerPhoneText = "";
	private SharedPreferences prefs;

	/**
	 * Validates the entered cash/bank amounts and either saves the payment or, for POS bills, prints it.
	 */
	private void handleSavePayment(MaterialTextView amountPaid, TextInputEditText amountCash,
								   MaterialTextView errorTextview, TextInputLayout textInputLayout,
								   AlertDialog alertDialog, View v) {
		try {
			String cash = "0.0";
			String bank;
			if (paymentMode.equals("cash")) {
				if (paymentMethod.equals("Cash + Bank Transfer")) {
					cash = amountPaid.getText().toString().trim();
					Editable text = amountCash.getText();
					Objects.requireNonNull(text);
					bank = text.toString().trim();
				} else if (!paymentMethod.equals("Bank Transfer")) {
					cash = amountPaid.getText().toString().trim();
					bank = "0.0";
				} else {
					bank = amountPaid.getText().toString().trim();
				}
			} else {
				Editable text = amountInput.getText();
				Objects.requireNonNull(text);
				cash = text.toString().trim();
				Editable text1 = amountCash.getText();
				Objects.requireNonNull(text1);
				bank = text1.toString().trim();
			}

			float cashFloat;
			float bankFloat = 0.0F;
			float totalPaid;
			if (!cash.isEmpty()) {
				cashFloat = Float.parseFloat(cash);
				totalPaid = cashFloat + 0.0F;
			} else {
				totalPaid = 0.0F;
				cashFloat = 0.0F;
			}
			if (!bank.isEmpty()) {
				bankFloat = Float.parseFloat(bank);
				totalPaid += bankFloat;
			}
			float netFloat = Float.parseFloat(balanceView.getText().toString());

			if (paymentMode.isEmpty()) {
				ToastHelper.makeText(PrintEditBarcodeSaleslActivity.this, "please select payment mode", Toast.LENGTH_SHORT).show();
			} else if (billType2 == null || !billType2.equals("pos")) {
				if (paymentMode.equals("cash")) {
					AppLog.debug("onClick: next: save: ");
					if (paymentMethod.equals("")) {
						errorTextview.setText(R.string.select_pay_mode);
						errorTextview.setVisibility(View.VISIBLE);
					} else if (paymentMethod.equals("Cash + Bank Transfer") && bank.isEmpty()) {
						textInputLayout.setError("Enter Amount");
						errorTextview.setVisibility(View.GONE);
					} else if ((paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer"))
							&& (bankId == null || bankId.isEmpty())) {
						errorTextview.setText("Select Bank");
						errorTextview.setVisibility(View.VISIBLE);
					} else {
						errorTextview.setVisibility(View.GONE);
						savePayment(alertDialog, billDateView.getText().toString(),
								balanceView.getText().toString(), balanceView.getText().toString(),
								"0", customerPhoneText, cashFloat, bankFloat, bankId);
					}
				} else if (paymentMode.equals("credit")) {
					if (paymentMethod.equals("")) {
						errorTextview.setText(getString(R.string.select_pay_mode));
						errorTextview.setVisibility(View.VISIBLE);
					} else if ((paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer"))
							&& (bankId == null || bankId.isEmpty())) {
						errorTextview.setText("Select Bank");
						errorTextview.setVisibility(View.VISIBLE);
					} else if (totalPaid > netFloat) {
						// on credit the paid amount may not exceed the net amount
						if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
							if (paymentMethod.equals("Cash")) {
								amountLayout.setError("Paid amount should less than Net amount");
							} else if (paymentMethod.equals("Bank Transfer")) {
								textInputLayout.setError("Paid amount should less than Net amount");
							} else {
								errorTextview.setText("Paid amount should less than Net amount");
								errorTextview.setVisibility(View.VISIBLE);
							}
							amountPaidView.setText("0");
						} else if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
							amountInput.setError(" \u0645\u0646 \u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0635\u0627\u0641\u064a \u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0645\u062f\u0641\u0648\u0639 \u064a\u062c\u0628 \u0623\u0646 \u064a\u0643\u0648\u0646 \u0623\u0642\u0644 ");
							amountPaidView.setText("0");
						}
					} else {
						savePayment(alertDialog, dateView.getText().toString(),
								balanceView.getText().toString(), String.valueOf(totalPaid),
								amountPaidView.getText().toString(), customerPhoneText, cashFloat, bankFloat, bankId);
					}
				}
			} else if (paymentMethod.equals("")) {
				errorTextview.setText(R.string.select_pay_mode);
				errorTextview.setVisibility(View.VISIBLE);
			} else if (paymentMethod.equals("Cash + Bank Transfer") && bank.isEmpty()) {
				textInputLayout.setError("Enter Amount");
				errorTextview.setVisibility(View.GONE);
			} else {
				errorTextview.setVisibility(View.GONE);
				isSaleConfirmed = true;
				bankFlow = true;
				hasItemChanged = false;
				hasRateChanged = false;
				if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && bankFlow) {
					printPosBill();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onPrintClick(AlertDialog alertDialog, View v) {
		printFromDialog(alertDialog);
	}

	/**
	 * Prints the sales bill on the connected bluetooth printer, or starts connecting if none is connected.
	 */
	private void printBill(int printer) {
		billRepository.getCustomerDueAmount(billCode);
		amounts2 = billRepository.getBillAmounts(billKey);
		loadCompanyInfo();
		loadUserEmail();

		ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), printer, 7);
		receiptTable.configure(4, 0, 3, true);
		ArrayList<String> data = new ArrayList<String>();
		if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), PrintEditBarcodeSaleslActivity.this)) {
			PrinterWriter printer4inchNew = BluetoothPrinterApp.getPrinterConnection();
			byte[] baseFont = {};
			byte[] emphasisFont = {};
			byte[] headingFont = {};
			headingFont[2] = (byte) (baseFont[2] | 8);
			emphasisFont[2] |= 128;
			byte[] titleFont = {};
			titleFont[2] = (byte) (baseFont[2] | 24);
			byte[] font = {};
			byte[] spaceBefore = {};
			byte[] spaceAfter = {};
			byte[] space = {};
			byte[] tab = {9};
			byte[] nextLine = {10};
			byte[] pageCut = {27, 12};
			printer4inchNew.write(pageCut);
			printer4inchNew.write(font);
			printer4inchNew.write(new byte[]{});
			printer4inchNew.write(new byte[]{});

			// a header of the form "first/second" is printed on two lines
			String[] str = billHeader.split("/");
			String headerLine;
			if (str.length == 2) {
				printer4inchNew.printText(str[0], "");
				headerLine = str[1];
			} else {
				headerLine = billHeader;
			}
			printer4inchNew.printText(headerLine, "");

			printer4inchNew.write(font);
			printer4inchNew.write(baseFont);
			if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
				printer4inchNew.printText(addressLine1, "");
			}

			if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
				printer4inchNew.printText(addressLine2, "");
			}

			if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
				printer4inchNew.printText(addressLine3, "");
			}

			printer4inchNew.write(headingFont);
			printer4inchNew.write(emphasisFont);

			printer4inchNew.printText("SALES BILL", "");
			printer4inchNew.write(baseFont);
			printer4inchNew.printText(" ", "");
			Date date = null;
			try {
				date = inputDateFormat.parse(billDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			printer4inchNew.write(spaceBefore);
			printer4inchNew.printText("" + customerType, "");
			printer4inchNew.write(spaceAfter);
			String s1Bill = "Bill No:" + billNumber;
			String s2Dt = "Date:" + displayDateFormat.format(date);
			String s3Time = "Time:" + billTime;

			if (!customerType.equals("WALK_IN") && !customerType.equals("Walkin")) {
				printer4inchNew.write(("Mobile No:" + mobileNumber).getBytes());
			} else {
				printer4inchNew.write("Mobile No: ".getBytes());
			}

			printer4inchNew.write(space);
			printer4inchNew.write(tab);
			printer4inchNew.write(s1Bill.getBytes());
			printer4inchNew.write(nextLine);
			printer4inchNew.write(s2Dt.getBytes());
			printer4inchNew.write(space);
			printer4inchNew.write(tab);
			printer4inchNew.write(s3Time.getBytes());
			printer4inchNew.write(nextLine);
			printer4inchNew.write(spaceAfter);
			printer4inchNew.printText(receiptTable.getDivider(), "");
			data.add("Item");
			data.add("Rate");
			data.add("Qty");
			data.add("Total");
			receiptTable.resetRow();
			receiptTable.setColumns(data);
			AppLog.log("mainact: %s", receiptTable.getRowText());
			printer4inchNew.write(headingFont);

			printer4inchNew.printText(receiptTable.getRowText(), "");

			printer4inchNew.printText(receiptTable.getDivider(), "");
			System.out.println("detail" + billItems.size());
			data.clear();
			for (int i = 0; i < billItems.size(); i++) {
				HashMap<String, String> map = billItems.get(i);
				String billCodeValue = map.get("bill_id");
				data.clear();
				data.add(map.get("item"));
				data.add(map.get("qty"));
				data.add(map.get("rate"));
				data.add(map.get("total"));
				receiptTable.resetRow();
				receiptTable.setColumns(data);
				printer4inchNew.write(baseFont);
				printer4inchNew.printText(receiptTable.getRowText(), "");
			}

			printer4inchNew.printText(receiptTable.getDivider(), "");

			printer4inchNew.write(font);

			printer4inchNew.write(headingFont);

			Float.parseFloat(summaryValues[0]);
			float a = Float.parseFloat(amounts2[0]);
			float paid3 = Float.parseFloat(amounts2[1]);
			float balance3 = a - paid3;

			String ne2 = amounts2[2];
			float dis = 0;
			if (ne2 != null) {
				dis = Float.parseFloat(amounts2[2]);
			}
			float b = Float.parseFloat(amounts2[5]);
			float taxable = balance3 - dis;
			DecimalFormat precision = new DecimalFormat("#.00");
			String discString;
			if (dis == 0.0) {
				discString = "0.00";
			} else
				discString = precision.format(dis);

			printer4inchNew.printText(" ", "");
			printer4inchNew.printText("Taxable: " + precision.format(taxable), "");
			printer4inchNew.printText("" + precision.format(paid3), "");
			if (!discString.equals("0.00")) {
				printer4inchNew.printText("Discount: " + discString, "");
			}
			float netTotal = b - dis;
			AppLog.debug("Print4inchPrint: a: %f", a);
			AppLog.debug("Print4inchPrint: d: %f", dis);
			AppLog.debug("Print4inchPrint: netTotal: %f", netTotal);
			printer4inchNew.printText("Net Total: " + precision.format(netTotal), "");

			String amString = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";
			String newAmString = null;

			try {
				byte bytes[] = amString.getBytes("UTF-8");
				newAmString = new String(bytes, "UTF-8");
				System.out.println("UTF-8 arabic: " + newAmString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			try {
				byte bytes[] = amString.getBytes("WINDOWS-1256");
				newAmString = new String(bytes, "WINDOWS-1256");
				System.out.println("WINDOWS-1256 arabic: " + newAmString);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			printer4inchNew.printText(" ", "");

			// amount in words: with decimals when the bill amount has a fraction
			String amountWords;
			if (a - (int) a != 0.0F) {
				System.out.println(a);
				float paid = Float.parseFloat(amounts2[6]) - Float.parseFloat(amounts2[1]);
				AppLog.debug("Print4inchPrint: paid: %f", paid);
				amountWords = DecimalWords.toWords(precision.format(paid));
			} else {
				long paid = (long) (Float.parseFloat(amounts2[6]) + Float.parseFloat(amounts2[1]));
				AppLog.debug("Print4inchPrint: paid: %d", paid);
				System.out.println(a);
				amountWords = NumberToWords.toWords(paid);
			}
			printer4inchNew.printText(amountWords + " Only" + "/-", "");

			printer4inchNew.printText("THANK YOU VISIT AGAIN", "");

			printer4inchNew.write(font);

			printer4inchNew.printText(receiptTable.getFooter(), "");
			printer4inchNew.printText(" ", "");
			printer4inchNew.write(font);
			printer4inchNew.write(nextLine);

			try {
				Bitmap bitmap = new BarcodeEncoder().encodeBitmap(InvoiceAssets.toQrText(printDetail), BarcodeFormat.QR_CODE, 240, 240);
				BitmapPrinter.printBitmap(getResources(), bitmap, printer4inchNew);
			} catch (WriterException e) {
				e.printStackTrace();
			}

			printer4inchNew.write(pageCut);
			printer4inchNew.write(font);
			printer4inchNew.write(nextLine);
			printer4inchNew.printText(" ", "");
			printer4inchNew.printText(" ", "");
			printer4inchNew.printText(" ", "");
			printer4inchNew.printText(" ", "");
			printer4inchNew.printText(" ", "");

		} else {
			BluetoothPrinterApp.connectPrinter(getApplicationContext(), PrintEditBarcodeSaleslActivity.this);
		}
	}

	private void handlePosPayment(CardView cardView, MaterialTextView amountPaid,
								  TextInputEditText amountCash,
								  MaterialTextView errorTextview, TextInputLayout textInputLayout,
								  AlertDialog alertDialog, Button confirmButton, Button printBill, View v) {
		String cash = "0.0";
		String bank;

		cardView.setVisibility(View.VISIBLE);

		hasItemChanged = true;
		bankFlow = false;
		hasRateChanged = false;
		if (paymentMode.equals("cash")) {
			if (paymentMethod.equals("Cash + Bank Transfer")) {
				cash = amountPaid.getText().toString().trim();
				Editable text = amountCash.getText();
				Objects.requireNonNull(text);
				bank = text.toString().trim();
			} else if (paymentMethod.equals("Bank Transfer")) {
				bank = amountPaid.getText().toString().trim();
			} else {
				cash = amountPaid.getText().toString().trim();
				bank = "0.0";
			}
		} else {
			Editable text = amountInput.getText();
			Objects.requireNonNull(text);
			cash = text.toString().trim();
			Editable text1_2 = amountCash.getText();
			Objects.requireNonNull(text1_2);
			bank = text1_2.toString().trim();
		}

		float cashFloat = !cash.isEmpty() ? new BigDecimal(cash).floatValue() : 0.0F;

		float bankFloat = !bank.isEmpty() ? new BigDecimal(bank).floatValue() : 0.0F;

		Float.parseFloat(balanceView.getText().toString());
		if (paymentMode.isEmpty()) {
			ToastHelper.makeText(PrintEditBarcodeSaleslActivity.this, "please select payment mode", Toast.LENGTH_SHORT).show();
		} else if (billType2 != null && billType2.equals("pos")) {
			if (paymentMethod.equals("")) {
				errorTextview.setText(R.string.select_pay_mode);
				errorTextview.setVisibility(View.VISIBLE);

			} else {
				if (paymentMethod.equals("Cash + Bank Transfer") && bank.isEmpty()) {
					textInputLayout.setError("Enter Amount");
					errorTextview.setVisibility(View.GONE);
					return;
				}
				if (paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) {
					if (bankId == null || bankId.isEmpty()) {
						errorTextview.setText("Select Bank");
						errorTextview.setVisibility(View.VISIBLE);
						return;
					}
				}

				cardView.setVisibility(View.VISIBLE);
				errorTextview.setVisibility(View.GONE);
				isSaleConfirmed = true;
				processPaymentWithRemarks(alertDialog, dateView.getText().toString(),
						balanceView.getText().toString(), balanceView.getText().toString(),
						"0", cancelButton2, confirmButton, customerPhoneText, cashFloat, bankFloat, bankId, printBill, cardView);
			}

		}
	}

	private static void hideCard(CardView cardView) {
		cardView.setVisibility(View.GONE);
	}

}
