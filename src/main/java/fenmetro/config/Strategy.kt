/*
 * Serializable strategy identified by a name string and carrying a Double threshold.
 */
package fenmetro.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("us.renbenix.fenmetro.collect.config.Strategy")
internal data class Strategy(
    val name: String,
    val threshold: Double
)
