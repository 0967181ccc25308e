package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, "transz_pref", opened as sign-in and settings open it (the
 * encrypted preferences), so every screen reads what they write.
 */
public final class AppPreferences {
    private AppPreferences() {
    }

    public static SharedPreferences get(Context context) {
        return EncryptedPreferencesKt.createEncryptedPreferences(context);
    }
}
