/*
 * Stand-in for us.renbenix.androidsdk.PGRendererMethod, a render job of the GPU render engine
 * (outside code, not rebuilt). A PGImageSDK or PGGLSurfaceView runs the job's rendererAction with
 * its renderer pointer set; the calls below then work on that engine's state with plain bitmap
 * work (load, rotate, mirror, scale, crop, export to JPEG/PNG/buffer/screen). Effects are taken
 * and checked by name only and leave the pixels as they are, but for ComposeBackground, which lays
 * slot 0 over its backColor through the alpha mask in slot 2. Without a pointer of a live engine
 * every call fails.
 */
package us.renbenix.androidsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PGRendererMethod {
    public enum EM_MAKE_TYPE {
        RENDER_NORMAL,
        RENDER_SCENE
    }

    private static final String EFFECT_PREFIX = "Effect=";
    private static final Pattern COMPOSE_BACKGROUND =
            Pattern.compile("ComposeBackground;backColor=([\\d.]+),([\\d.]+),([\\d.]+)");

    private int mRendererPointer;
    private int mScreenWidth;
    private int mScreenHeight;
    private boolean mTemplateLoaded;
    private int mTemplateWidth;
    private int mTemplateHeight;

    public abstract void rendererAction();

    /**
     * Called by a PGGLSurfaceView before each run with its size; changed is true when the size
     * differs from the one this job saw last.
     */
    protected void setScreenSize(boolean changed, int width, int height) {
    }

    final void onScreenSize(int width, int height) {
        boolean changed = width != mScreenWidth || height != mScreenHeight;
        mScreenWidth = width;
        mScreenHeight = height;
        setScreenSize(changed, width, height);
    }

    public int getRendererPointer() {
        return mRendererPointer;
    }

    public void setRendererPointer(int rendererPointer) {
        mRendererPointer = rendererPointer;
    }

    private PGRenderEngine engine() {
        return PGRenderEngine.get(mRendererPointer);
    }

    public void renderType(EM_MAKE_TYPE type) {
        PGRenderEngine engine = engine();
        if (engine != null) {
            engine.makeType = type;
        }
    }

    public void setBackground(float red, float green, float blue, float alpha) {
        PGRenderEngine engine = engine();
        if (engine != null) {
            engine.backgroundColor = Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16
                    | Math.round(green * 255) << 8 | Math.round(blue * 255);
        }
    }

    public boolean clearImage(int index) {
        PGRenderEngine engine = engine();
        if (engine == null) {
            return false;
        }
        synchronized (engine) {
            engine.images.remove(index);
        }
        return true;
    }

    private boolean setImage(int index, PGColorBuffer image) {
        PGRenderEngine engine = engine();
        if (engine == null || image == null) {
            return false;
        }
        synchronized (engine) {
            engine.images.put(index, image);
        }
        return true;
    }

    public boolean setImageFromARGB(int index, int[] argb, int width, int height) {
        if (argb == null || width <= 0 || height <= 0 || argb.length < width * height) {
            return false;
        }
        return setImage(index, new PGColorBuffer(argb.clone(), width, height));
    }

    public boolean setImageFromPath(int index, String path) {
        return setImageFromPath(index, path, 0);
    }

    /**
     * maxLength limits the long side of the loaded image; 0 keeps the full size.
     */
    public boolean setImageFromPath(int index, String path, int maxLength) {
        return path != null && setImage(index, PGRenderEngine.decode(path, null, maxLength));
    }

    public boolean setImageFromJPEG(int index, byte[] jpeg) {
        return setImageFromJPEG(index, jpeg, 0);
    }

    public boolean setImageFromJPEG(int index, byte[] jpeg, int maxLength) {
        return setImage(index, PGRenderEngine.decode(null, jpeg, maxLength));
    }

    /**
     * Loads a PNG with its alpha channel.
     */
    public boolean setSupportImageFromPNGPath(int index, String path) {
        return setImageFromPath(index, path, 0);
    }

    public boolean setImageFromYUV420SP(int index, byte[] data, int width, int height) {
        return setImage(index, PGRenderEngine.fromNV21(data, width, height));
    }

    /**
     * Turns the image in slot index clockwise by degree, mirrors it, scales it down to maxLength
     * on the long side (0 keeps its size) and crops it to rect (fractions of the result; null keeps
     * all). swapSize and the last flag are taken as given: the turn itself decides the size.
     */
    public boolean adjustImage(int index, boolean swapSize, int degree, PGRect rect, boolean mirrorX, boolean mirrorY, int maxLength, boolean apply) {
        PGRenderEngine engine = engine();
        if (engine == null) {
            return false;
        }
        synchronized (engine) {
            PGColorBuffer image = engine.images.get(index);
            if (image == null) {
                return false;
            }
            image = PGRenderEngine.rotate(image, degree);
            image = PGRenderEngine.mirror(image, mirrorX, mirrorY);
            image = PGRenderEngine.scale(image, maxLength);
            image = PGRenderEngine.crop(image, rect);
            if (image == null) {
                return false;
            }
            engine.images.put(index, image);
        }
        return true;
    }

    /**
     * Takes an effect chain such as "Effect=A|Effect=B;param=1"; every part must name an effect.
     */
    public boolean setEffect(String effect) {
        PGRenderEngine engine = engine();
        if (engine == null || effect == null) {
            return false;
        }
        for (String part : effect.split("\\|")) {
            if (!part.startsWith(EFFECT_PREFIX) || part.length() == EFFECT_PREFIX.length()) {
                return false;
            }
        }
        synchronized (engine) {
            engine.effect = effect;
            engine.effectParams.clear();
        }
        return true;
    }

    /**
     * Sets the parameters of one effect of the current chain; fails for an effect not in it.
     */
    public boolean setEffectParams(String effectName, String params) {
        PGRenderEngine engine = engine();
        if (engine == null || engine.effect == null || effectName == null) {
            return false;
        }
        for (String part : engine.effect.split("\\|")) {
            String name = part.substring(EFFECT_PREFIX.length()).split(";")[0];
            if (name.equals(effectName)) {
                synchronized (engine) {
                    engine.effectParams.put(effectName, params);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the current effect to slot 0. ComposeBackground blends each pixel with backColor by
     * the mask in slot 2 (white keeps the picture, black gives the colour); other effects leave
     * the pixels as they are.
     */
    public boolean make() {
        PGRenderEngine engine = engine();
        if (engine == null) {
            return false;
        }
        synchronized (engine) {
            PGColorBuffer image = engine.images.get(0);
            if (image == null || engine.effect == null) {
                return false;
            }
            int[] out = image.getColorBuffer().clone();
            PGColorBuffer alpha = engine.images.get(2);
            Matcher m = COMPOSE_BACKGROUND.matcher(engine.effect);
            if (m.find() && alpha != null && alpha.getImageWidth() == image.getImageWidth() && alpha.getImageHeight() == image.getImageHeight()) {
                int[] a = alpha.getColorBuffer();
                int[] back = {Math.round(Float.parseFloat(m.group(1)) * 255), Math.round(Float.parseFloat(m.group(2)) * 255), Math.round(Float.parseFloat(m.group(3)) * 255)};
                for (int i = 0; i < out.length; i++) {
                    int p = 0xFF000000;
                    for (int c = 0; c < 3; c++) {
                        int sh = 16 - 8 * c;
                        int k = a[i] >> sh & 0xFF;
                        p |= ((out[i] >> sh & 0xFF) * k + back[c] * (255 - k)) / 255 << sh;
                    }
                    out[i] = p;
                }
            }
            engine.made = new PGColorBuffer(out, image.getImageWidth(), image.getImageHeight());
        }
        return true;
    }

    public PGColorBuffer getMakedImage2Buffer() {
        PGRenderEngine engine = engine();
        return engine == null ? null : engine.made;
    }

    public boolean getMakedImage2JpegFile(String path, int quality) {
        return PGRenderEngine.save(getMakedImage2Buffer(), path, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * keepAlpha is taken as given: PNG always keeps the alpha channel.
     */
    public boolean getMakedImage2PngFile(String path, boolean keepAlpha) {
        return PGRenderEngine.save(getMakedImage2Buffer(), path, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * Draws the made image into the given area of the engine's view; fails off screen (PGImageSDK)
     * or with nothing made. mirror is taken as given.
     */
    public boolean getMakedImage2Screen(int mirror, int x, int y, int width, int height) {
        PGRenderEngine engine = engine();
        if (engine == null || engine.screen == null || engine.made == null) {
            return false;
        }
        return engine.screen.show(engine.made, engine.backgroundColor, x, y, width, height);
    }

    /**
     * Loads a scene template; its file must be an image, whose size becomes the template size.
     */
    public boolean loadTemplate(String path, String params) {
        mTemplateLoaded = false;
        if (path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        mTemplateLoaded = options.outWidth > 0 && options.outHeight > 0;
        mTemplateWidth = mTemplateLoaded ? options.outWidth : 0;
        mTemplateHeight = mTemplateLoaded ? options.outHeight : 0;
        return mTemplateLoaded;
    }

    public boolean loadTemplateSuccess() {
        return mTemplateLoaded;
    }

    public int getTemplateWidth() {
        return mTemplateWidth;
    }

    public int getTemplateHeight() {
        return mTemplateHeight;
    }

    /**
     * Forgets the loaded template and the last screen size.
     */
    public void resetRenderMethod() {
        mTemplateLoaded = false;
        mTemplateWidth = 0;
        mTemplateHeight = 0;
        mScreenWidth = 0;
        mScreenHeight = 0;
    }
}
