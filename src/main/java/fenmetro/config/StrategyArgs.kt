/*
 * Serializable pair of integer arguments: a time interval and a size.
 */
package fenmetro.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("us.renbenix.fenmetro.collect.config.StrategyArgs")
internal data class StrategyArgs(
    val timeInterval: Int,
    val size: Int
)
