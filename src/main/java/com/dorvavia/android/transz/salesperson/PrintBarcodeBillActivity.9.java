package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.b_2;

import ce.h_2;
import ce.n_2;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.sales.SalesOrder;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.skydoves.powerspinner.PowerSpinnerView;
import api.ApiCall;
import api.ApiErrors;
import api.ResultHandler;
import app.db.DatabaseManager;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pk.t_2;

/**
 * Column lookups assume the named columns exist. The annotation only silences the lint warning
 * that getColumnIndex may return -1.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {

	private String[] stockDates, stockItemIds;

	private String gstType;

	private String address;

	private String[] taxPercents, hsnCodes, itemUnits;

	private String[] descriptionText, rate, qty, itemTotal;

	private SimpleDateFormat inputDateFormat, displayDateFormat;

	private String customerName, customerAddress, billDate, billId, billNumber, billAmount, billTime;

	private DatabaseManager billRepository;

	private String[] itemId, itemNames, qtyText, rateText, totalText, taxStr, billTotalQty, billItemId, itemCode;

	private Cursor billCursor, totalsCursor;

	private TextView customerNameText, gstNoText, dateText, phoneView, billNoText, arabicPrefixView, billNoPrefixText,
			vatText, currentTotalView, subtotalText, finalAmountText, paidAmountText, grandTotalText2, netAmountText;

	private String[] amountValues;

	private ArrayList<HashMap<String, String>> hList;

	private RelativeLayout balanceLayout;

	private ListView englishList, arabicList;

	private int itemIndex;

	private SharedPreferences prefs;

	private String customerId;

	private String billKey;

	private String activityType;

	private String posEnabled;

	private ApiCall apiService;

	private String itemServerId;

	private String userId;

	// counts the successful printer checks; two of them close the screen
	private final int[] clickCounter = {0};

	private int printRequestCode = 4;
	private int deviceRequestCode = 6;

	private String companyName = "", addressLine1 = "", addressLine2 = "", addressLine3 = "", brandName = "", billedBy = "";

	private String addActivityType = "add", saleReturnType = "SR";

	private String paymentMethod = "cash", defaultOpCode = "OP", saleType = "S";

	private String mobileNo = "";

	private final de.a_2 disposables = new de.a_2();

	private boolean backPressBlocked = false;

	private String authHeader = "Bearer ";

	public static void dispatchPaymentModeChanged(PrintBarcodeBillActivity activity, LinearLayout singleInputLayout,
			LinearLayout singleSpinnerLayout, TextInputEditText cashText, TextInputLayout bankTransferText,
			LinearLayout dualInputLayout, PowerSpinnerView bankSpinner, MaterialCardView cashCard,
			PowerSpinnerView spinnerPaymentMode, RadioGroup radioGroup, int index) {
		activity.onPaymentModeChanged(singleInputLayout, singleSpinnerLayout, cashText, bankTransferText,
				dualInputLayout, bankSpinner, cashCard, spinnerPaymentMode, radioGroup, index);
	}

	private List<String> buildPaymentModes() {
		List<String> modes = new ArrayList<>();
		modes.add("Cash");
		modes.add("Bank Transfer");
		modes.add("Cash + Bank Transfer");
		return modes;
	}

	private void onSyncItemsError(b_2 dialog, Throwable error) {
		Log.e("PrintBarcodeBillAct", "syncSalesOrderItems: error: ", error);
		dialog.dismiss();
		returnToMainScreen();
	}

	private void loadBankName(String bankId) {
		disposables.c(h_2.l(billRepository.getBankName(bankId))
				.w(we.a_2.a())
				.o(be.b_2.c())
				.t(name -> onBankNameLoaded(name), e -> logBankNameError(e)));
	}

	private n_2 buildSyncRequest(List<SalesOrder> items) {
		return apiService.createSalesOrders(authHeader, new Request<>(items));
	}

	private void loadUserDetails() {
		vk.a_2.d("getUserDetails: enter");
		disposables.c(h_2.l(billRepository.getRegisteredUsers())
				.w(we.a_2.a())
				.o(we.a_2.a())
				.m(c -> readUserId(c))
				.o(be.b_2.c())
				.t(id -> setCustomerId(id), e -> logUserDetailsError(e)));
	}

	private Boolean applySalesOrders(t_2 response) {
		boolean result = false;
		for (SalesOrder so : (List<SalesOrder>) ((ApiResponse) response.a()).getData()) {
			so.setCustomerUUID(billRepository.getCustomerUuid(so.getCustomerId(), so.getCustomerName()));
			// The result reflects only the last order's update, and an empty list yields false.
			result = billRepository.updateBillServerId(so);
		}
		return result;
	}

	private void loadCompanyDetails() {
		Cursor companyCursor;
		try {
			companyCursor = billRepository.getCompanyDetails();

			if (companyCursor.getCount() > 0) {
				while (companyCursor.moveToNext()) {
					// With several company rows, the last one wins. Any failure is swallowed, and
					// the fields keep their "" defaults.
					companyName = companyCursor.getString(companyCursor.getColumnIndex("COMPANY_NAME"));
					brandName = companyCursor.getString(companyCursor.getColumnIndex("COMPANY_NAME_TWO"));
					addressLine1 = companyCursor.getString(companyCursor.getColumnIndex("ADDRESS_ONE"));
					addressLine2 = companyCursor.getString(companyCursor.getColumnIndex("ADDRESS_TWO"));
					addressLine3 = companyCursor.getString(companyCursor.getColumnIndex("CR_NO"));
				}
			}
		} catch (Exception ignored) {}
	}

	private static Boolean logSyncOrdersError(t_2 response) {
		Log.e("PrintBarcodeBillAct", "syncSalesOrders: error: " + ApiErrors.parse(response).getMessage());
		// Returning FALSE makes the sync status report failure instead of throwing.
		return Boolean.FALSE;
	}

	private void updateBillInfo(String first, String second, String third) {
		billRepository.updateBillInfo(first, second, third);
	}

	private Boolean syncSalesOrdersStatus(t_2 response) {
		return ResultHandler.handle(response, r -> applySalesOrders(r), r -> logSyncOrdersError(r));
	}

	private void syncStockData() {
		JSONObject jsonResponse;
		Cursor regCursor2 = billRepository.getRegisterDetailCursor();
		if (regCursor2.getCount() > 0) {
			while (regCursor2.moveToNext()) {
				// userId ends up as the U_ID of the last register row.
				userId = regCursor2.getString(regCursor2.getColumnIndex("U_ID"));
				Log.d("uid", userId);
			}
			regCursor2.close();
		}

		String itemIdValue;
		JSONArray jsonArray = new JSONArray();
		Cursor dateCursor = billRepository.getOpeningClosingDates();

		if (dateCursor != null) {
			stockDates = new String[dateCursor.getCount()];
			stockItemIds = new String[dateCursor.getCount()];
			int i = 0;

			while (dateCursor.moveToNext()) {
				stockItemIds[i] = dateCursor.getString(dateCursor.getColumnIndex("CO_ITEM_ID"));
				stockDates[i] = dateCursor.getString(dateCursor.getColumnIndex("CO_DATE"));

				Log.d("abc", stockItemIds[i]);

				Cursor itemCursor2 = billRepository.getItemCursor(stockItemIds[i]);
				if (itemCursor2 != null) {
					while (itemCursor2.moveToNext()) {
						// itemServerId is a field, so when the item query returns no row, the id
						// from the previous date row is kept.
						itemServerId = itemCursor2.getString(itemCursor2.getColumnIndex("SERVER_ITEM_AUTO_ID"));
					}
					itemCursor2.close();
				}

				// items not yet on the server are sent with their local id
				if (itemServerId.contains("null")) {
					itemIdValue = stockItemIds[i];
				} else {
					itemIdValue = itemServerId;
				}
				// The totals array is positional: [0] is sent as issue_qty, [1] as s_qty and [2]
				// as op_qty.
				String[] totals = billRepository.getOpeningClosingTotals(stockItemIds[i], stockDates[i]);

				Cursor openingClosingCursor = billRepository.getOpeningClosing(stockItemIds[i], stockDates[i]);
				int count = openingClosingCursor.getCount();
				String opening = null, closing = null;
				// Only the first opening/closing row is used. With no row, both values stay null,
				// and JSONObject.put with a null value leaves that key out of the object.
				if (count > 0) {
					openingClosingCursor.moveToNext();
					opening = openingClosingCursor.getString(openingClosingCursor.getColumnIndex("OPENING"));
					closing = openingClosingCursor.getString(openingClosingCursor.getColumnIndex("CLOSING"));
				}
				openingClosingCursor.close();

				jsonResponse = new JSONObject();
				try {
					jsonResponse.put("reg_id", userId);
					jsonResponse.put("item_id", itemIdValue);
					jsonResponse.put("date", stockDates[i]);
					jsonResponse.put("s_qty", totals[1]);
					jsonResponse.put("op_qty", totals[2]);
					jsonResponse.put("issue_qty", totals[0]);
					jsonResponse.put("opening_stock", opening);
					jsonResponse.put("closing_stock", closing);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(jsonResponse);
				i++;
			}
			dateCursor.close();

			String jsonarraynewq = jsonArray.toString();

			Log.d("jsonarraynewq", jsonarraynewq);

			// All stock rows are posted in one call, after the date cursor has been fully read.
			postNewStock(jsonarraynewq);
		}
	}

	private static void logSyncStatus(Boolean s) {
		Log.d("PrintBarcodeBillAct", "syncSalesOrders: status: " + s);
	}

	private void loadUserName() {
		Cursor adminCursor;
		// Any account type other than "online", including a missing one, reads the admin login
		// name.
		String userType = prefs.getString("USER_ACCOUNT_TYPE", "offline");
		if (userType.equals("online")) {
			adminCursor = billRepository.getRegisteredUsers();
			if (adminCursor.getCount() <= 0) {
				return;
			}
			while (adminCursor.moveToNext()) {
				// With several rows, the last user name wins.
				billedBy = adminCursor.getString(adminCursor.getColumnIndex("REGISTER_USER_NAME"));
			}
		} else {
			adminCursor = billRepository.getAdminLogin2();
			if (adminCursor.getCount() <= 0) {
				return;
			}
			while (adminCursor.moveToNext()) {
				billedBy = adminCursor.getString(adminCursor.getColumnIndex("ADMIN_USER_NAME"));
			}
		}
		adminCursor.close();
	}

	private void onSyncOrdersError(b_2 loadingDialog, Throwable e) {
		Log.e("PrintBarcodeBillAct", "syncSalesOrders: error: ", e);
		loadingDialog.dismiss();
		returnToMainScreen();
	}

	private void returnToMainScreen() {
		finish();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// CLEAR_TOP drops the activities above an existing MainActivity instead of stacking a new
		// copy. finish() has already removed this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private static void logCustomerEditStatus(Boolean s) {
		Log.d("PrintBarcodeBillAct", "updateCustomerEditMode: status: " + s);
	}

	public void show() {

		if (activityType.equals(saleReturnType)) {
			if (totalsCursor.getCount() > 0) {
				String[] grandTotal = new String[totalsCursor.getCount()];
				String[] paidAmount = new String[totalsCursor.getCount()];
				String[] balanceAmount = new String[totalsCursor.getCount()];
				// Only the first totals row is read. Its values go into slot itemIndex of arrays
				// sized to the row count, and itemIndex grows by one on each call.
				totalsCursor.moveToFirst();

				grandTotal[itemIndex] = totalsCursor.getString(totalsCursor.getColumnIndex("GRAND_TOTAL"));
				paidAmount[itemIndex] = totalsCursor.getString(totalsCursor.getColumnIndex("PAID_AMOUNT"));
				balanceAmount[itemIndex] = totalsCursor.getString(totalsCursor.getColumnIndex("BALANCE_AMOUNT"));

				balanceLayout.setVisibility(View.VISIBLE);
				subtotalText.setText(balanceAmount[itemIndex]);
				finalAmountText.setText(grandTotal[itemIndex]);
				currentTotalView.setText(grandTotal[itemIndex]);
				grandTotalText2.setText(grandTotal[itemIndex]);
				paidAmountText.setText(paidAmount[itemIndex]);
				itemIndex++;
			}
		} else if (activityType.equals(addActivityType)) {
			amountValues = new String[5];
			// amountValues[0] is the bill total and [1] is the tax. A null entry counts as zero
			// below.
			amountValues = billRepository.getBillTotals(billKey);
			vatText.setText(amountValues[1]);
			currentTotalView.setText(amountValues[0]);

			double amnt2, amnt3, amntAfterDS;

			amnt2 = amountValues[1] != null
					? Double.parseDouble(amountValues[1])
					: 0.0;

			amnt3 = amountValues[0] != null
					? Double.parseDouble(amountValues[0])
					: 0.0;

			// Net is the total minus the tax, rounded up to two decimals. For example, 105.001 − 5
			// = 100.001 prints as "100.01". The "#.00" pattern prints no leading zero, so 0.5
			// shows as ".50". CEILING moves negative amounts toward zero.
			amntAfterDS = amnt3 - amnt2;
			DecimalFormat df = new DecimalFormat("#.00");
			df.setRoundingMode(RoundingMode.CEILING);
			String amountAfterRound = df.format(amntAfterDS);
			Log.d("total_after_round", amountAfterRound);
			currentTotalView.setText(String.valueOf(amountAfterRound));
			// netAmountText gets the unrounded total as Double text, such as "105.0". The pay
			// handler stores this text as the bill amounts.
			netAmountText.setText(String.valueOf(amnt3));
			grandTotalText2.setText(amountAfterRound);
			balanceLayout.setVisibility(View.GONE);
		}

		hList.clear();

		if (billCursor != null && billCursor.getCount() > 0) {

			taxStr = new String[billCursor.getCount()];
			itemNames = new String[billCursor.getCount()];
			descriptionText = new String[billCursor.getCount()];
			rateText = new String[billCursor.getCount()];
			rate = new String[billCursor.getCount()];
			qtyText = new String[billCursor.getCount()];
			qty = new String[billCursor.getCount()];
			totalText = new String[billCursor.getCount()];
			itemTotal = new String[billCursor.getCount()];
			billItemId = new String[billCursor.getCount()];
			billTotalQty = new String[billCursor.getCount()];
			itemId = new String[billCursor.getCount()];
			itemCode = new String[billCursor.getCount()];

			taxPercents = new String[billCursor.getCount()];
			hsnCodes = new String[billCursor.getCount()];
			itemUnits = new String[billCursor.getCount()];

			int i = 0;

			while (billCursor.moveToNext()) {
				taxStr[i] = billCursor.getString(billCursor
						.getColumnIndex("TAX_AMOUNT"));

				itemNames[i] = billCursor.getString(billCursor
						.getColumnIndex("BILL_ITEM_OTHER_NAME"));
				rateText[i] = billCursor.getString(billCursor
						.getColumnIndex("RATE"));
				rate[i] = billCursor.getString(billCursor
						.getColumnIndex("RATE"));
				qtyText[i] = billCursor.getString(billCursor
						.getColumnIndex("QUANTITY"));
				qty[i] = billCursor.getString(billCursor
						.getColumnIndex("QUANTITY"));
				totalText[i] = billCursor.getString(billCursor
						.getColumnIndex("TOTAL"));
				itemTotal[i] = billCursor.getString(billCursor
						.getColumnIndex("TOTAL"));
				itemId[i] = billCursor.getString(billCursor
						.getColumnIndex("ITEM_ID"));
				billTotalQty[i] = billCursor.getString(billCursor
						.getColumnIndex("BILL_TOTQ"));

				billItemId[i] = billCursor.getString(billCursor
						.getColumnIndex("BILL_AUTO_ITEM_ID"));

				// stock items take their details from the item table, other items from the bill row
				if (itemId[i] != null
						&& !itemId[i].isEmpty()
						&& !itemId[i].equals("")) {
					Cursor itemsCursor2 = billRepository.getItemCursorById(itemId[i]);
					if (itemsCursor2 != null) {
						itemsCursor2.moveToNext();
						itemNames[i] = itemsCursor2
								.getString(itemsCursor2
										.getColumnIndex("NAME"));
						descriptionText[i] = itemsCursor2
								.getString(itemsCursor2
										.getColumnIndex("NAME"));
						String an = itemsCursor2.getString(
								itemsCursor2
										.getColumnIndex("ALTERNATIVE_NAME"));

						// The description becomes "NAME;ALTERNATIVE_NAME" unless the alternative
						// name is null or a single space.
						if (an != null && !an.equals(" ")) {
							descriptionText[i] = descriptionText[i] + ";" + an;
						}

						String taxCode = itemsCursor2.getString(itemsCursor2.getColumnIndex("ITEM_TAX_ID"));
						taxPercents[i] = billRepository.getTaxValue(taxCode);

						hsnCodes[i] = itemsCursor2
								.getString(itemsCursor2.getColumnIndex("HSN_CODE"));

						itemUnits[i] = itemsCursor2
								.getString(itemsCursor2.getColumnIndex("ITEM_UNIT"));

						Log.d("PrintBarcodeBillAct", "show: itemName[" + i + "]: " + descriptionText[i]);
						Log.d("PrintBarcodeBillAct", "show: taxSlab[" + i + "]: " + taxPercents[i]);
						Log.d("PrintBarcodeBillAct", "show: hsnCode[" + i + "]: " + hsnCodes[i]);
						Log.d("PrintBarcodeBillAct", "show: units[" + i + "]: " + itemUnits[i]);

						itemsCursor2.close();
					}
				} else {
					itemNames[i] = billCursor
							.getString(billCursor
									.getColumnIndex("BILL_ITEM_OTHER_NAME"));
					descriptionText[i] = billCursor.getString(billCursor
							.getColumnIndex("BILL_ITEM_OTHER_NAME"));
					taxPercents[i] = billCursor.getString(billCursor
							.getColumnIndex("TAX_SLAB"));
					// Rows without an item id have no HSN code, so a single space is shown, and
					// the unit defaults to "pc".
					hsnCodes[i] = " ";
					itemUnits[i] = "pc";

					Log.d("PrintBarcodeBillAct", "show: itemName[" + i + "]: " + descriptionText[i]);
					Log.d("PrintBarcodeBillAct", "show: taxSlab[" + i + "]: " + taxPercents[i]);
					Log.d("PrintBarcodeBillAct", "show: hsnCode[" + i + "]: " + hsnCodes[i]);
					Log.d("PrintBarcodeBillAct", "show: units[" + i + "]: " + itemUnits[i]);
				}

				// customerId and gstType are overwritten for every row, so the last bill row
				// decides them.
				customerId = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
				gstType = billRepository.getCustomerGstType(customerId);

				Log.d("PrintBarcodeBillAct", "show: customerId: " + customerId);
				Log.d("PrintBarcodeBillAct", "show: gstType: " + gstType);

				HashMap<String, String> map = new HashMap<>();
				map.put("bill_id", billItemId[i]);
				map.put("item", itemNames[i]);
				// The qty and rate keys are crossed here and crossed back by both adapters, which
				// bind "qty" to item_rate and "rate" to item_qty, so the rate shows in item_rate.
				// Change both places together.
				map.put("qty", rateText[i]);
				map.put("rate", qtyText[i]);
				map.put("total", totalText[i]);
				// "tax" is kept in the row map, but neither adapter binds it to a view.
				map.put("tax", taxStr[i]);

				// Serial numbers start at 1.
				map.put("sl_no", String.valueOf((i + 1)));

				hList.add(map);

				i++;
			}

			if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
				SimpleAdapter billAdapter2 = new SimpleAdapter(PrintBarcodeBillActivity.this, hList, R.layout.view_bill_adapter_e, new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"}, new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

				englishList.setAdapter(billAdapter2);

				// The summary comes as one comma-joined string. The English layout reads fields 0
				// to 8, so at least nine are needed, and a comma inside any value shifts every
				// later field.
				String[] billSummary = billRepository.getBillSummary(billKey).split(",");

				Log.d("PrintActivity", "show: arr: " + Arrays.toString(billSummary));
				customerName = billSummary[0];
				customerAddress = billSummary[1];
				billDate = billSummary[2];
				billId = billSummary[3];
				billNumber = billSummary[4];
				billAmount = billSummary[5];
				billTime = billSummary[6];
				address = billSummary[8];

				if (billSummary[7] == null) {
					mobileNo = "";
				} else {
					mobileNo = billSummary[7];
				}

				Log.d("shopppp", customerName);
				Log.d("vatttt", customerAddress);
				Log.d("datttt", billDate);
				Log.d("bilnnn", billId);
				Log.d("prfixx", billNumber);

				customerNameText.setText(customerName);
				gstNoText.setText(customerAddress);

				Date billDateJava = null;
				// A parse failure is only logged, and the date stays null.
				try {
					billDateJava = inputDateFormat.parse(billDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dateText.setText(displayDateFormat.format(billDateJava));

				billNoText.setText(billId);
				phoneView.setText(billTime);
				billNoPrefixText.setText(billNumber);

			} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

				SimpleAdapter billAdapter2 = new SimpleAdapter(PrintBarcodeBillActivity.this, hList, R.layout.view_bill_adapter_a, new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"}, new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});

				arabicList.setAdapter(billAdapter2);

				// The Arabic layout reads only the first five summary fields.
				String[] billSummary = billRepository.getBillSummary(billKey).split(",");

				customerName = billSummary[0];
				customerAddress = billSummary[1];
				billDate = billSummary[2];
				billId = billSummary[3];
				billNumber = billSummary[4];

				customerNameText.setText(customerName);
				gstNoText.setText(customerAddress);

				Date date = null;
				try {
					date = inputDateFormat.parse(billDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dateText.setText(displayDateFormat.format(date));
				billNoText.setText(billId);
				arabicPrefixView.setText(billNumber);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == printRequestCode) && resultCode == RESULT_OK) {
			// A successful result for the print request opens the device list, whose result comes
			// back under deviceRequestCode.
			BluetoothPrinterApp.openDeviceList(
					getApplicationContext(),
					PrintBarcodeBillActivity.this);
		} else if ((requestCode == deviceRequestCode) && resultCode == RESULT_OK) {
			// The address picked in the device list is used to pair the printer.
			String address2 = data.getExtras().getString(
					DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			BluetoothPrinterApp.pairPrinter(
					getApplicationContext(),
					PrintBarcodeBillActivity.this, address2);
		}
	}

	@Override
	public void onBackPressed() {
		// While backPressBlocked is set, back presses are ignored.
		if (!backPressBlocked) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.finish) {
			finishBill();
		} else if (v.getId() == R.id.pay) {

			if (posEnabled.equals("yes")) {
				if (BluetoothPrinterApp.checkPrinterConnected(
						getApplicationContext(),
						PrintBarcodeBillActivity.this)) {
					// Each pay click with a connected printer advances the counter. The screen
					// closes here only when the counter is exactly two.
					clickCounter[0]++;
				}

				Toast.makeText(this, "POS",
						Toast.LENGTH_SHORT).show();

				loadBillItems();

				// The net amount text goes in as three amount arguments, with "0" as the balance.
				// The returned value becomes the credit id, so this update must run before
				// insertCredit.
				String creditId = String.valueOf(billRepository.updateBillAmounts(
						netAmountText.getText().toString(), paymentMethod, netAmountText.getText().toString(),
						netAmountText.getText().toString(), "0",
						billNoText.getText().toString()));
				billRepository.updateBillGrandTotal(billId, netAmountText.getText().toString(), "0");
				billRepository.insertCredit(creditId, saleType, "0", defaultOpCode);

				finishBill();
				if (clickCounter[0] == 2) {
					zd.d_2.d(this, "Success",
							Toast.LENGTH_SHORT).show();
					finish();
					Intent intent = new Intent(PrintBarcodeBillActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			} else {
				// Without POS, payment goes through the dialog with the bill amount and id read
				// from the summary.
				showPaymentDialog(billAmount, billId);
			}
		}
	}
}
