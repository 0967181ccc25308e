package app.sync;

import androidx.navigation.a_2;
import androidx.navigation.p_2;

import com.dorvavia.android.transz.R;

public class SubscriptionToHomeDirections {
    /**
     * Each call returns a fresh object carrying only the subscription-to-home action id.
     */
    public static p_2 toHomeAction() {
        return new a_2(R.id.action_subscriptionFragment_to_homeFragment);
    }
}
