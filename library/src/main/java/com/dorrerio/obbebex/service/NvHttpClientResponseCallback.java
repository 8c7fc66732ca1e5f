/*
 * Implemented by anonymous classes passed to NvHttpClient. Results leave only through side
 * effects.
 */
package com.dorrerio.obbebex.service;

/**
 * Receives the non-empty reply of an NvHttpClient call on the main thread.
 */
public interface NvHttpClientResponseCallback {
    void handleResponse(NvBackGroundService service, HttpResponseWrapper response);
}
