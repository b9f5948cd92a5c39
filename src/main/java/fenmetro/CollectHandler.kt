/*
 * Bridges Flutter method calls into the collection library and the event recorder, dispatching on
 * the method name. "start" reads a config map and a header map from the arguments, then passes a
 * receiver lambda to PgCollect.instance.start that fills the ConfigBuilder's basic and header
 * sections from them. The two record calls forward string arguments to EventRecorder unchanged.
 * Each handled call replies with a null success, and unknown names get notImplemented.
 */
package fenmetro

import collect.PgCollect
import fenmetro.config.BasicConfig
import fenmetro.config.ConfigBuilder
import environment.Environment2
import net.fenroto.AppHeaderBuilder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import model.GeoLocation
import model.Size2
import recorder.EventRecorder

class CollectHandler: MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "start" -> handleStart(call, result)
            "recordLegacyJsonData" -> handleRecordLegacyJsonData(call, result)
            "recordEvent" -> handleRecordEvent(call, result)
            else -> {
                result.notImplemented()
            }
        }
    }

    private fun handleRecordEvent(call: MethodCall, result: MethodChannel.Result) {
        // A missing eventId or dataJson becomes an empty string and is still forwarded to the
        // recorder instead of being rejected.
        val eventId = call.argument<String>("eventId") ?: ""
        val dataJson = call.argument<String>("dataJson") ?: ""
        EventRecorder.recordEvent(eventId, dataJson)
        result.success(null)
    }

    private fun handleRecordLegacyJsonData(call: MethodCall, result: MethodChannel.Result) {
        val legacyJson = call.argument<String>("legacyJson") ?: ""
        EventRecorder.recordLegacyJsonData(legacyJson)
        result.success(null)
    }

    private fun handleStart(call: MethodCall, result: MethodChannel.Result) {
        // These are hard casts, so arguments that are not a map, or that lack a "config" or
        // "header" map, make this throw before start is reached.
        val args = call.arguments as Map<*, *>
        val config = args["config"] as Map<*, *>
        val head = args["header"] as Map<*, *>

        // The lambda runs with the ConfigBuilder as its receiver, so this here is that builder.
        // The success reply follows as soon as start returns.
        PgCollect.instance.start {
            configureStart(config, head, this)
        }
        result.success(null)
    }

    private fun configureStart(
        config: Map<*, *>,
        header: Map<*, *>,
        configBuilder: ConfigBuilder
    ) {
        configBuilder.configureBasic {
            applyConfig(config, this)
        }
        configBuilder.configureHeader {
            applyHeader(header, this)
        }
    }

    private fun applyConfig(config: Map<*, *>, basic: BasicConfig) {
        // environment must be a String. Any value other than "dev", "pre" or "test", for example
        // "staging", selects PRO.
        val envStr = config["environment"] as String
        basic.env = when (envStr) {
            "dev" -> Environment2.DEV
            "pre" -> Environment2.PRE
            "test" -> Environment2.TEST
            else -> Environment2.PRO
        }
        // enableLog is a hard cast, so a missing or non-Boolean value throws here.
        basic.debug = config["enableLog"] as Boolean
    }

    private fun applyHeader(header: Map<*, *> , builder: AppHeaderBuilder) {
        // Each text field falls back to an empty string when its key is missing or holds a
        // non-String value.
        builder.appId = header["appId"] as? String ?: ""
        builder.channel = header["channel"] as? String ?: ""
        builder.appVersion = header["appVersion"] as? String ?: ""
        builder.languageCode = header["languageCode"] as? String ?: ""
        builder.locale = header["locale"] as? String ?: ""
        builder.deviceId = header["deviceId"] as? String ?: ""
        builder.networkState = header["networkState"] as? String ?: ""
        builder.osVersion = header["osVersion"] as? String ?: ""
        builder.model = header["model"] as? String ?: ""
        // Numeric values of any type, such as an Int, are converted to Long; a missing key gives 0.
        builder.installTimeout = (header["installTimeout"] as? Number)?.toLong() ?: 0
        builder.upgradeTime = (header["upgradeTime"] as? Number)?.toLong() ?: 0
        builder.userId = header["userId"] as? String ?: ""
        builder.userToken = header["userToken"] as? String ?: ""

        // Width and height are accepted only as Int. A Long or Double value fails the safe cast
        // and becomes 0.
        val sizeWidth: Int = header["width"] as? Int ?: 0
        val sizeHeight: Int = header["height"] as? Int ?: 0
        builder.size = Size2(
            sizeWidth,
            sizeHeight
        )

        // Numeric values of any type are converted to Float; missing or non-numeric values become 0.
        val latitude: Float = (header["latitude"] as? Number)?.toFloat() ?: 0F
        val longitude: Float = (header["longitude"] as? Number)?.toFloat() ?: 0F
        // A location is set whenever either coordinate is non-zero. For example, latitude 0 with
        // longitude 12.5 still yields GeoLocation(0, 12.5), and only 0/0 gives null.
        builder.geoLocation = if (latitude != 0F || longitude != 0F) GeoLocation(latitude, longitude) else null
    }
}
