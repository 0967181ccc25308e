package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import b2.u_2;
import app.db.DatabaseManager;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import app.sync.PrintActivityClickListener;

/**
 * Cursor.getColumnIndex returns -1 for an unknown column, and getString then throws. The lint
 * check for this is silenced for the whole class, so every column name used here must exist in its
 * query.
 */
@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {
    DatabaseManager dbHelper;
    String billKey;
    String[] itemIds2, itemNames2, itemDescriptions, itemQuantities, itemNames, billTotalQuantities, billItemIds, taxAmounts, billItemExtras;
    TextView billNoView, grandTotalView2, billAmountView, netAmountView, paidAmountView, balanceView2, discountView, vatView;

    EditText discountPercentInput2, discountAmountInput;
    TextView discountedTotalView;
    int lineWidth = 74;

    String billNoView2, itemName2, creditMode = "credit", cashMode = "cash", opBillType = "OP", saleBillType = "S", logTag = "PrintActivity", paymentModePrompt = "Select Any Payment Mode", paymentMode = "", discountType = "none";
    Button printButton, applyButton;

    ArrayList<HashMap<String, String>> billItems; //array list to store items in list

    String billNumber;
    public SharedPreferences preferences;
    private String customerId, customerType = "";

    private void applyDiscount(Button cancelButton, Button closeButton, String totalAmount, AlertDialog secondDialog, AlertDialog dialog, TextView dialogNetAmountView, String paidAmount, View v) {
            // A payment mode must be chosen first. With a LANGUAGE other than ENGLISH or ARABIC no
            // message is shown, but nothing is saved either.
            if (paymentMode.isEmpty()) {
                if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    zd.d_2.f(this, paymentModePrompt, Toast.LENGTH_SHORT).show();
                } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    Toast.makeText(this, R.string.selectType_A, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // paymentMode must equal cashMode or creditMode exactly. Any other value skips both
            // branches.
            if (paymentMode.equals(cashMode)) {
                cancelButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                loadBillItemList();
                // The bill amount takes the net amount first, because the update below reads it
                // for both the net and the paid amount, with a zero balance.
                billAmountView.setText(netAmountView.getText().toString());
                //update the bill with the discount

                String billRowId = String.valueOf(dbHelper.updateBillAmounts(totalAmount, cashMode, billAmountView.getText().toString(), billAmountView.getText().toString(), "0", billNoView.getText().toString()));
                // pos of the updated row is passed to do the credit insertions
                // need to apply vat based on discount applied
                float currentGrandTotal = Float.parseFloat(grandTotalView2.getText().toString());
                // The grand total was read into currentGrandTotal just above, before this
                // overwrite. The discount math below must use that earlier value, so the read has
                // to stay ahead of this line.
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountView.getText().toString());
                String[] billTotals = dbHelper.getBillTotals2(billKey);
                DecimalFormat df = new DecimalFormat("#.00");
                // Every value formatted with df is rounded up to two decimals, so 12.341 becomes
                // "12.35". The pattern "#.00" drops the leading zero, so 0.5 becomes ".50", which
                // parseFloat still reads.
                df.setRoundingMode(RoundingMode.CEILING);
                float discountAmt;
                float vat;
                String vatDisc;
                // Any discountType other than these three leaves the tax totals untouched. The
                // credit row is still inserted and the bill is still marked finished below.
                switch (discountType) {
                    case "none":
                        String discAmountt = "0.0";
                        String vatValue = vatView.getText().toString();
                        String grandTotal = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vatValue);
                        float tax = Float.parseFloat(vatValue);
                        // The stored total excludes VAT. Example: a discounted total of 115 with
                        // VAT 15 stores 100.00.
                        float finalTotal = Float.parseFloat(grandTotal) - Float.parseFloat(vatValue);
                        dbHelper.updateBillTaxTotals(
                                billNoView2,
                                df.format(finalTotal),
                                vatValue,
                                paidAmountView.getText().toString(),
                                String.valueOf(0.0),
                                vatValue,
                                String.valueOf(tax / 2), // Divide by 2 for half tax
                                String.valueOf(tax / 2)  // Divide by 2 for half tax
                        );
                        discountView.setText(discAmountt);
                        break;
                    case "AMT":
                        // Empty input counts as zero.
                        String discAmount = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(totalAmount);
                        float convertedTotalAmt = Float.parseFloat(df.format(Float.parseFloat(discAmount)));
                        int roundDiscAmt = Math.round(convertedTotalAmt);
                        // A fixed amount becomes a percentage of totalAmount, and that percentage
                        // is then applied to the grand total. Example: totalAmount 200 with a
                        // discount of 10 gives 5%. A grand total of 210 then loses
                        // Math.round(10.5) = 11 and becomes 199. A totalAmount of zero makes the
                        // rate Infinity or NaN.
                        discountAmt = (float) (roundDiscAmt * 100) / totalAmt;
                        int discountedAmt = Math.round((currentGrandTotal * discountAmt) / 100);
                        float newGrandTotal = currentGrandTotal - discountedAmt;
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + totalAmount + "\n discountAmt: " + roundDiscAmt + "\n discountAmtt: " + discountedAmt + "\n discountPercent: " + discountAmt + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + newGrandTotal);
                        float vatVal = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                        // With a zero discount, the VAT is kept as stored.
                        if (roundDiscAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + discountAmt);
                            // VAT is cut by the same percentage, and the cut is rounded to whole
                            // units. Example: VAT 10.00 at 5% loses Math.round(0.5) = 1, leaving
                            // 9.00.
                            vat = vatVal - Math.round((vatVal * discountAmt) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat);
                        } else {
                            vat = vatVal;
                        }
                        vatDisc = String.valueOf(df.format(vat));
                        dbHelper.updateBillTaxTotals(billNoView2, df.format(newGrandTotal), vatDisc, billAmountView.getText().toString(), discAmount, vatDisc, String.valueOf(vat / 2), String.valueOf(vat / 2));
                        discountView.setText(discAmount);
                        break;
                    case "PER":
                        // Discount calculation based on the percentage selected
                        String discountPercentage = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        // The percentage must be a whole number, since input such as "5.5" makes
                        // parseInt throw NumberFormatException. Empty input counts as 0.
                        int discountPercent = Integer.parseInt(discountPercentage);
                        // Two amounts come from one percentage. This one, taken from the grand
                        // total, lowers the stored grand total. discountRate, taken from
                        // totalAmount, is what gets stored as the discount. Example at 5%: a grand
                        // total of 210 gives 11 and a new total of 199, while a totalAmount of 200
                        // gives a stored discount of 10.
                        int oldDiscountRate = Math.round((currentGrandTotal * discountPercent) / 100);
                        int discountRate = Math.round((Float.parseFloat(totalAmount) * discountPercent) / 100);

                        float grandTot = currentGrandTotal - oldDiscountRate;
                        Log.d("PrintActivity", "onClick: " + "\n newAmount: " + totalAmount + "\n discountPercent: " + discountPercent + "\n discountAmount: " + oldDiscountRate + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + grandTot);
                        float vat3 = Float.parseFloat(billTotals[1]);
                        if (discountPercent != 0)
                            vat3 = vat3 - Math.round((vat3 * discountPercent) / 100);
                        vatDisc = String.valueOf(df.format(vat3));

                        dbHelper.updateBillTaxTotals(
                                billNoView2,
                                String.valueOf(df.format(grandTot)),
                                vatDisc,
                                billAmountView.getText().toString(),
                                String.valueOf(discountRate),
                                vatDisc,
                                String.valueOf(vat3 / 2),  // Divide by 2 for half tax
                                String.valueOf(vat3 / 2)  // Divide by 2 for half tax
                        );

                        discountView.setText(discountPercentage);
                        break;
                }
                // Cash bills are fully paid, so the credit row is written with a zero balance.
                dbHelper.insertCredit(billRowId, "S", "0", "OP");
                dbHelper.markBillFinished(billNoView2);
                // After the tax totals are written, the screen shows the net amount again rather
                // than the discounted total.
                grandTotalView2.setText(netAmountView.getText().toString());

                applyButton.setVisibility(View.VISIBLE);
                // Both dialogs are dismissed here, so it does not matter which argument holds
                // which dialog.
                secondDialog.dismiss();
                dialog.dismiss();
                finish();
                Intent navigator = new Intent(getApplicationContext(), MainActivity.class);
                navigator.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navigator);
            } else if (paymentMode.equals(creditMode)) {
                cancelButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                loadBillItemList();
                // Unlike the cash path, the stored net and paid amounts come from the dialog, and
                // the balance is kept.
                String billRowId = String.valueOf(dbHelper.updateBillAmounts(totalAmount, creditMode, dialogNetAmountView.getText().toString(), paidAmount, balanceView2.getText().toString(), billNoView.getText().toString()));
                billAmountView.setText(netAmountView.getText().toString());
                // pos of the updated row is passed to do the credit insertions

                // need to apply vat based on discount applied
                float grandTotal = Float.parseFloat(grandTotalView2.getText().toString());
                // The grand total was read into grandTotal just above, before this overwrite. The
                // discount math below depends on that earlier value, so the read has to stay ahead
                // of this line.
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                String[] billTotals = dbHelper.getBillTotals2(billKey);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                float discountAmt;
                float vat;
                String vatDisc;
                switch (discountType) {
                    case "none":
                        String discountAmount = "0.0";
                        String vatValue = vatView.getText().toString();
                        String totalAfterDiscount = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vatValue);
                        // The stored total excludes VAT, as in the cash path: 115 with VAT 15
                        // stores 100.00.
                        float newDiscountedTotal = Float.parseFloat(totalAfterDiscount) - Float.parseFloat(vatValue);
                        dbHelper.updateBillTotalsWithVat(
                                billNoView2,
                                df.format(newDiscountedTotal),
                                vatValue,
                                paidAmountView.getText().toString(),
                                String.valueOf(0.0),
                                paidAmount
                        );
                        discountView.setText(discountAmount);
                        break;
                    case "AMT":
                        // Empty input counts as zero.
                        String discAmount = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(totalAmount);
                        float convertedTotalAmt = Float.parseFloat(df.format(Float.parseFloat(discAmount)));
                        int roundDiscAmt = Math.round(convertedTotalAmt);
                        // This is the same conversion as the cash path. The fixed amount becomes a
                        // percentage of totalAmount, which then applies to the grand total read
                        // above.
                        discountAmt = (float) (roundDiscAmt * 100) / totalAmt;
                        int discountedAmt = Math.round((grandTotal * discountAmt) / 100);
                        float newGrandTotal = grandTotal - discountedAmt;
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + totalAmount + "\n discountAmt: " + roundDiscAmt + "\n discountAmtt: " + discountedAmt + "\n discountPercent: " + discountAmt + "\n currentGrandTotal: " + grandTotal + "\n newGrandTotal: " + newGrandTotal);
                        float vatVal = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                        if (roundDiscAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + discountAmt);
                            vat = vatVal - Math.round((vatVal * discountAmt) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat);
                        } else {
                            vat = vatVal;
                        }
                        vatDisc = String.valueOf(df.format(vat));
                        dbHelper.updateBillTotalsWithVat(billNoView2, df.format(newGrandTotal), vatDisc, billAmountView.getText().toString(), discAmount, paidAmount);
                        discountView.setText(discAmount);
                        break;
                    case "PER":
                        String discountPercentage = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        int discountPercent = Integer.parseInt(discountPercentage);
                        // As in the cash path, the grand-total share lowers the stored total, and
                        // the totalAmount share is stored as the discount.
                        int oldDiscountRate = Math.round((grandTotal * discountPercent) / 100);
                        int discountRate = Math.round((Float.parseFloat(totalAmount) * discountPercent) / 100);

                        float grandTot = grandTotal - oldDiscountRate;

                        Log.d("PrintActivity", "onClick: " + "\n newAmount: " + totalAmount + "\n discountPercent: " + discountPercent + "\n discountAmount: " + oldDiscountRate + "\n currentGrandTotal: " + grandTotal + "\n newGrandTotal: " + grandTot);
                        float vat3 = Float.parseFloat(billTotals[1]);
                        if (discountPercent != 0)
                            vat3 = vat3 - Math.round((vat3 * discountPercent) / 100);
                        vatDisc = String.valueOf(df.format(vat3));

                        dbHelper.updateBillTotalsWithVat(
                                billNoView2,
                                String.valueOf(df.format(grandTot)),
                                vatDisc,
                                billAmountView.getText().toString(),
                                String.valueOf(discountRate),
                                paidAmount
                        );
                        discountView.setText(discountPercentage);
                        break;
                }
                // A credit bill's row carries the unpaid balance shown in the dialog.
                dbHelper.insertCredit(billRowId, saleBillType, balanceView2.getText().toString(), opBillType);
                dbHelper.markBillFinished(billNoView2);
                // The screen ends on the outstanding balance.
                grandTotalView2.setText(balanceView2.getText().toString());

                applyButton.setVisibility(View.VISIBLE);
                secondDialog.dismiss();
                dialog.dismiss();
                finish();
                Intent navigator = new Intent(getApplicationContext(), MainActivity.class);
                navigator.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navigator);
            } else {
                Log.d(logTag, logTag);
            }
            // This runs after finish() in both payment branches, because finish() only schedules
            // the activity's teardown. It also runs when paymentMode matches neither mode.
            if (preferences.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                prepareBillsJson();
                buildBillItemsJson();
                buildStockJson();
            }

    }

    private void reportBillDetailError(u_2 error) {
        Log.e(logTag, "sendingBillDetailToServer: error: ", error);
    }

    private void reportBillItemError(u_2 error) {
        Log.e(logTag, "sendingbillItemToserver: error: ", error);
    }


    /**
     * Reads every item row of the given bill and deletes each item together with the bill's
     * details. When the bill has no item rows, nothing is deleted, not even the bill details,
     * because that deletion sits inside the loop.
     */
    private void loadBillItems(String billNumber) {
        Cursor cursor = dbHelper.getBillItemsByBillNo2(billNumber); // fetching all the item belong to the current bill using the bill number
        if (cursor.getCount() > 0) {
            billItems.clear();
            int i = 0;
            taxAmounts = new String[cursor.getCount()];
            itemNames2 = new String[cursor.getCount()];
            itemDescriptions = new String[cursor.getCount()];
            itemQuantities = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            billTotalQuantities = new String[cursor.getCount()];
            billItemIds = new String[cursor.getCount()];
            billItemExtras = new String[cursor.getCount()];
            itemIds2 = new String[cursor.getCount()];

            while (cursor.moveToNext()) {
                taxAmounts[i] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                // Column 5 is read by position, so this depends on the column order of the bill
                // item query.
                itemDescriptions[i] = cursor.getString(5);
                itemQuantities[i] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                itemNames[i] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billTotalQuantities[i] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billItemIds[i] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemIds2[i] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));

                if (!itemIds2[i].isEmpty() && itemIds2[i] != null && itemIds2[i] != "") {
                    Cursor itemsCursor = dbHelper.getItemCursorById(itemIds2[i]);
                    if (itemsCursor != null) {
                        itemsCursor.moveToNext();
                        itemName2 = itemsCursor.getString(itemsCursor.getColumnIndex("NAME"));
                    }
                } else {
                    itemName2 = cursor.getString(cursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                }

                // Delete the item from the bill items table
                String itemDeletionStatus = dbHelper.deleteBillItem(billItemIds[i]);
                Log.d(logTag, itemDeletionStatus);
                // Delete the item from the bill table
                String billDeletionStatus = dbHelper.deleteBillDetails(billKey);
                Log.d(logTag, billDeletionStatus);
                i++;
            }
        }
    }

    private void showCancelBillDialog() {
        View cancelView = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);
        TextView header = cancelView.findViewById(R.id.txtHeading);
        Button yesBtn = cancelView.findViewById(R.id.BtYes);
        Button noBtn = cancelView.findViewById((R.id.btNo));

        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            header.setText(R.string.DoYouWantToCancelBill_E);
            yesBtn.setText(R.string.YesE);
            noBtn.setText(R.string.NoE);
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            header.setText(R.string.DoYouWantToCancelBill_A);
            yesBtn.setText(R.string.YesA);
            noBtn.setText(R.string.NoA);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();

        builder.setView(cancelView);
        // The dialog was created before the builder received the view, so the view is set on the
        // dialog itself. The builder call has no effect on the dialog already created.
        dialog.setView(cancelView);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(logTag, "onClick: customerType: " + customerType);
                // Only a customer who is not "old" is removed with the bill. An old customer's
                // record is kept.
                if (customerType.equals("old")) {
                    // Load all the items already in this bill and delete them
                    loadBillItems(billKey);
                } else {
                    // Load all the items already in this bill and delete them
                    loadBillItems(billKey);
                    // Delete the customer from the customer table
                    if (dbHelper.deleteCustomer(customerId)) {
                        Log.d(logTag, "onClick: deletion success");
                    }
                }
                dialog.dismiss();
                finish();
                Intent intent = new Intent(print_activity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showSaveAndPrintDialog(AlertDialog dialog, String totalAmount, String netAmount, String paidAmount, String balanceAmount) {
        View printView = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);

        TextView txtHeader = printView.findViewById(R.id.textHeader);
        Button printBtn = printView.findViewById(R.id.btSaveAndPrint);
        Button cancelBtn = printView.findViewById(R.id.cancelBt);
        Button applyBtn = printView.findViewById(R.id.bt_Save);
        Button printCloseBtn = printView.findViewById(R.id.btn_close);
        TextView netAmountView = printView.findViewById(R.id.txt_Net_Amount);
        TextView paidAmountView = printView.findViewById(R.id.txt_paid_amount);
        TextView balanceAmountView = printView.findViewById(R.id.txt_balance_amount);
        netAmountView.setText(netAmount);
        paidAmountView.setText(paidAmount);
        balanceAmountView.setText(balanceAmount);

        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            txtHeader.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            txtHeader.setText(R.string.DoYouWanttoPrintBill_A);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(printView);
        AlertDialog secondDialog = builder.create();
        secondDialog.show();
        secondDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back reaches the activity's onBackPressed. Returning false leaves the event
                // unconsumed, so the dialog still handles it as well.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
                return false;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelBillDialog();
            }
        });
        // One-element arrays let the listener change the counts in place, and share them with
        // anyone holding the same array.
        int[] saveBtnClick = {0};
        int[] printBtnClick = {0};
        printBtn.setOnClickListener(new PrintActivityClickListener(
                print_activity.this,
                saveBtnClick,
                printBtnClick,
                cancelBtn,
                printCloseBtn,
                totalAmount,
                dialog,
                secondDialog,
                netAmountView,
                paidAmount
        ));

        printCloseBtn.setOnClickListener(view -> closeSaveAndPrintDialog(dialog, secondDialog, view));
        applyBtn.setOnClickListener(view -> applyDiscount(cancelBtn, printCloseBtn, totalAmount, dialog, secondDialog, netAmountView, paidAmount, view));
    }

    // Prints the bill in the format selected in the settings
    private void printByFormat(){
        // The first set flag wins, checked as two, three, then four inch. A three-inch setting
        // with none of its three sub-formats set, or no format flag at all, prints nothing.
        if (preferences.getBoolean("TWO_INCH_FORMAT", false)) {
            printFourInchBill(50);
        } else if (preferences.getBoolean("THREE_INCH_FORMAT", false)) {
            if (preferences.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false)) {
                printSalesBill(74);
            } else if (preferences.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false)) {
                printBillOptionalAddress(74);
            } else if (preferences.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false)) {
                printTaxInvoice(74);
            }
        } else if (preferences.getBoolean("FOUR_INCH_FORMAT", false)) {
            printIn4InchFormat(100);
        }
    }

}
