/*
 * Connects the full/credit radio group in the pay dialog to PrintBillActivity. The constructor
 * captures the views that change with the choice. Each check change passes them, with the
 * activity, the group and the new id, to the static updatePaymentLayoutFor, which decides what the
 * dialog shows.
 */
package salebill;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.sales.PrintBillActivity;
import com.skydoves.powerspinner.PowerSpinnerView;

/**
 * The pay dialog's full/credit choice: holds the views that change with it and hands them, with the
 * group and the checked id, to PrintBillActivity.updatePaymentLayoutFor.
 */
public final class BillRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * The views are captured once at construction. If the dialog is rebuilt with new views, a new
     * listener has to be made and set on the group, or updates will reach the old views.
     */
    private final PrintBillActivity activity;
    private final LinearLayout cashLayout;
    private final LinearLayout balanceLayout;
    private final TextInputEditText bankAmountInput;
    private final TextInputLayout bankAmountLayout;
    private final LinearLayout creditLayout;
    private final PowerSpinnerView bankSpinner;
    private final MaterialCardView bankSpinnerCard;
    private final PowerSpinnerView paymentModeSpinner;

    public BillRadioListener(PrintBillActivity activity, LinearLayout cashLayout, LinearLayout balanceLayout,
                             TextInputEditText bankAmountInput, TextInputLayout bankAmountLayout, LinearLayout creditLayout,
                             PowerSpinnerView bankSpinner, MaterialCardView bankSpinnerCard, PowerSpinnerView paymentModeSpinner) {
        this.activity = activity;
        this.cashLayout = cashLayout;
        this.balanceLayout = balanceLayout;
        this.bankAmountInput = bankAmountInput;
        this.bankAmountLayout = bankAmountLayout;
        this.creditLayout = creditLayout;
        this.bankSpinner = bankSpinner;
        this.bankSpinnerCard = bankSpinnerCard;
        this.paymentModeSpinner = paymentModeSpinner;
    }

    /**
     * RadioGroup calls this for changes made in code as well as by the user. After clearCheck,
     * checkedId is -1, and that value is forwarded like any other.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The activity is passed explicitly because updatePaymentLayoutFor is static. The
        // arguments must stay in the order that method declares.
        PrintBillActivity.updatePaymentLayoutFor(activity, cashLayout, balanceLayout, bankAmountInput, bankAmountLayout,
                creditLayout, bankSpinner, bankSpinnerCard, paymentModeSpinner, group, checkedId);
    }
}
