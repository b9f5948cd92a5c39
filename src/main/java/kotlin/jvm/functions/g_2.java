/*
 * Names its parent fully qualified, because the simple name g_2 is this interface.
 */
package kotlin.jvm.functions;

public interface g_2 extends n8.g_2 {
}
