/*
 * Call result: Success with nullable data, or Error carrying the exception.
 */
package com.jh.sq.beauty.camera.bean

sealed class QBCommonResultData<out T> {
    class Success<out T>(val data: T?) : QBCommonResultData<T>()
    class Error(val exception: Exception) : QBCommonResultData<Nothing>()
}
