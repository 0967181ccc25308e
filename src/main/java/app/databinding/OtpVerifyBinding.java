/*
 * Binds the views of an OTP verification layout to typed final fields. These include four pin
 * inputs, a resend button, a resend progress bar, a progress card and several texts. bind takes an
 * already inflated root view and looks up fourteen required children by id in a fixed order. It
 * either returns a populated instance or throws, naming the first id it could not resolve. Nothing
 * is inflated here, so the caller owns inflation and must pass a root that is a ConstraintLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;

/**
 * Holds the views of the OTP verification layout.
 */
public final class OtpVerifyBinding {
    /**
     * Holds the root passed to bind after the ConstraintLayout cast; every other field points into
     * this same tree.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialTextView codeQuestion;

    @NonNull
    public final MaterialTextView headerOne;

    @NonNull
    public final MaterialTextView mobileNo;

    /**
     * Container found by its own id, separate from the four pin inputs. The pins are looked up
     * from the root, not from this container, so bind succeeds wherever they sit under the root.
     */
    @NonNull
    public final LinearLayoutCompat otpPinLayout;

    @NonNull
    public final MaterialTextView otpSentMessage;

    /**
     * The four pin fields are declared and passed in four, one, three, two order, not numeric
     * order. All four have the same type, so the call in bind matches them to parameters only by
     * position. Reordering the arguments without reordering the parameters would silently swap
     * which input each field refers to.
     */
    @NonNull
    public final AppCompatEditText pinFourInput;

    @NonNull
    public final AppCompatEditText pinOneInput;

    @NonNull
    public final AppCompatEditText pinThreeInput;

    @NonNull
    public final AppCompatEditText pinTwoInput;

    @NonNull
    public final LinearLayoutCompat progressCard;

    @NonNull
    public final MaterialButton resendButton;

    @NonNull
    public final ProgressBar resendProgress;

    @NonNull
    public final MaterialTextView subHeaderOne;

    @NonNull
    public final MaterialButton verifyButton;

    /**
     * Private, so instances are made only by bind after every view was found; all fifteen
     * arguments are stored unchanged.
     */
    private OtpVerifyBinding(@NonNull ConstraintLayout rootView,
                             @NonNull MaterialTextView codeQuestion,
                             @NonNull MaterialTextView headerOne,
                             @NonNull MaterialTextView mobileNo,
                             @NonNull LinearLayoutCompat otpPinLayout,
                             @NonNull MaterialTextView otpSentMessage,
                             @NonNull AppCompatEditText pinFourInput,
                             @NonNull AppCompatEditText pinOneInput,
                             @NonNull AppCompatEditText pinThreeInput,
                             @NonNull AppCompatEditText pinTwoInput,
                             @NonNull LinearLayoutCompat progressCard,
                             @NonNull MaterialButton resendButton,
                             @NonNull ProgressBar resendProgress,
                             @NonNull MaterialTextView subHeaderOne,
                             @NonNull MaterialButton verifyButton) {
        this.rootView = rootView;
        this.codeQuestion = codeQuestion;
        this.headerOne = headerOne;
        this.mobileNo = mobileNo;
        this.otpPinLayout = otpPinLayout;
        this.otpSentMessage = otpSentMessage;
        this.pinFourInput = pinFourInput;
        this.pinOneInput = pinOneInput;
        this.pinThreeInput = pinThreeInput;
        this.pinTwoInput = pinTwoInput;
        this.progressCard = progressCard;
        this.resendButton = resendButton;
        this.resendProgress = resendProgress;
        this.subHeaderOne = subHeaderOne;
        this.verifyButton = verifyButton;
    }

    /**
     * Lookups run in the field order above, and each sets id before searching, so a break leaves
     * id naming the missing view. With thirteen views present and verify_btn absent, the last
     * check breaks, id is R.id.verify_btn, and the exception names that resource. A view missing
     * earlier stops the walk there, so the views after it are never searched.
     */
    @NonNull
    public static OtpVerifyBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.code_question;
            MaterialTextView codeQuestion = ViewBindings.findChildViewById(rootView, id);
            if (codeQuestion == null) {
                break missingId;
            }

            id = R.id.header_one;
            MaterialTextView headerOne = ViewBindings.findChildViewById(rootView, id);
            if (headerOne == null) {
                break missingId;
            }

            id = R.id.mobile_no;
            MaterialTextView mobileNo = ViewBindings.findChildViewById(rootView, id);
            if (mobileNo == null) {
                break missingId;
            }

            id = R.id.otp_pin_layout;
            LinearLayoutCompat otpPinLayout = ViewBindings.findChildViewById(rootView, id);
            if (otpPinLayout == null) {
                break missingId;
            }

            id = R.id.otp_sent_message;
            MaterialTextView otpSentMessage = ViewBindings.findChildViewById(rootView, id);
            if (otpSentMessage == null) {
                break missingId;
            }

            id = R.id.pin_four_input;
            AppCompatEditText pinFourInput = ViewBindings.findChildViewById(rootView, id);
            if (pinFourInput == null) {
                break missingId;
            }

            id = R.id.pin_one_input;
            AppCompatEditText pinOneInput = ViewBindings.findChildViewById(rootView, id);
            if (pinOneInput == null) {
                break missingId;
            }

            id = R.id.pin_three_input;
            AppCompatEditText pinThreeInput = ViewBindings.findChildViewById(rootView, id);
            if (pinThreeInput == null) {
                break missingId;
            }

            id = R.id.pin_two_input;
            AppCompatEditText pinTwoInput = ViewBindings.findChildViewById(rootView, id);
            if (pinTwoInput == null) {
                break missingId;
            }

            id = R.id.progress_card;
            LinearLayoutCompat progressCard = ViewBindings.findChildViewById(rootView, id);
            if (progressCard == null) {
                break missingId;
            }

            id = R.id.resend_btn;
            MaterialButton resendButton = ViewBindings.findChildViewById(rootView, id);
            if (resendButton == null) {
                break missingId;
            }

            id = R.id.resend_progress;
            ProgressBar resendProgress = ViewBindings.findChildViewById(rootView, id);
            if (resendProgress == null) {
                break missingId;
            }

            id = R.id.sub_header_one;
            MaterialTextView subHeaderOne = ViewBindings.findChildViewById(rootView, id);
            if (subHeaderOne == null) {
                break missingId;
            }

            id = R.id.verify_btn;
            MaterialButton verifyButton = ViewBindings.findChildViewById(rootView, id);
            if (verifyButton == null) {
                break missingId;
            }

            // The root cast here throws ClassCastException if the layout's top view is not a
            // ConstraintLayout, and it runs only after all fourteen child lookups have succeeded.
            return new OtpVerifyBinding((ConstraintLayout) rootView, codeQuestion, headerOne,
                    mobileNo, otpPinLayout, otpSentMessage, pinFourInput, pinOneInput,
                    pinThreeInput, pinTwoInput, progressCard, resendButton, resendProgress,
                    subHeaderOne, verifyButton);
        }
        // Reached only through a break; converts the numeric id to its package:id/entry name so
        // the message identifies the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
