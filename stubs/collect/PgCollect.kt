// Stand-in for the event collection SDK (packages collect, recorder, environment, model, net.fenroto).
// There is no collection server here: start keeps the configuration, and EventRecorder writes each
// event to logcat.
package collect

import fenmetro.config.ConfigBuilder

class PgCollect private constructor() {
    /** The configuration of the last start; null before the first. */
    var config: ConfigBuilder? = null
        private set

    fun start(block: ConfigBuilder.() -> Unit) {
        config = ConfigBuilder().apply(block)
    }

    companion object {
        val instance = PgCollect()
    }
}
