/*
 * Adds masters through the masters screen's tiles and reads them back from the lists screen. The
 * first test signs up, saves a group, a party in that group, a category and a bank through each
 * tile's dialog, then opens each list and compares the first column of its table. The expected
 * names show the casing the app keeps: "landlord" lists as "Landlord" and "City Bank" as "CITY
 * BANK". The second test builds MastersActivity directly, without a sign-in. It checks that a bank
 * with no name and a party with no group are refused, and that no bank reaches the database.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;


import app.table.Cell;

import com.evrencoskun.tableview.TableView;
import com.google.android.material.textfield.TextInputLayout;
import com.skydoves.powerspinner.PowerSpinnerView;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 2: masters added from the masters screen's tiles, then listed as the lists screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class MastersActivityTest {

    // The lists load on the io scheduler; the tests run it in line so the main looper gets the rows.
    @After
    public void tearDown() {
        // Removes the trampoline handler so the next test gets the real io scheduler again.
        RxJavaPlugins.reset();
        Launcher.endProcess();
    }

    private static Dialog open(Activity activity, int tile) {
        activity.findViewById(tile).performClick();
        // Assumes the tile just showed a dialog; if it showed none, the dialog returned is an
        // older one.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    private static List<String> firstColumn(Activity activity, int tableId) {
        // Idles first so rows the load posted to the main looper are already in the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        TableView table = activity.findViewById(tableId);
        List<String> names = new ArrayList<>();
        for (Object row : table.getAdapter().getCellItems()) {
            // Each adapter row is a list of cells, and cell 0 holds the name; String.valueOf turns
            // a null name into "null".
            names.add(String.valueOf(((Cell) ((List<?>) row).get(0)).getData()));
        }
        return names;
    }

    /** Taps a tile of the lists screen and starts the list it opens. */
    private static Activity list(Activity lists, int tile) {
        lists.findViewById(tile).performClick();
        // Fails with an AssertionError if the tile started no screen.
        return Launcher.follow(lists);
    }

    @Test
    public void groupsPartiesCategoriesAndBanksAreAddedAndListed() {
        HomeScreen home = HomeScreen.signUp();
        // Set only after sign-up, so the in-line io scheduler covers the masters screen and the
        // lists it opens.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Activity masters = home.open(R.id.ll_master);

        Dialog group = open(masters, R.id.group_layout);
        type(group, R.id.group_name_input_field, "Rent");
        ((RadioButton) group.findViewById(R.id.expense_type)).setChecked(true);
        group.findViewById(R.id.save_btn).performClick();
        // The result text becomes visible once a save succeeds.
        assertEquals(View.VISIBLE, group.findViewById(R.id.result_text).getVisibility());

        Dialog party = open(masters, R.id.party_layout);
        type(party, R.id.party_name_input_field, "landlord");
        ((PowerSpinnerView) party.findViewById(R.id.group_spinner)).selectItemByIndex(0);
        // Index 0 is the only group, Rent, saved as an expense, so the dialog shows its type as
        // EXPENSE.
        assertEquals("EXPENSE", ((TextView) party.findViewById(R.id.group_type_value)).getText().toString());
        party.findViewById(R.id.save_btn).performClick();
        assertEquals(View.VISIBLE, party.findViewById(R.id.result_text).getVisibility());

        Dialog category = open(masters, R.id.category_layout);
        type(category, R.id.category_input_field, "commission");
        ((RadioButton) category.findViewById(R.id.income_type)).setChecked(true);
        category.findViewById(R.id.save_btn).performClick();

        Dialog bank = open(masters, R.id.bank_layout);
        type(bank, R.id.bank_input_field, "City Bank");
        ((CheckBox) bank.findViewById(R.id.is_default_check_box)).setChecked(true);
        bank.findViewById(R.id.save_btn).performClick();

        Activity lists = home.open(R.id.ll_list);
        assertEquals(List.of("Rent"), firstColumn(list(lists, R.id.groups_layout), R.id.group_details_table_view));
        assertEquals(List.of("Landlord"), firstColumn(list(lists, R.id.parties_layout), R.id.party_details_table_view));
        assertEquals(List.of("Commission"), firstColumn(list(lists, R.id.categories_layout), R.id.category_details_table_view));
        assertEquals(List.of("CITY BANK"), firstColumn(list(lists, R.id.banks_layout), R.id.bank_details_table_view));
    }

    @Test
    public void anEmptyNameIsRefused() {
        Launcher.newProcess();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        MastersActivity masters = Robolectric.buildActivity(MastersActivity.class).setup().get();
        Dialog bank = open(masters, R.id.bank_layout);
        bank.findViewById(R.id.save_btn).performClick();
        assertNotNull(((TextInputLayout) bank.findViewById(R.id.bank_input_layout)).getError());
        // The group spinner is left unselected, so only the missing group can make this save fail.
        Dialog party = open(masters, R.id.party_layout);
        type(party, R.id.party_name_input_field, "nobody");
        party.findViewById(R.id.save_btn).performClick();
        assertEquals(View.VISIBLE, party.findViewById(R.id.error_text).getVisibility());
        // Reads the database directly to prove the refused bank was never stored.
        assertTrue(new app.db.DatabaseManager(masters).open().getBanks().isEmpty());
    }
}
