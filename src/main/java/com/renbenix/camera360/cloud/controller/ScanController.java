/*
 * Walks picture folders on storage with a JavaScanner, one root path at a time. Callers add roots
 * with addScanPath. startScanPath then adds the roots that FileSupport.getCamera360RootPath
 * supplies, drops nulls and nested roots, and lends the AnalysisController to DataSupport while
 * the scan runs. stopScanPath clears a flag that ends the loop before the next root.
 */
package com.renbenix.camera360.cloud.controller;

import com.renbenix.lib.log.GLogger;

import java.util.HashSet;
import java.util.Iterator;

import org.renbenix.cloudshare.support.DataSupport;
import org.renbenix.cloudshare.support.FileSupport;
import org.renbenix.cloudshare.support.HelperConsole;
import org.renbenix.cloudshare.support.scanner.JavaScanner;
import org.renbenix.cloudshare.support.scanner.SDCardScanner;

public class ScanController {
    /**
     * Set by startScanPath and cleared by stopScanPath. It is read only between roots, so a scan
     * already in progress runs to its end.
     */
    private boolean bScan = false;
    private HashSet<String> scanPath = null;
    private AnalysisController mAnalysisController = null;

    private static final String TAG = "CloudServiceManager";

    public ScanController(AnalysisController analysisController) {
        scanPath = new HashSet<String>();
        mAnalysisController = analysisController;
    }

    public void addScanPath(String path) {
        scanPath.add(path);
    }

    /**
     * Removes every path that contains another listed path as a substring, keeping only the outer
     * ones. For example, from {"/sdcard", "/sdcard/DCIM"} only "/sdcard" stays. The removals
     * happen on a copy, so the outer iteration over scan is not disturbed, and equal strings are
     * skipped so a path never removes itself.
     */
    private HashSet<String> getScanPath(HashSet<String> scan) {
        HashSet<String> set = new HashSet<String>(scan);
        Iterator<String> iterator = scan.iterator();
        while (iterator.hasNext()) {
            String strValue = iterator.next();
            Iterator<String> iterator2 = set.iterator();
            while (iterator2.hasNext()) {
                String strValue2 = iterator2.next();
                if (strValue.equals(strValue2) == false) {
                    if (strValue2.indexOf(strValue) != -1) {
                        iterator2.remove();
                    }
                }
            }
        }

        return set;
    }

    public int startScanPath() {
        bScan = true;
        // The scan runs only with at least 12 MiB (12,582,912 bytes) free. Otherwise it returns 1
        // without touching scanPath or DataSupport.
        if (HelperConsole.availableSpace() >= 1024l*1024l*12) {
            // DataSupport holds this controller only for the length of the loop and is set back to
            // null afterwards.
            DataSupport.setAnalysisController(mAnalysisController);
            FileSupport.getCamera360RootPath(scanPath);
            Iterator<String> iteratorRoot = scanPath.iterator();
            String strValue = null;
            while (iteratorRoot.hasNext()) {
                strValue = iteratorRoot.next();
                if (strValue == null) {
                    iteratorRoot.remove();
                }
            }

            // The filtered set replaces the field, so a later call starts from the reduced set
            // plus any newly added paths.
            scanPath = getScanPath(scanPath);

            Iterator<String> iterator = scanPath.iterator();
            SDCardScanner scanner = new JavaScanner();
            while (iterator.hasNext()) {
                strValue = iterator.next();
                if (!bScan) {
                    break;
                }
                GLogger.e(TAG, "扫描文件路经开始：" + strValue);
                scanner.scan(strValue, -1);
                GLogger.e(TAG, "扫描文件路经结束：" + strValue);
            }
            DataSupport.setAnalysisController(null);

            // Returns 0 when the scan ran, whether it finished or stopStopPath cut it short
            // between roots.
            return 0;
        }
        return 1;
    }

    public void stopScanPath() {
        bScan = false;
    }
}
