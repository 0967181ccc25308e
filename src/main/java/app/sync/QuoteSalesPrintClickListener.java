/*
 * Turns a click into a call to the static saveAndPrint method of QuoteSalesPrintActivity, passing
 * the activity, two int arrays, the previous and next buttons, a title, two dialogs and a status
 * text fixed at construction, followed by the clicked view.
 */
package app.sync;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvavia.android.transz.QuoteSalesPrintActivity;

public final class QuoteSalesPrintClickListener implements View.OnClickListener {
    public final QuoteSalesPrintActivity activity;
    /**
     * These arrays are kept by reference, not copied, so writes to them by saveAndPrint or
     * elsewhere persist across clicks of the same listener.
     */
    public final int[] pageCounts;
    public final int[] pageSizes;
    public final Button previousButton;
    public final Button nextButton;
    public final String title;
    public final AlertDialog firstDialog;
    public final AlertDialog secondDialog;
    public final TextView statusText;

    public QuoteSalesPrintClickListener(QuoteSalesPrintActivity activity, int[] pageCounts, int[] pageSizes, Button previousButton, Button nextButton, String title, AlertDialog firstDialog, AlertDialog secondDialog, TextView statusText) {
        this.activity = activity;
        this.pageCounts = pageCounts;
        this.pageSizes = pageSizes;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.title = title;
        this.firstDialog = firstDialog;
        this.secondDialog = secondDialog;
        this.statusText = statusText;
    }

    @Override
    public final void onClick(View view) {
        QuoteSalesPrintActivity.saveAndPrint(this.activity, this.pageCounts, this.pageSizes, this.previousButton, this.nextButton, this.title, this.firstDialog, this.secondDialog, this.statusText, view);
    }
}
