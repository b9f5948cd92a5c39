/*
 * Callable that takes two Object arguments and returns an Object from invoke.
 */
package kotlin.jvm.functions;

import n8.g_2;

public interface p_2 extends g_2 {

    Object invoke(Object first, Object second);
}
