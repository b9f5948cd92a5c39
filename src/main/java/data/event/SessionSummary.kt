/*
 * Holds one session's app, device, locale, location, network and hardware details as a
 * kotlinx.serialization record, whose @SerialName annotations set the encoded key for each
 * property and give the type its own serial name.
 */
package data.event

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("us.renbenix.fenmetro.collect.data.event.SessionSummary")
data class SessionSummary(
    @SerialName("session_id")
    val session_id: Long,

    @SerialName("session_start_type")
    val session_start_type: Int,

    @SerialName("app")
    val appId: String,

    @SerialName("version")
    val appVersion: String,

    val model: String,

    @SerialName("sys_version")
    val sysVersion: String,

    val channel: String,

    val eid: String,

    val oaid: String? = null,

    @SerialName("push_id")
    val pushId: String? = "",

    val language: String? = "",

    val lat: Float? = null,

    val lon: Float? = null,

    val network: String? = null,

    val uid: String? = "",

    val idfa: String? = "",

    @SerialName("advId")
    val advId: String? = "",

    @SerialName("androidId")
    val androidId: String? = "",

    @SerialName("w")
    val w: Int? = null,

    @SerialName("h")
    val h: Int? = null,

    val locale: String? = "",

    val platform: String,

    @SerialName("sdk_version")
    val sdkVersion: String,

    @SerialName("logsource")
    val logSource: String = "mobilelog",

    @SerialName("utc_offset")
    val utcOffset: Int,

    @SerialName("cpu_model")
    val cpuModel: String? = null,

    @SerialName("cpu_core_count")
    val cpuCoreCount: Int? = null,

    @SerialName("memory_size")
    val memSize: String? = null,

    @SerialName("graphics_card_model")
    val graphicsCardMode: String? = null,

    @SerialName("graphics_memory_size")
    val graphicsCardSize: String? = null,

    @SerialName("external_monitor_resolution")
    val externalMonitorResolution: String? = null,

    @SerialName("external_monitor_refresh_rate")
    val externalMonitorRefreshRate: String? = null,
)
