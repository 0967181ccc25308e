/*
 * Supplies a text transformation that upper-cases the displayed text, using a locale fixed at
 * construction.
 */
package ui.uppercase;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

// Shows the text in upper case, using the locale of the context's configuration
public class UpperCaseTransformation implements TransformationMethod {

    private Locale locale;

    public UpperCaseTransformation(Context context) {
        // The locale is read only once, here, so a later configuration change does not reach this
        // instance.
        locale = context.getResources().getConfiguration().locale;
    }


    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // Null text gives back null rather than an empty string.
        return (charSequence != null) ? charSequence.toString().toUpperCase(locale) : null;
    }

    @Override
    public void onFocusChanged(View v, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }
}
