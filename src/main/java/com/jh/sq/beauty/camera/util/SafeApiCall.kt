/*
 * Wraps a suspending call so that a thrown exception comes back as a value instead of propagating
 * to the caller.
 */
package com.jh.sq.beauty.camera.util

import com.jh.sq.beauty.camera.bean.QBCommonResultData

/**
 * Runs call and returns its result; an exception it throws comes back as an Error result.
 */
suspend fun <T : Any> safeApiCall(call: suspend () -> QBCommonResultData<T>): QBCommonResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        QBCommonResultData.Error(e)
    }
}
