/*
 * Drives a native library loaded as AITeethRestoration through static methods and one instance
 * created by init. init starts native state, gives native code a fixed relative directory path,
 * then stores the Context and sends license data. getEffect uses that Context to resolve each
 * model name to a local path and passes the paths and callback to nGetEffect. Until init, and
 * again after release, callback-taking methods report an OTHER error and nothing reaches native
 * code.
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

class TeethRestorationManager {

    static {
        // Loaded on first use of the class so nInit and the other native methods can bind.
        System.loadLibrary("AITeethRestoration");
    }

    private static TeethRestorationManager manager;

    /**
     * Last callback sent to native code by getEffect or cancel.
     */
    private AICallBack cback;
    private Context sdkContext;
    private Boolean enablePerformace = false;

    private TeethRestorationManager() {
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
     * Repeat calls skip creation and the directory step but still replace the Context and resend
     * the license.
     */
    public static void init(final Context context) {
        if (manager == null) {
            manager = new TeethRestorationManager();

            nSetupDocumentPath("sdcard/test/AISDK/CoreAI");
        }
        manager.sdkContext = context;

        AIClient client = new AIClient();
        // The license outcome is not checked; init returns normally either way.
        configKey(client.getLicenseKey(), client.getLicenseUserCode());
    }

    public static AIEffectResult getEffect(AIParam param) {
        return getEffect(param, true);
    }

    /**
     * Result fields are set from the callback; if native work finishes after nGetEffect returns,
     * the object comes back with neither field set.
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
     * An uninitialised manager fails through onFailed, so callers hear back on this path without
     * any native call.
     */
    public static void getEffect(AIParam param, boolean mainThreadCallBack, AICallBack cback) {
        if (!checkManager()) {
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "TeethRestorationManager not init"));

            return;
        }

        ArrayList<String> localPaths = new ArrayList<String>();
        if (!param.models.isEmpty()) {

            AIToolDemo demo = new AIToolDemo();
            for (int i = 0; i < param.models.size(); ++i) {
                final String model = param.models.get(i);

                // Models resolve in list order; for [m1, m2] with m1 missing, the error names m1
                // and m2 is not attempted.
                final String localPath = demo.copyModelTo(manager.sdkContext, model);
                if (localPath == null) {
                    cback.onFailed(new AIError(AIError.ErrorCode.MODEL, "model file not found:" + model));
                    return;
                }
                localPaths.add(localPath);
            }
        }

        // Kept on the instance just before native work begins.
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
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "TeethRestorationManager not init"));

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
            // Nulling first makes every guarded method treat the manager as uninitialised even
            // while nRelease runs.
            manager = null;
            nRelease();
        }
    }

    private static boolean configKey(String licenseKey, String licenseUserCode) {
        if (!checkManager()) {
            return false;
        }

        String packageName = manager.sdkContext.getApplicationContext().getPackageName();
        // Debug wins over release: for x.debug.release the result is x.release, since only .debug
        // is stripped.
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
     * flag carries mainThreadCallBack, which the shorter overloads set to true.
     */
    private static native void nGetEffect(AIParam param, ArrayList<String> modelPath, boolean flag, AICallBack cback);

    private static native void nClear(AISDKDefine.AILibType ailType);

    private static native void nEnableDebugInfo(boolean enable, boolean enableDebugLevel);

    private static native void nCancel(AISDKDefine.AILibType ailType, AICallBack cback);

    public static void openPerformaceDetection(Boolean flag) {
         manager.enablePerformace = flag;
    }
}
