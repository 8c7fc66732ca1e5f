/*
 * Records calls made through an Apache HttpClient. instrumentHttRequest adds request and response
 * interceptors to an AbstractHttpClient. getHttpRequestInfo reads the attributes those
 * interceptors left in the HttpContext, plus the ResponseInfo holding headers and bodies, into an
 * HttpRequestInfo passed to ObbeBex.addHttpRequest. The same call folds the response time and
 * status class into the shared HttpRequestStat under its lock. Clients of any other type get no
 * interceptors, only an error log.
 */
package com.dorrerio.obbebex.app;

import android.util.Log;

import com.obbebex.api.rum.HttpRequestInfo;
import com.obbebex.api.rum.ObbeBex;

import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Monitors the calls of an Apache HttpClient: its interceptors fill the context and the call's own
 * response holder on it, and getHttpRequestInfo turns them into a record.
 */
public class NvHttpRequestMonitor {

    private static final String TAG = "NvHttpRequestMonitor";
    /**
     * Created lazily by the synchronized getInstance; the public constructor still allows other
     * instances.
     */
    private static NvHttpRequestMonitor instance = null;

    /** false while the current request is filtered out. */
    public boolean sendData = true;
    public ObbeBexConfigManager nvcm = ObbeBexConfigManager.getInstance();

    public static synchronized NvHttpRequestMonitor getInstance() {
        if (instance == null) instance = new NvHttpRequestMonitor();
        return instance;
    }

    public NvHttpRequestMonitor() {
    }

    public void instrumentHttRequest(HttpClient httpClient) {
        // Only AbstractHttpClient offers addRequestInterceptor and addResponseInterceptor, so
        // other HttpClient types are left unhooked here.
        if (httpClient instanceof AbstractHttpClient) {
            ((AbstractHttpClient) httpClient).addRequestInterceptor(new NVRequestInterceptor());
            ((AbstractHttpClient) httpClient).addResponseInterceptor(new NVResponseInterceptor());
        } else if (ObbeBex.logLevel >= ObbeBex.ERROR) {
            Log.e(TAG, "HttpClient cannot be instrumented: " + httpClient.getClass().getName());
        }
    }

    /**
     * Builds the record of one call from the context the interceptors filled and the response,
     * hands it to ObbeBex.addHttpRequest and updates the HTTP statistics.
     */
    public void getHttpRequestInfo(HttpContext context, HttpResponse response, ResponseInfo resp) {
        HttpRequestInfo info = new HttpRequestInfo();
        // The context must carry timer as a Long; without it, unboxing throws NullPointerException
        // before anything is recorded.
        long responseTime = (Long) context.getAttribute("timer");
        int status = response.getStatusLine().getStatusCode();
        info.setUrl((String) context.getAttribute("url"));
        info.setMethod((String) context.getAttribute("methodtype"));
        info.setStartTime((Long) context.getAttribute("startTime"));
        info.setResponsetime(responseTime);
        info.setStatuscode(status);
        info.setStatusText(response.getStatusLine().getReasonPhrase());
        info.setCorrelationId((String) context.getAttribute("correlationHeader"));
        info.setFlowPathInstance((String) context.getAttribute("flowPathInstance"));
        // A negative content length means the length is unknown, so bytes transferred stays unset.
        if (response.getEntity() != null && response.getEntity().getContentLength() >= 0)
            info.setBytetransferred(response.getEntity().getContentLength());
        // Headers, response text and post data are added only when present, and empty bodies are
        // skipped.
        if (resp.headers != null) info.setResponseHeaders(Arrays.asList(resp.headers));
        if (resp.responseText != null && !resp.responseText.isEmpty()) info.setResponsePayload(resp.responseText);
        if (resp.postData != null && !resp.postData.isEmpty()) info.setRequestPayload(resp.postData);

        ObbeBex.addHttpRequest(info);

        HttpRequestStat stat = HttpRequestStat.getInstance();
        // Updating under the HttpRequestStat lock keeps concurrent calls from interleaving their
        // changes.
        synchronized (stat) {
            stat.minResponsetime = Math.min(stat.minResponsetime, responseTime);
            stat.maxResponsetime = Math.max(stat.maxResponsetime, responseTime);
            // Running mean: with responseCount 3, avg 200 and a 400 ms call, avg becomes (200*2 +
            // 400)/3; it is a true mean only if responseCount already counts this call, and
            // max(..., 1) avoids dividing by zero.
            int count = Math.max(stat.responseCount, 1);
            stat.avg = (stat.avg * (count - 1) + responseTime) / count;
            // Integer division gives the status class: 404/100 is 4, a client error, and 503/100
            // is 5, a server error; both also raise the error count.
            if (status / 100 == 4) stat.clienterr++;
            if (status / 100 == 5) stat.servererr++;
            if (status / 100 == 4 || status / 100 == 5) stat.incrementErrorcount();
        }
    }

    /**
     * What the interceptors gather about the current call.
     */
    public static class ResponseInfo {
        /**
         * The fields are package-private and read directly by getHttpRequestInfo, which uses
         * headers, responseText and postData.
         */
        String queryString;
        String url;
        String contentType;
        String responseText;
        String postData;
        String timing;
        String[] headers;

        public void setQueryString(String queryString) {
            this.queryString = queryString;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setResponseText(String responseText) {
            this.responseText = responseText;
        }

        public void setPostData(String postData) {
            this.postData = postData;
        }

        public void setTiming(String timing) {
            this.timing = timing;
        }

        public void setHeaders(String[] headers) {
            this.headers = headers;
        }
    }
}
