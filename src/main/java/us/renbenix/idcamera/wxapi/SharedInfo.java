/*
 * Plain mutable holder for share text, link and logo resource id.
 */
package us.renbenix.idcamera.wxapi;

public class SharedInfo {

    public int logoResId;
    public String url = "";
    public String title = "";
    public String content = "";
    public String description = "";

}
