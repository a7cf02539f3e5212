/*
 * Base for expand/collapse state cookies: subclasses build the Cookie in toCookie, and toString
 * and getCookie both call it, so each rebuilds the value from current state.
 */
package com.solbevex.ex.server.servlet;

import javax.servlet.http.Cookie;

public abstract class ExpandCollapseCookie {
	protected String cookieName;

	public String COOKIE_VERSION = "4.0";

	/**
	 * Two years in seconds: 730 days times 86,400 gives 63,072,000.
	 */
	public static int MAX_AGE = 60 * 60 * 24 * 730;

	public static final String COOKIE_DELIMITER = "#";

	public static final String COOKIE_VALUE_DELIMITER = "-";

	public static final char EXPAND = '1';

	public static final char COLLAPSE = '0';

	abstract public Cookie toCookie();

	public String toString() {
		return "NAME: " + cookieName + " VALUE: " + toCookie().getValue();
	}

	public String getCookieName() {
		return cookieName;
	}

	public void setCookieName(String cookieName) {
		this.cookieName = cookieName;
	}

	public Cookie getCookie() {

		return toCookie();

	}
}
