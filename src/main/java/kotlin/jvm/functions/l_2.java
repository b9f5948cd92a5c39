/*
 * Callable that takes one Object argument and returns an Object from invoke.
 */
package kotlin.jvm.functions;

import n8.g_2;

public interface l_2 extends g_2 {

    Object invoke(Object argument);
}
