/*
 * Caches a render-info string and a device-info string in static fields. Each is fetched from
 * RenderManager only while its cache is null or empty, so a fetch that returns empty text is tried
 * again on every later call. refreshViews asks RenderManager to refresh the given views only while
 * either cache is still unfilled.
 */
package us.dormelia.applicationmanager.manager;

import android.view.ViewGroup;

import java.io.IOException;

public final class RenderInfoManager {
    public static final RenderInfoManager INSTANCE = new RenderInfoManager();

    /**
     * These fields are static, so every use of INSTANCE reads and writes the same two caches.
     */
    private static String cachedRenderInfo = "";
    private static String cachedDeviceInfo = "";

    private RenderInfoManager() {
        // 私有构造函数，仅通过INSTANCE访问
    }

    private final String fetchRenderInfo() throws IOException {
        return RenderManager.readRenderInfo();
    }

    private final String fetchDeviceInfo() {
        return RenderManager.readDeviceInfo();
    }

    /**
     * If the fetch throws IOException, nothing is stored, so the next call fetches again.
     */
    public final String getRenderInfo() throws IOException {
        if (RenderInfoManager.cachedRenderInfo == null || RenderInfoManager.cachedRenderInfo.length() == 0) {
            RenderInfoManager.cachedRenderInfo = this.fetchRenderInfo();
        }
        return RenderInfoManager.cachedRenderInfo;
    }

    public final String getDeviceInfo() {
        if (RenderInfoManager.cachedDeviceInfo == null || RenderInfoManager.cachedDeviceInfo.length() == 0) {
            RenderInfoManager.cachedDeviceInfo = this.fetchDeviceInfo();
        }
        return RenderInfoManager.cachedDeviceInfo;
    }

    /**
     * This call reaches RenderManager only while either cache is still unfilled. Once both getters
     * have stored non-empty text, it does nothing.
     */
    public final void refreshViews(ViewGroup context) {
        if (RenderInfoManager.cachedRenderInfo == null || RenderInfoManager.cachedRenderInfo.length() == 0 || (RenderInfoManager.cachedDeviceInfo == null || RenderInfoManager.cachedDeviceInfo.length() == 0)) {
            RenderManager.refreshViews(context);
        }
    }
}
