/*
 * Drives the income and expense dialogs opened from the transactions screen and checks the bills
 * they save through the DatabaseManager's income and expense report lists. A test signs up, routes
 * RxJava's io and computation work to the trampoline scheduler and seeds groups, parties and
 * categories. It then clicks the tile inside the transactions screen's fragment, fills the
 * dialog's tabs and saves. A visible result_text marks a save and a visible error_text a refusal.
 * The last test skips the home screen and adds the dialog fragment to a bare AppCompatActivity.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.db.DatabaseManager;
import app.dialog.TabbedDialogFragment;
import app.expense.ExpenseDialogFragment;
import app.sync.CategoryName;
import app.sync.CategoryType;
import app.sync.GroupName;
import app.sync.GroupType;
import app.sync.PartyName;
import app.velvetix.ExpenseReport;
import app.velvetix.IncomeReport;

import com.google.android.material.tabs.TabLayout;
import com.skydoves.powerspinner.PowerSpinnerView;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 5: from the home screen's Transactions tile, the transactions screen's Income and Expense
 * tiles open their dialogs (added over android.R.id.content on a phone-sized screen); both tabs of
 * each save a bill that the income and expense reports list.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeExpenseTest {
    private DatabaseManager dm;

    /** Runs the io and computation schedulers in line (the lists load, and the upload after a save runs, there). */
    private void inline() {
        // Tests call this after signing up, so only the transactions screen and the dialog's work
        // runs in place.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> Schedulers.trampoline());
        // The DatabaseManager field stays null until this runs.
        dm = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline does not carry into the next test.
        RxJavaPlugins.reset();
        Launcher.endProcess();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens Transactions from the home tile, taps one of its tiles and gives the dialog's view. */
    private static View fromTransactions(HomeScreen home, int tile, Class<? extends Fragment> dialog) {
        TransactionsActivity transactions = (TransactionsActivity) home.open(R.id.ll_transaction);
        // The tiles live in the app.sync HomeFragment that the transactions screen hosts, not in
        // the home screen's HomeFragment.
        for (Fragment f : transactions.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.sync.HomeFragment) {
                f.requireView().findViewById(tile).performClick();
            }
        }
        // Lets the click's fragment transaction commit before the manager is searched for the
        // dialog.
        idle();
        for (Fragment f : transactions.getSupportFragmentManager().getFragments()) {
            // The first fragment of the requested class is returned; if there is none, an
            // AssertionError naming it is raised.
            if (dialog.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError("no " + dialog.getSimpleName() + " shown");
    }

    private static View open(Fragment dialog) {
        // setup() creates, starts and resumes the host, so the fragment's view exists once the
        // commit has been idled.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(android.R.id.content, dialog).addToBackStack(null).commit();
        idle();
        return dialog.requireView();
    }

    private static void pick(View root, int spinner) {
        ((PowerSpinnerView) root.findViewById(spinner)).selectItemByIndex(0);
        idle();
    }

    private static void type(View root, int field, String text) {
        ((EditText) root.findViewById(field)).setText(text);
    }

    private static void save(View root) {
        root.findViewById(R.id.save_btn).performClick();
        idle();
        // Checked on every save, so a refused save fails here rather than at the report counts.
        assertEquals(View.VISIBLE, root.findViewById(R.id.result_text).getVisibility());
    }

    private static void otherTab(View root) {
        TabLayout tabs = root.findViewById(R.id.income_tab_layout);
        // Tab index 1, the second tab, holds the name and category form.
        tabs.selectTab(tabs.getTabAt(1));
        idle();
    }

    @Test
    public void incomeByGroupAndOtherIncomeAreSavedAndListed() {
        HomeScreen home = HomeScreen.signUp();
        inline();
        dm.insertGroup(GroupName.of("salary"), GroupType.of("income"));
        dm.saveParty(PartyName.of("acme"), GroupName.of("salary"));
        dm.insertCategory(CategoryName.of("commission"), new CategoryType("income"));

        View dialog = fromTransactions(home, R.id.income_layout, TabbedDialogFragment.class);
        pick(dialog, R.id.group_spinner);
        pick(dialog, R.id.party_spinner);
        type(dialog, R.id.amount_input_field, "150");
        save(dialog);

        otherTab(dialog);
        type(dialog, R.id.name_input_field, "John");
        pick(dialog, R.id.category_spinner);
        type(dialog, R.id.amount_input_field, "20");
        save(dialog);

        List<IncomeReport> incomes = dm.getIncomeReports();
        assertEquals(2, incomes.size());
        // Reports come back in save order: 150 from the group tab, then 20 from the other tab.
        assertEquals(150.0, incomes.get(0).getAmount(), 0.001);
        assertEquals(20.0, incomes.get(1).getAmount(), 0.001);
    }

    @Test
    public void expenseByGroupAndByCategoryAreSavedAndListed() {
        HomeScreen home = HomeScreen.signUp();
        inline();
        dm.insertGroup(GroupName.of("rent"), GroupType.of("expense"));
        dm.saveParty(PartyName.of("landlord"), GroupName.of("rent"));
        dm.insertCategory(CategoryName.of("fuel"), new CategoryType("expense"));

        View dialog = fromTransactions(home, R.id.expense_layout, ExpenseDialogFragment.class);
        pick(dialog, R.id.group_spinner);
        pick(dialog, R.id.party_spinner);
        type(dialog, R.id.amount_input_field, "500");
        save(dialog);

        otherTab(dialog);
        type(dialog, R.id.name_input_field, "Station");
        pick(dialog, R.id.category_spinner);
        type(dialog, R.id.amount_input_field, "45");
        save(dialog);

        List<ExpenseReport> expenses = dm.getExpenses();
        assertEquals(2, expenses.size());
        // Expenses also come back in save order: 500, then 45.
        assertEquals(500.0, expenses.get(0).getAmount(), 0.001);
        assertEquals(45.0, expenses.get(1).getAmount(), 0.001);
    }

    @Test
    public void aClearedGroupIsNotSavedWithTheNextAmount() {
        HomeScreen home = HomeScreen.signUp();
        inline();
        dm.insertGroup(GroupName.of("salary"), GroupType.of("income"));
        dm.saveParty(PartyName.of("acme"), GroupName.of("salary"));

        View dialog = fromTransactions(home, R.id.income_layout, TabbedDialogFragment.class);
        pick(dialog, R.id.group_spinner);
        pick(dialog, R.id.party_spinner);
        // Clear follows the group and party picks, and the save of 150 after it is refused with
        // nothing stored.
        dialog.findViewById(R.id.clear_btn).performClick();
        idle();
        type(dialog, R.id.amount_input_field, "150");
        dialog.findViewById(R.id.save_btn).performClick();
        idle();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_text).getVisibility());
        assertEquals(0, dm.getIncomeReports().size());
    }

    @Test
    public void aBillWithoutGroupOrAmountIsRefused() {
        Launcher.newProcess();
        inline();
        // No sign-up here: the bare host has no groups seeded, so Save with nothing filled in
        // shows error_text.
        View dialog = open(new TabbedDialogFragment());
        dialog.findViewById(R.id.save_btn).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_text).getVisibility());
        assertEquals(0, dm.getIncomeReports().size());
    }
}
