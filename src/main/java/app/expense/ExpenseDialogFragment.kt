/*
 * Hosts two expense forms in one tabbed dialog. onCreateView inflates the layout, shows
 * GroupExpenseFragment first, and puts a new form in the same container whenever a tab is
 * selected. The window is first sized to fill the screen when the dialog is created. Each time the
 * dialog starts, it is resized to the dimension resources.
 */
package app.expense

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.AddExpenseDialogBinding
import com.dorvavia.android.transz.R
import com.google.android.material.tabs.TabLayout

/**
 * The expense dialog the transactions screen opens: as the income dialog (TabbedDialogFragment),
 * a tab for expense by group and party (GroupExpenseFragment) and one for other expense by category
 * (ExpenseFragment).
 */
class ExpenseDialogFragment : DialogFragment() {
    private lateinit var binding: AddExpenseDialogBinding

    override fun onStart() {
        super.onStart()
        // Runs on every start, so this fixed size overrides the full-screen layout set in
        // onCreateDialog.
        dialog?.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.dialog_width),
            resources.getDimensionPixelSize(R.dimen.dialog_height)
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddExpenseDialogBinding.inflate(inflater, container, false)
        binding.topAppBar.setNavigationOnClickListener {
            // dialog is null when the fragment is shown as a plain fragment rather than as a
            // dialog; the back stack is then popped instead.
            val dialog = dialog
            if (dialog != null) dialog.dismiss() else requireActivity().supportFragmentManager.popBackStack()
        }
        // The first form is placed here because the listener below reacts only to later tab
        // changes.
        childFragmentManager.beginTransaction()
            .replace(binding.incomeContainer.id, GroupExpenseFragment())
            .commit()
        binding.incomeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or any other position leaves the current form in place, and
                // reselecting a tab keeps its input.
                when (tab?.position) {
                    0 -> childFragmentManager.beginTransaction()
                        .replace(binding.incomeContainer.id, GroupExpenseFragment()).commit()
                    1 -> childFragmentManager.beginTransaction()
                        .replace(binding.incomeContainer.id, ExpenseFragment()).commit()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        return binding.root
    }
}
