/*
 * Hosts a single VelveTixBillsFragment inside the stocks container of its layout.
 */
package com.dorvavia.android.transz.reports

import android.os.Bundle
import app.databinding.ActivityStocksIssuedBinding
import app.velvetix.VelveTixBillsFragment
import androidx.appcompat.app.AppCompatActivity

class StocksIssuedActivity : AppCompatActivity() {
    lateinit var binding: ActivityStocksIssuedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStocksIssuedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // open VelveTixBillsFragment
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.stocksContainer.id, VelveTixBillsFragment())
                .commit()
        }
    }

    companion object
}
