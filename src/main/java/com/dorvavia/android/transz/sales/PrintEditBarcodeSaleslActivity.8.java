package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import api.ApiErrors;
import app.util.ApiFactory;
import api.MobileUserApi;
import api.ResultHandler;
import ce.k_2;
import ce.n_2;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import com.dorvavia.android.transz.userauth.User;
import app.db.DatabaseManager;
import app.invoice.PrintDetail;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import pk.t_2;

import wf.i0_2;

/**
 * This suppresses the lint warning on getColumnIndex results, which are -1 for a missing column.
 * Every column name read below must exist in its cursor.
 */
@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView subtotalView;
    private TextView discountView;
    private TextView balanceView;
    private TextView amountPaidView;
    private EditText discountAmountInput;
    private EditText discountPercentField;
    private LinearLayout discountInputRow;
    private LinearLayout amountDiscountLayout;
    private TextView customerNameView2;
    private TextView balanceValueLabel;
    private TextView bankView;
    private String bankId = null;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat inputDateFormat;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private String paymentMode = "";
    private DatabaseManager billRepository;
    private List<SalesOrderItem> orderItems;
    private String[] itemIds;
    private String[] discountValues;
    private String[] discountNames;
    private String[] amounts;
    private String[] taxAmounts;
    private String[] billQuantities;
    private String[] billAutoItemIds;
    private String[] billDiscounts;
    private String[] extraRows;
    private String[] billItemNames;
    private String billKey;
    private String billId;
    private String discountMode = "none";
    private TextView discountedTotalView;
    private com.dorvavia.android.transz.salesorder.SalesOrder salesOrder;
    private Company company;
    private Customer customer;
    private boolean bankFlow = false;
    private final k_2 apiService = we.a_2.b();
    private String paymentMethod = "Cash";
    private MobileUserApi apiClient;
    private String authHeader = "Bearer ";

    private void loadSalesOrderItems() {
        // Views are cleared before the items are read.
        clearCustomerViews();
        clearBalanceViews();
        Cursor cursor = billRepository.getBillItemsOrdered(billKey);
        // With no rows, the arrays keep whatever they held before.
        if (cursor.getCount() > 0) {
            taxAmounts = new String[cursor.getCount()];
            billItemNames = new String[cursor.getCount()];
            discountValues = new String[cursor.getCount()];
            discountNames = new String[cursor.getCount()];
            amounts = new String[cursor.getCount()];
            billQuantities = new String[cursor.getCount()];
            billAutoItemIds = new String[cursor.getCount()];
            billDiscounts = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];
            extraRows = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                taxAmounts[index] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemIds[index] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                discountValues[index] = cursor.getString(cursor.getColumnIndex("RATE"));
                // discountNames holds the QUANTITY column and discountValues the RATE column. They
                // are passed on below as quantity and rate.
                discountNames[index] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                amounts[index] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billQuantities[index] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billAutoItemIds[index] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                extraRows[index] = cursor.getString(cursor.getColumnIndex("BARCODE"));
                vk.a_2.d("updatingStockTable: itemId: %s", itemIds[index]);

                // Rows with a null or empty ITEM_ID are skipped for stock and totals updates, but
                // index still advances so every array stays aligned with the cursor row order. The
                // skipped slots keep the values already read above.
                if (itemIds[index] == null || itemIds[index].isEmpty() || itemIds[index].equals("")) {
                    index++;
                    continue;
                }
                vk.a_2.d("updatingStockTable: itemId: %s", itemIds[index]);
                updateItemStock(itemIds[index], discountNames[index], discountValues[index]);
                updateItemTotals(itemIds[index], discountNames[index], discountValues[index]);
                index++;
            }
            cursor.close();
        }
    }

    private List getOrderItems(Boolean show) {
        return billRepository.reportStore.getOrderItemsByBill(billId);
    }

    private void onSyncItemsError(AlertDialog dialog, Throwable error) {
        vk.a_2.f(error, "syncSalesOrderItems: error: ");
        // The dialog is dismissed and the app returns to main only when A4_ARABIC_FORMAT is on.
        // Otherwise the dialog stays open.
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false))
        {
            dialog.dismiss();
            returnToMain();
        }
    }

    private void updateItemStock(String itemId, String quantity, String rate) {
        Cursor cursor = billRepository.getItemSoldQty(itemId);
        if (cursor != null) {
            String[] soldQty = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                soldQty[index] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));
                // The new sold quantity is the bill quantity plus the stored sold quantity, with a
                // null stored value counted as 0. For example, quantity "3" and ITEM_SOLED_QTY "5"
                // write "8". Both must be integer text, because Integer.parseInt throws
                // NumberFormatException on "2.5" or "".
                int newQty = Integer.parseInt(quantity) + (soldQty[index] != null ? Integer.parseInt(soldQty[index]) : 0);
                billRepository.updateItemSoldQuantity(itemId, String.valueOf(newQty), rate);
                index++;
            }
            cursor.close();
        }
    }

    private void saveOrderItems(List orders) {
        orderItems = orders;
        // bankFlow decides between printing and displaying the same PrintDetail.
        if (bankFlow) {
            printPdf(billId, new PrintDetail(company, customer, salesOrder, orderItems));
        } else {
            displayPdf(billId, new PrintDetail(company, customer, salesOrder, orderItems));
        }
    }

    private n_2 createSyncRequest(List orders) {
        return apiClient.createSalesOrders(authHeader, new Request<>(orders));
    }

    private boolean writeBytesToFile(i0_2 source, String fileName) throws Exception {
        // MODE_PRIVATE replaces any existing app-private file of this name. The stream is closed
        // by try-with-resources. Only IOException turns into false, and any other exception
        // propagates.
        try (FileOutputStream fos = openFileOutput(fileName, Context.MODE_PRIVATE)) {
            fos.write(source.b());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void logShowError(Throwable error) {
        vk.a_2.f(error, "show: error: ");
    }

    private Boolean saveSalesOrders(t_2 result) {
        Boolean success = false;

        // success reflects only the last order's update, and an empty data list returns false.
        for (SalesOrder order : (List<SalesOrder>) ((ApiResponse) result.a()).getData()) {
            order.setCustomerUUID(billRepository.getCustomerUuid(order.getCustomerId(), order.getCustomerName()));
            success = billRepository.updateBillServerId(order);
        }

        return success;
    }

    /**
     * Returns count spaces, and zero or a negative count gives an empty string.
     */
    private String padding(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(" ");
        }
        return builder.toString();
    }

    private void setBankId(String bankId) {
        // With paymentMethod "Cash" the bank id is always cleared, whatever is passed in. So
        // paymentMethod has to be set before this is called.
        this.bankId = paymentMethod.equals("Cash") ? null : bankId;
    }

    private static Boolean onSalesOrdersError(t_2 result) {
        vk.a_2.e("syncSalesOrders: error: %s", ApiErrors.parse(result).getMessage());
        return false;
    }

    private void showAmountDiscountInput() {
        discountInputRow.setVisibility(View.GONE);
        amountDiscountLayout.setVisibility(View.VISIBLE);
        // Every call adds another watcher to the same field, and earlier ones stay attached.
        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                vk.a_2.d("beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vk.a_2.d("onTextChanged: ");
                if (discountAmountInput.getText().toString().isEmpty()) {
                    // For a language other than ENGLISH or ARABIC, no error is shown and nothing
                    // is updated.
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_E));
                        return;
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_A));
                        return;
                    }
                    return;
                }
                // Both texts must parse as floats, or Float.valueOf throws NumberFormatException.
                // A discount equal to the subtotal is accepted. For example, subtotal 100 and
                // discount 15 put "85.0" into all three views.
                Float discountAmount = Float.valueOf(discountAmountInput.getText().toString());
                Float subtotal = Float.valueOf(subtotalView.getText().toString());
                if (discountAmount > subtotal) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                        return;
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                        return;
                    }
                    return;
                }
                Float afterDiscount = subtotal - discountAmount;
                String result = String.valueOf(afterDiscount);
                discountedTotalView.setText(result);
                balanceView.setText(result);
                amountPaidView.setText(result);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private static void logBankIdError(Throwable error) {
        vk.a_2.f(error, "getSelectedBankId: error: ");
    }

    private Boolean handleSalesOrdersResponse(t_2 result) {
        return ResultHandler.handle(
                result,
                response -> this.saveSalesOrders(response),
                response -> onSalesOrdersError(response));
    }

    private void showPercentDiscountInput(String discountPercent) {
        discountInputRow.setVisibility(View.VISIBLE);
        amountDiscountLayout.setVisibility(View.GONE);
        discountPercentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                vk.a_2.d("beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vk.a_2.d("onTextChanged: ");

                // Empty input with any other language falls through without an error or an update.
                if (discountPercentField.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountPercentField.setError(getString(R.string.EnterDiscount_E));
                        return;
                    }
                    if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountPercentField.setError(getString(R.string.EnterDiscount_A));
                        return;
                    }
                } else {
                    float discountPercent = Float.parseFloat(discountPercentField.getText().toString());
                    float subtotal = Float.parseFloat(subtotalView.getText().toString());
                    // The percent is compared against the subtotal value, not against 100.
                    if (discountPercent > subtotal) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            discountPercentField.setError(getString(R.string.EnterCorrectDiscountValue_E));
                            return;
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            discountPercentField.setError(getString(R.string.EnterCorrectDiscountValue_A));
                            return;
                        }
                        return;
                    }

                    // For example, percent 10 on subtotal 200 gives 90 * 200 / 100 = "180.0".
                    double afterDiscount = ((double) (100 - discountPercent)) * subtotal / 100;

                    String result = String.valueOf(afterDiscount);

                    discountedTotalView.setText(result);
                    balanceView.setText(result);
                    amountPaidView.setText(result);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private String initApiForUser(User user) {
        // The client is replaced only for a non-empty URL; otherwise the previous client, possibly
        // null, is kept. "/api/" is appended as is.
        if (user.getUrl() != null && !user.getUrl().isEmpty()) {
            apiClient = ApiFactory.createMobileUserApi(user.getUrl() + "/api/");
        }
        // getId() must not be null here.
        return user.getId().toString();
    }

    private static void logSyncStatus(Boolean status) {
        vk.a_2.d("syncSalesOrders: status: %b", status);
    }
}
