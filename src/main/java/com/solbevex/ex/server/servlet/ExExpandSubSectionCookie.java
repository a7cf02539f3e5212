package com.solbevex.ex.server.servlet;

import com.solbevex.ex.util.ExpressUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Maps a field name to a string of node states. This class uses the base version "4.0".
 */
public class ExExpandSubSectionCookie extends ExpandCollapseCookie {

	//Stores a mapping of section names to string representing the subsections under that section
	protected Hashtable expandCollapseHash = null;

	public ExExpandSubSectionCookie(HttpServletRequest req, String cookieName) {
		this.cookieName = cookieName;
		expandCollapseHash = new Hashtable();
		Cookie cookie = ExpressUtils.retrieveCookie(req, this.cookieName);

		//If the cookie does not exist, just return because there are no sequences.
		if (cookie == null) {
			return;
		}

		StringTokenizer stk = new StringTokenizer(cookie.getValue(), COOKIE_DELIMITER);

		String version = stk.nextToken();

		if (!version.equals(COOKIE_VERSION)) {

			//If the version does not match the current cookie version
			//then the cookie is not compatible and its contents are ignored.

			return;
		}

		//If we don't have any elements, return the hashtable as is.
		if (!stk.hasMoreTokens()) {
			return;
		}

		while (stk.hasMoreTokens()) {
			String section = stk.nextToken();
			if (section == null || section.equals("")) {
				continue;
			}

			//The field name and the string representing the expand/collapse nodes are delimited by a
			//hyphen. The sequence of expand/collapse nodes is treated as a single token.

			int indexOfDash = section.indexOf("-");
			// Splits at the first '-' only. Field names cannot contain '-', but the sequence can.
			// Example: "F-101" gives field "F" and sequence "101".
			if (indexOfDash > 0) {
				String field = section.substring(0, indexOfDash);
				String sequence = section.substring(indexOfDash + 1);

				if (field == null || sequence == null || field.equals("") || sequence.equals("")) {
					continue;
				}

				// If a field appears twice, the later entry wins.
				expandCollapseHash.put(field, sequence);

			}
		}
	}

	//Returns the value if it exists and has the same length as the
	//parameter.  Otherwise the entry is dropped and null is returned
	public String getKeyValue(String key, int count) {
		// A stored value of the wrong length is dropped so the next toCookie omits it. Example:
		// stored "1010" with count 3 removes the entry and returns null.
		String value = (String) expandCollapseHash.get(key);
		if (value != null) {
			if (value.length() == count) {
				return value;
			} else {
				expandCollapseHash.remove(key);
			}
		}

		return null;
	}

	/**
	 * Hashtable rejects a null key or value. The key must not contain '-' or '#', and the value
	 * must not contain '#'.
	 */
	public void setKeyValue(String key, String value) {
		expandCollapseHash.put(key, value);
	}

	/**
	 * This will create a new string representing the collapse/expand
	 * status of the nodes.  Each key is followed by a dash, its value
	 * and then a '#' character.
	 */
	public Cookie toCookie() {
		// Example: field "F" with "101" produces "4.0#F-101#".
		StringBuffer cookieValue = new StringBuffer(COOKIE_VERSION);
		cookieValue.append(COOKIE_DELIMITER);
		Enumeration en = expandCollapseHash.keys();
		Object elem;

		while (en.hasMoreElements()) {
			elem = en.nextElement();
			cookieValue.append(elem.toString());
			cookieValue.append(COOKIE_VALUE_DELIMITER);
			cookieValue.append(expandCollapseHash.get(elem).toString());
			cookieValue.append(COOKIE_DELIMITER);
		}

		Cookie sequenceCookie = new Cookie(cookieName, cookieValue.toString());
		sequenceCookie.setMaxAge(MAX_AGE);

		return sequenceCookie;
	}

	public void printHash() {
		Enumeration en = expandCollapseHash.keys();
		System.out.println("********************************************");
		Object elem;
		while (en.hasMoreElements()) {
			elem = en.nextElement();
			System.out.println(elem + " -- " + expandCollapseHash.get(elem));
		}
		System.out.println("********************************************");
	}
}
