/*
 * Defines the one-off outcomes and UI actions exchanged over the OTP verification event stream.
 */
package app.auth

sealed class OtpEvent {
    object Cancelled : OtpEvent()
    object Started : OtpEvent()
    object Completed : OtpEvent()
    object ResendSuccess : OtpEvent()
    object Verified : OtpEvent()
    object Expired : OtpEvent()

    data class Response(val message: String?) : OtpEvent()
}
