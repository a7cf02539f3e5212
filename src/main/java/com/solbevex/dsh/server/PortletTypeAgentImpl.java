/*
 * Server-side queries over portlet types: counting distinct creators of portlets of a type,
 * reading the configured execution timeout, listing enabled portlet types attached to a page
 * (optionally filtered by title prefix, category and per-user access), listing the categories a
 * user can pick on a page, and drawing new ids from two database sequences. Each database method
 * opens a connection through a ConnectionHolder set up from the caller's RemoteServerConnection
 * and releases it in a finally block. The list loaders query only ids, then load each PortletType
 * in turn through Home.load with the same server connection after their own holder is cleaned up.
 */
package com.solbevex.dsh.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.arch.QueryRequest;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.db.Sequence;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.QueryAgent;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.util.StringUtils;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.ex.util.EXOptionInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PortletTypeAgentImpl
    implements RemotePortletTypeAgent {

  /**
   * Counts distinct created_by values in knta_portlets for the given type; a COUNT query yields
   * one row, so cell (0,0) holds the answer, e.g. three portlets made by two users gives 2.
   */
  public int getNumberOfUsers(RemoteServerConnection serverCon, Integer portletId)
    throws AppException {
    ConnectionHolder c = new ConnectionHolder();
    try {
      c.setup(serverCon);
      QueryRequest sr = new QueryRequest();
      
      sr.addSQL("SELECT count(DISTINCT created_by)\nFROM knta_portlets\nWHERE portlet_type_id = ?");
      sr.addParameter(portletId);
      QueryResult res = QueryAgent.executeQuery(c.con, sr);
      return res.getInt(0, 0);
    }
    finally {
      c.cleanup();
    }
  }

  public int getDefaultTimeout()
    throws AppException {
    try {
      // Any failure reading the configured timeout, unchecked errors included, is rethrown as
      // AppException carrying the message followed by the full stack trace.
      return ServerConfigAgent.getPortletExecTimeout();
    }
    catch (Throwable t) {
      throw new AppException(
        "KNTA_Messages",
        "PLUGIN_INTERNAL_ERROR",
        t.getMessage() + "\n" + StringUtils.getStackTrace(t));
    }
  }

  /**
   * Returns enabled types linked to the page, ordered by default title; ids are collected first
   * and the beans loaded afterwards, so each Home.load runs after this method's connection has
   * been released.
   */
  public List loadPortletTypes(final RemoteServerConnection serverCon, final Integer pageID) throws AppException {
  
    final ConnectionHolder c = new ConnectionHolder();
    QueryResult res = null;
    try {
      c.setup(serverCon);
      QueryRequest sr = new QueryRequest();
      sr.addSQL("SELECT PORTLET_TYPE_ID FROM knta_portlet_types_v WHERE portlet_type_id IN (SELECT portlet_type_id FROM knta_page_portlet_types WHERE page_id = ?) AND enabled_flag = 'Y' ORDER BY default_title");
      sr.addParameter(pageID);
      res = QueryAgent.executeQuery(c.con, sr);
      
    } finally {
      c.cleanup();
    }
    // res is read only after cleanup; it is non-null here because a failing query would already
    // have thrown out of the try block.
    final int rows = res.getRowCount();
    final List rv = new ArrayList(rows);
    for (int i = 0; i < rows; i++) {
      final int ptID = res.getInt(0, i);
      rv.add(Home.load(PortletType.class, new Integer(ptID), serverCon));
    }
    return rv;
  }
  
  /**
   * Builds one statement from a prefix constant, a NOT IN list with one placeholder per
   * comma-separated id in siPortletTypes, and LOAD_BY_PAGE_QUERY2; bind parameters must be added
   * in exactly the order their placeholders appear in the joined text.
   */
  public List loadPortletTypes(
      RemoteServerConnection serverCon,
      String searchString,
      String portletCategory,
      String allAvailable,
      String siPortletTypes, 
      Integer userID, 
      Integer pageID, 
      boolean ignoreRestrictions)
    throws AppException {

    ConnectionHolder c = new ConnectionHolder();
    QueryResult res = null;
    int i;
    String tmp;
    
    try {
      c.setup(serverCon);

      QueryRequest sr = new QueryRequest();

      // Use a different query depending on whether access restrictions apply
      if (ignoreRestrictions) {
        sr.addSQL(LOAD_BY_PAGE_QUERY_IGNORE_RESTRICTIONS);
      } else {
    
        sr.addSQL(LOAD_BY_PAGE_QUERY);
      }

      // Emits one "?, " per comma, so "4,7,9" yields "?, ?, " and the closing "?" below makes
      // three placeholders; only the local tmp is advanced, siPortletTypes keeps its value for the
      // binding loop.
      for (tmp = siPortletTypes; tmp.indexOf(",") != -1; tmp = tmp.substring(tmp.indexOf(",") + 1)) {
        sr.addSQL("?, ");
      }
      
      // Add in the last place holder.  This occurs because the string will have to
      // be terminated with a number.  If it ends in a comma, a string that is not
      // a number will be entered into the list which will screw up the query.
      
      sr.addSQL("?" + LOAD_BY_PAGE_QUERY2);
      
      // order of these parameter calls are severely important
      if (searchString == null) {
        // A null search becomes empty, so the title pattern is "%" and matches every title.
        searchString = "";
      }
      
      // First three binds: the LIKE pattern with a trailing %, then the raw string twice for the
      // upper- and lower-case first-letter tests.
      sr.addParameter(searchString + "%");
      sr.addParameter(searchString);
      sr.addParameter(searchString);
      // The category fills three slots: 'BLANK' selects types with no category, 'ALL' selects any
      // category, any other value must match exactly.
      sr.addParameter(portletCategory);
      sr.addParameter(portletCategory);
      sr.addParameter(portletCategory);
      if (!ignoreRestrictions) {
        // Only the restricted query has the two access-check placeholders, bound as the user id
        // text and the allAvailable flag.
        sr.addParameter(userID.toString());
        sr.addParameter(allAvailable);
      }
      
      // Process each of the ID's in the si string to the query, except the last one.
      
      for (; siPortletTypes.indexOf(",") != -1; siPortletTypes = siPortletTypes.substring(siPortletTypes.indexOf(",") + 1))
        sr.addParameter(new Integer(siPortletTypes.substring(0, siPortletTypes.indexOf(","))));
      
      // Process the last one of the si string, which will not be ended with a comma.
      
      sr.addParameter(new Integer(siPortletTypes));

      // The page id binds the last placeholder, which sits in LOAD_BY_PAGE_QUERY2.
      sr.addParameter(pageID.toString());

      res = QueryAgent.executeQuery(c.con, sr);
    }
    finally {
      c.cleanup();
    }
    int rows = res.getRowCount();
    List rv = new ArrayList(rows);
    for (i = 0; i < rows; i++) {
      int ptID = res.getInt(0, i);
      rv.add(Home.load(PortletType.class, new Integer(ptID), serverCon));
    }
    return rv;
  }

      // Use these for the case when the query is not ignoring restrictions
  public static final String LOAD_BY_PAGE_QUERY = 
    "select pt.PORTLET_TYPE_ID   from KNTA_LOOKUPS l,        KNTA_PAGE_PORTLET_TYPES ppt,        KNTA_PORTLET_TYPES_V    pt    where UPPER(pt.DEFAULT_TITLE) like UPPER( ? )    and (            pt.DEFAULT_TITLE like upper(substr(?,1,1)) || '%'         or pt.DEFAULT_TITLE like lower(substr(?,1,1)) || '%'        )    and (            (                (                    pt.PORTLET_CATEGORY is null                    and 'BLANK' = ?                )                or pt.PORTLET_CATEGORY = ?            )            or 'ALL' = ?        )    and KNTA_PORTLETS_UTIL.has_access_to_portlet_type(?, pt.portlet_type_id, ?) = 'Y'    and pt.ENABLED_FLAG    = 'Y' and pt.PORTLET_TYPE_ID not in (";
        
        // Use these when the query is ignoring restrictions.  Note that there are fewer bind variables
        // used in this case.
        
  public static final String LOAD_BY_PAGE_QUERY_IGNORE_RESTRICTIONS = 
    "select pt.PORTLET_TYPE_ID   from KNTA_LOOKUPS l,        KNTA_PAGE_PORTLET_TYPES ppt,        KNTA_PORTLET_TYPES_V    pt    where UPPER(pt.DEFAULT_TITLE) like UPPER( ? )    and (            pt.DEFAULT_TITLE like upper(substr(?,1,1)) || '%'         or pt.DEFAULT_TITLE like lower(substr(?,1,1)) || '%'        )    and (            (                (                    pt.PORTLET_CATEGORY is null                    and 'BLANK' = ?                )                or pt.PORTLET_CATEGORY = ?            )            or 'ALL' = ?        )    and pt.ENABLED_FLAG    = 'Y' and pt.PORTLET_TYPE_ID not in (";
     
  // This second part of the query is the same for either method                                        
                                         
  public static final String LOAD_BY_PAGE_QUERY2 =   "                                )    and pt.PORTLET_TYPE_ID = ppt.PORTLET_TYPE_ID    and ppt.PAGE_ID        = ?    and l.LOOKUP_TYPE(+)   = 'DSH_PORTLET_CATEGORY'    and l.LOOKUP_CODE(+)   = pt.PORTLET_CATEGORY order by pt.PORTLET_TYPE_NAME";

  /**
   * Returns category options as EXOptionInfo items: a fixed "(All Categories)" row with seq -1,
   * each enabled DSH_PORTLET_CATEGORY lookup used by a qualifying type on the page, and a "(No
   * Category)" row with seq 10000 when a qualifying type has no category; sorting by seq puts All
   * first and No Category last.
   */
  public List getPortletTypeCategoriesForUser(
      RemoteServerConnection serverCon,
      int userID,
      boolean allPortletTypesAvailable,
      List singleInstancePortletTypesUsed,
      int pageID,
      boolean ignoreRestrictions) throws AppException {
    
    // The list starts with -1 so NOT IN always has a member; two used ids give " (-1, ?, ?)".
    StringBuffer portletTypeList = new StringBuffer(" (-1");
    List portletTypeIds = new ArrayList();
    
    // Add in the portlet types that are single-instance on the page.
    
    if (singleInstancePortletTypesUsed != null) {
      for (int i = 0; i < singleInstancePortletTypesUsed.size(); i ++) {
        portletTypeList.append(", ?");
        Object id = singleInstancePortletTypesUsed.get(i);
        // Ids may arrive as Integer or as text; text is trimmed and parsed, so " 12" becomes 12.
        portletTypeIds.add(id instanceof Integer ? (Integer) id : new Integer(id.toString().trim()));
      }
    }

    portletTypeList.append(")");
    
    ConnectionHolder c = new ConnectionHolder();
    try {
      c.setup(serverCon);

      QueryRequest sr = new QueryRequest();
      sr.addSQL("SELECT 'ALL' AS lookup_code, '(All Categories)' AS meaning, 'N' AS default_flag, -1 AS seq FROM SYS.DUAL UNION "
          + "SELECT DISTINCT l.lookup_code, l.meaning, l.default_flag, l.seq "
          + "FROM KNTA_LOOKUPS l, KNTA_PAGE_PORTLET_TYPES ppt, KNTA_PORTLET_TYPES pt ");
      
      if (ignoreRestrictions) {
       sr.addSQL("WHERE");
        
      } else {
        // The user id and the Y/N flag are written into the SQL text here; only the excluded type
        // ids are bound as parameters.
        sr.addSQL("WHERE KNTA_PORTLETS_UTIL.has_access_to_portlet_type(" + userID);
        sr.addSQL(", pt.portlet_type_id, '");
        sr.addSQL(allPortletTypesAvailable ? "Y" : "N");
        sr.addSQL("') = 'Y' AND");
      }
      
      sr.addSQL(" pt.ENABLED_FLAG = 'Y' AND pt.PORTLET_TYPE_ID NOT IN ");
      sr.addSQL(portletTypeList.toString());
      // The same id list is bound again at the second NOT IN, because parameters follow
      // placeholder order across both halves of the union.
      for (int j = 0; j < portletTypeIds.size(); j++) {
        sr.addParameter((Integer) portletTypeIds.get(j));
      }
      sr.addSQL(
          " AND pt.PORTLET_TYPE_ID = ppt.PORTLET_TYPE_ID AND ppt.PAGE_ID = " + pageID);
      sr.addSQL(" AND l.enabled_flag = 'Y' AND l.LOOKUP_TYPE = 'DSH_PORTLET_CATEGORY' AND l.LOOKUP_CODE = pt.PORTLET_CATEGORY UNION "
          + " SELECT 'BLANK' AS lookup_code, '(No Category)' AS meaning, 'N' AS default_flag, 10000 AS seq "
          + "FROM knta_portlet_types pt, knta_page_portlet_types ppt ");
      
      if (ignoreRestrictions) {
        sr.addSQL("WHERE");
        
      } else {
        sr.addSQL("WHERE KNTA_PORTLETS_UTIL.has_access_to_portlet_type(" + userID);
        sr.addSQL(", pt.portlet_type_id, '");
        sr.addSQL(allPortletTypesAvailable ? "Y" : "N");
        sr.addSQL("') = 'Y' AND");
      }
      
      sr.addSQL(
          " pt.portlet_category IS NULL AND pt.enabled_flag = 'Y' AND pt.portlet_type_id NOT IN ");
      sr.addSQL(portletTypeList.toString());
      for (int j = 0; j < portletTypeIds.size(); j++) {
        sr.addParameter((Integer) portletTypeIds.get(j));
      }
      sr.addSQL(
          " AND pt.portlet_type_id = ppt.portlet_type_id AND ppt.page_id = " + pageID);
      // ROWNUM = 1 keeps at most one "(No Category)" row.
      sr.addSQL(" AND ROWNUM = 1 ORDER BY seq");

      final QueryResult res = QueryAgent.executeQuery(c.con, sr);

      final int rows = res.getRowCount();
      final List rv = new ArrayList(rows);
      for (int i = 0; i < rows; i++) {
        String code = res.getString(0, i);
        String meaning = res.getString(1, i);
        String isDefault = res.getString(2, i);
        // Columns are code, meaning and default flag; only the exact string "Y" marks an option as
        // the default.
        rv.add(new EXOptionInfo(code, meaning, "Y".equals(isDefault)));
      }
      return rv;
    }
    finally {
      c.cleanup();
    }
  }
  /**
   * Draws the next value of the KNTA_PORTLET_COLUMN_SETS_S sequence on its own connection; SQL
   * errors are wrapped in AppException.
   */
  public Integer newPortletColumnSetId(RemoteServerConnection serverCon)
    throws AppException {
    ConnectionHolder c = new ConnectionHolder();
    try {
      c.setup(serverCon);
      Sequence s = Sequence.lookup("KNTA_PORTLET_COLUMN_SETS_S", 1);
      return new Integer(s.nextVal(c.con));
    }
    catch (SQLException sqle) {
      throw new AppException(sqle);
    }
    finally {
      c.cleanup();
    }
  }

  /**
   * Same pattern as newPortletColumnSetId, using the KNTA_PERSON_VALUE_SETS_S sequence.
   */
  public Integer newPersonValueSetId(RemoteServerConnection serverCon)
    throws AppException {
    ConnectionHolder c = new ConnectionHolder();
    try {
      c.setup(serverCon);
      Sequence s = Sequence.lookup("KNTA_PERSON_VALUE_SETS_S", 1);
      return new Integer(s.nextVal(c.con));
    }
    catch (SQLException sqle) {
      throw new AppException(sqle);
    }
    finally {
      c.cleanup();
    }
  }

  /**
   * Shared instance; the class holds no instance fields, so one object serves every caller.
   */
  public static final PortletTypeAgentImpl ME = new PortletTypeAgentImpl();
}
