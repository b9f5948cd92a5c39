/*
 * Callable that takes three Object arguments through a method named b.
 */
package kotlin.jvm.functions;

import n8.g_2;

public interface q_2 extends g_2 {

    Object b(Object first, Object second, Object third);
}
