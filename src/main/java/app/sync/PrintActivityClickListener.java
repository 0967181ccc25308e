/*
 * Adapts a click on a view to a static print handler on print_activity, carrying along the
 * activity, page-count and page-size arrays, navigation buttons, title, two dialogs, a status text
 * and a file name captured when the listener was created.
 */
package app.sync;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvavia.android.transz.print_activity;

public final class PrintActivityClickListener implements View.OnClickListener {
    public final print_activity activity;
    /**
     * The constructor stores the caller's array references rather than copies, so any change made
     * to these arrays by the handler or the activity is seen on the next click.
     */
    public final int[] pageCounts;
    public final int[] pageSizes;
    public final Button previousButton;
    public final Button nextButton;
    public final String title;
    public final AlertDialog firstDialog;
    public final AlertDialog secondDialog;
    public final TextView statusText;
    public final String fileName;

    public PrintActivityClickListener(print_activity activity, int[] pageCounts, int[] pageSizes, Button previousButton, Button nextButton, String title, AlertDialog firstDialog, AlertDialog secondDialog, TextView statusText, String fileName) {
        this.activity = activity;
        this.pageCounts = pageCounts;
        this.pageSizes = pageSizes;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
        this.title = title;
        this.firstDialog = firstDialog;
        this.secondDialog = secondDialog;
        this.statusText = statusText;
        this.fileName = fileName;
    }

    @Override
    public final void onClick(View view) {
        print_activity.onPrintClick(this.activity, this.pageCounts, this.pageSizes, this.previousButton, this.nextButton, this.title, this.firstDialog, this.secondDialog, this.statusText, this.fileName, view);
    }
}
