package com.solbevex.core.server;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.MenuTreeNodePacket;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.MenuAccessInfo;
import com.solbevex.core.web.util.WebConstants;
import com.solbevex.core.xml.MenuSaxParserHandler;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses the menu definition files into a <code>MenuTreeNodePacket</code>
 * tree and checks whether users may access its items.
 */
@SuppressWarnings({"UnusedDeclaration","unchecked", "UnusedAssignment"})
public class MenuAgent {

    public static final String SAX_PARSER_CLASSNAME = "org.apache.xerces.parsers.SAXParser";

    public static final String MENU_DIR = Server.getStringServerProperty("BASE_PATH") + StringUtils.formatPath("conf\\menus");

    private static final String CORE_MENU = "core_menu.xml";

    private static final String XML_EXTENSION = ".xml";


    protected static Logger logger = LogManager.getLogger

            ("com.solbevex.core.server");

    protected static Logger debugLogger = LogManager.getLogger

            ("com.solbevex.web.menu");

    public static HashMap licenseTypeMap = new HashMap();
    public static HashMap accessGrantMap = new HashMap();
    public static HashMap securityGroupMap = new HashMap();

    public static HashMap pmoRequestTypeMap = new HashMap();
    public static HashMap pfmRequestTypeMap = new HashMap();
    public static HashSet pmoPfmMenuItems = new HashSet();

    private static final String SELECT_PRODUCT_KEY = "Select product_key, product_name From knta_products Where "; // Get product_keys

    private static final String SELECT_ACCESS_GRANT_KEY = "Select access_grant_key, access_grant_name From knta_access_grants Where "; // Get access_grant_keys

    private static final String SELECT_SECURITY_ID = "Select security_group_id, security_group_name From knta_security_groups Where "; // Get security ids

    private static String SELECT_PMO_REQUEST_TYPE = null; // Get request type name & ids

    private static String SELECT_PFM_REQUEST_TYPE = null; // Get request type name & ids

    private static final String INSERT_NEW_STATE = "insert into knta_user_menu_states values(?,?,?)"; // Insert new state

    private static final String DELETE_OLD_STATE = "delete knta_user_menu_states where user_id=?"; // Delete old state

    private static final String LOAD_MENU_STATE = "select state from knta_user_menu_states where user_id = ? order by seq"; // Load Menu State

    private static List getFileList(String dirPath) throws AppException {

        debugLogger.log(LogLevel.DEBUG, "File Path: " + dirPath);

        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            AppException ae = new AppException(new IllegalArgumentException(dirPath + " is not a directory"));
            logger.log(LogLevel.ERROR, ae);
            throw ae;
        }
        File[] files = dir.listFiles();
        List fileVect = new ArrayList();
        File coreMenu = null;
        // The core menu is kept aside and appended last so mergeXMLFiles can always find it at the
        // end of the list; every other .xml file, matched case-insensitively, keeps the order
        // returned by listFiles.
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            if (fileName.equals(CORE_MENU)) {
                coreMenu = files[i];
            } else if (fileName.toLowerCase().endsWith(XML_EXTENSION)) {
                fileVect.add(files[i]);
            }
        }
        // Without the core menu there is no tree to merge the other files into, so its absence
        // fails the whole load.
        if (coreMenu == null) {
            AppException ae = new AppException(new IllegalArgumentException("Missing " + CORE_MENU));
            logger.log(LogLevel.ERROR, ae);
            throw ae;
        } else {
            fileVect.add(coreMenu);
        }
        return fileVect;
    }

    private static void findSlotToInsert(MenuTreeNodePacket coreMenuPacket, MenuTreeNodePacket childMenuPacket) {

        // A child menu is placed before the first top-level core item with a strictly greater
        // sequence, so equal sequences end up after the existing item.
        int solSeq = childMenuPacket.getSeq();
        List coreChildren = coreMenuPacket.getChildren();

        // If no core item has a greater sequence the child menu is silently not inserted.
        for (int i = 0; i < coreChildren.size(); i++) {
            MenuTreeNodePacket firstLevelChild = (MenuTreeNodePacket) coreChildren.get(i);

                /*
                 * find the insertion point (first item with a higher sequence)
                 * and insert it there.
                 */

            if (firstLevelChild.getSeq() > solSeq) {
                coreChildren.add(i, childMenuPacket);
                coreMenuPacket.setChildren(coreChildren);
                return;
            }
        }
    }

    /**
     * @param fileList
     * @return MenuTreeNodePacket
     * @throws AppException
     * @desc: This will parse and merge xml files into one tree.
     */
    private static MenuTreeNodePacket mergeXMLFiles(List fileList) throws AppException {

        MenuTreeNodePacket parsedCoreMenu;
        try {
            // Get last file from fileList which will be core menu.
            File coreMenu = (File) fileList.get(fileList.size() - 1);

            // Create an instance of Solbevex parser.
            MenuSaxParserHandler menuParser = new MenuSaxParserHandler();


            // Create one SAX reader so we can make multiple calls to it below.
            XMLReader xmlReader = XMLReaderFactory.createXMLReader(SAX_PARSER_CLASSNAME);

            xmlReader.setContentHandler(menuParser);
            xmlReader.setDTDHandler(menuParser);
            xmlReader.setErrorHandler(menuParser);

            FileInputStream fis = new FileInputStream(coreMenu);
            InputSource source = new InputSource(fis);
            xmlReader.parse(source);
            fis.close();

         parsedCoreMenu = menuParser.getRootMenu();
            // The upper bound excludes the last entry, which is the core menu already parsed
            // above.
            for (int i = 0; i < fileList.size() - 1; i++) { // Loop thru
                // filelist

                File file = (File) fileList.get(i);
             // A failing child file is logged and skipped so the remaining menus still load; only
             // a core menu failure aborts the merge.
             try {
                    // The same handler is reused for every file, so it is reset and switched to
                    // child mode before each parse to keep earlier results out of the new root.
                    menuParser.resetParser(); // Reset the parser to abandon
                    // any information from parsing core
                    // menu.
                    menuParser.setIsChildMenu(true);

                    fis = new FileInputStream(file);
                    source = new InputSource(fis);
                    xmlReader.parse(source);
                    fis.close();
                    MenuTreeNodePacket rootMenu = menuParser.getRootMenu();

                    findSlotToInsert(parsedCoreMenu, rootMenu);

                } catch (Exception ex) {
                    logger.log
                            (LogLevel.ERROR, "Parse Error --> " + file.getName());
                    logger.log
                            (LogLevel.ERROR, ex);
                    fis.close();
                }
            }
        }
     catch (Exception e) {
            e.printStackTrace();
            throw new AppException(e);
        }

        return parsedCoreMenu;
    }

    /**
     * @param v
     * @param map
     * @desc: This function will insert all values into hash map. Code strings
     *        are keyed by meaning with their integer code as value; other
     *        values map to themselves.
     */
    private static void loadHashMap(List v, HashMap map) {
        // Each load clears the map first, so ids from an earlier menu parse do not remain once
        // their names disappear from the files.
        map.clear();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.get(i);
            if (o instanceof CodeString) {
                CodeString cs = (CodeString) o;
                // Names map to their integer key here, which canUserAccess later passes to
                // AccessKey.canUnlock.
                map.put(cs.getMeaning(), cs.getCodeAsInteger());
            } else {
                map.put(o, o);
            }
        }
    }

    /**
     * @param v
     * @param map
     * @desc: This function will insert all values into hash string map. It will
     *        be used for PFM and PMO request type name and ids.
     */
    private static void loadHashMapString(List v, HashMap map) {
        map.clear();
        for (int i = 0; i < v.size(); i++) {
            Object o = v.get(i);
            if (o instanceof CodeString) {
                CodeString cs = (CodeString) o;
                // Reversed compared with loadHashMap: the decoded menu label is the key and the
                // request type name is the value.
                map.put(cs.getCodeAsString(), cs.getMeaning());
            } else {
                map.put(o, o);
            }
        }
    }

    /**
     * @desc: This function will initialize items to be treated PMO & PFM.
     */
    private static void initPMOPFMMenuItems() {

        pmoPfmMenuItems.add(ResourceUtil.getValue("KNTA_Resources", "MENU_ISSUES.TXT"));
        pmoPfmMenuItems.add(ResourceUtil.getValue("KNTA_Resources", "MENU_RESOURCE_REQUESTS.TXT"));
        pmoPfmMenuItems.add(ResourceUtil.getValue("KNTA_Resources", "MENU_RISKS.TXT"));
        pmoPfmMenuItems.add(ResourceUtil.getValue("KNTA_Resources", "MENU_SCOPE_CHANGES.TXT"));
        pmoPfmMenuItems.add(ResourceUtil.getValue("KNTA_Resources", "MENU_SUBMIT_PROPOSAL.TXT"));
        pmoPfmMenuItems.add(ResourceUtil.getValue("KNTA_Resources", "MENU_INITIATE_PROJECT.TXT"));
        pmoPfmMenuItems.add(ResourceUtil.getValue("KNTA_Resources", "MENU_CREATE_ASSET.TXT"));
    }

    /**
     * @return String
     * @desc: This function will return a query by substituting values dynamically
     */
    private static String getPFMQuery() {
        // The query is built once and cached in the static field, so resource text read here is
        // fixed for the life of the class.
        if (SELECT_PFM_REQUEST_TYPE == null) {
            StringBuffer buf = new StringBuffer(298);
            buf.append("select decode(request_type_name,'PFM - Asset','");
            // Single quotes in the resource text are doubled so the label stays a valid SQL string
            // literal inside the decode.
            buf.append(ResourceUtil.getValue("KNTA_Resources", "MENU_CREATE_ASSET.TXT").replaceAll("'", "''"));
            buf.append("','PFM - Project','");
            buf.append(ResourceUtil.getValue("KNTA_Resources", "MENU_INITIATE_PROJECT.TXT").replaceAll("'", "''"));
            buf.append("','PFM - Proposal','");
            buf.append(ResourceUtil.getValue("KNTA_Resources", "MENU_SUBMIT_PROPOSAL.TXT").replaceAll("'", "''"));
            buf.append("','NONE'), request_type_name from kcrt_request_types where request_type_name like 'PFM%'");
            SELECT_PFM_REQUEST_TYPE = buf.toString();
        }
        return SELECT_PFM_REQUEST_TYPE;
    }

    /**
     * @return String
     * @desc: This function will return a query by substituting values dynamically
     */
    private static String getPMOQuery() {
        if (SELECT_PMO_REQUEST_TYPE == null) {
            StringBuffer buf = new StringBuffer(298);
            buf.append("select decode(request_type_name,'Project Risk','");
            buf.append(ResourceUtil.getValue("KNTA_Resources", "MENU_RISKS.TXT").replaceAll("'", "''"));
            buf.append("','Project Scope Change Request','");
            buf.append(ResourceUtil.getValue("KNTA_Resources", "MENU_SCOPE_CHANGES.TXT").replaceAll("'", "''"));
            buf.append("','NONE'), request_type_name from kcrt_request_types where request_type_name like 'Project%'");
            SELECT_PMO_REQUEST_TYPE = buf.toString();
        }
        return SELECT_PMO_REQUEST_TYPE;
    }

    /**
     * @param menuAccessInfo
     * @throws AppException
     * @desc: Make a query and get all necessary ids
     */
    private static synchronized void loadHashMapNameToID(ServerConnectionImpl serverCon, MenuAccessInfo menuAccessInfo)
            throws AppException {

        List results;
        String query;

        // Each query runs only when the parsed menus name at least one value, since an IN clause
        // with no items cannot be built; otherwise the existing map is left as it was.
        if (menuAccessInfo.getLicenseTypes().size() > 0) {
            query = SELECT_PRODUCT_KEY
                    + DBUtils.createInClauseForString("PRODUCT_NAME", menuAccessInfo.getLicenseTypes());
            results = AgentUtils.runPSQuery(serverCon, query, AgentUtils.getIntegerCodeStringConstructor());
            loadHashMap(results, licenseTypeMap);
        }

        if (menuAccessInfo.getSecurityGroups().size() > 0) {
            query = SELECT_SECURITY_ID
                    + DBUtils.createInClauseForString("SECURITY_GROUP_NAME", menuAccessInfo.getSecurityGroups());
            results = AgentUtils.runPSQuery(serverCon, query, AgentUtils.getIntegerCodeStringConstructor());
            loadHashMap(results, securityGroupMap);
        }

        if (menuAccessInfo.getAllAccessGrants().size() > 0) {
            query = SELECT_ACCESS_GRANT_KEY
                    + DBUtils.createInClauseForString("knta_access_grants.ACCESS_GRANT_NAME", new ArrayList(menuAccessInfo.getAllAccessGrants()));
            results = AgentUtils.runPSQuery(serverCon, query, AgentUtils.getIntegerCodeStringConstructor());
            loadHashMap(results, accessGrantMap);
        }

        // Following code for Item(s) in the menu to be treated as PFM and PMO:

        results = AgentUtils.runPSQuery(serverCon, getPMOQuery(), AgentUtils.getStringCodeStringConstructor());
        // The issues entry has no request type row, so it is added by hand with the same text as
        // both code and meaning.
        results.add(new CodeString(ResourceUtil.getValue("KNTA_Resources", "MENU_ISSUES.TXT").replaceAll("'", "''"), ResourceUtil.getValue("KNTA_Resources", "MENU_ISSUES.TXT").replaceAll("'", "''")));
        loadHashMapString(results, pmoRequestTypeMap);

        results = AgentUtils.runPSQuery(serverCon, getPFMQuery(), AgentUtils.getStringCodeStringConstructor());
        loadHashMapString(results, pfmRequestTypeMap);

        initPMOPFMMenuItems();
    }

    /**
     * @param source
     * @param dest
     * @desc: This code will add all elements of dest to source, if dest is set.
     */
    private static void mergeList(Collection source, Collection dest) {
        if (dest != null) {
            source.addAll(dest);
        }
    }

    /**
     * @param root
     * @param entityTypes
     * @param type        : Will be either REQUEST_TYPE or REPORT_TYPE
     * @desc: This function will merge all request types or report types into a new
     *        list specified in type parameter.
     */
    public static void extractUserAccessInfo(MenuTreeNodePacket root, List entityTypes, String type) {

        List children = root.getChildren();

        if (children != null) {
            for (int i = 0; i < children.size(); ++i) {
                MenuTreeNodePacket node = (MenuTreeNodePacket) children.get(i);

                // Extract all info from the menu item.
                List menuAccessInfos = node.getMenuAccessInfo();

                if (menuAccessInfos != null) {
                    for (int j = 0; j < menuAccessInfos.size(); ++j) {
                        MenuAccessInfo menuAccessInfo = (MenuAccessInfo) menuAccessInfos.get(j);

                        if (type.equals(WebConstants.REQUEST_TYPE)) {
                            mergeList(entityTypes, menuAccessInfo.getRequestTypes());
                        }
                        else if (type.equals(WebConstants.REPORT_TYPE)) {
                            mergeList(entityTypes, menuAccessInfo.getReportTypes());
                        }
                    }
                }

                // Recurses into every node, so entries from all depths of the tree are collected
                // into one list, duplicates included.
                extractUserAccessInfo(node, entityTypes, type);
            }
        }
    }

    /**
     * @param root
     * @param newMenuAccessInfo
     * @desc: This will extract access information which is to tested..
     */
    private static void extractAccessInfo(MenuTreeNodePacket root, MenuAccessInfo newMenuAccessInfo) {

        List children = root.getChildren();

        if (children != null) {
            for (int i = 0; i < children.size(); ++i) {
                MenuTreeNodePacket node = (MenuTreeNodePacket) children.get(i);

                // Extract all info from the menu item.
                List menuAccessInfos = node.getMenuAccessInfo();

                if (menuAccessInfos != null) {
                    for (int j = 0; j < menuAccessInfos.size(); ++j) {
                        MenuAccessInfo menuAccessInfo = (MenuAccessInfo) menuAccessInfos.get(j);

                        mergeList(newMenuAccessInfo.getLicenseTypes(), menuAccessInfo.getLicenseTypes());
                        mergeList(newMenuAccessInfo.getSecurityGroups(), menuAccessInfo.getSecurityGroups());
                        mergeList(newMenuAccessInfo.getAllAccessGrants(), menuAccessInfo.getAllAccessGrants());
                        mergeList(newMenuAccessInfo.getServerParams(), menuAccessInfo.getServerParams());
                    }
                }

                // Collects the names from the whole tree so all ids can be fetched with one query
                // per kind in loadHashMapNameToID.
                extractAccessInfo(node, newMenuAccessInfo);
            }
        }
    }

    /**
     * @return back a MenuTreeNodePacket
     * @desc: This will parse global menu to display in UI
     */
    public static MenuTreeNodePacket parseGlobalMenu(ServerConnectionImpl serverCon) throws AppException {
        try {

            // Order matters: the maps are filled from the tree just parsed, and canUserAccess
            // relies on those maps.
            MenuTreeNodePacket globalMenu = mergeXMLFiles(getFileList(MENU_DIR));

            MenuAccessInfo newMenuAccessInfo = new MenuAccessInfo();
            extractAccessInfo(globalMenu, newMenuAccessInfo);

            loadHashMapNameToID(serverCon, newMenuAccessInfo);

            return globalMenu;

        } catch (Exception e) {
            logger.log
                    (LogLevel.ERROR, e);
            throw new AppException(e);
        }

    }

    /**
     * @param node
     * @return boolean
     * @desc: This will return status if menu is restricted
     */
    public static boolean isRestrictedItem(MenuTreeNodePacket node) {

        List menuAccessInfos = node.getMenuAccessInfo();

        return (menuAccessInfos != null && menuAccessInfos.size() > 0);
    }

    /**
     * @param node
     * @param logonPacket
     * @return boolean
     * @desc: Test whether user can access this node or not
     */
    public static boolean canUserAccess(MenuTreeNodePacket node, LogonPacket logonPacket, HashMap securityGroup, HashMap accessibleRequestTypeMap, HashMap accessibleReportTypeMap) {

        List menuAccessInfos = node.getMenuAccessInfo();

        // A node with no access info is open to everyone; an empty list is not caught here and
        // ends in false from the loop below.
        if (menuAccessInfos == null) {
            debugLogger.log(LogLevel.DEBUG, "Menu Item: " + node.getDisplayedText());
            debugLogger.log(LogLevel.DEBUG, "No Necessary Grants");
            return true;
        }

        for (int i = 0; i < menuAccessInfos.size(); ++i) {
            MenuAccessInfo menuAccessInfo = (MenuAccessInfo) menuAccessInfos.get(i);

            // only in debug mode will this code be executed.
            if (debugLogger.isDebugEnabled()) {
                debugLogger.log(LogLevel.DEBUG, "Menu Item: " + node.getDisplayedText());
                Set accessGrants = new HashSet();
                for (Iterator itr1 = menuAccessInfo.getAccessGrantGroups().iterator(); itr1.hasNext();) {
                    MenuAccessInfo.AccessGrantGroup accessGrantGroup = (MenuAccessInfo.AccessGrantGroup) itr1.next();
                    for (Iterator itr2 = accessGrantGroup.getAccessGrants().iterator(); itr2.hasNext();) {
                        MenuAccessInfo.AccessGrant accessGrant = (MenuAccessInfo.AccessGrant) itr2.next();
                        accessGrants.add(accessGrant.getAccessGrant());
                    }
                }
                debugLogger.log(LogLevel.DEBUG, "Necessary Grants: " + accessGrants);
            }

            // Every check in the chain must hold for one access info, but only one access info on
            // the node needs to pass, so multiple infos act as alternatives.
            if (canUserAccess(licenseTypeMap, menuAccessInfo.getLicenseTypes(), logonPacket.getUserKey())
                    && checkAccessGrants(accessGrantMap, menuAccessInfo.getAccessGrantGroups(), logonPacket.getUserKey())
                    && canUserAccess(securityGroupMap, securityGroup, menuAccessInfo.getSecurityGroups())
                    && canUserAccess(accessibleRequestTypeMap, menuAccessInfo.getRequestTypes(), null)
                    && canUserAccess(accessibleReportTypeMap, menuAccessInfo.getReportTypes(), null) && canSiteAccess(menuAccessInfo.getServerParams())) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param map
     * @param accessInfo
     * @param userKey
     * @return boolean
     * @desc: This will test whether any of the listed entries is unlocked by the
     *        user key, or, without a key, is present in the map.
     */
    private static boolean canUserAccess(HashMap map, List accessInfo, AccessKey userKey) {

        if (accessInfo == null || accessInfo.size() == 0) {
            return true;
        }

        // Any single listed entry is enough. With a user key the mapped value must be an Integer
        // the key can unlock; without a key the map must hold the entry mapped to itself, as
        // loadHashMap stores non code-string values.
        for (int i = 0; i < accessInfo.size(); ++i) {
            Object lockKey = map.get(accessInfo.get(i));
            if (lockKey != null) {
                if (
                        (userKey == null && lockKey.equals(accessInfo.get(i))) ||
                                (userKey != null && userKey.canUnlock((Integer) lockKey))
                        ) {
                    debugLogger.log(LogLevel.DEBUG, "Unlocked By Keys: " + userKey);
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean checkAccessGrants(HashMap map, List accessGrantGroups, AccessKey userKey) {

        // An empty group list means the item needs no grants; a null list is not handled here and
        // would throw.
        if (accessGrantGroups.isEmpty()) {
            return true;
        }

        // This will be used to give you the ability to skip a group of anded conditions.
        boolean skipGroup = false;

        // Groups are read left to right with their own condition deciding how the next group
        // joins: a failed AND group sets skipGroup so every following group up to and including
        // the next OR group is ignored, and evaluation resumes after it.
        for (Iterator itr1 = accessGrantGroups.iterator(); itr1.hasNext();) {
            MenuAccessInfo.AccessGrantGroup accessGrantGroup = (MenuAccessInfo.AccessGrantGroup) itr1.next();

            if (skipGroup) {
                if ("OR".equalsIgnoreCase(accessGrantGroup.getCondition())) {
                    skipGroup = false;
                }
                continue;
            }

            boolean passedGroup = false;
            // The loop stops at the first grant that passes the group, so later grants in the same
            // group are never evaluated once passedGroup is true.
            for (Iterator itr2 = accessGrantGroup.getAccessGrants().iterator(); itr2.hasNext() && passedGroup == false;) {
                MenuAccessInfo.AccessGrant accessGrant = (MenuAccessInfo.AccessGrant) itr2.next();

                // Inside a group, a failed AND grant skips the following grants until one marked
                // OR, which is itself skipped as well; the grant after it is evaluated fresh.
                if (skipGroup) {
                    if ("OR".equalsIgnoreCase(accessGrant.getCondition())) {
                        skipGroup = false;
                    }
                    continue;
                }

                // A grant name missing from the map, or no user key at all, counts as locked, so
                // NOT grants pass and OR grants fail for it.
                Object lockKey = map.get(accessGrant.getAccessGrant());
                boolean unlocked = (lockKey != null && userKey != null && userKey.canUnlock((Integer) lockKey));

                if ("OR".equalsIgnoreCase(accessGrant.getCondition()) && unlocked) {
                    passedGroup = true;
                }
                else if ("NOT".equalsIgnoreCase(accessGrant.getCondition()) && !unlocked) {
                    passedGroup = true;
                }
                else if ("AND".equalsIgnoreCase(accessGrant.getCondition()) && !unlocked) {
                    skipGroup = true;
                }
            }

            // A passed group grants access straight away only when it is joined by OR or is the
            // last group; a passed AND group falls through and the next group must decide.
            if (passedGroup) {
                if ("OR".equalsIgnoreCase(accessGrantGroup.getCondition())
                        || !itr1.hasNext()) {
                    return true;
                }
            }
            else {
                skipGroup = "AND".equalsIgnoreCase(accessGrantGroup.getCondition());
            }
        }

        // Reached when every group failed or was skipped, and also when a passed non-last group is
        // followed only by groups that do not pass.
        return false;
    }

    /**
     * @param map
     * @param securityGroup
     * @param securityGroups
     * @return boolean
     * @desc: This function will test whether user has access to given group or
     *        not.
     */
    static boolean canUserAccess(HashMap map, HashMap securityGroup, List securityGroups) {

        // No required groups, or no group map for the user, means the item is not restricted by
        // security group.
        if (securityGroups == null || securityGroups.size() == 0 || securityGroup == null) {
            return true;
        }

        for (int i = 0; i < securityGroups.size(); ++i) {
            Integer securityGroupID = (Integer) map.get(securityGroups.get(i));
            if (securityGroupID != null) {
                // The user's groups are keyed by the id as a string, matching the tokens built in
                // getUserSecurityGroup, so the Integer id is converted before lookup.
                if (securityGroup.get(securityGroupID.toString()) != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * @param serverParams
     * @return true if every listed boolean server property is enabled
     */
    private static boolean canSiteAccess(List serverParams) {

        // Every listed server property must be true; one false property hides the item.
        if (serverParams == null || serverParams.size() == 0) {
            return true;
        }

        for (int i = 0; i < serverParams.size(); ++i) {
            String serverParam = serverParams.get(i).toString();
            if (!Server.getBooleanServerProperty(serverParam)) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param securityGroups
     * @return HashMap
     * @desc: This function will insert security group ids into hash map
     */
    public static HashMap getUserSecurityGroup(String securityGroups) {

        HashMap map = new HashMap();

        if (securityGroups != null) {
            // splitting using "," and create an entry in
            // map for each token
            StringTokenizer st = new StringTokenizer(securityGroups, ",");
            // Each comma-separated token becomes a key; for "12,15" the map holds "12" and "15",
            // both mapped to TRUE. Empty tokens are dropped by the tokenizer.
            while (st.hasMoreTokens()) {
                map.put(st.nextToken(), Boolean.TRUE);
            }
        }

        return map;
    }

    /**
     * @param serverCon
     * @param menuStates
     * @desc: This function will take long string which holds current open/close
     *        status of the menu and store it in the database.
     */
    public static void saveMenuState(ServerConnectionImpl serverCon, String menuStates) throws AppException {
        PreparedStatement pstmt = null;
        DBSession dbSession = null;
        Connection queryCon = null;

        if (menuStates == null || serverCon == null) {
            return;
        }

        try {
            Integer userID = serverCon.getUserID();
            // Requirement: Delete saved menu states
            dbSession = serverCon.getNewDBSession();
            queryCon = dbSession.getConnection();

            // Old rows are deleted and new ones inserted on the same connection, made permanent by
            // the single commit below.
            pstmt = queryCon.prepareStatement(DELETE_OLD_STATE);
            pstmt.setInt(1, userID.intValue());
            pstmt.execute();

            // Requirement: Insert a new menu state for the user
            DBUtils.hardClose(pstmt);
            pstmt = queryCon.prepareStatement(INSERT_NEW_STATE);

            pstmt.clearBatch();
            // One row per character, with the character position as the sequence; "10" becomes
            // rows (0,user,"1") and (1,user,"0"). An empty string leaves the user with no saved
            // state.
            for (int i = 0; i < menuStates.length(); i++) {
                pstmt.setInt(1, i);
                pstmt.setInt(2, userID.intValue());
                pstmt.setString(3, String.valueOf(menuStates.charAt(i)));

                pstmt.addBatch();
            }
            pstmt.executeBatch();
            // Closed and cleared after a successful batch; the earlier delete statement was closed
            // before the insert was prepared.
            DBUtils.hardClose(pstmt);
            pstmt = null;

            queryCon.commit();

        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(pstmt);

            try {
                serverCon.releaseDBSession(dbSession);
            } catch (Exception e) {
                logger.log(LogLevel.ERROR, e);
            }
        }

    }

    /**
     * @param serverCon
     * @desc: This function will recall user saved menu state from database
     */
    public static String loadMenuState(ServerConnectionImpl serverCon) {
        PreparedStatement pstmt = null;
        DBSession dbSession = null;
        Connection queryCon = null;
        ResultSet rs = null;
        StringBuffer states = new StringBuffer(100);

        try {
            Integer userID = serverCon.getUserID();
            dbSession = serverCon.getNewDBSession();
            queryCon = dbSession.getConnection();

            pstmt = queryCon.prepareStatement(LOAD_MENU_STATE);
            pstmt.setInt(1, userID.intValue());
            rs = pstmt.executeQuery();
            // Rows are concatenated in seq order, rebuilding the string given to saveMenuState;
            // any failure is only logged and the characters read so far are returned.
            while (rs.next()) {
                states.append(rs.getString(1));
            }

        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
        } finally {
            DBUtils.hardClose(rs);
            DBUtils.hardClose(pstmt);

            try {
                serverCon.releaseDBSession(dbSession);
            } catch (Exception e) {
                logger.log(LogLevel.ERROR, e);
            }
        }

        return states.toString();

    }

    /**
     * @param rootMenu
     * @desc: This function will print the tree to the screen
     */
    private static void printParsedTree(MenuTreeNodePacket rootMenu) {

        System.out.println("\n\n ######## XML Tree ################\n\n");

        List menus = rootMenu.getChildren();

        for (int i = 0; i < menus.size(); ++i) {

            MenuTreeNodePacket item = (MenuTreeNodePacket) menus.get(i);

            printChildren(item);
        }
        System.out.println("\n\n ###########################");
    }

    /**
     * @param item
     * @desc: This function will print children of menu
     */
    private static void printChildren(MenuTreeNodePacket item) {

        for (int i = 0; i < item.getLevel(); ++i) {
            System.out.print("-");
        }

        System.out.println(item.getDisplayedText());

        item.getMenuAccessInfo();
        List children = item.getChildren();

        if (children != null) {
            for (int i = 0; i < children.size(); ++i) {
                MenuTreeNodePacket menuItem = (MenuTreeNodePacket) children.get(i);

                printChildren(menuItem);
            }
        }
    }

    public static void main(String[] args) {
        MenuTreeNodePacket parsedMenu = null;

        try {
            String dir;
            if (args.length == 0) {
                dir = "D:\\Development\\Kintana\\KntaDev\\SourceCode\\java\\product\\conf\\menus";
            } else {
                dir = args[0];
            }
            getFileList(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
