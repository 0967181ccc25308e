package app.billlist;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.salesperson.PrintBarcodeBillActivity;
import com.skydoves.powerspinner.PowerSpinnerView;

/**
 * Holds the views that the activity updates when the payment option changes, and forwards them to
 * PrintBarcodeBillActivity.dispatchPaymentModeChanged.
 */
public final class BarcodeBillCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public BarcodeBillCheckedListener(PrintBarcodeBillActivity activity, LinearLayout typeLayout, LinearLayout cashLayout, TextInputEditText amountInput, TextInputLayout amountLayout, LinearLayout bankLayout, PowerSpinnerView bankSpinner, MaterialCardView bankCard, PowerSpinnerView customerSpinner) {
        this.activity = activity;
        this.typeLayout = typeLayout;
        this.cashLayout = cashLayout;
        this.amountInput = amountInput;
        this.amountLayout = amountLayout;
        this.bankLayout = bankLayout;
        this.bankSpinner = bankSpinner;
        this.bankCard = bankCard;
        this.customerSpinner = customerSpinner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Order must match dispatchPaymentModeChanged. The three LinearLayouts and two spinners share
        // types, so a swap compiles. checkedId is -1 when the group's selection is cleared.
        PrintBarcodeBillActivity.dispatchPaymentModeChanged(this.activity, this.typeLayout, this.cashLayout, this.amountInput, this.amountLayout, this.bankLayout, this.bankSpinner, this.bankCard, this.customerSpinner, radioGroup, checkedId);
    }

    public final PrintBarcodeBillActivity activity;
    public final LinearLayout typeLayout;
    public final LinearLayout cashLayout;
    public final TextInputEditText amountInput;
    public final TextInputLayout amountLayout;
    public final LinearLayout bankLayout;
    public final PowerSpinnerView bankSpinner;
    public final MaterialCardView bankCard;
    public final PowerSpinnerView customerSpinner;
}
