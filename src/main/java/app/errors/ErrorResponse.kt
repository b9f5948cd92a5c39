/*
 * Pairs a c_2 response with the Throwable that caused it, both kept private.
 */
package app.errors

import app.http.c_2

class ErrorResponse(private val response: c_2, private val cause: Throwable)
