/*
 * Callable with no arguments whose invoke returns an Object.
 */
package kotlin.jvm.functions;

import n8.g_2;

public interface a_2 extends g_2 {

    Object invoke();
}
