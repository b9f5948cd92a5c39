/*
 * Wraps an external AI image SDK in one singleton. Most public calls follow the same steps: wrap a
 * Bitmap in an AIImage, configure an SDK processor, run getAIEffect(true), then return the result
 * only when it is non-null and valid, or null otherwise. Both portrait matting entry points go
 * through the private runMatting. It checks the mask bytes and re-runs itself at fixed sizes when
 * every byte is equal, counting attempts in the shared retryCount that the public callers reset
 * afterwards. Helper functions turn raw four-byte or one-byte pixel buffers into ARGB_8888
 * bitmaps, and initAiSdk verifies the SDK license and logs the outcome.
 */
package app.aiprocess

import android.content.Context
import android.graphics.Bitmap
import logging.Logger
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import us.renbenix.aiclient.AIClient
import us.renbenix.aisdk.AIAutoAdjust
import us.renbenix.aisdk.AIFaceDetection
import us.renbenix.aisdk.AIPortraitMatters
import us.renbenix.aisdk.AIRealWeakSR
import us.renbenix.aisdk.AIRestoration
import us.renbenix.aisdk.AISDKDefine
import us.renbenix.aisdk.AITeethRestoration
import us.renbenix.aisdk.components.data.AIEffectResult
import us.renbenix.aisdk.components.data.AIImage
import us.renbenix.aisdk.components.data.AIPoint
import us.renbenix.aisdk.components.data.AIResult
import us.renbenix.aisdk.components.param.AIParamDeepRetouch
import us.renbenix.aisdk.components.param.AIParamFaceDetection
import us.renbenix.aisdk.components.param.AIParamImageRestoration
import us.renbenix.aisdk.components.param.AIParamPortraitMatter
import us.renbenix.aisdk.components.param.AIParamRestoration
import us.renbenix.aisdk.components.param.AIParamTeethRestoration

/**
 * AI SDK 图像处理
 */

object AiProcessor{
	/**
	 * Only main and head have a branch in runMatting. mutually falls to the else branch, which
	 * logs an error and leaves the param object with whatever configuration it already had before
	 * matting runs.
	 */
	enum class MatterType{
		mutually,
		main,				//人像抠图
		head				//头部抠图
	}

	/**
	 * Counts how many times runMatting has re-run because of a uniform mask. It lives on the
	 * singleton, so it keeps its value between calls and is shared by every caller. It is set back
	 * to 0 only on paths that reach the resets in portraitMatte and portraitMatteAsync. Once it is
	 * above 2, a uniform result is returned at once without a retry.
	 */
	private var retryCount: Int = 0

	/**
	 * 人像抠图功能
	 *
	 * @param context
	 * @param image 原始图片
	 * @param processedImage 预处理后的图片
	 * @param matters 抠图处理对象
	 * @param type 抠图类型
	 * @param size 抠图尺寸
	 * @param retry 当前是否在重试状态
	 */
	private fun runMatting(
		context: Context,
		image: AIImage,
		processedImage:AIImage,
		matters: AIPortraitMatters,
		matter: AIParamPortraitMatter,
		type: MatterType,
		size: Int = 800,
		retry: Boolean = false): AIImage?{

		// The size is applied to the same param object the processor was built with, so it takes
		// effect on the getAIEffect call below. When a caller gives no size, 800 is used.
		when(type){
			MatterType.main-> matter.configPortraitMatting(size)
			MatterType.head-> matter.configHeadMatting(size)
			else -> Logger.error("aiMattingInternal aiMatterType error")
		}

		// The raw bytes of this effect are what isUniform inspects. A missing effect or missing
		// data ends matting with null and leaves retryCount as it is.
		val effect = matters.getAIEffect(true)
		//图片出错直接返回，未处理
		val data = effect?.data?.bytes ?: return null
		//对结果进行非法判断
		if (isUniform(data)) {
			// Trace: the first uniform mask moves retryCount from 0 to 1 and re-runs at 800. A
			// second uniform mask moves it to 2 and re-runs at 512. A third makes it 3, matches
			// neither branch, and falls through, so the uniform mask is returned. The first retry
			// uses 800 even when the caller asked for 512.
			retryCount++
			if (retryCount == 1) {     //第一次重试：800
				return runMatting(context, image, processedImage, matters,  matter, type, 800, true)
			} else if (retryCount == 2) { //第二次重试：512
				return runMatting(context, image, processedImage, matters,  matter, type, 512, true)
			} //否则返回当前结果
		}
		//抠图输出后，需要手动释放的内存
		matters.context = null
		// These references are cleared only after the effect has been captured, so the returned
		// image is still available. A retrying call returns the inner call's result directly, so
		// the clearing is done by the innermost call.
		matters.image = null
		return effect
	}

	/**
	 * 颜色矫正AI调用数据
	 *
	 * @param context
	 * @param modelName 颜色矫正模型名
	 * @param originalBitmap 颜色矫正目标图片
	 * @return 返回颜色矫正效果图片
	 */
	fun autoAdjustColor(context: Context, modelName: String?, originalBitmap: Bitmap): AIImage? {
		val image = AIImage(originalBitmap)
		val adjustColor = AIAutoAdjust(context, image, true)
		// The AIImage and AIAutoAdjust are already built before this check, so a null model name
		// still constructs them and then returns null.
		if (modelName == null) return null
		adjustColor.configOnlineModel(modelName, "NwAAADMAAAA=")
		adjustColor.resizeThreshold = 1024
		// A null or invalid effect is logged only when the processor carries an error description.
		// In every failing case null is returned.
		val effect = adjustColor.getAIEffect(true)
		if (effect != null && effect.isValid) {
			return effect
		} else {
			adjustColor.error?.desc?.let {
				Logger.error("aiColorCorrection error $it")
			}
		}
		return null
	}

	/**
	 * 人像抠图AI调用数据
	 *
	 * @param context
	 * @param bitmap 人像抠图目标图片
	 * @param aiMatterType 抠图类型，人像抠图/头部抠图
	 * @return 返回人像抠图效果
	 */
	fun portraitMatte(context: Context, bitmap: Bitmap?, aiMatterType: MatterType): AIEffectResult? {
		val image = AIImage(bitmap)
		// preProcess works on the original image. When it yields no image, the function returns
		// null before any matting runs and leaves retryCount untouched.
		val bResult = AIPortraitMatters.preProcess(context, image)
		val matter = AIParamPortraitMatter()
		val processedImage: AIImage = bResult.image ?: return null
		// The processor receives the same matter instance that runMatting configures later, so the
		// portrait or head configuration applied there is the one this processor uses.
		val matters = AIPortraitMatters(context, processedImage,  matter)
		// No size is passed, so matting starts at 800 and can fall back to 512 on retry.
		val matteImage = runMatting(context, image, processedImage, matters,  matter, aiMatterType ) ?: return null
		val result = AIEffectResult()
		result.result = AIResult(
			matteImage,
			AISDKDefine.AILibType.PORTRAIT_MATTER
		)
		// The processor's error is copied even on success, so callers can inspect it alongside the
		// valid result.
		result.error = matters.error
		//正常运行完毕后，重置重试状态
		retryCount = 0
		return result

	}

	/**
	 * 人像抠图AI调用数据，结果通过回调返回
	 *
	 * @param context
	 * @param image 抠图目标图片
	 * @param aiMatterType 抠图类型，人像抠图/头部抠图
	 * @param size 抠图尺寸，推荐512或者800
	 * @param callBack 成功或失败回调
	 */
	fun portraitMatteAsync(
		context: Context,
		image: AIImage,
		aiMatterType: MatterType,
		size: Int,
		callBack: ResultCallback)  {
		// Runs synchronously on the calling thread: one callback fires before the function
		// returns. When preProcess yields no image, the function returns early and neither
		// callback is invoked.
		val bResult = AIPortraitMatters.preProcess(context, image)
		val matter = AIParamPortraitMatter()
		val processedImage: AIImage = bResult.image?: return
		val matters = AIPortraitMatters(context, processedImage,  matter)
		// The caller's size is used only for the first attempt. Retries use 800 and then 512 as
		// set in runMatting.
		val matteImage = runMatting(context, image, processedImage, matters,  matter, aiMatterType, size )
		//释放内存
		processedImage.data = null
		bResult.image = null
		matters.context = null
		matters.image = null
		retryCount = 0
		// Success requires a non-null, valid matte. Otherwise the failure callback receives
		// matters.error, which may be null when no error was recorded.
		if (matteImage !=null && matteImage.isValid)
			callBack.successAction().invoke(AIResult(matteImage, AISDKDefine.AILibType.PORTRAIT_MATTER))
		else
			callBack.failureAction().invoke(matters.error)
	}

	/**
	 * 图像超分
	 *
	 * @param context
	 * @param originalBitmap 超分目标图片
	 * @param netSize 超分网络尺寸
	 * @return 返回超分效果图片
	 */
	fun superResolve(
		context: Context,
		originalBitmap: Bitmap,
		netSize: Int,
		useRealWeakSr: Boolean
	): AIImage? {
		val image = AIImage(originalBitmap)
		val aiSurface = AIRealWeakSR(context, image, useRealWeakSr)
		// netSize is set before getAIEffect runs, and useRealWeakSr is fixed at construction. A
		// null or invalid effect is logged only when an error description exists.
		aiSurface.netSize = netSize
		val effect = aiSurface.getAIEffect(true)
		if (effect != null && effect.isValid)
			return effect
		else {
			aiSurface.error?.desc?.let { Logger.error("aiRealWeakSR error $it") }
			return null
		}
	}

	/**
	 * AI 修复
	 *
	 * @param context
	 * @param originalBitmap 修复目标图片
	 * @param set 是否是人脸修复
	 * @param facePoint 人脸关键点坐标，按 x、y 依次排列
	 * @return 返回修复效果图片
	 */
	fun restoreFace(
		context: Context,
		originalBitmap: Bitmap,
		set: Boolean,
		facePoint: Array<Double>
	): AIImage? {
		val image = AIImage(originalBitmap)
		val aiRestoration =
			if (set) {
				val paramFace = AIParamRestoration()
				val singleFacePoints = ArrayList<AIPoint>()
				for (i in 0 until facePoint.size step 2) {
					singleFacePoints.add(
						AIPoint(
							facePoint[i].toFloat(), facePoint[i + 1].toFloat()
						)
					)
				}
				// All points go into a single list that is added once, so the param always
				// describes exactly one face, whatever the number of points.
				paramFace.pointsInFaces.add(singleFacePoints)
				AIRestoration(
					context,
					image, paramFace, false
				)
			} else {
				// With set false, facePoint is ignored and general image restoration runs with
				// default parameters.
				AIRestoration(
					context,
					image, AIParamImageRestoration()
				)
			}
		val effect = aiRestoration.getAIEffect(true)
		if (effect != null && effect.isValid)
			return effect
		else {
			return null
		}
	}

	/**
	 * 牙齿修复
	 *
	 * @param context
	 * @param originalBitmap 牙齿修复目标图片
	 * @param usingStrongRestore 是否使用强效牙齿修复
	 * @return 返回牙齿修复效果图片
	 */
	fun restoreTeeth(
		context: Context,
		originalBitmap: Bitmap, usingStrongRestore: Boolean
	): AIImage? {
		val image = AIImage(originalBitmap)
		val paramFaceDetection = AIParamFaceDetection()
		// Teeth restoration depends on face detection over the same image. It runs only when
		// detection is valid and finds at least one face info, and those infos are handed to the
		// teeth params. Any failure at either stage returns null without logging.
		val faceDetection = AIFaceDetection(context, image, paramFaceDetection)
		val effect = faceDetection.getAIEffect(true)
		if (effect != null && effect.isValid && effect.infos.size > 0
		) {
			val mTeethParams = AIParamTeethRestoration()
			mTeethParams.usingStrongRestore = usingStrongRestore
			mTeethParams.infos = effect.infos
			val teethRestore = AITeethRestoration(context, image, mTeethParams)
			val teethEffect = teethRestore.getAIEffect(true)
			if (teethEffect != null && teethEffect.isValid) {
				return teethEffect
			}
		}
		return null
	}

	//工具方法====================================================================================
	/**
	 * 检测字节数组data中是否所有元素数据是相等的，该函数是人像抠图结果检测逻辑
	 * 核心的逻辑是当人像抠图失败时，人像抠图结果是单色图片，对于人像来说这是不可能的
	 * 因此这个函数用来检测人像抠图结果是否是单色图片，如果不是，结果就是合理的
	 *
	 * @param data
	 * @return 所有字节都相同时返回 true，数组为空时返回 false
	 */
	private fun isUniform(data: ByteArray): Boolean {
		// An empty array counts as not uniform, so an empty mask is accepted by runMatting and
		// never triggers a retry.
		if (data.isEmpty()) {
			return false
		}
		// Compares every byte with the first and stops at the first difference. For example,
		// [5,5,5] gives true, while [5,5,6] returns false at index 2.
		val firstElement = data[0]
		for (i in 1 until data.size) {
			if (data[i] != firstElement) {
				return false
			}
		}
		return true
	}



	/**
	 * 将BGRA图像数据中的R(红色通道)和B(蓝色通道)值进行交换，转换为RGBA顺序
	 *
	 * @param bgraData 是字节数组，数据排列格式是BGRA，即每个像素的颜色
	 * 按蓝、绿、红、透明的顺序排列。每种颜色占用一个字节。
	 * @param width 图片的实际宽度。
	 * @param height 图片的实际高度
	 * @return 返回一个ARGB_8888格式的位图。
	 */
	fun bgraSwapToBitmap(bgraData: ByteArray, width: Int, height: Int): Bitmap? {
		// The output size comes from width and height, but the loop length comes from bgraData.
		// The input must be exactly width*height*4 bytes. A longer input overruns argbData, a
		// length that is not a multiple of 4 overruns bgraData, and a shorter input leaves the
		// remaining pixels as zero bytes.
		val argbData = ByteArray(width * height * 4)
		var i = 0
		var j = 0
		while (i < bgraData.size) {
			// Each four-byte group is reordered so the third and first bytes swap. For example,
			// BGRA [10,20,30,255] becomes [30,20,10,255].
			argbData[j++] = bgraData[i + 2] //R
			argbData[j++] = bgraData[i + 1] //G
			argbData[j++] = bgraData[i + 0] //B
			argbData[j++] = bgraData[i + 3] //A
			i += 4
		}
		val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		// The buffer is copied as-is into the bitmap's pixel memory, so the bytes must already be
		// in the order the bitmap stores its ARGB_8888 pixels.
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(argbData))
		return bitmap
	}

	/**
	 * 将BGRA图像数据按原顺序复制到位图中，不交换通道
	 *
	 * @param bgraData
	 * @param width
	 * @param height
	 * @return
	 */
	fun bgraToBitmap(bgraData: ByteArray, width: Int, height: Int): Bitmap? {
		// Same length rules as bgraSwapToBitmap. The bytes are copied in their original order, so
		// the first byte of each input group lands where the bitmap keeps red.
		val argbData = ByteArray(width * height * 4)
		var i = 0
		var j = 0
		while (i < bgraData.size) {
			argbData[j++] = bgraData[i + 0]   //R
			argbData[j++] = bgraData[i + 1] //G
			argbData[j++] = bgraData[i + 2] //B
			argbData[j++] = bgraData[i + 3] //A
			i += 4
		}
		val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(argbData))
		return bitmap
	}

	// 将灰度数据转换为不透明的位图
	fun grayToBitmap(grayData: ByteArray, width: Int, height: Int): Bitmap? {
		val argbData = ByteArray(width * height * 4)
		var index = 0
		for (i in grayData.indices) {
			// Masking with 0xFF gives 0..255, and toByte restores the same bits, so each gray
			// value is copied unchanged.
			val gray = grayData[i].toInt() and 0xFF
			// Stops when width*height pixels are filled, so extra gray bytes are ignored. Fewer
			// gray bytes leave the remaining pixels as zero bytes.
			if (index >= argbData.size) break
			// Each gray byte expands to one opaque pixel. For example, 128 becomes
			// [128,128,128,255].
			argbData[index++] = gray.toByte() //R
			argbData[index++] = gray.toByte() //G
			argbData[index++] = gray.toByte() //B
			argbData[index++] = 0xFF.toByte() //A
		}
		val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(argbData))
		val stream = ByteArrayOutputStream()
		bitmap.compress( Bitmap.CompressFormat.PNG,100, stream)
		return bitmap
	}

	/**
	 * 祛皱
	 *
	 * @param context
	 * @param bitmap 祛皱原图bitmap
	 * @param progress 效果程度
	 * @param filterType 祛皱的类型筛选
	 */
	fun retouchWrinkle(context: Context, bitmap: Bitmap, progress: Float, filterType: Int): Bitmap? {
		// Codes 1 to 6 select a wrinkle type for retouchWithType. Codes 7 and 10 to 12 pass
		// progress to their own WrinkleRetoucher call, while 8 and 9 ignore progress. Code 0 and
		// any unlisted value, such as 13 or -1, go to retouchDefault.
		val bChosenFilter: Bitmap?
		when (filterType) {
			1 ->
				bChosenFilter = WrinkleRetoucher.retouchWithType(context, bitmap, progress, AIParamDeepRetouch.RetouchWrinkleType.WRINKLE_JW)
			2 ->
				bChosenFilter = WrinkleRetoucher.retouchWithType(context, bitmap, progress, AIParamDeepRetouch.RetouchWrinkleType.WRINKLE_TTW)
			3 ->
				bChosenFilter = WrinkleRetoucher.retouchWithType(context, bitmap, progress, AIParamDeepRetouch.RetouchWrinkleType.WRINKLE_FLW)
			4 ->
				bChosenFilter = WrinkleRetoucher.retouchWithType(context, bitmap, progress, AIParamDeepRetouch.RetouchWrinkleType.WRINKLE_YZW)
			5 ->
				bChosenFilter = WrinkleRetoucher.retouchWithType(context, bitmap, progress, AIParamDeepRetouch.RetouchWrinkleType.WRINKLE_HYQ)
			6 ->
				bChosenFilter = WrinkleRetoucher.retouchWithType(context, bitmap, progress, AIParamDeepRetouch.RetouchWrinkleType.WRINKLE_SXB)
			7 ->
				bChosenFilter = WrinkleRetoucher.retouchBlend(context, bitmap, progress)
			8 ->
				bChosenFilter = WrinkleRetoucher.retouchSoft(context, bitmap)
			9 ->
				bChosenFilter = WrinkleRetoucher.retouchSharp(context, bitmap)
			10 ->
				bChosenFilter = WrinkleRetoucher.retouchStrong(context, bitmap, progress)
			11 ->
				bChosenFilter = WrinkleRetoucher.retouchMild(context, bitmap, progress)
			12 ->
				bChosenFilter = WrinkleRetoucher.retouchFine(context, bitmap, progress)
			0 ->
				bChosenFilter = WrinkleRetoucher.retouchDefault(context, bitmap, progress)
			else ->
				bChosenFilter = WrinkleRetoucher.retouchDefault(context, bitmap, progress)
		}
		return bChosenFilter
	}

	//初始化 AI SDK 授权
	fun initAiSdk(context: Context){
		val authInfo = "FgAIcQAAAAAAAAASAEDnLKO3uVfr9J9QgxXauHVE5AxIBuGcEsobxAcOvO1Xgbek1jrgo9jspD36dt4j7N7qd0hpNGRyTiYKILy6twKoEQCCXhEUABCzKE42Y59vgr7iuAmLcJI1FAAQ6eCpHeJu9te/YSdvazR9+BQAEK8TREcu76rGtKWN6S3aTtAUABCdHq+Hihv3dCUe8DrxEf7yFAAQxAsscRW3O1lORDP7Ztv4yBQAEJQ9Ks/JfcpSB8FdKbVQDiEUABCeNvMMb+5o9wmVMPSzMMfkFAAQByM/+Rke2/fLVJa6fodRtJZUZOsxcvfR3dfk4FjpjyW9PHmBGHZ7+Hgypnr772cnLKLVRfcmMSWLNyhdPwSUXVDfLRhCUK368zZXBIlsHJ/YokAse++3TmbBTpsTMDOrMag+KWM6/nJ03QfPPYouCXENKUC0VXbXOHLQW7QlTMfrzIEMUIAs/mHbszxl8Wt3qFG4r6zANFO4vaAYgsPVF6fKpFmftmzYZHSXL5HyP9pl+KJLkomZkX3DTdRJUNwDDVQb60dN5KkUugnQ/S8JNZXN0cgqXIs0DyLSujd35p01QQDCFyqG83VUNaJMXtgfhIbyZKBIHQ/OS7X4lbp2TV7/kjRiM08VPMMzdcJO89Gjk/aBiFsJdDXmPAKDrWcsVt/xYaSb17OgbPMFwvPPVYTlNTPtwoF5GhPTbZTeo7ONKYODhZj4bW8jvyj5USs4A3hNISRIZP1R5OGKxjE6B+vJMI29CPMFYXfDioRPw0RoCZdrcEuAfd5GVSEG00yE6WuyO/Op6G5Wrt+SAEST+q3pV4H/AoC+TaDOiG2oKmRFHYGj3gro7gTyseUXlMdrnxBELOXNQUY+xihPnEcqwKLzewhZAMGOv/eJ3DgXjzTHogLcWMKwMNFCHZrsC0GuN5ViP9h22TQ4WnlFCVLPv94Jz7+mcX19MtPNhLyZRZDBqCo7dTA3BRLMaNVDeaGmWhOLIPjwYEIQbpkexSc2vY6suz5QOMHMSaNQmqDyrQfH/nhKCWJjDZQE8ZxjwsrH99UEcSdy/2nYYXIMZBHDZ/xrJvmHb+Jiizv3+3KBGCEEKRX6CyIlBFL/Oq0NTYiBCDYAfMj0iZMR37uGw4FRAogn7PEECTX4kd1J5b50eCeNwSw+/+kEHKPqA4bx7affY9JDag+W6ge0BAOB+DS0TBg0g98zYjUOGL9ZJcHKENAhqpSWQPkNqxrd9OBpf61POFJLJHNzfKyJmf+egiQ45wB4EEWM67JM9tYwkwz0m2jmaKl2CvSWETcG+pRAo+2TmTYvu+aIoBBIAXNOrPeRgvz7teFmdQmEtHNNPSOHOGTToew8pUEgmDGtZXm9FIHDHRyTDSv33TFkdnkv5czO/LtMRGDA+a+RfgDKJ/TA0EAK+j0PYRBHTaLvJ3MKBlYbYqXaynyO0rKCCC88nOoH0SbNe5XTkgwH+hARFLQZIsY7MlXsYqN8xdX162ZDVYSHQ0+9bKPMVZz0hD8YJZhiBWZOMZF9kcfkctgItFQ3QsOLH91EXDRbJxw93Eu9BwUubEYY/+AeEKWF+OgIpSFM9GPcPkVfkm4NSFRLQLlm1Cmx8Nm1WAfme03FtLIQURIddhMQAs+BieU70I1OH3MEGEHS5A7W1piBfJjwHmWxLjDh4DDONRRZgNmiO+upUm9ummS6l00WIKDG1tlUKYg6mAN58RTE0tGgSWNZdGZCDiugAvZJgEH0qmhkgkIKHKM8lyaR0g7a/C5Z9uIiu8GPZGQ3Q/wAgbtu81CNjMn/SoBhAAWDY9A5IZfA9/EFC63lveDwecMIQSyYfS+q0mf24e7NYM+kH1wLNWCKwxH3erHNRnrJfkqR2PGVIHXMqCvCNYk3qmUZSxFdVJh9dCDOHPrgC54+DJbIu5+PJMpzZKqSUUMfbGCeXaldA68PAqezLtwSIMBRpUa7AHHe9f+SO4v2s/El3qTJNH7N+57ol/THNpynQ/plbOIVRPLE3lBRBI0H+jmeY5cXOGiSDUFF+gURPdWbcf7XFGT3xygyKuVWCWGXsEDmQAp9A1q3xnF4a1LJLBQVxTIH0QeAn3fiHNsQuZ1PEXYDJ5Nsj82dUTQfUhAcKq92uyENQVD1Heg73B+dlZT3lBZRkXAWEZXHpEMVxYNu+lLLSYkbJLtmKCGA7sEWlJ92h6VRVUzHtz7KWJWJFCigacwXvBRrBasb8lykfWpYKEN8Q/4jbviXteB1V9PenXeSIAAY07w/SgcTI5PwJqlRKFSI+SPNGEEVSkYkUpQVZjj+6ygOtAdVMMNCL56VgL2N5FvbaKmaZ8Y9CBOCd+6jXGj0HGRQyRjvDbRG5aEXTJwIZf/PMDX8cTos3DUaxfnSKVWKiGIs9u6WBdEFyhbDMRDVAIFIMub0vYlgWAV9nEW+XXYNDsOFVPLf5PMUyEg7J4mFtlsbS37WKPR1lSVV3pkZPJBFnxMEc2kTWFGU6BzC+2rhuaZV12r6f8ZLSOFHMBUJMQQIOFwmReTv/J8AZ7lIYEITOVVCGmrSYttNkk9qvTYeOIOCBgzyuiksdb0R2/oxUxgH2RVCARs5wb/EKAY07LGg7MF8QGfFHFEF79yx7dkKFEDkJLHN0s0EPQXAUgl0H4bIVHV3JBOssB10AXUQVVMStL4d/ZX9bga0yAtuicyOIQWbpk2Za92YRZafaLVcdB/BZQUR3i8hGNVqE6NljZRH1HPcZKJXTJcp5kMNZa/pq9ZVXVbs+2OCJBThfE/9ReR+4Fg0fLUyIDWIQJFDn9glkdbYfZn+o0iyB8tR1XXEBN76SeZcDEivzdSXXj+VybpTYLBP/v9cuwI3bk69nXfJVGifFNHG63Dn7RjQAAQnfbKGShDnmQKJDFxCMedhpt24Tg9wVhgkmALANXIAY/e1/4cHqhQgWctAaMJeHRHPgNeNumGfuN9SQIV1GJUvmSYRMATRx49D6TzAauob5nv58J9DDPK0TfGoq9MGABY3oMRrP2GdEEYLEajsVE2U9NtCPUsqmdENtWBDIKQNzzq8Na7k8VPT0VSUfppLLDAyCHfFUkijqw2wcpxKRzHmVXLFF9GINM0ZI1Ux0MgBhpJ8MmGIQPgdk1FJmUIrqopTNv6/8OFOKEMTfhdO51xvo8SmqpFagfVxVOWQnrRtEElgloKaO02auHgM3iRCYHSVgxS3sbyC22R57+t1EGODGWBvx7/ZzPrDeXHRJAb5s3VxLLXKaV8oedpynog3WcFSN0GgWGZXQZArwEguY5bDPhzmIPS42C0VAMJqN26uX0aEFNxgahSZk02aDSASRCUrf4pRsiQRPK/Lmzc1nJUEVD9qmtRN9gvz5U5kDoh1TPNGSJQMtPHI8HK50JBpy+mmG0umVAUArpgJykC7+3iOzAGdJVRodrEQPS9H8KmN0GC7qSYyvrztPvvRFRB837jtwx6SaL4w38eWKYdUZVKHBFXiHSceoOFRuPOPwh8uMdVOAIkeWJIowK37c2TFLl1k8qkWDTUGTv/lky8b4K124akGPau5SKIH3/ywJDXNuVJ7cPZ273NHVNVLPIxkzBig8YpXKXeg1ugu2O5QONXx4kkg+bScklpUAeF/Yfr0KRVYV51c+qRDR3p2q345Cp4FukWQNThPjkcEMRO49tC24P3OhvHTLYVXhB14gas9h4npkyH+igZpUWLPbh1a8EmLZDFLyKpvAKsR9YRNMS7ANTHmFALUV3ukLA6cp2gOPLQtr0ekqPVbRrnVI3ElOtMsFYKCTCRQUdhUKVLfSr3aNv29TnISHLUWXkQDeLkWyFikQpZNNFMGFKEftcOFXCrXY+afVAyp2TiNIRYU6WHZuSoIddmKHdyMr6rBhcOWPGndu2uVk6pDdP25UfuE9R3BGOEpaETvGth5fCgNApts7hLhPQOEwpXfKJCf0Tbu+3jhdJ3gOlDEOIj3B3tlU7hPJy0Y8H7r8A4GQAQpzxHFUWgHxqVVN5tFanD5JQHTq6utZKkFh8bSs/fDotTwGyGYVQVfqf7txU4kbauq4J/+Y/iDIEA22m6MHxgHLC58t/O9aYT1IHPPhFw7TgzPzOzggwixuzjPWpCGZJm2a4lwt0FIQVJo1Dt50tOVRQFTqaL4HyB5nbIyLbXLkH1RTDNHcPIkIT/C5cPrJrfdYvH9KbWLGBYJDJTcxaBelMT3fjnB7PoTAHUXrNT0T7kyiB+ZKX93kEMBRDRZe5V6QBkiHdC6ERNwpQewndBXLLs0mPwycF6TnubCJn8YN1MTVLRvrWblpEnFScZBM8hlGSoaSYLYMPCah90x03zn80i7V8ssaWJNUFqEcoC6wSdE9x2/lNTnQ2PTEVKv4UbT2ffNsfw/NCzB/UvtWHQBxfSZPrtyqH42bdzmR5weHLIXUG5LgT7Q5UA966ZJdapTooRGWOI+AAlVcRnacPqMvcftQ6BUUXAN/sBltATOqSh7lldB+nTJ6LTQCW0BX6NK+fdxWM+kcjkzhtUDBVItkPBfo/eAtBlJsq6AgxFcQWMPmXGGzSL5rQNY8PDy+H943wLAVJK+yq9yi5a2InAUGLdcOqUWKXL0GU81ESX8+od6T1679RC9ISHCTbvk9JEpePi2dBd6KFAtCbEFEU1/aSO7pFy7RAyikzdjOLfXVBIqw7itTYtSCuSntR/UMUQgBNOIcKA1qzS3Uf3UoN8rX33dRXUFGFkQhDr5qWDTu2R+tt/xUTLMBORwid/NIdcgJ+u12JfbnZzeJPFLWcbx+qJZn4jdinIAtkAY1RECVON1OMoQiCmm1eQSACc0v74WKULuShOCMX/GCNJGX4Ud5BudKBJFAn6SzgeNCOqrQhLG+tBtBjHYJQN4l09LdeAkRiL+4nKnr+SGQGAl2N4r1D86gT8fFEXNAGJ7ICFKPkf//iygHHc6+quu5i7xaREYQKSuIbNnZmQQR/gwTOVvGYoFMRDKJ70PJgS5wUej4y7wvCClJWYE1EBf2ZBWiZBM+gu9kbXmmaDZTM4pUrlOIIk9myDouYGMiXuCKHZAzErC+B4Ui0WtjsJTsPREUZNSKlJ/mU4tJcPSdSw43/reybZHWL88HaVBh4LUIJabvOmy/MSUZZIfTEi7vfG7+y9FcMBEi3C1RBZGCs46p1rW7/Oh6aiIGpKa7POVUMVNV+LCm3e2tdc9DKiem8jOVNP+aeh7k+0At4a6XrKUDJu+DAXUr2cmEVzD3LEJhWCRexD0oMFOAP/d/E6sbxV6IRjpELfFFPYNJWNNpRk+euNEDaRFZVwgca9dVXNHTwYWtS8owIPaFo45vuhRrWJFSOGjj2dJW7jr1nOquQrCqEFXFQD0XpmDmEPKbillvU0Eqt++FEZDZKTjHxace17iKem9OQYgybFKQQC/Q/YK5ySU7aQCFXxm9AYLLLT72NMbfE4ImW5Ovb0Kn0rBJFCS9HFJCWrDO2Nyq1TastjlFeDRTZdFuxS3eMNDUj0I0o3joHOVCGFecyUH5KLpny/bPt4gXIluIQJAW7P28brUaxNv+xtSU1+eIGSWJLzDLTFuoi9JRaq9MeY76EmKWNUULJt/El4PjFEKpR1h/LacFPZBO+Y1bm3+6ub4gpYJoxVzVDTRLLN0gDMecgBh60RyijvyB6wKVWKFexRAbXUd5HpOhVgN+JVnOAAFVzRQQ1O/1EWsnXZjGJGeRfNLDNBrW5uBCV6sNrWBK8p+aecDQREc4Fu3iIkf5EK7zZJwOzTfABKVUzNf+iVAyilktZqP1bFsJMITBWV89b2M4+BhfO0VTN1NURHSWZHAQYJEf3FTOSRlbIFW1gEMRQXCp7F/1uPYGTFVvYeA3fQLcHDHPLU91ND0DUwRVt1RODp7RauGEUSWzP9ujwSeodW7IWOahbLcQMMTdo7Slku1RRf+dwWeDici9EXLPKjaUHq5yUBxIZOWP2egH6KUQDMYvJ/LCiIRALgBwZwqjZYbNWKRC9YDWaDT4AVt2yCy5hweeIJFAEY8WxCIxZCoIbx8erNA3jNQDBHVLyVYYQGTFOOYJ2XCC7UFBPAJT0EljLLUVDUAVWeKQJFQMHFSSK=="
		val authKey = "RWcra2f7gAHixwED48HVi5kRgxzJ4LiUMm0bINhxR1N="
		val client = AIClient()
		// verifyLicense reports its outcome only as a Boolean. Neither outcome is returned or
		// thrown here, so callers can learn of a failed verification only from the log.
		val authRes = client.verifyLicense(context, authInfo, authKey)
		if (!authRes){
			// The value of client.getExpireTime() is included in the warning text.
			Logger.warn("AISDK配置授权信息失败，授权有效期至：${client.getExpireTime().toString()}")
		} else{
			Logger.info("AiSDK inited")
		}
	}
}
