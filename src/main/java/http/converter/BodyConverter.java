/*
 * Declares a body codec that reads from a byte channel or writes a value, each call taking a
 * charset, type info and a continuation.
 */
package http.converter;

import java.nio.charset.Charset;

import i8.a_2;
import io.ktor.utils.io.d_2;
import r8.e_2;
import x7.g_2;

public interface BodyConverter {

    Object read(Charset charset, a_2 typeInfo, d_2 byteReadChannel, e_2 continuation);

    Object write(g_2 output, Charset charset, a_2 typeInfo, Object value, e_2 continuation);

}
