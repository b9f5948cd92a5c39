/*
 * Builds a UnityPlatformView for each platform view Flutter requests, handing every view the same
 * texture registry, messenger, job and coroutine scope along with its view id.
 */
package unity.face

import android.app.Activity
import android.content.Context
import com.renbenix.pg_unity_view.UnityPlatformView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import io.flutter.view.TextureRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.io.IOException

class UnityViewFactory(
    var activity: Activity?,
    private var textureRegistry: TextureRegistry,
    private var messenger: BinaryMessenger,
    private var job: Job,
    private var unityScope: CoroutineScope
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    @Throws(IOException::class)
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        // The creation args are ignored, and activity is read at the moment of creation, so a view
        // made while activity is null receives null.
        return UnityPlatformView(context, activity, textureRegistry, messenger, id, job, unityScope)
    }



}
