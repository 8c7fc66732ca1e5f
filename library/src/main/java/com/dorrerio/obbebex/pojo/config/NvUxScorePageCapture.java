/*
 * Wraps one NvUxScorePageAllEntry, created empty by the constructor and replaceable through the
 * setter.
 */
package com.dorrerio.obbebex.pojo.config;

public class NvUxScorePageCapture {
	NvUxScorePageAllEntry All;
	
	public NvUxScorePageCapture() {
		All = new NvUxScorePageAllEntry();
	}

	public NvUxScorePageAllEntry getNvUxScorePageAllEntry() {
		return All;
	}
	
	public void setNvUxScorePageAllEntry(NvUxScorePageAllEntry all) {
		this.All = all;
	}
}
