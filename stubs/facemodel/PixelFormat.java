// Stand-in for the face engine SDK (packages detection, facemodel, imaging, common).
package facemodel;

/** Layout of raw image bytes. */
public enum PixelFormat {
    /** Three bytes a pixel: red, green, blue. */
    RGB(3);

    public final int bytesPerPixel;

    PixelFormat(int bytesPerPixel) {
        this.bytesPerPixel = bytesPerPixel;
    }
}
