/*
 * Fills the four pin fields of the OTP screen from an SMS delivered by the SMS Retriever API. On a
 * retrieved broadcast whose status is success, it takes the message text, finds the first run of
 * four digits and writes one digit into each field; a timeout is only logged.
 */
package app.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import app.databinding.FragmentOtpVerificationBinding
import timber.log.Timber

class SmsReceiver(
    private val binding: FragmentOtpVerificationBinding
): BroadcastReceiver() {

    /**
     * A null intent and other actions are ignored, and status codes other than success and timeout
     * do nothing.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            if (intent.action == SmsRetriever.SMS_RETRIEVED_ACTION){
                val extra = intent.extras
                val status = extra?.get(SmsRetriever.EXTRA_STATUS) as Status
                val statuscode = status.statusCode

                if (statuscode == CommonStatusCodes.SUCCESS){
                    val message = extra?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    Timber.d("onReceive: message received")
                    // the first four-digit run in the SMS is the code, one digit per pin field
                    val pattern = "\\d{4}".toRegex()
                    // Without a four-digit run, find returns null and the fields stay untouched;
                    // in "code 123456" the first match is "1234", so 5 and 6 are dropped.
                    pattern.find(message)?.value?.let { otp ->

                        binding.otpLayout.run{
                            pinOneInput.setText(otp[0].toString())
                            pinTwoInput.setText(otp[1].toString())
                            pinThreeInput.setText(otp[2].toString())
                            pinFourInput.setText(otp[3].toString())
                        }
                    }

                }else if(statuscode == CommonStatusCodes.TIMEOUT){
                    Timber.d("onReceive: timeout")
                }
            }
        }
    }

    companion object{
    }

}
