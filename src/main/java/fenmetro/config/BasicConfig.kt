/*
 * Basic settings default to enabled, the TEST environment and debug on; `enabled` cannot be
 * reassigned.
 */
package fenmetro.config

import environment.Environment2

class BasicConfig {
    val enabled: Boolean = true
    var env: Environment2 = Environment2.TEST
    var debug: Boolean = true
}
