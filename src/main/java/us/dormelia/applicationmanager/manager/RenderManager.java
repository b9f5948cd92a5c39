package us.dormelia.applicationmanager.manager;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Reads the processor model from /proc/cpuinfo and the GPU name from a GL surface.
 */
final class RenderManager {
    /**
     * volatile because onSurfaceCreated writes it on the GL thread while readDeviceInfo is called
     * from other threads.
     */
    private static volatile String glRenderer = "";

    private RenderManager() {
    }

    /** The "Hardware" line (ARM) or else the first "model name" line; empty when neither is there. */
    static String readRenderInfo() throws IOException {
        // Throws IOException when /proc/cpuinfo cannot be opened.
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        try {
            String model = "";
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // Lines without a colon, such as the blank lines between processors, carry no key.
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // "Hardware" wins wherever it appears, even after a "model name" line.
                if ("Hardware".equals(key)) {
                    return value;
                }
                // Each processor repeats "model name", so only the first is kept.
                if ("model name".equals(key) && model.length() == 0) {
                    model = value;
                }
            }
            return model;
        } finally {
            reader.close();
        }
    }

    /** The GL renderer name read by refreshViews; empty until a GL surface has been created. */
    static String readDeviceInfo() {
        return glRenderer;
    }

    /** Adds a 1x1 GL surface to parent that reads GL_RENDERER once its context exists, then removes itself. */
    static void refreshViews(final ViewGroup parent) {
        final GLSurfaceView view = new GLSurfaceView(parent.getContext());
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                String renderer = gl.glGetString(GL10.GL_RENDERER);
                glRenderer = renderer == null ? "" : renderer;
                // onSurfaceCreated runs on the GL thread, and views may only be changed on the
                // thread that owns them, so the removal is posted to parent.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        // The GL surface, and with it the renderer callback, is only created once the view is
        // attached. 1x1 keeps it all but invisible.
        parent.addView(view, new ViewGroup.LayoutParams(1, 1));
    }
}
