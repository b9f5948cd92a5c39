/*
 * Callable that takes five Object arguments through a method named e.
 */
package kotlin.jvm.functions;

import n8.g_2;

public interface s_2 extends g_2 {

    Object e(Object first, Object second, Object third, Object fourth, Object fifth);
}
