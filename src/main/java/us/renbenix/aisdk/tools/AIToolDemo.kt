/*
 * Prepares model files and turns SDK images into Android bitmaps. Model lists come from a native
 * lookup under "models/". checkModels either accepts a manual list as given or copies each asset
 * into the app's external files directory through copyModelTo, collecting the resulting paths.
 * Other native calls blend masks, faces and detections onto images or report CPU and memory use.
 * getBitmap chains a mask blend, an RGBA conversion and an optional downscale through AIToolMat
 * before copying the pixels into a bitmap.
 */
package us.renbenix.aisdk.tools

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.util.Log

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import kotlin.math.sqrt

import us.renbenix.aisdk.AISDKDefine
import us.renbenix.aisdk.components.data.AIDetectionInfo
import us.renbenix.aisdk.components.data.AIFaceDetectionInfo
import us.renbenix.aisdk.components.data.AIImage

class AIToolDemo  {
    /**
     * Subdirectory of the app's external files directory; copyModelTo and checkDir both build
     * their paths under it.
     */
    private var SDK_DIR = "PGAIFiles"

    /**
     * Closes quietly: null is ignored and an IOException on close is swallowed, so the cleanup
     * paths below do not fail on it.
     */
    private fun closeIO(closeable: Closeable?) {
        if (closeable == null) {
            return
        }
        try {
            closeable.close()
        } catch (ignored: IOException) {
        }

    }

    fun getModelPath(lib: AISDKDefine.AILibType): ArrayList<String> {
        // Delegates to the native lookup for the library type, with "models/" as the directory
        // argument, and passes the returned list straight back.
        val outList = nGetModelFiles(lib, "models/")
        return outList
    }

    /**
     * Fills targetModels and reports success; an empty list fails at once. On a failed copy,
     * entries added before it stay in targetModels.
     */
    fun checkModels(context: Context, models: ArrayList<String>, targetModels: ArrayList<String>):Boolean {
        if (models.isEmpty()) {
            return false
        }

        // A manual list is taken as is: it needs at least three entries, and only the file at
        // index 1 is checked on disk before all three are added unchanged.
        if (models[0] == "manual") {
            if (!File(models[1]).exists()) {
                return false
            }
            targetModels.add(models[0])
            targetModels.add(models[1]) //param
            targetModels.add(models[2]) //bin
            return true
        }

        // copy models
        for (i in models.indices) {
            // Stops at the first asset that cannot be copied.
            val model = copyModelTo(context, models[i]) ?: return false
            targetModels.add(model)
        }
        return true
    }

    /** Copies specified asset to the file in the app's external files directory and returns its path  */
    fun copyModelTo(context: Context, assetsFile: String): String? {
        val assetManager = context.applicationContext.assets
        val outFileDir = context.applicationContext.getExternalFilesDir(SDK_DIR) ?: return null

        // For example, "models/a.bin" maps to <external files>/PGAIFiles/models/a.bin, keeping the
        // asset's subfolders.
        val outPathStr = outFileDir.absolutePath + "/" + assetsFile
        val outFile = File(outPathStr)
        // An existing file is reused without comparing its contents, so each model is copied only
        // once.
        if (outFile.exists()) {
            return outPathStr
        }

        // check dir
        val dirFile = outFile.parentFile ?: return null
        if (dirFile.exists()) {
            if (!dirFile.isDirectory) { // not a dir,can not find or create
                return null
            }
        } else {
            if (!dirFile.mkdirs()) { // create dir failed
                return null
            }
        }

        var inputStream: BufferedInputStream? = null
        var out: BufferedOutputStream? = null
        try {
            inputStream = BufferedInputStream(assetManager.open(assetsFile, AssetManager.ACCESS_BUFFER))
            out = BufferedOutputStream(FileOutputStream(outFile))
            val buf = ByteArray(8192)
            var len: Int = -1

            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            while (true) {
                len = inputStream.read(buf)
                if (len != -1) {
                    out.write(buf, 0, len)
                } else {
                    break
                }
            }
            out.flush()
        } catch (ex: Exception) {
            closeIO(out)
            closeIO(inputStream)
            outFile.delete()
            return null
        }

        closeIO(out)
        closeIO(inputStream)
        return outPathStr
    }

    /**
     *
     * 获取目录，不存在则创建
     */
    fun checkDir(context: Context, ext: String): String? {
        // Returns the absolute path of a subdirectory under the SDK folder, creating it if needed.
        // It returns null when no external directory is available, when the path is a file, or
        // when creation fails.
        val outFileDir = context.applicationContext.getExternalFilesDir(SDK_DIR) ?: return null
        var outPathStr = outFileDir.absolutePath
        outPathStr += "/" + ext
        val dirFile = File(outPathStr)
        if (dirFile.exists()) {
            if (!dirFile.isDirectory) { // not a dir,can not find or create
                return null
            }
        } else {
            if (!dirFile.mkdirs()) { // create dir failed
                return null
            }
        }
        return outPathStr
    }

    private external fun nGetModelFiles(lib_type: AISDKDefine.AILibType, adb_dir: String): ArrayList<String>
    external fun blendDetection(image: AIImage, detections: Array<AIDetectionInfo>, masks: Array<AIImage>, bbox: Boolean, lables: Boolean): AIImage
    external fun blendFaces(image: AIImage, faces: Array<AIFaceDetectionInfo>): AIImage
    external fun blendMask(image: AIImage, mask: AIImage): AIImage
    external fun blendMaskOnly(image: AIImage, width: Int, height: Int): AIImage
    external fun blendOpacity(image1: AIImage, image2: AIImage, opacity: Float): AIImage

    external fun beginDetectCpuUsage()
    external fun cpuUage(): Double
    external fun memoryUsage(): Long


    /**
     * Only ARGB_8888 and ALPHA_8 map to an SDK format; every other config is reported as
     * unsupported.
     */
    fun getBitmapConfigToColorFormat(map: Bitmap):  AISDKDefine.AIColorFormat {
        if (map.getConfig() == Bitmap.Config.ARGB_8888) {
            return AISDKDefine.AIColorFormat.COL_ARGB
        } else if(map.getConfig() == Bitmap.Config.ALPHA_8) {
            return AISDKDefine.AIColorFormat.COL_GRAY
        } else {
            return AISDKDefine.AIColorFormat.COL_UNSUPPORTED
        }
    }

    /**
     * Reverse of the mapping above; formats other than gray and ARGB give null.
     */
    fun getColorFormatToBitmapConfig(format:AISDKDefine.AIColorFormat): Bitmap.Config? {
        if(format == AISDKDefine.AIColorFormat.COL_GRAY) {
            return Bitmap.Config.ALPHA_8
        } else if(format == AISDKDefine.AIColorFormat.COL_ARGB) {
            return Bitmap.Config.ARGB_8888
        } else {
            return null
        }
    }

    fun getBitmap(src: AIImage, image:AIImage?, onlymask:Boolean, maxByteCount:Int = 0):Bitmap? {
        // Returns null when the image is null or invalid, or when its data is invalid after
        // conversion and resizing.
        if(image != null && image.isValid()) {
            var tmpImage = image
            // A gray image is treated as a mask: with onlymask it is rendered alone at the
            // source's size, otherwise it is blended over src.
            if(image.format() == AISDKDefine.AIColorFormat.COL_GRAY) {
                if(onlymask){
                    tmpImage = AIToolDemo().blendMaskOnly(image, src.width(), src.height())
                } else {
                    tmpImage = AIToolDemo().blendMask(src, image)
                }
            }
            // copyPixelsFromBuffer copies bytes without conversion, so the data is brought to
            // RGBA, the byte order an ARGB_8888 bitmap uses in memory.
            val formattedData = AIToolMat().getFormattedData(tmpImage.data, AISDKDefine.AIColorFormat.COL_RGBA)
            // Size comes from the blended tmpImage, so the pixel copy fits the bitmap.
            var tw = tmpImage.width()
            var th = tmpImage.height()
            var imageData = formattedData
            // A maxByteCount of 0 or less disables the limit.
            if(maxByteCount > 0 && (tw*th*4) > maxByteCount){
                // Both sides scale by the square root, so the area shrinks by the byte ratio. For
                // example, 2000x1000 is 8,000,000 bytes; with a limit of 2,000,000 the ratio is
                // 0.5, giving 1000x500 and exactly 2,000,000 bytes. Truncation to Int keeps the
                // result at or under the limit.
                val ratio:Double = sqrt(maxByteCount.toDouble()/(tw*th*4))
                var newW = (tw*ratio).toInt()
                var newH = (th*ratio).toInt()
                imageData = AIToolMat().resizeImage(AIImage(imageData), newW, newH).data
                tw = newW
                th = newH
            }
            if(imageData.isValid()) {
                // Uses the possibly resized width and height, so the bitmap matches the buffer's
                // size.
                val bitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888)
                Log.i("AISDK-kotlin", "getBitmap: ${imageData.bytes.size}" + "w=$tw,h=$th")
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(imageData.bytes))
                return bitmap
            }
        }
        return null
    }
}
