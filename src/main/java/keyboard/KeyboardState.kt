/*
 * Serializes the open flag and height into a JSON string under the keys isKeyboardOpen and
 * keyboardHeight.
 */
package keyboard

import org.json.JSONObject

internal class KeyboardState(private val keyboardOpen: Boolean, private val keyboardHeight: Int) {

  fun toJson(): String {
    return JSONObject().apply {
      put("isKeyboardOpen", keyboardOpen)
      put("keyboardHeight", keyboardHeight)
    }
      .toString()
  }
}
