/*
 * Registers the app licence either as a free Demo or as a One Year licence unlocked by a key. On
 * create it draws a random number and builds a validation string from it and the current month and
 * year. The spinner choice is saved under Licence_type in encrypted preferences, and it decides
 * which fields show and which branch the register button takes. A successful registration writes
 * through DatabaseManager and returns to LoginForAdminandEmployeeActivity.
 */
package com.dorvavia.android.transz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import adapters.StringListAdapter;
import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;
import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class LicenceRegister extends AppCompatActivity {
    Button registerButton;
    TextInputLayout usernameLayout, passwordLayout;
    EditText usernameField, passwordField;
    Spinner typeSpinner;
    ArrayList<String> licenceTypes;
    StringListAdapter adapter;
    /**
     * Stays empty until the spinner reports a selection, and while it is empty the register button
     * does nothing.
     */
    String selectedType = "";
    Random random = new Random();
    /**
     * Drawn once per onCreate in the range 0 to 9999. It is shown as the username and feeds the
     * validation string, so a recreated activity shows a different number and expects a different
     * key.
     */
    int randomKey;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private DatabaseManager licenceHelper;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(LicenceRegister.this, LoginForAdminandEmployeeActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licence_register);
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor=prefs.edit();
        prefsEditor.apply();
        registerButton = findViewById(R.id.btRegister);
        usernameLayout = findViewById(R.id.txtusername);
        passwordLayout = findViewById(R.id.txtpassword);
        usernameField = findViewById(R.id.etUserName);
        passwordField = findViewById(R.id.etPassword);
        typeSpinner = findViewById(R.id.spType);
        licenceTypes = new ArrayList<String>();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        licenceHelper = new DatabaseManager(this);
        licenceHelper.open();
        // Calendar.MONTH is zero-based (January is 0), which is why the formula below adds 1 and 2
        // to it.
        int currentyear = Calendar.getInstance().get(Calendar.YEAR);
        int currentmonth = Calendar.getInstance().get(Calendar.MONTH);
        Log.d("sumvalue", String.valueOf(currentmonth));
        randomKey = random.nextInt(10000);

        Log.d("sumvalue", String.valueOf(randomKey));
        Log.d("sumvalue", String.valueOf(currentmonth) + "yr" + String.valueOf(currentyear));
        StringBuilder sb = new StringBuilder();
        // The validation string joins three numbers as digits with no separator: (month+1)·year,
        // randomKey+year, and (month+2)·(year+1)·2. For example, with month index 2 and randomKey
        // 57 the parts are 3·year, year+57 and 4·(year+1)·2.
        sb.append(String.valueOf((currentmonth + 1) * currentyear));
        sb.append(String.valueOf(randomKey + currentyear));
        sb.append("" + String.valueOf((currentmonth + 2) * (currentyear + 1) * 2));
        // Declared final so the click listener below can capture it. It stays fixed for the life
        // of this activity instance.
        final String validation = (sb.toString());


        licenceTypes.add("Demo");
        licenceTypes.add("One Year");
        adapter = new StringListAdapter(this, licenceTypes);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedType = parent.getItemAtPosition(position).toString();
                prefsEditor = prefs.edit();
                prefsEditor.putString("Licence_type", selectedType);
                prefsEditor.apply();
                prefsEditor.commit();
                // Demo hides both fields and their layouts. One Year shows them and fills the
                // disabled username with randomKey, so the user can read it but not edit it.
                if (selectedType.equals("Demo")) {
                    passwordField.setVisibility(View.GONE);
                    usernameField.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    usernameLayout.setVisibility(View.GONE);

                }

                if (selectedType.equals("One Year")) {
                    passwordField.setVisibility(View.VISIBLE);
                    usernameField.setVisibility(View.VISIBLE);
                    usernameField.setText(String.valueOf(randomKey));
                    usernameField.setEnabled(false);
                    passwordLayout.setVisibility(View.VISIBLE);
                    usernameLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedType.equals("Demo")) {
                    // Demo stores an empty username and key without checking anything.
                    licenceHelper.insertRegister(selectedType, "", "");
                    Toasty.success(LicenceRegister.this, "successfully registered", 0, true).show();
                    Intent i = new Intent(LicenceRegister.this, LoginForAdminandEmployeeActivity.class);
                    startActivity(i);
                    finish();
                }

                if (selectedType.equals("One Year")) {
                    String enteredKey = passwordField.getText().toString();
                    // The entered key must match the validation string exactly as text. On a
                    // mismatch only an error toast appears and the screen stays open.
                    if (enteredKey.equals(validation)) {
                        licenceHelper.upsertRegister(selectedType, usernameField.getText().toString(), passwordField.getText().toString());
                        Toasty.success(LicenceRegister.this, "successfully registered", 0, true).show();
                        Intent i = new Intent(LicenceRegister.this, LoginForAdminandEmployeeActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        Toasty.error(LicenceRegister.this, "invalid Licence key", 0).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is reported as handled, but only the home button acts. It closes the activity
        // without the login redirect that back uses.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
