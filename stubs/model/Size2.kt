// Stand-in for the event collection SDK (packages collect, recorder, environment, model, net.fenroto).
package model

data class Size2(val width: Int, val height: Int)
