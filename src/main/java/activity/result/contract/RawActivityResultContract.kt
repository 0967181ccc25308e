/*
 * Launches a caller-built Intent unchanged and hands back its result code and returned data as an
 * ActivityResult.
 */
package activity.result.contract

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

class RawActivityResultContract : ActivityResultContract<Intent, ActivityResult>() {
    /**
     * The input Intent is launched exactly as given.
     */
    override fun createIntent(context: Context, input: Intent): Intent = input
    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    @Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanPrivate")
    companion object
}
