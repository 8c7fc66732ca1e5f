/*
 * Holds crash-report settings: a set of ReportField values and a boolean flag. The constructor
 * starts the set empty, and the getter returns that same set for callers to fill.
 */
package com.dorrerio.obbebex.pojo.config;

import com.dorrerio.obbebex.app.ReportField;

import java.util.HashSet;
import java.util.Set;

public class AndroidCrashConfig {
    
    public Set<ReportField> getReportField() {
        return reportField;
    }

    public void setReportField(Set<ReportField> reportField) {
        this.reportField = reportField;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    Set<ReportField> reportField;
    boolean          flag;
    
    public AndroidCrashConfig() {
        reportField = new HashSet<ReportField>();
    }
}
