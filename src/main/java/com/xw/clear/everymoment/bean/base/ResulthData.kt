/*
 * Either a Success carrying data or an ErrorMessage carrying an optional message.
 */
package com.xw.clear.everymoment.bean.base

/**
 * The result a repository returns.
 */
sealed class ResulthData<out T> {
    data class Success<out T>(val data: T) : ResulthData<T>()
    data class ErrorMessage(val message: String?) : ResulthData<Nothing>()
}
