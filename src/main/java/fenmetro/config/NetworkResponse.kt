/*
 * Generic serializable wrapper that carries a decoded payload of type T in `data`.
 */
package fenmetro.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("us.renbenix.fenmetro.collect.config.NetworkResponse")
internal data class NetworkResponse<T>(
    val data: T
)
