package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, "transz_pref", that every screen reads and writes.
 */
public final class AppPreferences {
    private AppPreferences() {
    }

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("transz_pref", Context.MODE_PRIVATE);
    }
}
