/*
 * Shows the purchase-return print layout; PurchaseReport starts it from a returns row tap, and it
 * reads no intent extras.
 */
package com.dorvavia.android.transz;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Purchase_Return_Print extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase__return__print);
    }
}
