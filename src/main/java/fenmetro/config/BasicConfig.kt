package fenmetro.config

import pb.Environment

/**
 * Defaults: enabled is fixed true and immutable, while env starts at TEST and debug on.
 */
class BasicConfig {
    val enabled: Boolean = true
    var env: Environment = Environment.TEST
    var debug: Boolean = true
}
