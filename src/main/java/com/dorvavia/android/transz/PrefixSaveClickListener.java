/*
 * Saves the typed prefix for the dialog's type. The text goes into the row's text view and into
 * the activity's preferences under the key that matches the type, and then a success toast shows.
 * The dialog stays open afterwards, since nothing here dismisses it.
 */
package com.dorvavia.android.transz;

import android.view.View;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

class PrefixSaveClickListener implements View.OnClickListener {

    final PrefixDialogShowListener listener;
    PrefixSaveClickListener(PrefixDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {

        // These are five independent checks on one string, so at most one matches. sales writes
        // SALES_PREFIX, purchase PURCHASE_PREFIX, receipt RECEIPT_PREFIX, payment PAYMENT_PREFIX
        // and sr SR_PREFIX.
        if (listener.type.equals("sales")) {

            listener.textView.setText(listener.prefixEditText.getText().toString());
            // Replaces the activity's shared editor field with a fresh one, so later activity
            // handlers that do not call prefs.edit() write through this editor.
            listener.activity.editor = listener.activity.prefs.edit();
            listener.activity.editor.putString("SALES_PREFIX", listener.prefixEditText.getText().toString());
            listener.activity.editor.apply();
            listener.activity.editor.commit();

        }
        if (listener.type.equals("purchase")) {

            listener.textView.setText(listener.prefixEditText.getText().toString());
            listener.activity.editor = listener.activity.prefs.edit();
            listener.activity.editor.putString("PURCHASE_PREFIX", listener.prefixEditText.getText().toString());
            listener.activity.editor.apply();
            listener.activity.editor.commit();
        }
        if (listener.type.equals("receipt")) {

            listener.textView.setText(listener.prefixEditText.getText().toString());
            listener.activity.editor = listener.activity.prefs.edit();
            listener.activity.editor.putString("RECEIPT_PREFIX", listener.prefixEditText.getText().toString());
            listener.activity.editor.apply();
            listener.activity.editor.commit();
        }
        if (listener.type.equals("payment")) {

            listener.textView.setText(listener.prefixEditText.getText().toString());
            listener.activity.editor = listener.activity.prefs.edit();
            listener.activity.editor.putString("PAYMENT_PREFIX", listener.prefixEditText.getText().toString());
            listener.activity.editor.apply();
            listener.activity.editor.commit();
        }
        if (listener.type.equals("sr")) {

            listener.textView.setText(listener.prefixEditText.getText().toString());
            listener.activity.editor = listener.activity.prefs.edit();
            listener.activity.editor.putString("SR_PREFIX", listener.prefixEditText.getText().toString());
            listener.activity.editor.apply();
            listener.activity.editor.commit();
        }
        // Runs on every click, including when type matches none of the five branches and nothing
        // was stored.
        Toasty.success(listener.activity.getApplicationContext(), "successfully saved", Toast.LENGTH_SHORT).show();
    }
}
