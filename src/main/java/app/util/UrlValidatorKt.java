package app.util;

import android.util.Patterns;

public final class UrlValidatorKt {
    public static final boolean isValidUrl(String str) {
        // matches() requires the whole string to be a URL, not just to contain one.
        return Patterns.WEB_URL
                .matcher(str).matches();
    }
}
