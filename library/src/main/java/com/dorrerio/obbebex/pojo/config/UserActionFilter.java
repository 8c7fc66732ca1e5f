/*
 * Describes one user-action filter by id, id regex, page id and event names, which start as the
 * single entry CLICK.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.regex.Pattern;

public class UserActionFilter {
	String id;
	String id_regex;
	int pageid;
	String [] UserActionevents = null ;
	public enum EventType {
		CLICK
	};
	
	
	Pattern pattern = null;

	public UserActionFilter() {
		UserActionevents=new String[]	{ "CLICK" };;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_regex() {
		return id_regex;
	}
	
	/**
	 * Compiles the regex at once, so getPattern stays null until a regex is set. If compiling
	 * fails, null included, the stack trace is printed and the previous pattern is kept while
	 * id_regex already holds the new text.
	 */
	public void setId_regex(String idRegex) {
		this.id_regex = idRegex;
		try {
			pattern = Pattern.compile(id_regex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public int getPageid() {
		return pageid;
	}

	public void setPageid(int pageid) {
		this.pageid = pageid;
	}
	
	public String[] getUserActionevents() {  
		return UserActionevents;
	}

	public void setUserActionevents(String[] Userevents) {
		this.UserActionevents = Userevents;
	}

	public Pattern getPattern() {
		return pattern;
	}
}
