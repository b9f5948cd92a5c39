/*
 * Passes each definition through one shared e8.a_2 mapper and hands the mapped result to e_2.a.
 */
package app.di

import androidx.appcompat.view.e_2
import app.di.a_2

class DefinitionHandler {
  private val mapper = e8.a_2()

  fun handle(definition: a_2, value: Any?) {
    e_2.a(mapper.a(definition))
  }
}
