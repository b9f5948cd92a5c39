/*
 * Ktor send interceptor that adds the common headers to every request and computes a signature
 * from several parts: host, path with query, method, headers whose keys start with "PG", and query
 * parameters. For JSON bodies that are already bytes, the body is signed as well. The request is
 * then sent with the signature header.
 */
package app.requestsign

import net.fenroto.HeaderKey
import io.ktor.client.call.HttpClientCall
import io.ktor.client.plugins.Sender
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.host
import io.ktor.http.content.OutgoingContent
import io.ktor.http.contentType
import log.Logger
import signature.CommonHeaders
import signature.SignUtils

/**
 * 签名信息
 */
val signRequestInterceptor: suspend Sender.(HttpRequestBuilder) -> HttpClientCall = { request ->
    CommonHeaders.getHeaders().forEach { (key, value) ->
        request.header(key, value)
    }

    Logger.log(message = "====>request = ${request.url}, method = ${request.method.value}")

    val pathWithQuery = request.url.toString().run {
        substring(indexOf(request.host) + request.host.length)
    }
    val params = request.url.parameters
    var reqBody: ByteArray? = null
    request.contentType()?.apply {
        if (contentType == "application" && contentSubtype == "json") {
            // Non-byte JSON bodies and other content types leave reqBody null when it is passed to
            // SignUtils.sign.
            reqBody = (request.body as? OutgoingContent.ByteArrayContent)?.bytes()
        }
    }

    val sign = SignUtils.sign(
        host = request.host,
        pathWithQuery = pathWithQuery,
        method = request.method.value,
        headerMap = CommonHeaders.getHeaders().filterKeys { it.startsWith("PG") },
        params = params.names().associateWith { params[it] ?: "" },
        reqBody = reqBody
    )

    request.header(HeaderKey.Sign.headerName, sign)

    execute(request)
}
