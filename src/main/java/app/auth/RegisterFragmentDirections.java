/*
 * Static factories for the two actions leaving the registration screen, to home and to login, each
 * returning argument-free directions that hold only the action's resource id.
 */
package app.auth;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorvavia.android.transz.R;

public class RegisterFragmentDirections {

  public static NavDirections actionToHomeFragment() {
    return new ActionOnlyNavDirections(R.id.action_registerFragment_to_homeFragment);
  }

  public static NavDirections actionToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_registerFragment_to_loginFragment);
  }
}
