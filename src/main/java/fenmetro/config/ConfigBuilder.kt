/*
 * Holds one basic config and one header builder; each configure call runs its block on these same
 * instances.
 */
package fenmetro.config

import net.fenroto.AppHeaderBuilder

class ConfigBuilder {
    val basic = BasicConfig()
    val header = AppHeaderBuilder()

    /**
     * Repeated calls mutate the same object, so a later block overwrites values an earlier one
     * set.
     */
    fun configureBasic(block: BasicConfig.() -> Unit) {
        basic.block()
    }

    fun configureHeader(block: AppHeaderBuilder.() -> Unit) {
        header.block()
    }
}
