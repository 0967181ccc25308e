/*
 * Forwards a click on the bill's save button to PrintBillActivity.forwardDiscountUpdate, followed
 * by the clicked view. It passes back the activity, dialog views and bill figures captured when
 * the dialog was built. It holds no logic of its own, so every click repeats the same call with
 * the same captured values.
 */
package salebill;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.dorvavia.android.transz.sales.PrintBillActivity;

/**
 * The save button of the bill's save-and-print dialog: holds what the dialog was built with and
 * hands it, with the clicked view, to PrintBillActivity.forwardDiscountUpdate.
 */
public final class SaveBillClickListener implements View.OnClickListener {

    private final PrintBillActivity activity;
    private final CardView progressCard;
    private final Button closeButton;
    private final Button cancelButton;
    /**
     * Here closeButton comes before cancelButton, the reverse of SaveAndPrintListener. The order
     * must match forwardDiscountUpdate's parameters position by position, and neighbours of the
     * same type swap without a compile error.
     */
    private final String billNo;
    private final float netAmount;
    /**
     * cashAmount is a float fixed at construction while bankAmount stays a String, so the activity
     * receives them in these two forms. A change made in the dialog after this listener exists is
     * not reflected in either.
     */
    private final float cashAmount;
    private final String paymentMode;
    private final String bankAmount;
    private final AlertDialog printDialog;
    private final TextView amountText;
    private final String itemId;
    private final Button printButton;
    private final Button shareButton;
    private final AlertDialog dialog;

    public SaveBillClickListener(PrintBillActivity activity, CardView progressCard, Button closeButton, Button cancelButton,
                                 String billNo, float netAmount, float cashAmount, String paymentMode, String bankAmount,
                                 AlertDialog printDialog, TextView amountText, String itemId, Button printButton,
                                 Button shareButton, AlertDialog dialog) {
        this.activity = activity;
        this.progressCard = progressCard;
        this.closeButton = closeButton;
        this.cancelButton = cancelButton;
        this.billNo = billNo;
        this.netAmount = netAmount;
        this.cashAmount = cashAmount;
        this.paymentMode = paymentMode;
        this.bankAmount = bankAmount;
        this.printDialog = printDialog;
        this.amountText = amountText;
        this.itemId = itemId;
        this.printButton = printButton;
        this.shareButton = shareButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        PrintBillActivity.forwardDiscountUpdate(activity, progressCard, closeButton, cancelButton, billNo, netAmount,
                cashAmount, paymentMode, bankAmount, printDialog, amountText, itemId, printButton, shareButton, dialog, view);
    }
}
