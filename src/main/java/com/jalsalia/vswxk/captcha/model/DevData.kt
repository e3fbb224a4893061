/*
 * A plain mutable holder for device, network, location, app, account and captcha values, with
 * every field settable after construction. @Keep stops code shrinking from removing or renaming
 * the class and its members, so the snake_case field names stay exactly as written.
 */
package com.jalsalia.vswxk.captcha.model

import androidx.annotation.Keep

@Keep
class DevData {
    var device_info: String? = null
    var sid: String? = null
    var cc_id: String? = null
    var warehouse: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var province: String? = null
    var app_channel: String? = null
    var source: String? = null
    var iccid: String? = null
    var service_provider: String? = null
    var mid: String? = null
    var app_name: String? = null
    var factory: String? = null
    var network: String? = null
    /**
     * This is the only primitive field, so it reads 0 rather than null until it is set.
     */
    var os_version: Int = 0
    var lvid: String? = null
    var os: String? = null
    var app_version: String? = null
    var resolution: String? = null
    var login_name: String? = null
    var pp_id: String? = null
    var contact_phone_mask: String? = null
    var contact_phone: String? = null
    var imsi: String? = null
    var captchaCode: String? = null
    var model: String? = null
    var ticket: String? = null
    var captchaId: String? = null
    var templateId: String? = null
    var channelCode: String? = null
    var referPackageName: String? = null

    /**
     * Unlike the other text fields, this one starts as an empty string, so it is never null unless
     * a caller assigns null.
     */
    var points: String? = ""  //积分
    /**
     * This is a nested parameter object that stays null until set.
     */
    var buried_info: FdsCpParams? = null
}
