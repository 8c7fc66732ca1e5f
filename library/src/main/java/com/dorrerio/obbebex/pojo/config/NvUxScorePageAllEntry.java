/*
 * Groups three string lists behind satisfied, tolerating and frustrated accessors for page
 * scoring, and the constructor starts each as an empty LinkedList.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.LinkedList;
import java.util.List;

public class NvUxScorePageAllEntry {
	List<String> S;
	List<String> T;
	List<String> F;
	public NvUxScorePageAllEntry() {
		S = new LinkedList<String>();
		T = new LinkedList<String>();
		F = new LinkedList<String>();
	}

	/**
	 * Getters hand out the live lists, so edits by callers land here; setters swap in the given
	 * list, null included.
	 */
	public List<String> getNvUxScorePageAllSatisfiedEntry() {
		return S;
	}

	public List<String> getNvUxScorePageAllToleratingEntry() {
		return T;
	}

	public List<String> getNvUxScorePageAllFrustratedEntry() {
		return F;
	}
	
	public void setNvUxScorePageAllSatisfiedEntry(List<String> S) {
		this.S = S;
	}

	public void setNvUxScorePageAllToleratingEntry(List<String> T) {
		this.T = T;
	}

	public void setNvUxScorePageAllFrustratedEntry(List<String> F) {
		this.F = F;
	}
}
