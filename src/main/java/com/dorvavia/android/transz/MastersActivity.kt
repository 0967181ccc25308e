package com.dorvavia.android.transz

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import com.google.android.material.textfield.TextInputLayout
import app.databinding.AddBankDialogBinding
import app.databinding.AddCategoryDialogBinding
import app.databinding.AddGroupDialogBinding
import app.databinding.AddItemGroupDialogBinding
import app.databinding.AddPartyDialogBinding
import databinding.FormFieldsBinding
import app.databinding.UpdateCompanyDetailsBinding
import kotlin.jvm.internal.Ref
import logging.AppLog
import app.sync.Group2

class MastersActivity {
    class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = activity.viewModelStore
    }

    object UserDetailsErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            AppLog.error(error, "getUserDetails: error: ")
        }
    }

    /**
     * The element at index must be a TextInputLayout, or the cast throws ClassCastException on the
     * first non-blank input.
     */
    class ListErrorResetWatcher(
        private val binding: FormFieldsBinding,
        private val inputLayouts: ArrayList<*>,
        private val index: Int
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Errors are cleared only when the text is non-blank. Erasing the field leaves any
            // shown error in place.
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

    class ItemEditAction(
        private val itemRef: Ref.ObjectRef<String>,
        private val binding: AddPartyDialogBinding,
        private val activity: MastersActivity
    ) : (Int, String?, Int, String) -> Unit {
        override fun invoke(oldIndex: Int, oldItem: String?, newIndex: Int, newItem: String) {
            // The lowercased value is stored in the shared ref so the caller sees the latest
            // choice. checkGroup then runs on that lowercased text, not the raw input.
            itemRef.element = newItem.lowercase()
            binding.errorText.visibility = View.GONE
            activity.viewModel.updateGroup(Group2.checkGroup(itemRef.element))
        }
    }

    // Resets errors and results when the text in the input field changes.
    class ErrorAndResultClearWatcher(private val binding: AddPartyDialogBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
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
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (!s.isNullOrBlank()) {
                // Unlike the party and category watchers, this one leaves any errorText as it is.
                binding.groupNameInputLayout.isErrorEnabled = false
                binding.resultText.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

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
            // trim() never returns null, so this is the same as a blank check. Whitespace-only
            // input keeps the errors.
            if (!s.toString().trim().isNullOrBlank()) {
                binding.bankInputLayout.isErrorEnabled = false
                binding.resultText.visibility = View.GONE
                binding.errorText.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    class ResultHideWatcher(private val binding: UpdateCompanyDetailsBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Only the result text is hidden, and only for non-blank input. This binding has no
            // error state to clear here.
            if (s?.isNotBlank() == true) {
                binding.resultText.visibility = View.GONE
            }
        }

        override fun afterTextChanged(s: Editable?) {}
    }
}
