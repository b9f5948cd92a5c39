/*
 * Serializable root configuration that pairs an upload strategy with a `Sam` entry.
 */
package fenmetro.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is fixed text, not derived from this package.
 */
@Serializable
@SerialName("us.renbenix.fenmetro.collect.config.Config")
internal data class Config(
    val uploadStrategy: UploadStrategy,
    val sam: Sam
)
