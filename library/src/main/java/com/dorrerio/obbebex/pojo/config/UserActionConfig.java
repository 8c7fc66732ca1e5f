/*
 * Holds user-action settings: enabled defaults to true and clubThreshold to 15, while type and the
 * filter list stay null until set. This EventType, whose only value is CLICK, is a separate enum
 * from the one in UserActionFilter, and getFilter returns the held list itself.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.List;

public class UserActionConfig {
	boolean enabled = true;
	int clubThreshold = 15;
	public enum EventType {
		CLICK
	};
	
	EventType type;
	List<UserActionFilter> filter;

	public boolean isEnable() {
		return enabled;
	}

	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	public int getClubThreshold() {
		return clubThreshold;
	}

	public void setClubThreshold(int clubThreshold) {
		this.clubThreshold = clubThreshold;
	}

	public EventType getType() {
		return type;
	}

	public void setType(EventType type) {
		this.type = type;
	}

	public List<UserActionFilter> getFilter() {
		return filter;
	}

	public void setFilter(List<UserActionFilter> filter) {
		this.filter = filter;
	}

}
