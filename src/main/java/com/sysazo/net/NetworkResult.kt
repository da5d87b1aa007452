/*
 * Models the state of a network call: idle, loading, success with its data, or an HTTP or contents
 * error whose status may be null.
 */
package com.sysazo.net

sealed class NetworkResult<out R> {
    data class Success<out T>(val data: T) : NetworkResult<T>()
    data class HttpError(val errorStatus: HttpErrorStatus?) : NetworkResult<Nothing>()
    data class ContentsError(val errorStatus: ContentsErrorValue?) : NetworkResult<Nothing>()
    object Loading : NetworkResult<Nothing>()
    object Idle : NetworkResult<Nothing>()
}
