package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.UserMenuCacheManager;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dsh.bean.Module;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletPage;
import com.solbevex.dsh.bean.UserPageTab;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Class that drives the portlet page.
 *
 */
public class PageLayoutController {

    /**
     * Set by loadPage; getTabs and the other getters need loadPage to have run first.
     */
    private ServerConnectionImpl serverCon;
    private Integer userID;
    private Integer pageID;
    private List portlets;
    private PortletPage portletPage;
    private Integer tabSequence;
    private int hoverTextLabel;
    private HashMap updateHashMap;

    /**
     * returns all portlets available on the portlet page
     *
     * @return portlets
     */
    public List getPortletBeans() {
        return portlets;
    }

    /**
     * returns all tabs available on the portlet page
     *
     * @return tabs
     * @exception AppException
     */
    public List getTabs() throws AppException {
        return UserPageTab.load(serverCon, "USER_ID", userID, pageID);
    }

    /**
     * return a hash containing what tabs are to be updated
     *
     * @return return updateMap
     */
    public HashMap getUpdateHashMap() {
        return updateHashMap;
    }

    /**
     * returns the number of portlets available on this page
     *
     * @return return number of portlets for this page
     */
    public int getNumPortlets() {
        // Throws if loadPage has not yet set portlets, unlike getNumPortletsInSection, which
        // returns 0 in that case.
        return portlets.size();
    }

    /**
     * returns the number of portlets in the specified layout section
     *
     * @return return number of portlets for the section
     */
    public int getNumPortletsInSection(String section) {
        if (portlets == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < portlets.size(); i++) {
            Portlet p = (Portlet) portlets.get(i);
            if (p.getSection().toString().equals(section)) {
                count++;
            }
        }
        return count;
    }

    /**
     * invoked by the jsp to get a unique number for the hover text field
     *
     * @return return unique hover text label
     */
    public int getHoverTextLabel() {
        // Post-increment hands out 0, 1, 2 and so on, so each call within this controller's life
        // gets a different label.
        return hoverTextLabel++;
    }

    /**
     * returns the title of the portlet page to render
     *
     * @return return page title
     */
    public String getPageTitle() {
        return portletPage.getTitle();
    }

    /**
     * returns the ID of the portlet page being rendered
     *
     * @return |Integer| page ID being rendered
     */
    public Integer getPageID() {
        return portletPage.getPageId();
    }

    /**
     * returns the tab currently being shown
     *
     * @return return tab sequence
     */
    public Integer getTabSequence() {
        return tabSequence;
    }

    /**
     * Loads the portlet page information into the controller object
     *
     * @param pageContext page context of the jsp page
     * @exception AppException
     */
    public void loadPage(PageContext pageContext) throws AppException {
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            //get userID
            LogonPacket logonPacket = new LogonPacket();
            logonPacket = SessionData.getLogonPacket(session);
            Timestamp previousLogonTime = logonPacket.getPreviousLogonTime();
            userID = logonPacket.getUser().getKey();
            //get pageID
            pageID = Integer.valueOf(request.getParameter("PAGE_ID"));
            SessionData.getUserInfoPacket(session);
            AccessKey accessKey = null;
            if (logonPacket != null) accessKey = logonPacket.getUserKey();
            else accessKey = new AccessKey();
            //get roleID
            int role = -1; // no role sysID
            // -1 is passed as the role ID to first-time personalization.
            Integer roleID = new Integer(role);
            //get tab sequence
            String tabSeqStr = request.getParameter("TAB_SEQ");
            // An explicit TAB_SEQ wins; otherwise the tab last stored in the session for this page
            // is used, and 1 if there is none.
            tabSequence = tabSeqStr == null ? SessionData.getActiveTabSeq(session, pageID) : Integer.valueOf(tabSeqStr);
            if (tabSequence == null) tabSequence = new Integer(1);

            //Load the portlet page
            portletPage = (PortletPage) Home.load(PortletPage.class, pageID, plugin.getServerConnection());
            // Checked before getTabs so an unknown PAGE_ID fails with INVALID_PAGE.
            if (portletPage == null) throw new AppException("KEXP_Messages", "INVALID_PAGE");
            //Load tab information for the user
            List tabs = getTabs();
            //Do first time initialization if no tabs are found, or if the previous logon time is null
            //and the user is not the admin user
            if ((tabs.size() == 0) || ((previousLogonTime == null) && (userID.intValue() != 1))) {
                Portlet.initializePersonalization(plugin.getServerConnection(), pageID, userID, roleID);
                //reload the tabs
                tabs = getTabs();
                //Update the dashboard flag on tabs and set them to false.
                for (Iterator it = tabs.iterator(); it.hasNext(); ) {
                    UserPageTab tempTab = (UserPageTab) it.next();
                    // Tabs created by first-time setup have their update flags cleared, so a new
                    // user sees no tabs marked as updated.
                    if (Boolean.TRUE.equals(tempTab.getDashboardUpdateFlag())) {
                        // Go ahead and set it to false.
                        try {
                            tempTab.setDashboardUpdateFlag(Boolean.FALSE);
                            tempTab.lock(serverCon);
                            Home.save(tempTab, serverCon);
                        } finally {
                            tempTab.unlock();
                        }
                    }
                }
                // Storing the previous logon time means later loads in this session skip the null
                // check, so initialisation happens once.
                logonPacket.setPreviousLogonTime(logonPacket.getUser().getLastLogonDate(serverCon));
            } else if (userID.intValue() == 1) {
                // Admin user: use the last logon date as the previous logon time.
                logonPacket.setPreviousLogonTime(logonPacket.getUser().getLastLogonDate(serverCon));
            }
            // make sure there are tabs
            if (tabs.size() == 0) throw new AppException("KEXP_Messages", "INVALID_PAGE");
            //check for update to a menu
            boolean updateMenu = false;
            if (UserMenuCacheManager.getUserMenu(SessionData.getUserInfoPacket(session).getUserID(), request) != null) {
                Iterator it = tabs.iterator();
                while (it.hasNext()) {
                    UserPageTab tempTab = (UserPageTab) it.next();
                    //checking the update flag for every tab
                    Boolean dashboardUpdateFlag = tempTab.getDashboardUpdateFlag();
                    if (dashboardUpdateFlag != null && dashboardUpdateFlag) {
                        updateMenu = true;
                        break;
                    }
                }
            }
            // ensure the tab sequence is in range
            if (tabSequence.intValue() > tabs.size()) tabSequence = new Integer(1);
            // Grab tab ID, reset the tab update flag
            UserPageTab currentTab = (UserPageTab) tabs.get(tabSequence.intValue() - 1);
            //create the hashMap here
            updateHashMap = new HashMap();
            // The map is built before the current tab's flag is cleared, so the current tab still
            // appears as updated in this render.
            for (Iterator it = tabs.iterator(); it.hasNext(); ) {
                UserPageTab tempTab = (UserPageTab) it.next();
                Boolean dashboardUpdateFlag = tempTab.getDashboardUpdateFlag();
                if (dashboardUpdateFlag != null && dashboardUpdateFlag) {
                    updateHashMap.put(tempTab.getUserPageTabId(), dashboardUpdateFlag);
                }
            }
            // Clearing the flag means this tab is no longer reported as updated on the next load.
            if (Boolean.TRUE.equals(currentTab.getDashboardUpdateFlag())) {
                // Go ahead and set it to false.
                try {
                    currentTab.setDashboardUpdateFlag(Boolean.FALSE);
                    currentTab.lock(serverCon);
                    Home.save(currentTab, serverCon);
                } finally {
                    currentTab.unlock();
                }
            }
            // ensure the tab sequence is in range
            if (tabSequence.intValue() > tabs.size()) tabSequence = new Integer(1);
            // make sure the sequence is present in the session for this tab
            SessionData.setActiveTabSeq(session, tabSequence, pageID);
            // Get the correct tab
            Integer id = currentTab.getUserPageTabId();
            // Load the portlets for the current tab
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            portlets = Portlet.loadPortletsByTab(serverCon, id);
        } catch (AppException a) {
            a.printStackTrace(System.out);
            throw a;
        } catch (Exception e) {
            e.printStackTrace(System.out);
            throw new AppException(e);
        }
    }

    /**
     * Loads the Module and returns its name.
     *
     * @param pageContext jsp page context
     * @return Module name
     * @exception AppException
     */
    public String getModuleName(PageContext pageContext, Integer moduleID) throws AppException {
        if (moduleID == null) return null;
        Module result = loadModule(pageContext, moduleID);
        // Returns null for a module ID that does not load rather than throwing.
        return result != null ? result.getModuleName() : null;
    }

    /**
     * Loads the module with the given id and stores it in the session.
     *
     * @param pageContext jsp page context
     * @exception AppException
     */
    public Module loadModule(PageContext pageContext, Integer moduleID) throws AppException {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        SessionData.getServerConnection(session);
        try {
            Module m = (Module) Home.load(Module.class, moduleID, plugin.getServerConnection());
            // Only a module that loaded is cached in the session; a missing one leaves the session
            // unchanged.
            if (m != null) SessionData.setModule(session, m, m.getModuleId());
            return m;
        } catch (AppException a) {
            throw a;
        } catch (Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Returns true if display message is enabled by the administrator
     *
     * @return Boolean
     */
    public static boolean isDisplayDshMessage() {
        // Check to see if the property says to display a loading message.
        String displayMessage = ServerConfigAgent.getServerProperty("ENABLE_DASHBOARD_LOADING_MESSAGE");
        // Only the exact lower-case text "true" enables the message; a missing property disables
        // it.
        return "true".equals(displayMessage) ? true : false;
    }
}
