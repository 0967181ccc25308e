package app.sync;

import androidx.navigation.a_2;
import androidx.navigation.p_2;

import com.dorvavia.android.transz.R;

public class DemoToHomeDirections {
    /**
     * Each call returns a fresh object carrying only the demo-to-home action id.
     */
    public static p_2 toHomeAction() {
        return new a_2(R.id.action_demoFragment_to_homeFragment);
    }
}
