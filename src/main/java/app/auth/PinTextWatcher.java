/*
 * Drives focus and the verify button as the four PIN boxes fill, with each watcher instance
 * knowing its own box and the next one. The first three boxes hand focus to nextView once they
 * hold exactly one character. The fourth box enables verify and hides the keyboard at one
 * character, and disables verify when emptied.
 */
package app.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.databinding.FragmentOtpVerificationBinding;
import app.databinding.OtpVerifyBinding;
import app.util.KeyboardKt;
import kotlin.jvm.internal.Intrinsics;

public final class PinTextWatcher implements TextWatcher {

  private final FragmentOtpVerificationBinding binding;
  private final View currentView;
  /**
   * nextView may be null; the first three branches then stop without moving focus.
   */
  private final View nextView;
  private final InputMethodManager inputMethodManager;

  public PinTextWatcher(FragmentOtpVerificationBinding binding, View currentView, View nextView, InputMethodManager
      inputMethodManager) {
    Intrinsics.checkParameterIsNotNull((Object) binding, "binding");
    Intrinsics.checkParameterIsNotNull((Object) currentView, "currentView");
    Intrinsics.checkParameterIsNotNull((Object) inputMethodManager, "inputMethodManager");
    this.binding = binding;
    this.currentView = currentView;
    this.nextView = nextView;
    this.inputMethodManager = inputMethodManager;
  }

  @Override
  public void afterTextChanged(Editable editable) {
    // A null editable becomes the four-character string "null", which matches no length check and
    // so changes nothing.
    String text = String.valueOf(editable);
    OtpVerifyBinding otpLayout = binding.otpLayout;
    int currentId = currentView.getId();
    View next;
    if (currentId == otpLayout.pinOneInput.getId()) {
      if (text.length() != 1)
        return;
      next = nextView;
      if (next == null)
        return;
      next.requestFocus();
    } else if (currentId == otpLayout.pinTwoInput.getId()) {
      if (text.length() != 1)
        return;
      next = nextView;
      if (next == null)
        return;
      next.requestFocus();
    } else if (currentId == otpLayout.pinThreeInput.getId()) {
      if (text.length() != 1)
        return;
      next = nextView;
      if (next == null)
        return;
      next.requestFocus();
    } else if (currentId == otpLayout.pinFourInput.getId()) {
      // Lengths other than 0 or 1, such as a two-character paste, leave the button as it was.
      if (text.length() == 1) {
        otpLayout.verifyButton.setEnabled(true);
        KeyboardKt.hideKeyboard(currentView, inputMethodManager);
      } else if (text.length() == 0) {
        otpLayout.verifyButton.setEnabled(false);
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
