/*
 * Displays the activity_otherreceive_report layout without binding any data or listeners to it.
 */
package com.dorvavia.android.transz;

import android.os.Bundle;

public class OtherreceiveReportActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherreceive_report);
    }
}
