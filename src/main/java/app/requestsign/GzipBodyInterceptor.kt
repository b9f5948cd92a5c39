/*
 * Ktor send interceptor that gzips String or ByteArray request bodies, adds a gzip
 * Content-Encoding header and forwards a rebuilt request. A b_2 body, any other body type, or a
 * request that already has a Content-Encoding header passes through unchanged.
 */
package app.requestsign

import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.Sender
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.HttpHeaders
import io.ktor.utils.io.ByteReadChannel
import okio.Buffer
import okio.GzipSink
import okio.buffer
import okio.use
import v7.b_2

// Compresses String and ByteArray request bodies with gzip unless already encoded
val gzipBodyInterceptor: suspend Sender.(HttpRequestBuilder) -> HttpClientCall = interceptor@{ request ->
    val body = request.body
    if (body is b_2 || request.headers[HttpHeaders.ContentEncoding] != null) {
        return@interceptor execute(request)
    }
    val rawBody: Any = request.body
    if (rawBody is String || rawBody is ByteArray) {
        val buffer = Buffer()
        // Closing the sink through use flushes the gzip trailer into buffer, so the bytes can only
        // be read after this block ends.
        GzipSink(buffer).buffer().use { sink ->
            when (rawBody) {
                is String -> sink.writeUtf8(rawBody)
                is ByteArray -> sink.write(rawBody)
                else -> Unit
            }
        }
        val data = buffer.readByteArray()

        // Works on a copy, so the added header and new body are set on a fresh builder rather than
        // on the incoming one.
        val newRequestBuilder = HttpRequestBuilder().takeFrom(request)
        newRequestBuilder.headers.append(HttpHeaders.ContentEncoding, "gzip")
        newRequestBuilder.setBody(ByteReadChannel(data))
        return@interceptor execute(newRequestBuilder)
    }
    execute(request)
}
