/*
 * Drives the page-editing screen for a user's dashboard page or for a module. init loads the
 * page's tabs into a UserPage kept in the HTTP session under PAGE_ID, and lazily loads the
 * portlets of the tab being shown. The mark* methods and processPortletChanges then edit that
 * session copy in memory: adding, renaming, reordering and deleting tabs, and adding, copying,
 * updating, moving and deleting portlets. Several of them run a lock check through a
 * BatchTransaction that is set up and cleaned up without committing. saveChanges writes the whole
 * session state back in one committed batch. Nearly every method re-reads PAGE_ID (and, for
 * modules, MODULE_ID) from the request, so the page must send them on each call.
 */
package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.BatchTransaction;
import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.LockException;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.Module;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletPage;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.bean.UserPage;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.pfm.capsule.PFMConfigCapsule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Controller for Edit Page.
 */
public class PagePersonalizationController {
    /**
     * Action codes set by DecodedPortletString from the prefix of each section entry.
     * processPortletChanges branches on ADD and COPY and treats every other code as an update of
     * an existing portlet.
     */
    private static final int PORTLET_ACTION_ADD = 0;
    private static final int PORTLET_ACTION_COPY = 1;
    private static final int PORTLET_ACTION_UPDATE = 2;

    public static final String PARAM_AUDIT = "AUDIT";
    public static final String PARAM_CUR_SELECTED = "CUR_SELECTED";
    public static final String PARAM_REDIRECT_URL = "REDIRECT_URL";
    public static final String PARAM_PORTLET_TYPES = "PORTLET_TYPES";
    /**
     * Each SECTIONn parameter carries the ordered entries of one of the four portlet columns.
     * Entry order gives the row, and the parameter number gives the 1-based section.
     */
    public static final String PARAM_SECTION1 = "SECTION1";
    public static final String PARAM_SECTION2 = "SECTION2";
    public static final String PARAM_SECTION3 = "SECTION3";
    public static final String PARAM_SECTION4 = "SECTION4";

    private List portletTypes;
    /**
     * Set only by init, so getPageName and getPageTitle need init to have run on this instance
     * first.
     */
    private PortletPage portletPage;
    // Sequence of the tab currently being edited.
    private Integer tabSequence;
    /**
     * The tab at tabSequence within the session UserPage. init and processPortletChanges set it,
     * and both make sure its portlets are loaded before use.
     */
    private UserPageTab currentTab;
    /**
     * Real portlet ID resolved by resolveSelectedPortletInfo from the sequence number the page
     * sends, through the tab's ID mappings.
     */
    private Integer selectedPortletID;
    /**
     * Type of the portlet found for selectedPortletID. It is only reassigned when CUR_SELECTED is
     * non-empty, so otherwise it keeps its previous value.
     */
    private Integer selectedPortletTypeID;
    /**
     * This List contains a list of portlet types categories. When the PAge edit page is loaded, this list is rendered to display the various portlet types categories.
     */
    private List portletTypeCategories = null;

    // A set of portlets that should not be deleted when processPortletChanges is called
    private Set portletsToNotDelete = new HashSet();

    // The module that I'm working with in this ctrl instance
    private Module module = null;

    /**
     * True while editing a module's tabs. Besides init, markTabForAdd sets it whenever it parents
     * a new tab to a module.
     */
    private boolean isModule = false;
    /**
     * From IS_NEW_MODULE=Y. When true, init passes null instead of the used single-instance types
     * to the category lookup.
     */
    private boolean isNewModule = false;

    /**
     * Set when configuring modules, so that all portlet types are offered regardless of restrictions.
     */
    private boolean ignorePortletRestrictions = false;

    /**
     * Prepares this instance for one request. It reads PAGE_ID and TAB_SEQ, loads the page, and
     * picks user or module mode. It then gets the session UserPage (reloaded from the server
     * unless LOAD_FROM_SESSION=true finds one), selects the current tab and fills its portlets if
     * needed. Portlet type categories are loaded once per instance. Any failure other than
     * AppException is wrapped in an AppException.
     */
    public void init(PageContext pageContext) throws AppException {
        try {
            // get request
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            LogonPacket logonPacket = SessionData.getLogonPacket(session);
            // get the pageID and the User
            Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
            Integer userID = logonPacket.getUser().getUserId();
            AccessKey userKey = SessionData.getUserInfoPacket(session).getAccessKey();
            // get tab sequence
            String tabSeqStr = request.getParameter("TAB_SEQ");
            // Tab sequences are 1-based, so a missing TAB_SEQ selects the first tab.
            tabSequence = (tabSeqStr == null ? new Integer(1) : Integer.valueOf(tabSeqStr));
            // load page
            portletPage = (PortletPage) Home.load(PortletPage.class, pageID, plugin.getServerConnection());
            // Home.load yields null for an unknown page ID, which is reported as INVALID_PAGE
            // before anything touches the session.
            if (portletPage == null) {
                throw new AppException("KEXP_Messages", "INVALID_PAGE");
            }
            UserPage userPage = null;
            // Only the exact string "true" reuses the session copy, so unsaved edits survive a
            // round trip. Any other value makes loadTabs rebuild the UserPage from the server,
            // which replaces the session copy and drops pending edits for this page.
            boolean loadFromSession = "true".equals(request.getParameter("LOAD_FROM_SESSION"));
            isNewModule = "Y".equals(request.getParameter("IS_NEW_MODULE"));
            // Module mode starts either for a new module or whenever a MODULE_ID parameter is
            // present, even if it is empty.
            isModule = isNewModule || request.getParameter("MODULE_ID") != null;
            if (isModule) { // loading Modules
                // Check to see if the user has permission to configure modules
                if (!userKey.canUnlock(1089) || !userKey.canUnlock(8)) {
                    throw new AppException("KDSH_Messages", "CANNOT_CONFIGURE_MODULES");
                }
                // Module editing offers every portlet type. The flag is passed to both the
                // category lookup and getPortletTypes.
                ignorePortletRestrictions = true;
                // is the user creating a NEW module or loading an existing module
                Integer moduleID = null;
                String modParam = request.getParameter("MODULE_ID");
                // A new module takes at least two requests. The first has no MODULE_ID and creates
                // the module. Later requests carry the ID it was stored under in the session.
                if (isNewModule) {
                    // if a module ID exists, the user already created a module, then went to pick/add portlets
                    if ((modParam != null && !"".equals(modParam))) {
                        // Load the module from the ID
                        moduleID = Integer.valueOf(modParam);
                        // The session copy holds pending edits. A module already held by this
                        // instance is kept otherwise, and loadModule both loads the module and
                        // caches it in the session.
                        if (loadFromSession) {
                            module = SessionData.getModule(request.getSession(false), Integer.valueOf(modParam));
                        } else if (module == null) {
                            module = loadModule(pageContext, moduleID);
                        }
                        // The module's tabs are looked up with MODULE_ID as the parent type and
                        // the module's own ID as the parent.
                        userPage = loadTabs(session, loadFromSession, pageID, "MODULE_ID", module.getModuleId());
                    } else {
                        // Creating a new Module
                        module = new Module(plugin.getServerConnection());
                        SessionData.setModule(request.getSession(false), module, module.getModuleId());
                        // A fresh empty UserPage replaces any session copy for this page. It must
                        // be stored before markTabForAdd, which reads the UserPage back from the
                        // session.
                        userPage = new UserPage();
                        SessionData.setUserPage(request.getSession(false), userPage, pageID);
                        // Because module is non-null, the new tab gets MODULE_ID as its parent and
                        // is registered with the module. It becomes tab 1, since the page has no
                        // tabs yet.
                        markTabForAdd(pageContext, "New Page");
                    }
                } else {
                    // For an existing module, MODULE_ID must be numeric. An empty value throws
                    // here and is wrapped as an AppException.
                    moduleID = Integer.valueOf(modParam);
                    userPage = loadTabs(session, loadFromSession, pageID, "MODULE_ID", moduleID);
                    if (loadFromSession) {
                        module = SessionData.getModule(request.getSession(false), Integer.valueOf(modParam));
                    } else {
                        module = loadModule(pageContext, moduleID);
                    }
                }
            } else {
                // Outside module mode, tabs belong to the logged-on user.
                userPage = loadTabs(session, loadFromSession, pageID, "USER_ID", userID);
            }
            // Only values above the tab count are reset. For example, TAB_SEQ=5 on a page with 3
            // tabs falls back to tab 1.
            if (tabSequence.intValue() > userPage.getUserPageTabs().size()) {
                tabSequence = new Integer(1);
            }
            currentTab = userPage.getUserPageTabAt(tabSequence);
            // Portlets are fetched only the first time a tab is shown. A tab taken from the
            // session keeps its edited sections.
            if (!currentTab.portletsLoaded()) {
                loadTabPortlets(plugin, currentTab);
            }
            // load the portlet type categories.
            if (portletTypeCategories == null) {
                // Single-instance types already used on this page are passed in so they can be
                // excluded, except for new modules. This runs once per controller instance, so
                // later changes to the used types do not refresh the list.
                portletTypeCategories = PortletType.getCategoriesForUser(plugin.getServerConnection(), userID, true, isNewModule ? null : getSingleInstanceTypesUsed(pageContext), pageID, ignorePortletRestrictions);
                // Using an empty Vector rather than null also keeps the null check above from
                // reloading the list on the next init.
                if (portletTypeCategories.size() == 1) { // only a single category is here, then display no categories
                    portletTypeCategories = new Vector();
                }
            }

        } catch (AppException ae) {
            // Rethrown as is, so an AppException is not wrapped a second time by the catch below.
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * This method returns the list of Portlet Type Categories that contain portlet types
     */
    public List getPortletTypeCategories() {
        return portletTypeCategories;
    }

    /**
     * This method returns a list of portlet types for a particular category. If some search text is specified, only portlet types matching the search criteria are returned.
     */
    public List getPortletTypes(PageContext pageContext) throws AppException {
        // Returns the portlet types for one category, optionally filtered by PORTLET_NAME, taking
        // into account the single-instance types named in the request and the restriction flag set
        // by init. Project and asset class types are removed when the matching PFM option is off.
        try {
            // get request
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            LogonPacket logonPacket = SessionData.getLogonPacket(session);
            // PORTLET_NAME may be absent; it is passed to loadByPage unchanged.
            String searchString = request.getParameter("PORTLET_NAME");
            String portletCategory = request.getParameter("PORTLET_CATEGORIES");
            if (portletCategory == null) {
                throw new AppException("KDSH_Messages", "PORTLET_CATEGORY_NULL");
            }
            // PORTLET_CATEGORIES arrives as an encoded CodeString and only its code part is used.
            // An empty code is rejected the same way as a missing parameter.
            CodeString pc = CodeString.decode(portletCategory);
            portletCategory = (String) pc.getCode();
            if ("".equals(portletCategory)) {
                throw new AppException("KDSH_Messages", "PORTLET_CATEGORY_NULL");
            }
            // The access check result is converted to the Y/N flag that loadByPage takes.
            String allTypesAvail = canUserAccessDashboard(pageContext) ? "Y" : "N";
            // Passed through as the raw request string, without parsing.
            String siPortletTypes = request.getParameter("SINGLE_INSTANCE_PORTLET_TYPES");
            // Get the user ID
            Integer userID = logonPacket.getUser().getUserId();
            Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
            List portletTypes = PortletType.loadByPage(plugin.getServerConnection(), searchString, portletCategory, allTypesAvail, siPortletTypes, userID, pageID, ignorePortletRestrictions);
            // Lets remove PFM portlets out of list if not enabled. These are PROJECT_CLASS (1030) and ASSET_CLASS (1031)
            PFMConfigCapsule pfmConfigCap = null;
            // The loop walks backwards so remove(i) only shifts entries already visited. A forward
            // loop would skip the entry that follows each removal.
            for (int i = portletTypes.size() - 1; i >= 0; i--) {
                PortletType ptc = (PortletType) portletTypes.get(i);
                Integer portletTypeID = ptc.getPortletTypeId();
                if (portletTypeID.intValue() == 1030) {
                    if (pfmConfigCap == null) {
                        pfmConfigCap = plugin.loadPFMConfiguration();
                    }
                    if (!pfmConfigCap.isProjectClassEnabled()) {
                        portletTypes.remove(i);
                    }
                }
                if (portletTypeID.intValue() == 1031) {
                    if (pfmConfigCap == null) {
                        pfmConfigCap = plugin.loadPFMConfiguration();
                    }
                    if (!pfmConfigCap.isAssetClassEnabled()) {
                        portletTypes.remove(i);
                    }
                }
            }
            return portletTypes;
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * This method will return the page name.
     */
    public String getPageName() {
        // Throws NullPointerException unless init has loaded portletPage on this instance.
        return portletPage.getPageName();
    }

    /**
     * This method will return the page title.
     */
    public String getPageTitle() {
        return portletPage.getTitle();
    }

    public Integer getSelectedPortletID() {
        return selectedPortletID;
    }

    public Integer getSelectedPortletTypeID() {
        return selectedPortletTypeID;
    }

    /**
     * The counter lives on the session UserPage for PAGE_ID, so its value persists across requests
     * for the same page. setPortletIDSequence writes it back.
     */
    public int getPortletIDSequence(PageContext pageContext) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
        UserPage userPage = SessionData.getUserPage(request.getSession(false), pageID);
        return userPage.getPortletIDSequence();
    }

    /**
     * Returns whether the current user may access all dashboard portlet types; currently always true.
     */
    public boolean canUserAccessDashboard(PageContext pageContext) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);
        LogonPacket logonPacket = SessionData.getLogonPacket(session);
        logonPacket.getUserKey();
        return true;
    }

    public void setPortletIDSequence(PageContext pageContext, int seq) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
        UserPage userPage = SessionData.getUserPage(request.getSession(false), pageID);
        userPage.setPortletIDSequence(seq);
    }

    /**
     * CUR_SELECTED is the sequence number the page uses for a portlet. getMappedID turns it into a
     * portlet ID using mappings added by processPortletChanges and saveTabPortlets, and the
     * portlet's type is then found by scanning the tab's sections. An empty CUR_SELECTED leaves
     * selectedPortletID null.
     */
    public void resolveSelectedPortletInfo(PageContext pageContext, int tabSeq) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
        UserPage userPage = SessionData.getUserPage(request.getSession(false), pageID);
        UserPageTab tab = userPage.getUserPageTabAt(tabSeq);
        String curSelected = request.getParameter(PARAM_CUR_SELECTED);
        selectedPortletID = null;
        if (!"".equals(curSelected)) {
            Integer curID = Integer.valueOf(curSelected);
            selectedPortletID = tab.getMappedID(curID);
            Portlet selectedPortlet = getPortletFromSections(tab.getPortletSections(), selectedPortletID);
            selectedPortletTypeID = selectedPortlet.getPortletTypeId();
        }
    }

    /**
     * The presentation directory resolved for the "knta" key selects which set of tab templates is
     * loaded.
     */
    public List getTabTemplates(PageContext pageContext) throws AppException {
        try {
            // get request
            HttpSession session = getSession(pageContext);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            String presentationKey = WebUtils.getPresentationDir((HttpServletRequest) pageContext.getRequest(), "knta");
            return UserPageTab.getTabTemplates(plugin.getServerConnection(),presentationKey);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * A convenience method for getting the list of all tab names for this user/page.
     */
    public List getTabs(PageContext pageContext) {
        // get request
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // get the pageID
        Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
        // Reads from the session UserPage, so init or another call that stores it must already
        // have run for this PAGE_ID.
        return SessionData.getUserPage(request.getSession(false), pageID).getUserPageTabs();
    }

    /**
     * For IS_NEW_MODULE=Y, returns a new empty list without reading the session. Otherwise returns
     * the UserPage's list, which loadTabs preloads and the add and delete paths keep current.
     */
    public List getSingleInstanceTypesUsed(PageContext pageContext) {
        // get request
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // get the pageID
        Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
        if ("Y".equals(request.getParameter("IS_NEW_MODULE"))) {
            return new ArrayList();
        }
        return SessionData.getUserPage(request.getSession(false), pageID).getSingleInstanceTypesUsed();
    }

    public Integer getTabSequence() {
        return tabSequence;
    }

    /**
     * Moves portlets between two tabs in the session copy only; saveChanges persists the result.
     * The portlets argument is a dot-separated list of the page's sequence numbers, such as "3.7".
     * Each number is mapped through the source tab to a portlet ID, removed from whichever source
     * section holds it, and appended to the same-numbered section of the destination tab.
     */
    public void markPortletsForMove(PageContext pageContext, int srcTabSeq, int destTabSeq, String portlets) throws AppException {
        try {
            // get request
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
            UserPage userPage = SessionData.getUserPage(session, pageID);
            UserPageTab srcTab = userPage.getUserPageTabAt(srcTabSeq);
            UserPageTab destTab = userPage.getUserPageTabAt(destTabSeq);
            // Both tabs are loaded first, so their section arrays exist before they are indexed
            // below.
            if (!srcTab.portletsLoaded()) {
                loadTabPortlets(plugin, srcTab);
            }
            if (!destTab.portletsLoaded()) {
                loadTabPortlets(plugin, destTab);
            }
            List[] srcTabSections = srcTab.getPortletSections();
            List[] destTabSections = destTab.getPortletSections();
            // With returnDelims set to false the dots are dropped, and an empty string yields no
            // tokens, so nothing is moved.
            for (StringTokenizer st = new StringTokenizer(portlets, ".", false); st.hasMoreTokens(); ) {
                Integer id = srcTab.getMappedID(Integer.valueOf(st.nextToken()));
                Portlet p = null;
                // Sections are searched in order 1 to 4 and the search stops at the first match.
                // An ID found in no section is skipped without error.
                for (int i = 0; i < 4; i++) {
                    if (srcTabSections[i] != null) {
                        p = removePortletFromVector(srcTabSections[i], id);
                    }
                    if (p != null) {
                        srcTab.addMovedPortlet(p);
                        // The destination section is created on demand, since loadTabPortlets
                        // leaves empty sections null.
                        if (destTabSections[i] == null) {
                            destTabSections[i] = new ArrayList();
                        }
                        destTabSections[i].add(p);
                        p.setUserPageTabId(destTab.getUserPageTabId());
                        // The moved portlet goes to the bottom of the column. For example, if the
                        // destination section had 2 portlets, the moved one gets row 3.
                        p.setRowInSection(new Integer(destTabSections[i].size()));
                        break;
                    }
                }
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Renames the session copy of the tab; nothing is written to the server until saveChanges.
     */
    public void markTabNameForChange(PageContext pageContext, int tabSeq, String newName) throws AppException {
        try {
            // get request
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            // Get the PageID
            Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
            UserPageTab tab = SessionData.getUserPage(request.getSession(false), pageID).getUserPageTabAt(tabSeq);
            String oldName = tab.getTabName();
            tab.setTabName(newName);
            if (tab.getTabName().equals(oldName) && !tab.isNew()) {
                BatchTransaction batch = new BatchTransaction();
                batch.add(tab);
                auditCheckBatch(batch,pageContext);
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Swaps two tabs in the session UserPage. The lock check runs when at least one of them has
     * been saved before, and it always covers both. The check happens before the swap, so a failed
     * check leaves the order unchanged.
     */
    public void markTabsForReorder(PageContext pageContext, int srcSeq, int destSeq) throws AppException {
        try {
            // get request
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            // Get the PageID
            Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
            UserPage userPage = SessionData.getUserPage(request.getSession(false), pageID);
            UserPageTab srcTab = userPage.getUserPageTabAt(srcSeq);
            UserPageTab destTab = userPage.getUserPageTabAt(destSeq);
            if (!srcTab.isNew() || !destTab.isNew()) {
                BatchTransaction batch = new BatchTransaction();
                batch.add(srcTab);
                batch.add(destTab);
                auditCheckBatch(batch,pageContext);
            }
            // lets swap the tabs in the UserPage list
            userPage.setUserPageTabAt(srcTab, destSeq);
            srcTab.setTabSeq(new Integer(destSeq));
            userPage.setUserPageTabAt(destTab, srcSeq);
            destTab.setTabSeq(new Integer(srcSeq));
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Same as the two-argument version, with an empty tab name.
     */
    public UserPageTab markTabForAdd(PageContext pageContext) throws AppException {
        return markTabForAdd(pageContext, "");
    }

    /**
     * Appends a new, unsaved tab to the session UserPage. The tab is parented to the module when
     * this instance holds one or MODULE_ID is non-empty, and to the logged-on user otherwise. In
     * the module case the tab ID is added to the module, and the module is stored back in the
     * session.
     */
    public UserPageTab markTabForAdd(PageContext pageContext, String name) throws AppException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        ServerConnectionImpl serverCon = SessionData.getServerConnection(request.getSession(false));
        LogonPacket logonPacket = SessionData.getLogonPacket(request.getSession(false));
        Integer userID = logonPacket.getUser().getUserId();
        // Get the PageID
        Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
        UserPage userPage = SessionData.getUserPage(request.getSession(false), pageID);
        String moduleID = null;
        // The module held by this instance takes precedence over the MODULE_ID request parameter.
        if (module != null) {
            moduleID = module.getModuleId().toString();
        } else {
            moduleID = request.getParameter("MODULE_ID");
        }
        UserPageTab newTab = new UserPageTab(serverCon);
        if (moduleID != null && !"".equals(moduleID)) {
            newTab.setParentTypeCode("MODULE_ID");
            newTab.setParentId(Integer.valueOf(moduleID));
            // This also switches the instance into module mode, which the block at the end of the
            // method depends on.
            isModule = true;
        } else {
            newTab.setParentId(userID);
            newTab.setParentTypeCode("USER_ID");
        }
        newTab.setPageId(pageID);
        // Sequences are 1-based and the new tab goes last. For example, a page with 3 tabs gets a
        // new tab with sequence 4.
        newTab.setTabSeq(new Integer(userPage.getUserPageTabs().size() + 1));
        newTab.setTabName(name);
        newTab.setDescription("");
        // A new tab has no stored portlets. Marking it loaded keeps loadTabPortlets from querying
        // for it and lets saveTabPortlets process its sections.
        newTab.setPortletsLoaded(true);
        SessionData.getUserPage(request.getSession(false), pageID).addNewTab(newTab);
        if (isModule) {
            // When only MODULE_ID was given, the module is fetched from the session under that ID.
            if (module == null) {
                module = SessionData.getModule(request.getSession(false), Integer.valueOf(moduleID));
            }
            module.addUserPageTab(newTab.getUserPageTabId());
            SessionData.setModule(request.getSession(false), module, module.getModuleId());
        }
        return newTab;
    }

    /**
     * Removes a tab from the session UserPage. It runs a lock check if the tab was saved before,
     * releases the single-instance types its portlets held, and removes the tab from the module
     * when MODULE_ID is given. The remaining tabs are then renumbered; saveTabs later deletes
     * stored rows for the tabs in getDeletedTabs.
     */
    public void markTabForDelete(PageContext pageContext, int tabSeq) throws AppException {
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
            UserPage userPage = SessionData.getUserPage(request.getSession(false), pageID);
            UserPageTab tab = userPage.getUserPageTabAt(tabSeq);
            if (!tab.isNew()) { // only do audit check if this tab has been saved before
                BatchTransaction batch = new BatchTransaction();
                batch.add(tab);
                auditCheckBatch(batch,pageContext);
            }
            // Since the tab is being blown away, we'll need to remove the portlets
            // from the singleInstanceTypes used, otherwise the user may not be able to use the types on future tabs
            List[] sections = tab.getPortletSections();
            for (int s = 0; s < 4; s++) {
                if (sections[s] != null) {
                    for (int p = 0; p < sections[s].size(); p++) {
                        Portlet portlet = (Portlet) sections[s].get(p);
                        if (portlet.getSingleInstanceFlag()) {
                            userPage.removeSingleInstanceType(portlet.getPortletTypeId());
                        }
                    }
                }
            }
            // Unlike markTabForAdd, this reads the module ID from the request rather than from the
            // field, and overwrites the field with the session module.
            String modParam = request.getParameter("MODULE_ID");
            if (modParam != null && !"".equals(modParam)) {
                module = SessionData.getModule(request.getSession(false), Integer.valueOf(modParam));
                module.removeUserPageTab(tab.getUserPageTabId());
                SessionData.setModule(request.getSession(false), module, module.getModuleId());
            }
            userPage.deleteTab(tabSeq);
            // Renumbering keeps tabSeq equal to list position. For example, deleting tab 2 of 4
            // makes the old tabs 3 and 4 become 2 and 3.
            for (int i = 1; i <= userPage.getUserPageTabs().size(); i++) {
                UserPageTab tTab = userPage.getUserPageTabAt(i);
                tTab.setTabSeq(new Integer(i));
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * This method actually saves the changes
     */
    public void saveChanges(PageContext pageContext) throws AppException {
        // get request
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // Writes every session edit for the page in one BatchTransaction. It adds the module (if
        // any), then every tab and portlet, then runs setup for the lock check, then the saves and
        // deletes, and commits. After a successful commit the session module and active tab entry
        // are removed, while the UserPage stays in the session.
        HttpSession session = request.getSession(false);
        RemoteServerConnection serverCon = SessionData.getServerConnection(session);
        LogonPacket logonPacket = SessionData.getLogonPacket(session);
        logonPacket.getUser().getUserId();
        BatchTransaction batch = new BatchTransaction();
        try {
            // Get the PageID
            Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
            Integer moduleID = null;
            // If MODULE_ID is present it must be numeric. The module comes from the session, not
            // from this instance's field.
            if (request.getParameter("MODULE_ID") != null) {
                moduleID = Integer.valueOf(request.getParameter("MODULE_ID"));
                module = SessionData.getModule(session, moduleID);
                batch.add(module);
            }
            UserPage userPage = SessionData.getUserPage(session, pageID);
            Home.load(Portlet.class, userPage.getPersistedPortletKeys(), serverCon);
            // All tabs and portlets go into the batch before setup, so setup checks each of them.
            // A LockException from setup or commit is reported below as AUDIT_INFO_NOT_MATCHED.
            addTabsAndPortletsToBatch(batch, userPage);
            batch.setup(serverCon);
            // The module is saved before the tabs. A duplicate module name throws here, before any
            // tab is saved and before commit.
            saveModule(request, batch, moduleID);
            saveTabs(request, batch, pageID, userPage);
            batch.commit();
            SessionData.removeModule(session, moduleID);
            SessionData.removeActiveTabSeq(session, pageID);
        } catch (LockException le) {
            throw new AppException("KEXP_Messages", "AUDIT_INFO_NOT_MATCHED");
        } catch (Exception e) {
            throw new AppException(e);
        } finally {
            // cleanup runs in finally, so the batch is released after a failure as well as after a
            // commit.
            batch.cleanup();
        }
    }

    /**
     * Saves each tab in list order together with its portlets. For every deleted tab it moves all
     * portlets to the delete list, releases their single-instance types, deletes the tab row if it
     * was stored, and lets saveTabPortlets delete the stored portlets.
     */
    private void saveTabs(HttpServletRequest request, BatchTransaction batch, Integer pageID, UserPage userPage) throws AppException {
        try {
            UserPageTab tab = userPage.getUserPageTabAt(1);
            for (int i = 1; i <= userPage.getUserPageTabs().size(); i++) {
                tab = userPage.getUserPageTabAt(i);
                // Save the sequence number
                tab.setTabSeq(new Integer(i));
                Home.save(tab, batch);
                saveTabPortlets(tab, batch);
            }
            List deletedTabs = userPage.getDeletedTabs();
            if (deletedTabs != null) {
                for (int i = 0; i < deletedTabs.size(); i++) {
                    tab = (UserPageTab) deletedTabs.get(i);
                    List[] sections = tab.getPortletSections();
                    for (int s = 0; s < 4; s++) {
                        if (sections[s] != null) {
                            // Removing through the iterator empties the section while walking it.
                            // Calling remove on the list directly would make the next iterator
                            // call throw ConcurrentModificationException.
                            Iterator pt = sections[s].iterator();
                            while (pt.hasNext()) {
                                Portlet portlet = (Portlet) pt.next();
                                if (portlet.getSingleInstanceFlag()) {
                                    userPage.removeSingleInstanceType(portlet.getPortletTypeId());
                                }
                                tab.addPortletToDelete(portlet);
                                pt.remove();
                            }
                        }
                    }
                    // A tab that was never stored has no row to delete, but its portlets still
                    // pass through saveTabPortlets.
                    if (tab.isPersisted()) {
                        Home.delete(UserPageTab.class, new Integer[]{tab.getUserPageTabId()}, batch);
                    }
                    // The sections are empty by this point, so this call only issues the deletes.
                    saveTabPortlets(tab, batch);
                }
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Deletes the stored portlets on the tab's delete list, then saves every portlet still in its
     * sections with this tab's ID. Each saved ID is mapped to itself, so a later getMappedID call
     * with a saved portlet ID resolves directly. Tabs whose portlets were never loaded are
     * skipped, because they have no edits.
     */
    private void saveTabPortlets(UserPageTab tab, BatchTransaction batch) throws AppException {
        // No portlets loaded nor added, nothing to save
        if (!tab.portletsLoaded()) {
            return;
        }
        try {
            List portletsToDelete = tab.getPortletsToDelete();
            List[] sections = tab.getPortletSections();
            if (portletsToDelete != null) {
                List idlist = new ArrayList(portletsToDelete.size());
                for (int i = 0; i < portletsToDelete.size(); i++) {
                    Portlet p = (Portlet) portletsToDelete.get(i);
                    // Portlets that were never stored have no row, so only stored IDs are
                    // collected.
                    if (p.isPersisted()) {
                        idlist.add(p.getPortletId());
                    }
                }
                // The array may be empty when every portlet on the delete list was new.
                Integer[] ids = new Integer[idlist.size()];
                for (int i = 0; i < ids.length; i++) {
                    ids[i] = (Integer) idlist.get(i);
                }
                Home.delete(Portlet.class, ids, batch);
            }
            for (int i = 0; i < 4; i++) {
                if (sections[i] != null) {
                    for (int j = 0; j < sections[i].size(); j++) {
                        Portlet p = (Portlet) sections[i].get(j);
                        // Moved portlets and portlets on new tabs get the tab ID at save time.
                        p.setUserPageTabId(tab.getUserPageTabId());
                        Home.save(p, batch);
                        tab.addIDMapping(p.getPortletId(), p.getPortletId());
                    }
                }
            }
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    private HttpSession getSession(PageContext pageContext) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        return request.getSession(false);
    }

    /**
     * Groups the tab's stored portlets by their 1-based section into array slots 0 to 3; each list
     * is sized to the tab's total portlet count. Sections with no portlets stay null, which every
     * caller checks for. For example, portlets in sections 1, 1 and 3 give [two portlets, null,
     * one portlet, null]. A section value outside 1 to 4 throws and is wrapped.
     */
    private void loadTabPortlets(RemoteBasePlugin plugin, UserPageTab tab) throws AppException {
        try {
            List portlets = Portlet.loadPortletsByTab(plugin.getServerConnection(), tab.getUserPageTabId());
            List[] sections = new List[4];
            for (int i = 0; i < portlets.size(); i++) {
                Portlet p = (Portlet) portlets.get(i);
                int section = p.getSection();
                if (sections[section - 1] == null) {
                    sections[section - 1] = new ArrayList(portlets.size());
                }
                sections[section - 1].add(p);
            }
            tab.setPortletSections(sections);
            tab.setPortletsLoaded(true);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Returns the session UserPage for the page unless it is missing or a reload was asked for. A
     * reload queries the tabs for the given parent type and ID, treats zero tabs as INVALID_PAGE,
     * stores a new UserPage in the session, and preloads its single-instance types.
     */
    private UserPage loadTabs(HttpSession session, boolean loadFromSession, Integer pageID, String parentType, Integer parentID) throws AppException {
        try {
            UserPage userPage = SessionData.getUserPage(session, pageID);
            if (userPage == null || !loadFromSession) {
                RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
                ServerConnectionImpl serverCon = SessionData.getServerConnection(session);
                List tabs = UserPageTab.load(serverCon, parentType, parentID, pageID);
                if (tabs.size() == 0) {
                    throw new AppException("KEXP_Messages", "INVALID_PAGE");
                }
                userPage = new UserPage();
                SessionData.setUserPage(session, userPage, pageID);
                userPage.setUserPageTabs(tabs);
                // I need to preload the singleInstance types, so that I know if I've already used a portlet on a different tab
                List singleInstanceIDs = Portlet.loadSingleInstanceTypesUsed(plugin.getServerConnection(), parentType, parentID, pageID);
                userPage.setSingleInstanceTypesUsed(singleInstanceIDs);
            }
            return userPage;
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * This method will process what portlets have changed in the tab. It will either move, update, add or delete portlets.
     */
    public void processPortletChanges(PageContext pageContext) throws AppException {
        // Applies the four posted columns to the current tab in the session. It resolves the page
        // and tab, rejects stale requests by TIME_STAMP, and runs a lock check on the tab and its
        // portlets. It then rebuilds each section from the posted entries. Adds are filled in once
        // their types are loaded, and each old portlet no longer posted is released and, if
        // stored, queued for deletion.
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            LogonPacket logonPacket = SessionData.getLogonPacket(session);
            SessionData.getUserInfoPacket(session).getAccessKey();

            UserPage userPage = null;
            Integer userID;
            try {
                // Lets initialize globals
                userID = logonPacket.getUser().getUserId();
                // get the pageID
                Integer pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
                // TAB_SEQ is required here, unlike in init. Any failure in this block is reported
                // as INVALID_PAGE.
                tabSequence = Integer.valueOf(request.getParameter("TAB_SEQ"));
                userPage = SessionData.getUserPage(session, pageID);
                currentTab = userPage.getUserPageTabAt(tabSequence);
            } catch (Exception e) {
                throw new AppException("KEXP_Messages", "INVALID_PAGE");
            }

            // get the time stamp; a stale one means this request was already superseded
            String stamp = request.getParameter("TIME_STAMP");
            // TIME_STAMP must parse as a long and be strictly greater than the last accepted
            // value. For example, with 1000 stored, 1000 is rejected and 1001 is accepted. The new
            // value is stored before the lock check, so it still counts if a later step fails.
            long ts = Long.parseLong(stamp);
            if (userPage.getTimeStamp() >= ts) {
                throw new AppException("KEXP_Messages", "AUDIT_INFO_NOT_MATCHED");
            }
            userPage.setTimeStamp(ts);
            // Audit Check
            BatchTransaction batch = new BatchTransaction();
            batch.add(currentTab);
            addPortletsToBatch(batch, currentTab);
            auditCheckBatch(batch,pageContext);

            // Figure out what portlets have changed - add, update or delete
            List[] portletSections = currentTab.getPortletSections();
            // getParameterValues returns null for an absent column, which leaves that new section
            // null.
            String[][] sections = new String[4][];
            sections[0] = request.getParameterValues(PARAM_SECTION1);
            sections[1] = request.getParameterValues(PARAM_SECTION2);
            sections[2] = request.getParameterValues(PARAM_SECTION3);
            sections[3] = request.getParameterValues(PARAM_SECTION4);
            List toBeAddedPortlets = new Vector();
            List neededPortletTypes = new Vector();
            // Calculate what portlets have changed
            // First copy and update the original list.
            List[] newPortletSections = new List[4];
            for (int s = 0; s < 4; s++) {
                List newSection = null;
                if (sections[s] != null) {
                    newSection = new Vector(sections[s].length);
                    for (int i = 0; i < sections[s].length; i++) {
                        DecodedPortletString dps = new DecodedPortletString(sections[s][i]);
                        // An add holds a placeholder, the type ID, at its slot so row positions
                        // stay aligned. The placeholder is replaced with the new portlet once its
                        // type is loaded.
                        if (dps.getAction() == PORTLET_ACTION_ADD) {
                            dps.setSection(new Integer(s + 1));
                            dps.setRowInSection(new Integer(i + 1));
                            toBeAddedPortlets.add(dps);
                            // Type IDs may repeat when several portlets of one type are added; the
                            // map below loads each type only once.
                            neededPortletTypes.add(dps.getID());
                            newSection.add(dps.getID());
                        } else if (dps.getAction() == PORTLET_ACTION_COPY) {
                            // The copy is built from the original found by ID in the current
                            // sections. The page's sequence number is mapped to the new portlet's
                            // ID.
                            Portlet copy = processCopiedPortlet(plugin.getServerConnection(), portletSections, dps, s + 1, i + 1, userID);
                            newSection.add(copy);
                            currentTab.addIDMapping(dps.getSequence(), copy.getPortletId());
                        } else {
                            // An update moves the existing portlet object to its posted section
                            // and row.
                            newSection.add(processUpdatedPortlet(portletSections, dps, s + 1, i + 1, userID));
                        }
                    }
                }
                newPortletSections[s] = newSection;
            }
            if (neededPortletTypes.size() > 0) {
                // Each distinct type is loaded once; a repeated ID just overwrites its map entry.
                Map loadedPortletTypes = new HashMap(neededPortletTypes.size());
                for (Iterator it = neededPortletTypes.iterator(); it.hasNext(); ) {
                    Integer ptID = (Integer) it.next();
                    loadedPortletTypes.put(ptID, Home.load(PortletType.class, ptID, plugin.getServerConnection()));
                }
                for (int i = 0; i < toBeAddedPortlets.size(); i++) {
                    DecodedPortletString dps = (DecodedPortletString) toBeAddedPortlets.get(i);
                    PortletType type = (PortletType) loadedPortletTypes.get(dps.getID());
                    Portlet portlet = processAddedPortlet(plugin.getServerConnection(), userPage, type, dps, userID, currentTab.getUserPageTabId());
                    currentTab.addIDMapping(dps.getSequence(), portlet.getPortletId());
                    // Now put the portlet in the right location.
                    newPortletSections[dps.getSection().intValue() - 1].set(dps.getRowInSection().intValue() - 1, portlet);
                }
            }
            // Any original portlet that is not in the keep set was left out of the form. Its
            // single-instance type is released unless a portlet of the same type was just added,
            // so re-adding keeps the type reserved. Only stored portlets are queued for deletion;
            // new ones are simply dropped.
            for (int i = 0; i < 4; i++) {
                if (portletSections[i] != null) {
                    for (int j = 0; j < portletSections[i].size(); j++) {
                        Portlet portlet = (Portlet) portletSections[i].get(j);
                        if (!portletsToNotDelete.contains(portlet)) {
                            if (portlet.getSingleInstanceFlag()) {
                                boolean foundPT = false;
                                Integer portletTypeID = portlet.getPortletTypeId();
                                for (int pt = 0; pt < neededPortletTypes.size(); pt++) {
                                    if (portletTypeID.equals(neededPortletTypes.get(pt))) {
                                        foundPT = true;
                                        break;
                                    }
                                }
                                if (!foundPT) {
                                    userPage.removeSingleInstanceType(portletTypeID);
                                }
                            }
                            if (!portlet.isNew()) {
                                currentTab.addPortletToDelete(portlet);
                            }
                        }
                    }
                }
            }
            // The keep set is cleared so entries do not carry over into the next call on this
            // instance.
            portletsToNotDelete.clear();
            currentTab.setPortletSections(newPortletSections);
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * The copy takes its section, row and title from the posted entry. It joins the keep set like
     * the other portlets placed in the new sections.
     */
    private Portlet processCopiedPortlet(RemoteServerConnection serverCon, List[] portletSections, DecodedPortletString dps, int section, int row, Integer userID) throws AppException {
        Portlet orig = getPortletFromSections(portletSections, dps.getID());
        Portlet portlet = new Portlet(serverCon, orig);
        portlet.setSection(new Integer(section));
        portlet.setRowInSection(new Integer(row));
        portlet.setTitle(dps.getTitle());
        portletsToNotDelete.add(portlet);
        return portlet;
    }

    /**
     * The existing object is changed in place, so the same instance sits in the new sections.
     * Being in the keep set stops the cleanup loop from deleting it.
     */
    private Portlet processUpdatedPortlet(List[] portletSections, DecodedPortletString dps, int section, int row, Integer userID) {
        Portlet portlet = getPortletFromSections(portletSections, dps.getID());
        portlet.setSection(new Integer(section));
        portlet.setRowInSection(new Integer(row));
        portlet.setLastUpdatedBy(userID);
        portletsToNotDelete.add(portlet);
        return portlet;
    }

    /**
     * The new portlet's row limit comes from its type's default.
     */
    private Portlet processAddedPortlet(RemoteServerConnection serverCon, UserPage userPage, PortletType type, DecodedPortletString dps, Integer userID, Integer tabID) throws AppException {
        Integer maxRows = type.getDefaultMaxRows();
        return processAddedPortlet(serverCon, userPage, type, dps.getTitle(), dps.getSection(), dps.getRowInSection(), maxRows, userID, tabID);
    }

    /**
     * Builds a portlet of the given type for the tab and adds it to the keep set. A
     * single-instance type is recorded on the page, and processPortletChanges, markTabForDelete
     * and saveTabs remove it again.
     */
    protected Portlet processAddedPortlet(RemoteServerConnection serverCon, UserPage userPage, PortletType type, String title, Integer section, Integer row, Integer maxRows, Integer userID, Integer tabID) throws AppException {
        Portlet portlet = new Portlet(serverCon, type, tabID);
        portlet.setLastUpdatedBy(userID);
        portlet.setTitle(title);
        portlet.setSection(section);
        portlet.setRowInSection(row);
        portlet.setMaxRows(maxRows);
        portletsToNotDelete.add(portlet);
        // check to see if this is a single instance portlet type
        if (type.getSingleInstanceFlag()) {
            // adding single instance portlet type so add it
            // to the list of currently used single instance portlet types
            userPage.addSingleInstanceType(type.getPortletTypeId());
        }
        return portlet;
    }

    /**
     * Linear scan of the four sections, comparing with equals. Returns null when no portlet has
     * the ID.
     */
    private Portlet getPortletFromSections(List[] portletSections, Integer ID)   {
        for (int i = 0; i < 4; i++) {
            if (portletSections[i] != null) {
                for (int j = 0; j < portletSections[i].size(); j++) {
                    Portlet portlet = (Portlet) portletSections[i].get(j);
                    if (ID.equals(portlet.getPortletId())) {
                        return portlet;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first portlet with a matching ID. Returns null and leaves the list
     * unchanged when there is none.
     */
    private Portlet removePortletFromVector(List portlets, Integer ID) {
        for (int i = 0; i < portlets.size(); i++) {
            Portlet portlet = (Portlet) portlets.get(i);
            if (ID.equals(portlet.getPortletId())) {
                portlets.remove(i);
                return portlet;
            }
        }
        return null;
    }

    /**
     * Parses one posted column entry. For example, "42" gives an update of portlet 42, and
     * "add.7.3.Sales" gives an add of type 7 with sequence 3 and title "Sales". If the second or
     * third dot is missing, the fields after it stay null. Section and row are not in the string;
     * processPortletChanges sets them for adds.
     */
    private class DecodedPortletString {
        private int action;
        private Integer sequence;
        private Integer id;
        private String title;
        private Integer section;
        private Integer rowInSection;

        public DecodedPortletString(String portletString) {
            // Format is "add.<portlet type ID>.<sequence>.<title>",
            // "copy.<original portlet ID>.<sequence>.<title>",
            // or just "<portlet ID>" for an existing portlet
            int firstDot = portletString.indexOf(".");
            // An entry with no dot must be a plain numeric portlet ID; anything else throws
            // NumberFormatException.
            if (firstDot == -1) { // no dot, nothing added
                id = Integer.valueOf(portletString);
                action = PORTLET_ACTION_UPDATE;
                return;
            }
            if (portletString.startsWith("add")) {
                action = PORTLET_ACTION_ADD;
            } else if (portletString.startsWith("copy")) {
                action = PORTLET_ACTION_COPY;
            }
            // The prefix before the first dot only selects the action; parsing continues after it.
            portletString = portletString.substring(firstDot + 1);
            int secondDot = portletString.indexOf(".");
            if (secondDot == -1) { // no second dot
                return;
            }
            id = Integer.valueOf(portletString.substring(0, secondDot));
            portletString = portletString.substring(secondDot + 1);
            int thirdDot = portletString.indexOf(".");
            if (thirdDot == -1) { // no third dot
                return;
            }
            sequence = Integer.valueOf(portletString.substring(0, thirdDot));
            portletString = portletString.substring(thirdDot + 1);
            // The title is the whole remainder, so it may contain dots. For example,
            // "copy.12.5.Q1.Report" gives the title "Q1.Report".
            title = portletString;
        }

        public int getAction() {
            return action;
        }

        public Integer getSequence() {
            return sequence;
        }

        public Integer getID() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setSection(Integer section) {
            this.section = section;
        }

        public void setRowInSection(Integer rowInSection) {
            this.rowInSection = rowInSection;
        }

        public Integer getSection() {
            return section;
        }

        public Integer getRowInSection() {
            return rowInSection;
        }
    }

    public boolean isNewModule() {
        return isNewModule;
    }

    public boolean isModule() {
        return isModule;
    }

    public Module getModule() {
        return module;
    }

    /**
     * Runs only in module mode. It copies name and description from the request onto the module,
     * then rejects the name if checkForDuplicate finds a different module with it. When editing
     * module 5, a result of 5 passes and a result of 9 throws DUPLICATE_MODULE.
     */
    private void saveModule(HttpServletRequest request, BatchTransaction batch, Integer moduleID) throws AppException {
        if (moduleID != null) {
            String modName = request.getParameter("MODULE_NAME");
            module.setModuleName(modName);
            module.setDescription(request.getParameter("MODULE_DESCRIPTION"));
            HttpSession session = request.getSession(false);
            RemoteServerConnection serverCon = SessionData.getServerConnection(session);
            Integer dupModID = Module.checkForDuplicate(serverCon, modName);
            if (dupModID != null) {
                // we are trying to create a new module with an already existing name OR
                // we are trying to rename a module the one we are editing with another modules name
                if (!moduleID.equals(dupModID)) {
                    throw new AppException("KDSH_Messages", "DUPLICATE_MODULE", new String[]{modName});
                }
            }
            Home.save(module, batch);
        }
    }

    /**
     * Loads the module and caches it in the session under its own ID, which is where init and
     * later requests look for it.
     */
    public Module loadModule(PageContext pageContext, Integer moduleID) throws AppException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        SessionData.getServerConnection(session);
        try {
            Module m = (Module) Home.load(Module.class, moduleID, plugin.getServerConnection());
            SessionData.setModule(session, m, m.getModuleId());
            return m;
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Copies a module through Home.copy, caches the copy in the session under its new ID, and
     * returns that ID. An unknown moduleID is reported as INVALID_MODULE.
     */
    public Integer copyModule(PageContext pageContext, Integer moduleID) throws AppException {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);
        RemoteServerConnection serverCon = SessionData.getServerConnection(session);
        try {
            Module m = (Module) Home.load(Module.class, moduleID, serverCon);
            if (m == null) {
                throw new AppException("KDSH_Messages", "INVALID_MODULE");
            }
            Module newModule = (Module) Home.copy(m, null, serverCon);
            SessionData.setModule(session, newModule, newModule.getModuleId());
            return newModule.getModuleId();
        } catch (AppException ae) {
            throw ae;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Updates the name and description of the session module only; nothing is saved here. If no
     * module is stored under MODULE_ID, nothing happens.
     */
    public void markModuleNameForChange(PageContext pageContext) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = request.getSession(false);
        module = SessionData.getModule(session, Integer.valueOf(request.getParameter("MODULE_ID")));
        if (module != null) {
            module.setModuleName(request.getParameter("MODULE_NAME"));
            module.setDescription(request.getParameter("MODULE_DESCRIPTION"));
            SessionData.setModule(session, module, module.getModuleId());
        }
    }

    /**
     * Adds every tab on the page and every portlet in its sections. Deleted tabs are not on this
     * list.
     */
    private void addTabsAndPortletsToBatch(BatchTransaction batch, UserPage page) {
        List ts = page.getUserPageTabs();
        for (int i = 0; i < ts.size(); i++) {
            UserPageTab t = (UserPageTab) ts.get(i);
            batch.add(t);
            addPortletsToBatch(batch, t);
        }
    }

    private void addPortletsToBatch(BatchTransaction batch, UserPageTab t) {
        List[] ss = t.getPortletSections();
        // Iterates over the array length rather than a fixed 4.
        for (int j = 0; j < ss.length; j++) {
            List ps = ss[j];
            if (ps != null) {
                for (int k = 0; k < ps.size(); k++) {
                    Portlet p = (Portlet) ps.get(k);
                    batch.add(p);
                }
            }
        }
    }

    /**
     * Runs setup on the session's connection as a lock check only. cleanup runs in finally whether
     * or not setup succeeds, so the objects are checked but never written. A LockException is
     * rewrapped as an AppException.
     */
    private void auditCheckBatch(BatchTransaction batch, PageContext pageContext) throws AppException {
        try {
            // get request
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            batch.setup(SessionData.getServerConnection(session));
        } catch (LockException le) {
            throw new AppException(le);
        } finally {
            batch.cleanup();
        }
    }
}
