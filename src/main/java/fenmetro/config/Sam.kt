/*
 * Serializable record linking an event id string to one `Strategy`.
 */
package fenmetro.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("us.renbenix.fenmetro.collect.config.Sam")
internal data class Sam(
    val evtId: String,
    val strategy: Strategy
)
