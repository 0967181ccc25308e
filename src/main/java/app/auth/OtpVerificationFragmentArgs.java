/*
 * Rebuilds the login screen's mobileNumber argument from a navigation Bundle, validating it once
 * in fromBundle and then exposing it through getMobileNumber, with equality, hash and text form
 * all based on that one value.
 */
package app.auth;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OtpVerificationFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  /**
   * Private, so fromBundle is the only way to make an instance, and every instance holds a
   * non-null mobileNumber.
   */
  private OtpVerificationFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static OtpVerificationFragmentArgs fromBundle(Bundle bundle) {
    OtpVerificationFragmentArgs __result = new OtpVerificationFragmentArgs();
    // Sets this class's loader on the Bundle before any value is read from it.
    bundle.setClassLoader(OtpVerificationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("mobileNumber")) {
      String mobileNumber;
      mobileNumber = bundle.getString("mobileNumber");
      // A key that is present with a null value and a key that is missing are both rejected, each
      // with its own message.
      if (mobileNumber == null) {
        throw new IllegalArgumentException("Argument \"mobileNumber\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mobileNumber", mobileNumber);
    } else {
      throw new IllegalArgumentException("Required argument \"mobileNumber\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getMobileNumber() {
    return (String) arguments.get("mobileNumber");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    OtpVerificationFragmentArgs that = (OtpVerificationFragmentArgs) object;
    if (arguments.containsKey("mobileNumber") != that.arguments.containsKey("mobileNumber")) {
      return false;
    }
    if (getMobileNumber() != null ? !getMobileNumber().equals(that.getMobileNumber()) : that.getMobileNumber() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For a number s the hash is 31 + s.hashCode(); the null branch cannot be reached for
    // instances made by fromBundle.
    result = 31 * result + (getMobileNumber() != null ? getMobileNumber().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OtpVerificationFragmentArgs{"
        + "mobileNumber=" + getMobileNumber()
        + "}";
  }

}
