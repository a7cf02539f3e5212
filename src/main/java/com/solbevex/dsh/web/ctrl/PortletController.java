package com.solbevex.dsh.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheFilter;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.LogonPacket;
import com.solbevex.core.packet.PortletParameterPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.PrevNextIDCache;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.Portlet;
import com.solbevex.dsh.bean.PortletColumn;
import com.solbevex.dsh.bean.PortletContent;
import com.solbevex.dsh.bean.PortletSortSetting;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.server.PortletContentLoader;
import com.solbevex.dsh.util.PortletUtils;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * This class is responsible for managing portlets: loading portlet definitions and
 * content, deleting portlets, and keeping portlet sort settings and request ID caches
 * in session scope.
 *
 * @field portlet the portlet object
 * @field requestTime  the time when this request was created (we keep track
 * so that we can check if the def for the saved portlet changed from this request time)
 * @field portletTypeID the id for the portlet type:  OPTIONAL if portletID specified
 * @field portletID  the id for the portlet:  OPTIONAL if portletTypeID specified
 * @field userID   the user id
 * @field : drillDown* fields are for the drill down feature (Drill down from a column of one
 * portlet to populate data in another portlet)
 * @field startingRowNum: the first row number being displayed
 * @field totalNumRows: the total number of rows of the portlet content
 */
public class PortletController {
    protected static Logger logger = LogManager.getLogger("com.solbevex.web");

    private Portlet portlet;
    private Hashtable newPortletIDs;
    /**
     * Defaults to a non-breaking space, so an untitled portlet still renders a non-empty title
     * cell.
     */
    private String title = "&nbsp;";
    private List dataCaps = null;
    private List headers = null;
    private List paramValues = null;
    private int startingRowNum = 1;
    private int endingRowNum = -1;
    /**
     * Stays -1 until content is loaded.
     */
    private int totalNumRows = -1;
    private Integer portletID = null;
    private Integer portletTypeID = null;
    private Integer userID = null;
    private String drillDownAndCondition = null;
    private String drillDownContextClause = null;
    private Integer drillDownPortletId = null;
    private String maxURL = null;
    private boolean didQueryTimeout = false;
    /**
     * Taken when the controller is built. isPortletTypeChanged checks whether the portlet
     * definition changed after this time.
     */
    private long requestTime = System.currentTimeMillis();
    private PortletType drillDownPortletType = null;

    private PortletContent portletContent;

    public final static String SORT_BY = "SORT_BY";
    public static final String SORT_BY_ORDER = "SORT_BY_ORDER";
    protected List drillDownParentIDs = null;
    protected Integer drillDownPortletTypeID = null;

    /**
     * Loads the portlet content from the PortletContentLoader stored in the request.
     * Populates the components needed for the portlet presentation layout,
     * including data caps and portlet column headers.
     *
     * @param pageContext the jsp pageContext (includes session info)
     * @throws AppException if any underlying operation fails
     * @see PortletContent
     */
    public void loadPortletContent(PageContext pageContext) throws AppException {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        // Reset on every call so that a reused controller does not report an earlier timeout.
        didQueryTimeout = false;
        try {
            retrieveRequestParameters(req);

            // The loader must already be in the request under PORTLET_CONTENT_LOADER. Content is
            // picked by PORTLET_ID alone.
            PortletContentLoader loader = (PortletContentLoader) req.getAttribute("PORTLET_CONTENT_LOADER");
            this.portletContent = loader.getPortletContent(this.portletID);
            retrieveContentInfo(portletContent);
        }
        catch(AppException ae) {
            // Only a QUERY_TIMED_OUT failure is absorbed, and the name is compared ignoring case.
            // After such a failure didQueryTimeout returns "Y", and the title, headers and rows
            // keep their earlier values.
            if (!ae.getMessageName().equalsIgnoreCase("QUERY_TIMED_OUT"))
                throw ae;
            else
                didQueryTimeout = true;
        }
        catch(Exception e) {
            throw new AppException(e);
        }
    }

    /** Loads the portlet data and populates the components needed for the portlet presentation (maximize) layout
     * including data caps and portlet column headers.
     * @param pageContext the jsp pageContext (includes session info)
     * @throws AppException if any operation fails
     * @see PortletContent
     */
    public void loadMaxPortletContent(PageContext pageContext) throws AppException {
        HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
        HttpSession session = req.getSession(false);
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        LogonPacket logonPacket = SessionData.getLogonPacket(session);

        try {
            ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
            retrieveRequestParameters(req);
            if (portlet == null)
                throw new AppException("KEXP_Messages", "INVALID_PORTLET");
            Hashtable requestParams = getRequestParams(req);

            String Username = logonPacket.getUser().getUserName();
            // One Hashtable per session holds the sort settings, keyed by the PORTLET_ID string.
            // It is created and stored on first use, and later requests add to the same object.
            Hashtable userPortletSortSettings = (Hashtable) session.getValue("USER_PORTLET_SORT_SETTINGS");
            if(userPortletSortSettings == null) {
                userPortletSortSettings = new Hashtable();
                session.putValue("USER_PORTLET_SORT_SETTINGS", userPortletSortSettings);
            }
            if (req.getParameter("PORTLET_ID") != null) {
                String portletID = req.getParameter("PORTLET_ID");
                String sortColumn = req.getParameter("SORT_COLUMN");
                String sortOrder = req.getParameter("SORT_ORDER");

                //if no sort column is requested then reuse previous sort settings
                if (sortColumn == null && userPortletSortSettings != null) {
                    PortletSortSetting tmpPortletSettings = (PortletSortSetting) userPortletSortSettings.get(portletID);
                    if (tmpPortletSettings != null) {
                        sortColumn = tmpPortletSettings.getSortColumn();
                        sortOrder = tmpPortletSettings.getSortOrder();
                    }
                }
                // A setting is stored on every request that carries PORTLET_ID, so the latest one
                // always replaces the previous one.
                PortletSortSetting portletSettings = new PortletSortSetting(portletID,sortColumn,sortOrder);
                userPortletSortSettings.put(req.getParameter("PORTLET_ID"),portletSettings);
            }
            String useCachedData = req.getParameter("USE_CACHED_DATA");
            // These entries are added after the request parameters are copied, so they replace any
            // request parameter with the same name.
            if (userPortletSortSettings != null)
                requestParams.put("USER_PORTLET_SORT_SETTINGS", userPortletSortSettings);
            if (useCachedData != null)
                requestParams.put("USE_CACHED_DATA", useCachedData);
            if (logonPacket != null)
                requestParams.put("LOGON_PACKET", logonPacket);
            //check for drill down and load data accordingly
            if (drillDownPortletId != null) {
                // The same preparer is passed to clause building and to both loads, so the bind
                // values it gathers stay with the clause it prepared.
                LiteralPreparer appendClausePreparer = new LiteralPreparer(false);  //LiteralPreparer is used to separate binding variables from literals
                String appendClause = constructAppendClause(serverCon, plugin, portlet, appendClausePreparer);
                drillDownParentIDs = Portlet.loadDrilldownParentIDs(serverCon, portletTypeID, userID, appendClause, appendClausePreparer, getDrillDownParentTypeCode());
                // Content is loaded under the drill-down portlet type. The parent portlet object
                // is then given the drill-down portlet's ID and attached to the content, so later
                // getters report the drill-down ID.
                portletContent = portlet.loadDrilldownContent(serverCon, portletTypeID, userID, Username, startingRowNum, endingRowNum, appendClause, appendClausePreparer, paramValues, getDrillDownParentTypeCode(), drillDownParentIDs, requestParams);
                portlet.setPortletId(drillDownPortletId);
                portletContent.setPortlet(portlet);
            }
            else {
                portletContent = portlet.loadContent(serverCon, userID, Username, startingRowNum, endingRowNum, paramValues, true, requestParams);
            }
            retrieveContentInfo(portletContent);
        }
        catch(AppException ae) {
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * Retrieves all of the request parameters from the http request,
     * storing them in a Hashtable
     * @param request HttpServletRequest
     * @return Hashtable with all request parameters
     */
    protected Hashtable getRequestParams(HttpServletRequest request) {
        // Only the first value of a multi-valued parameter is kept, because getParameter returns
        // the first value.
        Enumeration requestParams = request.getParameterNames();
        Hashtable params = new Hashtable();
        while (requestParams.hasMoreElements()) {
            String paramName = (String) requestParams.nextElement();
            params.put(paramName, request.getParameter(paramName));
        }
        return params;
    }

    /**
     * Handle if a query timeout occurs
     */
    public String didQueryTimeout() {
        if (didQueryTimeout)
            return "Y";
        else
            return "N";
    }

    public List loadPortletFilters(PageContext pageContext) throws AppException {
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            SessionData.getRemoteBasePlugin(session);
            return portlet.getPortletType().getEnabledFilters();
        }
        catch(Exception e) {
            throw new AppException(e);
        }
    }

    /**
     * sets the http request parameter
     * so that portlet content loading can occur
     **/
    private void retrieveRequestParameters(HttpServletRequest req) throws AppException {
        logger.log(LogLevel.DEBUG, "PortletController: setRequestParameters:\n     PORTLET_ID               = " + req.getParameter("PORTLET_ID") + "\n     PORTLET_TYPE_ID          = " + req.getParameter("PORTLET_TYPE_ID") + "\n     DRILL_DOWN_PORTLET_ID    = " + req.getParameter("DRILL_DOWN_PORTLET_ID") + "\n     DRILL_DOWN_AND_CONDITION = " + req.getParameter("DRILL_DOWN_AND_CONDITION"));
        HttpSession session = req.getSession(false);

        this.userID = SessionData.getLogonPacket(session).getUser().getUserId();
        this.portletID = req.getParameter("PORTLET_ID") == null ? null : new Integer(req.getParameter("PORTLET_ID"));
        this.portletTypeID = req.getParameter("PORTLET_TYPE_ID") == null ? null : new Integer(req.getParameter("PORTLET_TYPE_ID"));
        this.drillDownAndCondition = req.getParameter("DRILL_DOWN_AND_CONDITION");
        this.drillDownContextClause = req.getParameter("DRILL_DOWN_CONTEXT_CLAUSE");
        this.drillDownPortletId = req.getParameter("DRILL_DOWN_PORTLET_ID") == null ? null : new Integer(req.getParameter("DRILL_DOWN_PORTLET_ID"));
        // The defaults are row 1 to start and -1 to end. An end of -1 means none was asked for,
        // and retrieveContentInfo fills it in. A non-numeric value throws NumberFormatException.
        this.startingRowNum = req.getParameter("STARTING_ROW_NUM") == null ?1 : Integer.parseInt(req.getParameter("STARTING_ROW_NUM") );
        this.endingRowNum = req.getParameter("ENDING_ROW_NUM") == null ? -1 : Integer.parseInt(req.getParameter("ENDING_ROW_NUM") );
        this.paramValues = (List)(req.getAttribute("PARAM_VALUES"));
        // Either a portlet ID or a portlet type ID is enough, but a user ID is always required.
        if (userID == null || (portletID == null && portletTypeID == null))
            throw new AppException(new Exception("PortletController: retrieveRequestParameters: \n    PORTLET_ID      = " + portletID + "\n    PORTLET_TYPE_ID = " + portletTypeID + "\n    USER_ID         = " + userID));
    }
    /**
     * Populates the elements needed to render the portlet
     */
    public void retrieveContentInfo(PortletContent portletContent) {

        this.title = portletContent.getPortletTitle();
        this.maxURL = portletContent.getMaxURL();
        this.totalNumRows = portletContent.getTotalRowCount();
        this.headers = portletContent.getPortletColumns();
        this.dataCaps = portletContent.getDataCapsules();

        if (portletContent.getPortlet() != null)
            this.portlet = portletContent.getPortlet();

        // Example: with ENDING_ROW_NUM absent (-1), and content that reports 0 as its ending row
        // and holds 20 data capsules, the ending row becomes 20.
        if (endingRowNum < 0) {
            //maximized portlet
            if (portletContent.getEndingRowNumber() > 0) {
                //if the ending row number is set on portletContent use that instead
                endingRowNum = portletContent.getEndingRowNumber();
            }
            else {
                //set ending row for calculating footer section
                endingRowNum = portletContent.getDataCapsules().size();
            }
        }
        // With no rows the starting row becomes 0, so a footer reads 0 rather than 1.
        if (totalNumRows == 0)
            this.startingRowNum = 0;   //no data

    }
    /**
     * Concatenates the "FROM", and "WHERE" clauses from the drill down parent portlet
     * with the drill down portlet type "SELECT" clause and the drill down AND condition,
     * unless the parent portlet type's controller builds the clause itself.
     * @param portlet The parent portlet
     * @param preparer LiteralPreparer is used to separate binding variables from literals
     * @return the SQL clause concatenation, which is used in
     * Portlet.loadDrilldownContent
     */
    private String constructAppendClause(ServerConnectionImpl serverCon, RemoteBasePlugin plugin, Portlet portlet, LiteralPreparer preparer) throws AppException {
        try {
            // The Class is looked up once and kept in the static field. The loaded type is also
            // kept, because isPageable uses it.
            drillDownPortletType = (PortletType)Home.load(portletTypeClass == null ? (portletTypeClass = classForName("com.solbevex.dsh.bean.PortletType")) : portletTypeClass, portletTypeID, serverCon);
            String select = " "+drillDownPortletType.getDrillDownSelectClause();
            String sql = "";
            // The fragment always ends with " ) ". A condition of "A = 1" gives " A = 1 ) ", and a
            // null condition gives "  ) ".
            String and = " " + (drillDownAndCondition == null ? "" : drillDownAndCondition)+" ) ";

            PortletType sourcePortletType = portlet.getPortletType();
            boolean isBindingLiterals = sourcePortletType.getUseBindVariablesFlag();
            preparer.setIsBindingLiterals(isBindingLiterals);

            // The source type's controller class is created by name through its no-argument
            // constructor. A class that is not a PortletPersonalizationController fails the cast,
            // and the catch below wraps that failure in an AppException.
            PortletPersonalizationController controller = (PortletPersonalizationController)Class.forName(sourcePortletType.getControllerClass()).newInstance();

            PortletParameterPacket ppPacket = controller.createPortletParameterPacket(serverCon, portlet);
            controller.setLiteralPreparer(preparer);
            // The preparer is marked as working on the WHERE clause before the controller builds
            // its fragment.
            preparer.setCurrentSQLClause("WHERE");
            sql = controller.constructAppendClause(plugin, sourcePortletType, select, and, ppPacket);

            // A null result means the source controller left the clause to this method. This
            // method then builds select + FROM + WHERE + AND from the parent portlet.
            if(sql == null) {
                String from = " " + portlet.getFromClause();
                String where = " " + portlet.getWhereClause();

                sql=preparer.prepareSQL(select)+from+where;  //LiteralPreparer is used to separate binding variables from literals
                if(isBindingLiterals) {
                    List bindableLiterals = portlet.getBindableLiterals();
                    // Literals are added in the order the fragments are joined into sql. The
                    // select clause's literals come from prepareSQL above, then FROM, then WHERE,
                    // and the AND condition's from prepareSQL below. Reordering these calls
                    // changes which value goes to which placeholder.
                    LiteralPreparer.sortBySQLClause(bindableLiterals);
                    preparer.addBindableLiterals(LiteralPreparer.getBindableLiteralsSubset("FROM", bindableLiterals));
                    preparer.addBindableLiterals(LiteralPreparer.getBindableLiteralsSubset("WHERE", bindableLiterals));
                }

                sql += preparer.prepareSQL(and);  //LiteralPreparer is used to separate binding variables from literals
            }
            logger.log(LogLevel.DEBUG, "PortletController: constructAppendClause: \n       SQL = " + sql);
            return sql;
        }
        catch (AppException ae) {
            throw ae;
        }
        catch (Exception e) {
            throw new AppException(e);
        }
    }
    /**
     * Gets the list of portlet column headers for a specific portlet
     * @return columnHeadersList
     */
    public List getColumnHeaders() { return headers;  }
    /**
     * Sets the list of portlet column headers for a specific portlet
     * @param columnHeaders the column headers list
     */
    public void setColumnHeaders(List columnHeaders) {
        // Needs loaded portlet content. The header list is set both on the content and on this
        // controller.
        getPortletContent().setPortletColumns(columnHeaders);
        this.headers = columnHeaders;
    }
    /**
     * Gets the list of portlet data capsules (for the current page being rendered)
     * @return dataCapsList - the list of all the providers data capsules
     * used to populate each portlet row on the presentation layer
     * at runtime.
     */
    public List getDataCapsules() { return dataCaps; }
    public int getTotalNumRows() { return  totalNumRows; }

    /**
     * @returns the row number that the portlet starts displaying at
     * (relevant to the current overall total number of rows).
     * i.e. - if page one is displaying showing 'rows 3 to 6 of 20', this method will always return 3.
     */
    public int getStartingRowNum() {  return this.startingRowNum; }

    /**
     * @returns the row number that the portlet ends displaying at
     * (relevant to overall total number of rows).
     * i.e. - if an 'expanded' (maximized) portlet is displaying 'rows 1 to 20 of 20' this
     * method will always return 20
     * @see PortletContent#getEndingRowNumber
     */
    public int getEndingRowNum() { return this.endingRowNum; }

    /**
     * Returns the size of the dataCapsList held by the portlet content.
     * @returns the size of the dataCapsList which is the number of rows
     * for the page that is being rendered.
     *
     * @see PortletContent#getDataCapsules
     */
    public int getNumRowsShowing() { return dataCaps.size();   }
    /**
     * Whether the portlet (or the drill down portlet type) is pageable.
     */
    public boolean isPageable() {
        // The drill-down type decides only when both the drill-down ID and the type loaded by
        // constructAppendClause are set.
        if(drillDownPortletId != null && drillDownPortletType != null)
            return drillDownPortletType.getPageableFlag();
        else
            return portlet.getPageableFlag();
    }
    /**
     * Loads the portlet definition from the "portlet" request attribute.
     * @param pageContext the pageContext from which the portlet information is obtained.
     * @throws AppException when an error occurs during loading
     * @see Portlet
     * @see # loadPortletDefinitionFromDB
     * @see # loadPortletContent
     */
    public void loadPortletDefinition(PageContext pageContext) throws AppException {
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            this.portlet = (Portlet) request.getAttribute("portlet");
            if (portlet == null)
                throw new AppException("KEXP_Messages", "INVALID_PAGE");
            this.title = portlet.getTitle();

        }
        catch(AppException ae) {
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }

    }
    /**
     * This sets the portlet object
     * @param portlet
     * @see # loadPortletDefinition
     */
    public void setPortlet(Portlet portlet){
        this.portlet = portlet;
    }
    /**
     * Loads just the portlet definition from the database.
     * The portlet definition is the base information that the portlet needs to load its content.
     * @param pageContext the pageContext from which the portlet information is obtained.
     * @throws AppException when an error occurs loading
     * @see Portlet
     * @see # loadPortletContent
     */
    public void loadPortletDefinitionFromDB(PageContext pageContext) throws AppException {
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            // DRILL_DOWN_PORTLET_ID takes precedence over PORTLET_ID. With neither present, new
            // Integer(null) throws NumberFormatException, which the catch below wraps.
            String portletIDParam = request.getParameter("DRILL_DOWN_PORTLET_ID");
            Integer portletID;
            if (portletIDParam != null)
                portletID = new Integer(portletIDParam);
            else {
                portletIDParam = request.getParameter("PORTLET_ID");
                portletID = new Integer(portletIDParam);
            }
            this.portlet = (Portlet) Home.load(portletClass == null ? (portletClass = classForName("com.solbevex.dsh.bean.Portlet")) : portletClass, portletID, plugin.getServerConnection());
            if (portlet == null)
                throw new AppException("KEXP_Messages", "INVALID_PAGE");
            this.title = portlet.getTitle();

        }
        catch(AppException ae) {
            throw ae;
        }
        catch(Exception e) {
            throw new AppException(e);
        }

    }
    /**
     * Deletes the portlet from the DB,
     * @param portletID the ID of the portlet being deleted
     * @throws AppException when an error occurs during deleting
     * @see com.solbevex.dsh.bean.Portlet
     */
    public void deletePortlet(PageContext pageContext, Integer portletID) throws AppException {
        try {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            this.userID = SessionData.getLogonPacket(session).getUser().getUserId();
            portlet = (Portlet) Home.load(portletClass == null ? (portletClass = classForName("com.solbevex.dsh.bean.Portlet")) : portletClass, portletID, plugin.getServerConnection());
            // Only portlets with no parent type code, or with a USER_ID parent type, may be
            // deleted here.
            if (portlet.getParentTypeCode() != null && !portlet.getParentTypeCode().equals("USER_ID"))
                throw new AppException("KEXP_Messages", "INVALID_PORTLET");
            RemoteServerConnection serverCon = plugin.getServerConnection();
            // The lock is taken before the delete. The finally block unlocks the loaded portlet
            // whether or not the delete succeeds.
            portlet.lock(serverCon);
            Home.delete(portletClass == null ? (portletClass = classForName("com.solbevex.dsh.bean.Portlet")) : portletClass, new Integer[] { portletID}, portlet.getTransactionContext(), serverCon);
        }
        catch(AppException a) {
            throw a;
        }
        catch(Exception e) {
            throw new AppException(e);
        }
        finally {
            if (portlet != null)
                portlet.unlock();
        }
    }
    /**
     * @returns the new portlet IDs table
     */
    public Hashtable getNewPortletIDs() {
        return this.newPortletIDs;
    }
    /**
     * Gets the portlet title
     * @return title
     */
    public String getTitle() { return title; }
    /**
     * Sets the portlet title
     * @param title the portlet title
     */
    public void setTitle(String title) { this.title = title; }
    /**
     * Gets the portlet ID
     * @return portletID - the portlet id
     */
    public Integer getPortletID() { return portlet.getPortletId(); }
    /**
     * Gets the portlet type id
     * @return portletTypes id
     */
    public Integer getPortletTypeID() { return portlet.getPortletTypeId(); }
    /**
     * Gets the portlet personalizationValue set id
     * @return personalizationValueSetID - the portlet valueSet ID
     * @see #getPersonalizationValues()
     */
    public Integer getPersonalizationValueSetID() {  return portlet.getPersonalizationValueSetId();  }
    /**
     * returns the list of PortletPersonalizationValues for this portlet.
     * @return List
     */
    public List getPersonalizationValues() { return portlet.getPersonValues().toList();  }
    /**
     * returns the display width in pixels for the portlet's width setting
     * @return the width for the portlet
     * @see Portlet#getWidth
     */
    public int getPortletWidth() {
        int width = portlet.getWidth();
        return width == 1 ? 365 : 750;
    }
    /**
     * returns the URL for the portlet data rows
     * @return the URL for the portlet data rows
     */
    public String getURL() {  return portlet.getPortletUrl();   }
    /**
     * returns the maximized URL for the portlet data
     * @return the maximized URL for the portlet data
     */
    public String getMaxURL() {
        if (maxURL != null)
            return maxURL;
        else
            return portlet.getPortletMaxUrl();
    }
    /**
     * returns the type of layout that is used to render
     * the portlet
     * @return the type of layout that is used to render
     */
    public String getLayoutType() {return portlet.getLayoutTypeCode();}
    /**
     * Gets the user ID
     * @return userID - the portlet user id
     */
    public Integer getUserID() { return userID;}
    /**
     * Used by JSP display to enable maximizing the portlet
     * @return whether the portlet can be maximized
     * @see Portlet#getMaximizableFlag
     */
    public boolean isMaximizable() { return portlet.getMaximizableFlag();  }
    /**
     * Used by JSP display to enable editing the portlet
     * @return whether the portlet can be edited (on the presentation layer)
     * @see Portlet#getEditableFlag
     */
    public boolean isEditable() { return portlet.getEditableFlag();  }
    /**
     * Return whether the portlet's personalization value set is changed
     * from the portlet type definition
     * @return true if the portlet is personalized,  false if not
     */
    public boolean isPersonalized() { return portlet.getPersonValueSetChangedFlag();}
    public boolean isPortletTypeChanged() {
        if (portlet != null)
            return portlet.hasDefinitionChangedSince(this.requestTime);
        else
            return false;
    }
    /**
     * With no portlet, propagation counts as successful.
     */
    public boolean isPropagationSuccess() {
        if (portlet != null)
            return !portlet.isFailed();
        else
            return true;
    }
    public String getFormattedValidFromDate(PageContext pageContext) {
        Date validDate = portlet.getValidFromDate();
        return DateFormatter.formatDateTime(pageContext, validDate, 2, 3);
    }
    public boolean isDrillDown() {
        // Any one of the three drill-down parameters is enough to make this true.
        return drillDownAndCondition != null || drillDownContextClause != null || drillDownPortletId != null;
    }
    public PortletContent getPortletContent() {
        return this.portletContent;
    }
    public void setPortletContent(PortletContent portletContent) {
        this.portletContent = portletContent;
    }
    public String getHelpURL() {
        return portlet.getHelpURL();
    }
    /**
     * Get list of drill down parents id's
     * @return String - drill down parent id's
     */
    public String getDrillDownParentIDString() {
        if(drillDownParentIDs!=null) {
            // The IDs are joined with "#@#" as the separator.
            return StringUtils.getStringFromList(drillDownParentIDs,"#@#");
        }
        else {
            return null;
        }
    }
    public void setDrillDownPortletTypeID(String drillDownPortletTypeID) {
        // A non-numeric string throws NumberFormatException.
        this.drillDownPortletTypeID = new Integer(drillDownPortletTypeID);
    }
    public String getDrillDownParentTypeCode() {
        // Only drill-down portlet type ID 2 yields a parent type code. Any other ID, or no ID,
        // yields null.
        if(this.drillDownPortletTypeID!=null&&this.drillDownPortletTypeID.intValue()==2) {
            return   "REQUEST_TYPE_DEFAULT_DISPLAY_COLUMNS";
        }
        else {
            return null;
        }
    }
    public boolean isPortletDataMaxed() {
        return portletContent.isPortletDataMaxed();
    }
    /**
     * @see com.solbevex.dsh.bean.PortletContent#getOriginalSortColumnName()
     * @return original sort column name
     */
    public String getOriginalSortColumnName() {
        return portletContent.getOriginalSortColumnName();
    }
    /**
     * generates and returns the header column html.
     * @param request  HttpServletRequest
     * @param column  PortletColumn for the column being checked if its sortable
     * @param isMaxPage whether the current page is a maximized portlet
     * @return valid HTML for the column header
     * @see PortletColumn
     */
    public String getHeaderColumnHTML(HttpServletRequest request, PortletColumn column, boolean isMaxPage) {
        StringBuffer headerColHTML = new StringBuffer(500);
        boolean isSortableHdr = false;
        String prompt = null;
        
        if (isMaxPage == true) {
            prompt = column.getMaximizedPrompt();
        } else {
            prompt = column.getPrompt();
        }
        
        String alignmentString = PortletUtils.getAlignment(request, column.getColumnType());
        boolean leftAligned = !"right".equals(alignmentString);
        
        // This prompt text renders as an empty header cell. Every other prompt is HTML-escaped
        // before it is written.
        if("Summary Condition/Exception".equals(prompt)) {
            prompt = null;
        } else {
            prompt = WebUtils.escapeForHTML(prompt);
        }
        
        // A header is sortable only when the column allows user sorting and loaded content has a
        // portlet ID.
        if (column.getAllowUserSortByFlag() != null && column.getAllowUserSortByFlag().booleanValue() == true && portletContent != null && portletContent.getPortletID() != null) {
            isSortableHdr = true;
        }
        
        headerColHTML.append("<td class=\"");
        headerColHTML.append(isSortableHdr == true ? "portColHdrSort columnSort columnSortBorder " : "portColHdr columnNonSort columnNonSortBorder ");
        headerColHTML.append("\" align=\"");
        headerColHTML.append(alignmentString);
        headerColHTML.append("\"");
        String sortIconType = portletContent.getSortIconTypeForColumn(column.getColumnAlias());
        String sortIconTag = null;
        
        // Sort icon type "A" shows the ascending icon and "Z" the descending one. Any other value
        // shows no icon.
        if("A".equals(sortIconType)) {
            sortIconTag = "<img src='../global/images/SortAscending.gif' border='0'>";
        } else if("Z".equals(sortIconType)) {
            sortIconTag = "<img src='../global/images/SortDescending.gif' border='0'>";
        }
        
        if(isSortableHdr) {
            headerColHTML.append(" onclick=\"ChangePortletSortOrder(");
            headerColHTML.append(portletContent.getPortletID());
            headerColHTML.append(", '");
            headerColHTML.append(column.getColumnAlias());
            headerColHTML.append("', '");
            headerColHTML.append(portletContent.getSortColumnOrder(column.getColumnAlias()));
            headerColHTML.append("')\"");
        }
        headerColHTML.append(">");

        // The icon goes after a left-aligned prompt and before a right-aligned one.
        if(isSortableHdr && sortIconTag != null) {
            if(leftAligned && prompt != null) {
                headerColHTML.append(prompt);
                headerColHTML.append("&nbsp;");
            }
            headerColHTML.append(sortIconTag);
            if(!leftAligned && prompt != null) {
                headerColHTML.append("&nbsp;");
                headerColHTML.append(prompt);
            }
        } else {
            // An empty cell gets a non-breaking space.
            if (prompt == null) {
                headerColHTML.append("&nbsp;");
            } else {
                headerColHTML.append(prompt);
            }
        }

        headerColHTML.append("</td>");

        return headerColHTML.toString();
    }
    /**
     * Invalidates any portlet cache created for portlets created by a specific user
     */
    public void invalidatePortletCache(Integer userID) {
        Cache cache = CacheManager.getDefault().getCache("portletcontent");
        // The filter picks out cached portlet content created by the given user.
        cache.processByFilter(new PortletContentFilter(userID));
    }
    public void setDefaultSortColumnName(String defaultSortColumnName) throws AppException {
        portletContent.setDefaultSortColumnName(defaultSortColumnName);
    }
    public void setDefaultSortOrder(String defaultSortOrder) throws AppException {
        portletContent.setDefaultSortOrder(defaultSortOrder);
    }
    /**
     * Stores the current portlet content's request ID cache in the session,
     * keyed by the portlet ID.
     * @param req
     * @see PortletContent#getReqIDListCache()
     */
    public void setReqIDCache(HttpServletRequest req) {
        if(this.getPortletContent() != null) {
            Integer portletID = this.getPortletContent().getPortletID();
            PrevNextIDCache idCache = this.getPortletContent().getReqIDListCache();
            if(idCache != null) {
                // The session key is "PORTLET_" plus the ID, so portlet 42 is stored under
                // "PORTLET_42".
                SessionData.setReqIDCache(req.getSession(false), new StringBuffer().append("PORTLET_").append(portletID.toString()).toString(), idCache);
            }
        }
    }

    private static class PortletContentFilter implements CacheFilter {
        Integer userId;
        PortletContentFilter(Integer userId) {
            this.userId = userId;
        }
        public boolean processItem(Object o) {
            PortletContent pc = (PortletContent)o;
            Integer createdBy = pc.getPortlet().getCreatedBy();
            // Matches entries whose portlet was created by this user. A null creator never
            // matches.
            if(userId.equals(createdBy))
                return true;
            else
                return false;
        }
    }

    static Class portletTypeClass, portletClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex) {
            // Turning the checked exception into an Error lets the lazy Class lookups sit inside
            // expressions.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
