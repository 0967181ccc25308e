/*
 * Wires the prefix dialog's two buttons once the dialog is shown, since AlertDialog only has its
 * buttons after showing. It bundles the activity, dialog, prefix type, target text view and input
 * field, so the save and cancel listeners reach all of them through this one reference.
 */
package com.dorvavia.android.transz;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

class PrefixDialogShowListener implements DialogInterface.OnShowListener {

    final SettingsActivity activity;
    final AlertDialog dialog;
    /**
     * One of sales, purchase, receipt, payment or sr; picks the preference key on save.
     */
    final String type;
    final TextView textView;
    final EditText prefixEditText;
    PrefixDialogShowListener(SettingsActivity activity, AlertDialog dialog, String type, TextView textView, EditText prefixEditText ){
        this.activity = activity;
        this.dialog = dialog;
        this.type = type;
        this.textView = textView;
        this.prefixEditText = prefixEditText;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        // replace the default button handlers so the dialog does not close on its own
        Button btAdd = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btAdd.setOnClickListener(new PrefixSaveClickListener(this));

        Button btCancel1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btCancel1.setOnClickListener(new PrefixCancelClickListener(this));
    }
}
