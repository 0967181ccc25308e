/*
 * Shows a dialog with a top app bar, a tab strip and a container whose content is swapped between
 * two child fragments by tab position. onCreateDialog asks for a full-screen window, and onStart
 * then resizes it to dimension resources, so the later size wins. onCreateView loads the first
 * tab's fragment and registers a listener that replaces the container on each new selection.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.databinding.AddIncomeDialogBinding
import com.google.android.material.tabs.TabLayout
import com.dorvavia.android.transz.R

class TabbedDialogFragment : DialogFragment() {
    /**
     * Runs after onCreateDialog, so these fixed sizes override its match-parent layout each time
     * the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            val width = resources.getDimensionPixelSize(R.dimen.dialog_width)
            val height = resources.getDimensionPixelSize(R.dimen.dialog_height)
            dialog.window?.setLayout(width, height)
        }
    }

    /**
     * With no dialog, the activity's fragment back stack is popped instead of dismissing.
     */
    private fun onNavigationClick(tabbedDialogFragment: TabbedDialogFragment, it: View){
        val dialog = tabbedDialogFragment.dialog
        if (dialog != null) {
            dialog.dismiss()
        } else {
            tabbedDialogFragment.requireActivity().supportFragmentManager.popBackStack()
        }
    }

    private class TabSelectionListener(
        private val fragmentManager: FragmentManager,
        private val binding: AddIncomeDialogBinding
    ) : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A null tab or any position other than 0 or 1 leaves the container unchanged.
            when (tab?.position) {
                0 -> {
                    fragmentManager.beginTransaction()
                        .replace(binding.incomeContainer.id, FirstTabFragment())
                        .commit()
                }
                1 -> {
                    fragmentManager.beginTransaction()
                        .replace(binding.incomeContainer.id, IncomeFragment())
                        .commit()
                }
            }
        }
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        /**
         * Reselecting does nothing, so the shown fragment is not recreated.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: AddIncomeDialogBinding

    companion object {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.setLayout(width, height)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        binding = AddIncomeDialogBinding.inflate(inflater, container, false)
        // Child transactions keep the tab fragments inside this fragment rather than the activity.
        val fragmentManager = childFragmentManager

        binding.topAppBar.setNavigationOnClickListener {
            onNavigationClick(this, it)
        }

        // Load the initial fragment
        fragmentManager.beginTransaction()
            .replace(binding.incomeContainer.id, FirstTabFragment())
            .commit()

        // Add change listener for tab selection
        binding.incomeTabLayout.addOnTabSelectedListener(TabSelectionListener(fragmentManager, binding))
        return binding.root
    }

}
