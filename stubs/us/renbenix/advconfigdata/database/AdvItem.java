// Stand-in for the ad-config library's ad entry (us.renbenix.advconfigdata.database.AdvItem): the
// fields the app reads from one ad.
package us.renbenix.advconfigdata.database;

public class AdvItem {
    public String guid;
    public String advId;
    public String btnText;
    public String desc;
    public String interactionUri;
    public boolean forceInnerBrowser;
    public String downloadedFilePath;
}
