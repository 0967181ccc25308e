package provider;

import android.app.Activity;

import activity.ActivityHelper;

/** Makes the ActivityHelper for a screen. */
public final class ActivityHelperProvider {
    private ActivityHelperProvider() {
    }

    public static ActivityHelper create(Activity activity) {
        return new ActivityHelper(activity);
    }
}
