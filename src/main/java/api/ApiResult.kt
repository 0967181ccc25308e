package api

/**
 * The outcome a screen observes for an upload: the server's answer, or the failure and its cause.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()

    data class Failure(val message: String, val error: Throwable) : ApiResult<Nothing>()
}
