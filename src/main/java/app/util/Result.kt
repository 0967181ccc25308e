package app.util

sealed class Result<out T> {
    data class Success<out T>(val value: T) : Result<T>()
    /**
     * Nothing lets this single object stand for any Result<T>.
     */
    object Empty : Result<Nothing>()
}
