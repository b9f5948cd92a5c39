/*
 * Static entry point to the native auto-adjust library, which loads when the class initializes.
 * init must run first. It creates the single instance whose presence the guarded calls check, runs
 * native setup, stores the Context and configures the license. getEffect validates models through
 * AIToolDemo.checkModels and hands the request and callback to native code. The synchronous
 * overloads wrap that path in a callback that fills an AIEffectResult. release drops the instance
 * and frees native resources, so init must run again before further use.
 */
package us.renbenix.aisdk;

import android.content.Context;

import java.util.ArrayList;

import us.renbenix.aiclient.AIClient;
import us.renbenix.aisdk.components.data.AIEffectResult;
import us.renbenix.aisdk.components.data.AIError;
import us.renbenix.aisdk.components.data.AIResult;
import us.renbenix.aisdk.components.param.AICallBack;
import us.renbenix.aisdk.components.param.AIParam;
import us.renbenix.aisdk.tools.AIToolDemo;

class AutoAdjustManager {
    /**
     * Non-null only between init and release, and checkManager treats it as the initialized flag.
     */
    private static AutoAdjustManager manager;
    private Context sdkContext;                                                 //SDK Context

    /**
     * Starts false on each new instance, so a release followed by init resets it.
     */
    private Boolean enablePerformace = false;                                   //是否开启性能检测
    /**
     * Replaced by every getEffect or cancel call that passes the init check.
     */
    private AICallBack cback;

    /* ************************************** 公开接口 ************************************** */

    static {
        // Runs once during class initialization, before any native method can be reached. A
        // missing library makes that initialization fail.
        System.loadLibrary("AIAutoAdjust");

    }

    /**
     * 开启日志信息
     *
     * @param enable true为开启，false为关闭
     */
    public static void enableDebugInfo(boolean enable) {
        enableDebugInfo(enable, false);
    }

    /**
     * 同步获取特效信息，结果通过返回值获得。
     *
     * @param param 设置特效信息的参数
     */
    public static AIEffectResult getEffect(AIParam param) {
        return getEffect(param, true);
    }

    /**
     * 开启日志信息
     *
     * @param enable  true为开启，false为关闭
     * @param verbose true为更详尽的
     */
    public static void enableDebugInfo(boolean enable, boolean verbose) {
        // Before init, the request is dropped without any error.
        if (checkManager()) {
            AutoAdjustManager.nEnableDebugInfo(enable, verbose);
        }
    }

    /**
     * 同getEffect(AIParam)，但增加当前请求是否使用缓存的标识
     *
     * @param param    设置特效信息的参数
     * @param useCache 是否使用缓存
     */
    public static AIEffectResult getEffect(AIParam param, boolean useCache) {
        // The result is returned as soon as the delegate call returns, so it holds only the
        // callbacks that ran during that call. Progress and cancel notices are ignored. A
        // not-initialized or model failure is always delivered before the return and shows up as
        // error.
        final AIEffectResult effectResult = new AIEffectResult();
        getEffect(param, useCache, new AICallBack<AIResult>() {
            @Override
            public void onSucceed(AIResult result) {
                effectResult.result = result;
            }

            @Override
            public void onFailed(AIError error) {
                effectResult.error = error;
            }

            @Override
            public void onProgressChanged(float progress) {

            }

            @Override
            public void onCanceled(boolean needStop) {

            }
        });
        return effectResult;
    }

    /**
     * 获取特效信息，异步结果通过cback回调
     *
     * @param param 设置特效信息的参数
     * @param cback 异步特效回调接口
     */
    public static void getEffect(AIParam param, AICallBack cback) {
        getEffect(param, true, cback);
    }

    /**
     * 同getEffect(AIParam, AICallBack)，但增加当前请求是否使用缓存的标识
     *
     * @param param    设置特效信息的参数
     * @param useCache 是否使用缓存
     * @param cback    异步特效回调接口
     */
    public static void getEffect(AIParam param, boolean useCache, AICallBack cback) {
        // Failures come back through onFailed instead of being thrown, so a caller must handle
        // that path.
        if (!checkManager()) {
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "AutoAdjustManager not init"));
            return;
        }

        // make model path list
        ArrayList<String> modelFileNames = new ArrayList<>();
        // The list is filled only when models are named. With none, native code receives an empty
        // list.
        if (!param.models.isEmpty()) {
            AIToolDemo demo = new AIToolDemo();
            // A false result ends the request with a MODEL error before the callback is stored or
            // native code runs.
            if (!demo.checkModels(manager.sdkContext, param.models, modelFileNames)) {
                cback.onFailed(new AIError(AIError.ErrorCode.MODEL, "model file not found:" + ""));
                return;
            }
        }

        manager.cback = cback;
        nGetEffect(param, modelFileNames, useCache, cback);
    }

    private AutoAdjustManager() {
        // The constructor is private and only init calls it, so nInit runs once for each init that
        // finds no instance.
        nInit();
    }

    /**
     * Like getEffect, a call before init fails through the callback. Otherwise the given callback
     * replaces the stored one.
     */
    public static void cancel(final AISDKDefine.AILibType type, AICallBack cback) {
        if (!checkManager()) {
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "AutoAdjustManager not init"));
            return;
        }
        manager.cback = cback;
        nCancel(type, cback);
    }

    private static boolean checkManager() {
        return null != manager;
    }

    /**
     * 清除某个模块的缓存
     *
     * @param type 模块类型
     */
    public static void clear(AISDKDefine.AILibType type) {
        if (checkManager()) {
            nClear(type);
        }
    }

    /**
     * 设置授权信息，包名去掉".debug"/".release"后缀后一并传入
     *
     * @param key_cloud  授权KEY
     * @param user_cloud 授权用户名称
     */
    private static boolean configKey(String key_cloud, String user_cloud) {
        // Removes one build-type suffix before the native key check; for example, a.b.app.debug
        // becomes a.b.app. The release branch is tried only when the name does not contain
        // "debug".
        if (checkManager()) {
            String packageName = manager.sdkContext.getApplicationContext().getPackageName();
            if (packageName.contains("debug")) {
                packageName = packageName.replace(".debug", "");
            } else if (packageName.contains("release")) {
                packageName = packageName.replace(".release", "");
            }
            return nConfigKey(key_cloud, user_cloud, packageName);
        }
        return false;
    }

    /**
     * 初始化方法
     */
    public static void init(Context context) {
        // A repeat call skips native setup. It only swaps in the new Context and redoes the
        // license configuration.
        if (manager == null) {
            manager = new AutoAdjustManager();
            // 初始化
            AIToolDemo demo = new AIToolDemo();
            String coreAIFolder = demo.checkDir(context, "AISDK/CoreAI");

            // Points native code at the folder path that checkDir returns for AISDK/CoreAI.
            nSetupDocumentPath(coreAIFolder);
        }
        // Must be set before configKey runs, because configKey reads the package name from this
        // Context.
        manager.sdkContext = context;

        AIClient client = new AIClient();
        // Inside init the instance already exists, so configKey always reaches nConfigKey here.
        AutoAdjustManager.configKey(client.getLicenseKey(), client.getLicenseUserCode());
    }

    /**
     * 判断当前是否可用
     */
    public static boolean isAvailable(AISDKDefine.AILibType type) {
        if (checkManager()) {
            return nIsAvailable(type);
        } else {
            return false;
        }
    }

    /**
     * 打开性能检测
     */
    public static void openPerformaceDetection(Boolean isOpen) {
        // This method has no init check, so calling it before init or after release throws
        // NullPointerException.
        manager.enablePerformace = isOpen;
    }


    public static void release() {
        if (checkManager()) {
            // The instance is cleared before nRelease, so checkManager fails from this point and a
            // later init builds a fresh instance and repeats native setup.
            manager = null;
            nRelease();
        }
    }

    /* ************************************** JNI接口 ************************************** */

    /**
     * 初始化
     */
    private static native void nInit();

    /**
     * 释放资源
     */
    private static native void nRelease();

    /**
     * 设置文档目录
     *
     * @param path 目录路径
     */
    private static native void nSetupDocumentPath(String path);

    /**
     * 开启日志信息
     */
    private static native void nEnableDebugInfo(boolean enable, boolean verbose);

    /**
     * 获取特效信息，结果通过cBack回调
     *
     * @param param 设置特效信息的参数
     */
    private static native void nGetEffect(AIParam param, ArrayList<String> modelsPath, boolean useCache, AICallBack cBack);

    /**
     * 停止指定模块的执行
     */
    private static native void nCancel(AISDKDefine.AILibType type, AICallBack cBack);

    /**
     * 清除指定模块的缓存
     */
    private static native void nClear(AISDKDefine.AILibType type);

    private static native boolean nConfigKey(String key_cloud, String user_cloud, String name);

    private static native boolean nIsAvailable(AISDKDefine.AILibType type);
}
