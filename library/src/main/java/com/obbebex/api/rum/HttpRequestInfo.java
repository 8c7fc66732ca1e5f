/*
 * Holds the details of one captured HTTP request through plain getters and setters: URL, method,
 * status, byte count, timing, correlation and flow-path identifiers, response headers and
 * payloads. A new instance starts as a successful GET (200, "OK"), with its start time taken at
 * construction and its response time at -1 until set. The static processingFlowPathInstance
 * reduces an underscore-separated flow-path string to its leading part, or to "" in some cases.
 */
package com.obbebex.api.rum;

import java.util.List;

public class HttpRequestInfo {

	String url;

	int statuscode = 200;

	String correlationId;

	String statusText = "OK";

	String method = "GET";

	long bytetransferred = 0;

	/**
	 * -1 marks a response time that has not been recorded yet.
	 */
	long responsetime = -1;
	
	/**
	 * The constructor always overwrites this -1 with the creation time in epoch milliseconds.
	 */
	long startTime = -1;

	/**
	 * Kept as a string, and "-1" until a flow path is set.
	 */
	String flowPathInstance = "-1";

	int exceptionCount = 0;

	List<String> responseHeaders;

	String requestPayload = null;

	String responsePayload = null;

	// Get
	public String getUrl() {
		return url;
	}

	// set
	public void setUrl(String url) {
		this.url = url;
	}

	// get
	public int getStatuscode() {
		return statuscode;
	}

	// set
	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	// get method
	public String getMethod() {
		return method;
	}

	// set
	public void setMethod(String method) {
		this.method = method;
	}

	// get
	public long getBytetransferred() {
		return bytetransferred;
	}

	// set
	public void setBytetransferred(long bytetransferred) {
		this.bytetransferred = bytetransferred;
	}

	// get
	public long getResponsetime() {
		return responsetime;
	}

	// set
	public void setResponsetime(long responsetime) {
		this.responsetime = responsetime;
	}

	// get
	public long getStartTime() {
		return startTime;
	}

	// set
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	// get
	public String getFlowPathInstance() {
		return flowPathInstance;
	}

	// set
	public void setFlowPathInstance(String flowPathInstance) {
		this.flowPathInstance = flowPathInstance;
	}

	// get
	public int getExceptionCount() {
		return exceptionCount;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	// set
	public void setExceptionCount(int exceptionCount) {
		this.exceptionCount = exceptionCount;
	}

	// get
	public List<String> getResponseHeaders() {
		return responseHeaders;
	}

	// set
	public void setResponseHeaders(List<String> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	// get
	public String getRequestPayload() {
		return requestPayload;
	}

	// set
	public void setRequestPayload(String requestPayload) {
		this.requestPayload = requestPayload;
	}

	// get
	public String getResponsePayload() {
		return responsePayload;
	}

	// set
	public void setResponsePayload(String responsePayload) {
		this.responsePayload = responsePayload;
	}

	public HttpRequestInfo() {
		startTime = System.currentTimeMillis();
	}

    /*
     * get
     */
	public String getCorrelationId() {
		return correlationId;
	}

	/*
	 * set
	 */
	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}
	
    /*
	 * @Getting Flow Path instance without extra information
	 *  
	 * @Pattern: <FlowPathInstance>_<NsActionId>_<NsActionType>_<Error
	 * Code>_<HttpMethodType>_<ActionParameterStoreList>
	 */
	
	public static String processingFlowPathInstance(String flowPathInstance) {
		try
		{
			if (flowPathInstance == null) {
				return "";
			}

			// Parts are read by position: for "123_5_9_0_GET" part 2 is 9 and part 3 is 0, so ""
			// is returned; for "123_5_4_0" the result is "123".
			String[] detail_split = flowPathInstance.split("_");
			// Input with fewer than four parts, or with a non-numeric part 2 or 3, throws here;
			// the catch prints the trace and "" is returned.
			int ErrorCode= Integer.parseInt(detail_split[3]);//to process only FP instances till 4 parts 
			int actionType=Integer.parseInt(detail_split[2]);
			
			if (ErrorCode == 0 && (actionType == 9 || actionType == 10)) {
				return "";
			} else {
				return detail_split[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
