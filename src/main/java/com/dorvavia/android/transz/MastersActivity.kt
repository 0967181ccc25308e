/*
 * Each tile opens an AlertDialog built from its own view binding. The dialog's save button
 * validates the trimmed input, writes through DatabaseManager or its helper, and shows a saved or
 * error line. The database handle opened in onCreate backs both the dialogs and the lazily built
 * MastersViewModel. The party dialog also uses the view model: picking a group in the spinner asks
 * it for that group's type, which an observer shows until the dialog closes. Small TextWatcher
 * classes hide stale messages once the user types non-blank text again.
 */
package com.dorvavia.android.transz

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.databinding.ActivityMastersBinding
import app.db.DatabaseManager
import app.sync.BankName
import app.sync.CategoryName
import app.sync.CategoryType
import app.sync.GroupType
import app.sync.MastersViewModel
import app.sync.PartyName
import com.google.android.material.textfield.TextInputLayout
import app.databinding.AddBankDialogBinding
import app.databinding.AddCategoryDialogBinding
import app.databinding.AddGroupDialogBinding
import app.databinding.AddItemGroupDialogBinding
import app.databinding.AddPartyDialogBinding
import databinding.FormFieldsBinding
import app.databinding.UpdateCompanyDetailsBinding
import kotlin.jvm.internal.Ref
import timber.log.Timber
import com.dorvavia.android.transz.model.Company
import app.sync.GroupName

/**
 * The masters screen: tiles that add groups, parties, categories, banks and item groups, update the
 * company details, and open the settings screen. Each add dialog refuses an empty name.
 */
class MastersActivity : AppCompatActivity() {
    lateinit var binding: ActivityMastersBinding
    private lateinit var dbManager: DatabaseManager
    /**
     * Built on first access by a factory that passes dbManager, so it is not touched before
     * onCreate assigns dbManager. Its store is the activity's ViewModelStore, so it lives as long
     * as that store.
     */
    val viewModel: MastersViewModel by ViewModelLazy(MastersViewModel::class, ViewModelStoreProvider(this)) {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = MastersViewModel(dbManager) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMastersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Opened once here and shared by every dialog and by the view model factory.
        dbManager = DatabaseManager(this)
        dbManager.open()
        binding.groupLayout.setOnClickListener { showAddGroupDialog() }
        binding.partyLayout.setOnClickListener { showAddPartyDialog() }
        binding.categoryLayout.setOnClickListener { showAddCategoryDialog() }
        binding.bankLayout.setOnClickListener { showAddBankDialog() }
        binding.itemGroupLayout.setOnClickListener { showAddItemGroupDialog() }
        binding.companyLayout.setOnClickListener { showUpdateCompanyDialog() }
        binding.settingLayout.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
    }

    /**
     * Shows the dialog at once and returns it so callers can wire their cancel button to dismiss
     * it.
     */
    private fun dialogOf(view: View): AlertDialog {
        val dialog = AlertDialog.Builder(this).setView(view).create()
        dialog.show()
        return dialog
    }

    /**
     * Keeps the result and error lines mutually exclusive: true shows the result line and hides
     * the error line, and false does the reverse.
     */
    private fun showResult(saved: Boolean, resultText: View, errorText: View) {
        resultText.visibility = if (saved) View.VISIBLE else View.GONE
        errorText.visibility = if (saved) View.GONE else View.VISIBLE
    }

    private fun showAddGroupDialog() {
        val dialogBinding = AddGroupDialogBinding.inflate(layoutInflater, null, false)
        val dialog = dialogOf(dialogBinding.root)
        dialogBinding.groupNameInputField.addTextChangedListener(ErrorAndResultResetWatcher(dialogBinding))
        dialogBinding.cancelBtn.setOnClickListener { dialog.dismiss() }
        dialogBinding.saveBtn.setOnClickListener {
            // The name is trimmed before the empty check, so a field holding only spaces is
            // refused like an empty one.
            val name = dialogBinding.groupNameInputField.text.toString().trim()
            if (name.isEmpty()) {
                dialogBinding.groupNameInputLayout.error = getString(R.string.home_masters_enter_name)
                return@setOnClickListener
            }
            // Any state other than the income button being checked saves the group as expense.
            val type = if (dialogBinding.incomeType.isChecked) "income" else "expense"
            // Group names are stored lowercased, so "Rent" is saved as "rent".
            showResult(dbManager.insertGroup(GroupName.of(name.lowercase()), GroupType.of(type)),
                dialogBinding.resultText, dialogBinding.errorText)
            // The field is cleared after every save attempt. The watchers ignore blank text, so
            // this clearing leaves the saved or error line visible.
            dialogBinding.groupNameInputField.setText("")
        }
    }

    private fun showAddPartyDialog() {
        val dialogBinding = AddPartyDialogBinding.inflate(layoutInflater, null, false)
        val dialog = dialogOf(dialogBinding.root)
        // Holds the spinner's current choice, lowercased by ItemEditAction. It stays null until
        // the user picks a group, and save checks for that below.
        val group = Ref.ObjectRef<String>()
        dialogBinding.groupSpinner.setItems(dbManager.groupNames)
        dialogBinding.groupSpinner.setOnSpinnerItemSelectedListener(ItemEditAction(group, dialogBinding, this))
        // The observer is tied to the activity's lifecycle, not the dialog's, so it is removed on
        // dismiss. Otherwise each reopening would add another observer writing to an earlier
        // dialog's views.
        viewModel.groupType.observe(this) {
            dialogBinding.groupTypeValue.text = it.uppercase()
            dialogBinding.groupTypeLayout.visibility = View.VISIBLE
        }
        dialog.setOnDismissListener { viewModel.groupType.removeObservers(this) }
        dialogBinding.partyNameInput.addTextChangedListener(ErrorAndResultClearWatcher(dialogBinding))
        dialogBinding.cancelBtn.setOnClickListener { dialog.dismiss() }
        dialogBinding.saveBtn.setOnClickListener {
            val name = dialogBinding.partyNameInput.text.toString().trim()
            if (name.isEmpty()) {
                dialogBinding.partyNameLayout.error = getString(R.string.home_masters_enter_name)
                return@setOnClickListener
            }
            // Save does not proceed until a group has been chosen, and meanwhile shows the
            // select-group message in the error line.
            if (group.element == null) {
                dialogBinding.errorText.setText(R.string.home_masters_select_group)
                dialogBinding.errorText.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // Both the party name and the group name go in lowercased, matching how the group
            // dialog stores group names.
            showResult(dbManager.saveParty(PartyName.of(name.lowercase()), GroupName.of(group.element)),
                dialogBinding.resultText, dialogBinding.errorText)
            dialogBinding.partyNameInput.setText("")
        }
    }

    private fun showAddCategoryDialog() {
        val dialogBinding = AddCategoryDialogBinding.inflate(layoutInflater, null, false)
        val dialog = dialogOf(dialogBinding.root)
        dialogBinding.categoryInputField.addTextChangedListener(NullableErrorResetWatcher(dialogBinding))
        dialogBinding.cancelBtn.setOnClickListener { dialog.dismiss() }
        dialogBinding.saveBtn.setOnClickListener {
            val name = dialogBinding.categoryInputField.text.toString().trim()
            if (name.isEmpty()) {
                dialogBinding.categoryInputLayout.error = getString(R.string.home_masters_enter_name)
                return@setOnClickListener
            }
            // As in the group dialog, leaving income unchecked saves the category as expense.
            val type = if (dialogBinding.incomeType.isChecked) "income" else "expense"
            showResult(dbManager.insertCategory(CategoryName.of(name.lowercase()), CategoryType(type)),
                dialogBinding.resultText, dialogBinding.errorText)
            dialogBinding.categoryInputField.setText("")
        }
    }

    private fun showAddBankDialog() {
        val dialogBinding = AddBankDialogBinding.inflate(layoutInflater, null, false)
        val dialog = dialogOf(dialogBinding.root)
        dialogBinding.bankInputField.addTextChangedListener(ErrorResetWatcher(dialogBinding))
        dialogBinding.cancelButton.setOnClickListener { dialog.dismiss() }
        dialogBinding.saveButton.setOnClickListener {
            val name = dialogBinding.bankInputField.text.toString().trim()
            if (name.isEmpty()) {
                dialogBinding.bankInputLayout.error = getString(R.string.home_masters_enter_name)
                return@setOnClickListener
            }
            // Bank names keep their case, unlike groups, parties and categories. The checkbox
            // state is passed as the default-bank flag.
            showResult(dbManager.insertBank(BankName.of(name), dialogBinding.isDefaultCheckBox.isChecked),
                dialogBinding.resultText, dialogBinding.errorText)
            dialogBinding.bankInputField.setText("")
        }
    }

    private fun showAddItemGroupDialog() {
        val dialogBinding = AddItemGroupDialogBinding.inflate(layoutInflater, null, false)
        val dialog = dialogOf(dialogBinding.root)
        dialogBinding.groupNameInput.addTextChangedListener(ItemGroupErrorResetWatcher(dialogBinding))
        dialogBinding.cancelBtn.setOnClickListener { dialog.dismiss() }
        dialogBinding.saveBtn.setOnClickListener {
            val name = dialogBinding.groupNameInput.text.toString().trim()
            if (name.isEmpty()) {
                dialogBinding.groupNameLayout.error = getString(R.string.home_masters_enter_name)
                return@setOnClickListener
            }
            // Duplicates are caught before the insert, checked on the trimmed name as typed
            // without lowercasing.
            if (dbManager.helper.itemGroupExists(name)) {
                dialogBinding.errorText.setText(R.string.home_masters_exists)
                dialogBinding.errorText.visibility = View.VISIBLE
                return@setOnClickListener
            }
            showResult(dbManager.helper.insertItemGroup(name), dialogBinding.resultText, dialogBinding.errorText)
            dialogBinding.groupNameInput.setText("")
        }
    }

    private fun showUpdateCompanyDialog() {
        val dialogBinding = UpdateCompanyDetailsBinding.inflate(layoutInflater, null, false)
        val dialog = dialogOf(dialogBinding.root)
        // Null when no company row exists, in which case the fields start empty.
        val company = dbManager.helper.getCompany()
        dialogBinding.apply {
            if (company != null) {
                companyNameInputField.setText(company.name)
                companyNameTwoInputField.setText(company.nameTwo)
                address1InputField.setText(company.address)
                address2InputField.setText(company.addressTwo)
                crNoInputField.setText(company.crNo)
                vatNoInputField.setText(company.gstNo)
                telephoneInputField.setText(company.telephone)
                mobileInputField.setText(company.mobile)
                emailInputField.setText(company.email)
                websiteInputField.setText(company.website)
                companyNameArabicInputField.setText(company.arabicName)
                companyNameArabicTwoInputField.setText(company.arabicNameTwo)
                arabicAddress1InputField.setText(company.arabicAddress)
                arabicAddress2InputField.setText(company.arabicAddressTwo)
                arabicCrNoInputField.setText(company.arabicCrNo)
                arabicVatNoInputField.setText(company.arabicGstNo)
                arabicTelephoneInputField.setText(company.arabicTelephone)
                arabicMobileInputField.setText(company.arabicMobile)
            }
            // Only the company name field has a watcher, so editing any other field leaves an
            // earlier result message showing.
            companyNameInputField.addTextChangedListener(ResultHideWatcher(dialogBinding))
            btnCancel.setOnClickListener { dialog.dismiss() }
            btnUpdate.setOnClickListener {
                val name = companyNameInputField.text.toString().trim()
                if (name.isEmpty()) {
                    companyNameInputLayout.error = getString(R.string.home_masters_enter_name)
                    return@setOnClickListener
                }
                // The constructor arguments are positional, so each field's place here must match
                // Company's parameter order. The id comes from the stored company, or is null when
                // there is none.
                val updated = Company(company?.id, name, companyNameTwoInputField.text.toString(),
                    address1InputField.text.toString(), address2InputField.text.toString(),
                    vatNoInputField.text.toString(), crNoInputField.text.toString(),
                    companyNameArabicInputField.text.toString(), companyNameArabicTwoInputField.text.toString(),
                    arabicAddress1InputField.text.toString(), arabicAddress2InputField.text.toString(),
                    arabicVatNoInputField.text.toString(), arabicCrNoInputField.text.toString(),
                    telephoneInputField.text.toString(), arabicTelephoneInputField.text.toString(),
                    mobileInputField.text.toString(), arabicMobileInputField.text.toString(),
                    emailInputField.text.toString(), websiteInputField.text.toString())
                // Carries over the stored localId, or 0 when no company is stored.
                updated.localId = company?.localId ?: 0
                // The && short-circuits, so updateCompany runs only when a stored company exists.
                // Without one, nothing is written and the not-saved text shows.
                val saved = company != null && dbManager.helper.updateCompany(updated)
                // This dialog uses a single result line for both outcomes, switching its text
                // instead of toggling a separate error line.
                resultText.setText(if (saved) R.string.home_masters_saved else R.string.home_masters_not_saved)
                resultText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Supplies the activity's ViewModelStore as the store producer for the ViewModelLazy above.
     */
    class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = activity.viewModelStore
    }

    /**
     * Logs a throwable at error level through Timber under a getUserDetails label.
     */
    object UserDetailsErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Timber.e(error, "getUserDetails: error: ")
        }
    }

    /**
     * Watcher for a FormFieldsBinding form: inputLayouts lists the layouts, and index picks the
     * one whose error is cleared.
     */
    class ListErrorResetWatcher(
        private val binding: FormFieldsBinding,
        private val inputLayouts: ArrayList<*>,
        private val index: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The element at index is cast to TextInputLayout, so index must be in range and that
            // element must be a TextInputLayout, or typing throws.
            if (!s.isNullOrBlank()) {
                binding.apply {
                    resultText.visibility = View.GONE
                    errorText.visibility = View.GONE
                    (inputLayouts[index] as TextInputLayout).isErrorEnabled = false
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Spinner selection callback taking the old index, old item, new index and new item; only the
     * new item is used.
     */
    class ItemEditAction(
        private val itemRef: Ref.ObjectRef<String>,
        private val binding: AddPartyDialogBinding,
        private val activity: MastersActivity
    ) : (Int, String?, Int, String) -> Unit {
        override fun invoke(oldIndex: Int, oldItem: String?, newIndex: Int, newItem: String) {
            // Stored lowercased so it is saved in the same form as names written by the group
            // dialog.
            itemRef.element = newItem.lowercase()
            binding.errorText.visibility = View.GONE
            // The view model answers by updating groupType, which the observer in
            // showAddPartyDialog shows as the group's type.
            activity.viewModel.updateGroup(GroupName.checkGroup(itemRef.element))
        }
    }

    // Resets errors and results when the text in the input field changes.
    class ErrorAndResultClearWatcher(private val binding: AddPartyDialogBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * Blank text, including the clear after a save, keeps the messages. Only real input hides
         * them and turns off the party name error.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrBlank()) {
                binding.resultText.visibility = View.GONE
                binding.errorText.visibility = View.GONE
                binding.partyNameLayout.isErrorEnabled = false
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    // Resets errors and results when the text in the input field changes.
    class ErrorAndResultResetWatcher(private val binding: AddGroupDialogBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * Unlike the party watcher, this one leaves the error line alone and only hides the result
         * line and the name error.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrBlank()) {
                binding.groupNameInputLayout.isErrorEnabled = false
                binding.resultText.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Non-blank input clears the name error and hides the result line. The exists message in the
     * error line stays until a later save reaches showResult.
     */
    class ItemGroupErrorResetWatcher(private val binding: AddItemGroupDialogBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrBlank()) {
                binding.groupNameLayout.isErrorEnabled = false
                binding.resultText.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Non-blank input hides both message lines and turns off the category name error.
     */
    class NullableErrorResetWatcher(private val binding: AddCategoryDialogBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrBlank()) {
                binding.resultText.visibility = View.GONE
                binding.errorText.visibility = View.GONE
                binding.categoryInputLayout.isErrorEnabled = false
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    // Resets errors and results when the text in the input field changes.
    class ErrorResetWatcher(private val binding: AddBankDialogBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The text is trimmed before the blank test, so input made only of spaces leaves the
            // messages as they are.
            if (!s.toString().trim().isNullOrBlank()) {
                binding.bankInputLayout.isErrorEnabled = false
                binding.resultText.visibility = View.GONE
                binding.errorText.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Non-blank text hides the result line; null or blank text leaves it showing.
     */
    class ResultHideWatcher(private val binding: UpdateCompanyDetailsBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (s?.isNotBlank() == true) {
                binding.resultText.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
