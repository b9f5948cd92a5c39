package org.renbenix.cloudshare.support;

import com.renbenix.camera360.cloud.controller.AnalysisController;

/**
 * 扫描时使用的上传记录: the scan controller sets the AnalysisController that knows which
 * pictures were uploaded already, and the scanner asks it through here.
 */
public class DataSupport {

    private static volatile AnalysisController sAnalysisController;

    public static void setAnalysisController(AnalysisController controller) {
        sAnalysisController = controller;
    }

    /**
     * 图片是否已上传或被排除; false while no controller is set.
     */
    public static boolean isUploaded(long crc32) {
        // Read into a local once, so the null check and the call see the same controller even if
        // another thread replaces it in between.
        AnalysisController controller = sAnalysisController;
        return controller != null && controller.checkExists(crc32);
    }
}
