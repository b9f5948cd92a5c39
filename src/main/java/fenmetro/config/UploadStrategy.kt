/*
 * Holds upload strategy settings as an immutable record that kotlinx.serialization can encode and
 * decode.
 */
package fenmetro.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin package, identifies this class in serialized polymorphic data.
 */
@Serializable
@SerialName("us.renbenix.fenmetro.collect.config.UploadStrategy")
internal data class UploadStrategy(
  val strategy: String,
  val strategyArgs: StrategyArgs,
  val onStartUp: Boolean,
  val onStartUpDelay: Int,
  val onExit: Boolean,
  val order: String

)
