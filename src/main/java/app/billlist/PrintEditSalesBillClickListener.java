/*
 * Each click makes exactly one call: fifteen values captured at construction, then the clicked
 * view. The target is PrintBarcodeBillActivity.dispatchApplyDiscount, the same method
 * PrintBarcodeBillClickListener calls with the same argument list, so for equal captured values
 * the two listeners trigger identical behaviour.
 */
package app.billlist;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.dorvavia.android.transz.salesperson.PrintBarcodeBillActivity;

/**
 * Holds the bill state captured when the listener is built and hands it, with the clicked view, to
 * the salesperson's pay screen, PrintBarcodeBillActivity.dispatchApplyDiscount. The arrays are kept
 * by reference, so later changes to itemIds or quantities are seen at click time.
 */
public final class PrintEditSalesBillClickListener implements View.OnClickListener {

    /**
     * Nothing is validated or copied here. Null Strings, dialogs or views are stored as given and
     * reach dispatchApplyDiscount unchanged.
     */
    public PrintEditSalesBillClickListener(PrintBarcodeBillActivity activity, int[] itemIds, int[] quantities, Button saveButton, Button printButton, String billNo, float taxRate, float discountRate, String customerId, String payMode, AlertDialog confirmDialog, AlertDialog cancelDialog, TextView totalView, String note, CardView cardView) {
        this.activity = activity;
        this.itemIds = itemIds;
        this.quantities = quantities;
        this.saveButton = saveButton;
        this.printButton = printButton;
        this.billNo = billNo;
        this.taxRate = taxRate;
        this.discountRate = discountRate;
        this.customerId = customerId;
        this.payMode = payMode;
        this.confirmDialog = confirmDialog;
        this.cancelDialog = cancelDialog;
        this.totalView = totalView;
        this.note = note;
        this.cardView = cardView;
    }

    @Override
    public final void onClick(View view) {
        // The argument order must match dispatchApplyDiscount. taxRate and discountRate are both
        // float, and billNo, customerId, payMode and note are all String, so swapping any of them
        // still compiles.
        PrintBarcodeBillActivity.dispatchApplyDiscount(this.activity, this.itemIds, this.quantities, this.saveButton, this.printButton, this.billNo, this.taxRate, this.discountRate, this.customerId, this.payMode, this.confirmDialog, this.cancelDialog, this.totalView, this.note, this.cardView, view);
    }

    /**
     * The fields are public but final. They can be read elsewhere but cannot be reassigned after
     * construction.
     */
    public final PrintBarcodeBillActivity activity;
    public final int[] itemIds;
    public final int[] quantities;
    public final Button saveButton;
    public final Button printButton;
    public final String billNo;
    /**
     * Both rates are kept as raw floats, with no scaling or rounding done in this class.
     */
    public final float taxRate;
    public final float discountRate;
    public final String customerId;
    public final String payMode;
    public final AlertDialog confirmDialog;
    public final AlertDialog cancelDialog;
    public final TextView totalView;
    public final String note;
    public final CardView cardView;
}
