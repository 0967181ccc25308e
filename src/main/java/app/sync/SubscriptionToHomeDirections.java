/*
 * Produces an argument-free NavDirections for the navigation action leading from the subscription
 * screen to home.
 */
package app.sync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorvavia.android.transz.R;

public class SubscriptionToHomeDirections {
    public static NavDirections toHomeAction() {
        return new ActionOnlyNavDirections(R.id.action_subscriptionFragment_to_homeFragment);
    }
}
