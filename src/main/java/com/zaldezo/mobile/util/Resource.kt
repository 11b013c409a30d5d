package com.zaldezo.mobile.util

/**
 * State of one request as the view models post it. data is set only by Success, message by Error
 * and Message, and code only by an Error built from an HTTP response.
 */
sealed class Resource<T>(
    val data: T? = null,
    val message: String? = null,
    val code: Int? = null
) {
    class Success<T>(data: T) : Resource<T>(data)

    /**
     * code is the HTTP status when the error came from a response, and null for failures such as
     * a lost connection.
     */
    class Error<T>(message: String, code: Int? = null) : Resource<T>(message = message, code = code)

    class Loading<T> : Resource<T>()

    /**
     * Ends a Loading that produced no data to show, such as a save.
     */
    class EndLoading<T> : Resource<T>()

    class Message<T>(message: String) : Resource<T>(message = message)
}
