/*
 * Supplies the navigation action from the demo screen to home as NavDirections carrying no
 * arguments.
 */
package app.sync;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dorvavia.android.transz.R;

public class DemoToHomeDirections {
    public static NavDirections toHomeAction() {
        return new ActionOnlyNavDirections(R.id.action_demoFragment_to_homeFragment);
    }
}
