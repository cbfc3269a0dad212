/*
 * Names the app source, channel and config key of an update-config request.
 */
package com.xw.clear.everymoment.bean

class UpdateMKRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
