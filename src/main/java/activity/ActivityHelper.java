package activity;

import android.app.Activity;

/**
 * The helper a screen keeps for the activity it belongs to (CreateSalesReceiptActivity's
 * printerHelper); made by provider.ActivityHelperProvider.
 */
public final class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
