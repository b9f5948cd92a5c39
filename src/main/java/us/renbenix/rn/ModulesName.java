/*
 * Four fixed module name strings, kept as constants so callers share one spelling.
 */
package us.renbenix.rn;

public class ModulesName {
    public static final String HOME = "Home";
    public static final String ALBUM = "Album";
    public static final String SHOPCART = "ShopCart";
    public static final String PROFILE = "Profile";
}
