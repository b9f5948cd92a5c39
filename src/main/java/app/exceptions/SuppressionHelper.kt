/*
 * Attaches one throwable as suppressed to another by calling Throwable's addSuppressed, which is
 * found by reflection once and cached. If no matching method is found, the call is skipped and
 * nothing happens.
 */
package app.exceptions

import java.lang.reflect.Method

abstract class SuppressionHelper {
    open fun addSuppressed(
        cause: Throwable,
        exception: Throwable,
    ) {
        MethodCache.addSuppressedMethod?.invoke(cause, exception)
    }


    // Throwable's suppression methods, looked up once by reflection
    private object MethodCache {
        val addSuppressedMethod: Method?
        val getSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod =
                methods.firstOrNull {
                    // The name check runs first and short-circuits, so only methods named
                    // addSuppressed have their last parameter type checked, which matches
                    // addSuppressed(Throwable).
                    it.name == "addSuppressed" && it.parameterTypes.last() == Throwable::class.java
                }
            getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
        }
    }
}
