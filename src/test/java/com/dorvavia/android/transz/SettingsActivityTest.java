/*
 * Checks that the settings screen stores what other parts of the app read. The first test signs up
 * and opens settings the way the app does. It types a sales prefix and enables it, then picks the
 * two-inch format, inclusive tax, negative stock and fixed tax. It then checks the stored
 * preference keys, a new bill's invoice number, and a reopened screen. The second test builds the
 * screen directly in a new process and checks that a receipt prefix with none stored cannot be
 * enabled. It also checks that the company switch shows "Apply" until a name and address are
 * entered and the switch is turned on again.
 */
package com.dorvavia.android.transz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.EncryptedPreferencesKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the settings screen writes what the other screens read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        // Ends the Launcher process after each test so the next test starts fresh.
        Launcher.endProcess();
    }

    /** The settings screen as the app opens it: the home's Masters tile, then Masters' Settings tile. */
    private static SettingsActivity openSettings(HomeScreen home) {
        Activity masters = home.open(R.id.ll_master);
        masters.findViewById(R.id.setting_layout).performClick();
        // Returns the activity that the Settings tile's click started.
        return (SettingsActivity) Launcher.follow(masters);
    }

    @Test
    public void prefixesPrintAndTaxSettingsAreSavedAndReadBackWhereUsed() {
        HomeScreen home = HomeScreen.signUp();
        // The language is chosen on first start; the prefix dialog's buttons follow it.
        EncryptedPreferencesKt.createEncryptedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("LANGUAGE", "ENGLISH").commit();
        SettingsActivity activity = openSettings(home);

        // Sales bill prefix, typed in the prefix dialog, then enabled.
        activity.findViewById(R.id.sales_bill_prefix_setting).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs the main-looper work queued by the click before the dialog's field is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.prefix_edittext)).setText("S-");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button stores the typed prefix, and the label shows it straight away.
        assertEquals("S-", ((TextView) activity.findViewById(R.id.tv_sales_prefix)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.checkBoxEnable)).setChecked(true);

        // The launcher stored the three-inch format as the default; the two-inch one is picked here.
        ((RadioButton) activity.findViewById(R.id.two_inch_rd_btn)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.inclusive_rd_btn)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.checkBoxNegativeStock)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.taxfixed)).setChecked(true);

        SharedPreferences prefs = EncryptedPreferencesKt.createEncryptedPreferences(activity);
        // The defaults are the opposite of the expected values, so a key that was never written
        // fails the check instead of passing.
        assertTrue(prefs.getBoolean("TWO_INCH_FORMAT", false));
        assertFalse(prefs.getBoolean("THREE_INCH_FORMAT", true));
        assertFalse(prefs.getBoolean("A4_FORMAT", true));
        // Read as the sales screens read them.
        assertEquals("INCLUSIVE_TAX", prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX"));
        assertEquals(1, prefs.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0));
        assertEquals(1, prefs.getInt(AppConstants.ENABLE_NEGATIVE_ACC, 0));
        // This key holds the string "1", while the two negative-stock keys hold ints.
        assertEquals("1", prefs.getString(AppConstants.TAX_INCLUSIVE_KEY, ""));

        // A new sales bill takes the prefix into its invoice number.
        DatabaseManager dm = new DatabaseManager(activity).open();
        // insertBillDetails returns the bill number, and the invoice number is expected to be the
        // prefix plus that number: bill "7" becomes "S-7".
        String billNo = dm.insertBillDetails(dm.nextBillNo(), "Walkin", "cash", "", "false", "W");
        Cursor bill = dm.db.rawQuery("select BILL_DETAILS_INVOICE_NUM from BILL_DETAILS_TABLE where BILL_NO=?", new String[]{billNo});
        bill.moveToFirst();
        assertEquals("S-" + billNo, bill.getString(0));
        bill.close();

        // Reopened, the screen shows what was stored.
        SettingsActivity again = openSettings(home);
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxEnable)).isChecked());
        assertEquals("S-", ((TextView) again.findViewById(R.id.tv_sales_prefix)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.inclusive_rd_btn)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.two_inch_rd_btn)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxNegativeStock)).isChecked());
    }

    @Test
    public void enablingAPrefixWithNoneStoredIsRefusedAndCompanyNeedsAName() {
        Launcher.newProcess();
        // Built directly in a new process, so the screen opens with no prefix stored.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox receipt = activity.findViewById(R.id.checkBoxEnable_new);
        receipt.setChecked(true);
        // The check is undone because no receipt prefix is stored.
        assertFalse(receipt.isChecked());

        ((Switch) activity.findViewById(R.id.bt_switch)).setChecked(true);
        // With the company fields empty, turning the switch on leaves "Apply" showing.
        assertEquals("Apply", ((TextView) activity.findViewById(R.id.tvApply)).getText().toString());
        ((EditText) activity.findViewById(R.id.etCompanyName)).setText("Dorvavia Stores");
        ((EditText) activity.findViewById(R.id.etAddressOne)).setText("1 Main St");
        ((Switch) activity.findViewById(R.id.bt_switch)).setChecked(false);
        ((Switch) activity.findViewById(R.id.bt_switch)).setChecked(true);
        assertEquals("Applied", ((TextView) activity.findViewById(R.id.tvApply)).getText().toString());
    }
}
