/*
 * Requests several runtime permissions and reports a granted flag for each one.
 * getSynchronousResult is checked first and skips the launch when the list is empty or every
 * permission is already held. Otherwise createIntent builds the request through the companion
 * helper, and parseResult turns the returned name and grant-code arrays into a map.
 */
package activity.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat

class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {
    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createIntent(input)
    }

    override fun getSynchronousResult(
            context: Context,
            input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request needs no launch and answers with an empty map.
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val allGranted = input.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        // Everything is already granted, so no request has to be launched.
        if (allGranted) {
            return SynchronousResult(input.associateWith { true })
        }
        // Null means at least one permission is missing, so the request intent has to be launched.
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> = when {
        // A non-OK result code or missing data gives an empty map rather than entries set to
        // false.
        resultCode != Activity.RESULT_OK -> emptyMap()
        intent == null -> emptyMap()
        else -> {
            val permissions: Array<String>? = intent
                    .getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
            val grantResults: IntArray? = intent
                    .getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")

            if (grantResults != null && permissions != null) {
                val results = grantResults.map { it == PackageManager.PERMISSION_GRANTED }

                // zip stops at the shorter array, so 3 names with 2 codes give a map of only the
                // first 2 names.
                permissions.zip(results).toMap()
            } else {
                emptyMap()
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanPrivate")
    companion object {
        /**
         * Builds the request intent with the permission names under the same extra key that
         * parseResult reads back.
         */
        fun createIntent(input: Array<String>) = Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

}
