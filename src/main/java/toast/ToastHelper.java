package toast;

import android.content.Context;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;
import me.drakeet.support.toast.ToastCompat;

/**
 * The one name the app's toasts go through (also imported from ui., util., utils., toasts.,
 * ui.toast., zd. and app.util.). Plain toasts are ToastCompat's; success, error, info and warning
 * are Toasty's styled toasts. Each returns the toast; the caller shows it.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static Toast makeText(Context context, CharSequence message, int duration) {
        return ToastCompat.makeText(context, message, duration);
    }

    public static Toast make(Context context, CharSequence message, int duration) {
        return makeText(context, message, duration);
    }

    public static Toast makeToast(Context context, CharSequence message, int duration) {
        return makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return Toasty.success(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toasty.success(context, message, duration, withIcon);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toasty.error(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toasty.error(context, message, duration, withIcon);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return Toasty.info(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return Toasty.warning(context, message, duration);
    }

    public static Toast makeWarning(Context context, CharSequence message, int duration) {
        return warning(context, message, duration);
    }
}
