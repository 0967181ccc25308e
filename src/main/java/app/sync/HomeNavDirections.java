package app.sync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorvavia.android.transz.R;

/**
 * The nav graph's global actions, taken from the home screen when the stored user's subscription
 * has lapsed.
 */
public class HomeNavDirections {
    public static NavDirections actionDemoExpired() {
        return new ActionOnlyNavDirections(R.id.action_global_demoFragment);
    }

    public static NavDirections actionSubscriptionExpired() {
        return new ActionOnlyNavDirections(R.id.action_global_subscriptionFragment);
    }
}
