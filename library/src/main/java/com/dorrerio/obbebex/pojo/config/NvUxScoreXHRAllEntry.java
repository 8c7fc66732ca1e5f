/*
 * Groups three string lists behind satisfied, tolerating and frustrated accessors for XHR scoring,
 * and the constructor starts each as an empty LinkedList.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.LinkedList;
import java.util.List;

public class NvUxScoreXHRAllEntry {
	List<String> S;
	List<String> T;
	List<String> F;
	
	public NvUxScoreXHRAllEntry() {
		S = new LinkedList<String>();
		T = new LinkedList<String>();
		F = new LinkedList<String>();
	}

	/**
	 * Getters hand out the live lists, so edits by callers land here; setters swap in the given
	 * list, null included.
	 */
	public List<String> getNvUxScoreXHRAllSatisfiedEntry() {
		return S;
	}

	
	public List<String> getNvUxScoreXHRAllToleratingEntry() {
		return T;
	}

	public List<String> getNvUxScoreXHRAllFrustratedEntry() {
		return F;
	}
	
	public void setNvUxScoreXHRAllSatisfiedEntry(List<String> S) {
		this.S = S;
	}

	public void setNvUxScoreXHRAllToleratingEntry(List<String> T) {
		this.T = T;
	}

	public void setNvUxScoreXHRAllFrustratedEntry(List<String> F) {
		this.F = F;
	}

}
