/*
 * Controls a native library loaded as AIRestoration through static calls on a single hidden
 * instance. The instance exists only between init and release; while it is null, methods taking a
 * callback answer with an OTHER error, isAvailable returns false, and clear, release and the debug
 * switches do nothing. init sets the instance, a working directory, the Context and the license;
 * getEffect then needs that Context to resolve model names into local paths before the native call
 * receives them with the callback.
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

class RestorationManager {

    static {
        // Static initializer: the library is in place before any native call, including nInit in
        // the constructor.
        System.loadLibrary("AIRestoration");
    }

    private static RestorationManager manager;

    /**
     * Holds the last callback handed to nGetEffect or nCancel.
     */
    private AICallBack cback;
    private Context sdkContext;
    private Boolean enablePerformace = false;

    private RestorationManager() {
        nInit();
    }

    /**
     * 这2个函数用来控制算法是否输出调试信息
     */
    public static void enableDebugInfo(boolean enable) {
        enableDebugInfo(enable, false);
    }

    /**
     * No-op before init; otherwise both flags go straight to native code.
     */
    public static void enableDebugInfo(boolean enable, boolean enableDebugLevel) {
        if (checkManager()) {
            nEnableDebugInfo(enable, enableDebugLevel);
        }
    }

    /**
     * Only the first call creates the instance and sets the directory; later calls replace the
     * Context and reconfigure the license.
     */
    public static void init(final Context context) {
        if (manager == null) {
            manager = new RestorationManager();

            AIToolDemo demo = new AIToolDemo();
            nSetupDocumentPath(demo.checkDir(context,"AISDK/CoreAI"));
        }
        // Assigned before configKey runs because configKey takes the package name from it.
        manager.sdkContext = context;

        AIClient client = new AIClient();
        configKey(client.getLicenseKey(), client.getLicenseUserCode());
    }

    public static AIEffectResult getEffect(AIParam param) {
        return getEffect(param, true);
    }

    /**
     * The returned object is filled by the callback below, so it holds a result or error only if
     * native code answered before nGetEffect returned.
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
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "RestorationManager not init"));

            return;
        }

        ArrayList<String> localPaths = new ArrayList<String>();
        // Skipping this block leaves localPaths empty, and native code is still called.
        if (!param.models.isEmpty()) {

            AIToolDemo demo = new AIToolDemo();
            for (int i = 0; i < param.models.size(); ++i) {
                final String model = param.models.get(i);

                // Each name is copied through AIToolDemo using the stored Context; a null path
                // ends the request with a MODEL error naming that model, before the callback is
                // stored.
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

    /**
     * Same init guard as getEffect; the callback is stored and passed to nCancel with the library
     * type.
     */
    public static void cancel(AISDKDefine.AILibType ailType, AICallBack cback) {
        if (!checkManager()) {
            cback.onFailed(new AIError(AIError.ErrorCode.OTHER, "RestorationManager not init"));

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
            // Set to null before nRelease, so checkManager reports false from this point.
            manager = null;
            nRelease();
        }
    }

    private static boolean configKey(String licenseKey, String licenseUserCode) {
        if (!checkManager()) {
            return false;
        }

        // With package p.q.debug the name sent is p.q, and with p.q.release it is p.q; names
        // holding neither word are sent as they are.
        String packageName = manager.sdkContext.getApplicationContext().getPackageName();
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
     * modelPath lists local files in the order of param.models.
     */
    private static native void nGetEffect(AIParam param, ArrayList<String> modelPath, boolean flag, AICallBack cback);

    private static native void nClear(AISDKDefine.AILibType ailType);

    private static native void nEnableDebugInfo(boolean enable, boolean enableDebugLevel);

    private static native void nCancel(AISDKDefine.AILibType ailType, AICallBack cback);

    public static void openPerformaceDetection(Boolean flag) {
         manager.enablePerformace = flag;
    }
}
