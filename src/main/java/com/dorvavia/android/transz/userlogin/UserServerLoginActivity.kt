/*
 * Logs a user in to a server whose host they type. The login button validates the URL, username
 * and password fields, builds a view model whose API client targets that host, and asks it to log
 * in. The loginResult observer stores a successful user in the local database and preferences and
 * opens MainActivity in a fresh task, or shows a message on failure or duplicate. Editing the URL
 * sets urlChanged so the next click rebuilds the client.
 */
package com.dorvavia.android.transz.userlogin

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import api.ApiClient
import api.ApiResult
import com.google.android.material.snackbar.Snackbar
import com.dorvavia.android.transz.MainActivity
import app.databinding.UserServerLoginBinding
import app.db.DatabaseManager
import app.util.EncryptedPreferencesKt.createEncryptedPreferences
import app.util.UrlValidatorKt.isValidUrl
import viewmodel.UserServerLoginViewModel
import viewmodel.UserServerLoginViewModelFactory

class UserServerLoginActivity : AppCompatActivity() {

  private lateinit var binding: UserServerLoginBinding
  private lateinit var viewModel: UserServerLoginViewModel
  private var viewModelFactory: UserServerLoginViewModelFactory? = null
  private lateinit var sharedPreferences: SharedPreferences
  private lateinit var dbManager: DatabaseManager
  /**
   * Guards the lateinit viewModel, which the first click creates because onCreate never does.
   */
  private var viewModelInitialized = false
  /**
   * Set by any edit to the URL field and reset when a login result arrives. While it is true, the
   * next click rebuilds the client for the new host.
   */
  private var urlChanged = false

  private fun hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
  }

  private fun initializeViewModel() {
    Log.d("UserSLoginActivity", "initializeViewModel: enter")
    // Clearing the store drops the previous view model. Otherwise ViewModelProvider would hand
    // back the cached one bound to the old base URL and ignore the new factory.
    viewModelStore.clear()
    val baseUrl = "http://${binding.urlInputField.text.toString().trim()}/api/"
    val client = ApiClient
      .createMobileUserApi(baseUrl)
    val factory =
      UserServerLoginViewModelFactory(client)
    viewModelFactory = factory
    viewModel =
      ViewModelProvider(this, factory).get(UserServerLoginViewModel::class.java)

    // Each rebuild adds an observer on the new view model's LiveData, tied to this activity's
    // lifecycle.
    viewModel.loginResult.observe(this) { result ->
      if (result is ApiResult.Success) {
        binding.loginProgressBar.visibility = View.GONE
        urlChanged = false
        Log.d("UserSLoginActivity", "onCreate: success")
        val data = result.data
        // Reads the fields at result time, not the values sent with the request, so edits made
        // while it ran are what gets stored.
        val isUserRegistered = dbManager.registerUser(
          data.uid,
          "http://${binding.urlInputField.text.toString().trim()}",
          binding.usernameInputField.text.toString().trim(),
          binding.passwordInputField.text.toString().trim(),
          "",
          data.success,
          data.billPrefix
        )
        // registerUser signals a duplicate with the string VALUE EXISTS, and any other result
        // counts as a new registration.
        if (isUserRegistered != "VALUE EXISTS") {
          val preferences = sharedPreferences.edit()
          // isLoggedIn goes to the plain transz_pref file while the other values go to the
          // encrypted preferences, so readers of the flag must look there.
          getSharedPreferences("transz_pref", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true).apply()
          preferences.putString("User", "Admin")
          preferences.putString("LANGUAGE", "ENGLISH")
          preferences.putString(
            "URL",
            "http://${binding.urlInputField.text.toString().trim()}"
          )
          preferences.putString("USER_ID", data.uid.toString())
          preferences.apply()
          val intent = Intent(this, MainActivity::class.java)
          // CLEAR_TASK with NEW_TASK removes this screen from the back stack, so Back from
          // MainActivity does not return here.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          startActivity(intent)
          finish()
        } else {
          binding.loginButton.isEnabled = true
          showMessage("user already exists")
        }
      } else if (result is ApiResult.Failure) {
        binding.loginButton.isEnabled = true
        binding.loginProgressBar.visibility = View.GONE
        urlChanged = false
        Log.e("UserSLoginActivity", "onCreate: failure: ")
        // Every failure, whatever its cause, is reported as bad credentials.
        showMessage("username or password is incorrect")
      }
    }

    viewModelInitialized = true
  }

  private fun showMessage(text: String) {
    val snackBar = Snackbar.make(binding.container, text, Snackbar.LENGTH_SHORT)
    snackBar.setAnimationMode(Snackbar.ANIMATION_MODE_SLIDE)
    snackBar.show()
  }

  private fun setupLoginButton() {
    binding.loginButton.setOnClickListener {
      hideKeyboard(binding.loginButton)
      // Disabled at once to block repeat clicks. Each early return below re-enables it, and so
      // does the observer unless it leaves for MainActivity.
      binding.loginButton.isEnabled = false

      // Check if the URL input field is empty
      if (binding.urlInputField.text.isNullOrEmpty()) {
        binding.urlInputLayout.isErrorEnabled = true
        binding.urlInputLayout.error = "Enter the url"
        binding.loginButton.isEnabled = true
        return@setOnClickListener
      }

      // Trim and check if the URL is valid
      val text = binding.urlInputField.text?.toString()?.trim()
      // Checks stop at the first problem in the order URL, username, password, so one error shows
      // at a time. The emptiness checks use untrimmed text, while this URL check trims first.
      if (!isValidUrl("http://${text}")) {
        binding.urlInputLayout.isErrorEnabled = true
        binding.urlInputLayout.error = "Enter valid url"
        binding.loginButton.isEnabled = true
        return@setOnClickListener
      }

      // Check if the username input field is empty
      if (binding.usernameInputField.text.isNullOrEmpty()) {
        binding.usernameInputLayout.isErrorEnabled = true
        binding.usernameInputLayout.error = "Enter the username"
        binding.loginButton.isEnabled = true
        return@setOnClickListener
      }

      // Check if the password input field is empty
      if (binding.passwordInputField.text.isNullOrEmpty()) {
        binding.passwordInputLayout.isErrorEnabled = true
        binding.passwordInputLayout.error = "Enter the password"
        binding.loginButton.isEnabled = true
        return@setOnClickListener
      }

      // Show progress bar when login starts
      binding.loginProgressBar.visibility = View.VISIBLE

      Log.d("UserSLoginActivity", "setLoginBtn: url: ${binding.urlInputField.text}")

      // Initialize ViewModel if URL has changed or ViewModel is not initialized
      if (urlChanged || !viewModelInitialized) {
        initializeViewModel()
      }

      // Log in with the entered credentials
      viewModel.login(
        binding.usernameInputField.text.toString().trim(),
        binding.passwordInputField.text.toString().trim()
      )
    }
  }

  private fun setupUrlWatcher() {
    binding.urlInputField.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Any edit marks the URL changed, even one that restores the earlier text.
        urlChanged = true
        // Clears the error only when text is present, so an error set for an empty field stays
        // until the user types.
        if (s?.length!! > 0) {
          binding.urlInputLayout.isErrorEnabled = false
        }
      }

      override fun afterTextChanged(s: Editable?) {}
    })
  }

  private fun setupUsernameWatcher() {
    binding.usernameInputField.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s?.length!! > 0) {
          binding.usernameInputLayout.isErrorEnabled = false
        }
      }

      override fun afterTextChanged(s: Editable?) {}
    })
  }

  private fun setupPasswordWatcher() {
    binding.passwordInputField.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s?.length!! > 0) {
          binding.passwordInputLayout.isErrorEnabled = false
        }
      }

      override fun afterTextChanged(s: Editable?) {}
    })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = UserServerLoginBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // The result observer uses both the preferences and the open database, so they are set before
    // any listener is attached.
    sharedPreferences = createEncryptedPreferences(this)

    dbManager = DatabaseManager(this)
    dbManager.open()

    setupLoginButton()
    setupUrlWatcher()
    setupUsernameWatcher()
    setupPasswordWatcher()
  }

  companion object

}
