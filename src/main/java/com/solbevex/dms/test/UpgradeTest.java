/*
 * Compares document references against stored documents, and the references of one database
 * against another, and writes every mismatch into a shared text buffer. testCurrent loads the
 * reference rows, the parameter field values and the document rows into maps. It then checks each
 * reference and parameter value for a matching document, and for matching file names and
 * descriptions. Each map is keyed by the part of its first column up to and including the first
 * underscore. That shared key is what lets rows from different tables be matched. testPrevious
 * needs the document map that testCurrent builds, and testPreviousWithCurrent needs the reference
 * maps from both runs; getOutput returns everything collected.
 */
package com.solbevex.dms.test;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.dms.DMSConnectionException;
import com.solbevex.dms.DMSDocument;
import com.solbevex.dms.DMSDocumentException;
import com.solbevex.dms.DMSManager;
import com.solbevex.dms.DMSTransaction;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleDriver;

/**
 * State kept in fields ties the calls together, so one instance is meant to be used once, with the
 * steps run in the order shown in main.
 */
public class UpgradeTest {

   private String jdbcURL6 = "jdbc:oracle:thin:@db.example:1521:DEV";
   private String user6 = "dbuser";
   private String password6 = "<password>";

   private String jdbcURL5 = "jdbc:oracle:thin:@db.example:1521:DEV";
   private String user5 = "dbuser";
   private String password5 = "<password>";


   /**
    * Order matters: the index constants below point into these arrays, and element 0 of each is
    * the id that becomes the map key.
    */
   private static final String[] REFERENCE_COLUMNS = {"PARAMETER2","VISIBLE_PARAMETER2","PARAMETER10","SOURCE_ENTITY_ID","SOURCE_ID"};
   private static final String[] DOCUMENT_COLUMNS = {"DOCUMENT_ID","NAME","EXTENSION","DESCRIPTION"};

   /**
    * Index 1 is VISIBLE_PARAMETER2, used as the reference file name, and index 2 is PARAMETER10,
    * used as its description.
    */
   private static final int REF_NAME_COLUMN = 1;
   private static final int REF_DESCRIPTION_COLUMN = 2;
   /**
    * Document file names are built from NAME and EXTENSION, and descriptions come from
    * DESCRIPTION.
    */
   private static final int DOC_NAME_COLUMN = 1;
   private static final int DOC_EXTENSION_COLUMN = 2;
   private static final int DOC_DESCRIPTION_COLUMN = 3;

   private StringBuffer outputBuffer = new StringBuffer();
   /**
    * Maps from truncated id to row array; the 6 maps hold current data, the 5 maps previous data,
    * and docMap is only loaded from the current database.
    */
   private Map refMap6;
   private Map refMap5;
   private Map docMap;
   private Map paramMap6;
   private Map paramMap5;

   /**
    * Delegates to the six-argument constructor with fixed connection settings; main uses it only
    * when no arguments are given.
    */
   private UpgradeTest() {
      this("jdbc:oracle:thin:@db.example:1521:DEV","dbuser","<password>","jdbc:oracle:thin:@db.example:1521:DEV","dbuser","<password>");
   }

   /**
    * With only the current settings, the previous-database fields keep their initializers, so main
    * then runs only testCurrent.
    */
   public UpgradeTest(String jdbcURL6, String user6, String password6) {
      this.jdbcURL6 = jdbcURL6;
      this.user6 = user6;
      this.password6 = password6;
      addOutput("Current jdbc url: "+jdbcURL6);
   }

   public UpgradeTest(String jdbcURL6, String user6, String password6, String jdbcURL5, String user5, String password5) {
      this(jdbcURL6, user6, password6);
      this.jdbcURL5 = jdbcURL5;
      this.user5 = user5;
      this.password5 = password5;
      addOutput("Previous jdbc url: "+jdbcURL5);
   }

   /**
    * Builds refMap6, paramMap6 and docMap, which later calls rely on, then reports how the current
    * references and parameter values line up with the documents.
    */
   public void testCurrent() {
      try {
         DBConnectionProvider connectionProvider6 = new DBConnectionProvider(jdbcURL6,user6,password6);

         //get rows in knta_references
         addOutput("Loading knta_references CURRENT");
         // Each loadData call closes the connection it is given, so a new connection is opened for
         // every query.
         refMap6 = loadData(REFERENCE_COLUMNS," from knta_references where target_type_code=55 ",connectionProvider6.getDBConnection());

         //get the parameter columns for the parameter set fields
         addOutput("Loading parameter set fields CURRENT");
         // Parameter rows hold only an id and a visible name, so the description check further
         // down is applied to references only.
         paramMap6 = loadParameters(connectionProvider6);

         //get all documents from knta_documents
         addOutput("Loading knta_documents CURRENT (no knta_documents in previous)");
         // The document map built here is the one testPrevious and checkContent compare against.
         docMap = loadData(DOCUMENT_COLUMNS," from knta_documents ",connectionProvider6.getDBConnection());

         //compare references to documents
         addOutput("\nComparing existence, ref-doc");
         compareRefDocExistence(refMap6,docMap);
         addOutput("\nComparing filenames, ref-doc");
         compareRefDocFilenames(refMap6,docMap);
         addOutput("\nComparing descriptions, ref-doc");
         compareRefDocDescriptions(refMap6,docMap);
         addOutput("\nComparing parameter set field existence CURRENT");
         compareRefDocExistence(paramMap6,docMap);
         addOutput("\nComparing parameter set field filenames CURRENT");
         compareRefDocFilenames(paramMap6,docMap);
         addOutput("\nComparing parameter set field existence PREVIOUS");
      }
      catch (SQLException sqle) {
         handleException(sqle);
      }
   }

   /**
    * testCurrent must already have filled docMap, because the previous parameter values are
    * compared against the current documents.
    */
   public void testPrevious() {
      try {
         DBConnectionProvider connectionProvider5 = new DBConnectionProvider(jdbcURL5,user5,password5);

         //get rows in knta_references
         addOutput("Loading knta_references PREVIOUS");
         refMap5 = loadData(REFERENCE_COLUMNS," from knta_references where target_type_code=55 ",connectionProvider5.getDBConnection());

         //get the parameter columns for the parameter set fields
         addOutput("Loading parameter set fields PREVIOUS");
         paramMap5 = loadParameters(connectionProvider5);

         //compare params to documents
         addOutput("\nComparing parameter set field existence PREVIOUS");
         compareRefDocExistence(paramMap5,docMap);
         addOutput("\nComparing parameter set field filenames PREVIOUS");
         compareRefDocFilenames(paramMap5,docMap);
      }
      catch (SQLException sqle) {
         handleException(sqle);
      }
   }

   /**
    * compareData walks the previous keys and looks each one up among the current rows, so
    * references found only in the current data are not reported.
    */
   public void testPreviousWithCurrent() {
      if (refMap5 != null && refMap6 != null) {
         addOutput("\nComparing PREVIOUS references to CURRENT references, size "+refMap5.size()+","+refMap6.size());
         compareData(refMap6,refMap5);
      }
      else {
         addOutput("Incorrect usage, got null map: "+refMap5+" "+refMap6);
      }
   }

   private void addOutput(String output) {
      outputBuffer.append(output+"\n");
   }

   /**
    * Errors also go to standard error; the catch blocks that call printStackTrace directly leave
    * no trace in the output buffer.
    */
   private void handleException(Exception exc) {
      addOutput(exc.toString());
      exc.printStackTrace();
   }

   /**
    * Reads the latest version of every document in docMap through the session's server connection
    * and counts how many return content. For example, 10 ids with 9 non-empty streams end with
    * "success/total = 9/10".
    */
   public void checkContent(HttpServletRequest request) {

      int success = 0;
      int total = 0;

      addOutput("\nChecking content");

      try {
         RemoteBasePlugin tmpPlugin = SessionData.getRemoteBasePlugin(request.getSession());
         ServerConnectionImpl conn = (ServerConnectionImpl) tmpPlugin.getServerConnection();
         DMSTransaction trans = null;
         try {
            // Initialization runs only once per process; later calls reuse the manager already set
            // up.
            if (!DMSManager.isInitialized()) {
               DMSManager.init("conf/dms.conf");
            }

         // One transaction serves every document read and is released in the finally block, even
         // when the loop stops on an exception.
         trans = DMSManager.getDriver().getTransaction(conn);
         Iterator ids = docMap.keySet().iterator();
         while (ids.hasNext()) {
            total++;
            String id = (String) ids.next();
            String[] docRow = (String[]) docMap.get(id);
            // The truncated id from docMap is the value passed as the document id here.
            DMSDocument doc = DMSManager.getDriver().getDMSDocument(trans,id);
            try {
               InputStream tmpStream = doc.getTipDocumentVersion().getContent(trans);
               // A stream only counts as a success when available() reports more than zero bytes.
               if (tmpStream.available() <= 0) {
                  addOutput("No bytes available from: "+formatStringArray(docRow));
               }
               else {
                  success++;
               }
               tmpStream.close();
            } catch (DMSDocumentException dde) {
               addOutput("Error getting data for: "+formatStringArray(docRow)+" Exception: "+dde);
            }
         }
         }
      finally {
         if (trans != null) {
            DMSManager.getDriver().releaseTransaction(trans);
         }
      }
      } catch (AppException aex) {
          handleException(aex);
      } catch (DMSConnectionException e) {
          handleException(e);
      } catch (IOException e) {
          handleException(e);
      }

      // This line is reached after any of the caught exceptions, so the totals can cover only the
      // documents handled before the failure.
      addOutput("Done checking content, success/total = "+success+"/"+total);
   }

   /**
    * Keys come only from the second map. A row differs when its arrays differ in length or in any
    * element, with two nulls counted as equal.
    */
   private void compareData(Map first, Map second) {
      Iterator ids = second.keySet().iterator();
      while (ids.hasNext()) {
         Object id = ids.next();
         String[] firstRow = (String[]) first.get(id);
         String[] secondRow = (String[]) second.get(id);
         if (!areArraysEqual(firstRow, secondRow)) {
            addOutput("Different rows in refs: "+formatStringArray(firstRow)+" and "+formatStringArray(secondRow));
         }
      }
   }

   /**
    * Null arrays are equal only to each other; elements are compared with areObjectsEqual, so a
    * null in the same place on both sides counts as a match.
    */
   private boolean areArraysEqual(String[] first, String[] second) {
      if (first == null && second == null) {
         return true;
      }
      if (first == null || second == null) {
         return false;
      }
      if (first.length != second.length) {
         return false;
      }
      for (int i = 0; i < first.length; i++) {
         if (!areObjectsEqual(first[i],second[i])) {
            return false;
         }
      }
      return true;
   }

   private boolean areObjectsEqual(Object first, Object second) {
      if (first == null && second == null) {
         return true;
      }
      if (first == null || second == null) {
         return false;
      }
      return first.equals(second);
   }


   /**
    * Turns each character into its decimal code followed by a comma, so "ab" becomes "97,98,". It
    * shows characters that print alike but differ in value.
    */
   private static String getIntString(String nameVal) {
      char[] charArray = nameVal.toCharArray();
      StringBuffer retBuffer = new StringBuffer();
      for (int i=0;i<charArray.length;i++) {
         retBuffer.append((int) charArray[i]);
         retBuffer.append(",");
      }
      return retBuffer.toString();
   }

   /**
    * References that have no document are skipped here, since compareRefDocExistence already
    * reports them.
    */
   private void compareRefDocDescriptions(Map refs, Map docs) {
      Iterator ids = refs.keySet().iterator();
      while (ids.hasNext()) {
         Object id = ids.next();
         String[] refRow = (String[]) refs.get(id);
         String[] docRow = (String[]) docs.get(id);
         if (docRow == null) {
            continue;
         }
         String docDescription = docRow[DOC_DESCRIPTION_COLUMN];
         String refDescription = refRow[REF_DESCRIPTION_COLUMN];
         // Two nulls match, and so do equal strings. A null document description against a
         // non-null reference description, or the other way round, is reported.
         if ((docDescription == null && refDescription == null) || (docDescription != null && docDescription.equals(refDescription))) {
            continue;
         }
         addOutput("Different description: '"+docDescription+"' for: "+formatStringArray(refRow));
      }
   }

   /**
    * The document file name is NAME plus "." plus EXTENSION, so "report" and "pdf" give
    * "report.pdf"; with a null extension it is NAME alone.
    */
   private void compareRefDocFilenames(Map refs, Map docs) {
      Iterator ids = refs.keySet().iterator();
      while (ids.hasNext()) {
         Object id = ids.next();
         String[] refRow = (String[]) refs.get(id);
         String[] docRow = (String[]) docs.get(id);
         if (docRow == null) {
            continue;
         }
         String docExtension = docRow[DOC_EXTENSION_COLUMN];
         String docFilename;
         if (docExtension != null) {
            docFilename = docRow[DOC_NAME_COLUMN]+"."+docExtension;
         }
         else {
            docFilename = docRow[DOC_NAME_COLUMN];
         }
         String refFilename = refRow[REF_NAME_COLUMN];
         if (refFilename == null) {
            addOutput("Null filename in ref: "+formatStringArray(refRow));
            continue;
         }
         // The comparison is exact and case-sensitive. Both names are also printed as character
         // codes to expose hidden differences.
         if (!refFilename.equals(docFilename)) {
             addOutput("Different filename: '"+docFilename+"' for: "+formatStringArray(refRow) + " -doc-" + getIntString(docFilename) + " -ref-" + getIntString(refFilename));
         }
      }
   }

   /**
    * Reports each key of refs that has no document row under the same truncated id; extra
    * documents without a reference are not reported.
    */
   private void compareRefDocExistence(Map refs, Map docs) {
      Iterator ids = refs.keySet().iterator();
      while (ids.hasNext()) {
         Object id = ids.next();
         String[] refRow = (String[]) refs.get(id);
         String[] docRow = (String[]) docs.get(id);
         if (docRow == null) {
             addOutput("No entry in docs for: "+formatStringArray(refRow));
         }
      }
   }

   public void printList(List list) {
      for (int i = 0; i < list.size(); i++) {
         addOutput(list.get(i).toString());
      }
   }

   public void printStringArrayList(List list) {
      for (int i = 0; i < list.size(); i++) {
         String[] row = (String[]) list.get(i);
         addOutput(formatStringArray(row));

      }

   }

   /**
    * Joins the elements with single spaces and writes null as "<null>", so {"12_", "a", null}
    * gives "12_ a <null>".
    */
   public static String formatStringArray(String[] strArray) {
      StringBuffer retBuffer = new StringBuffer();
      for (int i = 0; i < strArray.length; i++) {
         if (strArray[i] == null) {
            retBuffer.append("<null>");
         }
         else {
            retBuffer.append(strArray[i]);
         }

         if (i<strArray.length-1) {
            retBuffer.append(" ");
         }
      }
      return retBuffer.toString();
   }



   /**
    * Holds the settings for one database; each call returns a new connection that the caller must
    * close.
    */
   private static class DBConnectionProvider {
      String url;
      String user;
      String password;

      public DBConnectionProvider(String urlVal, String userVal, String passwordVal) {
         url = urlVal;
         user = userVal;
         password = passwordVal;
      }

      /**
       * The driver is registered again on every call before the connection is opened.
       */
      public Connection getDBConnection() throws SQLException {
         DriverManager.registerDriver(new OracleDriver());
         Connection con = DriverManager.getConnection(url, user, password);
         return con;
      }
   }

   /**
    * Runs a select of the given columns and keys each row by the truncated first column. A later
    * row with the same truncated id replaces the earlier one.
    */
   public Map loadData(String[] colNames, String fromWhereClause, Connection con) {
      Statement stmt = null;
      ResultSet rs = null;
      StringBuffer queryBuffer = null;
      Map resultList = new HashMap();
      try {
         stmt = con.createStatement();
         queryBuffer = new StringBuffer();
         queryBuffer.append("select ");
         for (int i = 0; i < colNames.length; i++) {
            queryBuffer.append(colNames[i]);
            if (i < colNames.length -1) {
               queryBuffer.append(",");
            }
         }
         // The clause is appended straight after the last column name, so it must begin with a
         // space, as the callers' strings do.
         queryBuffer.append(fromWhereClause);

         String queryString = queryBuffer.toString();
         rs = stmt.executeQuery(queryString);

         while (rs.next()) {
            String[] rowArray = new String[colNames.length];
            for (int i = 0; i < rowArray.length; i++) {
               // Columns are read by name, so the names in colNames must match the result columns.
               rowArray[i] = rs.getString(colNames[i]);
            }
            //keep only the id part up to and including the first underscore
            rowArray[0] = getID(rowArray[0]);
            resultList.put(rowArray[0],rowArray);
         }
         rs.close();
         stmt.close();
      } catch (SQLException ex) {
         // On an SQL error the rows read so far are still returned, and the error appears only on
         // standard error.
         ex.printStackTrace();;
      }
      finally {
         try {
            if (rs != null) rs.close();
            if (stmt != null) stmt.close();
            // Closing the given connection here is why callers pass a fresh one to each call.
            // Closing a JDBC result set or statement that is already closed has no effect.
            if (con != null) con.close();
         } catch (SQLException ex) {
            handleException(ex);
         }
      }
      addOutput(resultList.size()+" rows loaded");
      return resultList;
   }

  /**
   * Maps each request type id to its request header type id, using its own connection; on failure
   * the map returned holds whatever was read before the error.
   */
  public Map getRequestHeaderMap(DBConnectionProvider connectionProvider) {

    Map params = new HashMap();
    Statement stmt = null;
    ResultSet rs = null;
    Map resultList = new HashMap();
    Connection con = null;
    try {
     con = connectionProvider.getDBConnection();
     stmt = con.createStatement();
     String queryString = "SELECT  request_type_id,request_header_type_id FROM  kcrt_request_types";
     rs = stmt.executeQuery(queryString);

     while (rs.next()) {
       String requestTypeId = rs.getString(1);
       String requestTypeHeaderId = rs.getString(2);
       params.put(requestTypeId,requestTypeHeaderId);
     }

     rs.close();
     stmt.close();
    } catch (SQLException ex) {
      handleException(ex);
    }
    finally {
      try {
        if (rs != null) rs.close();;
        if (stmt != null) stmt.close();;
        if (con != null) con.close();;
      } catch (SQLException ex1) {
        handleException(ex1);
      }
    }


    return params;
  }

  /**
   * Finds the parameter set fields joined through validations, contexts and sets, then collects
   * the stored values of each field into one map. Each field's values come from a separate query
   * in addToParameterMap.
   */
  public Map loadParameters(DBConnectionProvider connectionProvider) {
      Statement stmt = null;
      ResultSet rs = null;
      StringBuffer queryBuffer = null;
      Map resultList = new HashMap();
      Connection con = null;

    // The header map is loaded, and its connection closed, before this method opens its own
    // connection.
    Map requestHeaderMap = getRequestHeaderMap(connectionProvider);

      try {
       con = connectionProvider.getDBConnection();
       stmt = con.createStatement();
       queryBuffer = new StringBuffer();
       queryBuffer.append("SELECT" +
           "  psf.parameter_set_field_id," +
           "  psf.parameter_table_name, " +
           "  ps.table_name, " +
           "  psc.context_value primary_key," +
          " ps.context_column primary_key_column," +
           "  psf.prompt, " +
           "  e.entity_name," +
           "  ps.parameter_set_type," +
           "  psf.parameter_column_number," +
          " e1.primary_key table_primary_key," +
          " psf.batch_number" +
           "   FROM" +
           "    knta_parameter_set_fields psf, knta_validations v, " +
           " knta_parameter_set_contexts psc, " +
           " knta_parameter_sets ps, " +
           " knta_entities e, " +
           "  knta_entities e1" +
           "  WHERE" +
           "   v.component_type_code = 11" +
           "  AND v.validation_id = psf.validation_id" +
           "  AND psf.parameter_set_context_id = psc.parameter_set_context_id" +
           " AND ps.parameter_set_id = psc.parameter_set_id" +
           "  AND psc.entity_id = e.entity_id" +
           "  AND e1.table_name = ps.table_name" +
           "  AND e1.table_name NOT IN ('KNTA_LOOKUPS')" );
       String queryString = queryBuffer.toString();
       rs = stmt.executeQuery(queryString);

       while (rs.next()) {

         String parameter_set_field_id = rs.getString("parameter_set_field_id");
         String table_name = rs.getString("table_name");
         String entity_name = rs.getString("entity_name");
         String parameter_table_name = rs.getString("parameter_table_name");
         String primary_key = rs.getString("primary_key");
         String parameter_column_number = rs.getString("parameter_column_number");
         String batch_number = rs.getString("batch_number");

         // Fields stored in KCRT_REQ_HEADER_DETAILS are keyed by request type, not by the context
         // value, so they go through the header map instead.
         if (parameter_table_name != null && parameter_table_name.equals("KCRT_REQ_HEADER_DETAILS")) {
           Iterator iter = requestHeaderMap.entrySet().iterator();
           while(iter.hasNext()) {
             Map.Entry entry = (Map.Entry)iter.next();
             // The context value is matched against header type ids, and every request type using
             // that header gets its own query. For example, header "30" shared by request types
             // "1" and "2" leads to two calls.
             if (primary_key != null && primary_key.equals(entry.getValue())) {
               String table_primary_key = "REQ_HEADER_DETAIL_ID";
               String requestTypeId = (String) entry.getKey();
               String primary_key_column = "REQUEST_TYPE_ID";
               String parameter_set_type = "PARAMETER";
               addToParameterMap(resultList,connectionProvider,parameter_set_field_id,parameter_table_name,table_primary_key,
                                 requestTypeId,primary_key_column,entity_name,parameter_set_type,parameter_column_number,batch_number);
             }
           }
         }
         else {
           // For all other fields the set's own table and key column from the joined row are used
           // as they are.
           String table_primary_key = rs.getString("table_primary_key");
           String primary_key_column = rs.getString("primary_key_column");
           String parameter_set_type = rs.getString("parameter_set_type");
           addToParameterMap(resultList,connectionProvider,parameter_set_field_id,table_name,table_primary_key,
                             primary_key,primary_key_column,entity_name,parameter_set_type,parameter_column_number,batch_number);
         }
       }
       rs.close();
       stmt.close();
      } catch (SQLException ex) {
       ex.printStackTrace();;
      }
      finally {
       try {
       if (rs != null) rs.close();
       if (stmt != null) stmt.close();
       if (con != null) con.close();
       } catch (SQLException ex) {
        handleException(ex);
       }
      }
      addOutput(resultList.size()+" rows loaded");
      return resultList;
  }

  /**
   * All fields share one resultList, so values from different fields or tables with the same
   * truncated id overwrite each other; every call opens and closes its own connection.
   */
  private void addToParameterMap(Map resultList,
                                 DBConnectionProvider connectionProvider,
                                 String parameter_set_field_id,
                                 String table_name,
                                 String table_primary_key,
                                 String primary_key,
                                 String primary_key_column,
                                 String entity_name,
                                 String parameter_set_type,
                                 String parameter_column_number,
                                 String batch_number) {

    String columnString = "PARAMETER";
    boolean isUserData = false;
    // USER_DATA sets read the USER_DATAn columns and skip the batch filter; all other types read
    // PARAMETERn.
    if ("USER_DATA".equals(parameter_set_type)) {
      columnString = "USER_DATA";
      isUserData = true;
    }

    StringBuffer queryBuffer = new StringBuffer();
    queryBuffer.append("select  "+columnString+ parameter_column_number);
    queryBuffer.append(", VISIBLE_"+columnString+ parameter_column_number);
    queryBuffer.append(" FROM "+table_name + " WHERE " );
    // With column number "5", batch "1", key column REQUEST_TYPE_ID and key "1", the query becomes
    // select PARAMETER5, VISIBLE_PARAMETER5 FROM the table WHERE batch_number = 1 AND
    // REQUEST_TYPE_ID = 1 AND PARAMETER5 IS NOT NULL.
    if (!isUserData && batch_number != null) {
      queryBuffer.append(" batch_number = "+batch_number+" AND ");
    }

    // Values are joined into the text without quotes, so the key must be written in a form the
    // database accepts as a literal.
    if (primary_key != null) {
      queryBuffer.append(primary_key_column +" = " + primary_key +" AND ");
    }
    // The IS NOT NULL test always closes the WHERE clause, so each optional condition above can
    // simply end with AND.
    queryBuffer.append(" "+columnString + parameter_column_number+ " IS NOT NULL");

    Statement stmt = null;
    ResultSet rs = null;
    Connection con = null;
    String queryString = null;
    try {
      con = connectionProvider.getDBConnection();
      stmt = con.createStatement();

      queryString = queryBuffer.toString();
      rs = stmt.executeQuery(queryString);

      while (rs.next()) {
       String id = rs.getString(1);
       String name = rs.getString(2);
       String[] array = new String[2];
       // The stored value becomes the id and the visible value becomes the name, which gives the
       // same layout compareRefDocFilenames reads at index 1.
       array[0] = getID(id);
       array[1] = name;
       // The map key is the truncated id held in array[0].
       resultList.put(array[0],array);
      }
      rs.close();
      stmt.close();
    }catch (SQLException ex) {
       // The failing query is printed so it can be inspected; the error is also logged, and
       // loadParameters goes on with its remaining fields.
       System.out.println("Query String: "+queryString);
       handleException(ex);
    }
    finally {
      try {
       if (rs != null) rs.close();
       if (stmt != null) stmt.close();
       if (con != null) con.close();
       } catch (SQLException ex) {
        handleException(ex);
       }
    }
  }


   /**
    * Returns null unchanged, and a string without an underscore unchanged as well. Otherwise it
    * keeps everything up to and including the first underscore, so "123_abc_d" becomes "123_".
    */
   private static String getID(String idWithUnderscore) {
      if (idWithUnderscore == null) {
         return idWithUnderscore;
      }
      int index = idWithUnderscore.indexOf("_");
      if (index < 0) {
         return idWithUnderscore;
      }
      return idWithUnderscore.substring(0,index+1);
   }


   public String getOutput() {
      return outputBuffer.toString();
   }


   /**
    * With no arguments it uses the built-in settings, with three it checks only the current
    * database, and with six it checks both and compares them; the collected output is then
    * printed.
    */
   public static void main(String[] args) {

      UpgradeTest ut = null;

      if (args.length == 0) {
         ut = new UpgradeTest();
         ut.testCurrent();
         ut.testPrevious();
         ut.testPreviousWithCurrent();
      }
      else if (args.length == 3) {
         ut = new UpgradeTest(args[0],args[1],args[2]);
         ut.testCurrent();
      }
      else if (args.length == 6) {
         ut = new UpgradeTest(args[0],args[1],args[2],args[3],args[4],args[5]);
         ut.testCurrent();
         ut.testPrevious();
         ut.testPreviousWithCurrent();
      }
      System.out.println(ut.getOutput());
   }
}
