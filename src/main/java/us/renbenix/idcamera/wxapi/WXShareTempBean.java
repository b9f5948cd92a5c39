/*
 * Holds one shared temp file record: two paths, a temp name, a url and a flag. toString joins the
 * fields with ';' in the order shareFilePath, srcPath, tempName, isAudioPic, url, which is the
 * order WXTempFileUtil splits them back apart.
 */
package us.renbenix.idcamera.wxapi;

/**
 * 微信分享临时文件对象类
 */
public class WXShareTempBean {

    private String srcPath = null;

    private String shareFilePath = null;

    private String tempName = null;

    private String url = null;

    private boolean isAudioPic = false;


    /**
     * Leaves shareFilePath null, which toString writes as the text "null", so on reload such a
     * record is keyed by that text.
     */
    public WXShareTempBean(String srcPath, String tempName) {
        this.srcPath = srcPath;
        this.tempName = tempName;
        this.url = null;
        this.isAudioPic = false;
    }
    public WXShareTempBean(String shareFilePath, String srcPath, String tempName, String url, boolean isAudioPic) {
        this.srcPath = srcPath;
        this.shareFilePath = shareFilePath;
        this.tempName = tempName;
        this.url = url;
        this.isAudioPic = isAudioPic;
    }

    public String getShareFilePath() {
        return shareFilePath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getTempName() {
        return tempName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAudioFile() {
        return isAudioPic;
    }

    @Override
    public String toString() {
        return shareFilePath + ";" + srcPath + ";" + tempName + ";" + isAudioPic + ";" + url;
    }
}
