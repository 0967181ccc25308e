/*
 * Forwards a click on an edited bill's save-and-print button to
 * PrintEditBarcodeSaleslActivity.invokeConfirmPaymentClick, along with everything the dialog was
 * built with. The constructor captures the activity, the dialog's views and the bill's figures
 * once. Each onClick passes them back unchanged, with the clicked view appended as the last
 * argument.
 */
package salebill;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.dorvavia.android.transz.sales.PrintEditBarcodeSaleslActivity;

/**
 * The save button of an edited bill's save-and-print dialog: holds what the dialog was built with
 * and hands it, with the clicked view, to PrintEditBarcodeSaleslActivity.invokeConfirmPaymentClick.
 */
public final class SaveAndPrintListener implements View.OnClickListener {

    /**
     * These fields go to invokeConfirmPaymentClick by position. Several share a type (four
     * Buttons, two AlertDialogs, several Strings), so swapping two of them still compiles but
     * hands the activity the wrong widget or value.
     */
    private final PrintEditBarcodeSaleslActivity activity;
    private final CardView progressCard;
    private final Button cancelButton;
    private final Button closeButton;
    private final String billNo;
    /**
     * The amounts and strings are copied at construction, so an edit made after the listener is
     * built is not seen on click. The views and dialogs are references, so their current state is.
     */
    private final float netAmount;
    private final float paidAmount;
    private final String supplierBillNo;
    private final String creditFlag;
    private final AlertDialog parentDialog;
    private final TextView netAmountView;
    private final String paidAmountText;
    private final Button saveAndPrintButton;
    private final Button shareButton;
    private final AlertDialog dialog;

    public SaveAndPrintListener(PrintEditBarcodeSaleslActivity activity, CardView progressCard, Button cancelButton,
                                Button closeButton, String billNo, float netAmount, float paidAmount, String supplierBillNo,
                                String creditFlag, AlertDialog parentDialog, TextView netAmountView, String paidAmountText,
                                Button saveAndPrintButton, Button shareButton, AlertDialog dialog) {
        this.activity = activity;
        this.progressCard = progressCard;
        this.cancelButton = cancelButton;
        this.closeButton = closeButton;
        this.billNo = billNo;
        this.netAmount = netAmount;
        this.paidAmount = paidAmount;
        this.supplierBillNo = supplierBillNo;
        this.creditFlag = creditFlag;
        this.parentDialog = parentDialog;
        this.netAmountView = netAmountView;
        this.paidAmountText = paidAmountText;
        this.saveAndPrintButton = saveAndPrintButton;
        this.shareButton = shareButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        PrintEditBarcodeSaleslActivity.invokeConfirmPaymentClick(activity, progressCard, cancelButton, closeButton, billNo,
                netAmount, paidAmount, supplierBillNo, creditFlag, parentDialog, netAmountView, paidAmountText,
                saveAndPrintButton, shareButton, dialog, view);
    }
}
