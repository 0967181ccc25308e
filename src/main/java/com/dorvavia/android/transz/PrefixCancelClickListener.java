/*
 * Dismisses the prefix dialog held by the shared show listener when its negative button is
 * clicked, leaving stored prefixes untouched.
 */
package com.dorvavia.android.transz;

import android.view.View;

class PrefixCancelClickListener implements View.OnClickListener {

    final PrefixDialogShowListener listener;
    PrefixCancelClickListener(PrefixDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.dialog.dismiss();
    }

}
