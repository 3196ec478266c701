// Stand-in for com.jljz.ok's XokUtils (not served by any registry): a small replacement that keeps the
// chosen environment and answers its base domain. The domains are settings, read from Java system
// properties on every call: "xok.base.url" for BuConfig(false), "xok.base.url.test" for BuConfig(true).
package com.jljz.ok

import com.jljz.ok.yapi.BuConfig

object XokUtils {

    private const val BASE_URL_PROPERTY = "xok.base.url"
    private const val TEST_BASE_URL_PROPERTY = "xok.base.url.test"

    @Volatile
    private var config = BuConfig(false)

    fun setConfig(config: BuConfig) {
        this.config = config
    }

    fun getBaseUrl(): String {
        return if (config.isTest) {
            System.getProperty(TEST_BASE_URL_PROPERTY, "test.jljz.example")
        } else {
            System.getProperty(BASE_URL_PROPERTY, "jljz.example")
        }
    }
}
