/*
 * Acts as the sign-in and licence gate for admin and employee users, backed by DatabaseManager and
 * two preference files. On create it routes first-run cases: the licence registration screen if no
 * register row exists, or the admin setup dialog if no admin login exists. It then checks the
 * stored expiry and shows the renew controls when expiry is near. The sign-in button, and the
 * admin dialog after registration, pass an expiry gate (EXPIRY_DATE read by licence type, days
 * from DayCounter) before looking up credentials. A match records the role in the encrypted prefs
 * and isLoggedIn in the plain file, then opens MainActivity. The employee dialog turns its
 * permission checkboxes into int flags for insertLoginUser, and the key dialogs compare a typed
 * key against one derived from a stored request code and the current month and year.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.sync.AppConstants;
import app.billing.DayCounter;
import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;
import es.dmoral.toasty.Toasty;

/**
 * Cursor.getColumnIndex returns -1 for a missing column, and lint flags passing that straight into
 * getString. This suppresses the warning for every column lookup in the class, so a misspelt
 * column name shows up only at run time.
 */
@SuppressLint("Range")
public class LoginForAdminandEmployeeActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Counts taps on the restore button. Because it is static, the count lives across instances of
     * this activity in the same process. It starts at 1 and goes back to 1 when the restore screen
     * opens, so each opening takes three fresh taps.
     */
    static int loginAttempts = 1;
    /**
     * Holds the admin lookup made by the employee Save handler; it is reassigned on every save.
     */
    Cursor userCursor;
    /**
     * The dialog fields are rebound whenever a dialog inflates its layout. userNameInput and
     * passwordInput point at the admin dialog's views after showAdminLoginDialog and at the
     * employee dialog's after showEmployeeLoginDialog. loginUserNameInput and loginPasswordInput
     * always belong to the main layout set in onCreate.
     */
    EditText userNameInput, userIdInput, passwordInput, loginUserNameInput, loginPasswordInput, confirmPasswordInput;
    /**
     * Encrypted preferences created in onCreate. They hold the role under "User", the licence type
     * under "Licence_type", the pending request code under "KEY" and the language under
     * "LANGUAGE".
     */
    public SharedPreferences prefs;
    // isLoggedIn is kept in the plain "transz_pref" file: MainActivity reads its own flag from the
    // encrypted one, which the cloud sign-in sets.
    SharedPreferences loginState;
    /**
     * Every write in this class first takes a fresh editor from prefs into this field, so no write
     * depends on an earlier editor.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Opened in onCreate before routeToRequiredPage runs. Every licence and credential lookup in
     * the class goes through it.
     */
    private DatabaseManager loginDatabase;
    /**
     * renewButton and renewFab come from the main layout and start with the layout's visibility.
     * checkExpiryDate shows them when 1 to 15 days remain, and an accepted renewal key hides them
     * again. The other buttons are bound from dialog layouts.
     */
    Button createUserButton, closeUserButton, saveUserButton, mainSignInButton, dialogSignInButton, renewButton, restoreButton, renewFab;
    /**
     * Each checkbox declared here is bound in showEmployeeLoginDialog and mirrored into the
     * matching int flag below by onCheckedChanged.
     */
    CheckBox dailyCheck, uploadCheck, uploadServiceCheck, dueListCheck, downloadCheck, downloadServiceCheck;
    CheckBox salesDateCheck, salesReceiptCheck, salesSearchCheck, salesReturnCheck, totalSalesCheck, deleteSalesBillCheck, salesReturnReportCheck;
    CheckBox purchaseItemListCheck, purchaseSearchCheck, purchaseReturnCheck, totalPurchaseCheck, clearPurchaseCheck;
    CheckBox paymentCheck, paymentListCheck, receiptListCheck, paymentLedgerCheck, receiptLedgerCheck, cashReportCheck;
    CheckBox itemListCheck, customerCheck, supplierCheck, stockCheck, wastageReportCheck, profitCheck, searchByUserCheck;
    CheckBox ftpCheck, syncCheck, settingCheck, changePasswordCheck, unitListCheck, taxListCheck, shareCheck;
    CheckBox addContentTaxCheck, addContentUnitCheck, addContentSupplierCheck, addContentCustomerCheck, addContentItemCheck, addContentPurchaseCheck, addContentSalesCheck;
    /**
     * Read from "Licence_type" in onCreate, defaulting to empty. It selects the register row whose
     * EXPIRY_DATE gates sign-in. The value "Demo" hides the restore button and makes an expired
     * licence close the screen instead of offering activation.
     */
    String licenceType;
    /**
     * Title view of the employee dialog, set to "User Login" each time that dialog is built.
     */
    TextView loginTitleView;
    /**
     * Set from the LOGIN_ID or ADMIN_ID column of each matching row as a sign-in succeeds; the
     * last row read wins.
     */
    String employeeLoginId, adminId;
    /**
     * Starts empty and is overwritten from the register row on every expiry check. An empty value
     * skips the whole expiry gate, including the credential lookups behind it.
     */
    String expiryDate = "";
    /**
     * Alias for this activity that anonymous listeners use, since this inside a listener is the
     * listener itself.
     */
    Activity activity = this;
    private RequestQueue activityHelper;
    /**
     * Permission flags, 1 for checked and 0 for unchecked, passed to insertLoginUser in a fixed
     * order. Nothing in this class resets them, so they keep their values between openings of the
     * employee dialog within one activity instance.
     */
    int dailyFlag = 0, uploadFlag = 0, uploadServiceFlag = 0, dueListFlag = 0, downloadFlag = 0, downloadServiceFlag = 0;
    int salesDateFlag = 0, salesReceiptFlag = 0, salesSearchFlag = 0, salesReturnFlag = 0, totalSalesFlag = 0, deleteSalesBillFlag = 0, salesReturnReportFlag = 0;
    int purchaseItemListFlag = 0, purchaseSearchFlag = 0, purchaseReturnFlag = 0, totalPurchaseFlag = 0, clearPurchaseFlag = 0;
    int paymentFlag = 0, paymentListFlag = 0, receiptListFlag = 0, paymentLedgerFlag = 0, receiptLedgerFlag = 0, cashReportFlag = 0;
    int itemListFlag = 0, customerFlag = 0, supplierFlag = 0, stockFlag = 0, wastageReportFlag = 0, profitFlag = 0, searchByUserFlag = 0;
    int ftpFlag = 0, syncFlag = 0, settingFlag = 0, changePasswordFlag = 0, unitListFlag = 0, taxListFlag = 0, shareFlag = 0;
    int addContentTaxFlag = 0, addContentUnitFlag = 0, addContentSupplierFlag = 0, addContentCustomerFlag = 0, addContentItemFlag = 0, addContentPurchaseFlag = 0, addContentSalesFlag = 0;

    /**
     * Shows the renewal dialog. A request code stays under "KEY" until a key is accepted and is
     * shown read-only. The expected key is built from that code and the month and year at the
     * moment the dialog opens. A matching key extends the licence by one year plus the remaining
     * days and hides trialbutton (the button that opened it) and renewFab.
     */
    private void showLicenceKeyDialog(final Button trialbutton) {
        Log.d("LoginForAdminActivity", "active_page: enter");

        final Random random = new Random();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.view_register, null);
        final EditText etpassword = (EditText) dialogView.findViewById(R.id.etPassword);
        final EditText etusername = (EditText) dialogView.findViewById(R.id.etUserName);
        final Button btnRegister = (Button) dialogView.findViewById(R.id.btRegister);
        final Button btnClose = (Button) dialogView.findViewById(R.id.btclose);
        btnClose.setVisibility(View.VISIBLE);
        // Random code from 0 to 9999. It is stored only when no code is saved yet; otherwise it is
        // discarded, so the same code is shown until a renewal succeeds.
        int n = random.nextInt(10000);

        // A missing key also reads as empty through the "" default, so both first use and a
        // cleared code lead to a new code.
        if (prefs.getString("KEY", "").equals("") || prefs.getString("KEY", "").isEmpty()) {
            prefsEditor = prefs.edit();
            prefsEditor.putString("KEY", String.valueOf(n));
            prefsEditor.apply();
            prefsEditor.commit();
        }
        // The read-only field shows the stored code and is also the source parsed back into an int
        // below, so the stored code must stay a plain decimal integer.
        etusername.setText(String.valueOf(prefs.getString("KEY", "")));
        etusername.setEnabled(false);
        // Calendar.MONTH is zero-based (0 for January), so currentMonth + 1 is the calendar month
        // number and currentMonth + 2 is the month after it.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        int seccondcurrent = Integer.parseInt(etusername.getText().toString());
        int firspartvalue = currentMonth + 1;
        int secondpartvalue = seccondcurrent + currentYear;
        int threepartvalue = (currentMonth + 2) * (currentYear + 1);
        // Worked example: with request code 1234 and month index 2, the parts are 3 × year, 1234 +
        // year and 8 × (year + 1). The key is their decimal strings joined with no separator, so
        // it changes when the month or year changes.
        int firstcurrent = firspartvalue * currentYear;
        int thirdcurrent = threepartvalue * 2;
        String firstpart, secondpart, thirdpart;
        firstpart = String.valueOf(firstcurrent);
        secondpart = String.valueOf(secondpartvalue);
        thirdpart = String.valueOf(thirdcurrent);

        // Expected licence key, derived from the request code and the current month and year
        final String sumvalue = firstpart + secondpart + thirdpart;
        // create() runs before builder.setView, so dialog.setView is what attaches the layout to
        // this dialog.
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        // Neither an outside touch nor the back key dismisses it; only Close or an accepted key
        // does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        builder.setView(dialogView);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exact string comparison, so spaces or extra leading zeros in the typed key make
                // it fail.
                if (etpassword.getText().toString().equals(sumvalue)) {
                    DayCounter dayCounter = new DayCounter(activity);

                    // computeDays gives the days left on the current licence and is added to the
                    // new expiry below; it can be zero or negative.
                    long daysRemaining = dayCounter.computeDays();
                    Log.d("remainingDay", String.valueOf(daysRemaining));

                    String convertedDaysRemaining = String.valueOf(daysRemaining);
                    Calendar c = Calendar.getInstance();
                    // New expiry is today plus one year plus the remaining days. With 10 days left
                    // it lands one year and ten days ahead; with -3 it lands three days short of a
                    // year.
                    c.add(Calendar.YEAR, 1);
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(convertedDaysRemaining));
                    // Locale.US keeps the "yyyy-MM-dd" string in ASCII digits whatever the device
                    // language, so later reads of EXPIRY_DATE see the same format.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    String currentDate = dateFormat.format(c.getTime());


                    // Writes the licence type, request code, accepted key and new expiry to the
                    // register entry for this licence type. checkExpiryDate and the sign-in gates
                    // read EXPIRY_DATE back from it.
                    loginDatabase.upsertRegisterDetailed(licenceType, etusername.getText().toString(), etpassword.getText().toString(), currentDate);
                    Toasty.success(LoginForAdminandEmployeeActivity.this, "success", Toast.LENGTH_SHORT, true).show();
                    prefsEditor = prefs.edit();
                    // Clearing the code makes the next dialog draw a fresh one, so an accepted key
                    // does not match a second time.
                    prefsEditor.putString("KEY", "");
                    prefsEditor.apply();
                    prefsEditor.commit();
                    dialog.dismiss();
                    // Both renewal entry points disappear once the licence is extended, until
                    // checkExpiryDate shows them again on a later start.
                    trialbutton.setVisibility(View.GONE);
                    renewFab.setVisibility(View.GONE);

                } else {
                    // The dialog stays open after a wrong key so the user can retry.
                    Toasty.error(LoginForAdminandEmployeeActivity.this, "invalid Licence key", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();

    }

    /**
     * Activation dialog opened from the expired dialog, with the same request code and key check
     * as renewal. On success it sets the expiry to exactly one year from today without adding
     * remaining days, then closes this activity.
     */
    private void showActivateDialog() {
        Log.d("LoginForAdminActivity", "activepage: enter");

        final Random random = new Random();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.view_register, null);
        final EditText etpassword = (EditText) dialogView.findViewById(R.id.etPassword);
        final EditText etusername = (EditText) dialogView.findViewById(R.id.etUserName);
        final Button btnRegister = (Button) dialogView.findViewById(R.id.btRegister);
        final Button btnClose = (Button) dialogView.findViewById(R.id.btclose);
        btnClose.setVisibility(View.VISIBLE);
        // Used only when no code is stored yet, as in the renewal dialog, so both dialogs show and
        // clear the same "KEY" code.
        int n = random.nextInt(10000);

        if (prefs.getString("KEY", "").equals("") || prefs.getString("KEY", "").isEmpty()) {
            prefsEditor = prefs.edit();
            prefsEditor.putString("KEY", String.valueOf(n));
            prefsEditor.apply();
            prefsEditor.commit();
        }
        etusername.setText(String.valueOf(prefs.getString("KEY", "")));
        etusername.setEnabled(false);
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        // Same derivation as the renewal dialog, so a key works in either dialog during the same
        // month and year.
        int seccondcurrent = Integer.parseInt(etusername.getText().toString());
        int firspartvalue = currentMonth + 1;
        int secondpartvalue = seccondcurrent + currentYear;
        int threepartvalue = (currentMonth + 2) * (currentYear + 1);
        int firstcurrent = firspartvalue * currentYear;
        int thirdcurrent = threepartvalue * 2;
        String firstpart, secondpart, thirdpart;
        firstpart = String.valueOf(firstcurrent);
        secondpart = String.valueOf(secondpartvalue);
        thirdpart = String.valueOf(thirdcurrent);

        // Expected licence key, derived from the request code and the current month and year
        final String sumvalue = firstpart + secondpart + thirdpart;
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        builder.setView(dialogView);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (etpassword.getText().toString().equals(sumvalue)) {
                    DayCounter dayCounter = new DayCounter(activity);

                    // The result is not used: here the new expiry counts from today, not from the
                    // old expiry.
                    dayCounter.computeDays();

                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.YEAR, 1);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    // One year from today in "yyyy-MM-dd"; with computeDays ignored, an expired
                    // licence gets a full year from the day of activation.
                    String currentDate = dateFormat.format(c.getTime());


                    // Same register write as renewal, so EXPIRY_DATE becomes the new date for this
                    // licence type.
                    loginDatabase.upsertRegisterDetailed(licenceType, etusername.getText().toString(), etpassword.getText().toString(), currentDate);
                    Toasty.success(LoginForAdminandEmployeeActivity.this, "success", Toast.LENGTH_SHORT, true).show();
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("KEY", "");
                    prefsEditor.apply();
                    prefsEditor.commit();
                    dialog.dismiss();

                    // Closes the login screen after activation; the expired dialog that led here
                    // was already dismissed.
                    activity.finish();


                } else {
                    Toasty.error(LoginForAdminandEmployeeActivity.this, "invalid Licence key", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }


    /**
     * First-run admin setup, shown by routeToRequiredPage when no admin login exists. It registers
     * the typed admin, then signs in through loginAdmin with the same credentials. The button that
     * opens the employee dialog appears only after a registration attempt returns.
     */
    private void showAdminLoginDialog() {
        Log.d("LoginForAdminActivity", "alertdialogforAdminlogin: enter");

        // set the custom layout
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.view_login, null);
        dialogSignInButton = (Button) dialogView.findViewById(R.id.btSignIn);
        createUserButton = (Button) dialogView.findViewById(R.id.btCreateUser);
        // Stays hidden until registerAdmin returns, so employees can be added only after an admin
        // row was created or found to exist.
        createUserButton.setVisibility(View.GONE);
        restoreButton = (Button) dialogView.findViewById(R.id.btrestore);
        final ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.login_progress_bar);

        // Restore is not offered for demo licences
        if (licenceType.equals("Demo")) {
            restoreButton.setVisibility(View.GONE);
        } else {
            restoreButton.setVisibility(View.VISIBLE);
        }
        // These assignments overwrite the shared fields, and the sign-in listener below reads them
        // at click time.
        userNameInput = (EditText) dialogView.findViewById(R.id.etUserName);
        passwordInput = (EditText) dialogView.findViewById(R.id.etPassword);
        confirmPasswordInput = (EditText) dialogView.findViewById(R.id.etPasswordConfirm);

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        builder.setView(dialogView);

        dialogSignInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The language is reset to "ENGLISH" on every tap, before validation, so it
                // changes even when the input is rejected.
                prefsEditor = prefs.edit();
                prefsEditor.putString("LANGUAGE", "ENGLISH");
                prefsEditor.apply();
                prefsEditor.commit();
                String temppassword = passwordInput.getText().toString();
                // Checks run in order: empty username, empty password, empty confirmation, then
                // matching confirmation. Only the first failing check shows an error.
                if (userNameInput.getText().toString().isEmpty()) {
                    userNameInput.setError("enter username");
                } else if (passwordInput.getText().toString().isEmpty()) {
                    passwordInput.setError("enter password");
                } else if (confirmPasswordInput.getText().toString().isEmpty()) {

                    confirmPasswordInput.setError("enter confirm password");
                } else if (confirmPasswordInput.getText().toString().equals(temppassword)) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The username is trimmed; the password and confirmation are passed as typed.
                    // registerAdmin reports a duplicate by returning exactly "VALUE EXISTS", and
                    // any other return value counts as success.
                    String response = loginDatabase.registerAdmin(userNameInput.getText().toString().trim(),
                            passwordInput.getText().toString(), confirmPasswordInput.getText().toString());
                    Log.d("LoginForAdminActivity", "onClick: login: ");
                    if (response.equals("VALUE EXISTS")) {
                        Log.d("LoginForAdminActivity", "onClick: login: if");

                        progressBar.setVisibility(View.GONE);
                        // On a duplicate the fields are cleared and no sign-in happens, but Create
                        // User is still offered.
                        Toast.makeText(LoginForAdminandEmployeeActivity.this, "VALUE EXISTS", Toast.LENGTH_SHORT).show();

                        userNameInput.setText("");
                        passwordInput.setText("");
                        confirmPasswordInput.setText("");
                        createUserButton.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("LoginForAdminActivity", "onClick: login: else");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(LoginForAdminandEmployeeActivity.this, "success", Toast.LENGTH_SHORT).show();
                        createUserButton.setVisibility(View.VISIBLE);
                        // loginAdmin runs before the fields are cleared below because it reads
                        // their text now. It gets this dialog so it can dismiss it when an admin
                        // row matches.
                        loginAdmin(userNameInput.getText().toString(), passwordInput.getText().toString(), dialog);

                        userNameInput.setText("");
                        passwordInput.setText("");
                        confirmPasswordInput.setText("");
                    }
                } else {
                    confirmPasswordInput.setError("invalid confirm password");
                }

            }
        });
        // Opens the employee dialog and dismisses this one; from then on the shared input fields
        // point at the employee dialog.
        createUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmployeeLoginDialog();
                dialog.dismiss();
            }
        });
        // The restore screen opens on the third tap
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Post-increment compares the old value: taps see 1, 2, then 3, so only the third
                // passes, and the reset below restarts the count.
                if (loginAttempts++ >= 3) {
                    openRestoreScreen();
                    loginAttempts = 1;
                    dialog.dismiss();
                }
            }
        });
        // show the alert dialog
        dialog.show();
    }

    /**
     * Employee creation dialog with an ID, name, password and one checkbox per permission.
     * Checkbox changes flow through onCheckedChanged into the int flags. Save passes the ID, name,
     * password and every flag to insertLoginUser, but only when an admin user exists.
     */
    private void showEmployeeLoginDialog() {
        Log.d("LoginForAdminActivity", "alertdialogforEmployeelogin: enter");
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.create_user_login, null);


        // set the custom layout
        loginTitleView = (TextView) dialogView.findViewById(R.id.login_title);
        // The title is set in code each time, so the same layout reads "User Login" here.
        loginTitleView.setText("User Login");

        saveUserButton = (Button) dialogView.findViewById(R.id.bt_Save);
        closeUserButton = (Button) dialogView.findViewById(R.id.bt_Close);
        userIdInput = (EditText) dialogView.findViewById(R.id.etUser);
        userNameInput = (EditText) dialogView.findViewById(R.id.etusername);
        passwordInput = (EditText) dialogView.findViewById(R.id.etPassword);

        // Each checkbox bound here also needs a listener registration below and a case in
        // onCheckedChanged; without them its flag stays 0 whatever the box shows.
        dailyCheck = (CheckBox) dialogView.findViewById(R.id.checkDaily);
        uploadServiceCheck = (CheckBox) dialogView.findViewById(R.id.checkuploadservice);
        dueListCheck = (CheckBox) dialogView.findViewById(R.id.checkduelist);
        uploadCheck = (CheckBox) dialogView.findViewById(R.id.checkupload);
        paymentLedgerCheck = (CheckBox) dialogView.findViewById(R.id.checkpaymentledger);
        salesReturnReportCheck = (CheckBox) dialogView.findViewById(R.id.checksalesreturnreport);
        cashReportCheck = (CheckBox) dialogView.findViewById(R.id.checkcashreport);
        receiptLedgerCheck = (CheckBox) dialogView.findViewById(R.id.checkreceiptledger);
        downloadServiceCheck = (CheckBox) dialogView.findViewById(R.id.checkDownloadService);
        downloadCheck = (CheckBox) dialogView.findViewById(R.id.checkDownload);
        paymentListCheck = (CheckBox) dialogView.findViewById(R.id.checkPaymentList);
        receiptListCheck = (CheckBox) dialogView.findViewById(R.id.checkReceiptList);
        paymentCheck = (CheckBox) dialogView.findViewById(R.id.checkPayment);
        salesReceiptCheck = (CheckBox) dialogView.findViewById(R.id.checkSalesReceipt);
        ftpCheck = (CheckBox) dialogView.findViewById(R.id.checkFtp);
        settingCheck = (CheckBox) dialogView.findViewById(R.id.checkSetting);
        itemListCheck = (CheckBox) dialogView.findViewById(R.id.checkItemlist);
        customerCheck = (CheckBox) dialogView.findViewById(R.id.checkCustomer);
        supplierCheck = (CheckBox) dialogView.findViewById(R.id.checkSupplier);
        salesDateCheck = (CheckBox) dialogView.findViewById(R.id.checkSalesdate);
        purchaseItemListCheck = (CheckBox) dialogView.findViewById(R.id.checkPurchaseitemlist);
        changePasswordCheck = (CheckBox) dialogView.findViewById(R.id.checkchangepassword);
        stockCheck = (CheckBox) dialogView.findViewById(R.id.checkStock);
        salesSearchCheck = (CheckBox) dialogView.findViewById(R.id.checkSalesSearch);
        clearPurchaseCheck = (CheckBox) dialogView.findViewById(R.id.checkClearPurchase);
        searchByUserCheck = (CheckBox) dialogView.findViewById(R.id.checkSearchByuser);
        purchaseSearchCheck = (CheckBox) dialogView.findViewById(R.id.checkPurchaseSearch);
        wastageReportCheck = (CheckBox) dialogView.findViewById(R.id.checkWastageReport);
        syncCheck = (CheckBox) dialogView.findViewById(R.id.checkSync);
        purchaseReturnCheck = (CheckBox) dialogView.findViewById(R.id.checkPurchaseReturn);
        salesReturnCheck = (CheckBox) dialogView.findViewById(R.id.checkSalesReturn);
        totalPurchaseCheck = (CheckBox) dialogView.findViewById(R.id.checkTotalPurchase);
        totalSalesCheck = (CheckBox) dialogView.findViewById(R.id.checkTotalSales);
        deleteSalesBillCheck = (CheckBox) dialogView.findViewById(R.id.checkDeleteSalesBill);
        profitCheck = (CheckBox) dialogView.findViewById(R.id.checkProfit);
        unitListCheck = (CheckBox) dialogView.findViewById(R.id.checkUnitList);
        taxListCheck = (CheckBox) dialogView.findViewById(R.id.checkTaxList);
        shareCheck = (CheckBox) dialogView.findViewById(R.id.checkshare);
        addContentTaxCheck = (CheckBox) dialogView.findViewById(R.id.checkaddcontenttax);
        addContentUnitCheck = (CheckBox) dialogView.findViewById(R.id.checkaddcontentunit);
        addContentSupplierCheck = (CheckBox) dialogView.findViewById(R.id.checkaddcontentsupplier);
        addContentCustomerCheck = (CheckBox) dialogView.findViewById(R.id.checkaddcontentcustomer);
        addContentItemCheck = (CheckBox) dialogView.findViewById(R.id.checkaddcontentitem);
        addContentPurchaseCheck = (CheckBox) dialogView.findViewById(R.id.checkaddcontentpurchase);
        addContentSalesCheck = (CheckBox) dialogView.findViewById(R.id.checkaddcontentsales);


        // create an alert builder

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        builder.setView(dialogView);
        //onclick listeners for checkboxes
        paymentLedgerCheck.setOnCheckedChangeListener(this);
        salesReturnReportCheck.setOnCheckedChangeListener(this);
        uploadCheck.setOnCheckedChangeListener(this);
        dueListCheck.setOnCheckedChangeListener(this);
        cashReportCheck.setOnCheckedChangeListener(this);
        receiptLedgerCheck.setOnCheckedChangeListener(this);
        uploadServiceCheck.setOnCheckedChangeListener(this);
        dailyCheck.setOnCheckedChangeListener(this);
        downloadCheck.setOnCheckedChangeListener(this);
        paymentListCheck.setOnCheckedChangeListener(this);
        downloadServiceCheck.setOnCheckedChangeListener(this);
        receiptListCheck.setOnCheckedChangeListener(this);
        salesReceiptCheck.setOnCheckedChangeListener(this);
        paymentCheck.setOnCheckedChangeListener(this);
        ftpCheck.setOnCheckedChangeListener(this);
        settingCheck.setOnCheckedChangeListener(this);
        supplierCheck.setOnCheckedChangeListener(this);
        customerCheck.setOnCheckedChangeListener(this);
        itemListCheck.setOnCheckedChangeListener(this);
        purchaseItemListCheck.setOnCheckedChangeListener(this);
        salesSearchCheck.setOnCheckedChangeListener(this);
        purchaseSearchCheck.setOnCheckedChangeListener(this);
        salesReturnCheck.setOnCheckedChangeListener(this);
        purchaseReturnCheck.setOnCheckedChangeListener(this);
        salesDateCheck.setOnCheckedChangeListener(this);
        clearPurchaseCheck.setOnCheckedChangeListener(this);
        wastageReportCheck.setOnCheckedChangeListener(this);
        shareCheck.setOnCheckedChangeListener(this);
        unitListCheck.setOnCheckedChangeListener(this);
        taxListCheck.setOnCheckedChangeListener(this);
        changePasswordCheck.setOnCheckedChangeListener(this);
        stockCheck.setOnCheckedChangeListener(this);
        searchByUserCheck.setOnCheckedChangeListener(this);
        syncCheck.setOnCheckedChangeListener(this);
        totalSalesCheck.setOnCheckedChangeListener(this);
        totalPurchaseCheck.setOnCheckedChangeListener(this);
        profitCheck.setOnCheckedChangeListener(this);
        deleteSalesBillCheck.setOnCheckedChangeListener(this);
        addContentTaxCheck.setOnCheckedChangeListener(this);
        addContentUnitCheck.setOnCheckedChangeListener(this);
        addContentSupplierCheck.setOnCheckedChangeListener(this);
        addContentCustomerCheck.setOnCheckedChangeListener(this);
        addContentItemCheck.setOnCheckedChangeListener(this);
        addContentPurchaseCheck.setOnCheckedChangeListener(this);
        addContentSalesCheck.setOnCheckedChangeListener(this);

        saveUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    // The employee is stored only if getAdminUser returns at least one row; an
                    // empty admin table shows "Admin user not there" instead.
                    userCursor = loginDatabase.getAdminUser();
                    if (userCursor.getCount() > 0) {

                        // Argument order must match insertLoginUser's parameter list exactly. The
                        // flags are all plain ints, so a swap still compiles but stores a
                        // permission under the wrong name.
                        String responce = loginDatabase.insertLoginUser(userIdInput.getText().toString(),
                                userNameInput.getText().toString(), passwordInput.getText().toString(),
                                dailyFlag, ftpFlag, settingFlag, salesDateFlag,
                                itemListFlag, purchaseItemListFlag, customerFlag,
                                supplierFlag, stockFlag, changePasswordFlag,
                                salesSearchFlag, clearPurchaseFlag, purchaseSearchFlag,
                                searchByUserFlag, syncFlag, wastageReportFlag,
                                salesReturnFlag, purchaseReturnFlag, totalPurchaseFlag,
                                totalSalesFlag, profitFlag, deleteSalesBillFlag,
                                taxListFlag, unitListFlag, shareFlag,
                                addContentTaxFlag, addContentUnitFlag, addContentSupplierFlag,
                                addContentCustomerFlag, addContentItemFlag, addContentPurchaseFlag,
                                addContentSalesFlag, salesReceiptFlag, receiptListFlag,
                                paymentFlag, paymentListFlag, downloadFlag,
                                downloadServiceFlag, uploadFlag, uploadServiceFlag,
                                dueListFlag, receiptLedgerFlag, cashReportFlag,
                                paymentLedgerFlag, salesReturnReportFlag);

                        // Shows the value returned by insertLoginUser appended to "success".
                        Toast.makeText(LoginForAdminandEmployeeActivity.this, "success" + responce, Toast.LENGTH_SHORT).show();

                        // The text fields are cleared but the checkboxes and flags are not, so the
                        // next employee starts from the same permissions.
                        userNameInput.setText("");
                        userIdInput.setText("");
                        passwordInput.setText("");
                        passwordInput.setText("");
                    } else {
                        if (userCursor.getCount() > 0) {
                            return;
                        }
                        // Reached when no admin row exists; the typed values are discarded.
                        Toast.makeText(LoginForAdminandEmployeeActivity.this, "Admin user not there", Toast.LENGTH_SHORT).show();

                        userNameInput.setText("");
                        userIdInput.setText("");
                        passwordInput.setText("");
                        passwordInput.setText("");
                    }
                } catch (Exception e) {
                    // Any exception from the database calls is printed, and the dialog stays open
                    // with no message to the user.
                    e.printStackTrace();
                }


            }
        });
        // Close only dismisses the dialog; the flags keep whatever the checkboxes last set.
        closeUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // show the alert dialog
        dialog.show();
    }

    /**
     * Startup expiry warning. It reads EXPIRY_DATE from the first register row for the current
     * licence type, publishes it in AppConstants.expiryDate, and lets DayCounter count the days
     * left. 1 to 15 days shows the renew controls and a countdown toast, a negative count shows an
     * expired toast, and 0 or more than 15 days shows nothing.
     */
    private void checkExpiryDate() {
        Log.d("LoginForAdminActivity", "checkExpireDate: enter");
        Cursor licence_details = loginDatabase.getRegisterByType(licenceType);
        if (licence_details != null) {
            // moveToNext moves from before the first row to the first row; only that row is read.
            licence_details.moveToNext();
            expiryDate = licence_details.getString(licence_details.getColumnIndex("EXPIRY_DATE"));
        }
        // Published even when empty, so other code reading AppConstants sees the current value.
        AppConstants.expiryDate = expiryDate;
        if (!expiryDate.equals("")) {
            DayCounter dayCounter = new DayCounter(activity);

            long daysRemaining = dayCounter.computeDays();

            // Example: 7 days left shows both renew controls and "within 7 days", while 16 days
            // leaves them as the layout set them.
            if ((daysRemaining > 0) && (daysRemaining <= 15)) {

                renewButton.setVisibility(View.VISIBLE);
                renewFab.setVisibility(View.VISIBLE);

                Toast toast = Toasty.error(activity, "Your App will expiry within " + daysRemaining + " days", Toast.LENGTH_SHORT);
                toast.show();

            } else if (daysRemaining < 0) {

                Toast toast = Toasty.error(activity, "Your App completely expired ", Toast.LENGTH_SHORT);
                toast.show();

            }

        }
    }

    /**
     * Blocking dialog for expired licences that are not "Demo". The positive button, labelled
     * "Cancel", closes this activity, and the negative "Activate" button opens showActivateDialog.
     * Setting it not cancelable keeps the back key from dismissing it.
     */
    private void showExpiredDialog() {
        Log.d("LoginForAdminActivity", "finishActivity: enter");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setMessage("Sorry! Your App has Expired!.Call / WhatsApp immediately for Renewal : 0500000000 , 00910000000000 \nwww.vendor.example , contact@vendor.example ");
        builder.setCancelable(false);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();

            }
        });
        builder.setNegativeButton("Activate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                showActivateDialog();


            }
        });
        builder.show();
    }


    /**
     * Chooses the first-run path. With no register row, the licence registration screen replaces
     * this one. With a register row but no admin login, the admin setup dialog opens. Otherwise
     * the main sign-in layout stays in use, and any exception is printed.
     */
    private void routeToRequiredPage() {

        Log.d("LoginForAdminActivity", "gotoreuiredpage: enter");
        try {
            // The register check comes first, so admin setup cannot start before a licence is
            // recorded.
            if (loginDatabase.getRegister().getCount() <= 0) {
                Intent i = new Intent(this, LicenceRegister.class);
                startActivity(i);
                // finish keeps this screen off the back stack, but onCreate carries on after this
                // method returns and still runs checkExpiryDate.
                finish();
            } else if (loginDatabase.getAdminLogin().getCount() <= 0) {
                showAdminLoginDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sign-in used right after admin registration. It applies the same expiry gate as onClick,
     * then looks up the admin credentials. For each matching row it records the Admin role, sets
     * isLoggedIn and replaces this screen with MainActivity. With an empty expiry date nothing
     * happens.
     */
    private void loginAdmin(String userName, String password, androidx.appcompat.app.AlertDialog dialog) {
        Log.d("LoginForAdminActivity", "login: enter");
        Log.d("LoginForAdminActivity", "login: userName: " + userName);
        Cursor licence_details = loginDatabase.getRegisterByType(licenceType);
        if (licence_details != null) {
            licence_details.moveToNext();
            expiryDate = licence_details.getString(licence_details.getColumnIndex("EXPIRY_DATE"));
        }
        AppConstants.expiryDate = expiryDate;
        if (!expiryDate.equals("")) {
            Log.d("LoginForAdminActivity", "login: expire if");
            DayCounter dayCounter = new DayCounter(activity);

            long daysRemaining = dayCounter.computeDays();
            // Zero counts as expired here, as in onClick.
            if (daysRemaining <= 0) {

                // Demo licences just close the screen; other licence types get the expired dialog
                // with its activation path.
                if (licenceType.equals("Demo")) {

                    activity.finish();

                } else {

                    showExpiredDialog();

                }

            } else {
                Cursor cursor_admin = loginDatabase.findAdminLogin(userName, password);

                // An empty cursor is skipped as well as a null one; onClick checks only for null.
                if (cursor_admin != null && cursor_admin.getCount() > 0) {
                    Log.d("LoginForAdminActivity", "login: cursor_admin if");
                    while (cursor_admin.moveToNext()) {

                        Log.d("LoginForAdminActivity", "login: cursor_admin next element");
                        adminId = cursor_admin.getString(cursor_admin.getColumnIndex("ADMIN_ID"));

                        Toast.makeText(this, "" + adminId, Toast.LENGTH_SHORT).show();

                        prefsEditor = prefs.edit();
                        prefsEditor.putString("User", "Admin");
                        // isLoggedIn goes to the plain loginState file with commit, so it is on
                        // disk before MainActivity starts. onCreate checks this flag to skip
                        // straight to MainActivity next time.
                        loginState.edit().putBoolean("isLoggedIn", true).commit();
                        prefsEditor.apply();
                        prefsEditor.commit();
                        Log.d("LoginForAdminActivity", "onClick: is_logged_in: " + loginState.getBoolean("isLoggedIn", false));

                        Intent mainIntent = new Intent(LoginForAdminandEmployeeActivity.this, MainActivity.class);
                        // The intent keeps this flag for each matching row; finish below removes
                        // this screen either way.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainIntent);
                        dialog.dismiss();
                        finish();
                        // These are the main layout's fields, cleared so the typed credentials
                        // don't stay on screen.
                        loginUserNameInput.setText("");
                        loginPasswordInput.setText("");


                    }


                }
            }

        }
    }

    /**
     * Starts the restore screen on top of this one without finishing it; the caller dismisses the
     * admin dialog right after.
     */
    private void openRestoreScreen() {
        Log.d("LoginForAdminActivity", "restore_call_activity: enter");
        Intent intent = new Intent(this, RestoreActivity.class);
        startActivity(intent);

    }

    /**
     * Shared callback for the employee dialog's checkboxes. Each case reads isChecked() from the
     * matching field, which is the same view as compoundButton, and stores 1 or 0 in that
     * permission's flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.checkClearPurchase:
                if (clearPurchaseCheck.isChecked()) {
                    clearPurchaseFlag = 1;
                } else {
                    clearPurchaseFlag = 0;
                }
                break;
            case R.id.checkCustomer:
                if (customerCheck.isChecked()) {
                    customerFlag = 1;
                } else {
                    customerFlag = 0;
                }
                break;
            //daily
            case R.id.checkDaily:
                if (dailyCheck.isChecked()) {
                    dailyFlag = 1;
                } else {
                    dailyFlag = 0;
                }
                break;
            case R.id.checkDeleteSalesBill:
                if (deleteSalesBillCheck.isChecked()) {
                    deleteSalesBillFlag = 1;
                } else {
                    deleteSalesBillFlag = 0;
                }
                break;
            //download
            case R.id.checkDownload:
                if (downloadCheck.isChecked()) {
                    downloadFlag = 1;
                } else {
                    downloadFlag = 0;
                }
                break;
            case R.id.checkDownloadService:
                if (downloadServiceCheck.isChecked()) {
                    downloadServiceFlag = 1;
                } else {
                    downloadServiceFlag = 0;
                }
                break;
            case R.id.checkFtp:
                if (ftpCheck.isChecked()) {
                    ftpFlag = 1;
                } else {
                    ftpFlag = 0;
                }
                break;
            case R.id.checkItemlist:
                if (itemListCheck.isChecked()) {
                    itemListFlag = 1;
                } else {
                    itemListFlag = 0;
                }
                break;
            //payment
            case R.id.checkPayment:
                if (paymentCheck.isChecked()) {
                    paymentFlag = 1;
                } else {
                    paymentFlag = 0;
                }
                break;
            case R.id.checkPaymentList:
                if (paymentListCheck.isChecked()) {
                    paymentListFlag = 1;
                } else {
                    paymentListFlag = 0;
                }
                break;
            case R.id.checkProfit:
                if (profitCheck.isChecked()) {
                    profitFlag = 1;
                } else {
                    profitFlag = 0;
                }
                break;
            case R.id.checkPurchaseReturn:
                if (purchaseReturnCheck.isChecked()) {
                    purchaseReturnFlag = 1;
                } else {
                    purchaseReturnFlag = 0;
                }
                break;
            case R.id.checkPurchaseSearch:
                if (purchaseSearchCheck.isChecked()) {
                    purchaseSearchFlag = 1;
                } else {
                    purchaseSearchFlag = 0;
                }
                break;
            case R.id.checkPurchaseitemlist:
                if (purchaseItemListCheck.isChecked()) {
                    purchaseItemListFlag = 1;
                } else {
                    purchaseItemListFlag = 0;
                }
                break;
            case R.id.checkReceiptList:
                if (receiptListCheck.isChecked()) {
                    receiptListFlag = 1;
                } else {
                    receiptListFlag = 0;
                }
                break;
            //salesrecipt
            case R.id.checkSalesReceipt:
                if (salesReceiptCheck.isChecked()) {
                    salesReceiptFlag = 1;
                } else {
                    salesReceiptFlag = 0;
                }
                break;
            //salesreturn
            case R.id.checkSalesReturn:
                if (salesReturnCheck.isChecked()) {
                    salesReturnFlag = 1;
                } else {
                    salesReturnFlag = 0;
                }
                break;
            case R.id.checkSalesSearch:
                if (salesSearchCheck.isChecked()) {
                    salesSearchFlag = 1;
                } else {
                    salesSearchFlag = 0;
                }
                break;
            case R.id.checkSalesdate:
                if (salesDateCheck.isChecked()) {
                    salesDateFlag = 1;
                } else {
                    salesDateFlag = 0;
                }
                break;
            case R.id.checkSearchByuser:
                if (searchByUserCheck.isChecked()) {
                    searchByUserFlag = 1;
                } else {
                    searchByUserFlag = 0;
                }
                break;
            case R.id.checkSetting:
                if (settingCheck.isChecked()) {
                    settingFlag = 1;
                } else {
                    settingFlag = 0;
                }
                break;
            case R.id.checkStock:
                if (stockCheck.isChecked()) {
                    stockFlag = 1;
                } else {
                    stockFlag = 0;
                }
                break;
            case R.id.checkSupplier:
                if (supplierCheck.isChecked()) {
                    supplierFlag = 1;
                } else {
                    supplierFlag = 0;
                }
                break;
            case R.id.checkSync:
                if (syncCheck.isChecked()) {
                    syncFlag = 1;
                } else {
                    syncFlag = 0;
                }
                break;
            case R.id.checkTaxList:
                if (taxListCheck.isChecked()) {
                    taxListFlag = 1;
                } else {
                    taxListFlag = 0;
                }
                break;
            case R.id.checkTotalPurchase:
                if (totalPurchaseCheck.isChecked()) {
                    totalPurchaseFlag = 1;
                } else {
                    totalPurchaseFlag = 0;
                }
                break;
            case R.id.checkTotalSales:
                if (totalSalesCheck.isChecked()) {
                    totalSalesFlag = 1;
                } else {
                    totalSalesFlag = 0;
                }
                break;
            case R.id.checkUnitList:
                if (unitListCheck.isChecked()) {
                    unitListFlag = 1;
                } else {
                    unitListFlag = 0;
                }
                break;
            case R.id.checkWastageReport:
                if (wastageReportCheck.isChecked()) {
                    wastageReportFlag = 1;
                } else {
                    wastageReportFlag = 0;
                }
                break;
            case R.id.checkaddcontentcustomer:
                if (addContentCustomerCheck.isChecked()) {
                    addContentCustomerFlag = 1;
                } else {
                    addContentCustomerFlag = 0;
                }
                break;
            case R.id.checkaddcontentitem:
                if (addContentItemCheck.isChecked()) {
                    addContentItemFlag = 1;
                } else {
                    addContentItemFlag = 0;
                }
                break;
            case R.id.checkaddcontentpurchase:
                if (addContentPurchaseCheck.isChecked()) {
                    addContentPurchaseFlag = 1;
                } else {
                    addContentPurchaseFlag = 0;
                }
                break;
            case R.id.checkaddcontentsales:
                if (addContentSalesCheck.isChecked()) {
                    addContentSalesFlag = 1;
                } else {
                    addContentSalesFlag = 0;
                }
                break;
            case R.id.checkaddcontentsupplier:
                if (addContentSupplierCheck.isChecked()) {
                    addContentSupplierFlag = 1;
                } else {
                    addContentSupplierFlag = 0;
                }
                break;
            case R.id.checkaddcontenttax:
                if (addContentTaxCheck.isChecked()) {
                    addContentTaxFlag = 1;
                } else {
                    addContentTaxFlag = 0;
                }
                break;
            case R.id.checkaddcontentunit:
                if (addContentUnitCheck.isChecked()) {
                    addContentUnitFlag = 1;
                } else {
                    addContentUnitFlag = 0;
                }
                break;
            //cash report
            case R.id.checkcashreport:
                if (cashReportCheck.isChecked()) {
                    cashReportFlag = 1;
                } else {
                    cashReportFlag = 0;
                }
                break;
            case R.id.checkchangepassword:
                if (changePasswordCheck.isChecked()) {
                    changePasswordFlag = 1;
                } else {
                    changePasswordFlag = 0;
                }
                break;
            case R.id.checkduelist:
                if (dueListCheck.isChecked()) {
                    dueListFlag = 1;
                } else {
                    dueListFlag = 0;
                }
                break;
            //paymentledger
            case R.id.checkpaymentledger:
                if (paymentLedgerCheck.isChecked()) {
                    paymentLedgerFlag = 1;
                } else {
                    paymentLedgerFlag = 0;
                }
                break;
            //receiptledger
            case R.id.checkreceiptledger:
                if (receiptLedgerCheck.isChecked()) {
                    receiptLedgerFlag = 1;
                } else {
                    receiptLedgerFlag = 0;
                }
                break;
            case R.id.checksalesreturnreport:
                if (salesReturnReportCheck.isChecked()) {
                    salesReturnReportFlag = 1;
                } else {
                    salesReturnReportFlag = 0;
                }
                break;
            case R.id.checkshare:
                if (shareCheck.isChecked()) {
                    shareFlag = 1;
                } else {
                    shareFlag = 0;
                }
                break;
            case R.id.checkupload:
                if (uploadCheck.isChecked()) {
                    uploadFlag = 1;
                } else {
                    uploadFlag = 0;
                }
                break;
            //uploadservice
            case R.id.checkuploadservice:
                if (uploadServiceCheck.isChecked()) {
                    uploadServiceFlag = 1;
                } else {
                    uploadServiceFlag = 0;
                }
                break;
            // Ids with no case, such as views not registered above, are ignored.
            default:
                break;
        }
    }

    /**
     * Handler for the main sign-in button. It applies the expiry gate, then looks up the trimmed
     * username and password first as an employee and then as an admin. The admin lookup runs
     * whether or not the employee lookup matched.
     */
    @Override
    public void onClick(View v) {
        Cursor licence_details = loginDatabase.getRegisterByType(licenceType);

        if (licence_details != null) {
            licence_details.moveToNext();
            expiryDate = licence_details.getString(licence_details.getColumnIndex("EXPIRY_DATE"));
        }
        AppConstants.expiryDate = expiryDate;

        if (!expiryDate.equals("")) {
            DayCounter dayCounter = new DayCounter(activity);

            long daysRemaining = dayCounter.computeDays();
            // Zero days counts as expired here, while checkExpiryDate warns only for negative
            // counts.
            if (daysRemaining <= 0) {

                if (licenceType.equals("Demo")) {

                    activity.finish();

                } else {

                    showExpiredDialog();
                }
            } else {

                // Both username and password are trimmed, so leading or trailing spaces never
                // reach the lookup.
                Cursor login_details = loginDatabase.findUserLogin(loginUserNameInput.getText().toString().trim(), loginPasswordInput.getText().toString().trim());
                if (login_details != null) {

                    while (login_details.moveToNext()) {

                        employeeLoginId = login_details.getString(login_details.getColumnIndex("LOGIN_ID"));
                        Toast.makeText(this, "" + employeeLoginId, Toast.LENGTH_SHORT).show();
                        // AppConstants.loginId is set only for employees; an admin sign-in leaves
                        // it holding its previous value.
                        AppConstants.loginId = employeeLoginId;
                        Log.d("abcd", AppConstants.loginId);
                        prefsEditor = prefs.edit();
                        prefsEditor.putString("User", "Employee");
                        loginState.edit().putBoolean("isLoggedIn", true).commit();
                        prefsEditor.apply();
                        prefsEditor.commit();
                        Log.d("LoginActivity", "onClick: is_logged_in: " + loginState.getBoolean("isLoggedIn", false));

                        // finish does not end the loop or the method, so MainActivity still starts
                        // and any further rows are handled too.
                        finish();
                        startActivity(new Intent(this, MainActivity.class));

                        loginUserNameInput.setText("");
                        loginPasswordInput.setText("");

                    }

                }

                // Reads the same main-layout fields, which the employee branch may already have
                // cleared if it matched.
                Cursor cursor_admin = loginDatabase.findAdminLogin(loginUserNameInput.getText().toString().trim(), loginPasswordInput.getText().toString().trim());

                if (cursor_admin != null) {

                    while (cursor_admin.moveToNext()) {

                        adminId = cursor_admin.getString(cursor_admin.getColumnIndex("ADMIN_ID"));

                        Toast.makeText(this, "" + adminId, Toast.LENGTH_SHORT).show();

                        prefsEditor = prefs.edit();
                        prefsEditor.putString("User", "Admin");
                        loginState.edit().putBoolean("isLoggedIn", true).commit();
                        prefsEditor.apply();
                        prefsEditor.commit();
                        Log.d("LoginActivity", "onClick: is_logged_in: " + loginState.getBoolean("isLoggedIn", false));

                        finish();
                        startActivity(new Intent(this, MainActivity.class));

                        loginUserNameInput.setText("");
                        loginPasswordInput.setText("");


                    }

                }

            }

        }
    }

    /**
     * Setup order matters here. Prefs must exist before licenceType is read, and the database and
     * the renew views must be ready before routeToRequiredPage and checkExpiryDate run. The
     * sign-in button is wired last to onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because licenceType and every role and request-code write depend on it.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        loginState = getSharedPreferences("transz_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A user already marked as logged in is sent straight to MainActivity. finish does not
        // return from onCreate, so the layout, routing and expiry check below still run for this
        // finishing instance.
        if (loginState.getBoolean("isLoggedIn", false)) {
            Log.d("LoginActivity", "onCreate: logged in ");
            finish();
            Intent mainIntent = new Intent(LoginForAdminandEmployeeActivity.this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }

        Log.d("LoginActivity", "onCreate: " + loginState.getBoolean("isLoggedIn", false));
        Log.d("LoginActivity", "onCreate: logged out");
        setContentView(R.layout.activity_login_for_adminand_employee);
        Log.d("LoginAdminAc", "onCreate: ");
        // renewFab and renewButton must be found before checkExpiryDate, which sets their
        // visibility.
        renewFab = (Button) findViewById(R.id.fab);
        prefsEditor.apply();
        // Opened before routeToRequiredPage and checkExpiryDate, which both query it.
        loginDatabase = new DatabaseManager(this);
        loginDatabase.open();
        renewButton = (Button) findViewById(R.id.bt_renew);
        activityHelper = Volley.newRequestQueue(this);
        // Read before checkExpiryDate, which uses it to pick the register row.
        licenceType = prefs.getString("Licence_type", "");

        // Routing runs first; if it launches the licence registration screen and finishes,
        // checkExpiryDate still runs on this instance.
        routeToRequiredPage();
        checkExpiryDate();
        // Main views
        mainSignInButton = (Button) findViewById(R.id.btSignIn);
        loginUserNameInput = (EditText) findViewById(R.id.etUserName);
        loginPasswordInput = (EditText) findViewById(R.id.etPassword);

        // Add onClick events
        mainSignInButton.setOnClickListener(this);

        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The renew button passes itself so the dialog can hide it once a key is accepted.
                showLicenceKeyDialog(renewButton);

            }
        });

        Date date = new Date();
        //Add 15 days to Date
        long timeAdd = 15 * 24 * 60 * 60 * 1000;
        // This local shadows the expiryDate field; the field is unchanged.
        Date expiryDate = new Date(date.getTime() + timeAdd);
        System.out.println("exdatett" + expiryDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The formatted date is only printed; no field or preference receives it.
        dateFormat.format(expiryDate);
        System.out.println("exdatett" + dateFormat.format(expiryDate));

        renewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -2 is Snackbar.LENGTH_INDEFINITE, so the renewal contact message stays until
                // dismissed.
                Snackbar.make(view, "Call / WhatsApp immediately for Renewal : 0500000000, 00910000000000, www.vendor.example, contact@vendor.example", -2)
                        .setAction("Action", null).show();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id is read and discarded, and true is returned for every item, marking it
        // handled without any action.
        item.getItemId();
        return true;
    }


}
