/*
 * Immutable pair of a protocol type and a URL, both nullable.
 */
package com.jh.sq.beauty.camera.bean

class QBAgreementConfig(val protocolType: String? = null, val protocolUrl: String? = null)
