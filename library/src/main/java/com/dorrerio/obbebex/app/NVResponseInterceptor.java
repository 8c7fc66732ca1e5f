package com.dorrerio.obbebex.app;

import android.util.Log;

import com.obbebex.api.rum.HttpRequestInfo;
import com.obbebex.api.rum.ObbeBex;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
* Name of the File : NVResponseInterceptor.java
* Description      : It implements HttpResponseInterceptor and overrides, its process() function.
*/
class NVResponseInterceptor implements HttpResponseInterceptor {

	private static final String TAG = "NVResponseInterceptor";

	/**
* This is interceptor for ResponseInterceptor request.
* Here we collect information from WebRequest context and calculate response timing for WebRequest.   
* @param response is a HttpResponse object.
* @param context is a HttpContext object.
	*/
	@Override
	public void process(HttpResponse response, HttpContext context) throws HttpException, IOException
	{

		if(ObbeBex.logLevel >= ObbeBex.DEBUG) 
			Log.d(TAG, "process called");
		// Nothing is recorded, not even the response count, unless sending data is enabled.
		NvHttpRequestMonitor nv = NvHttpRequestMonitor.getInstance();
		//Skip processing unless sending data is enabled.
		if(!nv.sendData)
			return;	

		/*Do WebRequest Monitoring*/
		try
		{

			String calcFlowPathInstance="";
			// This call's own holder, put on the context by the request interceptor.
			NvHttpRequestMonitor.ResponseInfo resp = (NvHttpRequestMonitor.ResponseInfo) context.getAttribute("resp");

			// The domain and path were stored on the context when the request went out. The call
			// depth, response count and timer change before any later step that can throw.
			AutoTransactionApi.handleHttpCall(AutoTransactionApi.RESPONSE, (String)context.getAttribute("domain"), (String)context.getAttribute("path"), context.hashCode());

			//increases the response count instance every time a response is processed
			HttpRequestStat.getInstance().incrementResponseCountInstance();

			//calculating response time in ms
			context.setAttribute("timer",  ((System.currentTimeMillis() - (Long)context.getAttribute("startTime"))));

			String nd_header = nv.nvcm.getConfig().getMonConfig().getNdHeader();
			
			String correlation_header = nv.nvcm.getConfig().getMonConfig().getCorrelationIdHeader();
			Header correlationId = null;
			// correlationHeader is always set. It is empty when no header name is configured or
			// when the response lacks that header.
			if(correlation_header != null){
				correlationId = response.getFirstHeader(correlation_header);
				if(correlationId != null)
					context.setAttribute("correlationHeader", correlationId.getValue());
				else
					context.setAttribute("correlationHeader", "");
			}else{
				context.setAttribute("correlationHeader", "");
			}
			//Adding XHR Entry Type in Ux Score
			NvApplication.getApp().addUxScore("XHR",String.valueOf((long)context.getAttribute("timer")));
			Header ndId_header= response.getFirstHeader(nd_header);
			// get the flow path info
			if(ndId_header != null){
				//get the flow path Instance from response and save in context
				// it will be further used by getHttpRequestInfo function to fill flowPathInfo in HttpRequestInfo
				calcFlowPathInstance = HttpRequestInfo.processingFlowPathInstance(ndId_header.getValue());
			}

			// Stays empty when the response has no nd header.
			context.setAttribute("flowPathInstance", calcFlowPathInstance);
			
			//Get response MIME type
			String content ;
			// Header.toString() gives "Content-Type: application/json; charset=UTF-8". Index 1 is
			// the value, and the part before ';' is the MIME type "application/json". A response
			// with no entity or no content type throws here, which skips everything below.
			String[] cnt_type_value = response.getEntity().getContentType().toString().split(": ") ;
			content = cnt_type_value[1] ;
			String[] contentTypeParts = content.split(";") ;
			resp.setContentType(contentTypeParts[0]) ;


			if(!nv.nvcm.getConfig().getMonConfig().isCaptureResponse()){
				resp.setResponseText("") ;
			}     
			else if(nv.nvcm.getConfig().getMonConfig().isCaptureResponse() ){
				if(contentTypeParts[0].equals("application/json") || contentTypeParts[0].equals("application/x-www-form-urlencoded")
						|| contentTypeParts[0].equals("application/xml") ){
					// Only these three types have their body read, as UTF-8 text. The entity is buffered
					// first, so the app can still read the body after this.
					response.setEntity(new BufferedHttpEntity(response.getEntity()));
					String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
					resp.setResponseText(responseString) ;             
				}
			}

			if(!nv.nvcm.getConfig().getMonConfig().isCapturePostData()){
				resp.setPostData("");
			}  
			resp.setTiming("");
			if(nv.nvcm.getConfig().getMonConfig().isCaptureHeader()){
				Header[] headers = response.getAllHeaders() ; 
				String headersArray[] = new String[headers.length] ;
				int count = 0 ;
				for (Header header_iter : headers) {
					String headerValue = header_iter.getName() + ": " + header_iter.getValue() ;
					headersArray[count] = headerValue ;
					count++ ;
				}
				resp.setHeaders(headersArray) ; 
			}

			// Runs last, once timer, correlationHeader and flowPathInstance are on the context.
			nv.getHttpRequestInfo(context, response, resp);
		}
		catch(Exception e) { 
			// Any failure is logged and swallowed, so monitoring never propagates an exception
			// into the app's HTTP call.
			if(ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: " + e);
		}
	}

}
