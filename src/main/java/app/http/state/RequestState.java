/*
 * Records one executing HTTP request as a timed state in the pre-exec stage, taking its name and
 * detail from a RequestContext built at construction. The content type comes from the request's
 * own headers or its entity. After a response arrives, captureLengths estimates the request and
 * response sizes on the wire from the start line, the headers and the Content-Length values, and
 * sets both to -1 when that fails.
 */
package app.http.state;

import app.http.core.LogSettings;

import app.http.core.log.Logger;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;

/**
 * Pro nastavení stavu (fáze) jako prováděný request
 *
 *
 */
class RequestState extends TimedState {
    private static long computeRequestBytes(HttpContext context) {
        RequestWrapper request = (RequestWrapper) context.getAttribute("http.request");
        Header[] headers = request.getAllHeaders();
        // Starts at 2 for the blank line that ends the headers; each header adds its text plus 2
        // for CRLF.
        int requestHeaderBytes = 2;
        long requestContentBytes = 0;
        for (Header header : headers) {
            requestHeaderBytes += header.toString().length() + 2;
            if ("Content-Length".equalsIgnoreCase(header.getName())) {
                // The name match ignores case, and the last Content-Length header wins; a
                // non-numeric value throws up to captureLengths.
                requestContentBytes = Long.parseLong(header.getValue());
            }
        }
        // Example: the request line GET /a HTTP/1.1 is 15 characters, so it counts 17 with CRLF;
        // with no headers that adds 2, giving 19 bytes.
        int requestLineBytes = request.getRequestLine().toString().length() + 2;
        return requestLineBytes + requestHeaderBytes + requestContentBytes;
    }

    private static long computeResponseBytes(HttpResponse aResponse) {
        long resultBytes;
        int statusLineBytes = aResponse.getStatusLine().toString().length() + 2;
        Header[] headers = aResponse.getAllHeaders();
        int headerBytes = 2;
        long contentBytes = 0;
        boolean first = true;
        for (Header header : headers) {
            headerBytes += header.toString().length() + 2;
            // Only the first header named exactly Content-Length, with matching case, sets the
            // body size; a non-numeric value is logged in debug builds and leaves the body at 0.
            if (first && "Content-Length".equals(header.getName())) {
                first = false;
                try {
                    contentBytes = Long.parseLong(header.getValue());
                } catch (NumberFormatException e) {
                    if (LogSettings.IS_DEBUG) {
                        Logger.warn("caa-aUriReqStateParms", e.getMessage());
                    }
                }
            }
        }
        resultBytes = statusLineBytes + headerBytes + contentBytes;
        return resultBytes;
    }

    @Override
    protected String getTarget() {
        return simpleNameOf(message);
    }

    private HttpUriRequest tracked;
    private HttpHost request;
    private HttpRequest message;
    private HttpContext context;
    private RequestContext info;

    RequestState(HttpHost aRequest, HttpRequest aMessage, HttpContext aContext) {
        super(Operation.execute, Stage.PRE_EXEC, 0);
        request = aRequest;
        message = aMessage;
        context = aContext;
        info = RequestContext.create(aMessage, aRequest);
        // tracked stays null unless the message is an HttpUriRequest, which getContentType checks
        // first.
        if (message != null) {
            if (message instanceof HttpUriRequest) {
                tracked = (HttpUriRequest) message;
            }
        }
    }

    @Override
    String getName() {
        // Caches info.name in label on the first call; a label already set is kept.
        return label != null ? label : (label = info.name);
    }

    @Override
    String getDetail() {
        return info.detail;
    }

    @Override
    String getContentType() {
        if (tracked != null) {
            Header type = tracked.getFirstHeader("Content-Type");
            if (type != null) {
                return type.getValue();
            }
        }

        // Falls back to the entity's Content-Type when the request has no such header.
        if (message instanceof HttpEntityEnclosingRequest) {
            HttpEntity entity = ((HttpEntityEnclosingRequest) message).getEntity();
            if (entity != null && entity.getContentType() != null) {
                return entity.getContentType().getValue();
            }
        }

        return "NA";
    }

    /**
     * Expects the context attribute http.request to be a RequestWrapper; any exception from either
     * computation sets both counts to -1, even when the request size was already computed.
     */
    void captureLengths(HttpResponse aResponse) {
        try {
             requestBytes = computeRequestBytes(context);
            responseBytes = computeResponseBytes(aResponse);
        } catch (Exception e) {
            if (LogSettings.IS_DEBUG) Logger.error("caa-aUriReqStateParms", e.getMessage(), e);
            requestBytes  = -1L;
            responseBytes = -1L;
        }
    }

    /**
     * @return the request
     */
    HttpHost getRequest() {
        return request;
    }

    /**
     * @return the message
     */
    HttpRequest getMessage() {
        return message;
    }

}
