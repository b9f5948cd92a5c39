/*
 * Gives the app static access to a native library loaded as AIRealWeakSR, with one shared instance
 * standing for its initialised state. init must come first: it starts native state, points native
 * code at a directory made under the Context, stores that Context and passes license details. A
 * getEffect request is checked for init, has every model name turned into a local path, and only
 * then goes to nGetEffect with the caller's callback. release clears the instance so a later init
 * starts over.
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

class RealWeakSRManager {

    static {
        // Runs at first use of the class; every native method below depends on it.
        System.loadLibrary("AIRealWeakSR");
    }

    private static RealWeakSRManager manager;

    private AICallBack cback;
    private Context sdkContext;
    private Boolean enablePerformace = false;

    private RealWeakSRManager() {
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
     * The directory is set up only on the first call; every call refreshes the Context and the
     * license configuration.
     */
    public static void init(final Context context) {
        if (manager == null) {
            manager = new RealWeakSRManager();

            AIToolDemo demo = new AIToolDemo();
            nSetupDocumentPath(demo.checkDir(context,"AISDK/CoreAI"));
        }
        manager.sdkContext = context;

        AIClient client = new AIClient();
        // init does not look at whether the license was accepted; configKey's result is discarded.
        configKey(client.getLicenseKey(), client.getLicenseUserCode());
    }

    public static AIEffectResult getEffect(AIParam param) {
        return getEffect(param, true);
    }

    /**
     * resultE comes back as soon as the callback form returns, carrying a result or error only if
     * one was delivered before then; progress and cancel are dropped.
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

    /**
     * Before init, the callback's onFailed gets an OTHER error and nothing reaches native code.
     */
    public static void getEffect(AIParam param, boolean mainThreadCallBack, AICallBack cback) {
        if (!checkManager()) {
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "RealWeakSRManager not init"));

            return;
        }

        ArrayList<String> localPaths = new ArrayList<String>();
        // An empty model list skips resolution and native code gets an empty path list.
        if (!param.models.isEmpty()) {

            AIToolDemo demo = new AIToolDemo();
            for (int i = 0; i < param.models.size(); ++i) {
                final String model = param.models.get(i);

                // Resolution stops at the first model without a local copy; with three models and
                // the second missing, the callback gets a MODEL error for it and the third is
                // never tried.
                final String localPath = demo.copyModelTo(manager.sdkContext, model);
                if (localPath == null) {
                    cback.onFailed(new AIError(AIError.ErrorCode.MODEL, "model file not found:" + model));
                    return;
                }
                localPaths.add(localPath);
            }
        }

        // Remembered on the instance before native work starts, replacing any earlier callback.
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
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "RealWeakSRManager not init"));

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
        if (checkManager()) {
            // Clearing the instance first means a following init builds a new one and calls nInit
            // again.
            manager = null;
            nRelease();
        }
    }

    private static boolean configKey(String licenseKey, String licenseUserCode) {
        if (!checkManager()) {
            return false;
        }

        String packageName = manager.sdkContext.getApplicationContext().getPackageName();
        // An app named x.y.release loses .release to give x.y; the debug test wins if both words
        // appear, and every .debug occurrence is removed.
        if (packageName.contains("debug")) {
            String debug_package_suffix = ".debug";
            packageName = packageName.replace(debug_package_suffix, "");
        } else if (packageName.contains("release")) {
            String release_package_suffix = ".release";
            packageName = packageName.replace(release_package_suffix, "");
        }

        return nConfigKey(licenseKey, licenseUserCode, packageName);
    }

    private static native void nInit();

    private static native void nRelease();

    private static native boolean nIsAvailable(AISDKDefine.AILibType ailType);

    private static native boolean nConfigKey(String licenseKey, String licenseUserCode, String packageName);

    private static native void nSetupDocumentPath(String documentPath);

    /**
     * flag is the mainThreadCallBack argument, true for the overloads that do not take it.
     */
    private static native void nGetEffect(AIParam param, ArrayList<String> modelPath, boolean flag, AICallBack cback);

    private static native void nClear(AISDKDefine.AILibType ailType);

    private static native void nEnableDebugInfo(boolean enable, boolean enableDebugLevel);

    private static native void nCancel(AISDKDefine.AILibType ailType, AICallBack cback);

    public static void openPerformaceDetection(Boolean flag) {
         manager.enablePerformace = flag;
    }
}
