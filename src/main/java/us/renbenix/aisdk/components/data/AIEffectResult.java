/*
 * Pairs an error with a result; both fields start null.
 */
package us.renbenix.aisdk.components.data;

public class AIEffectResult {
    public AIError error;
    public AIResult result;
}
