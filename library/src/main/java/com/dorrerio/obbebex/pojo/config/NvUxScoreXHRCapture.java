/*
 * Wraps one NvUxScoreXHRAllEntry, created empty by the constructor and replaceable through the
 * setter.
 */
package com.dorrerio.obbebex.pojo.config;

public class NvUxScoreXHRCapture {
	NvUxScoreXHRAllEntry All;
	
	public NvUxScoreXHRCapture() {
		All = new NvUxScoreXHRAllEntry();
	}

	
	public NvUxScoreXHRAllEntry getNvUxScoreXHRAllEntry() {
		return All;
	}

	public void setNvUxScoreXHRAllEntry(NvUxScoreXHRAllEntry all) {
		this.All = all;
	}
}
