package app.aiprocess

import us.renbenix.aisdk.components.data.AIError
import us.renbenix.aisdk.components.data.AIResult

/**
 * The two ends of an asynchronous AI call: onResult and onError set what runs, successAction
 * and failureAction hand it to the call. Until set, either does nothing.
 */
class ResultCallback {
    private var success: (AIResult?) -> Unit = {}
    private var failure: (AIError?) -> Unit = {}

    @Suppress("UNCHECKED_CAST")
    fun <T> onResult(action: (T) -> Unit) {
        // T is erased, so this cast never fails here; an action whose T does not accept AIResult?
        // fails only when the call runs it.
        success = action as (AIResult?) -> Unit
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> onError(action: (T) -> Unit) {
        failure = action as (AIError?) -> Unit
    }

    fun successAction(): (AIResult?) -> Unit = success

    fun failureAction(): (AIError?) -> Unit = failure
}
