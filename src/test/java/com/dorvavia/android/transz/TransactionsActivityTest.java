package com.dorvavia.android.transz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.db.DatabaseHelper;
import app.dialog.TabbedDialogFragment;
import app.expense.ExpenseDialogFragment;
import app.util.AndroidKeyStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 5: the income and expense dialogs open from the transactions screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsActivityTest {

    @Before
    public void setUp() {
        AndroidKeyStoreStandIn.install();
    }

    @After
    public void tearDown() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    private static boolean shows(TransactionsActivity activity, Class<?> type) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : shown) {
            if (type.isInstance(f)) return true;
        }
        return false;
    }

    @Test
    public void incomeAndExpenseTilesOpenTheirDialogs() {
        TransactionsActivity activity = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        app.sync.HomeFragment tiles = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.sync.HomeFragment) tiles = (app.sync.HomeFragment) f;
        }
        View view = tiles.requireView();
        view.findViewById(R.id.income_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, TabbedDialogFragment.class));
        view.findViewById(R.id.expense_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, ExpenseDialogFragment.class));
    }
}
