/*
 * Runs the screen where stock is returned against a bill. The screen lists items and their stock,
 * lets the user pick a quantity in an add dialog, shows the lines added so far in a bottom sheet,
 * lets the user edit or delete a line, and sends the bill with remarks. In onCreate two Rx chains
 * read the first user and the next bill number, and their main-thread callbacks fill the lateinit
 * fields user and billNum. The later of the two callbacks builds the view model through
 * initViewModel and starts the loads. Each dialog opens or closes when its view model flag
 * (isEnabled, isVerified or isProcessing) is set or reset, and an observer of that flag binds and
 * shows the dialog.
 */
package com.dorvavia.android.transz.stockreturn

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ActivityReturnStockBinding
import app.databinding.AddReturnStockDialogLayoutBinding
import app.databinding.RemarksReturnStockDialogBinding
import app.databinding.UpdateReturnStockDialogBinding
import app.db.DatabaseManager
import app.stockreturn.ItemStockDetail
import stockreturn.ItemListener
import app.stockreturn.StockAdapter
import app.stockreturn.StockReturnAdapter
import stockreturn.StockReturnItemListener
import stockreturn.StockReturnRepository
import app.stockreturn.ReturnStockViewModel
import app.util.DateTimeUtilsKt.currentDateTime
import api.ApiClient
import api.ApiResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dorvavia.android.transz.userauth.User
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Optional

class ReturnStockActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "ReturnStockActivity"
    }

    private lateinit var binding: ActivityReturnStockBinding
    /**
     * The three dialog bindings are inflated once in onCreate and reused on every show, so each
     * bind method resets the input and reassigns the click listeners for the current item.
     */
    private lateinit var addDialogBinding: AddReturnStockDialogLayoutBinding
    private lateinit var updateDialogBinding: UpdateReturnStockDialogBinding
    private lateinit var remarksDialogBinding: RemarksReturnStockDialogBinding
    private lateinit var dbManager: DatabaseManager
    /**
     * Stays unassigned when the database has no user, and initViewModel then uses its fallback
     * url.
     */
    private lateinit var user: User
    private lateinit var itemsListAdapter: StockAdapter
    private lateinit var bottomSheetListAdapter: StockReturnAdapter
    /**
     * Assigned by the bill-number callback. Add, update, delete, send and the upload results all
     * key their view model calls on it.
     */
    private lateinit var billNum: String

    private lateinit var addDialogBuilder: MaterialAlertDialogBuilder
    private lateinit var addAlertDialog: AlertDialog

    private lateinit var updateDialogBuilder: MaterialAlertDialogBuilder
    private lateinit var updateAlertDialog: AlertDialog

    private lateinit var remarksDialogBuilder: MaterialAlertDialogBuilder
    private lateinit var remarksAlertDialog: AlertDialog

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

    /**
     * Only assigned in initViewModel, so every click handler that touches it needs that method to
     * have run first.
     */
    private lateinit var viewModel: ReturnStockViewModel
    private lateinit var repository: StockReturnRepository

    /**
     * Holds both startup subscriptions so onDestroy can dispose them and no callback touches views
     * after the activity is gone.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReturnStockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        addDialogBinding = AddReturnStockDialogLayoutBinding.inflate(layoutInflater, null, false)
        updateDialogBinding = UpdateReturnStockDialogBinding.inflate(layoutInflater, null, false)
        remarksDialogBinding = RemarksReturnStockDialogBinding.inflate(layoutInflater, null, false)

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomLayout.constraintRoot)

        dbManager = DatabaseManager(this)
        dbManager.open()

        // Caps the typed add quantity at the selected item's stock. For example, with a stock of
        // 5, typing 12 is replaced by 5 and the cursor moves to the end. The replacement fires
        // this watcher again, but 5 is not above 5, so it stops there. A selected item with a
        // stock value must exist whenever this text changes, including during the setText calls in
        // bindAddDialogData.
        addDialogBinding.qtyInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?, p1: Int, p2: Int, p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?, p1: Int, p2: Int, p3: Int
            ) {
            }

            override fun afterTextChanged(p0: Editable?) {
                val item = viewModel.getSelectedItemLiveData().value
                val stock = item?.stock!!
                if (addDialogBinding.qtyInput.text.toString().isNotEmpty()) {
                    if (addDialogBinding.qtyInput.text.toString().toInt() > stock) {
                        addDialogBinding.qtyInput.setText(stock.toString())
                        addDialogBinding.qtyInput.setSelection(
                            addDialogBinding.qtyInput.text.toString().length
                        )
                    }
                }
            }

        })

        // Caps the edited quantity at the line's currentQty, not at the remaining stock shown in
        // the label. For example, with currentQty 10 and qty 3, the label reads 7 but any value up
        // to 10 is kept.
        updateDialogBinding.qtyInputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                p0: CharSequence?, p1: Int, p2: Int, p3: Int
            ) {
            }

            override fun onTextChanged(
                p0: CharSequence?, p1: Int, p2: Int, p3: Int
            ) {
            }

            override fun afterTextChanged(p0: Editable?) {
                val item = viewModel.getSelectedStockReturnItemLiveData().value
                val stock = item?.currentQty!!
                if (updateDialogBinding.qtyInputField.text.toString().isNotEmpty()) {
                    if (updateDialogBinding.qtyInputField.text.toString().toInt() > stock) {
                        updateDialogBinding.qtyInputField.setText(stock.toString())
                        updateDialogBinding.qtyInputField.setSelection(
                            updateDialogBinding.qtyInputField.text.toString().length
                        )
                    }
                }
            }

        })

        // The dialogs and adapters must exist before initViewModel registers observers that show
        // dialogs and submit lists. The Rx callbacks are posted to the main thread, so they run
        // only after onCreate has finished these calls.
        createDialogs()

        setupBottomSheet()

        setupRecyclerViews()

        /**
         * Observable to get user details from database.
         */
        val disposableUserObservable =
            Observable.just(Optional.ofNullable(dbManager.session.getFirstUser())).subscribeOn(Schedulers.computation())
                .filter { it.isPresent }.map {
                    // The database read happens when just() evaluates its argument during
                    // onCreate. subscribeOn only moves where the value is emitted. An absent user
                    // is filtered out, so onNext never fires, but onComplete still does.
                    it.get()
                }

        disposables.add(
            disposableUserObservable.observeOn(AndroidSchedulers.mainThread()).subscribeBy({ t: Throwable ->
                    Log.e(TAG, "onlineUserDetails: error", t)
                }, {
                    // initViewModel reads user.url when the user has been assigned by the callback
                    // below, and uses the fallback url otherwise.
                    initViewModel()
                    // Both callbacks run on the main thread, so only the second one to finish
                    // starts the loads. If the user chain finishes first, billNum is still unset
                    // here and the bill callback does the loads. If the bill chain finishes first,
                    // this branch does them.
                    if (::billNum.isInitialized) {
                        viewModel.loadStockItems(billNum)
                        viewModel.addStockReturn(billNum)
                    }
                }, {
                    // Positional subscribeBy arguments are onError, onComplete and onNext, so this
                    // lambda receives the user before onComplete runs.
                    user = it
                })
        )

        /**
         * Observable to get the stock return bill number.
         */
        val disposableNextBillNumObservable =
            Observable.just(dbManager.nextStockReturnBillNo()).subscribeOn(Schedulers.computation())

        // Only logs on error. If this chain fails, billNum stays unset and the loads are never
        // started.
        disposables.add(
            disposableNextBillNumObservable.observeOn(AndroidSchedulers.mainThread()).subscribeBy({ t: Throwable ->
                    Log.e(
                        TAG, "stockReturnBillNo: error: ", t
                    )
                }, {
                    // Uses viewModel, which is only assigned in initViewModel. If the user
                    // callback has not run yet, it does these loads after initViewModel.
                    if (::viewModel.isInitialized) {
                        viewModel.loadStockItems(billNum)
                        viewModel.addStockReturn(billNum)
                    }
                }, {
                    // The onNext lambda runs before the onComplete lambda above, so billNum is set
                    // by the time that lambda checks viewModel.
                    billNum = it
                })
        )

        // Only sets the processing flag. The isProcessing observer then binds and shows the
        // remarks dialog.
        binding.bottomLayout.sendStockBtn.setOnClickListener {
            viewModel.setIsProcessing()
        }
    }

    private fun setupBottomSheet() {
        bottomSheetBehavior.addBottomSheetCallback(StockReturnSheetCallback())
    }

    /**
     * Runs each time isEnabled turns true. It fills the dialog for the chosen item and resets the
     * quantity to 0. Because it replaces the listeners, each button works on the item captured by
     * the latest call.
     */
    private fun bindAddDialogData(
        bind: AddReturnStockDialogLayoutBinding, item: ItemStockDetail
    ) {
        Log.d(TAG, "bindAddDialogData: stock: ${item.stock}")
        bind.itemName.text = item.name
        bind.stockQty.text = item.stock.toString()
        bind.qtyInput.setText("0")

        // Decrements down to 0 and no further. An empty field is first turned into 0, which the
        // not-"0" check then leaves unchanged.
        bind.minusBtn.setOnClickListener {
            if (bind.qtyInput.text.toString().isEmpty()) {
                bind.qtyInput.setText("0")
            }
            if (bind.qtyInput.text.toString().isNotEmpty()) {
                if (bind.qtyInput.text.toString() != "0") {
                    val qty = bind.qtyInput.text.toString().toInt()
                    val decremented = qty - 1
                    bind.qtyInput.setText(decremented.toString())
                    bind.qtyInput.setSelection(
                        bind.qtyInput.text.toString().length
                    )
                }
            }
        }

        // Increments until the text equals the stock. With a stock of 3, presses go 0, 1, 2, 3 and
        // then stop. The comparison is on strings, so a value written as "03" would not match.
        bind.plusBtn.setOnClickListener {
            if (bind.qtyInput.text.toString().isEmpty()) {
                bind.qtyInput.setText("0")
            }
            if (bind.qtyInput.text.toString().isNotEmpty()) {
                if (bind.qtyInput.text.toString() != item.stock.toString()) {
                    val qty = bind.qtyInput.text.toString().toInt()
                    val incremented = qty + 1
                    bind.qtyInput.setText(incremented.toString())
                    bind.qtyInput.setSelection(
                        bind.qtyInput.text.toString().length
                    )
                }
            }
        }

        bind.clearBtn.setOnClickListener {
            bind.qtyInput.setText("0")
        }

        bind.allBtn.setOnClickListener {
            bind.qtyInput.setText(item.stock.toString())
            bind.qtyInput.setSelection(
                bind.qtyInput.text.toString().length
            )
        }

        bind.addBtn.setOnClickListener {
            // Only a positive whole number adds a line. An empty or non-numeric field counts as 0.
            // The line total is qty times rate, so 4 at a rate of 25 gives 100. The item's current
            // stock is stored as currentQty, and the item name must be non-null.
            if ((bind.qtyInput.text.toString().toIntOrNull() ?: 0) > 0) {
                val qty = bind.qtyInput.text.toString().toInt()
                val total = qty * item.rate
                viewModel.addStockReturnItem(
                    StockReturnItem(
                        null,
                        null,
                        itemId = item.id,
                        itemName = item.name!!,
                        billNo = billNum,
                        dateTime = currentDateTime(),
                        rate = item.rate,
                        currentQty = item.stock,
                        qty = qty,
                        total = total
                    )
                )
            }
        }

        // Resetting isEnabled makes the observer dismiss the add dialog, because the dialogs are
        // not cancelable by touch or back.
        bind.dismissBtn.setOnClickListener {
            bind.qtyInput.setText("0")
            bind.qtyInput.clearFocus()
            viewModel.resetIsEnabled()
        }

    }

    /**
     * Both lists start empty and are filled later by the LiveData observers registered in
     * initViewModel.
     */
    private fun setupRecyclerViews() {
        /**
         * RecyclerView for listing items.
         */
        binding.itemList.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ReturnStockActivity, LinearLayoutManager.VERTICAL, false)
            itemsListAdapter = StockAdapter(
                ItemListener {
                    // The selection has to be set before the flag, because the isEnabled observer
                    // reads the selected item with !! as soon as the flag turns true.
                    viewModel.selectItem(it)
                    viewModel.setIsEnabled()
                }
            )
            adapter = itemsListAdapter
            itemsListAdapter.submitList(listOf<ItemStockDetail?>())
        }

        /**
         *  RecyclerView for listing returned stock items.
         */
        binding.bottomLayout.stockReturnItemList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            setHasFixedSize(true)
            bottomSheetListAdapter = StockReturnAdapter(
                StockReturnItemListener {
                    // The same order applies here: the isVerified observer reads the selected
                    // return line to bind the update dialog.
                    viewModel.selectStockReturnItem(it)
                    viewModel.setIsVerified()
                }
            )
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            adapter = bottomSheetListAdapter
            bottomSheetListAdapter.submitList(listOf<StockReturnItem?>())
        }
    }

    /**
     * Called on every show of the remarks dialog, so the listeners always read the current
     * billNum.
     */
    private fun bindRemarksDialog(bind: RemarksReturnStockDialogBinding) {
        bind.btnCancel.setOnClickListener {
            remarksAlertDialog.dismiss()
        }
        bind.btnSend.setOnClickListener {
            // Stores the remarks with the bill first, then starts the upload. The create-result
            // observer chains the item upload and the sync flags from there.
            viewModel.finishStockReturn(
                bind.remarksInputField.text.toString(), billNum
            )
            viewModel.createStockReturn(billNum)
        }
    }

    /**
     * Fills the edit dialog for one return line. The label shows currentQty minus qty as what is
     * left. For example, currentQty 10 and qty 3 show 7, while the field starts at 3.
     */
    private fun bindUpdateDialogData(
        bind: UpdateReturnStockDialogBinding, item: StockReturnItem
    ) {
        val stock = item.currentQty - item.qty
        Log.d(TAG, "bindUpdateDialogData: stock: $stock")
        bind.itemName.text = item.itemName
        bind.stockQty.text = stock.toString()
        bind.qtyInputField.setText(item.qty.toString())

        // Decrements down to 1, so a line cannot be lowered to 0 here. Removing a line is done
        // with the delete button.
        bind.minusButton.setOnClickListener {
            if (bind.qtyInputField.text.toString().isEmpty()) {
                bind.qtyInputField.setText("1")
            }
            if (bind.qtyInputField.text.toString().isNotEmpty()) {
                if (bind.qtyInputField.text.toString() != "1") {
                    val qty = bind.qtyInputField.text.toString().toInt()
                    val decremented = qty - 1
                    bind.qtyInputField.setText(decremented.toString())
                    bind.qtyInputField.setSelection(
                        bind.qtyInputField.text.toString().length
                    )
                }
            }
        }

        // Increments until the text equals currentQty, the stock stored when the line was added.
        bind.plusButton.setOnClickListener {
            if (bind.qtyInputField.text.toString().isEmpty()) {
                bind.qtyInputField.setText("1")
            }
            if (bind.qtyInputField.text.toString().isNotEmpty()) {
                if (bind.qtyInputField.text.toString() != item.currentQty.toString()) {
                    val qty = bind.qtyInputField.text.toString().toInt()
                    val incremented = qty + 1
                    bind.qtyInputField.setText(incremented.toString())
                    bind.qtyInputField.setSelection(
                        bind.qtyInputField.text.toString().length
                    )
                }
            }
        }

        // Clears to 1, not 0, matching the lower bound of this dialog.
        bind.clearButton.setOnClickListener {
            bind.qtyInputField.setText("1")
        }

        bind.allButton.setOnClickListener {
            bind.qtyInputField.setText(item.currentQty.toString())
            bind.qtyInputField.setSelection(
                bind.qtyInputField.text.toString().length
            )
        }

        // After the delete, the items, bill and line lists are reloaded so the stock and totals
        // reflect the removed line. Resetting isVerified then closes the dialog.
        bind.deleteButton.setOnClickListener {
            viewModel.deleteStockReturnItem(billNum, item.itemId)
            viewModel.loadStockItems(billNum)
            viewModel.loadStockReturn(billNum)
            viewModel.loadStockReturnItems(billNum)
            viewModel.resetIsVerified()
        }

        // Acts only when the value is positive and differs from the stored qty. The two
        // comparisons together mean "not equal". A new total is computed, for example 5 at a rate
        // of 20 gives 100. The rebuilt line keeps itemId, billNo, rate and currentQty, passes an
        // empty dateTime and sets no itemName.
        bind.updateButton.setOnClickListener {
            if ((bind.qtyInputField.text.toString().toIntOrNull() ?: 0) > 0) {
                if (bind.qtyInputField.text.toString().toInt() > item.qty ||
                    bind.qtyInputField.text.toString().toInt() < item.qty
                ) {
                    val qty = bind.qtyInputField.text.toString().toInt()
                    val total = qty * item.rate
                    viewModel.updateStockReturnItem(
                        StockReturnItem(
                            itemId = item.itemId,
                            billNo = item.billNo,
                            dateTime = "",
                            rate = item.rate,
                            currentQty = item.currentQty,
                            qty = qty,
                            total = total
                        )
                    )
                    viewModel.loadStockItems(billNum)
                    viewModel.loadStockReturn(billNum)
                    viewModel.loadStockReturnItems(billNum)
                    viewModel.resetIsVerified()
                }
            }
        }

        bind.dismissButton.setOnClickListener {
            bind.qtyInputField.clearFocus()
            viewModel.resetIsVerified()
        }
    }

    /**
     * Uses the main layout's window token to close the soft keyboard that the quantity field
     * opened.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.root.windowToken, 0)
    }

    /**
     * All three dialogs are non-cancelable, so they close only when an observer dismisses them
     * after a flag reset, or when the remarks cancel button calls dismiss directly.
     */
    private fun createDialogs() {
        // Dialog Builder.
        addDialogBuilder = MaterialAlertDialogBuilder(this)
        // Set up the dialog layout.
        addDialogBuilder.setView(addDialogBinding.root)
        addDialogBuilder.setTitle("RETURN STOCK")
        addDialogBuilder.setCancelable(false)
        // Create Alert Dialog.
        addAlertDialog = addDialogBuilder.create()

        updateDialogBuilder = MaterialAlertDialogBuilder(this)
        // Set up the dialog layout.
        updateDialogBuilder.setView(updateDialogBinding.root)
        updateDialogBuilder.setTitle("UPDATE RETURN STOCK")
        updateDialogBuilder.setCancelable(false)
        // Create Alert Dialog.
        updateAlertDialog = updateDialogBuilder.create()

        remarksDialogBuilder = MaterialAlertDialogBuilder(this)
        // Set up the dialog layout.
        remarksDialogBuilder.setView(remarksDialogBinding.rootView)
        remarksDialogBuilder.setTitle("ADD REMARKS")
        remarksDialogBuilder.setCancelable(false)
        remarksAlertDialog = remarksDialogBuilder.create()
    }

    /**
     * Builds the API service from the user's url, or from the fallback when no user was loaded,
     * and appends "/api/", so a url U becomes "U/api/". The repository is passed as the
     * ViewModelProvider factory. The observers registered next drive every dialog, list and exit
     * of the screen.
     */
    private fun initViewModel() {
        var url = if (::user.isInitialized) user.url else null
        url = url ?: "http://backend.example"
        val service = ApiClient.createMobileUserApi("$url/api/")
        repository = StockReturnRepository(service, dbManager)
        viewModel = ViewModelProvider(
            this, repository
        ).get(ReturnStockViewModel::class.java)

        // Fills the item list with each loaded stock snapshot.
        viewModel.getStockItemsLiveData().observe(this) {
            itemsListAdapter.submitList(
                it
            )
        }

        // A true value binds the add dialog to the currently selected item and shows it, and a
        // false value closes it.
        viewModel.getIsEnabledLiveData().observe(this) {
            if (it) {
                bindAddDialogData(addDialogBinding, viewModel.getSelectedItemLiveData().value!!)
                addAlertDialog.show()
            } else {
                addAlertDialog.dismiss()
            }
        }

        viewModel.getIsVerifiedLiveData().observe(this) {
            if (it) {
                bindUpdateDialogData(updateDialogBinding, viewModel.getSelectedStockReturnItemLiveData().value!!)
                updateAlertDialog.show()
            } else {
                updateAlertDialog.dismiss()
            }
        }

        viewModel.getIsProcessingLiveData().observe(this) {
            if (it) {
                bindRemarksDialog(remarksDialogBinding)
                remarksAlertDialog.show()
            } else {
                remarksAlertDialog.dismiss()
            }
        }

        // Shows the bill's total quantity in the bottom sheet each time the stock return is
        // reloaded.
        viewModel.getStockReturnLiveData().observe(this) {
            binding.bottomLayout.totalStock.text = it.totalQty.toString()
        }

        viewModel.getStockReturnItemsLiveData().observe(this) {
            // toList passes a copy rather than the LiveData's own list to the adapter.
            bottomSheetListAdapter.submitList(it.toList())
        }

        // A successful delete comes from the back-press confirmation, so the screen closes after
        // it.
        viewModel.getDeleteStockReturnResultLiveData().observe(this) {
            if (it) {
                Toast.makeText(this@ReturnStockActivity, "Deleted", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        // Fires after addStockReturn from startup and loads that bill so the total quantity
        // appears.
        viewModel.getAddStockReturnResultLiveData().observe(this) {
            if (it) {
                viewModel.loadStockReturn(billNum)
            }
        }

        // After a line is added, the item, bill and line lists are reloaded, the add dialog is
        // closed and the keyboard is hidden. The bottom sheet is half expanded 22 ms later, posted
        // after the dismiss and keyboard calls.
        viewModel.getAddStockReturnItemResultLiveData().observe(this) {
            if (it) {
                Toast.makeText(this@ReturnStockActivity, "Item Added", Toast.LENGTH_SHORT).show()
                viewModel.loadStockItems(billNum)
                viewModel.loadStockReturn(billNum)
                viewModel.loadStockReturnItems(billNum)
                viewModel.resetIsEnabled()
                hideKeyboard()
                Handler().postDelayed(
                {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                },
                22
            )
            }
        }

        // Resetting the processing flag makes its observer dismiss the remarks dialog.
        viewModel.getCompletedResultLiveData().observe(this) {
            if (it) {
                viewModel.resetIsProcessing()
                Toast.makeText(this@ReturnStockActivity, "Stocks Returned", Toast.LENGTH_SHORT).show()
            }
        }

        // The upload runs in two steps. When the bill header is created, it is marked synced with
        // status 1 and its lines are uploaded. On failure it is only logged, so the lines are not
        // sent.
        viewModel.getCreateStockReturnResultLiveData().observe(this) {
            if (it is ApiResult.Success) {
                viewModel.setStockReturnSyncStatus(billNum, 1)
                viewModel.createStockReturnItems(billNum)
            } else if (it is ApiResult.Failure) {
                Log.e(TAG, "initViewModel: StockReturnCreated: error:", it.error)
            }
        }

        // When the lines upload succeeds, they are marked synced with status 1 and the screen
        // closes. On failure the screen stays open with a toast and a log entry.
        viewModel.getCreateStockReturnItemsResultLiveData().observe(this) {
            if (it is ApiResult.Success) {
                viewModel.setStockReturnItemsSyncStatus(billNum, 1)
                Toast.makeText(this@ReturnStockActivity, "Successfully Created", Toast.LENGTH_SHORT).show()
                finish()
            } else if (it is ApiResult.Failure) {
                Log.e(TAG, "initViewModel: StockReturnItemsCreated: error:", it.error)
                Toast.makeText(this@ReturnStockActivity, "Failed to Create", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Back asks for confirmation instead of closing. YES deletes the stock return for billNum, and
     * the screen closes only when the delete-result observer sees success.
     */
    override fun onBackPressed() {
        MaterialAlertDialogBuilder(this)
            .setMessage("Do you want to cancel stock return?").setPositiveButton("YES") { _: DialogInterface?, _: Int ->
                viewModel.deleteStockReturn(billNum)
            }.setNegativeButton("NO") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }.show()
    }

    /**
     * Disposing ends any startup chain still running, so its callbacks cannot assign fields or
     * build the view model after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    class StockReturnSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
        }

    }
}
