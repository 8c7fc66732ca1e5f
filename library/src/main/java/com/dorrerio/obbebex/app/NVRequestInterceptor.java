package com.dorrerio.obbebex.app;

import android.util.Log;

import com.obbebex.api.rum.ObbeBex;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 This class intercepts all the http requests and capture the url info that is sent to obbebex-server
 */

//Implements HttRequestInterceptor
class  NVRequestInterceptor implements HttpRequestInterceptor {

    //Initializing of nvhttprequest monitor
    NvHttpRequestMonitor httpRequestMonitor = NvHttpRequestMonitor.getInstance();
    private static final String TAG = "NVRequestInterceptor";

    /*
     * Override process method of HttpRequestInterceptor to record the request details in the context.
     */
    @Override
    public void process(final HttpRequest request,final HttpContext context)
            throws HttpException, IOException {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG)
        {
            Log.d(TAG, "process called");
        }
        //initialize local variable with blank value
        String domain = "";
        String path = "";
        String url = "";
        String method  = "";

        //Incrementing the Request Counter
        HttpRequestStat httpRequestStat = HttpRequestStat.getInstance();
        // Every request is counted here, before the filters are applied.
        httpRequestStat.dataUpdated = true;
        httpRequestStat.incrementRequestCountInstance();

        //Getting the Headers Array
        Header[] headers = request.getHeaders("Host");
        String baseUrl = "";
        httpRequestMonitor.sendData = true;

        //run through the header array content to retrieve the domain value of the received url
        for (int i = 0; i < headers.length; i++) {
            String uriWithoutQuery ="";
             baseUrl = request.getRequestLine().getUri().toString();
            // The query string is removed for url only. path keeps the full URI.
            if (baseUrl.contains("?"))
                uriWithoutQuery = baseUrl.split("\\?")[0];
            else
                uriWithoutQuery = baseUrl;

            String str = headers[i].toString();
            // A Header's toString is "Host: example.com", so element [1] is the host value.
            String hostHeaderParts[] = str.split(": ");

            if(NvHttpFilters.checkFilterData(hostHeaderParts[1],request.getRequestLine().getUri().toString())==1)
            {
                // The scheme of the host the request really goes to, in lower case ("http", "https").
                String scheme=((HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST)).getSchemeName();

                url = scheme+"://"+hostHeaderParts[1]+uriWithoutQuery;

                domain = hostHeaderParts[1];

                path = request.getRequestLine().getUri().toString();

                // The context hash is the key that pairs this request with its response in
                // AutoTransactionApi.
                AutoTransactionApi.handleHttpCall(AutoTransactionApi.REQUEST,hostHeaderParts[1],request.getRequestLine().getUri().toString(),context.hashCode());


                // The method of the request line, "GET" for "GET /a HTTP/1.1".
                method = request.getRequestLine().getMethod();

            }else
            {
                //Request is filtered out and not reported
                httpRequestMonitor.sendData = false;

            }

        }

        // if the request needs to be reported, process further
        if(httpRequestMonitor.sendData) {
            //Store the request details and start time in the context for the response side.
            context.setAttribute("nv", "true");
            // Wall-clock milliseconds, stored for measuring the response time later.
            context.setAttribute("startTime", System.currentTimeMillis());
            context.setAttribute("url", url);
            context.setAttribute("path", path);
            context.setAttribute("domain", domain);
            context.setAttribute("methodtype",method);

            // Each call gets its own holder on its context, so concurrent calls do not mix.
            NvHttpRequestMonitor.ResponseInfo resp = new NvHttpRequestMonitor.ResponseInfo();
            resp.setQueryString(request.getRequestLine().getUri().toString());
            resp.setUrl(url);
            context.setAttribute("resp", resp);

        }
    }

}
