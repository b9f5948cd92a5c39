/*
 * Marker interface that adds no methods to the n8.g_2 parent.
 */
package kotlin.jvm.functions;

import n8.g_2;

public interface r_2 extends g_2 {
}
