/*
 * Shows a stock report as a list with a quantity total and two money totals, loaded from
 * DatabaseManager in one of three ways: the stock of every barcode, the stock of one chosen
 * barcode, or the stock of all items in a chosen item group. onCreate wires the views, fills the
 * barcode suggestions and the group drop-down, then runs the full load. Picking a barcode or a
 * group starts the matching load, and emptying either field goes back to the full load. Each load
 * clears the shared stockDetailList, streams StockReport values through a row mapper that appends
 * to it and adds to the totals, then refreshes the adapter and total views on the main thread. All
 * loads go through one SerialDisposable, so starting a load disposes the one before it.
 */
package com.dorvavia.android.transz.reports

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.billing.StockReport
import app.velvetix.StockDetailAdapter
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.dorvavia.android.transz.R
import java.text.NumberFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import app.db.DatabaseManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.SerialDisposable
import timber.log.Timber
import io.reactivex.rxjava3.kotlin.subscribeBy

@SuppressLint("Range")

class StockDetailsActivity : AppCompatActivity() {

    private lateinit var bTotalRateView: TextView
    private lateinit var totalQtyLabel: TextView
    private lateinit var totalQtyView: TextView
    private lateinit var nameView: TextView
    private lateinit var stockView: TextView
    private lateinit var totalView: TextView

    private lateinit var preferences: SharedPreferences
    private lateinit var header1Layout: LinearLayout
    private lateinit var headerLayout: LinearLayout
    private lateinit var currencyFormat: NumberFormat
    private lateinit var barcodeInput: AutoCompleteTextView
    private lateinit var barcodeAdapter: ArrayAdapter<String>
    private lateinit var groupDropDown: MaterialAutoCompleteTextView
    private lateinit var stockListAdapter: StockDetailAdapter
    private lateinit var dbManager: DatabaseManager
    /**
     * The one row list shared by all loads: each load clears it, the row mappers append to it, and
     * the same instance is what every load emits to its onNext.
     */
    private lateinit var stockDetailList: ArrayList<HashMap<String, String>>
    private lateinit var stockListView: ListView
    private lateinit var arabicListView: ListView
    private lateinit var totalRateLabel: TextView
    private lateinit var totalRateView: TextView

    private val disposables = CompositeDisposable()
    /**
     * set() on this disposes the subscription it held before, so a new load stops the previous one
     * from adding more rows; adding it to disposables lets onDestroy dispose it too.
     */
    private val loadDisposable = SerialDisposable().also { disposables.add(it) }

    /**
     * Each call appends to barcodeAdapter without clearing it, so a second call would list every
     * barcode twice.
     */
    private fun loadBarcodeSuggestions() {
        disposables.add(
            Observable.just(dbManager.barcodes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBarcodesLoaded)
        )
    }

    private fun onBarcodesLoaded(barcodes: Array<String>) {
        barcodeAdapter.addAll(*barcodes)
        barcodeInput.setAdapter(barcodeAdapter)
    }

    private fun loadGroups() {
        disposables.add(
            Observable.just(dbManager.helper.getItemGroupNamesExceptNone())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onGroupsLoaded)
        )
    }

    private fun onGroupsLoaded(groups: List<String>) {
        val adapter = ArrayAdapter(this, R.layout.list_item, groups)
        groupDropDown.setAdapter(adapter)
    }


    /**
     * The totals start at zero on each call, so they never carry over from an earlier barcode or
     * group load.
     */
    private fun loadAllStock() {

        // Running totals, updated while the rows are built
        val totalQty = intArrayOf(0)
        // The totals are one-element arrays so the map lambda can add to them; a plain local val
        // could not be reassigned from inside the lambda.
        val totalPrice = doubleArrayOf(0.0)
        val bTotalPrice = doubleArrayOf(0.0)

        // Clearing first keeps rows from the previous load out of this one.
        if (stockDetailList.size > 0 ) {
            stockDetailList.clear()
        }

        // Each StockReport becomes one emission, and map runs on the main thread after observeOn.
        // For stock values 2, 5 and 1, the three emissions show totals of 2, 7 and 8.
        val stockItemsObservable = Observable.fromIterable(dbManager.barcodeStockList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { reportItem -> addStockRow(reportItem, totalQty, totalPrice, bTotalPrice) }

        // This lambda's parameter shadows the stockDetailList field. The totals it shows are those
        // of the rows added so far. They are shown with plain toString, so 1500.5 appears as
        // "1500.5", not as currency.
        loadDisposable.set(
            stockItemsObservable.subscribeBy(
                LoadErrorLogger
            ) { stockDetailList: ArrayList<HashMap<String, String>> ->
                totalQtyView.setText(totalQty[0].toString())
                totalRateView.setText(totalPrice[0].toString())
                bTotalRateView.setText(bTotalPrice[0].toString())
                // The adapter is emptied and refilled with the whole list on every emission, so
                // three rows refill it three times. With no rows, onNext never runs, and the rows
                // and totals of the previous load stay on screen.
                stockListAdapter.clear()
                stockListAdapter.addAll(stockDetailList)
                stockListAdapter.notifyDataSetChanged()
            }
        )


    }

    /**
     * Same flow as loadAllStock, limited to the rows that getStockItemsByBarcode returns for the
     * chosen barcode.
     */
    private fun loadStockByBarcode(barcode: String) {
        val totalQty = intArrayOf(0)
        val totalPrice = doubleArrayOf(0.0)
        val bTotalPrice = doubleArrayOf(0.0)

        if (stockDetailList.size > 0) {
            stockDetailList.clear()
        }

        val stockItemsObservable = Observable.fromIterable(dbManager.getStockItemsByBarcode(barcode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { reportItem -> addBarcodeStockRow(reportItem, totalQty, totalPrice, bTotalPrice) }

        // This replaces whichever load was running, whether it was the full list, a barcode or a
        // group.
        loadDisposable.set(
            stockItemsObservable.subscribeBy(
                BarcodeLoadErrorLogger
            ) { stockDetailList: ArrayList<HashMap<String, String>> ->
                totalQtyView.setText(totalQty[0].toString())
                totalRateView.setText(totalPrice[0].toString())
                bTotalRateView.setText(bTotalPrice[0].toString())
                stockListAdapter.clear()
                stockListAdapter.addAll(stockDetailList)
                stockListAdapter.notifyDataSetChanged()
            }
        )

    }

    /**
     * Each call appends one row and returns the shared stockDetailList itself, so every emitted
     * value is the same growing list. The keys written here are also written by addBarcodeStockRow and
     * addGroupStockRow, so change all three together. "rate" and "total" take the s values, and
     * "brate" and "btotal" take the b values.
     */
    private fun addStockRow(rStock: StockReport, totalQty: IntArray, totalPrice: DoubleArray,bTotalPrice: DoubleArray): ArrayList<HashMap<String, String>> {

        val item = HashMap<String, String>()
        item["barcode"] = rStock.barcode
        item["item_name"] = rStock.itemName
        item["brate"] = rStock.bRate.toString()
        item["rate"] = rStock.sRate.toString()
        item["btotal"] = rStock.bTotalAmt.toString()
        item["total"] = rStock.sTotalAmt.toString()
        item["stock"] = rStock.stock.toString()

        // Because the method returns the field itself, each emission carries every row added so
        // far, not only the new one.
        stockDetailList.add(item)

        // The quantity is summed as an Int, while both money totals are summed as Doubles.
        totalQty[0] += rStock.stock
        totalPrice[0] += rStock.sTotalAmt
        bTotalPrice[0] += rStock.bTotalAmt

        return stockDetailList
    }

    /**
     * Its body matches addStockRow line for line, and loadStockByBarcode uses it.
     */
    private fun addBarcodeStockRow(rStock: StockReport, totalQty: IntArray, totalPrice: DoubleArray, bTotalPrice: DoubleArray): ArrayList<HashMap<String, String>> {

        val item = HashMap<String, String>()
        item["barcode"] = rStock.barcode
        item["item_name"] = rStock.itemName
        item["brate"] = rStock.bRate.toString()
        item["rate"] = rStock.sRate.toString()
        item["btotal"] = rStock.bTotalAmt.toString()
        item["total"] = rStock.sTotalAmt.toString()
        item["stock"] = rStock.stock.toString()

        stockDetailList.add(item)

        totalQty[0] += rStock.stock
        totalPrice[0] += rStock.sTotalAmt
        bTotalPrice[0] += rStock.bTotalAmt

        return   stockDetailList
    }

    /**
     * The argument is an item id string, passed straight to getBarcodeStockByItemId.
     */
    private fun findItemsByName(itemIdArray: String): Iterable<StockReport> {
        return dbManager.getBarcodeStockByItemId(itemIdArray);
    }
    /**
     * The group name picked in the drop-down is turned into a group id, then into item ids, then
     * into stock rows.
     */
    private fun loadStockByItem(group: String) {

        val totalQty = intArrayOf(0)
        val totalPrice = doubleArrayOf(0.0)
        val bTotalPrice = doubleArrayOf(0.0)

        if (stockDetailList.size > 0) {
            stockDetailList.clear()
        }

        // The two flatMapIterable steps run their queries on the io scheduler. For a group with
        // item ids A and B, where A has two barcodes and B has one, three rows reach map, A's two
        // coming first.
        val stockItemsObservable = Observable.just(dbManager.helper.getItemGroupIdByName(group))
            .subscribeOn(Schedulers.io())
            .flatMapIterable { groupId -> findStockByItemId(groupId) }
            .flatMapIterable { itemIdArray ->  findItemsByName(itemIdArray)}
            .observeOn(AndroidSchedulers.mainThread())
            .map { reportItem ->  addGroupStockRow(reportItem, totalQty, totalPrice, bTotalPrice) }
            // A group with no stock still clears the rows and totals of the earlier load.
            .defaultIfEmpty(stockDetailList)
        // If any query throws, the error goes to GroupLoadErrorLogger, and the rows shown up to
        // that point stay.
        loadDisposable.set(
            stockItemsObservable.subscribeBy(
                GroupLoadErrorLogger
            ) { stockDetailList: ArrayList<HashMap<String, String>> ->
                totalQtyView.setText(totalQty[0].toString())
                totalRateView.setText(totalPrice[0].toString())
                bTotalRateView.setText(bTotalPrice[0].toString())
                stockListAdapter.clear()
                stockListAdapter.addAll(stockDetailList)
                stockListAdapter.notifyDataSetChanged()
            }
        )
    }

    /**
     * Its body matches addStockRow, and the group load uses it.
     */
    private fun addGroupStockRow(rStock: StockReport, totalQty: IntArray, totalPrice: DoubleArray,bTotalPrice: DoubleArray): ArrayList<HashMap<String, String>> {

        val item = HashMap<String, String>()
        item["barcode"] = rStock.barcode
        item["item_name"] = rStock.itemName
        item["brate"] = rStock.bRate.toString()
        item["rate"] = rStock.sRate.toString()
        item["btotal"] = rStock.bTotalAmt.toString()
        item["total"] = rStock.sTotalAmt.toString()
        item["stock"] = rStock.stock.toString()

        stockDetailList.add(item)

        totalQty[0] += rStock.stock
        totalPrice[0] += rStock.sTotalAmt
        bTotalPrice[0] += rStock.bTotalAmt

        return   stockDetailList
    }

    /**
     * Takes a group id and returns that group's item ids as strings; each one is then passed to
     * findItemsByName.
     */
    private fun findStockByItemId(itemGroupId: Long): Iterable<String> {
        return dbManager.helper.getItemIdsByGroup(itemGroupId);
    }

    /**
     * The barcode is the text of the clicked suggestion, taken from the adapter at that position.
     */
    private fun onBarcodeSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val barcode = parent.getItemAtPosition(position).toString()
        loadStockByBarcode(barcode)
    }

    /**
     * The drop-down entry's text is the group name that loadStockByItem looks up.
     */
    private fun onGroupSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val group = parent.getItemAtPosition(position).toString()
        loadStockByItem(group)
    }

    /**
     * The order of the steps matters: the database must be open and stockDetailList created before
     * the first loads run, and the listeners are attached only after that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_details)

        // Only the LANGUAGE key is read from these preferences.
        preferences = createEncryptedPreferences(this)

        // Every load and lookup below goes through dbManager, so it is opened here before any of
        // them start.
        dbManager = DatabaseManager(this)
        dbManager.open()

        currencyFormat = NumberFormat.getCurrencyInstance(Locale("en", "IN"))

        stockListAdapter = StockDetailAdapter(this)

        groupDropDown = findViewById(R.id.group_name_input_field)

        nameView = findViewById(R.id.name)
        stockView = findViewById(R.id.stock)

        totalView = findViewById(R.id.total)

        totalRateLabel = findViewById(R.id.txtTotalRate)
        totalRateView = findViewById(R.id.tv_TotalRate)
        bTotalRateView = findViewById(R.id.tv_BTotalRate)
        totalQtyLabel = findViewById(R.id.txtTotalQty)
        totalQtyView = findViewById(R.id.tv_TotalQty)

        barcodeInput = findViewById(R.id.barcode_input)
        barcodeAdapter = ArrayAdapter(this, R.layout.item)

        header1Layout = findViewById(R.id.header1) as LinearLayout
        headerLayout = findViewById(R.id.header) as LinearLayout

        stockListView = findViewById(R.id.list)

        arabicListView = findViewById(R.id.list1)

        // An unset LANGUAGE counts as ENGLISH; any value other than ENGLISH or ARABIC matches
        // neither branch and leaves the layout's own visibility and labels as they are.
        if (preferences.getString("LANGUAGE", "ENGLISH") == "ENGLISH") {
            header1Layout.visibility = View.GONE
            headerLayout.visibility = View.VISIBLE
            stockListView.visibility = View.VISIBLE
            arabicListView.visibility = View.GONE
            totalQtyLabel.setText(R.string.TotalQtyE)
        } else if (preferences.getString("LANGUAGE", "ENGLISH") == "ARABIC") {
            header1Layout.visibility = View.VISIBLE
            headerLayout.visibility = View.GONE
            arabicListView.visibility = View.VISIBLE
            stockListView.visibility = View.GONE
            totalRateLabel.setText(R.string.TotalRate_A)
            totalQtyLabel.setText(R.string.TotalQtyA)
        }

        // This must exist before loadAllStock runs, since the load clears it and appends to it.
        stockDetailList = ArrayList()

        loadGroups()


        loadBarcodeSuggestions()
        loadAllStock()

        // Choosing a suggestion starts a barcode load; typing alone does not start one.
        barcodeInput.onItemClickListener =  AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View?, position: Int, id: Long ->
            onBarcodeSelected(
                parent,
                view,
                position,
                id
            )
        }


        barcodeInput.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only a completely empty field reloads everything; partial text changes do nothing
            // here.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 0) {

                    loadAllStock()

                }
            }
        })

        groupDropDown.setOnItemClickListener(AdapterView.OnItemClickListener { parent : AdapterView<*>, view: View?, position: Int, id: Long -> onGroupSelected(parent, view, position, id)} )

        groupDropDown.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Emptying the group field reloads every barcode, whatever the barcode field holds at
            // that moment.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 0) {

                    loadAllStock()

                }
            }
        })

        // Both lists share one adapter, so the list left visible by the language branch shows the
        // same rows.
        stockListView.adapter = stockListAdapter
        arabicListView.adapter = stockListAdapter


    }

    /**
     * Everything added to disposables, including the current load, is disposed along with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * This is passed as onError. After an error, the stream stops emitting, so no further rows or
     * totals are shown.
     */
    private object LoadErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {

            Timber.e(e, "loadStockReport: error: ")

        }

    }

    private object BarcodeLoadErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {

            Timber.e(e, "loadStockReport: error: ")

        }

    }

    private object GroupLoadErrorLogger : (Throwable) -> Unit {
        override fun invoke(e: Throwable) {

            Timber.e(e, "loadStockReport: error: ")

        }

    }

    companion object
}
