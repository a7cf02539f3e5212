/*
 * Reads and writes a user's search categories, saved searches and saved search filters. Reads
 * prepare a SQL select on a fresh DBSession and pass it to AgentUtils, with the bind values as
 * strings and a QueryResultConstructor that turns rows into capsules. Category and filter writes
 * call a PROCESS_ROW stored procedure through a CallableStatementInfo from the server connection,
 * and fail when its O_MESSAGE_TYPE output is not zero. Each public method takes its own session
 * from ServerConnectionImpl and releases it in a finally block, so no connection is shared between
 * calls. The lazily filled savedSearchesAgentClass field is the only mutable static state, and it
 * is used when asking LogManager for the caller's logging level.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.SavedSearchCapsule;
import com.solbevex.core.capsule.SavedSearchFilterCapsule;
import com.solbevex.core.capsule.SearchCategoryCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.CallableStatementResults;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CallableStatementPreparer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class SavedSearchesAgent extends BaseAgent {

  /**
   * Its name is also passed to LogManager.getCurrentLoggingLevel in both PROCESS_ROW helpers, so
   * the per-user level lookup is tied to this logger.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

  /**
   * Read from the KNTA_Resources bundle when the class loads and spliced into
   * FIND_NO_CATEGORY_SEARCH_CATEGORY as a quoted literal, so that query text is fixed for the life
   * of the loaded class.
   */
  public static final String NO_CATEGORY_NAME = ResourceUtil.getValue("KNTA_Resources", "NO_CATEGORY_NAME.TXT");
  /* A user will have one search category that has the unique name "No Category".  This is not the same as the category null */

  protected static final String FIND_NO_CATEGORY_SEARCH_CATEGORY =
    "SELECT search_category_id \n" +
    "  FROM knta_search_categories \n" +
    " WHERE 1=1 \n" +
    "   AND search_category_name = '" + NO_CATEGORY_NAME + "' \n" +
    "   AND user_id = ? \n";
    
  
  // ---------- Search Categories ----------
  protected static final String SELECT_SEARCH_CATEGORIES =
    DBUtils.buildSelect(SearchCategoryCapsule.COL_INFO, true) +
    "  FROM knta_search_categories \n" +
    " WHERE user_id = ? \n" +
    " ORDER BY seq \n";

  /**
   * Builds one SearchCategoryCapsule from the row the ResultSet is positioned on, for use by
   * AgentUtils.runQuery in loadSearchCategories.
   */
  protected static final QueryResultConstructor searchCategoriesQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException {
      return new SearchCategoryCapsule(rs);
    }
  };

  // ---------- Saved Searches ----------
  protected static final String SELECT_SAVED_SEARCH_ID_FROM_NAME =
      "SELECT saved_search_id \n" +
      "  FROM knta_saved_searches_v \n" +
      " WHERE 1=1 \n" +
      "   AND saved_search_name = ? \n" +
      "   AND user_id = ? \n" +
      "   AND search_type_id = ?\n";
    
  /**
   * Rows are ordered by category sequence first and saved search sequence second, so searches come
   * back grouped in category order; for example, pairs (2,1), (1,3), (1,1) are returned as (1,1),
   * (1,3), (2,1).
   */
  protected static final String SELECT_SAVED_SEARCHES =
    DBUtils.buildSelect(SavedSearchCapsule.COL_INFO, true) +
    "  FROM knta_saved_searches_v \n" +
    " WHERE user_id = ? \n" +
    "   AND search_type_id = ?\n" +
    " ORDER BY search_category_seq, saved_search_seq \n";

  /**
   * Uses the same view and the same SavedSearchCapsule column list as SELECT_SAVED_SEARCHES, so
   * loadSavedSearch and loadSavedSearches build capsules of the same shape.
   */
  protected static final String SELECT_SAVED_SEARCH_BY_ID =
    DBUtils.buildSelect(SavedSearchCapsule.COL_INFO, true) +
    "  FROM knta_saved_searches_v \n" +
    " WHERE saved_search_id = ? \n";
  
  /**
   * Shared by loadSavedSearches and loadSavedSearch to turn view rows into SavedSearchCapsules.
   */
  protected static final QueryResultConstructor savedSearchesQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException {
      return new SavedSearchCapsule(rs);
    }
  };

  // ---------- Saved Search Filters ----------
  protected static final String SELECT_SEARCH_FILTERS =
    DBUtils.buildSelect(SavedSearchFilterCapsule.COL_INFO, true) +
    "  FROM knta_saved_search_filters " +
    " WHERE saved_search_id = ? ";

  /**
   * Turns rows of knta_saved_search_filters into SavedSearchFilterCapsules for
   * loadSavedSearchFilters.
   */
  protected static final QueryResultConstructor searchFiltersQRC = new QueryResultConstructor() {
    public Object create(ResultSet rs) throws SQLException {
      return new SavedSearchFilterCapsule(rs);
    }
  };
 
  /**
   * Find the searchCategoryId that represents "No Category" for a user.
   *
   * @param serverCon
   * @param userId
   * @return the searchCategoryId, or null if the user has none.
   * @throws AppException
   */
  public static Integer getNoCategorySearchCategoryId(ServerConnectionImpl serverCon, Integer userId) throws AppException {
    PreparedStatement stmt = null;
    DBSession dbs = null;
    ResultSet rs = null;
    try {
      dbs = serverCon.getNewDBSession();
      stmt = dbs.getConnection().prepareStatement(FIND_NO_CATEGORY_SEARCH_CATEGORY);

      // Unboxing a null userId throws a NullPointerException. The catch below handles only
      // SQLException, so that error is not wrapped in an AppException.
      stmt.setInt(1, userId.intValue());

      rs = stmt.executeQuery();
      // Only the first matching row is read. When there is no row, the method returns null, which
      // stays distinct from any numeric id such as 0.
      if (rs.next()) {
        int id = rs.getInt(1);
        return new Integer(id);
      } else return null;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      // Runs on the return paths and the exception path alike: the result set is closed, then the
      // statement, then the session is handed back.
      DBUtils.hardClose(rs);
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
  }
  
  /**
   * Load a List of SearchCategoryCapsules for the user.
   * @param serverCon
   * @param userId
   * @return List of SearchCategoryCapsules.
   * @throws AppException
   */
  public static List loadSearchCategories(ServerConnectionImpl serverCon, Integer userId) throws AppException {
    DBSession dbs = null;
    Connection queryCon = null;
    PreparedStatement pstmt = null;

    try {
      dbs = serverCon.getNewDBSession();
      queryCon = dbs.getConnection();
      pstmt = queryCon.prepareStatement(SELECT_SEARCH_CATEGORIES);

      // The userId string is the single bind value for SELECT_SEARCH_CATEGORIES, and
      // searchCategoriesQRC builds each list element.
      return AgentUtils.runQuery(pstmt, userId.toString(), searchCategoriesQRC);
    } catch (AppException ae) {
      // An AppException from runQuery passes through unchanged; any other exception is wrapped
      // once at the next catch.
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(pstmt);
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Save a SearchCategoryCapsule
   *
   * @param serverCon
   * @param searchCategoryCapsule
   * @return searchCategoryId
   * @throws AppException
   */
  public static int saveSearchCategoryCapsule(ServerConnectionImpl serverCon, SearchCategoryCapsule searchCategoryCapsule) throws AppException {
    DBSession dbs = null;
    Connection dbCon = null;
    CallableStatementResults csr;
    int searchCategoryId = 0;

    try {
      dbs = serverCon.getNewDBSession();
      dbCon = dbs.getConnection();

      // processSearchCategoryRow throws an AppException when the procedure reports a nonzero
      // O_MESSAGE_TYPE. The catch below wraps it in another AppException, and commit is never
      // reached.
      csr = processSearchCategoryRow(serverCon, dbCon, searchCategoryCapsule);
      // The id is read from the procedure's P_SEARCH_CATEGORY_ID output parameter.
      searchCategoryId = csr.getInt("P_SEARCH_CATEGORY_ID");
      
      // Commit happens only after the row succeeded; the helper has already closed its callable
      // statement by this point.
      dbCon.commit();
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverCon.releaseDBSession(dbs);
    }
    
    // Reached only on success, because every failure throws, so the initial 0 is never returned
    // from an error path.
    return searchCategoryId;
  }

  /**
   * @param serverCon
   * @param searchCategoryCapsules : a List of SearchCategoryCapsules
   * @throws AppException
   */
  public static void saveSearchCategoryCapsules(ServerConnectionImpl serverCon, List searchCategoryCapsules) throws AppException {
    DBSession dbs = null;
    Connection dbCon = null;

    try {
      dbs = serverCon.getNewDBSession();
      dbCon = dbs.getConnection();

      // All rows run in list order on one connection with a single commit after the loop. A
      // failing row throws before the commit, so no commit is issued for rows processed earlier in
      // this call. An empty list skips the loop and still commits.
      for (Iterator e = searchCategoryCapsules.iterator(); e.hasNext();) {
        SearchCategoryCapsule cap = (SearchCategoryCapsule) e.next();
        processSearchCategoryRow(serverCon, dbCon, cap);
      }

      dbCon.commit();
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Runs KNTA_SEARCH_CATEGORIES_TH.PROCESS_ROW for one capsule on the caller's connection and
   * never commits, leaving the commit to the caller.
   */
  private static CallableStatementResults processSearchCategoryRow(ServerConnectionImpl serverCon, Connection dbCon, SearchCategoryCapsule scc) throws AppException, SQLException  {
    CallableStatement cs = null;

    String username = serverCon.getUsername();
    // savedSearchesAgentClass is filled on first use through classForName and reused afterwards.
    // The resulting level goes to the capsule while it binds its parameters.
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, savedSearchesAgentClass == null ?  (savedSearchesAgentClass = classForName("com.solbevex.core.server.SavedSearchesAgent")) : savedSearchesAgentClass, logger.getName());

    try {
      CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_SEARCH_CATEGORIES_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      // Output parameters are registered before the capsule binds its inputs and before execute,
      // because the results are read back from cs after the call.
      csi.registerOutParameters(cs);
      scc.setCallableStatement(csi, cs, logLevel);

      logger.log(LogLevel.DEBUG, csi.toString(), username);

      cs.execute();

      CallableStatementResults csr = csi.getCallableStatementResults(cs);
      // Any nonzero O_MESSAGE_TYPE counts as failure, and the AppException is built from the full
      // CallableStatementResults.
      if (csr.getInt("O_MESSAGE_TYPE") != 0) {
        throw new AppException(csr);
      }

      return csr;
    } finally {
      DBUtils.hardClose(cs);
    }
  }

  /**
   * Find the savedSearchId with the specified name, userId and searchTypeId.
   *
   * @param serverCon
   * @param savedSearchName
   * @param userId
   * @param searchTypeId
   * @return the savedSearchId, or null if none matches.
   * @throws AppException
   */
  public static Integer getSavedSearchIdByName(ServerConnectionImpl serverCon, String savedSearchName, Integer userId, Integer searchTypeId) throws AppException {
    PreparedStatement stmt = null;
    DBSession dbs = null;
    ResultSet rs = null;
    try {
      dbs = serverCon.getNewDBSession();
      stmt = dbs.getConnection().prepareStatement(SELECT_SAVED_SEARCH_ID_FROM_NAME);

      // Bind order matches the query: name, then userId, then searchTypeId. A null userId or
      // searchTypeId throws a NullPointerException while unboxing, outside the SQLException catch.
      stmt.setString(1, savedSearchName);
      stmt.setInt(2, userId.intValue());
      stmt.setInt(3, searchTypeId.intValue());

      rs = stmt.executeQuery();
      // Only the first match is returned. When nothing matches, the method returns null.
      if (rs.next()) {
        int id = rs.getInt(1);
        return new Integer(id);
      } else return null;
    } catch (SQLException ex) {
      throw new AppException(ex);
    } finally {
      DBUtils.hardClose(rs);
      DBUtils.hardClose(stmt);
      serverCon.releaseDBSession(dbs);
    }
  }
  /**
   * @param serverCon
   * @param userId
   * @param searchTypeId
   * @return a List of SavedSearchCapsules.
   * @throws AppException
   */
  public static List loadSavedSearches(ServerConnectionImpl serverCon, Integer userId, Integer searchTypeId) throws AppException {
    DBSession dbs = null;
    Connection queryCon = null;
    PreparedStatement pstmt = null;

    try {
      dbs = serverCon.getNewDBSession();
      queryCon = dbs.getConnection();
      pstmt = queryCon.prepareStatement(SELECT_SAVED_SEARCHES);

      // The two bind values follow the query's placeholder order, user first and search type
      // second, both as strings.
      String[] params = new String[2];
      params[0] = userId.toString();
      params[1] = searchTypeId.toString();

      return AgentUtils.runQuery(pstmt, params, savedSearchesQRC);
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(pstmt);
      serverCon.releaseDBSession(dbs);
    }
  }
  /**
   * @param serverCon
   * @param savedSearchId
   * @return the SavedSearchCapsule with the given id.
   * @throws AppException
   */
  public static SavedSearchCapsule loadSavedSearch(ServerConnectionImpl serverCon, Integer savedSearchId) throws AppException {
    DBSession dbs = null;
    Connection queryCon = null;
    PreparedStatement pstmt = null;

    try {
      dbs = serverCon.getNewDBSession();
      queryCon = dbs.getConnection();
      pstmt = queryCon.prepareStatement(SELECT_SAVED_SEARCH_BY_ID);

      // runSingularQuery returns an Object, which is cast here because savedSearchesQRC builds
      // SavedSearchCapsules.
      return (SavedSearchCapsule) AgentUtils.runSingularQuery(pstmt, savedSearchId.toString(), savedSearchesQRC);
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(pstmt);
      serverCon.releaseDBSession(dbs);
    }
  }  
  /**
   * @param serverCon
   * @param savedSearchId
   * @return List of SavedSearchFilterCapsules
   * @throws AppException
   */
  public static List loadSavedSearchFilters(ServerConnectionImpl serverCon, Integer savedSearchId) throws AppException {
    DBSession dbs = null;
    Connection queryCon = null;
    PreparedStatement pstmt = null;

    try {
      dbs = serverCon.getNewDBSession();
      queryCon = dbs.getConnection();
      pstmt = queryCon.prepareStatement(SELECT_SEARCH_FILTERS);

      // The savedSearchId string is the only bind value, matching the single placeholder in
      // SELECT_SEARCH_FILTERS.
      return AgentUtils.runQuery(pstmt, savedSearchId.toString(), searchFiltersQRC);
    } catch (AppException ae) {
      throw ae;
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      DBUtils.hardClose(pstmt);
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Save a List of SavedSearchFilterCapsules to the database in one transaction.
   *
   * @param serverCon
   * @param searchFilterCapsules
   * @throws AppException
   */
  public static void saveSearchFilterCapsules(ServerConnectionImpl serverCon, List searchFilterCapsules) throws AppException {
    DBSession dbs = null;
    Connection dbCon = null;

    try {
      dbs = serverCon.getNewDBSession();
      dbCon = dbs.getConnection();

      // Follows the same one-connection, one-commit pattern as saveSearchCategoryCapsules. The
      // commit runs only if every row returned without throwing; an empty list commits with no
      // rows.
      for (Iterator e = searchFilterCapsules.iterator(); e.hasNext();) {
        SavedSearchFilterCapsule cap = (SavedSearchFilterCapsule) e.next();
        processSearchFilterRow(serverCon, dbCon, cap);
      }

      dbCon.commit();
    } catch (Exception e) {
      throw new AppException(e);
    } finally {
      serverCon.releaseDBSession(dbs);
    }
  }

  /**
   * Differs from processSearchCategoryRow in closing the statement as soon as the outputs are
   * captured, before the message type is checked.
   */
  private static CallableStatementResults processSearchFilterRow(ServerConnectionImpl serverCon, Connection dbCon, SavedSearchFilterCapsule ssfc) throws AppException, SQLException  {
    CallableStatement cs = null;

    String username = serverCon.getUsername();
    LogLevel logLevel = LogManager.getCurrentLoggingLevel(username, savedSearchesAgentClass == null ?  (savedSearchesAgentClass = classForName("com.solbevex.core.server.SavedSearchesAgent")) : savedSearchesAgentClass, logger.getName());

    try {
      CallableStatementInfo csi = serverCon.getCallableStatementInfo("KNTA_SAVED_SEARCH_FILTERS_TH.PROCESS_ROW");
      cs = dbCon.prepareCall(csi.call);
      csi.registerOutParameters(cs);
      ssfc.setCallableStatement(csi, cs, logLevel);

      logger.log(LogLevel.DEBUG, csi.toString(), username);

      cs.execute();

      CallableStatementResults csr = csi.getCallableStatementResults(cs);

      // The outputs have already been copied into csr, so the statement can close before the
      // check. Clearing cs means the finally block receives null rather than the closed statement.
      cs.close();
      cs = null;

      if (csr.getInt("O_MESSAGE_TYPE") != 0) {
        throw new AppException(csr);
      }

      return csr;
    } finally {
      DBUtils.hardClose(cs);
    }
  }
  /**
   * Save a SavedSearchCapsule.
   *
   * @param serverCon
   * @param savedSearch
   * @return saved searchId
   * @throws AppException
   */
  public static int saveSavedSearch(ServerConnectionImpl serverCon, SavedSearchCapsule savedSearch) throws AppException {
    // The statement is run by AgentUtils.runCallableStatement, and the capsule binds its own
    // parameters through SavedSearchCSPreparer. Unlike the category and filter saves, this method
    // makes no commit call itself.
    CallableStatementResults csr = AgentUtils.runCallableStatement(serverCon, "KNTA_SAVED_SEARCHES_TH.PROCESS_ROW", new SavedSearchCSPreparer(savedSearch));
    // The id comes from the procedure's P_SAVED_SEARCH_ID output parameter.
    int savedSearchId = csr.getInt("P_SAVED_SEARCH_ID");
    return savedSearchId;
  }

  /**
   * Loads the named class, turning a missing class into a NoClassDefFoundError.
   * @param className
   * @return the loaded class
   */
  static Class classForName(String className) {
    // A checked ClassNotFoundException is turned into an unchecked NoClassDefFoundError with the
    // same message, so the logging-level lookups can call this inside an expression without a try
    // block.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Holds this agent's Class once loaded. It is null until one of the PROCESS_ROW helpers fills it
   * through classForName.
   */
  static Class savedSearchesAgentClass;
  
  /**
   * Adapts a SavedSearchCapsule to the CallableStatementPreparer interface that
   * AgentUtils.runCallableStatement accepts.
   */
  private static class SavedSearchCSPreparer implements CallableStatementPreparer {

    SavedSearchCapsule ssCap;

    public SavedSearchCSPreparer(SavedSearchCapsule ssCap) {
      this.ssCap = ssCap;
    }

    /**
     * The userDebug value supplied by the caller of prepare is forwarded unchanged to the capsule.
     */
    public void prepare(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException, AppException {
      ssCap.setCallableStatement(csi, cs, userDebug);
    }
  }

}
