/*
 * Pairs basic settings with a header builder, keeping the given references.
 */
package fenmetro.config

import net.fenroto.AppHeaderBuilder

class RequestConfig (
    val basic: BasicConfig,
    val header: AppHeaderBuilder
)
