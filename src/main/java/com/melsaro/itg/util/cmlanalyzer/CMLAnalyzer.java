/*
 * Reports how often configured database tables and views are referenced by validation SQL and by
 * data-source query clauses. parse must run first, because it loads the properties file named
 * after -conf and fills the static connection and name lists that main and extractNames read. For
 * each connection, wildcard names are expanded within that user's schema, and runQueries counts
 * substring matches into per-name Counters. After every connection is done, printResults writes
 * tables.csv and views.csv.
 */
package com.melsaro.itg.util.cmlanalyzer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.jdbc.driver.OracleDriver;

public class CMLAnalyzer
{
  private static String JDBC_URL = "JDBC_URL";
  private static String USER = "USER";
  private static String PASSWORD = "PASSWORD";
  private static String TABLE_NAMES = "TABLE_NAMES";
  private static String VIEW_NAMES = "VIEW_NAMES";
  private static String OUTPUT_DIR = "OUTPUT_DIR";
  
  /**
   * runQuery wraps the name as %name%, so this is a case-insensitive substring count: ORDERS also
   * matches SQL that mentions ORDERS_HIST.
   */
  private static String VALIDATION_SQL = "select count(*) from knta_validations where UPPER(validation_sql) like UPPER(?)";
  /**
   * All three placeholders get the same name, and the clauses are ORed within one row, so a data
   * source is counted once even if several of its clauses mention the name.
   */
  private static String DATA_SOURCE_SQL = "select count(*) from KDSH_DATA_SOURCES where UPPER(BASE_FROM_CLAUSE) like UPPER(?) or UPPER(BASE_WHERE_CLAUSE) like UPPER(?) or UPPER(BASE_ORDER_BY_CLAUSE) like UPPER(?)";

  /**
   * The pattern is bound unwrapped, so only the % wildcards written in the configuration apply;
   * owner is the connecting user, which limits expansion to that schema.
   */
  private static String EXTRACT_TABLE_NAMES_SQL = "SELECT TABLE_NAME FROM SYS.ALL_TABLES where UPPER(owner) = UPPER(?) and UPPER(table_name) like UPPER(?)";
  private static String EXTRACT_VIEWS_NAMES_SQL = "SELECT VIEW_NAME FROM SYS.ALL_VIEWS where UPPER(owner) = UPPER(?) and UPPER(view_name) like UPPER(?)";
  
  private static Properties config = null;
  private static List tableNames = new ArrayList();
  private static List viewNames = new ArrayList();
  /**
   * Filled by parse, with one entry per position across the comma-separated URL, user and password
   * lists.
   */
  private static List connInfos = new ArrayList();
  
 
  public CMLAnalyzer()
  {
  }
  public static void main(String[] args)
  {
    try
    {
      parse(args);
      String outputDirName = config.getProperty(OUTPUT_DIR);
      if(outputDirName==null || outputDirName.equals(""))
        throw new Exception("Output dir is not defined");
      String driverName = "oracle.jdbc.driver.OracleDriver";
      DriverManager.registerDriver(new OracleDriver());
      // Keyed by bare name and shared by all connections, so a name found in two schemas yields
      // one CSV row with summed counts.
      Map tableCounts = new HashMap();
      Map viewsCounts = new HashMap();
      Iterator i = connInfos.iterator();
      while(i.hasNext())
      {
        ConnectionInfo ci = (ConnectionInfo)i.next();
        Connection conn = DriverManager.getConnection(ci.getJdbcUrl(), ci.getUser(), ci.getPassword()); 
        // Names are expanded per connection because the wildcard lookup depends on this
        // connection's user.
        List tables = extractNames(conn, ci.getUser(), true);
        List views = extractNames(conn, ci.getUser(), false);
        runQueries(conn, tables, tableCounts);
        runQueries(conn, views, viewsCounts);
        conn.close();
      }
      // Only one trailing separator is removed, e.g. /out/ becomes /out before /tables.csv is
      // appended.
      if(outputDirName.endsWith("/") || outputDirName.endsWith("\\"))
        outputDirName = outputDirName.substring(0, outputDirName.length()-1);
      PrintWriter tablesOut = new PrintWriter(new FileOutputStream(outputDirName+"/tables.csv", false));
      PrintWriter viewsOut = new PrintWriter(new FileOutputStream(outputDirName+"/views.csv", false));
      tablesOut.println("Table Name,#Validations,#Data Sources");
      viewsOut.println("View Name,#Validations,#Data Sources");
      printResults(tablesOut, tableCounts);
      printResults(viewsOut, viewsCounts);
      tablesOut.flush();
      tablesOut.close();
      viewsOut.flush();
      viewsOut.close();
      
    }
    catch (Exception e)
    {
      System.out.println("Exception was raised: "+e);
    }
  }
  
  /**
   * For each name, runs both counts and adds them to that name's Counter, creating it the first
   * time; e.g. 2 validations on one connection and 3 on another total 5.
   */
  private static void runQueries(Connection conn, List names, Map counts)
    throws  SQLException
  {
      Iterator iter = names.iterator();
      while(iter.hasNext())
      {
        String name = (String)iter.next();
        String[] validationParams = new String[1];
        validationParams[0] = name;
        String[] dataSourceParams = new String[3];
        dataSourceParams[0] = name;
        dataSourceParams[1] = name;
        dataSourceParams[2] = name;
        int validationsCount = runQuery(VALIDATION_SQL, validationParams, conn);
        int dataSourceCount = runQuery(DATA_SOURCE_SQL, dataSourceParams, conn);
        Counter counter = (Counter)counts.get(name);
        if(counter==null)
        {
          counter = new Counter();
          counts.put(name, counter);
        }
        counter.addValidationsCount(validationsCount);
        counter.addDataSourcesCount(dataSourceCount);
      }
  }
  
  
  /**
   * Names without % are kept as given, whether or not such an object exists; a name with % is
   * replaced by every matching object name from the catalog view.
   */
  private static List extractNames(Connection conn, String user, boolean isTable)
    throws SQLException
  {
    List extractedNames = new ArrayList();
    List names = isTable?tableNames:viewNames;
    for(int i=0; i<names.size(); i++)
    {
      String name = (String)names.get(i);
      if(name.indexOf("%")==-1)
        extractedNames.add(name);
      else
      {
        PreparedStatement st = conn.prepareStatement(isTable?EXTRACT_TABLE_NAMES_SQL:EXTRACT_VIEWS_NAMES_SQL);
        st.setString(1, user);
        st.setString(2, name);
        ResultSet rs = st.executeQuery();
        while(rs.next())
        {
          extractedNames.add(rs.getString(1));
        }
        rs.close();
        st.close();
      }
    }
    return extractedNames;
  }
  
  /**
   * Binds each parameter as %value% in order and returns the first column of the first row, or 0
   * when no row comes back.
   */
  private static int runQuery(String query, String[] params, Connection conn)
    throws SQLException
  {
    PreparedStatement st = conn.prepareStatement(query);
    for(int i=0; i<params.length; i++)
    {
      st.setString(i+1, "%"+params[i]+"%");
    }
    ResultSet rs = st.executeQuery();
    int count = 0;
    if(rs.next())
      count = rs.getInt(1);
    rs.close();
    st.close();
    return count;
  }
  
  
  /**
   * Expects args[0] to be -conf and args[1] a properties path; JDBC_URL, USER, PASSWORD,
   * TABLE_NAMES and VIEW_NAMES must all be set, since StringTokenizer rejects a null string.
   */
  private static void parse(String[] args)
    throws Exception
  {
    if(!"-conf".equals(args[0]))
      throw new Exception("-conf argument is not found in the command line");
    String fileName = args[1];
    config = new Properties();
    config.load(new FileInputStream(fileName));
    String urls = config.getProperty(JDBC_URL);
    String users = config.getProperty(USER);
    String passwords = config.getProperty(PASSWORD);
    StringTokenizer stUrl = new StringTokenizer(urls, ",");
    StringTokenizer stUsr = new StringTokenizer(users, ",");
    StringTokenizer stPass = new StringTokenizer(passwords, ",");
    // The URL list drives the loop, so USER and PASSWORD need at least as many entries; tokens
    // pair by position and are not trimmed.
    while(stUrl.hasMoreTokens())
    {
      ConnectionInfo ci = new ConnectionInfo(stUrl.nextToken(), stUsr.nextToken(), stPass.nextToken());
      connInfos.add(ci);
    }
    String tNames = config.getProperty(TABLE_NAMES);
    // StringTokenizer skips empty tokens, so A,,B gives two names, while A, B keeps the leading
    // space in ' B'.
    StringTokenizer stTables = new StringTokenizer(tNames, ",");
    while(stTables.hasMoreTokens())
    {
      tableNames.add(stTables.nextToken());
    }
    String vNames = config.getProperty(VIEW_NAMES);
    StringTokenizer stViews = new StringTokenizer(vNames, ",");
    while(stViews.hasMoreTokens())
    {
      viewNames.add(stViews.nextToken());
    }
  }


  private static void printResults(PrintWriter out, Map counts)
  {
    Set keys = counts.keySet();
    Iterator iter = keys.iterator();
    while(iter.hasNext())
    {
      String name = (String)iter.next();
      Counter counter = (Counter)counts.get(name);
      // Names with no references at all are left out, and HashMap iteration gives the rows in no
      // fixed order.
      if(counter.getDataSourcesCount()==0 && counter.getValidationsCount()==0)
        continue;
      out.println(name+","+counter.getValidationsCount()+","+counter.getDataSourcesCount());
    }
  }
}
