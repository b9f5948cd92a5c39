/*
 * Holds the beauty-editing configuration as process-wide singletons: fixed style, category and
 * wrinkle identifiers, one mutable settings object, and a loader that parses a style folder's
 * index.json into a StyleMakeupParam. Because every holder is a Kotlin object, values written to
 * MakeupSettings stay visible to all readers in the process until they are overwritten.
 * UnityEditCallbackImpl reads sliderValue, styleIndex and lutPath from MakeupSettings when the
 * engine starts a deep face refine, so those fields must be set beforehand.
 */
package com.renbenix.pg_unity_view

import app.util.FileUtils
import app.util.FileWriter
import java.io.File
import us.renbenix.u3dengine.edit.StyleMakeupParam
import us.renbenix.u3dengine.edit.getCachedGson

/**
 * 美颜风格、类别与编辑参数配置
 */
object MakeupStyleConfig {
    /**
     * nasolabialStyle and darkCircleStyle hold the same strings as WrinkleTypes.nasolabialFold and
     * darkCircleFold, so a comparison by value cannot tell the two groups apart.
     */
    val shadowStyle = "yinying"        // 阴影风格
    private val freckleStyle = "quban" // 去斑风格
    val nasolabialStyle = "falingwen"  // 法令纹风格
    val whitenStyle = "meibai"         // 美白风格
    val darkCircleStyle = "heiyanquan" // 黑眼圈风格
    val skinSmoothStyle = "mopi"       // 磨皮风格
    val brightEyeStyle = "liangyan"    // 亮眼风格
    val faceSlimStyle = "xiaolian"     // 小脸风格
    val chinStyle = "shouxiae"         // 瘦下颏风格
    val hairlineStyle = "fajixian"     // 发际线风格

    /**
     * typeOne and typeFive are private, so only typeTwo through typeFour can be reached from
     * outside this object.
     */
    object FilterCategory {
        val softSkin = "SoftSkin"
        val makeup = "Makeup"
        val clothes = "Clothes"
        val background = "Background"
        private val typeOne = 1
        val typeTwo = 2
        val typeThree = 3
        val typeFour = 4
        private val typeFive = 5
    }

    /**
     * Only cloudLineStyle and foreheadLineStyle are public; the other identifiers can be used only
     * inside WrinkleTypes.
     */
    object WrinkleTypes {
        private val foreheadWrinkleStyle = "taitouwen" // 抬头纹
        private val eyeTailWrinkleStyle = "yanzhouwen" // 眼周纹
        private val nasolabialFold = "falingwen"       // 法令纹
        private val darkCircleFold = "heiyanquan"      // 黑眼圈
        private val jingwenStyle = "jingwen"           // 颈纹
        private val doubleChinStyle = "shuangxiaba"    // 双下巴
        val cloudLineStyle = "yunfu"                   // 匀肤
        val foreheadLineStyle = "qudou"                // 祛痘
    }

    /**
     * A single shared instance with no synchronization, so writes from one thread and reads from
     * another, such as from the engine callback, are not coordinated here.
     */
    object MakeupSettings {
        var currentStyle: String? = null               // 当前风格
        var indexPath = ""                             // 索引路径
        /**
         * onDeepFaceRefineStart writes the AI-retouched PNG to this path, so it must name a
         * writable file whose parent directory exists before a deep refine runs.
         */
        var lutPath = ""
        var maskPath = ""
        var softnessRadius = 0.5f                      // 柔化半径
        var strengthRadius = 0.18f                     // 强度半径
        var gammaLevel = 0.0f                          // Gamma Level
        var scaleFactor = 1.0f                         // 缩放因子
        var ornamentName = ""                          // 饰品名称
        var maskName = ""                              // 人脸 Mask 名称
        var lookName = ""                              // LUT 名称
        var filterTag = ""                             // 滤镜标签
        var styleTag = ""                              // 风格标签
        var eyeLevel = 0.0f                            // 眼睛级别
        var skinLevel = 0.0f                           // 皮肤级别
        var smoothLevel = 0.0f                         // 磨皮
        var toneLevel = 0.0f                           // 肤色
        var brightLevel = 0.0f                         // 亮度
        var contrastLevel = 0.0f                       // 对比度
        var sharpenLevel = 0.0f                        // 锐化
        var lipLevel = 0.0f                            // 唇妆
        var ambientLevel = 0.0f                        // 环境光
        var shadowLevel = 0.0f                         // 阴影
        var hairTag = ""                               // 发型标签
        var skinTag = ""                               // 皮肤标签
        var backgroundTag = ""                         // 背景标签
        var bodyTag = ""                               // 身体标签
        var textureName = ""                           // 纹理名称
        /**
         * linkedMapOf keeps insertion order, so iteration returns entries in the order they were
         * added; the reference is fixed but its contents can change.
         */
        val extraParams: MutableMap<Any, Any> = linkedMapOf() // 额外参数列表
        var pendingIndex = 0                           // 待处理索引
        /**
         * Passed as the mode argument to AiProcessor.retouchWrinkle during a deep refine.
         */
        var styleIndex = 0                             // 风格索引
        var selectedIndex = 0                          // 选中索引
        var isFaceEnabled = false                      // 脸部是否启用
        var isBodyEnabled = false                      // 身体是否启用
        /**
         * Read and logged by onDeepFaceRefineStart.
         */
        var sliderValue = 0.0f                         // 滑块值
        var isHslEnabled = false                       // HSL 是否启用
        var colorParamString = "1,000000,000000"       // 颜色参数字符串
        var pendingScale = 0.0f                        // 待处理缩放
        var pendingRatio = 0.0f                        // 待处理比例
        var presetName = ""                            // 预设名称
    }

    /**
     * Returns null in three cases: the directory is missing, index.json cannot be read
     * (readFile2String yields null), or parsing throws. In the last case the stack trace is
     * printed and the exception is not rethrown.
     */
    fun loadMakeupParam(indexFileDir: String): StyleMakeupParam? {
        if (!FileUtils.dirExists(indexFileDir)) return null
        // For example, "/data/style" gives "/data/style/index.json" on Android, where
        // File.separator is "/".
        val indexFilePath = indexFileDir + File.separator + "index.json"
        val indexJsonStr: String = FileWriter.readFile2String(indexFilePath) ?: return null
        var styleMakeupParam: StyleMakeupParam? = null
        try {
            styleMakeupParam = getCachedGson().fromJson(indexJsonStr, StyleMakeupParam::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return styleMakeupParam
    }
}
