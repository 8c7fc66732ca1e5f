/*
 * Holds process-wide HTTP counters: request, response and error counts, per-category error counts,
 * and response-time minimum, maximum and average. A lazily created singleton is shared by callers
 * such as the request interceptor, which sets dataUpdated and increments requestCount for each
 * request it processes. The increment methods and reset lock the instance; the plain getters and
 * setters do not, so a read followed by a set through them is not covered by that lock.
 */
package com.dorrerio.obbebex.app;

class HttpRequestStat {

    //Singleton instance

    private static HttpRequestStat instance;

    //Response time statistics
    long avg;
    /**
     * Minimum starts at Long.MAX_VALUE and maximum at 0, so any real response time compares
     * smaller or larger than them respectively.
     */
    long minResponsetime;
    long maxResponsetime;

    //total Request Coount in the application
    int requestCount;

    //Total Response Count in the appplication
    int responseCount;

    //Total Error Count
    int errorcount;
    //Requst status counter
    int timeOut ;
    int servererr;
    int clienterr ;
    int conFail;
    int miscErr;

    /**
     * Marks that a counter changed since the last reset; the interceptor sets it and reset clears
     * it.
     */
    boolean dataUpdated = false;

    /**
     * Synchronized on the class, so two threads calling at once cannot create two instances.
     */
    public static synchronized HttpRequestStat getInstance(){
        //Lazy initialization of the singleton
        if (instance == null) {
            instance = new HttpRequestStat();
        }
        return instance;
    }




/**
 *     Initializing all the counter and variable with their default value
 * */
private HttpRequestStat() {
    // servererr, clienterr, avg and dataUpdated keep Java's default 0/false here, so construction
    // leaves the same values that reset sets.
    this.minResponsetime = Long.MAX_VALUE;
    this.maxResponsetime=0;
    this.requestCount = 0;
    this.responseCount = 0;
    this.errorcount=0;
    this.timeOut=0;
    this.conFail=0;
    this.miscErr=0;
}

/**
 * Shares the instance lock with the increment methods, so an increment cannot interleave with a
 * reset.
 */
public synchronized void reset(){

    this.minResponsetime = Long.MAX_VALUE;
    this.maxResponsetime=0;
    this.requestCount = 0;
    this.responseCount = 0;
    this.errorcount=0;
    this.timeOut=0;
    this.conFail=0;
    this.miscErr=0;
    this.servererr=0;
    this.clienterr=0;
    this.avg=0;
    this.dataUpdated = false;
}



    public int getRequestCount() {
        return requestCount;
    }

    //Setter and getter of INstance Variables

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }
    public int getResponseCount() {
        return responseCount;
    }

    public void setResponseCount(int responseCount) {
        this.responseCount = responseCount;
    }

    public int getServererr() {
        return servererr;
    }

    public void setServererr(int servererr) {
        this.servererr = servererr;
    }

    public int getClienterr() {
        return clienterr;
    }

    public void setClienterr(int clienterr) {
        this.clienterr = clienterr;
    }

    public long getAvg() {
        return avg;
    }

    public void setAvg(long avg) {
        this.avg = avg;
    }

    public long getMinResponsetime() {
        return minResponsetime;
    }

    public void setMinResponsetime(long minResponsetime) {
        this.minResponsetime = minResponsetime;
    }

    public long getMaxResponsetime() {
        return maxResponsetime;
    }

    public void setMaxResponsetime(long maxResponsetime) {
        this.maxResponsetime = maxResponsetime;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getConFail() {
        return conFail;
    }

    public void setConFail(int conFail) {
        this.conFail = conFail;
    }

    public int getMiscErr() {
        return miscErr;
    }

    public void setMiscErr(int miscErr) {
        this.miscErr = miscErr;
    }


    //Increment the request count for the application.

    public synchronized void incrementRequestCountInstance() {
        // int counter; it wraps to a negative value past Integer.MAX_VALUE.
        requestCount++;
    }

    //Increment the response count for the application.
    public synchronized void incrementResponseCountInstance() {
        responseCount++;
    }

    public int getErrorcount() {
        return errorcount;
    }

    public void setErrorcount(int errorcount) {
        this.errorcount = errorcount;
    }

    public synchronized void incrementErrorcount() {

        errorcount++;
    }

}
