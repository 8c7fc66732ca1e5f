/*
 * Holds one sampling percentage, pct, which defaults to 0 and is stored unchecked.
 */
package com.dorrerio.obbebex.pojo.config;

public class NvErrorTracingFilterEntry {
    
    int pct; //sampling percentage
    
    public int getPct() {
        return pct;
    }
    public void setPct(int pct) {
        this.pct = pct;
    }
    
    
}
