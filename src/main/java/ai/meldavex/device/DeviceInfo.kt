/*
 * Bundles device, push, locale, user and tracking settings into one mutable data class.
 */
package ai.meldavex.device

/**
 * Every property is a var, so equals and hashCode change whenever any field is reassigned.
 */
data class DeviceInfo(
    var type: String,
    var manufacturer: String,
    var model: String,
    var analyticsEnabled: Boolean,
    var notificationsEnabled: Boolean?,
    var pushToken: String?,
    var pushType: PushType?,
    var osVersion: String,
    var language: String,
    var timeZone: Int,
    var timeZoneId: String,
    var userId: String?,
    var trackingAllowed: Boolean
)
