/*
 * Decides whether each named section of a page shows expanded or collapsed for the current user.
 * The constructors read the user id and server connection from the HTTP session and load that
 * user's saved section states for the page and primary key. The longer constructor also computes a
 * default state for each given container and for each child of a panel container.
 * isSectionExpanded prefers a saved state, then a default, and otherwise answers collapsed. The
 * two all-sections checks run over sectionNames with that same rule.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.component.BaseContainer;
import com.solbevex.core.component.PanelContainer;
import com.solbevex.core.field.bean.UserSectionStateCollection;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.web.util.SessionData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserSectionStateController {
	protected final static Logger logger = LogManager.getLogger("com.solbevex.core.fields.sectionStates");

	public final static String ATTRIBUTE_NAME = "USER_SECTION_STATE_CONTROLLER";
	public final static String SHOW_ALL_IMAGE_NAME = "SHOW_ALL";
	public final static String HIDE_ALL_IMAGE_NAME = "HIDE_ALL";

	protected Integer userId = null;
	protected RemoteServerConnection serverCon = null;
	protected String pageName = null;
	protected Integer primaryKey = null;
	protected Set sectionNames = null;
	protected UserSectionStateCollection userSectionStates = null;
	/**
	 * Maps a section name to a Boolean default; a later put for the same name replaces an earlier
	 * one, which is how the forced entries override computed values.
	 */
	protected Map defaultSectionStates = new HashMap(10);

	/**
	 * Constructor with no containers given. Expanded states will be read from
	 * DB.
	 */
	public UserSectionStateController(HttpServletRequest request, String pageName, Integer primaryKey, Set sectionNames) throws AppException {

		HttpSession session = request.getSession();
		this.userId = SessionData.getUserInfoPacket(session).getUserID();
		this.serverCon = SessionData.getServerConnection(session);
		this.pageName = pageName;
		this.primaryKey = primaryKey;
		this.sectionNames = sectionNames;

		// Saved states are loaded once here and consulted before any default in isSectionExpanded.
		this.userSectionStates = UserSectionStateCollection.load(serverCon, userId, pageName, primaryKey);
	}

	/**
	 * Constructor with expanded states given by containers.
	 */
	public UserSectionStateController(HttpServletRequest request, String pageName, Integer primaryKey, Set sectionNames, BaseContainer[] fieldContainers, String[] containerNames, boolean expandAllFieldSections) throws AppException {

		// Runs the basic constructor first, so saved states and session data are in place before
		// any defaults are computed.
		this(request, pageName, primaryKey, sectionNames);

		// containerNames is indexed in parallel with fieldContainers and must be at least as long.
		if (fieldContainers != null) {
			for (int i = 0; i < fieldContainers.length; i++) {

				calculateDefaultSectionState(fieldContainers[i], containerNames[i], expandAllFieldSections);

				// If we have a panel container we must calculate the default
				// states of the child nested panels too
				if (fieldContainers[i] instanceof PanelContainer) {

					List subsections = fieldContainers[i].getSortedChildren();

					for (int j = 0; j < subsections.size(); j++) {
						// Child names come from the parent name and the child's 1-based position
						// in the sorted children; for example, the first child (j = 0) is named
						// with index 1.
						calculateDefaultSectionState((BaseContainer) subsections.get(j), getSectionName(containerNames[i], j + 1), expandAllFieldSections);
					}
				}
			}

			// The first section will always be expanded
			setDefaultSectionState(containerNames[0], Boolean.TRUE);
			// The first child name of the first section is also forced expanded, replacing
			// whatever the loop computed for it.
			setDefaultSectionState(getSectionName(containerNames[0], 1), Boolean.TRUE);
		}

		// These names are forced expanded even when no containers were given, overriding any
		// computed default.
		for( int i=0; i<DEFAULT_EXPANDED_FIELDS.length; i++ ) {
			setDefaultSectionState(DEFAULT_EXPANDED_FIELDS[i], Boolean.TRUE);
		}
	}

	protected void setDefaultSectionState(String sectionName, Boolean expanded) {
		logger.log(LogLevel.DEBUG, "Setting default section state: " + sectionName + " = " + expanded);
		defaultSectionStates.put(sectionName, expanded);
	}

	/**
	 * expandAll takes precedence; otherwise a section defaults to expanded only if its container
	 * reports empty required components.
	 */
	protected void calculateDefaultSectionState(BaseContainer container, String sectionName, boolean expandAll) {

		if (expandAll) {
			setDefaultSectionState(sectionName, Boolean.TRUE);
		} else if (container.hasEmptyRequiredComponents()) {
			setDefaultSectionState(sectionName, Boolean.TRUE);
		} else {
			setDefaultSectionState(sectionName, Boolean.FALSE);
		}
	}

	public boolean isSectionExpanded(String sectionName) {

		Boolean sectionExpanded = userSectionStates.isSectionExpanded(sectionName);
		Boolean defaultExpanded = (Boolean) defaultSectionStates.get(sectionName);

		boolean isSectionExpanded;

		// For example, no saved state with a default of FALSE gives false, and a saved TRUE wins
		// over any default.
		if (sectionExpanded != null)
			isSectionExpanded = sectionExpanded.booleanValue();
		else if (defaultExpanded != null)
			isSectionExpanded = defaultExpanded.booleanValue();
		else
			isSectionExpanded = false;

		logger.log(LogLevel.DEBUG, "Is section [" + sectionName + "] expanded? " + isSectionExpanded);

		return isSectionExpanded;
	}

	public boolean areAllSectionsExpanded() {

		Iterator nameIterator = sectionNames.iterator();

		while (nameIterator.hasNext()) {
			String sectionName = nameIterator.next().toString();

			// Names with neither a saved nor a default state are skipped, so an empty set or
			// all-unknown names yields true.
			if (userSectionStates.isSectionExpanded(sectionName) != null || defaultSectionStates.get(sectionName) != null) {
				// This section has been set to something we recognize
				// Check whether this section really is considered to be
				// expanded
				if (!isSectionExpanded(sectionName))
					return false;
			}
		}

		return true;
	}

	public boolean areAllSectionsCollapsed() {

		Iterator nameIterator = sectionNames.iterator();

		while (nameIterator.hasNext()) {
			String sectionName = nameIterator.next().toString();

			// Uses the same skipping rule as the expanded check, so for a set with no known
			// sections both methods return true.
			if (userSectionStates.isSectionExpanded(sectionName) != null || defaultSectionStates.get(sectionName) != null) {
				// This section has been set to something we recognize
				// Check whether this section really is considered to be
				// collapsed
				if (isSectionExpanded(sectionName))
					return false;
			}
		}

		return true;
	}

	/**
	 * Naming is delegated to the collection that loads the saved states.
	 */
	public static String getSectionName(String parentName, int parentIndex) throws IllegalArgumentException {
		return UserSectionStateCollection.getSectionName(parentName, parentIndex);
	}
	
	/**
	 * Static, so it is initialised before any constructor runs, even though it is declared after
	 * them.
	 */
	private static final String[] DEFAULT_EXPANDED_FIELDS = new String[]{
		"EC_REQUEST_WF_AVAILABLE_ACTIONS",
		"EC_REQUEST_NOTES",
		"EC_REQUEST_EXISTING_NOTES",
		"EC_REPORT_SUBMISSION_REPORT_PARAMETERS",
		"EC_REPORT_SUBMISSION_SCHEDULED_TASK"
	};
}
