/*
 * Holds one SuppressionHelper, created once when this class is first initialized and shared by
 * every caller.
 */
package app.exceptions;

public abstract class DefaultsHolder {

    public static final SuppressionHelper instance = new suppression.SuppressionHelperImpl();
}
