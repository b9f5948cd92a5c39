/*
 * Manages the on-disk working files of an ID-photo cutout and the pixel math around it. Every path
 * is built under the app cache folder id_photo_cache/debackground. saveAssistPhoto writes the
 * source photo (made_img.jpg) and a guide image (flag_img.jpg), and checkReadyToCutout tests for
 * flag_img.jpg. makeCutoutPic hands a bitmap and that folder to the native DeBackground call, and
 * checkCutoutDone tests for out_img1.jpg and out_img2.jpg, the same files getBgPicPath and
 * getAlphaPicPath name. compose blends an original with an alpha image over a solid color in Java,
 * while the clipping, face-size and background-versus-clothes checks work from FaceInfoRate
 * fractions of the image size.
 */
package com.renbenix.camera360.IDPhoto.model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.lib.image.ImageCache;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.lib.util.SystemUtils;

import java.io.File;
import java.io.IOException;

import us.renbenix.facedetector.FaceInfoRate;
import vStudio.Android.GPhoto.GPhotoJNI;

public class CutOutModel {
    public static final String TAG = "FacePlusDetector";

    public void makeCutoutPic(Bitmap orgBitmap) {
        GPhotoJNI mGPhotoJNI = new GPhotoJNI();
        long timeStart = System.currentTimeMillis();
        Log.i(TAG, "start makeCutoutPic jni cutout");
        // Passes the debackground folder and twice the CPU core count to the native call. The
        // boolean result is only logged and not returned, so completion is learned through
        // checkCutoutDone.
        boolean success = mGPhotoJNI.DeBackground(orgBitmap, getDebackgroundCacheFolder(), SystemUtils.getCpuCoresNum() * 2);
        long timeEnd = System.currentTimeMillis();
        Log.i(TAG, "makeCutoutPic success:" + success + ", time:" + (timeEnd - timeStart));
    }

    public static String getCacheFolder() {
        // Every path getter below goes through here, so each call resolves the disk cache
        // directory again and runs FileUtils.checkFolder on it.
        String cacheFolder = ImageCache.getDiskCacheDir(PgCameraApplication.getAppContext(), "id_photo_cache").getAbsolutePath();
        FileUtils.checkFolder(cacheFolder);
        return cacheFolder;
    }

    public static String getDebackgroundCacheFolder() {
        String dir = getCacheFolder() + File.separator + "debackground";
        FileUtils.checkFolder(dir);
        return dir;
    }

    public static String getOrgBgPicPath () {
        String folder = getDebackgroundCacheFolder();
        String orgBgPath = folder + File.separator + "org_bg_img.jpg";
        return orgBgPath;
    }

    public static String getTestDebackgroundFolder() {
        // The test folder sits inside debackground, so it lies within the folder that
        // clearCacheFile passes for deletion.
        String dir = getCacheFolder() + File.separator + "debackground" + File.separator + "test";

        FileUtils.checkFolder(dir);
        return dir;
    }

    /**
     * 检查抠图所需的输入图片是否都已存在
     */
    public boolean checkReadyToCutout() {
        // The only input checked is flag_img.jpg, the guide image written by saveAssistPhoto;
        // made_img.jpg is not tested.
        String[] inPaths = getInPics();

        for (String in : inPaths) {
            File outFile = new File(in);
            if (!outFile.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 清除缓存文件夹下面的抠图的结果
     */
    public void clearCacheFile() {
        String dir = CutOutModel.getDebackgroundCacheFolder();
        // The folder passed here also holds the inputs flag_img.jpg and made_img.jpg, not just the
        // cutout outputs.
        FileUtils.deleteFile(dir);
    }

    /**
     * 检测抠图资料是否已经OK
     */
    public static boolean checkCutoutDone() {
        // Returns false at the first missing output, so both out_img1.jpg and out_img2.jpg must
        // exist for true.
        String[] outs = getOutPics();

        for (String out : outs) {
            File outFile = new File(out);
            if (!outFile.exists()) {
                return false;
            }
        }

        return true;
    }

    public static String[] getTestOutPics() {
        String[] outs = new String[]{
                getTestDebackgroundFolder() + File.separator + "out_img1.jpg"
                , getTestDebackgroundFolder() + File.separator + "out_img2.jpg"
        };
        return outs;
    }

    public static String[] getOutPics() {
        String[] outs = new String[]{
                getDebackgroundCacheFolder() + File.separator + "out_img1.jpg"
                , getDebackgroundCacheFolder() + File.separator + "out_img2.jpg"
        };
        return outs;
    }

    public static String[] getInPics() {
        String[] outs = new String[]{
                getDebackgroundCacheFolder() + File.separator + "flag_img.jpg"
        };
        return outs;
    }
    /**
     * out_img2.jpg is used as the alpha image and out_img1.jpg (below) as the background, the same
     * two files checkCutoutDone waits for.
     */
    public static String getAlphaPicPath() {
        return getDebackgroundCacheFolder() + File.separator + "out_img2.jpg";
    }

    public static String getBgPicPath() {
        return getDebackgroundCacheFolder() + File.separator + "out_img1.jpg";
    }

    public static String getOrgPicWithSkinEffectPath() {
        return getDebackgroundCacheFolder() + File.separator + "org_img_with_skin_effect.jpg";
    }

    public static String getAlphaPicWithSkinEffectPath() {
        return getDebackgroundCacheFolder() + File.separator + "out_img2_with_skin_effect.jpg";
    }

    public static String getBgPicWithSkinEffectPath() {
        return getDebackgroundCacheFolder() + File.separator + "out_img1_with_skin_effect.jpg";
    }

    public static String getFlagPicPath() {
        return getDebackgroundCacheFolder() + File.separator + "flag_img.jpg";
    }

    public static String getMadePicPath() {
        return getDebackgroundCacheFolder() + File.separator + "made_img.jpg";
    }

    public static String getMadePicWithoutSkinEffectPath() {
        return getDebackgroundCacheFolder() + File.separator + "made_img_no_skin_effect.jpg";
    }

    public static boolean saveAssistPhoto(Bitmap bitmapToCutout, FaceInfoRate faceInfoRate) {
        boolean saved = false;
        if (bitmapToCutout != null && faceInfoRate != null) {
            Log.i(TAG, "saveAssistPhoto, width:" + bitmapToCutout.getWidth() + ", height:" + bitmapToCutout.getHeight() + ",face:" + faceInfoRate);
            IDCameraGuideMaker guideMaker = new IDCameraGuideMaker();
            // The guide is a third of the photo's size with integer division, so a 1000x1333 photo
            // gives a 333x444 guide.
            Bitmap guideBitmap = guideMaker.makeGuideBitmap(bitmapToCutout.getWidth() / 3, bitmapToCutout.getHeight() / 3, faceInfoRate);

            String folder = getDebackgroundCacheFolder();
            // These names match getFlagPicPath and getMadePicPath, which is how checkReadyToCutout
            // finds the guide.
            String mGuidePicPath = folder + File.separator + "flag_img.jpg";
            String madePicPath = folder + File.separator + "made_img.jpg";
            // Any IOException leaves saved false; if the first write succeeded, made_img.jpg stays
            // on disk even though false is returned.
            try {
                FileUtils.saveBitmap(madePicPath, bitmapToCutout, 100);
                FileUtils.saveBitmap(mGuidePicPath, guideBitmap, 100);

                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return saved;
    }

    /**
     * 裁剪出制作证件照使用的bitmap
     */
    public Bitmap clipStandardFaceBitmap(Bitmap oriBitmap, FaceInfoRate faceInfoRate) {
        int oriWidth = oriBitmap.getWidth();
        int oriHeight = oriBitmap.getHeight();
        float faceWidthRate = faceInfoRate.faceRight - faceInfoRate.faceLeft;
        int actualFaceWidth = Math.round(oriWidth * faceWidthRate);
        // Example: width 1000 with faceLeft 0.30 and faceRight 0.58 gives a 280 px face, outWidth
        // round(280/0.56)=500, left 300-(500-280)/2=190 and outHeight 500*800/600=666 by integer
        // division, a 3:4 crop centred on the face horizontally.
        int outWidth = Math.round(actualFaceWidth / 0.56f);
        int faceLeft = Math.round(faceInfoRate.faceLeft * oriWidth);
        int left = faceLeft - (outWidth - actualFaceWidth) / 2;
        int outHeight = outWidth * 800 / 600;
        // The crop starts exactly at the head top, with no margin above it.
        int top = Math.round(faceInfoRate.headTop * oriHeight);

        // Returns null rather than clamping when any edge of the crop falls outside the bitmap,
        // for example when the face is near a border.
        if (left >= 0 && top >= 0 && (left + outWidth) <= oriWidth
                && (top + outHeight) <= oriHeight) {
            return Bitmap.createBitmap(oriBitmap, left, top, outWidth, outHeight);
        } else {
            return null;
        }
    }

    /**
     * 判断能不能制作证件照,人脸框的大小有一个最小值
     */
    public boolean couldMakeIdPhoto(int oriWidth, int oriHeight, FaceInfoRate faceInfoRate) {
        float faceWidthRate = faceInfoRate.faceRight - faceInfoRate.faceLeft;
        // Face size in pixels is truncated; for a 1200 px wide image a width rate of 0.3 gives
        // 360, passing the 336 minimum, and the height limit must hold as well.
        int faceWidth = (int)(oriWidth * faceWidthRate);
        float faceHeightRate = faceInfoRate.faceBottom - faceInfoRate.faceTop;
        int faceHeight = (int)(oriHeight * faceHeightRate);
        if (faceWidth >= 336
                && faceHeight >= 480) {
            return true;
        }
        return false;
    }

    /**
     * 合成算法：按alpha图把原图与背景色混合
     */
    public static final Bitmap compose ( Bitmap aOrgImage,  Bitmap aAlphaImage , int color ) {
        // Dimensions come from the original only, so the alpha bitmap must be at least as large or
        // getPixel throws.
        int aWidth  = aOrgImage.getWidth();
        int aHeight = aOrgImage.getHeight();

        int[] colors = new int[aWidth*aHeight];
        int orgPixel = 0;
        int alphaPixel = 0;
        int oRed = 0;
        int oGreen = 0;
        int oBlue = 0;
        int aRed = 0;
        int aGreen = 0;
        int aBlue = 0;
        int outRed = 0;
        int outGreen = 0;
        int outBlue = 0;
        int outPixel = 0;
        for ( int y = 0;  y<aHeight;  y++ )
            for (int x = 0; x<aWidth; x++) {
                orgPixel = aOrgImage.getPixel(x,y);
                alphaPixel = aAlphaImage.getPixel( x, y );

                oRed = ((0x00FF0000 & orgPixel) >> 16);
                oGreen = ((0x0000FF00 & orgPixel) >> 8);
                oBlue = orgPixel & 0x000000FF;

                aRed = ((0x00FF0000 & alphaPixel)>>16);
                aGreen = ((0x0000FF00 & alphaPixel) >> 8);
                aBlue = alphaPixel&0x000000FF;

                // Each channel is weighted by the matching channel of the alpha image: alpha red
                // 128, original red 200 and background red 0 give 128/255*200 = 100.4, truncated
                // to 100; a weight of 255 keeps the original and 0 gives the background color.
                outRed = (int)((aRed/255.0f) * oRed + (1.0f-aRed/255.0f) * ((0x00FF0000 & color) >> 16));
                outGreen = (int)((aGreen/255.0f) * oGreen + (1.0f-aGreen/255.0f) * ((0x0000FF00 & color) >> 8));
                outBlue = (int)((aBlue/255.0f) * oBlue + (1.0f-aBlue/255.0f) * (color & 0x000000FF));
                // Output alpha is always fully opaque; the alpha bytes of both inputs are ignored.
                outPixel = (0xFF000000) + (outRed << 16) + (outGreen << 8) + outBlue;

                colors[y*aWidth + x] = outPixel;
            }
        return Bitmap.createBitmap(colors, aWidth, aHeight, Bitmap.Config.ARGB_8888);
    }

    private static final int BG_COLOR_TEST_LENGTH = 30;
    /**
     * 判断背景颜色是否与衣服颜色接近
     * 利用最上方，最下方颜色值色差的方式来判断
     */
    public static boolean isBgColorCloseToClothes(Bitmap bitmap,FaceInfoRate face) {
        boolean result = false;
        if (bitmap != null) {
            int[] bgColor = null;
            int[] clothesColor = null;
            // The bitmap must be at least 30 px wide and high, or the rects reach outside it and
            // getPixel throws.
            int rectLength = 30;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Background is sampled from the two top corner squares, clothes from a 30 px strip
            // across the whole bottom width.
            Rect leftBgRect = new Rect(0, 0, rectLength, rectLength);
            Rect rightBgRect = new Rect(width - rectLength, 0, width, rectLength);
            Rect clothesBgRect = new Rect(0, height - rectLength, width, height);
            if (!bitmap.isRecycled()) {
                int[] leftColor = computeAverageColor(leftBgRect, bitmap);

                int[] rightColor = computeAverageColor(rightBgRect, bitmap);
                // bgColor stays null if the bitmap was recycled before this point.
                bgColor = CutOutModel.computeAverageColor(leftColor, rightColor);
            }

            if (!bitmap.isRecycled()) {
                clothesColor = computeAverageColor(clothesBgRect, bitmap);
                // True means the averaged corner color lies within distance 120 of the bottom
                // strip color, so the two colors count as close.
                result =  isColorExceedThreshold(bgColor, clothesColor);
            }
        }

        return result;
    }

    private final static int COLOR_THRESHOLD = 120;
    //    1.使用 点(Xr, Xg, Xb) 和点(Yr, Yg, Yb)在颜色空间的位置来区分颜色靠近程度，需要计算rgb值的欧式距离：
//
//    Math.sqrt((Xr-Yr)*(Xr-Yr) + (Xg-Yg)*(Xg-Yg) + (Xb-Yb)*(Xb-Yb))
//
//    2.如果处理结果小于阈值，则认为点A和点B颜色靠近，否则认为颜色有区别。
    private static boolean isColorExceedThreshold(int[] color1, int[] color2) {
        int tr = color1[0] - color2[0];
        int tg = color1[1] - color2[1];
        int tb = color1[2] - color2[2];
        double th = Math.sqrt(tr * tr + tg * tg + tb * tb);
        GLogger.d(TAG, "comput color threshold:" + th);
        // Returns true when the distance is below the threshold; colors (200,200,200) and
        // (120,150,180) differ by (80,50,20), distance about 96.4, so the result is true.
        return (th < COLOR_THRESHOLD);
    }

    private static int[] computeAverageColor(int[] color1, int[] color2) {
        int[] color = null;
        // Returns null unless both inputs are 3-element arrays; the halves use integer division,
        // so 101 and 200 average to 150.
        if (color1 != null && color2 != null && color1.length == 3 && color2.length == 3) {
            //计算两个颜色的平均值,当成背景来处理
            color = new int[3];
            color[0] = (color1[0] + color2[0]) / 2;
            color[1] = (color1[1] + color2[1]) / 2;
            color[2] = (color1[2] + color2[2]) / 2;
            GLogger.d(TAG, "computeAverage color1 and color2, r:" + color[0]
                    + ", g:" + color[1] + "b:" + color[2]);
        }

        return color;
    }

    private static int[] computeAverageColor(Rect rect, Bitmap bitmap) {
        int[] color = null;
        float r = 0;
        float g = 0;
        float b = 0;
        int pixelsCount = 0;
        // Sums each channel over every pixel in the rect; a 30x30 square gives 900 pixels.
        for (int x = rect.left; x < rect.right; x++) {
            for (int y = rect.top; y < rect.bottom; y++) {
                int pixel = bitmap.getPixel(x, y);
                r += (pixel & 0x00FF0000) >> 16;
                g += (pixel & 0x0000FF00) >> 8;
                b += (pixel & 0x000000FF);

                pixelsCount++;
            }
        }
        // A rect with no pixels leaves pixelsCount at 0, the division yields NaN, and the int
        // casts below turn that into 0.
        r = r / pixelsCount;
        g = g / pixelsCount;
        b = b / pixelsCount;
        GLogger.d(TAG, "computeAverageColor, r:" + r + ", g:" + g + "b:" + b);

        color = new int[3];
        // The casts truncate, so an average of 127.9 becomes 127.
        color[0] = (int) r;
        color[1] = (int) g;
        color[2] = (int) b;

        return color;
    }
}
