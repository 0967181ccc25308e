package app.util

sealed class ResultState<out T> {
    data class Result<out T>(val result: T) : ResultState<T>()
    /**
     * Nothing lets this single object stand for any ResultState<T>.
     */
    object Empty : ResultState<Nothing>()
}
