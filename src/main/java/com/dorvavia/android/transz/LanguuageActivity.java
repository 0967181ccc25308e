/*
 * Lets the user pick English or Arabic with radio buttons and then moves on to MainActivity. The
 * choice is saved under the LANGUAGE key in the encrypted preferences as soon as a button is
 * checked. The saved value, ENGLISH or ARABIC, is what screens such as the payment ledger read to
 * choose their label text. The OK handler depends on a User value already stored in the same
 * preferences.
 */
package com.dorvavia.android.transz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class LanguuageActivity extends androidx.appcompat.app.AppCompatActivity {
RadioGroup languageGroup;
RadioButton englishButton,arabicButton;
Button okButton;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languuage);
        prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor=prefs.edit();
        prefsEditor.apply();
        languageGroup=(RadioGroup)findViewById(R.id.radioGroupLanguage);
        englishButton=(RadioButton)findViewById(R.id.rbEnglish);
        arabicButton=(RadioButton)findViewById(R.id.rbArabic);
        okButton=(Button)findViewById(R.id.btOk);
        // Each check change writes at once, so the last button checked before OK is the one kept.
        // A checked id other than the two buttons writes nothing.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbEnglish:
                    {
                        prefsEditor = prefs.edit();
                        prefsEditor.putString("LANGUAGE","ENGLISH");
                        prefsEditor.apply();
                        prefsEditor.commit();
                    }
                    break;
                    case R.id.rbArabic:{
                        prefsEditor = prefs.edit();
                        prefsEditor.putString("LANGUAGE","ARABIC");
                        prefsEditor.apply();
                        prefsEditor.commit();
                    }
                    break;
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a stored User of Admin or Employee leads anywhere, and both go to
                // MainActivity. A missing User (read as empty) or any other value leaves the user
                // on this screen. This activity is not finished, so back returns here.
                if (prefs.getString("User","").equals("Admin")){
                    startActivity(new Intent(LanguuageActivity.this, MainActivity.class));
                }else if (prefs.getString("User","").equals("Employee")){
                    startActivity(new Intent(LanguuageActivity.this, MainActivity.class));
                }
            }
        });
    }
}
