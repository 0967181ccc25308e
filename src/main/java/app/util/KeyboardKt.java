package app.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The keyboard helper the sign-in screens and dialogs call (moved here from TableViewUtilsKt, whose
 * table helpers need TableView).
 */
public final class KeyboardKt {

    /**
     * Flag 0 hides the keyboard even if it was shown explicitly.
     */
    public static final void hideKeyboard(View view, InputMethodManager inputMethodManager) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
