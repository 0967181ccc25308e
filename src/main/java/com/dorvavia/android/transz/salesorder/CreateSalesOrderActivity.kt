/*
 * Builds the screen for starting a sales order. It loads the registered user from the local
 * database on an IO thread, then creates the view model against that user's API, subscribes to its
 * LiveData and fetches the next bill number, which triggers loading sales items. A
 * customer-selection dialog is inflated once and wrapped in a Material dialog. The view model's
 * progress flag shows or dismisses it, its radio buttons and dropdowns push choices into the view
 * model, and observers write the results back into its fields. Because viewModel is assigned only
 * after the user query completes, dialog listeners that call it depend on that order.
 */
package com.dorvavia.android.transz.salesorder

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import api.MobileUserApi
import app.databinding.ActivityCreateSalesOrderBinding
import app.databinding.CustomerSelectionDialogLayoutBinding
import app.db.DatabaseManager
import app.sales.CreateSalesViewModel
import app.sales.OnItemClickListener
import app.sales.Regular
import app.sales.ItemWithStock
import app.sales.SalesItemAdapter
import sales.ViewModelFactory
import app.sales.WalkIn
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.userlogin.User

class CreateSalesOrderActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCreateSalesOrderBinding
    private lateinit var customerDialogBinding: CustomerSelectionDialogLayoutBinding
    private lateinit var factory: ViewModelFactory
    private lateinit var viewModel: CreateSalesViewModel
    private lateinit var transzApi: MobileUserApi
    private lateinit var dbManager: DatabaseManager
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Assigned by the onNext of observeOnlineUser before its onComplete reads user.url in
     * createViewModel.
     */
    private lateinit var user: User
    /**
     * Set by the onNext of generateBillNo, and read only in that subscription's onComplete.
     */
    private lateinit var billNum: String
    private lateinit var itemListAdapter: SalesItemAdapter
    private lateinit var customerNamesAdapter: ArrayAdapter<String>
    private lateinit var customerContactsAdapter: ArrayAdapter<String>
    private lateinit var customerMaterialDialogBuilder: MaterialAlertDialogBuilder
    private lateinit var customerAlertDialog: AlertDialog
    private lateinit var disposables: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateSalesOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must exist before observeOnlineUser and generateBillNo add their subscriptions to it.
        disposables = CompositeDisposable()
        //Create and open databaseManager
        dbManager = DatabaseManager(this)
        // Opened before the background fromCallable queries use it.
        dbManager.open()
        sharedPreferences = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this)

        // initCustomerDialog must run before createCustomerDialog, which uses
        // customerDialogBinding.root; observeOnlineUser only starts an async query, so the view
        // model arrives later.
        initCustomerDialog()
        observeOnlineUser()
        setupItemList()
        createCustomerDialog()

    }

    private fun initCustomerDialog() {
        customerDialogBinding = CustomerSelectionDialogLayoutBinding.inflate(
            layoutInflater,
            null,
            false
        )
        customerDialogBinding.apply {
            // Choosing a radio button records the customer type and tells the view model to show
            // or hide the dialog; the type observer then sets which fields are visible.
            customerTypeRadioGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.regular_radio_btn -> {
                        viewModel.setCustomerType(Regular)
                        viewModel.showDialog()
                    }
                    R.id.walkin_radio_btn -> {
                        viewModel.setCustomerType(WalkIn)
                        viewModel.hideDialog()
                    }
                }
            }
            // The activity closes only through the progress observer, which dismisses the dialog
            // and calls finish when getProgressVisible emits false.
            cancelBtn.setOnClickListener {
                viewModel.hideProgress()

            }
            // Picking a name stores it and asks the view model for the matching phone; the
            // getPhoneNumber observer writes the answer into the mobile field.
            customerNameInputField.setOnItemClickListener { adapterView, _, index, _ ->
                viewModel.setCustomerName(adapterView.getItemAtPosition(index).toString())
                viewModel.loadPhoneNumber(adapterView.getItemAtPosition(index).toString())
            }
            // The mirror case: a picked number triggers a name lookup, and the getCustomerName
            // observer fills the name field.
            customerMobileInputField.setOnItemClickListener { adapterView, _, index, _ ->
                viewModel.setPhoneNumber(adapterView.getItemAtPosition(index).toString())
                viewModel.loadCustomerName(adapterView.getItemAtPosition(index).toString())
            }
        }
    }

    private fun setupItemList() {
        binding.apply {
            itemList.setHasFixedSize(true)
            itemList.layoutManager = LinearLayoutManager(
                itemList.context, RecyclerView.VERTICAL, false
            )
        }
        itemListAdapter = SalesItemAdapter(object : OnItemClickListener {
            override fun onItemClick(item: ItemWithStock) {
                Toast.makeText(this@CreateSalesOrderActivity, "Add Clicked", Toast.LENGTH_SHORT)
                    .show()
            }

        })
        binding.itemList.adapter = itemListAdapter
        // The list starts empty until getSalesItems emits after loadSalesItems.
        itemListAdapter.submitList(emptyList())
    }

    private fun createViewModel() {
        // The API base URL comes from the stored user, so this can only run after user is set.
        transzApi = ApiClient.createMobileUserApi(user.url)
        factory = ViewModelFactory(transzApi, dbManager)
        // The provider keys the instance to this activity, so the same view model survives
        // configuration changes.
        viewModel = ViewModelProvider(this, factory)[CreateSalesViewModel::class.java]
    }

    private fun generateBillNo() {
        // subscribeBy takes onError, onComplete and onNext in that order. On success, onNext
        // stores billNum before onComplete logs it and loads items. A null from nextBillNo becomes
        // an error under RxJava 3, so the items are never loaded.
        disposables.add(
            Observable.fromCallable { dbManager.nextBillNo() }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                {
                    Log.e("CreateSalesOrdActivity", "generateBillNo: error: ", it)
                },
                {
                    Log.d("CreateSalesOrdActivity", "generateBillNo: billNum: ${billNum}")
                    viewModel.loadSalesItems(billNum)
                },
                {
                    billNum = it
                }
            )
        )
    }

    private fun observeOnlineUser() {
        // On completion the order is fixed: the view model must exist before observers attach, and
        // generateBillNo calls viewModel.loadSalesItems.
        disposables.add(
            Observable.fromCallable { dbManager.registerUser }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                {
                    Log.e("ReturnStockActivity", "onlineUserDetails: error", it)
                },
                {
                    createViewModel()
                    observeViewModel()
                    generateBillNo()
                },
                {
                    user = it
                }
            )
        )
    }

    private fun createCustomerDialog() {
        // A non-cancelable dialog ignores back presses and outside taps, leaving the progress flag
        // as its only way to close.
        customerMaterialDialogBuilder = MaterialAlertDialogBuilder(this).also {
            it.setView(customerDialogBinding.root)
            it.setTitle("Select Customer")
            it.setCancelable(false)
        }
        customerAlertDialog = customerMaterialDialogBuilder.create()
    }

    private fun observeViewModel() {

        // Both values are set before the observers below attach; LiveData delivers the latest
        // value on attach, so the dialog opens with the regular layout.
        viewModel.showProgress()
        viewModel.setCustomerType(Regular)
        viewModel.getSalesItems().observe(this) {
            // Sorts by trimmed name using case-sensitive String.compareTo. For example, "Zebra"
            // comes before " apple", because 'Z' (90) is less than 'a' (97); each name must be
            // non-null.
            itemListAdapter.submitList(it.sortedWith { o1, o2 ->
                o1.name!!.trim().compareTo(o2.name!!.trim())
            })
        }
        viewModel.getProgressVisible().observe(this) {
            if (it) {
                customerAlertDialog.show()
            } else {
                // A false flag both dismisses the dialog and ends the activity.
                customerAlertDialog.dismiss()
                finish()
            }
        }
        viewModel.getCustomerType().observe(this) {
            when (it) {
                is Regular -> {
                    customerDialogBinding.apply {
                        regularRadioBtn.isChecked = true
                        walkinRadioBtn.isChecked = false
                        customerNameInputLayout.isVisible = true
                        customerMobileInputLayout.isVisible = true
                        // The bill number and date fields appear only when ENABLE_SALES_BILL is
                        // true, and default to hidden.
                        sharedPreferences.getBoolean("ENABLE_SALES_BILL", false).let {
                            billNumInputLayout.isVisible = it
                            billDateInputLayout.isVisible = it
                        }
                    }
                }
                is WalkIn -> {
                    customerDialogBinding.apply {
                        walkinRadioBtn.isChecked = true
                        regularRadioBtn.isChecked = false
                        customerNameInputLayout.isVisible = false
                        customerMobileInputLayout.isVisible = false
                        billNumInputLayout.isVisible = false
                        billDateInputLayout.isVisible = false

                    }
                }
            }
        }
        viewModel.getCustomerNames().observe(this) {
            // Each emission replaces the adapter with a fresh one built from the new list.
            customerNamesAdapter = ArrayAdapter<String>(this, R.layout.list_item, it)
            customerDialogBinding.customerNameInputField.setAdapter(customerNamesAdapter)
        }
        viewModel.getCustomers().observe(this) {
            // Drops entries that are the literal text "null"; for example, ["a", "null", "b"]
            // becomes ["a", "b"] before reaching the mobile dropdown.
            val customers = ArrayList<String>()
            it.forEach { customer ->
                if (customer != "null") {
                    customers.add(customer)
                }
            }
            customerContactsAdapter = ArrayAdapter<String>(this, R.layout.list_item, customers)
            customerDialogBinding.customerMobileInputField.setAdapter(customerContactsAdapter)
        }
        viewModel.getCustomerName().observe(this) {
            customerDialogBinding.customerNameInputField.setText(it)
        }
        viewModel.getPhoneNumber().observe(this) {
            customerDialogBinding.customerMobileInputField.setText(it)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing cancels pending database callbacks so they cannot touch views or the view
        // model after destruction; dismissing the dialog keeps its window from outliving the
        // activity.
        disposables.dispose()
        customerAlertDialog.dismiss()
    }

    companion object
}
