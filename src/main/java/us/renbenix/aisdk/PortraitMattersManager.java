/*
 * Exposes a native effect library, loaded as AIPortraitMatters, through static methods backed by
 * one lazily created instance. init creates that instance, sets the native working directory,
 * keeps the caller's Context and sends license data with the package name. getEffect resolves each
 * named model to a local path, then hands parameters, paths and callback to native code; the other
 * methods forward directly. Before init or after release, calls report failure through the
 * callback, return false or do nothing.
 */
package us.renbenix.aisdk;

import android.content.Context;

import java.util.ArrayList;

import us.renbenix.aiclient.AIClient;
import us.renbenix.aisdk.components.data.AIEffectResult;
import us.renbenix.aisdk.components.data.AIError;
import us.renbenix.aisdk.components.data.AIImage;
import us.renbenix.aisdk.components.data.AIProcessResult;
import us.renbenix.aisdk.components.data.AIResult;
import us.renbenix.aisdk.components.param.AICallBack;
import us.renbenix.aisdk.components.param.AIParam;
import us.renbenix.aisdk.tools.AIToolDemo;

class PortraitMattersManager {

    static {
        // Loaded once, at first use of the class, so every native method below is bound before
        // nInit runs.
        System.loadLibrary("AIPortraitMatters");
    }

    /**
     * Null until init and again after release; checkManager reads it to decide whether native
     * calls may proceed.
     */
    private static PortraitMattersManager manager;

    private AICallBack cback;
    private Context sdkContext;
    private Boolean enablePerformace = false;

    private PortraitMattersManager() {
        nInit();
    }

    /**
     * 这2个函数用来控制算法是否输出调试信息
     */
    public static void enableDebugInfo(boolean enable) {
        enableDebugInfo(enable, false);
    }

    public static void enableDebugInfo(boolean enable, boolean enableDebugLevel) {
        if (checkManager()) {
            nEnableDebugInfo(enable, enableDebugLevel);
        }
    }

    /**
     * A repeat call keeps the existing instance and native directory but swaps in the new Context
     * and sends the license again.
     */
    public static void init(final Context context) {
        if (manager == null) {
            manager = new PortraitMattersManager();
            AIToolDemo demo = new AIToolDemo();
            nSetupDocumentPath(demo.checkDir(context,"AISDK/CoreAI"));
        }
        manager.sdkContext = context;

        AIClient client = new AIClient();
        // The boolean from configKey is dropped, so init finishes the same way whether or not the
        // license is accepted.
        configKey(client.getLicenseKey(), client.getLicenseUserCode());
    }

    public static AIEffectResult getEffect(AIParam param) {
        return getEffect(param, true);
    }

    /**
     * resultE is returned once the callback form returns, and its result or error is filled only
     * if native code calls onSucceed or onFailed before that; progress and cancel events are
     * ignored.
     */
    public static AIEffectResult getEffect(AIParam param, boolean mainThreadCallBack) {
        final AIEffectResult resultE = new AIEffectResult();

        getEffect(param, mainThreadCallBack, new AICallBack<AIResult>() {
            @Override
            public void onProgressChanged(float progress) {
            }

            @Override
            public void onSucceed(AIResult result) {
                resultE.result = result;
            }

            @Override
            public void onFailed(AIError error) {
                resultE.error = error;
            }

            @Override
            public void onCanceled(boolean hasProcessed) {
            }
        });

        return resultE;
    }

    public static void getEffect(AIParam param, AICallBack cback) {
        getEffect(param, true, cback);
    }

    public static void getEffect(AIParam param, boolean mainThreadCallBack, AICallBack cback) {
        if (!checkManager()) {
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "PortraitMattersManager not init"));

            return;
        }

        ArrayList<String> localPaths = new ArrayList<String>();
        if (!param.models.isEmpty()) {

            AIToolDemo demo = new AIToolDemo();
            for (int i = 0; i < param.models.size(); ++i) {
                final String model = param.models.get(i);

                // copyModelTo gives a local path or null; with models [a, b] where b cannot be
                // resolved, the callback gets a MODEL error naming b and a's path is never used.
                final String localPath = demo.copyModelTo(manager.sdkContext, model);
                if (localPath == null) {
                    cback.onFailed(new AIError(AIError.ErrorCode.MODEL, "model file not found:" + model));
                    return;
                }
                localPaths.add(localPath);
            }
        }

        manager.cback = cback;
        nGetEffect(param, localPaths, mainThreadCallBack, cback);
    }

    public static boolean isAvailable(AISDKDefine.AILibType ailType) {
        if (!checkManager()) {
            return false;
        }

        return nIsAvailable(ailType);
    }

    public static void cancel(AISDKDefine.AILibType ailType, AICallBack cback) {
        if (!checkManager()) {
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "PortraitMattersManager not init"));

            return;
        }

        manager.cback = cback;
        nCancel(ailType, cback);
    }

    private static boolean checkManager() {
        return manager != null;
    }

    public static void clear(AISDKDefine.AILibType ailType) {
        if (checkManager()) {
            nClear(ailType);
        }
    }

    public static void release() {
        // The instance is dropped before nRelease, so later calls see an uninitialised manager and
        // the next init creates a new one with a fresh nInit.
        if (checkManager()) {
            manager = null;
            nRelease();
        }
    }

    private static boolean configKey(String licenseKey, String licenseUserCode) {
        if (!checkManager()) {
            return false;
        }

        String packageName = manager.sdkContext.getApplicationContext().getPackageName();
        // Only the first matching branch runs and replace removes every occurrence: a.b.debug
        // becomes a.b, while a name containing debug without the dot, such as a.mydebug, is
        // unchanged.
        if (packageName.contains("debug")) {
            String debug_package_suffix = ".debug";
            packageName = packageName.replace(debug_package_suffix, "");
        } else if (packageName.contains("release")) {
            String release_package_suffix = ".release";
            packageName = packageName.replace(release_package_suffix, "");
        }

        return nConfigKey(licenseKey, licenseUserCode, packageName);
    }

    /**
     * Unlike the other native declarations this one is package-visible, so other classes in the
     * package can call it without a wrapper here.
     */
    static native AIProcessResult preProcess(AIImage image, AISDKDefine.AILibType ailType);

    private static native void nInit();

    private static native void nRelease();

    private static native boolean nIsAvailable(AISDKDefine.AILibType ailType);

    private static native boolean nConfigKey(String licenseKey, String licenseUserCode, String packageName);

    private static native void nSetupDocumentPath(String documentPath);

    private static native void nGetEffect(AIParam param, ArrayList<String> modelPath, boolean flag, AICallBack cback);

    private static native void nClear(AISDKDefine.AILibType ailType);

    private static native void nEnableDebugInfo(boolean enable, boolean enableDebugLevel);

    private static native void nCancel(AISDKDefine.AILibType ailType, AICallBack cback);

    public static void openPerformaceDetection(Boolean flag) {
         manager.enablePerformace = flag;
    }
}
