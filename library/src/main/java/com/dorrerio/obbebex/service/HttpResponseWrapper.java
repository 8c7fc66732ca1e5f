/*
 * A mutable holder filled through its setters and read through its getters, with no checks of its
 * own. The handlers shown here read only getResponseString and parse it with Gson. The code and
 * headers are carried along but not read by them.
 */
package com.dorrerio.obbebex.service;

import java.util.List;
import java.util.Map;

/**
 * The outcome of one NvHttpClient call: the status code (-1 when none was obtained), the body and
 * the response headers.
 */
public class HttpResponseWrapper {
    int code;
    String responseString;
    Map<String, List<String>> headers;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
