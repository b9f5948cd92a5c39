/*
 * Abstract client response that exposes its status, protocol version, owning call, request and
 * response timestamps and a content channel. It prints itself as the URL of the request that
 * ResultCallback.getRequest returns for it, followed by the status.
 */
package app.http;

import call.HttpClientCall;
import coroutines.ResponseScope;

import dates.Timestamp;

import protocol.HttpProtocolVersion;
import protocol.HttpStatusCode;
import protocol.HttpMessage;

public abstract class HttpResponse implements HttpMessage, ResponseScope {

    public abstract HttpStatusCode getStatus();

    public abstract HttpProtocolVersion getVersion();

    public abstract HttpClientCall getCall();

    public abstract Timestamp getRequestTime();

    public abstract Timestamp getResponseTime();

    public abstract io.ktor.utils.io.d_2 getContent();

    @Override
    public String toString() {
        return "HttpResponse[" + ResultCallback.getRequest(this).getUrl() + ", " + getStatus() + "]";
    }
}
