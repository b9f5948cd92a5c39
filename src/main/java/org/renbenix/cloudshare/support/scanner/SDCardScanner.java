package org.renbenix.cloudshare.support.scanner;

/**
 * 扫描目录中需要上传的图片
 */
public interface SDCardScanner {

    /**
     * @param maxDepth how many folder levels below path are scanned; negative for no limit
     */
    void scan(String path, int maxDepth);
}
