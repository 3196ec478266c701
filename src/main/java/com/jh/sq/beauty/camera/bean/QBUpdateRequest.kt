/*
 * Mutable request fields for the app source, the channel name and a config key.
 */
package com.jh.sq.beauty.camera.bean

class QBUpdateRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
