// Stand-in for the event collection SDK (packages collect, recorder, environment, model, net.fenroto).
package model

data class GeoLocation(val latitude: Float, val longitude: Float)
