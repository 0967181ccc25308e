/*
 * Presents a menu of ten tappable layouts and opens the matching detail activity for whichever one
 * is tapped. The activity registers itself as the one click listener for all of them in onCreate,
 * and onClick tells them apart by comparing the clicked view with each binding field.
 */
package com.dorvavia.android.transz

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorvavia.android.transz.reports.OverallStockActivity
import app.databinding.ActivityDetailsListBinding

class DetailsListActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityDetailsListBinding;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailsListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each layout registered here needs its own branch in onClick, otherwise tapping it does
        // nothing.
        binding.itemsLayout.setOnClickListener(this)
        binding.unitsLayout.setOnClickListener(this)
        binding.stocksLayout.setOnClickListener(this)
        binding.taxLayout.setOnClickListener(this)
        binding.suppliersLayout.setOnClickListener(this)
        binding.customersLayout.setOnClickListener(this)
        binding.banksLayout.setOnClickListener(this)
        binding.groupsLayout.setOnClickListener(this)
        binding.categoriesLayout.setOnClickListener(this)
        binding.partiesLayout.setOnClickListener(this)
    }

    /**
     * The checks are separate ifs, so every comparison runs on each click, but each layout is a
     * distinct view and at most one matches; View does not override equals, so == and === both
     * compare identity here.
     */
    override fun onClick(view: View) {
        if(view == binding.partiesLayout){
            val intent = Intent(this, PartyDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view == binding.categoriesLayout){
            val intent = Intent(this, CategoryDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view == binding.groupsLayout){
            val intent = Intent(this, GroupDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view == binding.banksLayout){
            val intent = Intent(this, BankDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view === binding.suppliersLayout){
            val intent = Intent(this, SupplierDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view === binding.customersLayout){
            val intent = Intent(this, CustomerDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view === binding.taxLayout){
            val intent = Intent(this, TaxDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view === binding.itemsLayout){
            val intent = Intent(this, ItemDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view === binding.unitsLayout){
            val intent = Intent(this, UnitDetailsActivity::class.java)
            startActivity(intent)
        }

        if(view === binding.stocksLayout){
            val intent = Intent(this, OverallStockActivity::class.java)
            startActivity(intent)
        }
    }

    companion object
}
