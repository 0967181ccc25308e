/*
 * Static factories for the three actions leaving the OTP verification screen, to home,
 * subscription and demo, each returning directions that carry only the action's resource id and no
 * arguments.
 */
package app.auth;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorvavia.android.transz.R;

public class OtpVerificationFragmentDirections {

  public static NavDirections actionToHomeFragment() {
    return new ActionOnlyNavDirections(R.id.action_otpVerificationFragment_to_homeFragment);
  }

  public static NavDirections actionToSubscriptionFragment() {
    return new ActionOnlyNavDirections(R.id.action_otpVerificationFragment_to_subscriptionFragment);
  }

  public static NavDirections actionToDemoFragment() {
    return new ActionOnlyNavDirections(R.id.action_otpVerificationFragment_to_demoFragment);
  }
}
