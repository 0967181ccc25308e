/*
 * Shows transaction shortcuts and sends each tap to a dialog, an activity or the database backup
 * flow. onCreateView inflates the binding, opens the encrypted preferences and registers the
 * fragment as click listener for eight layouts; onClick then matches the tapped view by identity.
 * Backup goes from a storage permission check to a dialog that asks for a file name, then to
 * exportDatabase, which copies the database file to external storage and finishes the activity.
 * The dialog's views are fields set by showBackupDialog and read by validateAndExport, so that
 * dialog must be built first.
 */
package app.sync

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.dialog.TabbedDialogFragment
import app.databinding.FragmentTransactionsBinding
import app.expense.ExpenseDialogFragment
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import timber.log.Timber
import com.dorvavia.android.transz.PurchaseReturn
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.payment.CreatePaymentActivity
import com.dorvavia.android.transz.salesreceipt.CreateSalesReceiptActivity
import com.dorvavia.android.transz.salesreturn.CreateSalesReturnActivity
import com.dorvavia.android.transz.stockreturn.ReturnStockActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class HomeFragment : Fragment(), View.OnClickListener {
    private lateinit var binding: FragmentTransactionsBinding
    private lateinit var folderEditText: EditText
    private lateinit var btOkServer: Button
    private lateinit var btClose: Button
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Lazy, because resources can only be read once the fragment is attached, not while it is
     * being constructed.
     */
    private val largeLayoutLazy = lazy { resources.getBoolean(R.bool.large_layout) }

    private fun exportDatabase(databaseName:String) {
        val sd: File = Environment.getDataDirectory()
        // The target is "/sdcard/" plus the entered name, a yyyy-MM-dd date, a 12-hour time with
        // seconds and an AM/PM marker, and ".DB"; for the name "backup" it starts "/sdcard/backup"
        // and goes straight into the date with no separator.
        val path = "/sdcard/$databaseName"+currentDateStamp() + currentTimeStamp() +".DB"
        // File(parent, child) joins the two, so the source resolves under the data directory
        // returned by getDataDirectory.
        val data: File = File(sd, "/data/com.dorvavia.android.transz/databases/Transz.DB")
        try {
            // use closes both channels even if the copy throws, and transferFrom copies from
            // position 0 up to the source's size at that moment.
            FileInputStream(data).getChannel().use { source: FileChannel ->
                FileOutputStream(File(path)).getChannel().use { destination: FileChannel ->
                    destination.transferFrom(source, 0, source.size())
                }
            }
            requireActivity().finish()
            Toast.makeText(requireContext(), "DB Exported!", Toast.LENGTH_LONG).show()
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(requireContext(), "DB Export failed!", Toast.LENGTH_LONG).show()
        }
    }
    private fun currentDateStamp(): String {
        val d: Calendar = java.util.Calendar.getInstance()
        // Locale.US keeps the date digits ASCII whatever the device locale is.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return df.format(d.time)

    }
    private fun currentTimeStamp(): String {
        // hh is a 12-hour clock (01 to 12), and both the digits and the AM/PM text follow the
        // device's default locale.
        val dateFormat: DateFormat = SimpleDateFormat("hh:mm:ss a", Locale.getDefault())
        val date: Date = Date()

        return dateFormat.format(date)

    }
    private val isLargeLayout: Boolean
        get() = largeLayoutLazy.value

    private fun showExpenseDialog() {
        Timber.d("showExpenseDialog: enter")

        val fragmentManager = requireActivity().supportFragmentManager

        val dialogFragment = ExpenseDialogFragment()

        // On large layouts the fragment shows as a floating dialog; otherwise it is added over the
        // activity content and put on the back stack, so Back removes it.
        if (isLargeLayout) {
            // The device is using a large layout, so show the fragment as a dialog
            dialogFragment.show(fragmentManager, "expense_dialog")
        } else {
            // The device is smaller, so show the fragment fullscreen
            val transaction = fragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // For a little polish, specify a transition animation
            // To make it fullscreen, use the 'content' root view as the container
            // for the fragment, which is always the root view for the activity
            transaction.add(android.R.id.content, dialogFragment)
                .addToBackStack(null).commit()
        }
    }

    private fun showIncomeDialog() {
        Timber.d("showIncomeDialog: enter")

        val fragmentManager = requireActivity().supportFragmentManager

        val dialogFragment = TabbedDialogFragment()
        if (isLargeLayout) {
            // The device is using a large layout, so show the fragment as a dialog
            dialogFragment.show(fragmentManager, "income_dialog")
        } else {
            // The device is smaller, so show the fragment fullscreen
            val transaction = fragmentManager.beginTransaction()
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // For a little polish, specify a transition animation
            // To make it fullscreen, use the 'content' root view as the container
            // for the fragment, which is always the root view for the activity
            transaction.add(android.R.id.content, dialogFragment)
                .addToBackStack(null).commit()
        }
    }

    override fun onClick(view: View) {
        // The checks are separate ifs, not else-ifs, but each view is compared by identity, so a
        // tap matches at most one branch.
        if (view === binding.incomeLayout) {
            showIncomeDialog()
        }
        if (view === binding.expenseLayout) {
            showExpenseDialog()
        }
        if (view === binding.stockReturnLayout) {
            val returnStock = Intent(requireActivity(), ReturnStockActivity::class.java)
            startActivity(returnStock)
        }
        if (view === binding.backupLayout) {
            // Below API 23 storage permissions are granted at install, so the dialog opens at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Ask for permission
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        1
                    )
                } else {
                    // Reached only if write permission is already held; a tap that has to request
                    // permission does not open the dialog.
                    showBackupDialog()
                }
            } else {
                showBackupDialog()
            }
        }
        if (view === binding.purchaseReturnLayout) {
            val purchaseReturn = Intent(requireActivity(), PurchaseReturn::class.java)
            //purchase return type
            purchaseReturn.putExtra("Purchase", "Preturns")
            startActivity(purchaseReturn)
        }
        if (view === binding.receiptLayout) {
            val createReceipt = Intent(requireActivity(), CreateSalesReceiptActivity::class.java)
            startActivity(createReceipt)
        }
        if (view === binding.paymentLayout) {
            val createPayment = Intent(requireActivity(), CreatePaymentActivity::class.java)
            startActivity(createPayment)
        }
        if (view === binding.salesReturnLayout) {
            val returnSales = Intent(requireActivity(), CreateSalesReturnActivity::class.java)
            startActivity(returnSales)
        }
    }

    private fun showBackupDialog() {

        val inflater = LayoutInflater.from(requireContext())
        // Inflating with a null root is allowed because the view is handed to the dialog
        // afterwards.
        val v = inflater.inflate(R.layout.backup_layout, null)

        // These fields are reassigned on every opening, so validateAndExport always reads the
        // dialog that is currently shown.
        folderEditText = v.findViewById(R.id.et_folder)
        btOkServer = v.findViewById(R.id.btOkServer)
        btClose = v.findViewById(R.id.btClose)

        // Only "ENGLISH" and "ARABIC" change the texts; a missing value (read as "") or any other
        // value keeps the layout's own hint and labels.
        if (sharedPreferences.getString("LANGUAGE", "") == "ENGLISH") {
            folderEditText.setHint(R.string.folder_name_E)
            btOkServer.setText(R.string.ok_E)
            btClose.setText(R.string.cancel_E)

        } else if (sharedPreferences.getString("LANGUAGE", "") == "ARABIC") {
            folderEditText.setHint(R.string.folder_name_A)
            btOkServer.setText(R.string.ok_A)
            btClose.setText(R.string.cancel_A)

        }

        val builder = AlertDialog.Builder(requireContext())
        val alertDialog = builder.create()

        // With both flags off, the dialog closes only through the Cancel button or a successful
        // export.
        alertDialog.setCanceledOnTouchOutside(false)


        alertDialog.setCancelable(false)

        builder.setView(v)

        // The dialog was created before builder.setView, so the view is also attached to the
        // dialog itself.
        alertDialog.setView(v)

        btClose.setOnClickListener { dismissDialog(alertDialog, it) }
        btOkServer.setOnClickListener {

            validateAndExport(this, alertDialog, it)
        }
        alertDialog.show()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentTransactionsBinding.inflate(inflater, container, false)
        val view = binding.root
        val context = requireContext()
        // Must be set before any click, because showBackupDialog reads the language from it.
        sharedPreferences = createEncryptedPreferences(context)

        binding.paymentLayout.setOnClickListener(this)
        binding.stockReturnLayout.setOnClickListener(this)
        binding.incomeLayout.setOnClickListener(this)
        binding.expenseLayout.setOnClickListener(this)
        binding.salesReturnLayout.setOnClickListener(this)
        binding.receiptLayout.setOnClickListener(this)
        binding.purchaseReturnLayout.setOnClickListener(this)
        binding.backupLayout.setOnClickListener(this)
        return view
    }

    companion object {
        /**
         * The clicked view is passed in but not used.
         */
        private fun dismissDialog(alertDialog: AlertDialog, v: View) {
            alertDialog.dismiss()
        }

        private fun validateAndExport(
            homeFragment: HomeFragment,
            alertDialog: AlertDialog,
            v: View
        ) {
            // isEmpty rejects only an empty field, so a name made only of spaces is accepted. An
            // empty field shows an error and leaves the dialog open.
            if (homeFragment.folderEditText.text.toString().isEmpty()) {
                homeFragment.folderEditText.error = "enter file name"
            } else {
                // On success exportDatabase finishes the host activity; the dialog is dismissed
                // after the export has run, whether the copy worked or failed.
                homeFragment.exportDatabase(homeFragment.folderEditText.text.toString())
                alertDialog.dismiss()
            }
        }
    }
}
