/*
 * Server reply envelope; apiData throws QBApiException unless code is 200.
 */
package com.jh.sq.beauty.camera.net

data class QBCommonResult<T>(val code: Int, val message: String, var data: T?) {
    fun apiData(): T? {
        if (code != 200) throw QBApiException(code,message)
        return data
    }
}
