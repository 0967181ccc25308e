package api

import retrofit2.Response

/**
 * Sends a response to the branch that matches it: onSuccess for a 2xx answer, onError for any
 * other. The three-way form sends an error without the backend's error answer (a proxy page, a
 * server crash) to onFailure instead. Each branch's Boolean is returned.
 */
object ResultHandler {
    @JvmStatic
    fun <T> handle(
        result: Response<T>,
        onSuccess: (Response<T>) -> Boolean,
        onError: (Response<T>) -> Boolean
    ): Boolean = if (result.isSuccessful) onSuccess(result) else onError(result)

    @JvmStatic
    fun <T> handle(
        result: Response<T>,
        onSuccess: (Response<T>) -> Boolean,
        onError: (Response<T>) -> Boolean,
        onFailure: (Response<T>) -> Boolean
    ): Boolean = when {
        result.isSuccessful -> onSuccess(result)
        ApiErrors.read(result) != null -> onError(result)
        else -> onFailure(result)
    }
}

/** ResultHandler.handle with this response. */
fun <T> Response<T>.handle(
    onSuccess: (Response<T>) -> Boolean,
    onError: (Response<T>) -> Boolean
): Boolean = ResultHandler.handle(this, onSuccess, onError)

/** ResultHandler.handle with this response, three-way. */
fun <T> Response<T>.handle(
    onSuccess: (Response<T>) -> Boolean,
    onError: (Response<T>) -> Boolean,
    onFailure: (Response<T>) -> Boolean
): Boolean = ResultHandler.handle(this, onSuccess, onError, onFailure)
