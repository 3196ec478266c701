/*
 * LuckHelper.initVivoSdk calls onFail with the message of vivo's error.
 */
package com.talrevo.luck.listener

/** Outcome of the vivo SDK's start. */
interface VivoInitCallback {
    fun onSuccess()

    fun onFail(errorMsg: String?)
}
