/*
 * Reads and writes EXIF of JPEG files and byte arrays in two ways: orientation goes through the
 * platform ExifInterface and is mapped to clockwise degrees, while the raw APP1 segment is found
 * or replaced by walking the JPEG marker stream. findExifSegment, exifToJpegFile, readMarker and
 * readSegment share that walk: after SOI each marker is read and its length-prefixed segment
 * copied whole, stopping at SOS or EOI because scan data follows. getDefaultPGExifData builds a
 * new segment by writing the old one into a tiny temporary JPEG, editing it with ExifInterface and
 * reading the segment back, ready for exifToJpegFile to put into a picture.
 */
package com.renbenix.lib.image;

import android.media.ExifInterface;

import com.renbenix.camera360.lib.camera.lib.parameters.SizeInfo;
import com.renbenix.camera360.photoedit.PictureInfo;
import com.renbenix.lib.location.data.PGLocation;
import com.renbenix.lib.log.GLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * JPEG的EXIF读写. EXIF data is passed around as the whole APP1 segment of a JPEG (marker,
 * length and the "Exif" payload), as getExifData returns it.
 */
public final class Exif {

    private static final String TAG = Exif.class.getSimpleName();

    /**
     * Marker bytes of the JPEG stream: each marker is 0xFF followed by one of the codes below.
     */
    private static final int MARKER = 0xFF;
    private static final int SOI = 0xD8;
    private static final int EOI = 0xD9;
    private static final int SOS = 0xDA;
    private static final int APP1 = 0xE1;

    private Exif() {
    }

    /**
     * EXIF方向标志 (ExifInterface.ORIENTATION_*); ORIENTATION_NORMAL when the file has none or
     * cannot be read.
     */
    public static int getExifOrientationFlag(String path) {
        try {
            // An IOException while opening or reading falls back to the normal flag, so callers
            // get a value rather than an exception.
            return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            GLogger.e(TAG, e);
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    /**
     * 图片文件需要顺时针旋转的角度 (0, 90, 180 or 270)
     */
    public static int getPhotoOrientation(String path) {
        // Mirrored and transposed flags have no pure rotation and give 0 in flagToDegrees.
        return flagToDegrees(getExifOrientationFlag(path));
    }

    /**
     * JPEG数据需要顺时针旋转的角度; 0 when the data has no readable EXIF.
     */
    public static int getOrientation(byte[] jpeg) {
        try {
            // jpeg must be non-null here; an IOException gives 0, the same as a picture without
            // orientation.
            return flagToDegrees(new ExifInterface(new ByteArrayInputStream(jpeg))
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            GLogger.e(TAG, e);
            return 0;
        }
    }

    /**
     * JPEG文件的EXIF段, null when it has none or cannot be read
     */
    public static byte[] getExifData(String path) {
        try {
            InputStream in = new FileInputStream(path);
            // The inner finally closes the stream even when the walk throws, and the outer catch
            // then logs and returns null.
            try {
                return findExifSegment(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            GLogger.e(TAG, e);
            return null;
        }
    }

    public static byte[] getExifData(byte[] jpeg) {
        // Unlike getOrientation, a null array gives null rather than an exception.
        if (jpeg == null) {
            return null;
        }
        try {
            return findExifSegment(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            GLogger.e(TAG, e);
            return null;
        }
    }

    /**
     * 生成效果图的EXIF段: the picture's original EXIF (if any) with the orientation set to the
     * given degrees, the picture size, the time it was taken and its location. When that cannot
     * be built the original EXIF is returned unchanged (possibly null).
     *
     * @param orientation degrees the saved picture still has to be turned; 0 for an upright one
     */
    public static byte[] getDefaultPGExifData(PictureInfo info, int orientation) {
        // original is a whole APP1 segment as getExifData returns it, or null, in which case the
        // temporary JPEG holds only SOI and EOI.
        byte[] original = info.getExifData();
        File temp = null;
        try {
            // ExifInterface edits files, so the segment goes into a JPEG holding only SOI, the
            // segment and EOI.
            temp = File.createTempFile("exif", ".jpg");
            OutputStream out = new FileOutputStream(temp);
            try {
                out.write(MARKER);
                out.write(SOI);
                if (original != null) {
                    out.write(original);
                }
                out.write(MARKER);
                out.write(EOI);
            } finally {
                out.close();
            }
            ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
            // degreesToFlag normalises first, so -90 and 270 both store ORIENTATION_ROTATE_270.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(degreesToFlag(orientation)));
            SizeInfo size = info.getPicSize();
            // Size tags are written only when both sides are positive, so an unset or 0x0 size
            // leaves any original values.
            if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
                exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(size.getWidth()));
                exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(size.getHeight()));
            }
            if (info.getTakenTime() > 0) {
                // Taken time is epoch milliseconds, formatted in EXIF's colon layout in the
                // default time zone; Locale.US keeps the digits ASCII whatever the device
                // language.
                exif.setAttribute(ExifInterface.TAG_DATETIME,
                        new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(info.getTakenTime())));
            }
            PGLocation location = info.getLocation();
            if (location != null) {
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                // EXIF keeps the magnitude and puts the sign in the REF tag, so a latitude of
                // -31.5 is written as 31/1,30/1,0/1000 with S.
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifDegrees(lat));
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat >= 0 ? "N" : "S");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifDegrees(lon));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lon >= 0 ? "E" : "W");
            }
            // saveAttributes rewrites the temporary file; its APP1 segment is then read back with
            // the same marker walk, and a null result falls back to original.
            exif.saveAttributes();
            byte[] result = getExifData(temp.getAbsolutePath());
            return result != null ? result : original;
        } catch (Exception e) {
            GLogger.e(TAG, e);
            return original;
        } finally {
            // Runs on success and on failure, so the temporary file does not stay behind.
            if (temp != null) {
                temp.delete();
            }
        }
    }

    /**
     * 把srcPath的JPEG加上exif段写到dstPath: any EXIF segment of the source is replaced; a null
     * exif leaves the picture without one.
     */
    public static void exifToJpegFile(String srcPath, String dstPath, byte[] exif) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(srcPath));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The source must begin with SOI; otherwise the method throws before dstPath is
            // touched.
            if (in.readUnsignedByte() != MARKER || in.readUnsignedByte() != SOI) {
                throw new IOException(srcPath + " is not a JPEG");
            }
            out.write(MARKER);
            out.write(SOI);
            // The new segment goes straight after SOI, ahead of every segment copied from the
            // source.
            if (exif != null) {
                out.write(exif);
            }
            while (true) {
                int marker = readMarker(in);
                // From SOS on, the rest of the file (scan data and EOI) is copied byte for byte
                // without parsing.
                if (marker == SOS || marker == EOI) {
                    // The image data runs to the end of the file.
                    out.write(MARKER);
                    out.write(marker);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    break;
                }
                byte[] segment = readSegment(in, marker);
                // Source EXIF segments are dropped, so the output holds only the segment passed
                // in, if any.
                if (!isExifSegment(segment)) {
                    out.write(segment);
                }
            }
            // Output is built fully in memory first, so a parse failure part way through leaves
            // dstPath unwritten.
            OutputStream file = new FileOutputStream(dstPath);
            try {
                out.writeTo(file);
            } finally {
                file.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns the first APP1 segment that starts with Exif and two zero bytes; null when the data
     * is no JPEG, SOS or EOI comes first, or the data ends early. A bad marker's IOException
     * passes to the caller.
     */
    private static byte[] findExifSegment(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        try {
            if (in.readUnsignedByte() != MARKER || in.readUnsignedByte() != SOI) {
                return null;
            }
            while (true) {
                int marker = readMarker(in);
                if (marker == SOS || marker == EOI) {
                    return null;
                }
                byte[] segment = readSegment(in, marker);
                if (isExifSegment(segment)) {
                    return segment;
                }
            }
        } catch (EOFException e) {
            return null;
        }
    }

    private static int readMarker(DataInputStream in) throws IOException {
        // A byte other than 0xFF where a marker belongs means the stream is corrupt or misaligned.
        if (in.readUnsignedByte() != MARKER) {
            throw new IOException("Bad JPEG marker");
        }
        int marker = in.readUnsignedByte();
        // Fill bytes (0xFF) may pad a marker.
        while (marker == MARKER) {
            marker = in.readUnsignedByte();
        }
        return marker;
    }

    /**
     * The whole segment: marker, two length bytes and the payload.
     */
    private static byte[] readSegment(DataInputStream in, int marker) throws IOException {
        // The length counts its own two bytes but not the marker: length 16 gives an 18-byte array
        // holding 14 payload bytes.
        int length = in.readUnsignedShort();
        // Below 2 the payload size length - 2 would be negative.
        if (length < 2) {
            throw new IOException("Bad JPEG segment length " + length);
        }
        byte[] segment = new byte[length + 2];
        segment[0] = (byte) MARKER;
        segment[1] = (byte) marker;
        segment[2] = (byte) (length >> 8);
        segment[3] = (byte) length;
        in.readFully(segment, 4, length - 2);
        return segment;
    }

    private static boolean isExifSegment(byte[] segment) {
        // The length test comes before the payload checks so indexes 4 to 9 stay in range for a
        // short APP1 segment.
        return (segment[1] & 0xFF) == APP1 && segment.length >= 10 && segment[4] == 'E' && segment[5] == 'x'
                && segment[6] == 'i' && segment[7] == 'f' && segment[8] == 0 && segment[9] == 0;
    }

    /**
     * Degrees as the EXIF rational triple "d/1,m/1,s/1000": 31.5 gives "31/1,30/1,0/1000".
     */
    private static String toExifDegrees(double value) {
        // The sign is dropped here; callers put it in the REF tag.
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        // Seconds keep millisecond precision over a 1000 denominator and are rounded: 0.255 gives
        // 0 degrees, 15 minutes and 18000/1000.
        long milliSeconds = Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + milliSeconds + "/1000";
    }

    private static int flagToDegrees(int flag) {
        switch (flag) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static int degreesToFlag(int degrees) {
        // Normalises any int into 0..359 first: -90 gives 270 and 450 gives 90; angles not a
        // multiple of 90 give ORIENTATION_NORMAL.
        switch ((degrees % 360 + 360) % 360) {
            case 90:
                return ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
