package api

import com.dorvavia.android.transz.transzapi.ApiError
import com.dorvavia.android.transz.transzapi.ApiErrorJsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException
import retrofit2.Response

/**
 * Reads the backend's error answer ({"error": "..."}) from a response that was not successful.
 */
object ApiErrors {
    private val adapter = ApiErrorJsonAdapter(Moshi.Builder().build())

    /**
     * The error answer in the response's error body, or null when the body holds none. The body is
     * peeked, not consumed, so it can be read again.
     */
    internal fun read(response: Response<*>): ApiError? {
        val body = response.errorBody() ?: return null
        return try {
            adapter.fromJson(body.source().peek())
        } catch (e: IOException) {
            null
        } catch (e: JsonDataException) {
            null
        }
    }

    /**
     * The backend's error; when the body holds no error answer, the HTTP status stands as the
     * message.
     */
    @JvmStatic
    fun parse(response: Response<*>): ApiError =
        read(response) ?: ApiError("HTTP ${response.code()} ${response.message()}".trim())
}

/** ApiErrors.parse for this response. */
fun Response<*>.errors(): ApiError = ApiErrors.parse(this)
