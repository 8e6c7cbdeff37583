/*
 * Splits a request's address into a name and a query detail, and logs a finished request's timing,
 * byte counts and response description through RequestState.
 */
package app.http.state;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Name (address without query) and detail (the query) of a timed request.
 */
public class RequestContext {
    String name;
    String detail;

    static RequestContext create(HttpRequest aMessage, HttpHost aTarget) {
        RequestContext info = new RequestContext();
        String uri = aMessage != null ? aMessage.getRequestLine().getUri() : "";
        if (!uri.contains("://") && aTarget != null) {
            uri = aTarget.toURI() + uri;
        }
        int query = uri.indexOf('?');
        info.name = query < 0 ? uri : uri.substring(0, query);
        info.detail = query < 0 ? "" : uri.substring(query + 1);
        return info;
    }

    /**
     * Logs an executed request with its time, sizes and the description its response carries.
     */
    public static void record(HttpHost aTarget, HttpRequest aMessage, HttpContext aContext,
                              HttpResponse aResponse, long startMillis) {
        // The response's header values go to readDescription in the order getAllHeaders returns
        // them, with the header names dropped.
        RequestState state = new RequestState(aTarget, aMessage, aContext);
        state.captureLengths(aResponse);
        List<String> values = new ArrayList<>();
        for (Header header : aResponse.getAllHeaders()) {
            values.add(header.getValue());
        }
        state.readDescription(values);
        // Elapsed time is measured from startMillis, which the callers in AppUtils take just
        // before executing the request.
        Log.d("RequestState", state + " [" + state.getContentType() + "] "
                + aResponse.getStatusLine().getStatusCode() + " in "
                + (System.currentTimeMillis() - startMillis) + " ms, sent " + state.requestBytes
                + " B, received " + state.responseBytes + " B"
                + (state.description != null ? ", " + state.description : ""));
    }
}
