/*
 * Shows a transaction menu whose entries each open another screen, a tabbed dialog or a database
 * backup. onCreate inflates the binding, loads encrypted preferences, places HomeFragment in the
 * content container on first creation, hides every menu layout and routes their clicks to onClick.
 * onClick compares the clicked view with each layout and does the matching action: it starts an
 * activity or shows the income dialog. For backup it first checks storage permission, then shows
 * the folder-name dialog. That dialog passes the typed name to exportDatabase, which copies the
 * database file to a timestamped file and finishes the activity on success.
 */
package com.dorvavia.android.transz

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.databinding.ActivityTransactionsBinding
import app.dialog.TabbedDialogFragment
import timber.log.Timber
import app.sync.HomeFragment
import com.dorvavia.android.transz.payment.CreatePaymentActivity
import com.dorvavia.android.transz.salesreceipt.CreateSalesReceiptActivity
import com.dorvavia.android.transz.stockreturn.ReturnStockActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TransactionsActivity : AppCompatActivity(), View.OnClickListener {

    // region UI
    private lateinit var binding: ActivityTransactionsBinding
    /**
     * Filled in onCreate from the encrypted preferences helper. It is read for the role, account
     * type and language keys.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * This and the two buttons below are reassigned each time showBackupDialog inflates a new
     * backup layout.
     */
    private lateinit var folderEditText: EditText
    private lateinit var okButton: Button
    private lateinit var closeButton: Button
    /**
     * Read from resources only on first access, since resources are not usable while the activity
     * is being constructed. Later calls reuse the cached value.
     */
    private val largeLayout: Lazy<Boolean> = lazy {
        resources.getBoolean(R.bool.large_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransactionsBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)
        sharedPreferences = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this)
        // A restored instance already gets its fragments back from the fragment manager, so
        // HomeFragment is only added on first creation. Because it is on the back stack, it is
        // what the first back press pops.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(android.R.id.content, HomeFragment())
                .addToBackStack(null)
                .commit()
        }

        binding.apply {
            // Every menu entry starts hidden. The checks further down only set GONE again, so
            // nothing in this method makes an entry visible.
            paymentLayout.visibility = View.GONE
            stockReturnLayout.visibility = View.GONE
            incomeLayout.visibility = View.GONE
            expenseLayout.visibility = View.GONE
            salesReturnLayout.visibility = View.GONE
            receiptLayout.visibility = View.GONE
            purchaseReturnLayout.visibility = View.GONE
            backupLayout.visibility = View.GONE

            // All entries share one listener, the activity, which tells them apart by view
            // identity in onClick.
            paymentLayout.setOnClickListener(this@TransactionsActivity)
            stockReturnLayout.setOnClickListener(this@TransactionsActivity)
            incomeLayout.setOnClickListener(this@TransactionsActivity)
            expenseLayout.setOnClickListener(this@TransactionsActivity)
            salesReturnLayout.setOnClickListener(this@TransactionsActivity)
            receiptLayout.setOnClickListener(this@TransactionsActivity)
            purchaseReturnLayout.setOnClickListener(this@TransactionsActivity)
            backupLayout.setOnClickListener(this@TransactionsActivity)

            // The salesperson role is checked first. The APP_FEATURES check runs only for other
            // roles, and either way only the payment entry is affected.
            if (sharedPreferences.getString("USER_TYPE", null) == "salesperson") {
                paymentLayout.visibility = View.GONE
            } else if (sharedPreferences.getString("APP_FEATURES", null) == "sales") {
                binding.paymentLayout.visibility = View.GONE
            }
            // Both conditions must hold: an offline account whose user type is owner.
            if (sharedPreferences.getString("USER_ACCOUNT_TYPE", null) == "offline") {
                if (sharedPreferences.getString("USER_TYPE", null) == "owner") {
                    binding.stockReturnLayout.visibility = View.GONE
                }
            }
        }
    }

    // endregion

    //region Backup database
    private fun exportDatabase(databaseName: String) {
        val sd = Environment.getDataDirectory()
        // The name is the folder text followed directly by currentDate and currentTime with no
        // separators. For example, the name "shop" gives /sdcard/shop + yyyy-MM-dd + hh:mm:ss +
        // AM/PM marker + .DB.
        val backupDBPath = "/sdcard/$databaseName${currentDate()}${currentTime()}.DB"
        val currentDB = File(sd, "/data/com.example.android.transz/databases/Transz.DB")
        val backupDB = File(backupDBPath)
        try {
            val src = FileInputStream(currentDB).channel
            val dst =
                FileOutputStream(backupDB).channel
            // Copies the whole source through file channels, from position 0 for src.size() bytes.
            dst.transferFrom(src, 0, src.size())
            src.close()
            dst.close()
            // The activity finishes only after a successful copy. On IOException the trace is
            // printed, no toast appears and the activity stays open.
            finish()
            val toast = Toast.makeText(this, "DB Exported!", Toast.LENGTH_LONG)
            toast.show()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun currentDate(): String {
        val date = Calendar.getInstance()
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date.time)
    }

    private fun currentTime(): String {
        val time = Date()
        // Unlike currentDate, this uses the device locale, so the digits and the AM/PM marker
        // follow the user's language.
        return SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(time)
    }

    // endregion
    private fun isLargeLayout() = largeLayout.value

    // region folder name dialog
    private fun showBackupDialog() {
        val alert: AlertDialog
        val alertDialogBuilder: AlertDialog.Builder
        val layoutInflater = LayoutInflater.from(this)
        val view = layoutInflater.inflate(R.layout.backup_layout, null)

        folderEditText = view.findViewById(R.id.et_folder) as EditText
        okButton = view.findViewById(R.id.btOkServer) as Button
        closeButton = view.findViewById(R.id.btClose) as Button

        // Any other LANGUAGE value, or none, leaves the hint and button texts as the layout file
        // sets them.
        if (sharedPreferences!!.getString("LANGUAGE", "") == "ENGLISH") {
            folderEditText!!.setHint(R.string.folder_name_E)
            okButton!!.setText(R.string.ok_E)
            closeButton!!.setText(R.string.cancel_E)
        } else if (sharedPreferences!!.getString("LANGUAGE", "") == "ARABIC") {
            folderEditText!!.setHint(R.string.folder_name_A)
            okButton!!.setText(R.string.ok_A)
            closeButton!!.setText(R.string.cancel_A)
        }

        alertDialogBuilder = AlertDialog.Builder(this)
        // The dialog is created from the builder before the builder's setView call, so the view is
        // attached through alert.setView. With cancel and outside-touch disabled, only the two
        // buttons can close it.
        alert = alertDialogBuilder.create()
        alert.setCanceledOnTouchOutside(false)
        alert.setCancelable(false)
        alertDialogBuilder.setView(view)
        alert.setView(view)

        closeButton!!.setOnClickListener { v: View? -> alert.dismiss() }
        okButton!!.setOnClickListener {
            // An empty name keeps the dialog open with an error on the field. Any non-empty text,
            // even spaces only, goes to exportDatabase.
            if (folderEditText!!.text.toString().length == 0) {
                folderEditText!!.error = "enter file name"
            } else {
                exportDatabase(folderEditText!!.text.toString())
                alert.dismiss()
            }
        }
        alert.show()
    }

    // endregion

    // region transaction dialog
    private fun showIncomeDialog() {
        Timber.d("showIncomeDialog: enter")
        val ft = supportFragmentManager
        val newFragment: DialogFragment = TabbedDialogFragment()
        // On large layouts the fragment shows as a floating dialog. Otherwise it is added over the
        // content container and put on the back stack, so back removes it.
        if (isLargeLayout()) {
            // The device is using a large layout, so show the fragment as a dialog
            newFragment.show(ft, "income_dialog")
        } else {
            val transaction = ft.beginTransaction()
            transaction.setTransition(4097)
            transaction
                .add(android.R.id.content, newFragment)
                .addToBackStack(null)
                .commit()
        }
    }

    // endregion

    // region Activity overrides
    override fun onBackPressed() {
        // super pops the top back-stack entry if there is one. Once none remain, the activity is
        // finished explicitly.
        super.onBackPressed()
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        }
    }

    /**
     * Each check is independent and compares by reference, so a click runs only the branch whose
     * layout is the clicked view.
     */
    override fun onClick(view: View) {
        if (view === binding.incomeLayout) {
            showIncomeDialog()
        }

        if (view === binding.stockReturnLayout) {
            startActivity(Intent(this, ReturnStockActivity::class.java))
        }

        if (view === binding.backupLayout) {
            // From API 23 storage access is a runtime permission. Without it, both read and write
            // are requested with request code 1, and this click ends without opening the dialog.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        1
                    )
                    return
                } else {
                    showBackupDialog()
                }
            } else {
                showBackupDialog()
            }
        }

        if (view === binding.purchaseReturnLayout) {
            val intent = Intent(this, PurchaseReturn::class.java)
            // PurchaseReturn receives the extra "Purchase" with the value "Preturns".
            intent.putExtra("Purchase", "Preturns")
            startActivity(intent)
        }
        if (view == binding.receiptLayout) {
            startActivity(Intent(this, CreateSalesReceiptActivity::class.java))
        }
        if (view == binding.paymentLayout) {
            startActivity(Intent(this, CreatePaymentActivity::class.java))
        }
        if (view == binding.salesReturnLayout) {
            startActivity(Intent(this, Salereturn::class.java))
        }
    }

    // endregion

    companion object
}
