/*
 * Wraps okhttp3 calls to time and report them, in the same order as the older client's
 * interceptor. It sends a begin event to AutoTransactionApi before proceeding and an end event
 * after the call or when it fails, both keyed by the HttpRequestInfo hashCode and using the
 * original request's domain and resource. When NvCapture has no activity monitor, the response is
 * returned without any record being built. In other cases a filled HttpRequestInfo always goes to
 * ObbeBex.addHttpRequest. The config and header reads here sit outside try blocks, so an exception
 * they raise leaves intercept after the call has already completed.
 */
package com.obbebex.api.rum;

import android.util.Log;

import com.dorrerio.obbebex.app.AutoTransactionApi;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.app.NvCapture;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NvOKHttpInterceptor implements Interceptor{

	private static final String TAG = "NvOKHttpInterceptor";
	
   @Override public Response intercept(Chain chain) throws IOException {
	   if(ObbeBex.logLevel >= ObbeBex.DEBUG) {
		   Log.d(TAG, "intercept called");
	   }
	   HttpRequestInfo httpRequest = new HttpRequestInfo();
	    Request request = chain.request();

	    // Start mark for the response time, taken before the call proceeds.
	    long t1 = System.currentTimeMillis();
	    
	    if(ObbeBex.logLevel >= ObbeBex.DEBUG) {
	    	Log.d(TAG, "Url - " + request.url() + "Connection  - " + chain.connection()+ "Headers - " + request.headers());
	    }

	    String resource = "";
	    String domain = "";
		try {
			URL url = new URL(request.url().toString());
			resource = url.getPath().replaceFirst("/", "");
			domain = url.getHost();
		} catch (Exception ex) {
			if(ObbeBex.logLevel >= ObbeBex.ERROR) {
				Log.e(TAG, "Exception occurred: " + ex);
			}
		}
		
	    // 0 marks the begin of the http call
	    AutoTransactionApi.handleHttpCall((short) 0, domain,
                resource, httpRequest.hashCode());
		
	    Response response;
	    try {
	    	response = chain.proceed(request);
	    } catch (IOException e) {
	    	// A failed call still ends its begin event; nothing is recorded for it.
	    	AutoTransactionApi.handleHttpCall((short) 1, domain, resource, httpRequest.hashCode());
	    	throw e;
	    }
	    
	    
	    // 1 marks the end of the http call
	    AutoTransactionApi.handleHttpCall((short) 1, domain,
                resource, httpRequest.hashCode());
	  
	    long t2 = System.currentTimeMillis();
	    
	    // The end event has already been sent at this point, so an early return here still leaves
	    // the begin/end pair complete.
	    if(NvCapture.getActivityMonitor() == null) {
	    	return response;
	    }
	    	      
	    httpRequest.setStartTime(t1);
	    httpRequest.setUrl(request.url().toString());
	    httpRequest.setStatuscode(response.code());
	    httpRequest.setStatusText(response.message());
	    // contentLength is -1 when unknown, and then only the header text length is counted.
	    httpRequest.setBytetransferred(Math.max(0, response.body().contentLength()) + response.headers().toString().length());
        httpRequest.setMethod(request.method());

	    // The id is an empty string when no header name is configured, and null when the
	    // configured header is missing from the response.
	    if(ObbeBexConfigManager.getInstance().getConfig().getMonConfig().getCorrelationIdHeader() != null) {
	    	String correlationId = response.header(ObbeBexConfigManager.getInstance().getConfig().getMonConfig().getCorrelationIdHeader());
			if(correlationId != null) {
				httpRequest.setCorrelationId(correlationId);
			} else {
				httpRequest.setCorrelationId(correlationId);
			}
		} else {
			httpRequest.setCorrelationId("");
		}

	    httpRequest.setFlowPathInstance(HttpRequestInfo.
				processingFlowPathInstance(response.header(
						ObbeBexConfigManager.getInstance().getConfig().getMonConfig().getNdHeader())));
	    
	    Headers headers = response.headers();
	    ArrayList<String> headersList = new ArrayList<String>();
	    for (String name : headers.names())
	    {
	    	// Only the first value of each header name is kept; ObbeBex.addHttpRequest escapes it.
	    	String headerValue = headers.values(name).get(0);
	    	
	    	headersList.add(name + ": " + headerValue);
	    }

	    httpRequest.setResponseHeaders(headersList);
	    // There is no check for a negative time here, so t1=5000 and t2=4990 would be recorded as
	    // -10.
	    httpRequest.setResponsetime(t2 - t1);
	    ObbeBex.addHttpRequest(httpRequest);
	    return response;
   }
}
