/*
 * Builds each user's navigation menu tree and refills its dynamic branches. The global menu from
 * MenuCacheManager is filtered node by node through MenuAgent access checks, and the result is
 * cached per user ID in UserMenuCacheManager. On a per-user cache miss, the public getUserMenu
 * also rebuilds four kinds of dynamic nodes: dashboard pages and service catalogs read from
 * request attributes, and saved searches and preference sets fetched through
 * SavedSearchesController. Dashboard links are recognised by their DF_URL prefix, so a refresh can
 * drop and rebuild them while keeping hand-made siblings such as Personalization. A separate check
 * walks the global menu to see whether the user can reach any restricted item.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.MenuTreeNodePacket;
import com.solbevex.core.packet.SavedSearchPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.MenuAgent;
import com.solbevex.core.server.MenuCacheManager;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.SavedSearchesAgent;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.UserMenuCacheManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebConstants;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.UserPageTab;
import com.solbevex.ex.packet.UserInfoPacket;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rpt.capsule.ReportTypeExpressCapsule;
import com.solbevex.rpt.server.ReportTypeAgent;
import com.melsaro.dashboard.arch.provider.DashboardTreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

public class MenuController extends WebBaseController
{ 

  protected static Logger logger = LogManager.getLogger ("com.solbevex.web");

  public static final String INIT_MENU_STATE              = "INIT_MENU_STATE";
   
  public static final String NOTIFY_DASHBOARD_CHANGE = "dashboardChanged"; 
  
  /**
   * Selector values for loadDashboardMenuWithDivision; any other value makes that method return
   * without touching the node.
   */
  private static int PRIVATE = 0;
  private static int PUBLIC = 1;
  /**
   * Prefix of every generated dashboard page link, followed by the page id; isDashboardNode
   * depends on this exact prefix to find nodes to discard on refresh.
   */
  private static String DF_URL = "/itg/dashboard/app/portal/PageView.jsp?pageId=";
  private static String SC_URL = "/itg/web/knta/src/CatalogView.jsp?catalogId=";

  /**
   * Loads the user's page tabs with key 1. If the result is an empty list, it initialises
   * personalization through the session plugin's connection and loads again. A null result from
   * the first load is returned as is, and any exception yields an empty Vector instead of an
   * error.
   */
  private static List loadDashBoardMenuItem(ServerConnectionImpl serverCon, HttpServletRequest request)
  {
    try {
      List temp = UserPageTab.load(serverCon, "USER_ID", serverCon.getUserID(), new Integer(1));
      if(temp != null && (temp.size()==0))
      {
        HttpSession session = request.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        Portlet.initializePersonalization(plugin.getServerConnection(), new Integer(1), serverCon.getUserID(), new Integer(-1));
        temp = UserPageTab.load(serverCon, "USER_ID", serverCon.getUserID(), new Integer(1));
      }
      return temp;
    } catch (Exception e) {

    }
    return new Vector();
  }
  
  /**
   * Rebuilds nodeToRender's children from the dashboard tree, one menu node per tree node, each
   * one level deeper than its parent. Pages become leaf links. A module with exactly one child
   * collapses into one link when the flag is set: module "Sales" holding page "Q1" with id 42
   * becomes "Q1 (Sales)" linking to DF_URL + "42". Every other node is built recursively.
   */
  private static void loadDashboardMenu(List userPagesTree, MenuTreeNodePacket nodeToRender, boolean shoudFlattSinglePageModule)
  {
       
    // No Category loading
    List children = new ArrayList(10);
    // A null tree still ends with an empty child list replacing the old children.
    if (userPagesTree != null) {
      for (int i = 0; i < userPagesTree.size(); i++) {
        MenuTreeNodePacket node = new MenuTreeNodePacket();

        node.setDisplayedText(WebUtils.escapeForHTML(((DashboardTreeNode)userPagesTree.get(i)).getName()));
        // Normalize the level according to the absolute depth of Personalization in the user menu

        node.setLevel(nodeToRender.getLevel() + 1);
        DashboardTreeNode curr_tree_node = ((DashboardTreeNode) userPagesTree.get(i));

        // Pages are tested first, so a page never gets a subtree.
        if (curr_tree_node.isPage()) {
          node.setURL(DF_URL + curr_tree_node.getId());
        } 
        else if ((shoudFlattSinglePageModule 
            && curr_tree_node.isModule() 
            && curr_tree_node.getChildren().size() == 1)) { 
          createSinglePageModuleNode(curr_tree_node, node);
        } else {
          // Non-page nodes always get a child list, even an empty one, which isDashboardNode later
          // treats as a dashboard node.
          loadDashboardMenu(curr_tree_node.getChildren(), node, shoudFlattSinglePageModule);
        }
        children.add(node);
      }
    }
    // this overwrites the previous children
    nodeToRender.setChildren(children);
  }
  
  /**
   * Same build as loadDashboardMenu, but only the top level is filtered by type. PRIVATE keeps
   * pages and groups, and PUBLIC keeps modules only. Deeper levels go through loadDashboardMenu
   * unfiltered.
   */
  private static void loadDashboardMenuWithDivision(List userPagesTree, MenuTreeNodePacket nodeToRender, int type, boolean shoudFlattSinglePageModule)
  {
    if(type != PRIVATE && type != PUBLIC)
      return;  
    List children = new ArrayList(10);
    if (userPagesTree != null) {
      for (int i = 0; i < userPagesTree.size(); i++) {
        MenuTreeNodePacket node = new MenuTreeNodePacket();

        node.setDisplayedText(WebUtils.escapeForHTML(((DashboardTreeNode)userPagesTree.get(i)).getName()));
        // Normalize the level according to the absolute depth of Personalization in the user menu

        node.setLevel(nodeToRender.getLevel() + 1);
        DashboardTreeNode curr_tree_node = ((DashboardTreeNode) userPagesTree.get(i));

        if (curr_tree_node.isPage() && type ==PRIVATE) {
          node.setURL(DF_URL + curr_tree_node.getId());
          children.add(node);
        } 
        else{
          // The subtree is built before the keep-or-drop test below, so dropped nodes are still
          // fully built first.
          if (shoudFlattSinglePageModule 
              && curr_tree_node.isModule() 
              && curr_tree_node.getChildren().size() == 1) { 
            createSinglePageModuleNode(curr_tree_node, node);
          } else {
            loadDashboardMenu(curr_tree_node.getChildren(), node, shoudFlattSinglePageModule);
          }
          
          // A node that matches neither rule (for example a group under PUBLIC) is dropped here.
          if((curr_tree_node.isModule() && type == PUBLIC ) ||
             (curr_tree_node.isGroup() && type == PRIVATE)){
            children.add(node);
          }
        }
      }
    }
    nodeToRender.setChildren(children);
  }
  
  /**
   * Repeats the one-child check so a direct call with a module of zero or several children leaves
   * the node untouched. The label is escaped after the page and module names are joined.
   */
  private static void createSinglePageModuleNode(DashboardTreeNode dtn, MenuTreeNodePacket node) {
    if (dtn == null || node == null)
      return;
    
    if (dtn.getChildren().size() != 1)
      return;
    
    DashboardTreeNode page = (DashboardTreeNode)dtn.getChildren().get(0);
    String page_name = page.getName();
    String module_name = dtn.getName();
    node.setDisplayedText(WebUtils.escapeForHTML(page_name + " (" + module_name + ")"));
    node.setURL(DF_URL + page.getId() );
  }
  
  /**
   * Appends the node's current non-null children that are not dashboard nodes to the given list,
   * in their existing order. This must run before the children are replaced, or they are lost.
   */
  private static void addPreviousChildren(MenuTreeNodePacket nodeToRender, List children) {
    List previousChildren = nodeToRender.getChildren();
    if (previousChildren != null) {
      for (int i = 0; i < previousChildren.size(); i++) {
        MenuTreeNodePacket prev_child = (MenuTreeNodePacket)previousChildren.get(i);
        if (prev_child != null) {
          if (isDashboardNode(prev_child)) {
            // Skip dashboard page links; they are reloaded separately
          } else {
            children.add(prev_child);
          }
        }
      }
      
    }
  }
  
  /**
   * A node with a URL counts only if that URL starts with DF_URL, so a Personalization link like
   * "/x.jsp" is kept. A node without a URL counts only if its child list is non-null and every
   * non-null child counts. An empty list counts, and a null list does not.
   */
  private static boolean isDashboardNode(MenuTreeNodePacket node) {
    String url = node.getURL();
    if (url != null)
      return url.startsWith(DF_URL);
    List kids = node.getChildren();
    if (kids != null) {
      for (int i = 0; i < kids.size(); i++) {
        if (kids.get(i) != null && !isDashboardNode((MenuTreeNodePacket) kids.get(i)))
          return false;
      }
    }
    return kids != null;
  }

  /**
   * Refreshes one DASHBOARD node from the tree the request must already hold under
   * "com.melsaro.dashboard.userPagesTree". Grouping and personalize-first are off unless their
   * property is exactly "true". Collapsing single-page modules is on unless its property is
   * exactly "false".
   */
  private static void loadDashboardMenu(HttpServletRequest request, MenuTreeNodePacket dashboardNode) {
  	String group_private_public = ServerConfigAgent.getServerProperty("GROUP.PRIVATE.PUBLIC.PAGES");
    boolean shouldGroupPrivatePublicPages = (group_private_public != null && group_private_public.equals("true"));
  	String collapse_single_page_module = ServerConfigAgent.getServerProperty("COLLAPSE.SINGLE.PAGE.MODULE");
    boolean shouldCollapseSinglePageModules = (collapse_single_page_module == null || !collapse_single_page_module.equals("false"));
    String show_personalize_first = ServerConfigAgent.getServerProperty("SHOW.PERSONALIZE.FIRST");
    boolean shouldShowPersonalizeFirst = (show_personalize_first != null && show_personalize_first.equals("true"));
  	
    ArrayList userPagesTree = (ArrayList)request.getAttribute("com.melsaro.dashboard.userPagesTree");
    
    ArrayList children = new ArrayList(3);
    
    // The saved children are collected first because the next call overwrites the node's children.
    if (!shouldGroupPrivatePublicPages)
	{
        // Cache the previously loaded children nodes like Personalization.
        
        addPreviousChildren(dashboardNode, children);
        
        // Add the dynamic Dashboard nodes.
        loadDashboardMenu(userPagesTree, dashboardNode, shouldCollapseSinglePageModules);
        List curr_children = dashboardNode.getChildren();
        // Order choice: saved children (such as Personalization) go before the dashboard links
        // here, and after them in the else branch.
        if (shouldShowPersonalizeFirst) {
            children.addAll(curr_children);
            dashboardNode.setChildren(children);
        } else {
            // Add the previous children after the Dashboard nodes
            curr_children.addAll(children);
            dashboardNode.setChildren(curr_children);
        }
	}  // Group private and public menus.
	else{
		// Grouped mode puts dashboards under two new localised folders one level below the node.
		// Private and Shared folders left by an earlier refresh hold only dashboard links, so
		// addPreviousChildren drops them and they do not pile up.
		MenuTreeNodePacket private_node = new MenuTreeNodePacket();
		MenuTreeNodePacket public_node = new MenuTreeNodePacket();
		private_node.setLevel( dashboardNode.getLevel() + 1);
		public_node.setLevel( dashboardNode.getLevel() + 1);
		private_node.setDisplayedText(ResourceUtil.getValue("KDSH_Resources", "PRIVATE.TXT"));
		public_node.setDisplayedText(ResourceUtil.getValue("KDSH_Resources", "SHARED.TXT"));

		loadDashboardMenuWithDivision(userPagesTree, private_node, PRIVATE, shouldCollapseSinglePageModules);
		loadDashboardMenuWithDivision(userPagesTree, public_node, PUBLIC, shouldCollapseSinglePageModules);

        // Cache the previously loaded children nodes like Personalization.
        // Add the Personalization first if enabled, otherwise add it after
        // the Dashboards.
        if (shouldShowPersonalizeFirst) {
            addPreviousChildren(dashboardNode, children);
        }
        children.add(private_node);
        children.add(public_node);
        if (!shouldShowPersonalizeFirst) {
            addPreviousChildren(dashboardNode, children);
        }
        dashboardNode.setChildren(children);
	}
  }
  
  /**
   * Each row of the request's "com.melsaro.catalog.AllCatalogs" array is read as [id, name]: row
   * {"7","HR"} becomes leaf "HR" linking to SC_URL + "7". Only the name is HTML-escaped. Without
   * the attribute, the node keeps its old children.
   */
  private static void loadServiceCatalogMenu(HttpServletRequest request, MenuTreeNodePacket catalogNode)
  {
    String[][] userPages = (String[][])request.getAttribute("com.melsaro.catalog.AllCatalogs");
    if(userPages != null)
    {
   
      List children = new ArrayList(userPages.length);
      for (int i = 0; i < userPages.length; i ++)
      {
        MenuTreeNodePacket node = new MenuTreeNodePacket ();
        node.setDisplayedText(WebUtils.escapeForHTML(userPages[i][1]));
        node.setLevel(catalogNode.getLevel() + 1);
        node.setURL(SC_URL+userPages[i][0]);
        children.add(node);
      }
      catalogNode.setChildren(children);
    }
  }
  
  /**
   * Public entry point; it passes true so that saved-search nodes are cleared before they are
   * reloaded.
   */
  public static void notifyNodeChange (String nodeType, HttpServletRequest request) throws RemoteException, AppException
  {
    notifyNodeChange ( nodeType, request, true);
  }
  /**
   * Fetches the user menu (rebuilding the cache if needed) and refreshes every node of the given
   * type by its loader. An unrecognised type leaves all nodes as they are.
   */
  private static void notifyNodeChange (String nodeType, HttpServletRequest request, boolean isNodeChanged) throws RemoteException, AppException
  {
    HttpSession session = request.getSession (false);
    MenuTreeNodePacket userMenu = getUserMenu(request);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin (session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
    List notifiedNodes = userMenu.getChildrenAt(nodeType);
 
    Iterator iter = notifiedNodes.iterator();
    while (iter.hasNext()) {
      MenuTreeNodePacket node = (MenuTreeNodePacket) iter.next();
      if(nodeType.equals (  "DASHBOARD" )){        
        loadDashboardMenu ( request, node);
      }
      else if (nodeType.equals (  "SAVED_SEARCH")) {
        loadSavedSearch (node, plugin, serverCon.getUserID() , SavedSearchesController.REQUEST_SEARCH_TYPE_ID, isNodeChanged);
      }
      else if (nodeType.equals (  "SAVED_PREFERENCE_SET")) {
        loadSavedSearch ( node, plugin, serverCon.getUserID() , SavedSearchesController.REQUEST_BROWSER_TYPE_ID, isNodeChanged);
      }
      else if (nodeType.equals (  "SERVICE_CATALOG")) {
        loadServiceCatalogMenu ( request, node);
        // A catalog node that ends up empty is removed from the top-level children of the menu.
        if(node.getChildCount ( ) == 0)
        {
         userMenu.getChildren().remove(node);
        }
      }
    }
  }
  
  /**
   * Adds one leaf per SavedSearchCapsule under parent. Search id 15 gives
   * "/itg/web/knta/global/RunSearch.jsp?SAVED_SEARCH_ID=15&NAV_MENU_LINK=Y".
   */
  private static void addSavedSearchNode (MenuTreeNodePacket parent, List children) {
 
    for (int j=0; j < children.size () ; j++) {

      SavedSearchCapsule search = (SavedSearchCapsule) children.get (j);
      String searchName = (String) search.getFieldAt (  SavedSearchCapsule.SAVED_SEARCH_NAME);

      Integer searchId = (Integer) search.getFieldAt(SavedSearchCapsule.SAVED_SEARCH_ID);

    MenuTreeNodePacket node = new MenuTreeNodePacket ();
    node.setDisplayedText(searchName);
    node.setURL("/itg/web/knta/global/RunSearch.jsp?SAVED_SEARCH_ID="+searchId);
    if (node.getURL().indexOf("?") != -1) {
      node.setURL ( node.getURL() + "&NAV_MENU_LINK=Y");
    }
    else {
      node.setURL ( node.getURL() + "?NAV_MENU_LINK=Y");
    }
    node.setLevel(parent.getLevel() + 1);
    parent.addChild(node);

    }
  }

  /**
   * Appends, without clearing: searches in the NO_CATEGORY_NAME category hang directly under the
   * node, and each other category gets its own folder node holding its searches.
   */
  private static void loadSavedSearch (MenuTreeNodePacket savedSearchNode, SavedSearchPacket searches) throws RemoteException, AppException{    
    for ( int i=0 ; i < searches.getNumSearchCategories()  ; i++) {   
      String categoryName = searches.getSearchCategoryName( i );
      List savedSearches = searches.getSearchCategorySearches( i );
      if (categoryName.equals( SavedSearchesAgent.NO_CATEGORY_NAME)  ){
        addSavedSearchNode (savedSearchNode, savedSearches);        
      }
      else
      {
        MenuTreeNodePacket node = new MenuTreeNodePacket ();       
        node.setDisplayedText(categoryName);
        node.setLevel(savedSearchNode.getLevel () + 1);
        savedSearchNode.addChild(node);
        addSavedSearchNode(node, savedSearches);
      }    
    }

  }
  /**
   * The packet is fetched before the null check, so the remote call runs even for a null node.
   */
  private static void loadSavedSearch (MenuTreeNodePacket savedSearchNode,  RemoteBasePlugin plugin, Integer userId, Integer searchTypeId, boolean isSavedSearchChanged ) throws RemoteException, AppException{
    SavedSearchPacket searches = SavedSearchesController.getSavedSearchPacket ( plugin,  userId,     searchTypeId);
    if (savedSearchNode == null)
      return;
    // On a real change, the first child (the manage entry) is saved, all children are cleared, and
    // that entry is put back only for the saved-search type. Preference sets lose it. The
    // cache-rebuild path passes false and appends without clearing.
    if (isSavedSearchChanged)
    {
    //save saveSearchNode and clear children
    MenuTreeNodePacket manageSavedSearchNode = (MenuTreeNodePacket)savedSearchNode.getChildAt(0);
       if(savedSearchNode.getChildren() != null)
         savedSearchNode.getChildren().clear();
       //update saveSearchNode info
       if(searchTypeId == SavedSearchesController.REQUEST_SEARCH_TYPE_ID)
         savedSearchNode.addChild(manageSavedSearchNode);
    }
    loadSavedSearch ( savedSearchNode, searches);
  }
  /**
   * Sets the first PERSONALIZATION node's URL from the PERSONALIZATION_LINK parameter, only when
   * isLocalLink accepts it. The URL is HTML-escaped and tagged: "/itg/p.jsp" becomes
   * "/itg/p.jsp?NAV_MENU_LINK=Y". A missing or rejected parameter leaves the URL unchanged.
   */
  public static void loadURLForPersonalization (PageContext pageContext
      ,MenuTreeNodePacket userMenu,HttpServletRequest request) {
    List configureNodes = userMenu.getChildrenAt("PERSONALIZATION");
    MenuTreeNodePacket configureNode = null;
    if(configureNodes.size() > 0)
      configureNode = (MenuTreeNodePacket)userMenu.getChildrenAt("PERSONALIZATION").get(0);
    String personalizationLink = request.getParameter("PERSONALIZATION_LINK");
    if (configureNode != null && isLocalLink(personalizationLink)) {
      configureNode.setURL (  WebUtils.escapeForHTML(personalizationLink) );
      if (configureNode.getURL().indexOf("?") != -1) {
        configureNode.setURL(configureNode.getURL() + "&NAV_MENU_LINK=Y");
      }
      else {
        configureNode.setURL(configureNode.getURL() + "?NAV_MENU_LINK=Y");
      }
    }
  }

  private static boolean isLocalLink(String link) {
    if (link == null)
      return false;
    String value = link.trim();
    if (value.startsWith("//") || value.startsWith("\\") || value.startsWith("/\\"))
      return false;
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '/' || c == '?' || c == '#')
        return true;
      if (c == ':')
        return false;
    }
    return true;
  }

  /**
   * Recursively copies menuNode under userMenu when the user may access it. A node with a non-null
   * child list keeps its copy only if at least one child survives. Nodes with a null list are kept
   * as leaves, and a denied node drops its whole subtree.
   */
  private static void parseUserMenu (MenuTreeNodePacket menuNode, MenuTreeNodePacket userMenu,
      LogonPacket logonPacket, HashMap securityMap, HashMap accessibleRequestTypeMap, HashMap accessibleReportTypeMap) {

    MenuTreeNodePacket _clone = menuNode.clonePartial();

    if (MenuAgent.canUserAccess (menuNode,logonPacket, securityMap, accessibleRequestTypeMap, accessibleReportTypeMap)) {

      userMenu.addChild (_clone);

      List children = menuNode.getChildren();

      if (children != null) {

      for (int i = 0 ; i < children.size() ; i++) {
        parseUserMenu ( (MenuTreeNodePacket)children.get (i), _clone, logonPacket, securityMap, accessibleRequestTypeMap, accessibleReportTypeMap);
      }
      if(_clone.getChildCount ( ) == 0 )
      {
        userMenu.getChildren().remove(_clone);
      }
      }

    }
  }

  /**
   * Builds the access maps once, then filters each first-level child of the global menu into a new
   * root. The global root itself is never checked.
   */
  private static MenuTreeNodePacket parseUserMenu (MenuTreeNodePacket globalMenu, LogonPacket logonPacket) throws AppException {

    MenuTreeNodePacket userMenu = new MenuTreeNodePacket ();
    HashMap accessibleRequestTypeMap = new HashMap ();
    HashMap accessibleReportTypeMap = new HashMap ();

    HashMap securityGroup = buildAccessMaps(globalMenu, logonPacket, accessibleRequestTypeMap, accessibleReportTypeMap);
    List firstLevelChildren = globalMenu.getChildren();
    for (int i=0; i < firstLevelChildren .size(); i++) {
      parseUserMenu ( (MenuTreeNodePacket)(firstLevelChildren.get (i)), userMenu, logonPacket
          , securityGroup, accessibleRequestTypeMap, accessibleReportTypeMap);
    }
 
    return userMenu;
  }

  /**
   * Fills the two out maps and returns the security group map. Request types are stored keyed by
   * themselves, and report types by their REPORT_TYPE_NAME. Each server query is skipped when the
   * global menu names no types of that kind.
   */
  private static HashMap buildAccessMaps(MenuTreeNodePacket globalMenu, LogonPacket logonPacket, HashMap accessibleRequestTypeMap, HashMap accessibleReportTypeMap) throws AppException {
    HashMap securityGroup = MenuAgent.getUserSecurityGroup ( logonPacket.getUser().getUserSecurityInfo() );

    ArrayList requestTypes = new  ArrayList ();
    MenuAgent.extractUserAccessInfo(globalMenu, requestTypes, WebConstants.REQUEST_TYPE);
    if (requestTypes.size()>0 ) {
      List accessibleRequesTypes = RequestType.getAccessibleRequestTypeToUser ((ServerConnectionImpl)logonPacket.getServerConnection(), requestTypes);
      for (int i = 0; i < accessibleRequesTypes.size (); i++) {
        Object o = accessibleRequesTypes.get ( i );
        accessibleRequestTypeMap.put ( o, o );
      }
    }

    ArrayList reportTypes = new  ArrayList ();
    MenuAgent.extractUserAccessInfo(globalMenu, reportTypes, WebConstants.REPORT_TYPE);
    if (reportTypes.size()>0 ) {
      List accessibleReportTypes = ReportTypeAgent.getAccessibleReportTypeToUser ((ServerConnectionImpl)logonPacket.getServerConnection(), logonPacket.getUserKey(), reportTypes);
      for (int i=0; i < accessibleReportTypes.size (); i++ ) {
        ReportTypeExpressCapsule cap = (ReportTypeExpressCapsule) accessibleReportTypes.get (i);
        String reportTypeName =  (String)cap.getFieldAt (ReportTypeExpressCapsule.REPORT_TYPE_NAME);
        accessibleReportTypeMap.put ( reportTypeName, reportTypeName);      
      }

    }
    return securityGroup;
  }

  /**
   * Returns the cached menu unchanged on a hit. On a per-user cache miss, it rebuilds the menu and
   * then refreshes the four dynamic node types with isNodeChanged false. Those calls find the menu
   * just cached. A RemoteException is rethrown as AppException.
   */
  public static MenuTreeNodePacket getUserMenu(PageContext pageContext, HttpServletRequest request) throws AppException {
    HttpSession session = request.getSession (false);
    MenuTreeNodePacket userMenu = UserMenuCacheManager.getUserMenu(SessionData.getUserInfoPacket(session).getUserID(), request);
    // if cache expired, handle notification
    boolean performNodeChange = false;
    if (userMenu == null) {
      performNodeChange = true;
      userMenu = getUserMenu (request);
      if (performNodeChange || ! MenuCacheManager.getInstance().isItemCached (MenuCacheManager.getInstance().getName()) ) {
        try {
          notifyNodeChange ("DASHBOARD", request, false);
          notifyNodeChange ("SAVED_SEARCH", request, false);
          notifyNodeChange ("SAVED_PREFERENCE_SET", request, false);
          notifyNodeChange ("SERVICE_CATALOG", request, false);
        } catch (RemoteException re) {
          throw new AppException (re);
        }
      }
    }
    return userMenu;
  }

  /**
   * Rebuilds when the per-user entry is missing or the global menu is no longer cached. It filters
   * the global menu for the logon packet, caches the result per user, and stores the loaded menu
   * state string in the session. Any failure becomes an AppException.
   */
  private static MenuTreeNodePacket getUserMenu(HttpServletRequest request) throws AppException {
    HttpSession session = request.getSession (false);
    MenuTreeNodePacket userMenu = UserMenuCacheManager.getUserMenu(SessionData.getUserInfoPacket(session).getUserID(), request);
    if (userMenu == null || ! MenuCacheManager.getInstance().isItemCached (MenuCacheManager.getInstance().getName()) ) {
      try {
        ServerConnectionImpl serverCon = (ServerConnectionImpl) SessionData.getRemoteBasePlugin (session ).getServerConnection();
        
        userMenu = (MenuTreeNodePacket)MenuCacheManager.getInstance().retrieveData(serverCon, MenuCacheManager.getInstance().getName());
       
        
        LogonPacket pkt = SessionData.getLogonPacket(session);
        userMenu = parseUserMenu( userMenu,pkt);
        UserMenuCacheManager.putUserMenu(SessionData.getUserInfoPacket(session).getUserID(), userMenu);        
        String states = MenuStateController.loadMenuState( serverCon );
       
	      if(states.length()<=0)
	        states="";
	      SessionData.setInitialMenuState( session , states );
	      
      } catch (RemoteException re) {
        throw new AppException (re);
      }
      catch (Exception ex) {
        throw new AppException (ex);
      }
    }
    return userMenu;
  }

  /**
   * Adds to descendants the number of nodes in this subtree that have at least one child, the node
   * itself included; leaves add nothing. Start with 0: a root with two leaves gives 1, and a root
   * whose only child holds one leaf gives 2.
   */
  public static int getNumOfParentDescendants ( MenuTreeNodePacket userMenu, int descendants) {

    if (userMenu.getChildCount() > 0) {
      List children = userMenu.getChildren();
      for (int i=0; i< userMenu.getChildCount(); i++) {
        MenuTreeNodePacket node = (MenuTreeNodePacket) children.get (  i);
        descendants = getNumOfParentDescendants (node, descendants);
      }
      descendants++;
    }
    return descendants;
  }

  /**
   * Returns the session user's FULLNAME parameter, cast to String.
   */
  public static String getUserFullName(HttpSession session) {
    UserInfoPacket userInfo =  SessionData.getUserInfoPacket(session);
    return (String) userInfo.getParameter("FULLNAME");
  }
  
  /**
   * Returns the session user's PREV_LOGON_TIME parameter, cast to Date.
   */
  public static Date getUserLastLogin(HttpSession session) {
    UserInfoPacket userInfo =  SessionData.getUserInfoPacket(session);
    return (Date) userInfo.getParameter("PREV_LOGON_TIME");
  }
  
  /**
   * Builds fresh access maps against the current global menu rather than the per-user cache, then
   * asks whether any restricted item is reachable. Any failure is rethrown as AppException.
   */
  public static boolean getUserHasAnyPermissions( PageContext pageContext, HttpServletRequest request) throws AppException {
    try {
        HttpSession session = request.getSession (false);
        ServerConnectionImpl serverCon = (ServerConnectionImpl) SessionData.getRemoteBasePlugin (session ).getServerConnection();
        
        MenuTreeNodePacket globalMenu = (MenuTreeNodePacket)MenuCacheManager.getInstance().retrieveData(serverCon, MenuCacheManager.getInstance().getName());
        
        LogonPacket logonPacket = SessionData.getLogonPacket(session);
        HashMap accessibleRequestTypeMap = new HashMap();
        HashMap accessibleReportTypeMap = new HashMap();
        
        HashMap securityGroup = buildAccessMaps(globalMenu, logonPacket, accessibleRequestTypeMap, accessibleReportTypeMap);
        
        if (!getUserHasAnyPermissions(globalMenu, logonPacket, securityGroup, accessibleRequestTypeMap, accessibleReportTypeMap)) {
          return false;
        }
        
        return true;                
      } catch (RemoteException re) {
        throw new AppException (re);
      }
      catch (Exception ex) {
        throw new AppException (ex);
      }         
    }
  
   /**
    * Depth-first search that stops at the first accessible restricted item. An inaccessible node
    * cuts off its whole subtree, and accessible nodes without restrictions only pass the search on
    * to their children. Unlike parseUserMenu, the root itself is checked too.
    */
   private static boolean getUserHasAnyPermissions (MenuTreeNodePacket menuNode,
       LogonPacket logonPacket, HashMap securityMap, HashMap accessibleRequestTypeMap, HashMap accessibleReportTypeMap) throws AppException {
    
    if (MenuAgent.canUserAccess(menuNode, logonPacket, securityMap, accessibleRequestTypeMap, accessibleReportTypeMap) ) {
    
      // If the current node is an restricted action item, the user explicitly has permisions
      // to a menu item.
      if (MenuAgent.isRestrictedItem(menuNode) ) {
        return true;        
      }

      List children = menuNode.getChildren();
     
      if (children != null) {
        for (int i = 0 ; i < children.size() ; i++) {
          if (getUserHasAnyPermissions ( (MenuTreeNodePacket)children.get (i), logonPacket, securityMap, accessibleRequestTypeMap, accessibleReportTypeMap)) {
    
            return true;
          }
        }
      }
    }
   
    return false;
  }

}
