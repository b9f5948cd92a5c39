package gl.shape

import android.graphics.RectF
import kotlin.jvm.internal.FloatCompanionObject
import kotlin.math.max
import kotlin.math.min

/**
 * A shape determined solely by vertices.
 */
abstract class VertexShape : Shape() {
    /** Returns the number of components describing a vertex (e.g. 3 for X,Y,Z).  */
    final override val componentCount: Int = 2

    fun computeBounds(rect: RectF) {
        var minX = FloatCompanionObject.a()
        var minY = FloatCompanionObject.a()
        var maxX = -FloatCompanionObject.a()
        var maxY = -FloatCompanionObject.a()
        var i = 0
        // Reads from the buffer's current position, so that position must be at an X value. Even
        // indices are X and odd indices are Y, matching componentCount 2.
        while (vertexBuffer.hasRemaining()) {
            val `val` = vertexBuffer.get()
            if (i % 2 == 0) {
                minX = min(minX, `val`)
                maxX = max(maxX, `val`)
            } else {
                minY = min(minY, `val`)
                maxY = max(maxY, `val`)
            }
            i++
        }

        // Top takes the maximal y, bottom the minimal y
        vertexBuffer.rewind()
        // For the full-screen quad this gives left -1, top 1, right 1, bottom -1.
        rect.set(minX, maxY, maxX, minY)
    }
}
