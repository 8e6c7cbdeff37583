package app.http.state;

import app.http.core.LogSettings;

import app.http.core.log.Logger;
import f.a.b.c0;
import f.a.b.l0.h.q;
import f.a.b.m;
import f.a.b.p;
import f.a.b.r;

/**
 * Pro nastavení stavu (fáze) jako prováděný request
 *
 *
 */
class RequestState extends TimedState {
    private static long computeRequestBytes(f.a.b.p0.e_2 context) {
        q request = (q) context.c("http.request");
        f.a.b.d_2[] headers = request.s();
        // Counts the blank line ending the headers; each header adds its text plus a CRLF, so
        // "Host: a" adds 9.
        int requestHeaderBytes = 2;
        long requestContentBytes = 0;
        for (f.a.b.d_2 header : headers) {
            requestHeaderBytes += header.toString().length() + 2;
            // A non-numeric Content-Length throws here and reaches captureLengths, which then sets
            // both sizes to -1.
            if ("Content-Length".equalsIgnoreCase(header.getName())) {
                requestContentBytes = Long.parseLong(header.getValue());
            }
        }
        int requestLineBytes = request.h().toString().length() + 2;
        return requestLineBytes + requestHeaderBytes + requestContentBytes;
    }

    private static long computeResponseBytes(r aResponse) {
        long resultBytes;
        int statusLineBytes = aResponse.y().toString().length() + 2;
        f.a.b.d_2[] headers = aResponse.s();
        int headerBytes = 2;
        long contentBytes = 0;
        boolean first = true;
        for (f.a.b.d_2 header : headers) {
            headerBytes += header.toString().length() + 2;
            // Only the first header named exactly "Content-Length" is parsed; a bad value is
            // logged in debug and the body counts as zero instead of failing.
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
        // Status line plus CRLF, headers with CRLFs and the blank line, then the declared body
        // length.
        resultBytes = statusLineBytes + headerBytes + contentBytes;
        return resultBytes;
    }

    @Override
    protected String getTarget() {
        return simpleNameOf(message);
    }

    private f.a.b.h0.o.g tracked;
    private m request;
    private p message;
    private f.a.b.p0.e_2 context;
    private RequestContext info;

    RequestState(m aRequest, p aMessage, f.a.b.p0.e_2 aContext) {
        super(Operation.execute, Stage.PRE_EXEC, 0);
        request = aRequest;
        message = aMessage;
        context = aContext;
        info = RequestContext.create(aMessage, aRequest);
        if (message != null) {
            // Kept so getContentType can read the type from this object before falling back to the
            // entity.
            if (message instanceof f.a.b.h0.o.g) {
                tracked = (f.a.b.h0.o.g) message;
            }
        }
    }

    @Override
    String getName() {
        return label != null ? label : (label = info.name);
    }

    @Override
    String getDetail() {
        return info.detail;
    }

    @Override
    String getContentType() {
        if (tracked != null) {
            return tracked.d();
        }

        if (message instanceof f.a.b.k) {
            c0 entity = message.h();
            if (entity != null) {
                return entity.d();
            }
        }

        // Returned when neither the tracked message nor an entity gives a type.
        return "NA";
    }

    void captureLengths(r aResponse) {
        try {
             requestBytes = computeRequestBytes(context);
            responseBytes = computeResponseBytes(aResponse);
        } catch (Exception e) {
            // Any failure in either count leaves both sizes at -1, so a request size is never
            // reported without its response size.
            if (LogSettings.IS_DEBUG) Logger.error("caa-aUriReqStateParms", e.getMessage(), e);
            requestBytes  = -1L;
            responseBytes = -1L;
        }
    }

    /**
     * @return the request
     */
    m getRequest() {
        return request;
    }

    /**
     * @return the message
     */
    p getMessage() {
        return message;
    }

}
