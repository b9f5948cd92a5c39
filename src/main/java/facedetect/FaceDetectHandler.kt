/*
 * Serves a Flutter method channel that detects faces in encoded images, warps a face region to a
 * target size, and logs landmarks from an update image, all through one FaceEngine shared in the
 * companion object. onMethodCall dispatches by method name. Detection and warping each run on a
 * new thread and post their reply through the activity's UI thread, while updateFaceData runs on
 * the caller's thread. The companion's @Synchronized functions and initEngine all lock the
 * companion object, so loading, detecting, warping, updating and releasing never overlap. Face
 * geometry goes back as brace-formatted strings inside lists of maps.
 */
package facedetect

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import common.SdkLog
import detection.FaceEngine
import facemodel.DetectConfig
import facemodel.FaceFrame
import facemodel.PixelFormat
import imaging.BitmapUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import logging.Logger

/**
 * Replies from worker threads go through the activity held here, so the activity has to be set
 * when a background call finishes.
 */
class FaceDetectHandler(private val context: Context, private var activity: Activity?) :
    MethodChannel.MethodCallHandler {
    companion object {
        /**
         * Holds the last frame returned by engine.detect. Each detection or update overwrites it,
         * so it only reflects the most recent image.
         */
        private var detector: FaceFrame? = null
        /**
         * Gates model loading in initEngine. releaseDetector sets it back to false, so the next
         * detectFace loads the model and applies the config again.
         */
        private var modelLoaded = false
        /**
         * Built once when the companion initialises and shared by every handler instance. Release
         * and reload act on this same object.
         */
        private val engine = FaceEngine(
            "FgAIcQAAAAAAAAASAEDnLKO3uVfr9J9QgxXauHVE5AxIBuGcEsobxAcOvO1Xgbek1jrgo9jspD36dt4j7N7qd0hpNGRyTiYKILy6twKoEQCCXhEUABCzKE42Y59vgr7iuAmLcJI1FAAQ6eCpHeJu9te/YSdvazR9+BQAEK8TREcu76rGtKWN6S3aTtAUABCdHq+Hihv3dCUe8DrxEf7yFAAQxAsscRW3O1lORDP7Ztv4yBQAEJQ9Ks/JfcpSB8FdKbVQDiEUABCeNvMMb+5o9wmVMPSzMMfkFAAQByM/+Rke2/fLDXl3rlpMdBQAELsxsolT3cow0AwezbH2EYcUABD7+Qquudt664vtSNEJTlhyFAAQYoibLpRGZLZmWQwHZY076hQAEMjfZQ/QrhRda++1WehLOrcUABAcLrt+JAR8/lH37GtOEXvyFAAQRMT0MPkCLEAOJ7BfVWtdvRQAEAIt/fBdztdd2Dg0zDS7u8gUABC5sqQQbtSXU1uZcXqibvyEFAAQL9TrL4ff+UDSbgbYpJ4MHxQAEDuZAKYj48kK3JhFsziA/K8UABBX6blhFPq5SmGCjhy31a93FAAQUfoW68IXNnRXVccbqVxvWBQAEP/NU9P9xcl3KA0/bjFdP14UABDfxsIB29Rpz/aOeLaKuTIrFAAQwHwaHz/yHgNn43NlqCIJjhQAEHInMSDbvpE6UwIGjOOzz1IUABDIkLf3uW3azke4LXg5X8hXFAAQFQ2V9OXThgI5A+xGMB08VRQAEGnZcpRBe3EsXYiewQsIpw8UABAQ19lY3JrzE/Ls6Q6Sbf+KFAAQ+r1xL8I/YvO+LyIVaX5kMxQAEHPc1qea2dJedcRQuTnfyoEUABCHHCN+qkbMtCyseBFnaysQFAAQx/oX3CnZquJAlzBzKNEcHBQAELzvC7VgL2DwK6j59ZM4JagUABCGe65Wy5+ylR52BbXZnSxHFAAQdVs4gQR1YZTItMKWwdHiSxQAEJydFIBGpzixpAg8bR5gzf8UABACSbHIvdPjnEcJ/auJFRUkFAAQ3AmxouwZ13XHoAvm/0uSSRQAEGPGA/cwRyiOf+Aqktp5+9IUABBVPKH6HrPfMRH/Qe6ULYfNFAAQlYl0uIGN46rXw2UHVnmb6RQAENK4mq6A7h84xYpYdMx+/+wUABAaV9cw4gngQ5JMrl+Y5jj4FAAQ+YN7WLx9i79fPdHUEP8JUxQAEIYgkrFECRsInyqf3AVjp50UABCYZRHxbZdSwj+ewzF92sP5FAAQ63IR1rMvcju0h6wacJi9QxQAEPaC+xVHz+5UmEBjh+iKtQYUABABnNgPqea9umShoNwQpVUWFAAQUBPXswe2jYKcsKAdTGc2WBQAECcWKLu79LRcjkco9ppJ/GwUABBA+w+HuaEHE/ES6MIB+j9DFAAQKqTdD0QWEwYoNeDaegpB7xQAEN69cLpR8PkXx6EEvytE+eAUABADSwK1ShYyOnH3drM160DRFAAQQ2+3eAKQVYk9oB4IGTwqZRQAENI6ztycdfrFrRD5ObWMA64UABCkChp44Ra1CrTtsMSC/+AkFAAQ+HwXwPOM0SGkIjWalv7DVRQAEBsz6Jgk8Yo8WNyni64JxTUUABAjzgIKKr+AyoI47S8KB7NUFAAQ3P9X5fdBvVoqLuJiKiFa2RQAENXWgTihJ+rnWq6jprX7o98UABCY1egFZAx2pOV05ZDC4yMbFAAQmMCPVwiuAoIObUU3mhxsjhQAEAG2rdgS4l6l/K9V8gEfi6YUABB4S/qQkkax60VHdSl/XuXrFAAQW8Q9BAdM2/JCE40kamEyhxQAEPzXlW+n6hp45v2ZYM+dD0cUABAJppM0dlAEPcuOhkuQ3YTTFAAQyRrCGRu1ndCELoNvALy3pBQAECclK18+RNyIp0+JMKfnJXoUABBvoQHdXeznG11TYijpZkdDFAAQxWy3QEEs1n+XC7h2a/Re4xQAED1G+89uf/SATjhvJ/gmvWIUABBJ2jLAZD3B+mclY1xBWLfVFAAQ+nCWMdDita1ZBAP7hsoiQxQAEIFIuNCePOf9W8s0xlV7n7IUABBYfNWB2JkQr7mqCBdPqL0PFAAQR5Gur82dKKZnOhOdQo99axQAEPE2Tcj02V+tbDX4sMDCkMYUABBVyKVPwBUz+oCWABugWNudFAAQ7mVOtP26d9CVDWaDbf3BIBQAEBwwrzdEcDWqFjdo9fykjEkUABA3H/1xinvEyrK7K7EssKxWFAAQ64f/SzkWQ3PeWsiWIWZT+RQAEJAOInQmOgQWPow+9iuVdQkUABCLU72NuG2W8RkhyEgzM3A6FAAQq+1kIQz1ROYRzWxsHeMB5xQAEFnFGo/RZBY1iZae7OQppjkUABDMgSNt7p2ESkTVmdkIOFIGFAAQAon8cMivRBL6cYB+QQXZDhQAEBTy7XUFiUo1C9xRbdswN90UABD0pZZS4jrOVMGDbtWUb4hJFAAQ9KlZ+0asmlXX47p1l6RZYBQAEOWLSJFNHMopVlRc/J4QJ7kUABAJFNCLKxkAHbuGee7dxRGfFAAQQmrjvgpluy5T0/qnAiyH5BQAECx7la/DPLL51PHh8KR0OScUABBK69oy8xjRVUBaHIBK7z7IFAAQPsk1V9jYPWO5BBVakK90RRQAEMRKzB3x/CJ7sze0nSybbkoUABBchl8Zy10FLJufsVJsvL/EFAAQ1f9yVWYoN3KmbEMR7DUxZBQAEAzv3aOUOo/hf8CTWBom+9EUABDciN/0JnK+5Ni1aWFbFYIWFAAQd2uvrhfVdIa+v7xsU1aL9RQAEM64AyZjNAgqqkXTAr+CugoUABCR/d7oeuG2xs13mFxNCCfdFAAQ85Az3VdBWORoqeGGZrGmpRQAEMbAQysmwh91Ek7fUhubxNEUABBQX/n0/0mPdnFkCzjHiPIqFAAQhGcCrePvuK4LHWR0OBSogBQAENSHi23F4RtRjkih5ps64J0UABD0BoBcr4LIUTN1oOSlD1AdFAAQKximRS4X8PpTQZllnnZQjRQAEGIYglx5Wv4d2HMJ5ZBFtloUABBaYZnHPjcxgg8emdpTHbWhFAAQE3RLHW4CF0Jr8CcJgjX5LxQAECbhi3GQfPNceprXRm9/9CEUABCMvwyG59xxj7YeccGwndLwFAAQfaFzFTdsbvDtH04yeZeM2hQAEJMMwyV6zcaQ10J18+q4SKUUABAuo0/AvFzYiCFCNBo9a2OhFAAQpF8sivxxchp5ZkCCD1GkURQAEJGztTtdX9bPQgihUBH79V0UABDcQ81qI4aAUGwcebBEd18eFAAQDVJdj3oPrxHGEZ/Enwl1gBQAEP6tdkLV3tur6F1sPyi2SIYUABCUzGMB0LD70CCre+snL4enFAAQnbsJjeH7+5iXgNVjJUNpjhQAEE8R6JsI1ZT1gTDyxvliDbcUABB894djzu7DoF8v57oTPJsHFAAQYZMkBWdkaSDVcIXHrj4dPhQAEOylQKWrcV54y0GPEh9f0iwUABCDSx/tmg4v3A907ryVUqd3FAAQ1/ivNSWQzHB2qJC542OIKRQAEKjtvTjg8RvIHJfz7bug3J4UABAq4fwg+lEsrrsVAvK/Wqy1FAAQF16d+wNQM5i8t886Xs5XqxQAEDyGrncSEKT29lM20F2AhiUUABCYuL78bse2b9ywsxU+jsLmFAAQkz3q9RmEMJUXxUuhWPhV3BQAEB6ZWMEmUTSHS2epHN4ru1wUABCko5yjyNFaTvcHW9JpIhFoFAAQISMNSovJSGByPa0cAj99GxQAEFCGNdGIvQcNlUueSnXJZREUABAbccVPAVoCX+dkNCbb4HuHFAAQ3WJKkQtPpxgGHqnDu1wNnhQAEDvsb2zXe9xFuK96QejW0P0UABCrhOUmJoz9qRlWTszj1uMcFAAQsaTeFOQp4Pqb+3fhfZ9rRxQAEGf4N0qmR1wRCd5D7O1v3H8UABDcgcVGRBeXjwJFQ9sXdpX5FAAQy8zgYQlBf5kGe/hSvkRuBxQAEJJshf3ivB0rbpmv1J/+D/oUABC46d0KOxaDWE14b/B7cEZ3FAAQsUs7CcdLfCduieisicgKDxQAEEz4g6wxb4GILPJu1Xb79pUUABDYltB2IpA7woXrPgPOcZ8XFAAQhUNyHD/Z2zIjIlnpMdA3VxQAEMHLJJKmkpVqrDQ0nouM5AgUABCCqUM7R1eidZ+QUC63xXBJFAAQs2X5IZhtLxZ9ZVDesRyjchQAENz8oQunnO6OripAAo0HB9QUABCnsYsnsXsBNdWLS0toLZcfFAAQADJli73j38ue50l2W2ukeRQAEJuCioJ5yZxP8z9/wOUaE1IUABAd2ObQ3gjAmvp/RKdX/OmyFAAQhjYCRwigyE06ogyrZ6acQRQAEL3AuY0V8RN578FTvpoKctUUABA+DQeOnAisoHpUwbmfR7KGFAAQ/cWjdARIvTw4iizF+dGJ9RQAEG2VK6JF+ekiWN+srlznpsUUABCzbIZcq/cLoEaZjq4FfeTzFAAQvRHNgOO6xUWZ1VJz+D091xQAECJ+hs2kg6b9QcCCYPrnMwIUABB3NJ96NZH7+lf1R7656FE2FAAQThbx7CTvuFd3qGc3GXWuUhQAEM9/tRI2zMf1NGsstsaoNQgUABBwu4vzYPlCDyItyH/YVDVxFAAQeFK3pzD2Gs6KwX3bM57lFBQAEHyFvHs1zRACa5Y+iv/kUIEUABDlte/TMpwfO+e60YmlvYrdFAAQPhjd+dIWy8otttQAzgJQ0RQAENJ5QEbAhUbj2tYTGRz6d14UABDhQgJWZV/CYOPSR0Js3OkjFAAQNq8ZdvtDMDkkBqFV+nJyQhQAELO7t64TexHyAwD+1sErk+UUABAp6E6s3V62mV6pULIVMFA6FAAQKgw//pctFWx1+lvm4o4dlRQAEKCvSoWsZbKEC/lxKFHiKIoUABCTJ32YJaY0tXxx7s6pzJDrFAAQ0ZKu0EDZjUHT+ts5zcYbphQAEC9sKbyGWFd7ecVxyQKMlQkUABDUxKxH+C0Ou8VjxlBHuFQUFAAQDqY/wQ9jSkMInYx31/hwuxQAED33YvUJe8QFJWkfyHfj/JYUABAyDLu0tbT0+o0YfBYLd7T2FAAQNk09a4lS3/Jc8ubKZiWv0BQAEPJKB+ZYd9n5zuu9LBwon3kUABC+udc9i+1Yr0u3BbZBLGq+FAAQc5ejARjB2PIDbSHBnxF8fRQAEB/n/K2vbkM1VHhmSQoZSKEUABCZoVt+adJKFqTILQzfkb4wFAAQFwVHgZ2kvVOjQl21phfEpBQAEEPnz6fQR8ez1zOcbFqXkQAUABA0DvbVzONIyoxmeC4Qsu++FAAQRCEiZgwef50mWjn6JGYpihQAEOZ/Z/IW8cAE8cNIDFsk2QAUABD39KAaxP3WaK0Kov1Ee1zVFAAQ0CQGZHbTY6Tvo7XmippuThQAEGtPwaY2vNXHTa2S9w8saKYUABAgxiLA6KPxoo/zZq0hXKqyFAAQO6B99hwCxgKd+dgYA5+mCBQAEJrKGKNtwh6YMoy1PzF24OkUABBINVg/Up5TwPFMcB3z/MphFAAQV+R0xm1+1kp9icHGkcVpFRQAEOV5qZXgxoJz32IhzotcB1kUABAZtvPTnWWh5UwEuXnQ+WRxFAAQOcCET4P/5EMvqEWhDHVqOxQAEPPrK2dMRZ9hJpHTO6z+ewsUABCm2Sk7jPjc9YT1vKWlVaHcFAAQHgIr+xROpewkvHtA0oAuHBQAELS34t4I2+VanD2EKN9SNLUUABDVCGZOp4CNHKAjjRKJ4aGAFAAQj1L/6jLDJSHDkBmD4bPPzRQAEDT86BK2GUfWQe5LETb9AgkUABCOqI8iuiWoaqZ3OVXvpuXqFAAQvd3Sbei2BVg+koXxKuwq5RQAEGinUWv2xZUxQZOXJ4zrO6UUABAHzZ/VNxWZTPqDiHlosVOyFAAQC2XNHzWT2IFg8mOk9rmqjBQAEAD2RsNWiCCeQzl3jeHN1xQTABBENkFTREZLSFNEN0ZLU0QAFAAIJ0LaaAAAAAAVAAjPEQAAAAAAAA==",
            "RWgqy0b7bRTaxgRN80YYj8yHjqnU4XaADe8fTEtoN1M=",
            "com.example.faceapp",
            true
        )

        fun getDetector(): FaceFrame? {
            return detector
        }

        /**
         * Replaces the shared frame, which the next detection or update overwrites.
         */
        fun setDetector(detector: FaceFrame?) {
            FaceDetectHandler.detector = detector
        }

        /**
         * The flag is cleared before release, so any later initEngine call sees the engine as
         * unloaded and reloads it.
         */
        @Synchronized
        fun releaseDetector() {
            if (engine != null) {
                modelLoaded = false
                engine.release()
            }
        }

        @Synchronized
        fun updateFromImage(imgUpdate: ByteArray?){
            // A null payload does nothing here. The caller still replies true.
            if (imgUpdate != null) {
                val imageUpdate = BitmapFactory.decodeByteArray(imgUpdate,0,imgUpdate.size)
                detector = engine.detect(imageUpdate)
                if (detector != null) {
                    val landmarksArray = ArrayList<String>()
                    // landmarks() is read as interleaved x,y values, so half its size is the point
                    // count. A size of 10 gives indices 0 through 4. With no primary face the
                    // count is 0 and the loop is skipped.
                    val landMardSize = (detector!!.primaryFace()?.landmarks()?.size ?: 0) /2
                    for (i in 0 until landMardSize) {
                        langMarkData(landmarksArray,detector!!,i,imageUpdate)
                    }
                    // Recycled only after the loop, because langMarkData reads the bitmap's width
                    // and height.
                    imageUpdate.recycle()
                    // The points are only logged and are never returned over the channel.
                    Logger.d("FaceResult" , "Points ${landmarksArray}")
                }
            }
        }

            // Appends one landmark point normalized to the image size
            private fun langMarkData(landmarksArray: ArrayList<String>, detector: FaceFrame, indexMark : Int,updateImage:Bitmap){
                // The !! relies on the caller looping only when primaryFace() produced landmarks.
                // Each coordinate is divided by the bitmap's size in that axis.
                val x =  detector.primaryFace()!!.pointX(indexMark)/updateImage.width
                val y = detector.primaryFace()!!.pointY(indexMark)/updateImage.height
                val point = "{$x, $y}"
                landmarksArray.add(point)
            }

        @Synchronized
        private fun runDetection(data: ByteArray, handler: FaceDetectHandler, result: MethodChannel.Result){
            // Calling initEngine again under the same reentrant lock reloads the model if
            // releaseDetector ran between onMethodCall and the start of this thread.
            handler.initEngine(handler.context)
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            detector = engine.detect(bitmap)
            val detectedFaces = ArrayList<Map<String, Any>>()

            if (detector != null) {
                val faces = detector!!.faces()
                if (faces != null) {
                    for (face in faces) {
                        val faceInfo = HashMap<String, Any>()
                        // Rect as "{{left, top}, {width, height}}". For example, left 10, top 20,
                        // width 100 and height 120 give "{{10, 20}, {100, 120}}".
                        faceInfo["faceRect"] = "{{${face.rect().left}, ${face.rect().top}}, {${face.rect().width()}, ${face.rect().height()}}}"
                        // Sent with every face, so the receiver can scale the pixel coordinates
                        // against the decoded size.
                        faceInfo["imageSize"] = "{${bitmap.width}, ${bitmap.height}}"
                        faceInfo["pitch"] = face.pitch()
                        faceInfo["roll"] = face.roll()
                        faceInfo["yaw"] = face.yaw()
                        faceInfo["isMen"] = face.isMale()
                        Logger.log("face left: ${face.rect().left} top: ${face.rect().top} width: ${face.rect().width()} height: ${face.rect().height()}")
                        val landmarksArray = ArrayList<String>()
                        // Unlike the update path, these points stay in the engine's pixel
                        // coordinates and are not divided by the image size.
                        val landMardSize = face.landmarks().size /2
                        for (i in 0 until landMardSize) {
                            val x = face.pointX(i)
                            val y = face.pointY(i)
                            val point = "{$x, $y}"
                            landmarksArray.add(point)
                        }
                        faceInfo["allFeaturePoints"] = landmarksArray
                        detectedFaces.add(faceInfo)
                    }
                    // The channel result is answered on the UI thread. The reply is posted, so it
                    // is sent after this locked function returns.
                    handler.activity?.runOnUiThread {
                       replyFaces(result , detectedFaces)
                    }
                }else{
                    // A frame with no face list still gets a reply, carrying the empty list.
                    handler.activity?.runOnUiThread {
                        replyNoFaces(result , detectedFaces)
                    }
                }
            }else{
                handler.activity?.runOnUiThread {
                    replyNoFaces(result , detectedFaces)
                }
            }
            // Safe to recycle before the posted reply runs, because the reply only carries strings
            // and numbers copied out of the bitmap.
            bitmap.recycle()
        }

        /**
         * Both reply helpers send the list as is. An empty list is how "no faces" reaches the
         * caller.
         */
        private fun replyFaces(result: MethodChannel.Result, detectedFaces: ArrayList<Map<String, Any>>){
                result.success(detectedFaces)
        }

        private fun replyNoFaces(result: MethodChannel.Result, detectedFaces: ArrayList<Map<String, Any>>){
            result.success(detectedFaces)
        }

        @Synchronized
        private fun fixOrientation(imgData: ByteArray? , dstWidth: Int?, dstHeight: Int?, interVal:Int?, points:ArrayList<Float>?, dstPoints:ArrayList<Float>?,handler: FaceDetectHandler, result: MethodChannel.Result){
            // Every argument is force-unwrapped. If one is missing, the worker thread throws a
            // NullPointerException before any reply is posted.
            val imageSource = BitmapFactory.decodeByteArray(imgData, 0 , imgData!!.size)
            val engine = engine
            // The engine reads this buffer as PixelFormat.RGB with the source bitmap's width and
            // height.
            val rawData: ByteArray = BitmapUtils.toBytes(imageSource)
            // The point lists are flattened into float arrays and paired by position with
            // dstPoints. The output buffer covers dstWidth by dstHeight pixels, and "inter" is
            // passed through unchanged.
            val target: ByteArray = engine.warpFace(PixelFormat.RGB ,imageSource.width,imageSource.height,dstWidth!!,dstHeight!!,interVal!!,points!!.toFloatArray(),dstPoints!!.toFloatArray(),rawData)
            // Offset 0 and stride dstWidth treat the converted pixels as tightly packed rows of
            // exactly dstWidth pixels.
            val resultBitmap = Bitmap.createBitmap(
                BitmapUtils.toPixels(target),0,dstWidth,dstWidth,dstHeight,Bitmap.Config.ARGB_8888)
            val byteArrayOutputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            val bytes = byteArrayOutputStream.toByteArray()
            byteArrayOutputStream.close()
            // The identity check keeps the same bitmap from being recycled twice.
            if (imageSource != resultBitmap) {
                imageSource.recycle()
            }
            resultBitmap.recycle()

            handler.activity?.runOnUiThread {
                replyBytes(result,bytes)
            }

        }

        private fun replyBytes(result: MethodChannel.Result, bytes: ByteArray){
            result.success(bytes)
        }

    }

    /**
     * The whole argument payload is the encoded image. Each call starts its own thread, and the
     * companion lock queues those threads one behind another.
     */
    private fun startDetection(call: MethodCall, result: MethodChannel.Result){
        val data: ByteArray = call.arguments as ByteArray
        val thread = Thread(fun ()  {
            runDetection(data , this ,result)
        })
        thread.start()
    }

    private fun initEngine(context: Context){
        // Check-then-load happens under the companion lock, so concurrent detectFace calls load
        // the model only once.
        synchronized(FaceDetectHandler.Companion) {
        if (!modelLoaded) {
            // The flag takes loadModel's return value, so a failed load leaves it false and the
            // next call tries again.
            modelLoaded = engine.loadModel(context, byteArrayOf())
            val config = engine.config()
            // Static single-image mode with tracking off and a 0.3 threshold. These settings are
            // applied every time the model is loaded.
            config.setMode(DetectConfig.DetectMode.STATIC_NORMAL)
            config.setThreshold(0.3f)
            config.setTracking(false)
            engine.applyConfig(config)
        }
        }
    }
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        SdkLog.print("PGSDK pg_universal_detector onMethodCall ", call.method)
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android ${Build.VERSION.RELEASE}")
                return
            }

            "detectFace" -> {
                // Loads the engine on the calling thread before the worker starts. runDetection
                // calls initEngine again under the lock.
                initEngine(context)
                startDetection(call,result)
                return
            }
            "fixFaceOrientation" ->{
                // Reads the named arguments. Any missing one stays null until fixOrientation
                // unwraps it.
                val imgData: ByteArray? = call.argument<ByteArray>("srcData")
                val points : ArrayList<Float>? = call.argument<ArrayList<Float>>("points")
                val dstPoints : ArrayList<Float>? = call.argument<ArrayList<Float>>("dstPoints")
                val dstWidth: Int? = call.argument<Int>("dstWidth")
                val dstHeight: Int? = call.argument<Int>("dstHeight")
                val interVal : Int? = call.argument<Int>("inter")
                val thread = Thread(fun ()  {
                    fixOrientation(imgData, dstWidth, dstHeight, interVal,points,dstPoints, this ,result)
                })
                thread.start()
                return
            }

            "updateFaceData" -> {
                // Runs synchronously: the update, then an engine release, so the next detectFace
                // reloads the model. The reply is true whatever the update found.
                val inputData : ByteArray? = call.argument<ByteArray>("inputData")
                updateFromImage(inputData)
                releaseDetector()
                result.success(true)
                return
            }

        }
        // Every handled branch returns early, so only unknown method names reach this line.
        result.notImplemented()
    }

    /**
     * Background replies use whichever activity is set at the moment they are posted.
     */
    fun setActivity(activity: Activity?) {this.activity = activity}
}
