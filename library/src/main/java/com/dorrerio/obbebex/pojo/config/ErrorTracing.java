/*
 * Holds error-tracing settings: an on switch, whether an event is triggered, whether stack traces
 * are logged, cross-origin filtering, per-page and stack-depth limits, and a sampling filter. The
 * constructor sets 5 errors per page and 10 stack frames, turns the three other boolean options
 * on, and creates a filter whose pct starts at 0. enabled stays false until setEnabled is called.
 */
package com.dorrerio.obbebex.pojo.config;

public class ErrorTracing 
{
    boolean enabled;
    boolean triggerEvent;
    boolean logStackTrace;
    boolean filterCrossOriginError;
    int maxErrorPerPage;
    int maxStackFrame;
    NvErrorTracingFilterEntry filter;
    
    public ErrorTracing() {
        maxErrorPerPage = 5; //default is 5 error per page
        triggerEvent = true;
        logStackTrace = true;
        maxStackFrame = 10;
        filterCrossOriginError = true;
        // The filter starts non-null, so getFilter returns an entry even when none has been
        // configured.
        filter = new NvErrorTracingFilterEntry();
    }
    public boolean getFilterCrossOriginError() {
        return filterCrossOriginError;
    }

    public void setFilterCrossOriginError(boolean filterCrossOriginError) {
        this.filterCrossOriginError = filterCrossOriginError;
    }

    public boolean getTriggerEvent() {
        return triggerEvent;
    }

    public void setTriggerEvent(boolean triggerEvent) {
        this.triggerEvent = triggerEvent;
    }

    public boolean getLogStackTrace() {
        return logStackTrace;
    }

    public void setLogStackTrace(boolean logStackTrace) {
        this.logStackTrace = logStackTrace;
    }

    public int getMaxErrorPerPage() {
        return maxErrorPerPage;
    }

    /**
     * No bounds are checked here; zero or a negative value is stored as given.
     */
    public void setMaxErrorPerPage(int maxErrorPerPage) {
        this.maxErrorPerPage = maxErrorPerPage;
    }

    public int getMaxStackFrame() {
        return maxStackFrame;
    }

    public void setMaxStackFrame(int maxStackFrame) {
        this.maxStackFrame = maxStackFrame;
    }

    public NvErrorTracingFilterEntry getFilter() {
        return filter;
    }

    public void setFilter(NvErrorTracingFilterEntry filter) {
        this.filter = filter;
    }
    public void setEnabled(boolean enabled){
        this.enabled =enabled;
    }
    
    public boolean getEnabled(){
        return this.enabled;
    }
}
