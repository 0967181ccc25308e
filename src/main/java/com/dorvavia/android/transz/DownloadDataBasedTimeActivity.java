/*
 * Lets the user switch a timed download setting on or off and enter a time interval, keeping the
 * state in the preferences returned by createEncryptedPreferences. onCreate reads LANGUAGE,
 * CHECK_DOWNLOAD, TIME_VALUE and DOWN_TIME to set labels, the checkbox, field contents and which
 * views are shown. Afterwards the checkbox listener writes or clears CHECK_DOWNLOAD and
 * TIME_VALUE, and the OK button writes TIME_VALUE, both through the shared prefs and editor
 * fields.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import me.drakeet.support.toast.ToastCompat;

public class DownloadDataBasedTimeActivity extends AppCompatActivity implements View.OnClickListener {
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;
    EditText downTimeInput, timeIntervalInput;
    CheckBox enableCheckBox;
    TextView timeValueText;
    LinearLayout timerLayout;
    Button okButton;

    @Override
    public void onClick(View view) {
        // Only the OK button is handled; clicks on any other view do nothing.
        if(view.getId() == R.id.btOkServer) {
            if (timeIntervalInput.getText().toString().isEmpty()) {
                timeIntervalInput.setError("plz enter time");
            } else {
                editor = prefs.edit();
                // Any non-empty text is accepted and saved with a "mins" suffix, so "15" is stored
                // as "15mins"; the shown value in timeValueText is not refreshed until the screen
                // is created again.
                editor.putString("TIME_VALUE", timeIntervalInput.getText().toString() + "mins");
                editor.apply();
                editor.commit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data_based_time);
        downTimeInput = findViewById(R.id.txt_time);
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        editor = prefs.edit();
        editor.apply();
        enableCheckBox = findViewById(R.id.checkBoxEnable_new);
        timeValueText = findViewById(R.id.txt_timevalue);
        timerLayout = findViewById(R.id.llTimer);
        timeIntervalInput = findViewById(R.id.etTimeInterval);
        okButton = findViewById(R.id.btOkServer);
        // A missing or other LANGUAGE value leaves the button text and hint as the layout defines
        // them.
        if(prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            okButton.setText(R.string.ok_E);
            timeIntervalInput.setHint(R.string.time_interval_E);
        } else if(prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            okButton.setText(R.string.ok_A);
            timeIntervalInput.setHint(R.string.time_interval_A);
        }
        // This result can be overridden by the TIME_VALUE check below, so with CHECK_DOWNLOAD
        // "yes" but an empty TIME_VALUE the box ends unchecked.
        if(prefs.getString("CHECK_DOWNLOAD", "").length() > 0) {
            enableCheckBox.setChecked(true);
        } else {
            enableCheckBox.setChecked(false);
        }
        String timevalue= prefs.getString("TIME_VALUE", "");
        if(timevalue.length() > 0) {
            timeValueText.setText(timevalue);
            enableCheckBox.setChecked(true);
            timerLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        } else {
            timeValueText.setText("");
            enableCheckBox.setChecked(false);
            timerLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }
        okButton.setOnClickListener(this);
        // DOWN_TIME is only read in this class, never written here.
        String s = prefs.getString("DOWN_TIME", "");
        Log.d("nnnnnnnn", s);
        if(s.length() > 0) {
            downTimeInput.setText(s);
        } else {
            downTimeInput.setText("");
        }

        // The listener is attached after the initial setChecked calls, so restoring state in
        // onCreate does not fire it and rewrite the preferences.
        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(enableCheckBox.isChecked()) {
                    timerLayout.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.VISIBLE);
                    editor = prefs.edit();
                    editor.putString("CHECK_DOWNLOAD", "yes");
                    editor.apply();
                    editor.commit();
                    ToastCompat.makeText(DownloadDataBasedTimeActivity.this, "to start service plz enter time", 0).show();
                } else {
                    Log.d("Enable", "Dis_Enable");
                    timerLayout.setVisibility(View.GONE);
                    okButton.setVisibility(View.GONE);
                    editor = prefs.edit();
                    // Unchecking stores empty strings rather than removing the keys; onCreate
                    // treats an empty value the same as off.
                    editor.putString("CHECK_DOWNLOAD", "");
                    editor.putString("TIME_VALUE", "");
                    editor.commit();
                    timeValueText.setText("");
                    ToastCompat.makeText(DownloadDataBasedTimeActivity.this, "stop service", 0).show();
                }
            }
        });
    }
}
