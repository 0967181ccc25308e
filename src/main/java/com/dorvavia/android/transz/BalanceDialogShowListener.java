/*
 * Wires the Save and Cancel buttons of the supplier-balance dialog once it is on screen. Each
 * button's listener gets this object, so it can reach the activity, the dialog, and the supplier,
 * company and date captured here.
 */
package com.dorvavia.android.transz;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

class BalanceDialogShowListener implements DialogInterface.OnShowListener {
    final PurchaseItemsReportActivity activity;
    final AlertDialog dialog;
    /**
     * Supplier UUID read from the supplier row in processOldBalances; SaveClickListener stores it
     * with the return record.
     */
    final String supplierUuid;
    final String companyUuid;
    final String date;

    BalanceDialogShowListener(PurchaseItemsReportActivity activity, AlertDialog alertDialog, String supplierId, String company_id, String date) {
        this.activity = activity;
        this.dialog = alertDialog;
        this.supplierUuid = supplierId;
        this.companyUuid = company_id;
        this.date = date;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons only exist after the dialog is shown, which is why this runs in onShow.
        // Setting the buttons' own click listeners lets SaveClickListener choose when to dismiss.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new SaveClickListener(this));

        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setOnClickListener(new CancelClickListener(this));
    }
}
