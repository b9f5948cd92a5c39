/*
 * Produces a BodyConverter for a given serializer argument.
 */
package http.converter;

import y9.i_2;

public interface ConverterFactory {

    BodyConverter create(i_2 serializer);

}
