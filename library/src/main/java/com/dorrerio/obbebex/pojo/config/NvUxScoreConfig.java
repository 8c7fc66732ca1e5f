/*
 * Holds the UX score configuration: an enabled flag that stays false until set, plus one page,
 * click and XHR capture object, each created with empty lists by the constructor. Setters replace
 * a whole capture object, while getters return the held one so it can be edited in place.
 */
package com.dorrerio.obbebex.pojo.config;

public class NvUxScoreConfig {
	boolean enabled;
	NvUxScorePageCapture Page;
	NvUxScoreClickCapture Click;
	NvUxScoreXHRCapture XHR;
	
	public NvUxScoreConfig() {
		Page = new NvUxScorePageCapture();
		Click = new NvUxScoreClickCapture();
		XHR = new NvUxScoreXHRCapture();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public NvUxScorePageCapture getNvUxScorePageCapture() {
		return Page;
	}

	public NvUxScoreClickCapture getNvUxScoreClickCapture() {
		return Click;
	}
	
	public NvUxScoreXHRCapture getNvUxScoreXHRCapture() {
		return XHR;
	}

	public void setNvUxScorePageCapture(NvUxScorePageCapture page) {
		Page = page;
	}

	public void setNvUxScoreClickCapture(NvUxScoreClickCapture click) {
		Click = click;
	}
	
	public void setNvUxScoreXHRCapture(NvUxScoreXHRCapture xhr) {
		XHR = xhr;
	}
}
