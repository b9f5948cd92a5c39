/*
 * Static entry point to the native face-detection library, whose loading is triggered by class
 * initialization. init creates the one instance, whose presence gates the other calls, stores the
 * Context, sets the native document folder and configures the license. getEffect copies every
 * requested model to a path through AIToolDemo.copyModelTo and passes those paths, the cache flag
 * and the callback to native code. The synchronous getEffect forms gather the callback outcome
 * into an AIEffectResult. release clears the instance before freeing native resources, so work
 * requires a fresh init afterwards.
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

/**
 * The static block loads the face-detection library during class initialization, before any native
 * method here can run.
 */
class FaceDetectionManager{
    /**
     * Holds the single instance between init and release, and checkManager reads null as not
     * initialized.
     */
    private static FaceDetectionManager manager;
    private Context sdkContext;                                                 //SDK Context

    /**
     * A boxed flag written only by openPerformaceDetection; passing null stores null.
     */
    private Boolean enablePerformace = false;                                   //是否开启性能检测
    /**
     * Overwritten by each getEffect or cancel call that gets past the init check.
     */
    private AICallBack cback;

    /* ************************************** 公开接口 ************************************** */


    static {
        // 人脸检测模块
        System.loadLibrary("AIFaceDetection");
    }

    /**
     * 开启日志信息
     * @param enable true为开启，false为关闭
     */
    public static void enableDebugInfo(boolean enable) {
        // Same as the two-argument form with verbose off.
        enableDebugInfo(enable, false);
    }

    /**
     * 开启日志信息
     * @param enable true为开启，false为关闭
     * @param verbose true为更详尽的
     */
    public static void enableDebugInfo(boolean enable, boolean verbose) {
        // Logging can be switched only after init.
        if (checkManager()) {
            FaceDetectionManager.nEnableDebugInfo(enable, verbose);
        }
    }

    /**
     * 同步获取特效信息，结果通过返回值获得。
     * @param param 设置特效信息的参数
     */
    public static AIEffectResult getEffect(AIParam param) {
        // Cache use is on unless the caller picks the two-argument form.
        return getEffect(param, true);
    }

    /**
     * 同getEffect(AIParam)，但增加当前请求是否使用缓存的标识
     * @param param 设置特效信息的参数
     * @param useCache 是否使用缓存
     */
    public static AIEffectResult getEffect(AIParam param, boolean useCache) {
        // Turns the callback API into a return value. The method reads effectResult right after
        // the delegate returns, so a success or failure delivered later is not visible to this
        // caller. An uninitialized module or a failed copy is always reported before return.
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
    public static void getEffect(AIParam param, AICallBack cback){
        getEffect(param, true, cback);
    }

    /**
     * 同getEffect(AIParam, AICallBack)，但增加当前请求是否使用缓存的标识
     *
     * @param param 设置特效信息的参数
     * @param useCache 是否使用缓存
     * @param cback 异步特效回调接口
     */
    public static void getEffect(AIParam param, boolean useCache, AICallBack cback){
        // Returns through onFailed rather than throwing, so the synchronous wrapper sees the
        // failure as error.
        if(!checkManager()){
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER,"FaceDetectionManager not init"));
            return;
        }

        // make model path list
        ArrayList<String> modelFileNames = new ArrayList<>();
        if(!param.models.isEmpty()){
            AIToolDemo demo = new AIToolDemo();
            // A missing model stops everything at the first failure, and the error message carries
            // that file name. Example: for models x, y and z with y failing, only x's path is
            // collected and native code is never called.
            for(int mk = 0;  mk < param.models.size(); mk++){
                String fileName = param.models.get(mk);
                String modelPath = demo.copyModelTo(manager.sdkContext, fileName);
                // A null path marks the failed copy. Each success adds its path in the same
                // position as its name in param.models.
                if(null != modelPath){
                    modelFileNames.add(modelPath);
                }else{
                    cback.onFailed(new AIError(AIError.ErrorCode.MODEL, "model file not found:" + fileName));
                    return;
                }
            }
        }

        // Reached only after all models have resolved, so a model failure leaves the previously
        // stored callback in place.
        manager.cback = cback;
        nGetEffect(param, modelFileNames, useCache, cback);
    }

    /**
     * Private and reached only from init when no instance exists, so nInit runs once for each
     * fresh initialization.
     */
    private FaceDetectionManager() {
        nInit();
    }

    /**
     * Follows the same not-initialized rule as getEffect, reporting the failure through the
     * callback.
     */
    public static void cancel(final AISDKDefine.AILibType type, AICallBack cback){
        if(!checkManager()){
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER,"FaceDetectionManager not init"));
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
     */
    public static void clear(AISDKDefine.AILibType type){
        // Silently ignored before init.
        if(checkManager()){
            nClear(type);
        }
     }

    /**
     * 设置授权信息，包名去掉".debug"/".release"后缀后一并传入
     * @param key_cloud 授权KEY
     * @param user_cloud 授权用户名称
     */
    private static boolean configKey(String key_cloud, String user_cloud) {
        if(checkManager()){
            // The package name comes from the application Context stored by init, which is why
            // init sets sdkContext before calling this.
            String packageName = manager.sdkContext.getApplicationContext().getPackageName();
            // For example, a.b.app.debug becomes a.b.app. Only one suffix kind is removed, because
            // the release replacement runs only when "debug" is absent.
            if (packageName.contains("debug")) {
                packageName = packageName.replace(".debug", "");
            } else if (packageName.contains("release")) {
                packageName = packageName.replace(".release", "");
            }
            // Before init this method returns false without calling nConfigKey, but init always
            // creates the instance first.
            return nConfigKey(key_cloud, user_cloud, packageName);
        }
        return false;
    }

    /**
     * 初始化方法
     */
    public static void init(Context context){
        // Building the instance and setting the document path happen only when no instance exists.
        // A second init just swaps the Context and redoes license setup.
        if(manager == null){
            manager = new FaceDetectionManager();
            // 初始化
            AIToolDemo demo = new AIToolDemo();
            String coreAIFolder = demo.checkDir(context, "AISDK/CoreAI");

            // Gives native code the folder path that AIToolDemo.checkDir returns for AISDK/CoreAI.
            nSetupDocumentPath(coreAIFolder);
        }
        manager.sdkContext = context;

        AIClient client = new AIClient();
        // License values come from a fresh AIClient on each init.
        FaceDetectionManager.configKey(client.getLicenseKey(), client.getLicenseUserCode());
    }

    /**
     * 判断当前是否可用
     */
    public static boolean isAvailable(AISDKDefine.AILibType type){
        // Answers false without asking native code until init has run.
        if(checkManager()){
            return nIsAvailable(type);
        }else{
            return false;
        }
    }

    /**
     * 打开性能检测
     */
    public static void openPerformaceDetection(Boolean isOpen) {
        // This method has no init check: with no instance it throws NullPointerException, so it
        // belongs between init and release.
        FaceDetectionManager.manager.enablePerformace = isOpen;
    }


    public static void release(){
        if (FaceDetectionManager.checkManager()) {
            // Clearing the instance before nRelease makes guarded calls stop immediately and lets
            // a later init rebuild native state.
            FaceDetectionManager.manager = null;
            FaceDetectionManager.nRelease();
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
     * @param path 目录路径
     */
    private static native void nSetupDocumentPath(String path);

    /**
     * 开启日志信息
     */
    private static native void nEnableDebugInfo(boolean enable, boolean verbose);

    /**
     * 获取特效信息，结果通过cBack回调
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
