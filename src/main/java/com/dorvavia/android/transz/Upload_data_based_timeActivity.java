/*
 * Screen for setting up timed uploads. It shows the stored SYNC_TIME, CHECK_UPLOAD and TIME_UPLOAD
 * values from encrypted preferences. A checkbox switches CHECK_UPLOAD between "yes" and empty and
 * shows or hides the interval input. The OK button saves the interval, starts background_service
 * with it and reloads the shown values from preferences.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvavia.android.transz.service.background_service;

public class Upload_data_based_timeActivity extends AppCompatActivity implements View.OnClickListener {
    CheckBox enableCheckBox;
    EditText intervalInput;
    Button okButton;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    LinearLayout timerLayout;
    TextView syncTimeText, uploadTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_data_based_time);

        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);

        prefsEditor = prefs.edit();
        prefsEditor.apply();

        syncTimeText = findViewById(R.id.txt_time);
        enableCheckBox = findViewById(R.id.checkBoxEnable_new);
        uploadTimeText = findViewById(R.id.txt_timevalue);
        timerLayout = findViewById(R.id.llTimer);
        intervalInput = findViewById(R.id.etTimeInterval);
        okButton = findViewById(R.id.btOkServer);


        if (prefs.getString("LANGUAGE","").equals("ENGLISH")){
            okButton.setText(R.string.ok_E);
            intervalInput.setHint(R.string.time_interval_E);
        }

        else if (prefs.getString("LANGUAGE","").equals("ARABIC")){
            okButton.setText(R.string.ok_A);
            intervalInput.setHint(R.string.time_interval_A);

        }


        String showSyncTimetext = prefs.getString("SYNC_TIME", "");
        Log.d("nnnnnnnn",showSyncTimetext);
        if (showSyncTimetext.length() > 0) {
            syncTimeText.setText(showSyncTimetext);
        } else {
            syncTimeText.setText("");
        }
        // Any non-empty CHECK_UPLOAD counts as enabled. The listener is attached only further
        // down, so this initial setChecked does not change the timer layout's visibility, which
        // keeps its layout default.
        if (prefs.getString("CHECK_UPLOAD", "").length() > 0) {
            enableCheckBox.setChecked(true);
        } else {
            enableCheckBox.setChecked(false);
        }
        String showUploadTimetext = prefs.getString("TIME_UPLOAD", "");
        if (showUploadTimetext.length() > 0) {
            uploadTimeText.setText(showUploadTimetext);
        } else {
            uploadTimeText.setText("");
        }

        okButton.setOnClickListener(this);

        enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the box itself rather than isChecked; both hold the same state inside this
                // callback.
                if (enableCheckBox.isChecked()) {
                    timerLayout.setVisibility(View.VISIBLE);
                    okButton.setVisibility(View.VISIBLE);

                    prefsEditor = prefs.edit();
                    prefsEditor.putString("CHECK_UPLOAD", "yes");
                    prefsEditor.apply();
                    prefsEditor.commit();
                } else {
                    Log.d("Enable", "Dis_Enable");
                    prefsEditor = prefs.edit();
                    timerLayout.setVisibility(View.GONE);
                    okButton.setVisibility(View.GONE);

                    // Clearing TIME_UPLOAD as well means that re-enabling the box shows no
                    // interval until OK is pressed again.
                    prefsEditor.putString("CHECK_UPLOAD", "");
                    prefsEditor.putString("TIME_UPLOAD", "");
                    prefsEditor.commit();
                    uploadTimeText.setText("");

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The OK button is the only view registered with this listener.
        if (v.getId() == R.id.btOkServer) {
            if (intervalInput.getText().toString().isEmpty()) {
                intervalInput.setError("plz enter time");
            } else {
                prefsEditor = prefs.edit();
                // Stored for display with a suffix, so "15" is saved as "15mins". The text is not
                // checked to be a number here.
                prefsEditor.putString("TIME_UPLOAD", intervalInput.getText().toString()+"mins");
                prefsEditor.apply();
                prefsEditor.commit();
                startUploadService();
            }
        }
    }

    /**
     * Repeats the display logic from onCreate. setChecked triggers the checkbox listener only when
     * the state actually changes.
     */
    private void refreshUploadStatus() {
        String showSyncTimetext = prefs.getString("SYNC_TIME", "");
        Log.d("nnnnnnnn",showSyncTimetext);
        if (showSyncTimetext.length() > 0) {
            syncTimeText.setText(showSyncTimetext);
        } else {
            syncTimeText.setText("");
        }
        if (prefs.getString("CHECK_UPLOAD", "").length() > 0) {
            enableCheckBox.setChecked(true);
        } else {
            enableCheckBox.setChecked(false);
        }
        String showUploadTimetext = prefs.getString("TIME_UPLOAD", "");
        if (showUploadTimetext.length() > 0) {
            uploadTimeText.setText(showUploadTimetext);
        } else {
            uploadTimeText.setText("");
        }

    }

    private void startUploadService() {
        Toast.makeText(this, "uploading", Toast.LENGTH_SHORT).show();
        Log.d("timesss", intervalInput.getText().toString());


        Intent intent = new Intent(this, background_service.class);
        // The service receives the raw text, such as "15", without the "mins" suffix stored in
        // TIME_UPLOAD.
        intent.putExtra("TIME_INTERVAL", intervalInput.getText().toString());
        startService(intent);
        // Hides the input after starting the service; refreshUploadStatus then shows the saved
        // value, such as "15mins".
        okButton.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        refreshUploadStatus();

    }
}
