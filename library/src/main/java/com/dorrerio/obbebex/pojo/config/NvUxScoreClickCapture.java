/*
 * Wraps one NvUxScoreClickAllEntry, created empty by the constructor and replaceable through the
 * setter.
 */
package com.dorrerio.obbebex.pojo.config;

public class NvUxScoreClickCapture {
	NvUxScoreClickAllEntry All;

	public NvUxScoreClickCapture() {
		All = new NvUxScoreClickAllEntry();
	}

	public NvUxScoreClickAllEntry getNvUxScoreClickAllEntry() {
		return All;
	}

	public void setNvUxScoreClickAllEntry(NvUxScoreClickAllEntry all) {
		this.All = all;
	}
}
