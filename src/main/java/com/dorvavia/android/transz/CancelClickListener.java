/*
 * Closes the balance dialog without writing anything, reaching the dialog through the show
 * listener that built it.
 */
package com.dorvavia.android.transz;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BalanceDialogShowListener listener;

    CancelClickListener(BalanceDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.dialog.dismiss();
    }
}
