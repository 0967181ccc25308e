/*
 * Handles the delete key for one PIN box. When delete is pressed in an empty box other than the
 * first, it clears the previous box, disables the verify button, moves focus back and consumes the
 * key. Every other key event is left to the view.
 */
package app.auth;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.button.MaterialButton;
import com.dorvavia.android.transz.R;

import kotlin.jvm.internal.Intrinsics;

public final class PinBackspaceListener implements View.OnKeyListener {

  private final AppCompatEditText currentInput;
  private final AppCompatEditText previousInput;
  private final MaterialButton verifyButton;

  /**
   * previousView is not null-checked here; it is only used for boxes other than pin_one_input,
   * where checkNotNull throws if it is null.
   */
  public PinBackspaceListener(AppCompatEditText currentView, AppCompatEditText previousView, MaterialButton verifyBtn) {
    Intrinsics.checkParameterIsNotNull((Object) currentView, "currentView");
    Intrinsics.checkParameterIsNotNull((Object) verifyBtn, "verifyBtn");
    this.currentInput = currentView;
    this.previousInput = previousView;
    this.verifyButton = verifyBtn;
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
    Intrinsics.checkNotNull(keyEvent);
    KeyEvent event = (KeyEvent) keyEvent;
    boolean output = false;
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      if (keyCode == KeyEvent.KEYCODE_DEL) {
        if (currentInput.getId() != R.id.pin_one_input) {
          CharSequence text = currentInput.getText();
          // For example, text "" gives length 0 and the jump back happens; text "5" or null text
          // leaves output false, so the delete is passed on to the box.
          if (text != null && text.length() == 0)
            output = true;
          else
            output = false;
          if (output) {
            EditText previous = previousInput;
            Intrinsics.checkNotNull(previous);
            previous.setText((CharSequence) null);
            verifyButton.setEnabled(false);
            previousInput.requestFocus();
            return true;
          }
        }
      }
    }
    return output;
  }
}
