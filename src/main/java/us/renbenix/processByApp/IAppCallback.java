/*
 * Single-method callback that receives a path string; ProcessByApp keeps one.
 */
package us.renbenix.processByApp;

public interface IAppCallback {
    public void DownLoadApk(String path);
}
