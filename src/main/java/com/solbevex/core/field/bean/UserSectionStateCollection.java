/*
 * Keeps one user's expanded or collapsed section states for one page and parent primary key, as a
 * collection of UserSectionState objects. Loading, saving and listing customised request types go
 * through UserSectionState.getAgent(), and each RemoteException is rethrown as AppException.
 * Static methods parse three cookie formats into collections and save them: the "4.0" subsection
 * cookie, the "4.6" main-section cookie and the current USER_SECTION_STATE cookie. Sections are
 * found by name with a linear scan, and setSectionState creates a missing section stamped with the
 * collection's user, page and key. save calls the agent only when the inherited requiresSaving()
 * reports true.
 */
package com.solbevex.core.field.bean;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class UserSectionStateCollection extends BizBeanCollection {
    protected static final Logger logger = LogManager.getLogger("com.solbevex.core.fields.sectionStates");
    /**
     * getSectionName joins this prefix, the parent section name and a 1-based index, so the second
     * subsection of EC_REQUEST_HEADER becomes "EC_SUBSECTION_EC_REQUEST_HEADER_2".
     */
    protected static final String SUBSECTION_PREFIX = "EC_SUBSECTION_";
    /**
     * All three cookie parsers split their value into top-level tokens on "#"; "-" then splits a
     * key from its value, and "|" separates a page name from its section list in the main-section
     * cookie.
     */
    public static final String COOKIE_DELIMITER = "#";
    public static final String COOKIE_VALUE_DELIMITER = "-";
    public static final String COOKIE_PAGE_DELIMITER = "|";

    public static final String OLD_SUBSECTION_COOKIE_VERSION = "4.0";
    public static final String OLD_MAIN_SECTION_COOKIE_VERSION = "4.6";
    public static final String OLD_MAIN_SECTION_COOKIE_NAME = "ExpandCollapseSection";
    public static final String OLD_REQUEST_HEADER_SUBSECTION_COOKIE_NAME = "ReqHeaderSubSection";
    public static final String OLD_REQUEST_DETAIL_SUBSECTION_COOKIE_NAME = "ReqDetailSubSection";
    public static final String OLD_REQUEST_CREATE_HEADER_SUBSECTION_COOKIE_NAME = "ReqCreateHeaderSubSection";
    public static final String OLD_REQUEST_CREATE_DETAIL_SUBSECTION_COOKIE_NAME = "ReqCreateDetailSubSection";
    public static final String OLD_REQUEST_SEARCH_HEADER_SUBSECTION_COOKIE_NAME = "ReqSearchHeaderSubSection";
    public static final String OLD_REQUEST_SEARCH_DETAIL_SUBSECTION_COOKIE_NAME = "ReqSearchDetailSubSection";
    public static final String OLD_PROJECT_CUST_SUBSECTION_COOKIE_NAME = "ProjCustSubSection";

    public static final String SECTION_COOKIE_NAME = "USER_SECTION_STATE";

    public static final String SECTION_EXPANDED = "EXPANDED";
    public static final String SECTION_COLLAPSED = "COLLAPSED";
    /**
     * Filled by the static block with the seven legacy subsection cookie names;
     * isOldSubsectionStateCookie tests membership in this set.
     */
    public static final Set OLD_SUBSECTION_COOKIE_NAMES = new HashSet(7);
    
    static {
        OLD_SUBSECTION_COOKIE_NAMES.add(OLD_REQUEST_HEADER_SUBSECTION_COOKIE_NAME);
        OLD_SUBSECTION_COOKIE_NAMES.add(OLD_REQUEST_DETAIL_SUBSECTION_COOKIE_NAME);
        OLD_SUBSECTION_COOKIE_NAMES.add(OLD_REQUEST_CREATE_HEADER_SUBSECTION_COOKIE_NAME);
        OLD_SUBSECTION_COOKIE_NAMES.add(OLD_REQUEST_CREATE_DETAIL_SUBSECTION_COOKIE_NAME);
        OLD_SUBSECTION_COOKIE_NAMES.add(OLD_REQUEST_SEARCH_HEADER_SUBSECTION_COOKIE_NAME);
        OLD_SUBSECTION_COOKIE_NAMES.add(OLD_REQUEST_SEARCH_DETAIL_SUBSECTION_COOKIE_NAME);
        OLD_SUBSECTION_COOKIE_NAMES.add(OLD_PROJECT_CUST_SUBSECTION_COOKIE_NAME);
    }

    /**
     * These three values identify which stored collection this is; setSectionState copies them
     * onto every section it creates.
     */
    protected Integer userId;
    protected String pageName;
    protected Integer parentPrimaryKey;

    public UserSectionStateCollection() {
        super();
    }

    public UserSectionStateCollection(Integer userId, String pageName, Integer parentPrimaryKey) {
        super();
        setUserId(userId);
        setPageName(pageName);
        setParentPrimaryKey(parentPrimaryKey);
    }

    /**
     * Used by deepClone; passes c to the superclass copy constructor, then copies the three
     * identifying fields.
     */
    protected UserSectionStateCollection(UserSectionStateCollection c) {
        super(c);
        setUserId(c.getUserId());
        setPageName(c.getPageName());
        setParentPrimaryKey(c.getParentPrimaryKey());
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public Integer getParentPrimaryKey() {
        return parentPrimaryKey;
    }

    public void setParentPrimaryKey(Integer parentPrimaryKey) {
        this.parentPrimaryKey = parentPrimaryKey;
    }

    public Object deepClone() {
        return new UserSectionStateCollection(this);
    }

    /**
     * Callers in this class treat a null result as "nothing stored yet" and build an empty
     * collection with the same user, page and key instead.
     */
    public static UserSectionStateCollection load(RemoteServerConnection serverCon, Integer userId, String pageName, Integer parentPrimaryKey)
            throws AppException {
        try {
            return UserSectionState.getAgent().load(serverCon, userId, pageName, parentPrimaryKey);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Synchronized on this collection so a save cannot interleave with setSectionState on the same
     * instance.
     */
    public synchronized void save(RemoteServerConnection serverCon) throws AppException {
        try {
            if (requiresSaving()) {
                UserSectionState.getAgent().save(serverCon, this);
            }
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Throws for parentIndex 0; callers pass 1-based positions. For example,
     * ("EC_REQUEST_DETAILS", 3) gives "EC_SUBSECTION_EC_REQUEST_DETAILS_3".
     */
    public static String getSectionName(String parentName, int parentIndex) throws IllegalArgumentException {
        if (parentIndex == 0) {
            throw new IllegalArgumentException("Invalid argument in call to getSectionName: parentIndex must not be less than 1");
        }

        return new StringBuffer().append(SUBSECTION_PREFIX).append(parentName).append("_").append(parentIndex).toString();
    }

    /**
     * saveOldMainSectionStateCookie casts each element of the returned list to Integer and uses it
     * as a parent primary key.
     */
    public static List getRequestTypesWithCustomizedSections(RemoteServerConnection serverCon, int userId, String pageName) throws AppException {
        try {
            return UserSectionState.getAgent().getRequestTypesWithCustomizedSections(serverCon, userId, pageName);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Walks the elements by index and returns the first whose name equals sectionName, or null
     * when none matches.
     */
    public UserSectionState getSection(String sectionName) {
        for (int i = 0; i < size(); i++) {
            UserSectionState section = (UserSectionState) get(i);
            if (section.getSectionName().equals(sectionName)) {
                return section;
            }
        }

        return null;
    }

    /**
     * Returns null when the section is absent, so callers can tell "never stored" apart from an
     * explicit false.
     */
    public Boolean isSectionExpanded(String sectionName) {
        UserSectionState section = getSection(sectionName);

        if (section != null) {
            return section.getExpandedFlag();
        }

        return null;
    }

    public synchronized void setSectionState(RemoteServerConnection serverCon, String sectionName, boolean expanded) throws AppException {
        logger.log(
                LogLevel.DEBUG,
                new StringBuffer().append("Setting section state: ").append(sectionName).append(" expanded? ").append(expanded)
                .toString());

        // A match updates the existing section in place, so repeated calls for one name never add
        // duplicates.
        UserSectionState section = getSection(sectionName);

        if (section == null) {
            // The new section takes this collection's user, page and parent key, so it is saved
            // under the same identity as its siblings.
            logger.log(LogLevel.DEBUG, "Section is new.  Creating a section object and adding to collection");
            section = new UserSectionState(serverCon);
            section.setUserId(getUserId());
            section.setPageName(getPageName());
            section.setParentPrimaryKey(getParentPrimaryKey());
            section.setSectionName(sectionName);
            add(section);
        }

        // Runs for both new and existing sections; the flag is stored as a Boolean object.
        section.setExpandedFlag(new Boolean(expanded));
    }

    public static boolean isOldSubsectionStateCookie(String cookieName) {
        return OLD_SUBSECTION_COOKIE_NAMES.contains(cookieName);
    }

    public static boolean isOldMainSectionStateCookie(String cookieName) {
        return OLD_MAIN_SECTION_COOKIE_NAME.equals(cookieName);
    }

    public static boolean isSectionStateCookie(String cookieName) {
        return SECTION_COOKIE_NAME.equals(cookieName);
    }

    /**
     * Parses a value such as "4.0#12-101#15-0" into the map {"12"="101", "15"="0"}: one entry per
     * entity key, each holding a string of per-subsection flags. An empty value makes the first
     * nextToken throw NoSuchElementException.
     */
    public static void saveOldSubsectionStateCookie(RemoteServerConnection serverCon, final int userId, String cookieName, String cookieValue)
            throws AppException {
        logger.log(LogLevel.DEBUG, new StringBuffer().append("Saving OLD subsection cookie: name = ").append(cookieName).append(", value = ").append(cookieValue).toString());
        Map entitySectionStates = new HashMap(10);
     
        StringTokenizer tokenizer = new StringTokenizer(cookieValue, COOKIE_DELIMITER);

        // A version other than "4.0", or a value with no entries after the version, is logged and
        // ignored without saving anything.
        if (tokenizer.nextToken().equals(OLD_SUBSECTION_COOKIE_VERSION) && tokenizer.hasMoreTokens()) {
            while (tokenizer.hasMoreTokens()) {
                String keyValue = tokenizer.nextToken();

                if ((keyValue != null) && !keyValue.equals("")) {
                    int delimiterIndex = keyValue.indexOf(COOKIE_VALUE_DELIMITER);

                    // Requires at least one character before the first "-", so tokens such as "-5"
                    // or "12" are skipped.
                    if (delimiterIndex > 0) {
                        String key = keyValue.substring(0, delimiterIndex);
                        String value = keyValue.substring(delimiterIndex + 1);

                        logger.log(LogLevel.DEBUG, new StringBuffer().append("Found key = ").append(key).append(", value = ").append(value).toString());

                        // An entry with an empty flag string such as "12-" is skipped; a repeated
                        // key overwrites the earlier entry in the map.
                        if ((key != null) && (value != null) && !key.equals("") && !value.equals("")) {
                            entitySectionStates.put(key, value);
                        } else {
                            logger.log(LogLevel.DEBUG, "Key or value is null, ignoring");
                        }
                    } else {
                        logger.log(LogLevel.DEBUG, "Found no delimiter");
                    }
                } else {
                    logger.log(LogLevel.DEBUG, "Found empty key: ignoring");
                }
            }

            int entityId = -1;
            String pageName = null;
            String parentSection = null;

            // Maps each legacy cookie name to the page and parent section its subsections belong
            // to. A name outside these seven leaves both values null.
            if (OLD_PROJECT_CUST_SUBSECTION_COOKIE_NAME.equals(cookieName)) {
                pageName = "PROJECT_TASK_DETAIL_PAGE";
                parentSection = "EC_PROJECT_TASK_DETAILS";
            } else if (OLD_REQUEST_HEADER_SUBSECTION_COOKIE_NAME.equals(cookieName)) {
                pageName = "REQUEST_DETAIL_PAGE";
                parentSection = "EC_REQUEST_HEADER";
            } else if (OLD_REQUEST_DETAIL_SUBSECTION_COOKIE_NAME.equals(cookieName)) {
                pageName = "REQUEST_DETAIL_PAGE";
                parentSection = "EC_REQUEST_DETAILS";
            } else if (OLD_REQUEST_CREATE_HEADER_SUBSECTION_COOKIE_NAME.equals(cookieName)) {
                pageName = "REQUEST_CREATE_PAGE";
                parentSection = "EC_REQUEST_HEADER";
            } else if (OLD_REQUEST_CREATE_DETAIL_SUBSECTION_COOKIE_NAME.equals(cookieName)) {
                pageName = "REQUEST_CREATE_PAGE";
                parentSection = "EC_REQUEST_DETAILS";
            } else if (OLD_REQUEST_SEARCH_HEADER_SUBSECTION_COOKIE_NAME.equals(cookieName)) {
                pageName = "REQUEST_ADVANCE_SEARCH";
                parentSection = "EC_REQUEST_HEADER";
            
            } else if (OLD_REQUEST_SEARCH_DETAIL_SUBSECTION_COOKIE_NAME.equals(cookieName)) {
                pageName = "REQUEST_ADVANCE_SEARCH";
                parentSection = "EC_REQUEST_DETAILS";
            }

            logger.log(LogLevel.DEBUG,
                    new StringBuffer().append("Converting section states for pageName = ").append(pageName).append(", parentSection = ").append(parentSection).toString());
            
            // Produces one collection per entity key in the cookie; each collection is saved
            // separately, and an unchanged collection is skipped by save.
            UserSectionStateCollection[] userSectionStates = convertOldSubsectionCookieValues(serverCon, userId, pageName, parentSection, entitySectionStates);

            for (int i = 0; i < userSectionStates.length; i++) {
                logger.log(LogLevel.DEBUG, new StringBuffer().append("Saving user section states: ").append(userSectionStates[i]).toString());
                userSectionStates[i].save(serverCon);
            }
        } else {
            logger.log(LogLevel.DEBUG, "Incorrect section state cookie version!  Ignoring cookie.");
        }
    }

    /**
     * For each entity key, loads or creates the collection for (userId, pageName, key) and turns
     * each flag character into one subsection state. For example, key "12" with "101" under
     * EC_REQUEST_HEADER gives _1 expanded, _2 collapsed and _3 expanded. A non-numeric key throws
     * NumberFormatException.
     */
    protected static UserSectionStateCollection[] convertOldSubsectionCookieValues(RemoteServerConnection serverCon, int userId,
            String pageName, String parentSection, Map sectionStates) throws AppException {
        List sectionStateCollections = new ArrayList(10);
        Iterator primaryKeys = sectionStates.keySet().iterator();

        while (primaryKeys.hasNext()) {
            int primaryKey = Integer.parseInt((String) primaryKeys.next());
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Converting primary key = ").append(primaryKey).toString());

            UserSectionStateCollection sectionStateCollection = load(serverCon, new Integer(userId), pageName, new Integer(primaryKey));

            if (sectionStateCollection == null) {
                sectionStateCollection = new UserSectionStateCollection(new Integer(userId), pageName, new Integer(primaryKey));
            }

            String sectionStateString = (String) sectionStates.get(new Integer(primaryKey).toString());
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Section states length = ").append(sectionStateString.length()).toString());

            for (int i = 0; i < sectionStateString.length(); i++) {
                // Only '1' means expanded; any other character, such as '0', records the
                // subsection as collapsed.
                boolean isExpanded = (sectionStateString.charAt(i) == '1') ? true : false;
                // The character position is 0-based, but section names are 1-based, hence i + 1.
                String sectionName = getSectionName(parentSection, i + 1);
                logger.log(LogLevel.DEBUG,
                        new StringBuffer().append("Section: ").append(sectionName).append(" is expanded? ").append(isExpanded).toString());
                
                sectionStateCollection.setSectionState(serverCon, sectionName, isExpanded);
            }

            sectionStateCollections.add(sectionStateCollection);
        }

        return (UserSectionStateCollection[]) sectionStateCollections.toArray(new UserSectionStateCollection[0]);
    }

    /**
     * Parses a value such as "4.6#PAGE_A|SEC1-SEC2#PAGE_B|SEC3". Every listed section is set
     * expanded, and sections not listed keep their stored state. Any version other than "4.6" is
     * logged and ignored.
     */
    public static void saveOldMainSectionStateCookie(RemoteServerConnection serverCon, int userId, String cookieValue) throws AppException {
        logger.log(LogLevel.DEBUG, new StringBuffer().append("Saving OLD main section cookie: value = ").append(cookieValue).toString());
        
        Map cookieValues = new HashMap(10);
        StringTokenizer tokenizer = new StringTokenizer(cookieValue, COOKIE_DELIMITER);

        if (tokenizer.nextToken().equals(OLD_MAIN_SECTION_COOKIE_VERSION)) {
            while (tokenizer.hasMoreTokens()) {
                String pageValue = tokenizer.nextToken();

                logger.log(LogLevel.DEBUG, new StringBuffer().append("Page cookie value = ").append(pageValue).toString());

                int index = pageValue.indexOf(COOKIE_PAGE_DELIMITER);

                // Requires a non-empty page name before "|"; a page token without one is logged
                // and skipped while the remaining pages are still processed.
                if (index > 0) {
                    String pageName = pageValue.substring(0, index);
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("Page name is ").append(pageName).toString());
                    UserSectionStateCollection[] sectionStateCollections = null;

                    // These three request pages store states per request type, so the listed
                    // sections are applied to the collection of every request type the agent
                    // reports as customised. Every other page uses a single collection with a null
                    // parent key.
                    if (pageName.equals("REQUEST_DETAIL_PAGE") || pageName.equals("REQUEST_CREATE_PAGE") || pageName.equals("REQUEST_ADVANCE_SEARCH")) {
                        // Load collections for each request type with a custom
                        // collection
                        List customizedRequestTypes = getRequestTypesWithCustomizedSections(serverCon, userId, pageName);
                        sectionStateCollections = new UserSectionStateCollection[customizedRequestTypes.size()];

                        for (int i = 0; i < customizedRequestTypes.size(); i++) {
                            sectionStateCollections[i] = load(serverCon, new Integer(userId), pageName, (Integer) customizedRequestTypes.get(i));
                        }
                    } else {
                        // Load one collection for primary key = null
                        sectionStateCollections = new UserSectionStateCollection[1];
                        sectionStateCollections[0] = load(serverCon, new Integer(userId), pageName, null);

                        if (sectionStateCollections[0] == null) {
                            sectionStateCollections[0] = new UserSectionStateCollection(new Integer(userId), pageName, null);
                        }
                    }

                    // For each load section state collection, loop through and
                    // set all of the
                    // sections expanded
                    for (int i = 0; i < sectionStateCollections.length; i++) {
                        // A fresh tokenizer is built for each collection because the previous loop
                        // consumed the earlier one; every collection gets the same section list.
                        StringTokenizer valueTokenizer = new StringTokenizer(pageValue.substring(index + 1), COOKIE_VALUE_DELIMITER);

                        while (valueTokenizer.hasMoreTokens()) {
                            String expandedSection = valueTokenizer.nextToken();
                            logger.log(LogLevel.DEBUG, new StringBuffer().append("- Setting section: ").append(expandedSection).append(" expanded").toString());
                            sectionStateCollections[i].setSectionState(serverCon, expandedSection, true);
                        }

                        logger.log(LogLevel.DEBUG, "Saving collection of states");
                        sectionStateCollections[i].save(serverCon);
                    }
                } else {
                    logger.log(LogLevel.DEBUG, "Cookie has no page delimiter, it is incorrectly formatted");
                }
            }
        } else {
            logger.log(LogLevel.DEBUG, "Invalid cookie version!");
        }
    }

    /**
     * Parses a value such as "PAGE#12#Header-EXPANDED#Notes-COLLAPSED": page name, parent key (the
     * literal "null" means no key), then one name-state fragment per section. Synchronized on the
     * class, so cookie saves run one at a time across all users.
     */
    public static synchronized void saveSectionStateCookie(RemoteServerConnection serverCon, final int userId, String cookieValue)
            throws AppException {
        StringTokenizer tokenizer = new StringTokenizer(cookieValue, COOKIE_DELIMITER);

        // More than two tokens means at least one section fragment follows the page and key;
        // otherwise nothing is loaded or saved.
        if (tokenizer.countTokens() > 2) {
            String pageName = tokenizer.nextToken();
            Integer primaryKey = null;

            String primaryKeyToken = tokenizer.nextToken();

            if (!"null".equals(primaryKeyToken)) {
                // Any key token other than "null" must parse as an integer, or the constructor
                // throws NumberFormatException.
                primaryKey = new Integer(primaryKeyToken);
            }

            // Like the other callers, a new collection is built when none is found.
            UserSectionStateCollection sectionStates = load(serverCon, new Integer(userId), pageName, primaryKey);
            if (sectionStates == null) {
                sectionStates = new UserSectionStateCollection(new Integer(userId), pageName, primaryKey);
            }
            logger.log(LogLevel.DEBUG,
                    new StringBuffer().append("Gather user section states from cookie for page = ").append(pageName).append(", primary key = ").append(primaryKey).toString());
            logger.log(LogLevel.DEBUG, new StringBuffer().append("Cookie = ").append(cookieValue).toString());

            while (tokenizer.hasMoreTokens()) {
                String sectionStateFragment = tokenizer.nextToken();
                // The fragment is split at its first "-": the part before it is URL-decoded into
                // the section name, and the part after it is the state.
                int index = sectionStateFragment.indexOf(COOKIE_VALUE_DELIMITER);

                String sectionName = URLDecoder.decode(sectionStateFragment.substring(0, index));

                // Only the exact text "EXPANDED" counts as expanded; "COLLAPSED" or any other text
                // records the section as collapsed.
                boolean sectionExpanded = SECTION_EXPANDED.equals(sectionStateFragment.substring(index + 1));

                // An existing section is updated in place; setSectionState runs only when no
                // section with this name exists, and it appends a new one.
                if (!updateSection(sectionStates, sectionName, sectionExpanded)) {
                  sectionStates.setSectionState(serverCon, sectionName, sectionExpanded);
                }
            }

            // Every fragment has been applied before this single save call, so the collection is
            // written once per cookie.
            logger.log(LogLevel.DEBUG, "Saving section state collection");
            sectionStates.save(serverCon);
        }
    }
    
    /**
     * Iterates the collection and sets the flag on the first section whose name matches. Returns
     * true after that update, or false when nothing matched so the caller can add the section.
     */
    private static boolean updateSection(final UserSectionStateCollection sectionStates,
			final String sectionName, final boolean sectionExpanded) {
		final Iterator iter = sectionStates.iterator();
		UserSectionState section = null;
		boolean isUpdate = false;
		while (iter.hasNext()) {
			section = (UserSectionState) iter.next();
			if (section.getSectionName().equals(sectionName)) {
				section.setExpandedFlag(new Boolean(sectionExpanded));
				isUpdate = true;
				break;
			}
		}
		return isUpdate;
	}
 

}
