// Stand-in for the event collection SDK (packages collect, recorder, environment, model, net.fenroto).
// The values that go into the header of every upload.
package net.fenroto

import model.GeoLocation
import model.Size2

class AppHeaderBuilder {
    var appId: String = ""
    var channel: String = ""
    var appVersion: String = ""
    var languageCode: String = ""
    var locale: String = ""
    var deviceId: String = ""
    var networkState: String = ""
    var osVersion: String = ""
    var model: String = ""
    var installTimeout: Long = 0
    var upgradeTime: Long = 0
    var userId: String = ""
    var userToken: String = ""
    var size: Size2? = null
    var geoLocation: GeoLocation? = null
}
