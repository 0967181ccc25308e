/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry here serves: the calls the
 * app makes, each a toast whose text carries the kind's mark. Written from the app's calls.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {
    private Toasty() {
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return success(context, message, duration, true);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, "\u2714", message, duration, withIcon);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, "\u2716", message, duration, withIcon);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, "\u2139", message, duration, true);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return make(context, "\u26A0", message, duration, true);
    }

    private static Toast make(Context context, String icon, CharSequence message, int duration,
            boolean withIcon) {
        return Toast.makeText(context, withIcon ? icon + " " + message : message, duration);
    }
}
