/*
 * Keeps, per page name, a list of the section IDs shown expanded, read from a request cookie and
 * written back as one. The constructor parses a value such as 4.6#PAGE|ID-ID# into the shared
 * table, then gives each supported page the cookie did not mention a fixed default list.
 * setSectionExpanded and isSectionExpanded read and change those lists in memory, and toCookie
 * serializes the whole table in the same format, so the constructor can read back what toCookie
 * writes.
 */
package com.solbevex.ex.server.servlet;

import com.solbevex.ex.util.ExpressUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class ExExpandSectionCookie extends ExpandCollapseCookie {

	/**
	 * Maps page name to a mutable List of expanded section IDs; after construction each entry of
	 * SUPPORTED_PAGES has a list.
	 */
	private Hashtable expandedSectionsHash = null;

	/**
	 * Hides the inherited COOKIE_VERSION of 4.0, so this class accepts and writes only 4.6; a
	 * cookie with any other version is ignored and every supported page falls back to its
	 * defaults.
	 */
	public String COOKIE_VERSION = "4.6";

	/**
	 * Separates the page name from its dash-joined section IDs inside one #-delimited token.
	 */
	public static final String PAGE_DELIMITER = "|";

	//insert supported pages

	public String[] SUPPORTED_PAGES = { "REQUEST_CREATE_PAGE",
			"REQUEST_DETAIL_PAGE", "PROJECT_TASK_DETAIL_PAGE",
			"PROGRAM_UPDATE_PAGE", "PROGRAM_MANAGE_PAGE",
			"REPORT_DETAILS_PAGE" };

	//Each element in the hashtable contains a array list of all the
	//expanded section IDs

	public ExExpandSectionCookie(HttpServletRequest req, String cookieName) {

		this.cookieName = cookieName;

		Cookie cookie = ExpressUtils.retrieveCookie(req, this.cookieName);

		expandedSectionsHash = new Hashtable(7);

		ArrayList reqCreateSectionIDs = new ArrayList(5);

		ArrayList reqDetailSectionIDs = new ArrayList(5);

		ArrayList projTaskDetailSectionIDs = new ArrayList(6);

		if (cookie != null) {

			// A value such as 4.6#REQUEST_DETAIL_PAGE|EC_REQUEST_HEADER-EC_REQUEST_DETAILS# splits
			// into the version and then one token per page.
			StringTokenizer stk = new StringTokenizer(cookie.getValue(), "#");

			String version = stk.nextToken();

			if (version.equals(COOKIE_VERSION)) {

				while (stk.hasMoreTokens()) {

					String page = stk.nextToken();

					int pipeIndex = page.indexOf(PAGE_DELIMITER);

					// Requiring the pipe at index above zero skips tokens that have no pipe and
					// tokens whose page name would be empty.
					if (pipeIndex > 0) {

						String pageName = page.substring(0, pipeIndex);

						// A body of just a dash, which toCookie writes for an empty list, yields
						// no tokens, so the page keeps an empty list instead of getting its
						// defaults.
						StringTokenizer sIDStk = new StringTokenizer(page.substring(pipeIndex + 1), "-");

						List sectionIDList = new ArrayList(sIDStk.countTokens());

						while (sIDStk.hasMoreTokens()) {

							sectionIDList.add(sIDStk.nextToken());

						}

						// A later token for the same page replaces an earlier one; names outside
						// SUPPORTED_PAGES are stored too and toCookie writes them back out.
						expandedSectionsHash.put(pageName, sectionIDList);
					}
				}
			}
		}

		// Runs whether or not a cookie was found, so only pages absent from the cookie get
		// defaults and pages the cookie listed keep its list.
		for (int i = 0; i < SUPPORTED_PAGES.length; i++) {

			if (expandedSectionsHash.get(SUPPORTED_PAGES[i]) == null) {

				expandedSectionsHash.put(SUPPORTED_PAGES[i], setSectionDefaults(SUPPORTED_PAGES[i]));

			}
		}
	}

	/**
	 * Each call builds a new list, so no two pages share one; a name outside the six handled here
	 * gives null.
	 */
	private List setSectionDefaults(String pageName) {
		if (pageName.equals("REQUEST_CREATE_PAGE")) {
			return setRequestCreateSectionDefaults();
		} else if (pageName.equals("REQUEST_DETAIL_PAGE")) {
			return setRequestDetailSectionDefaults();
		} else if (pageName.equals("PROJECT_TASK_DETAIL_PAGE")) {
			return setProjectTaskDetailSectionDefaults();
		} else if (pageName.equals("PROGRAM_UPDATE_PAGE")) {
			return setProgramUpdateSectionDefaults();
		} else if (pageName.equals("PROGRAM_MANAGE_PAGE")) {
			return setProgramManageSectionDefaults();
		} else if (pageName.equals("REPORT_DETAILS_PAGE")) {
			return setReportDetailSectionDefaults();
		}

		return null;
	}

	// Default expanded sections for the Request Detail page.

	private List setRequestDetailSectionDefaults() {

		List expandedReqDetailSections = new ArrayList(5);

		expandedReqDetailSections.add("EC_REQUEST_WF_AVAILABLE_ACTIONS");

		expandedReqDetailSections.add("EC_REQUEST_HEADER");

		expandedReqDetailSections.add("EC_REQUEST_DETAILS");

		return expandedReqDetailSections;
	}

	// Default expanded sections for the Request Create page.

	private List setRequestCreateSectionDefaults() {

		List expandedReqCreateSections = new ArrayList(5);

		expandedReqCreateSections.add("EC_REQUEST_HEADER");

		expandedReqCreateSections.add("EC_REQUEST_DETAILS");

		expandedReqCreateSections.add("EC_REQUEST_NOTES");

		expandedReqCreateSections.add("EC_REQUEST_REFERENCES");

		return expandedReqCreateSections;
	}

	// Default expanded sections for the Project Task Detail page.

	private List setProjectTaskDetailSectionDefaults() {

		List expandedPrjTskDetailSections = new ArrayList(6);

		expandedPrjTskDetailSections.add("EC_PROJECT_TASK_DETAILS");

		expandedPrjTskDetailSections.add("EC_PROJECT_TASK_PREDECESSORS");

		return expandedPrjTskDetailSections;
	}

	// Default expanded sections for the Program Update page.

	private List setProgramUpdateSectionDefaults() {

		List expandedPmoUpdateSections = new ArrayList(5);

		expandedPmoUpdateSections.add("EC_PROGRAM_INFO");

		expandedPmoUpdateSections.add("EC_PROGRAM_PROJECTS");

		expandedPmoUpdateSections.add("EC_PROGRAM_BUSINESS_OBJS");

		expandedPmoUpdateSections.add("EC_PROGRAM_NOTES");

		expandedPmoUpdateSections.add("EC_PROGRAM_REFERENCES");

		return expandedPmoUpdateSections;
	}

	// Default expanded sections for the Program Manage page.

	private List setProgramManageSectionDefaults() {

		List expandedPmoManageSections = new ArrayList(6);

		expandedPmoManageSections.add("EC_PROGRAM_INFO");

		expandedPmoManageSections.add("EC_PROGRAM_PROJECTS");

		expandedPmoManageSections.add("EC_PROGRAM_GRAPHS");

		expandedPmoManageSections.add("EC_PROGRAM_BUSINESS_OBJS");

		expandedPmoManageSections.add("EC_PROGRAM_NOTES");

		expandedPmoManageSections.add("EC_PROGRAM_REFERENCES");

		return expandedPmoManageSections;
	}

	// Default expanded sections for the Report Detail page.

	private List setReportDetailSectionDefaults() {

		List expandedSections = new ArrayList(5);

		expandedSections.add("EC_REPORT_SUBMISSION_REPORT_PARAMETERS");
		expandedSections.add("EC_REPORT_SUBMISSION_SCHEDULED_TASK");

		return expandedSections;

	}

	/**
	 * Only pages already in the table change: Y adds the ID once, N removes it, and any other
	 * value leaves the list unchanged.
	 */
	public void setSectionExpanded(String pageName, String sectionName, String expanded) {

		List expandedSectionIDs = (List) expandedSectionsHash.get(pageName);

		if (expandedSectionIDs == null) {
			return;
		}

		if ("Y".equals(expanded) && !expandedSectionIDs.contains(sectionName)) {
			expandedSectionIDs.add(sectionName);
		} else if ("N".equals(expanded) && expandedSectionIDs.contains(sectionName)) {
			expandedSectionIDs.remove(sectionName);

		}

		expandedSectionsHash.put(pageName, expandedSectionIDs);

	}

	/**
	 * Unknown pages report false rather than failing.
	 */
	public boolean isSectionExpanded(String pageName, String sectionName) {

		List sectionIDs = (List) expandedSectionsHash.get(pageName);

		if (sectionIDs == null) {
			return false;
		}

		return sectionIDs.contains(sectionName);

	}

	public Cookie toCookie() {

		StringBuffer cookieValue = new StringBuffer(COOKIE_VERSION);

		cookieValue.append(COOKIE_DELIMITER);

		// Hashtable key order is unspecified, so page order in the value can vary; the constructor
		// does not depend on it.
		Enumeration en = expandedSectionsHash.keys();

		Object key;

		while (en.hasMoreElements()) {

			key = en.nextElement();

			List sectionIDs = (List) expandedSectionsHash.get(key);

			cookieValue.append(key);

			cookieValue.append(PAGE_DELIMITER);

			// A null or empty list still gets a dash after the pipe, so the token keeps its pipe
			// and reads back as an empty list.
			if (sectionIDs != null && sectionIDs.size() > 0) {

				for (int i = 0; i < sectionIDs.size(); i++) {

					if (i > 0) {

						cookieValue.append(COOKIE_VALUE_DELIMITER);

					}

					cookieValue.append(sectionIDs.get(i).toString());
				}
			} else {

				cookieValue.append(COOKIE_VALUE_DELIMITER);

			}

			// Every page token ends with #, so the value ends with one; StringTokenizer skips the
			// empty remainder when parsing.
			cookieValue.append(COOKIE_DELIMITER);

		}

		Cookie expandSectionCookie = new Cookie(cookieName, cookieValue.toString());

		expandSectionCookie.setMaxAge(MAX_AGE);

		return expandSectionCookie;

	}

	/**
	 * Debug dump of every page and its indexed section IDs to standard output.
	 */
	public void printHash() {

		System.out.println("*********************************************");

		Enumeration en = expandedSectionsHash.keys();

		Object key;

		while (en.hasMoreElements()) {

			key = en.nextElement();

			List sectionIDs = (List) expandedSectionsHash.get(key);

			System.out.println("<<<<<<" + key + ">>>>>>");

			if (sectionIDs != null && sectionIDs.size() != 0) {

				for (int i = 0; i < sectionIDs.size(); i++) {

					System.out.println(i + " -- " + sectionIDs.get(i));

				}

			}

		}

		System.out.println("*********************************************");

	}
}
