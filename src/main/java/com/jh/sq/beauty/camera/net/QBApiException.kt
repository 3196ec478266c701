/*
 * Carries a server result code and message as an unchecked exception.
 */
package com.jh.sq.beauty.camera.net

class QBApiException(var code: Int, override var message: String) : RuntimeException()
