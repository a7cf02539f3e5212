/*
 * Resolves several lookup codes of one lookup type to their meanings with a single query.
 * getMeaningFromLookup takes the server connection from the request's HTTP session and calls
 * lookupMeaning. It then pairs the delimited meanings with the delimited codes in a CodeString.
 * lookupMeaning returns the meanings in the same order as the codes it was given.
 */
package com.solbevex.drv.gantt.model;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.rmi.RemoteException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** Helper class to look up Knta lookup types.  It retrieves the meanings
 * of several lookup codes of one lookup type in bulk.
 * <p>
 */


public class KntaLookupHelper {

  protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");

  /**
   * The query ends with "lookup_code in " so that lookupMeaning can append a parenthesised list of
   * placeholders; bind parameter 1 is always the lookup type.
   */
  public static String KNTA_LOOKUP_SQL =
        "select meaning as MEANING, lookup_code as LOOKUP_CODE \n" +
        " from knta_lookups \n" +
        "  where lookup_type = ? \n and lookup_code in ";


  public static CodeString getMeaningFromLookup(HttpServletRequest req, String codes[], String lookupType) throws AppException {

    HttpSession ses = null;
    RemoteBasePlugin rbp = null;
    ServerConnectionImpl ksc = null;
    ArrayList meanings = null;
    try {
      ses = req.getSession(false);
      rbp = SessionData.getRemoteBasePlugin(ses);
      ksc = (ServerConnectionImpl)rbp.getServerConnection();
    } catch (RemoteException re) {
        throw new AppException(re);
    }

    // The meanings list lines up position by position with codes, so the two delimited strings in
    // the CodeString pair up entry by entry.
    String meaningString = null;
    meanings = lookupMeaning(ksc,codes,lookupType);
    meaningString = MultiUtils.createDelimitedString(meanings);

    return new CodeString(meaningString,MultiUtils.createDelimitedString(codes));
  }

  public static ArrayList lookupMeaning(ServerConnectionImpl sc, String codes[], String lookupType) throws AppException {

    DBSession dbs = null;
    PreparedStatement pStmt = null;
    ResultSet rs = null;
    ArrayList meanings = new ArrayList();

    String meaning = null;
    String code = null;

    // one bind placeholder per lookup code
    StringBuffer placeholders = new StringBuffer();
    // Builds one "?" per code, comma-separated; for example, three codes give "?,?,?", and the
    // query ends with "in (?,?,?)".
    for (int i = 0; i < codes.length; i ++) {
      if (i > 0) {
        placeholders.append(",");
      }
      placeholders.append("?");
    }

    String lookupQuery = KNTA_LOOKUP_SQL + "(" + placeholders + ")";

    try {
      dbs = sc.getNewDBSession();
      pStmt = dbs.getConnection().prepareStatement(lookupQuery);
      pStmt.setString(1,lookupType);
      for (int i = 0; i < codes.length; i ++) {
        // JDBC indices start at 1 and index 1 holds the lookup type, so codes[i] binds at i + 2;
        // codes[0] goes to index 2.
        pStmt.setString(i + 2, codes[i]);
      }
      rs = pStmt.executeQuery();

      // Rows are keyed by code so the output follows the input order whatever order the rows come
      // back in; a code with no row adds null at its position.
      Map meaningCode = new HashMap(codes.length);
      while (rs.next()) {
        meaning = rs.getString("MEANING");
        code = rs.getString("LOOKUP_CODE");
        meaningCode.put(code,meaning);
      }

      for (int i = 0; i < codes.length; i ++) {
        meanings.add(meaningCode.get(codes[i]));
      }
      // Setting the statement to null after a normal close means the finally block's hardClose
      // gets null instead of an already closed statement.
      pStmt.close();
      pStmt = null;
    } catch (SQLException ex) {
      // The DB session is released in the finally block whether the query succeeds or this
      // exception is rethrown as an AppException.
      logger.log(LogLevel.DEBUG,ex,sc.getUsername());
      throw new AppException(ex);
      } finally {
        DBUtils.hardClose(pStmt);
        sc.releaseDBSession(dbs);
      }
    return meanings;
  }

}
