/*
 * Groups three string lists behind satisfied, tolerating and frustrated accessors for click
 * scoring, and the constructor starts each as an empty LinkedList.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.LinkedList;
import java.util.List;

public class NvUxScoreClickAllEntry {
	List<String> S;
	List<String> T;
	List<String> F;

	public NvUxScoreClickAllEntry() {
		S = new LinkedList<String>();
		T = new LinkedList<String>();
		F = new LinkedList<String>();
	}

	/**
	 * Getters hand out the live lists, so edits by callers land here; setters swap in the given
	 * list, null included.
	 */
	public List<String> getNvUxScoreClickAllSatisfiedEntry() {
		return S;
	}

	public List<String> getNvUxScoreClickAllToleratingEntry() {
		return T;
	}

	public List<String> getNvUxScoreClickAllFrustratedEntry() {
		return F;
	}
	
	public void setNvUxScoreClickAllSatisfiedEntry(List<String> S) {
		this.S = S;
	}

	public void setNvUxScoreClickAllToleratingEntry(List<String> T) {
		this.T = T;
	}

	public void setNvUxScoreClickAllFrustratedEntry(List<String> F) {
		this.F = F;
	}
}
