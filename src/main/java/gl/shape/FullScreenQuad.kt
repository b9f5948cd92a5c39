/*
 * Holds the four clip-space corners of the screen in a float buffer and draws them as a triangle
 * strip that fills the viewport, checking for GL errors before and after the draw.
 */
package gl.shape

import android.opengl.GLES20
import gl.buffer.BufferUtil
import gl.util.GlUtil
import java.nio.FloatBuffer

/**
 * A full screen openGLES 2 vertex shape.
 */
open class FullScreenQuad : VertexShape() {
    private var buffer: FloatBuffer =
        BufferUtil.createFloatBuffer(*VERTICES.clone())

    override val vertexBuffer: FloatBuffer
        get() = buffer

    override fun draw() {
        GlUtil.checkGlError("glDrawArrays start")
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount)
        GlUtil.checkGlError("glDrawArrays end")
    }

    companion object {
        /**
         * This corner order makes the strip's two triangles (bottom left, bottom right, top left)
         * and (bottom right, top left, top right).
         */
        private val VERTICES = floatArrayOf(
            -1f, -1f,  // bottom left
            1f, -1f,  // bottom right
            -1f, 1f,  // top left
            1f, 1f // top right
        )
    }
}
