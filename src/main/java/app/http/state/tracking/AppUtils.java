/*
 * Wraps HttpClient.execute so each call gets its own context and start time, then hands the
 * response to RequestContext.record for logging.
 */
package app.http.state.tracking;

import android.util.Log;

import app.http.core.LogSettings;
import app.http.state.RequestContext;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * Runs the app's HTTP requests through the request timing of app.http.state.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    public static void prepareRequest(HttpUriRequest request) {
        // Logs the request line only while LogSettings.IS_DEBUG is true; the request itself is not
        // changed.
        if (LogSettings.IS_DEBUG) {
            Log.d(TAG, "prepared " + request.getRequestLine());
        }
    }

    public static HttpResponse executeRequest(HttpClient client, HttpUriRequest request)
            throws IOException {
        // A fresh context per call is passed both to the client and to record, so record sees the
        // same context the client used for this exchange.
        HttpContext context = new BasicHttpContext();
        long start = System.currentTimeMillis();
        HttpResponse response = client.execute(request, context);
        // The host comes from the request's own URI; for a URI with no host, extractHost yields
        // null.
        RequestContext.record(URIUtils.extractHost(request.getURI()), request, context, response,
                start);
        return response;
    }

    public static <T> T executeWithHandler(HttpClient client, final HttpUriRequest request,
                                           final ResponseHandler<? extends T> handler)
            throws IOException {
        final HttpContext context = new BasicHttpContext();
        final HttpHost target = URIUtils.extractHost(request.getURI());
        final long start = System.currentTimeMillis();
        // The wrapping handler records before the caller's handler runs, so the time stops when
        // the response arrives and excludes the caller's handling of it.
        return client.execute(request, new ResponseHandler<T>() {
            @Override
            public T handleResponse(HttpResponse response) throws IOException {
                RequestContext.record(target, request, context, response, start);
                return handler.handleResponse(response);
            }
        }, context);
    }
}
