/*
 * Stores WXShareTempBean records in a plain text file, one toString line per record. It reads them
 * back into a map keyed by shareFilePath.
 */
package us.renbenix.idcamera.wxapi;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 微信分享临时文件工具类
 */

public final class WXTempFileUtil {
    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private WXTempFileUtil() {
    }

    /**
     * 获取微信分享文件map信息
     */
    public static Map<String, WXShareTempBean> getWxTempMapInfo(String filePath) throws IOException {
        Map<String, WXShareTempBean> temMap = new HashMap<String, WXShareTempBean>();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(filePath));
            String line = null;
            while ((line = in.readLine()) != null) {
                String[] array = line.split(";");
                // Lines that do not split into exactly five parts are skipped. An empty url at the
                // end of a line also drops that line, since split discards trailing empty parts.
                if (array.length == 5) {
                    String shareFilePath = array[0].trim();
                    String srcPath = array[1].trim();
                    String fileName = array[2].trim();
                    // Anything other than "true", ignoring case, reads as false.
                    boolean isAudioPic = Boolean.valueOf(array[3].trim());
                    String url = array[4].trim();

                    WXShareTempBean wxTemp = new WXShareTempBean(shareFilePath, srcPath, fileName, url, isAudioPic);
                    // When two lines share a first field, the later line wins.
                    temMap.put(shareFilePath, wxTemp);
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return temMap;
    }

    /**
     * 更新微信map信息
     *
     * @param filePath 信息文件路径
     * @param temMap   信息内容
     */
    public static void updateWxTempMapInfo(String filePath, Map<String, WXShareTempBean> temMap) throws IOException {
        PrintWriter out = null;
        // A null map leaves the file untouched. Otherwise the file is overwritten; map keys are
        // not stored, so on reload each record is keyed again by its first field.
        if (temMap != null) {
            try {
                out = new PrintWriter(filePath);
                for (Map.Entry<String, WXShareTempBean> entry : temMap.entrySet()) {
                    out.println(entry.getValue().toString());
                }
                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

}
