/*
 * Lets the user pick a role, salesperson or owner, and for an owner an offline or online account,
 * stores those choices in encrypted preferences and opens the matching login screen. onCreate
 * either forwards an already logged-in user to MainActivity or writes default feature and
 * print-format flags and wires up the radios, spinner and Next button. The radio handler writes
 * USER_TYPE and USER_ACCOUNT_TYPE, the spinner handler overwrites USER_ACCOUNT_TYPE and TAX_TYPE,
 * and the Next handler reads the radios, the spinner text and the spinner's isSelected flag to
 * pick a destination.
 */
package com.dorvavia.android.transz.usertypes

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import app.databinding.UserTypeBinding
import com.google.android.material.snackbar.Snackbar
import com.dorvavia.android.transz.LoginForAdminandEmployeeActivity
import com.dorvavia.android.transz.MainActivity
import com.dorvavia.android.transz.R
import com.dorvavia.android.transz.userlogin.UserServerLoginActivity
import app.util.EncryptedPreferencesKt.createEncryptedPreferences

class UserTypeActivity : AppCompatActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Only inflated when the user is not logged in; see onCreate.
     */
    private lateinit var binding: UserTypeBinding

    private fun setupNextButton() {
        binding.nextButton.setOnClickListener {
            onNextClicked(binding,this,it)
        }
    }

    private fun setupUserTypeSpinner() {
        binding.usertypeSpinner.setOnClickListener {
            onUserTypeSpinnerClicked(binding,it)
        }
        // Order matters: index 0 is offline and index 1 is online, which onUserTypeChecked relies
        // on when it selects index 1 for a salesperson.
        binding.usertypeSpinner.setItems(listOf("offline","online"))
        binding.usertypeSpinner.setOnSpinnerItemSelectedListener<String> { _, _, _, newItem ->
            binding.usertypeSpinner.isSelected = true
            sharedPreferences.edit().let {
                // Anything other than "online" is stored as offline: picking online stores online
                // and INCLUSIVE_TAX, picking offline stores offline and EXCLUSIVE_TAX.
                it.putString("USER_ACCOUNT_TYPE",if(newItem == "online")"online" else "offline")
                it.putString("TAX_TYPE",if(newItem == "online")"INCLUSIVE_TAX" else "EXCLUSIVE_TAX")
                it.apply()
            }
        }
    }

    private fun setupUserTypeRadios() {
        binding.userTypeRadioGroup.setOnCheckedChangeListener { radioGroup, i ->
            onUserTypeChecked(this, binding, radioGroup, i)
        }
    }

    companion object {
        private const val TAG = "UserTypeActivity"

        /**
         * Routes by role: a salesperson always goes to UserServerLoginActivity, an owner goes to
         * LoginForAdminandEmployeeActivity when the spinner reads offline and to
         * UserServerLoginActivity otherwise, and an owner with no account type, or no role at all,
         * only sees a snackbar. The activity is not finished, so going back returns here.
         */
        private fun onNextClicked(
            binding: UserTypeBinding,
            activity: UserTypeActivity,
            it: View?
        ) {
            //check selection
            //if salesperson
            if (binding.salespersonRadioButton.isChecked) {
                //nav to server type login
                activity.startActivity(Intent(activity,UserServerLoginActivity::class.java))
            } //if owner
            else if (binding.ownerRadioButton.isChecked) {
                //check if acc type selected
                if (!binding.usertypeSpinner.isSelected) {
                    Snackbar.make(
                        binding.userTypeContainer,
                        "Select Account Type",
                        Snackbar.LENGTH_SHORT
                    ).apply { setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE) }.show()
                } //if so go to corresponding login screen
                else {
                    //if selected type is online nav to net login
                    if(binding.usertypeSpinner.text == "offline"){
                        activity.startActivity(
                            Intent(
                                activity,
                                LoginForAdminandEmployeeActivity::class.java
                            )
                        )
                    }else{
                        activity.startActivity(
                            Intent(
                                activity,
                                UserServerLoginActivity::class.java
                            )
                        )
                    }
                }
            }
            //if not show snackbar
            else if (!binding.salespersonRadioButton.isChecked && !binding.ownerRadioButton.isChecked) {
                Snackbar.make(
                    binding.userTypeContainer,
                    "Select User Type",
                    Snackbar.LENGTH_SHORT
                ).apply { setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE) }.show()
            }
            Log.d(TAG, "setNextButton: userType: ${activity.sharedPreferences.getString("USER_TYPE", null)}")
            Log.d(
                TAG,
                "setNextButton: userAccountType: ${activity.sharedPreferences.getString("USER_ACCOUNT_TYPE", null)}"
            )
        }

        private fun onUserTypeSpinnerClicked(
            binding: UserTypeBinding,
            it: View?
        ) {
            // The spinner opens only after a role radio is checked; otherwise it is closed and the
            // user is asked for a user type.
            if (binding.salespersonRadioButton.isChecked || binding.ownerRadioButton.isChecked) {
                binding.usertypeSpinner.show()
            } else {
                binding.usertypeSpinner.dismiss()
                Snackbar.make(
                    binding.userTypeContainer,
                    "Select User Type",
                    Snackbar.LENGTH_SHORT
                ).apply { setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE) }.show()
            }
        }

        private fun onUserTypeChecked(
            activity: UserTypeActivity,
            binding: UserTypeBinding,
            radioGroup: RadioGroup?,
            checkedId: Int
        ) {
            // Ids other than the two role buttons are ignored and change nothing.
            when (checkedId) {
                R.id.salesperson_radio_btn -> {
                    activity.sharedPreferences.edit().let {
                        it.putString("USER_TYPE", "salesperson")
                        it.putString("USER_ACCOUNT_TYPE", "online")
                        it.apply()
                    }
                    // A salesperson is fixed to online: index 1 selects online, and disabling the
                    // spinner stops a switch to offline.
                    binding.usertypeSpinner.selectItemByIndex(1)
                    binding.usertypeSpinner.isEnabled = false
                }
                R.id.owner_radio_btn -> {
                    binding.usertypeSpinner.isEnabled = true
                    // Choosing owner clears any earlier pick, including the one forced for a
                    // salesperson, so Next shows Select Account Type until the owner picks again;
                    // USER_ACCOUNT_TYPE stays empty until then.
                    binding.usertypeSpinner.clearSelectedItem()
                    binding.usertypeSpinner.isSelected = false
                    activity.sharedPreferences.edit().let {
                        it.putString("USER_TYPE", "owner")
                        it.putString("USER_ACCOUNT_TYPE", "")
                        it.apply()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned first because the else branch and every handler write to it.
        sharedPreferences = createEncryptedPreferences(this)
        // A logged-in user skips this screen. Binding is never inflated on this path, so the setup
        // calls must stay in the else branch or the lateinit binding will throw.
        // isLoggedIn is the offline and company-server logins' flag, in the plain "transz_pref".
        if (getSharedPreferences("transz_pref", MODE_PRIVATE).getBoolean("isLoggedIn", false)) {
            Log.d("LoginActivity", "onCreate: logged in ")
            finish()
            Intent(this, MainActivity::class.java).let {
                // CLEAR_TOP closes activities above an existing MainActivity in the task instead
                // of stacking another one on top.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(it)
            }
        } else {
            // Rewritten each time the screen opens for a user not logged in, overwriting earlier
            // values: sales features and the three-inch with-tax format on, every other format
            // flag written here off.
            sharedPreferences.edit().let {
                it.putString("APP_FEATURES", "sales")
                it.putBoolean("TWO_INCH_FORMAT", false)
                it.putBoolean("THREE_INCH_FORMAT", true)
                it.putBoolean("FOUR_INCH_FORMAT", false)
                it.putBoolean("THREE_INCH_WITH_TAX_FORMAT", true)
                it.putBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false)
                it.putBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false)
                it.apply()
            }
            binding = UserTypeBinding.inflate(layoutInflater)
            setContentView(binding.root)
            setupUserTypeRadios()
            setupUserTypeSpinner()
            setupNextButton()
        }
    }
}
