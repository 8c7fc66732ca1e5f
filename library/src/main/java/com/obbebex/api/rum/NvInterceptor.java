/*
 * Wraps each call made through the com.squareup.okhttp client so that it is timed and reported.
 * The request URL's host and path are sent to AutoTransactionApi as a begin event before the call
 * proceeds. An end event follows when the call fails or returns, and both events carry the same
 * HttpRequestInfo hashCode as their key. For a completed call, status, byte count, first header
 * values, correlation id and flow path instance are collected into that HttpRequestInfo. It is
 * passed to ObbeBex.addHttpRequest only when the measured time is not negative.
 */
package com.obbebex.api.rum;

import android.util.Log;

import com.dorrerio.obbebex.app.AutoTransactionApi;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

class NvInterceptor implements Interceptor {

	private static final String TAG = "NvInterceptor";
	
	@Override public Response intercept(Interceptor.Chain chain) throws IOException {
		// get request
		Request request = chain.request();

		// Taken before proceed, so the response time covers the whole network call, including any
		// later interceptors.
		long t1 = System.currentTimeMillis();
		if(ObbeBex.logLevel >= ObbeBex.DEBUG) {
			Log.d(TAG, "intercept called");
		}
		
		if(ObbeBex.logLevel >= ObbeBex.DEBUG) {
			Log.d(TAG, String.format("Sending request %s on %s%n%s",
				request.url(), chain.connection(), request.headers()));
		}

		HttpRequestInfo httpRequest = new HttpRequestInfo();

		String resource = "";
		String domain = "";
		try {
			// replaceFirst drops only the leading slash, so "/api/items" becomes "api/items". If
			// parsing throws, both strings stay empty and the begin event is still sent with them.
			resource = new URL(request.url().toString()).getPath().replaceFirst("/", "");
			domain = new URL(request.url().toString()).getHost();
		} catch (Exception ex) {
			if(ObbeBex.logLevel >= ObbeBex.ERROR) {
				Log.e(TAG, "Exception occurred: " + ex);
			}
		}
		// 0 marks the begin of the http call
		AutoTransactionApi.handleHttpCall((short) 0, domain,
                resource, httpRequest.hashCode());
		
		// proceed with request
		Response response;
		try {
			response = chain.proceed(request);
		} catch (IOException e) {
			// A failed call still ends its begin event; nothing is recorded for it.
			AutoTransactionApi.handleHttpCall((short) 1, domain, resource, httpRequest.hashCode());
			throw e;
		}

		try {
			// With no header name configured, the id is an empty string. With a name configured
			// but no such header in the response, the id is null. A failure anywhere here is only
			// logged, so the recording goes on.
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
		} catch (Exception ex) {
			if(ObbeBex.logLevel >= ObbeBex.ERROR) {
				Log.e(TAG, "Exception occurred: " + ex);
			}
		}
		
		try {
			// The value of the configured nd header is turned into a flow path instance by
			// HttpRequestInfo.processingFlowPathInstance, and an exception is only logged.
			httpRequest.setFlowPathInstance(HttpRequestInfo.
					processingFlowPathInstance(response.header(
							ObbeBexConfigManager.getInstance().getConfig().getMonConfig().getNdHeader())));
		} catch(Exception ex) {
			if(ObbeBex.logLevel >= ObbeBex.ERROR) {
				Log.e(TAG, "Exception occurred: " + ex);
			}
		}

		// get response		
		String responseUrl = response.request().url().toString();
		
		// The end event's location comes from response.request(), the request as finally sent. It
		// can differ from the begin event's location, while the hashCode key stays the same.
		String responseResource = "";
		String responseDomain = "";
		try {
			responseResource = new URL(responseUrl).getPath().replaceFirst("/", "");
			responseDomain = new URL(responseUrl).getHost();
		} catch (Exception ex) {
			if(ObbeBex.logLevel >= ObbeBex.ERROR) {
				Log.e(TAG, "Exception occurred: " + ex);
			}
		}
		// 1 marks the end of the http call
		AutoTransactionApi.handleHttpCall((short) 1, responseDomain,
                responseResource, httpRequest.hashCode());
 
		// Read after the end event, so the time spent in handleHttpCall adds to the measured time.
		long t2 = System.currentTimeMillis();
		
		httpRequest.setStartTime(t1);
		httpRequest.setUrl(request.urlString());
		httpRequest.setStatuscode(response.code());
		httpRequest.setStatusText(response.message());
		// contentLength is -1 when unknown, and then only the header text length is counted.
		httpRequest.setBytetransferred(Math.max(0, response.body().contentLength()) + response.headers().toString().length());
        httpRequest.setMethod(request.method());
		
		Headers headers = response.headers();
		ArrayList<String> headersList = new ArrayList<String>();

		// A header name with several values yields a single "name: value" entry.
		for (String name : headers.names())
		{
			// Only the first value of each header name is kept; ObbeBex.addHttpRequest escapes it.
			String headerValue = headers.values(name).get(0);
			
			headersList.add(name + ": " + headerValue);
		}
		httpRequest.setResponseHeaders(headersList);
		
		// measure time from request sent to response completed
		httpRequest.setResponsetime(t2 - t1);
		
		// A clock that moves backward, for example t1=5000 and t2=4990, gives -10, and the call is
		// not recorded.
		if(t2-t1 >= 0) {
			ObbeBex.addHttpRequest(httpRequest);
		}
		return response;
	}
}
