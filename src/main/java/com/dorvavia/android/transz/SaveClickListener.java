/*
 * Saves the balance dialog's result once a YES or NO choice has been made. It writes one
 * purchase-return record from the total, old balance and grand total shown in the dialog, toasts
 * the returned value and closes the dialog.
 */
package com.dorvavia.android.transz;

import android.view.View;
import android.widget.Toast;

class SaveClickListener implements View.OnClickListener {
    final BalanceDialogShowListener listener;

    SaveClickListener(BalanceDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long newBalance;
        // Both tests call equals on the constant, so a null paymentChoice fails both, and the
        // dialog stays open with nothing saved. Because paymentChoice is an activity field, it can
        // still hold a choice from an earlier dialog.
        if (listener.activity.yesValue.equals(listener.activity.paymentChoice)) {
            newBalance = listener.activity.dbHelper.insertPurchaseReturnDetail(listener.supplierUuid,listener.companyUuid, listener.activity.partyId, listener.activity.dialogTotalView.getText().toString(),listener.activity.balanceAmountView.getText().toString(), listener.activity.grandTotalView.getText().toString(), listener.date);
            Toast.makeText(listener.activity, ""+newBalance, Toast.LENGTH_SHORT).show();

            listener.dialog.dismiss();
        }else if (listener.activity.noValue.equals(listener.activity.paymentChoice)) {
            // The NO branch stores the same fields. In that case grandTotalView holds the plain
            // bill total set by the radio listener.
            newBalance = listener.activity.dbHelper.insertPurchaseReturnDetail(listener.supplierUuid, listener.companyUuid, listener.activity.partyId, listener.activity.dialogTotalView.getText().toString(),listener.activity.balanceAmountView.getText().toString(), listener.activity.grandTotalView.getText().toString(), listener.date);
            Toast.makeText(listener.activity, ""+newBalance, Toast.LENGTH_SHORT).show();

            listener.dialog.dismiss();
        }
    }
}
