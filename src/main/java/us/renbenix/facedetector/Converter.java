package us.renbenix.facedetector;

/**
 * A face part kept as fractions of the image size (0..1) that can turn itself into pixel
 * coordinates.
 */
public interface Converter<T> {

    /**
     * Returns a copy in pixels of a width x height image; mirror flips it horizontally first.
     */
    T convert(int width, int height, boolean mirror);

    /**
     * Sets the part's default values within the given bounds.
     */
    void setDefaultValue(int maxValue, int minValue);
}
