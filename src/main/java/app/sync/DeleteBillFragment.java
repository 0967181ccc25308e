package app.sync;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorvavia.android.transz.R;

import java.util.Objects;

/**
 * Asks for confirmation before a delete and reports the choice to the host. It deletes nothing
 * itself.
 */
public class DeleteBillFragment extends DialogFragment {
    /* The activity that creates an instance of this dialog fragment must
    * implement this interface in order to receive event callbacks.
    * Each method passes the DialogFragment in case the host needs to query it. */
    public interface DeleteBillDialogListener {
        void onYesClicked(DialogFragment dialog);
        void onNoClicked(DialogFragment dialog);
    }
    // Use this instance of the interface to deliver action events
    DeleteBillDialogListener listener;

    private void onYesClicked(DialogInterface dialog, int id){
        // Send the positive button event back to the host activity
        listener.onYesClicked(DeleteBillFragment.this);
    }
    private void onNoClicked(DialogInterface dialog, int id){
        // Send the negative button event back to the host activity
        listener.onNoClicked(DeleteBillFragment.this);
    }

    /**
     * The buttons are styled only after the dialog is shown, because getButton returns null until
     * then.
     */
    private void onDialogShown(AlertDialog dialog, DialogInterface dialogInterface) {
        styleButtons(dialog);
    }

    private void styleButtons(AlertDialog dialog) {
        // Style positive button (Yes)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.green_dark));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));

        // Style negative button (No)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.darkred));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
        // These new params replace the button's existing ones, so any margins or weight the dialog
        // had set are dropped. Both dimensions wrap their content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margin values are pixels, so the gap changes with screen density.
        layoutParams.rightMargin = 10; // Set the right margin here
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setLayoutParams(layoutParams); // Apply layout parameters
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set the dialog size
        Window window = requireDialog().getWindow();
        // Fails with NullPointerException if the dialog has no window.
        Objects.requireNonNull(window);
        // Width and height are raw pixels, not dp, so the dialog's physical size differs between
        // screens.
        window.setLayout(700, 250);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setTitle("Are you sure to delete?")
                .setPositiveButton("YES", (dialog, which) -> onYesClicked(dialog, which))
                .setNegativeButton("NO", (dialog, which) -> onNoClicked(dialog, which));
        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Listen for dialog show event
        dialog.setOnShowListener(dialogInterface -> onDialogShown(dialog, dialogInterface));
        return dialog;
    }

    /**
     * The host context must implement DeleteBillDialogListener. Otherwise attaching fails with a
     * ClassCastException naming the context, so a wrong host shows up at attach rather than at the
     * first click.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the DeleteBillDialogListener so we can send events to the host
            listener = (DeleteBillDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context
                    + " must implement DeleteBillDialogListener");
        }
    }

}
