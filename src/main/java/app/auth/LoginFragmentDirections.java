/*
 * Static factories return navigation directions for each action leaving the login screen. Four of
 * them carry only an action resource id. The OTP one wraps a required mobile number that
 * getArguments copies into a Bundle under the key "mobileNumber", the same key
 * OtpVerificationFragmentArgs.fromBundle reads on the receiving side.
 */
package app.auth;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorvavia.android.transz.R;

import java.util.HashMap;

public class LoginFragmentDirections {

  public static NavDirections actionToHomeFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_homeFragment);
  }

  /**
   * The constructor throws IllegalArgumentException when mobileNumber is null, so a null number
   * fails here at the call site rather than on arrival.
   */
  public static ActionToOtpVerificationFragment actionToOtpVerificationFragment(
      String mobileNumber) {
    return new ActionToOtpVerificationFragment(mobileNumber);
  }

  public static NavDirections actionToSubscriptionFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_subscriptionFragment);
  }

  public static NavDirections actionToDemoFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_demoFragment);
  }

  public static NavDirections actionToRegisterFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_registerFragment);
  }

  public static class ActionToOtpVerificationFragment implements NavDirections {
    /**
     * Holds the single "mobileNumber" entry; the private constructor always puts it, so the
     * containsKey checks below are true for every instance built here.
     */
    private final HashMap arguments = new HashMap();

    private ActionToOtpVerificationFragment(String mobileNumber) {
      if (mobileNumber == null) {
        throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("mobileNumber", mobileNumber);
      }
    }

    @Override
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changing the returned Bundle does not affect this
      // object.
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("mobileNumber")) {
        String mobileNumber = (String) this.arguments.get("mobileNumber");
        __result.putString("mobileNumber", mobileNumber);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_loginFragment_to_otpVerificationFragment;
    }

    @SuppressWarnings("unchecked")
    public String getMobileNumber() {
      return (String) this.arguments.get("mobileNumber");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionToOtpVerificationFragment that = (ActionToOtpVerificationFragment) object;
      if (this.arguments.containsKey("mobileNumber") != that.arguments.containsKey("mobileNumber")) {
        return false;
      }
      // Two actions are equal when their numbers match, compared null-safely, and their action ids
      // match.
      if (getMobileNumber() != null ? !getMobileNumber().equals(that.getMobileNumber()) : that.getMobileNumber() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example, with a null number the hash is 31 * (31 * 1 + 0) + actionId, that is 961 +
      // actionId; equal objects give equal hashes because both methods use the same two values.
      result = 31 * result + (getMobileNumber() != null ? getMobileNumber().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoginFragmentToOtpVerificationFragment(actionId=" + getActionId()
          + "){"
          + "mobileNumber=" + getMobileNumber()
          + "}";
    }
  }
}
