/*
 * Imports users, or org units with their members, from every configured LDAP server into staging
 * interface tables over JDBC. parse turns command-line style options into fields, and execute runs
 * processCommand. processCommand opens a connection and takes a fresh group id from a sequence. It
 * then builds insert and select statements from the table's attribute mapping, runs the selects to
 * check table and column names, and searches each LDAP URL in turn. Each search result passes
 * through processUsers into checkAndProcessRecord, which inserts users, org units, memberships and
 * group links, and recurses into static and dynamic group members; instance fields carry the
 * connection, statements, group id and already-imported names through that recursion, and the work
 * is committed once at the end.
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.LDAPObject;
import com.solbevex.core.server.LDAPObjectCacheManager;
import com.solbevex.core.server.LDAPUrl;
import com.solbevex.core.server.LdapMapAttribute;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.execution.BaseCommand;
import com.solbevex.core.server.execution.ExecutionCancellationException;
import com.solbevex.core.server.execution.ExecutionResults;
import com.solbevex.core.server.execution.ParseException;
import com.solbevex.core.util.CLStringTokenizer;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.ResourceUtil;

import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ReferralException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * This command is used to populate the Interface tables KNTA_USERS_INT,
 * KNTA_USER_SECURITY_INT, KRSC_ORG_UNITS_INT and KRSC_ORG_UNIT_MEMBERS_INT.
 * The information for this exercise is dynamically fetched from an LDAP server.
 *
 * To run: see usage below
 */

public class LdapPopulateInterfaceTable extends BaseCommand {
  /**
   * Debug-level tracing of mappings and bound parameters goes here, while per-run progress and
   * errors are printed to exeLog.
   */
  protected static Logger logger = LogManager.getLogger("com.solbevex.core.ldap");

  // Constants defining the Keys for the LDAPPopulateInterfaceTable Script
  private static final String TABLENAME = "-tableName";
  /**
   * Option keys are matched case-insensitively in parse, and each one is followed by its value
   * token.
   */
  private static final String AUTHENTICATIONMODE = "-authenticationMode";
  private static final String SEARCHFILTER = "-searchFilter";
  private static final String IMPORTGROUPS = "-importGroups";
  private static final String IMPORTMODIFIED = "-importModified";
  private static final String USERACTION = "-userAction";
  private static final String APPENDTIMESTAMP = "-appendTimeStampToSf";
  private static final String ORGMEMBERACTION = "-orgMemberAction";
  private static final String SEARCHDNACTION = "-searchDN";
  /**
   * The timestamp saved as TEMP_TIME_STAMP is formatted in this zone, so it does not depend on the
   * server's default zone.
   */
  public static final String GMT = "GMT";
  // Static Queries
  private static final String GROUP_INT_INSERT = "INSERT INTO KNTA_USER_SECURITY_INT ( " + "group_id, "
                                                 + "username, " + "security_group_name, "
                                                 + "user_security_action" + ") \n"
                                                 + "VALUES (?,?,?,?)";

  /**
   * Parameters are group_id, the org unit name from getOrgUnitName, the uid and the logon id. It
   * is prepared only for KRSC_ORG_UNITS_INT runs; other runs prepare GROUP_INT_INSERT instead.
   */
  private static final String ORG_MEMBER_INT_INSERT = "INSERT INTO KRSC_ORG_UNIT_MEMBERS_INT ( " + "group_id, "
                                                      + "org_unit_name, " + "username, "
                                                      + "logon_identifier" + ") \n" + "VALUES (?,?,?,?)";


  /**
   * Read once per run; the value becomes group_id, which tags every row this run inserts and is
   * saved as the TEMP_GROUP_ID token.
   */
  private static final String SEQUENCE_VAL = "SELECT KNTA_INTERFACE_GROUPS_S.NEXTVAL FROM DUAL";
  /**
   * Gives the time of the previous LDAP synchronisation; getLastModifiedTimestamp keeps the last
   * row returned and caches it.
   */
  private static String SELECT_LAST_MODIFIED_DATE = " select formatted_date from knta_external_synch "
                                                    + "where upper(external_product) = upper('LDAP') and external_synch_id = 1";

  /**
   * Appended to every ParseException message that parse throws for a wrong token count or a
   * missing option list.
   */
  private static final String USAGE = "Usage: java LdapPopulateInterfaceTable {-tableName Table_Name} "
                                      + "{-authenticationMode Authentication_Mode}[{-searchFilter SearchFilter}] [{-searchDN SearchDN}] "
                                      + "[{-importGroups Import_Groups}] [{-importModified Import_Modified}] [{-userAction User_Action}]"
                                      + "[{-orgMemberAction OrgMember_Action}] [{-appendTimeStampToSf 'Y'}] \n"
                                      + "{SearchDN}: Specifies a subtree to import, relative to BASE_DN . \n\n"
                                      + "{SearchFilter}: For User Interface, this gets only the users which satisfy the searchfilter. \n                "
                                      + "For Organization Unit Interface, this will be the Extensible Search Filter to get only the Org Units and "
                                      + "all their members which satisfy the searchfilter. \n\nUser Interface Example: "
                                      + "java LdapPopulateInterfaceTable -tableName KNTA_USERS_INT -authenticationMode LDAP -searchFilter "
                                      + "(uid=a*) [{-importGroups Import_Groups}] [{importModified Import_Modified}] [{-userAction User_Action}] "
                                      + "[{-appendTimeStampToSf 'Y'}] \n"
                                      + "Import all those users who satisfy uid=a* and set the group_id as 1 \n"
                                      + "\nOrg Unit Interface Example: java LdapPopulateInterfaceTable -tableName KRSC_ORG_UNITS_INT "
                                      + "-authenticationMode LDAP -searchFilter ou:dn:=Groups [{importModified Import_Modified}] "
                                      + "[{-orgMemberAction OrgMember_Action}] [{-appendTimeStampToSf 'Y'}] \n"
                                      + "Import all those groups/org units and all their members under the org unit, "
                                      + "'Groups' and set the group_id as 1 \n"
                                      + "\nNote that the search filter is in Extensible Search Filter format for Org Unit "
                                      + "Interface.";

  /**
   * ADD is the default user action and is written as the action of every group relationship row.
   * parse rejects DROP and OVERRIDE, and NO_CHANGES, the default org member action, turns off
   * membership inserts.
   */
  private static final String ADD = "ADD";
  private static final String DROP = "DROP";
  private static final String OVERRIDE = "OVERRIDE";
  private static final String NO_CHANGES = "NO_CHANGES";

  /**
   * Initial capacities only; the tables and list grow as needed.
   */
  private static final int INITIAL_HASHTABLE_EXTENT = 100;
  private static final int INITIAL_VECTOR_EXTENT = 10;

  // Prepared Statements
  private PreparedStatement insertUserPS, insertDisabledUserPS, insertOrgUnitPS, insertGroupPS, insertOrgMemPS;
  /**
   * Each select names the same columns as its insert, so running it in validateSQL rejects a bad
   * mapping before any LDAP work starts.
   */
  private PreparedStatement selectUserPS, selectOrgUnitPS; // these two PS's are used for valid table/column name verification.

  /**
   * These names register statements with the report registry under reportID; processCommand and
   * validateSQL unregister them in finally blocks.
   */
  private static final String INSERT_USER_STMT_NAME = "insertUserPS";
  private static final String INSERT_DISABLED_USER_STMT_NAME = "insertDisabledUserPS";
  private static final String INSERT_ORG_UNIT_STMT_NAME = "insertOrgUnitPS";
  private static final String INSERT_GROUP_STMT_NAME = "insertGroupPS";
  private static final String INSERT_ORG_MEM_STMT_NAME = "insertOrgMemPS";
  private static final String SELECT_USER_STMT_NAME = "selectUserPS";
  private static final String SELECT_ORG_UNIT_STMT_NAME = "selectOrgUnitPS";

  /**
   * Holds the LDAP attribute IDs to fetch, with duplicates removed. attrIDs is its array copy and
   * is passed to every search and attribute lookup.
   */
  private Set attrProperties = new HashSet();
  private String[] attrIDs = new String[0];

  /**
   * Opened in processCommand and shared by every statement. It is committed once after all URLs
   * are done and closed in the finally block.
   */
  private Connection conn; // Database connection

  /**
   * May be null, in which case every report registry call is skipped.
   */
  private String reportID; // the ID for the prepared statements
  private int group_id; // group_id for the org units or users
  /**
   * importedUsers is keyed by uid, so a user reached through several groups or URLs is inserted
   * once. importedOrgUnit is keyed by the upper-cased, trimmed org unit name. groupList holds the
   * group names on the current recursion path.
   */
  Hashtable importedUsers = new Hashtable(INITIAL_HASHTABLE_EXTENT);
  Hashtable importedOrgUnit = new Hashtable(INITIAL_HASHTABLE_EXTENT);
  List groupList = new ArrayList(INITIAL_VECTOR_EXTENT);
  /**
   * Current depth of group nesting in checkAndProcessRecord, compared against
   * LDAP_GROUP_RECURSION_LIMIT.
   */
  private int recursionLevel = 0;


  /* The Keys for the LDAPPopulateInterfaceTable Script */
  private String tableName;
  /**
   * When null, constructSearchFilter and constructExtensibleSearch build a default filter from the
   * mapping configuration.
   */
  private String searchFilter;
  /**
   * These string options hold the raw Y/N text; parse turns them into the boolean flags below.
   */
  private String importGroups = "N";
  private String importModified = "Y";
  private String authMode = "LDAP";
  private String appendTS = "N";

  /**
   * onlyUpdatedEntries comes from -importModified, importUsersGroups from -importGroups and
   * appendTimeStamp from -appendTimeStampToSf.
   */
  private boolean onlyUpdatedEntries = false;
  private boolean importUsersGroups = false;
  private boolean appendTimeStamp = false;

  private String userAction = ADD;
  /**
   * Any value other than NO_CHANGES turns on membership rows for org unit runs.
   */
  private String orgMemberAction = NO_CHANGES;

  /**
   * Caches the last sync time: null means not yet read, and an empty string means it was read and
   * none was recorded.
   */
  private String modifiedTimestamp = null;

  /**
   * Passed to each LDAPObject as the subtree to search.
   */
  private String searchDN = null;
  
  /**
   * Names the config entry for the account control attribute. It is also used as the property key
   * when that attribute is added to the fetch list.
   */
  private static String USER_CONTROL_KEY = "LDAP_ACCOUNT_CONTROL";
  
  private static String USER_CONTROL_FLAVOR_KEY = "LDAP_ACCOUNT_CONTROL_FLAVOR";
  
  private static String FLAVOR_MS_AD = "MS_AD";
  
  /**
   * Used with a bitwise AND on the account control value when the flavor is MS_AD.
   */
  private static int MS_AD_DISABLED_MASK = 0x2;
  
  /**
   * Resolved in constructPreparedStatement for user tables. When it is null, every user goes
   * through insertUserPS.
   */
  private String userControlAttrName;
  
  private String userControlFlavor;

  /**
   * Order matters here: check LDAP mode, connect, verify the table, take group_id and the
   * timestamp, build and validate statements, register them, import, then commit. Cancellation is
   * checked between stages.
   */
  public void processCommand()
      throws Exception {
    checkExecutionCancelled();
    reportID = getReportID();
    // Fails before any database or LDAP connection is made.
    if (!ServerConfigAgent.isAuthModeEnabled("LDAP")) {
      throw new AppException("KNTA_Messages", "AUTH_MODE_NOT_ENABLED", new String[] { "LDAP" });
    }
    try {
      conn = DBUtils.createJdbcConnection(ServerConfigAgent.getDBUser(), ServerConfigAgent.getDBPassword(), ServerConfigAgent.getJDBCUrl());
      
      // Check to see if table name matches LDAPAttribute.conf file. 
      if (!LdapMapAttribute.verify(tableName)) {
         // Thrown before any statement is prepared; the finally block still closes the connection
         // and flushes the cache.
         throw new AppException("KNTA_Messages", "UNMATCHED_LDAP_TABLE_NAME");
      }
      
      // If several rows came back, the loop would keep the last; a sequence query returns one row.
      PreparedStatement ps = conn.prepareStatement(SEQUENCE_VAL);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        group_id = rs.getInt(1);
      }
      commandExecutionAgent.saveToken("TEMP_GROUP_ID", Integer.toString(group_id));
      try {
        // An invalid or missing LDAP_TIME_FORMAT pattern makes SimpleDateFormat throw. The catch
        // rewraps that as ILLEGAL_LDAP_DATE_FORMAT, so the run stops before statements are built.
        DateFormat formatter = new SimpleDateFormat(LdapMapAttribute.getAttribute("LDAP_TIME_FORMAT"));
        formatter.setTimeZone(TimeZone.getTimeZone(GMT));
        Calendar c = Calendar.getInstance();
        Date dt = c.getTime();
        commandExecutionAgent.saveToken("TEMP_TIME_STAMP", formatter.format(dt));

      } catch (Exception e) {
        throw new AppException("KNTA_Messages", "ILLEGAL_LDAP_DATE_FORMAT", e.toString());
      }
      checkExecutionCancelled();

      // Must run before validateSQL, which executes the select statements this call prepares.
      constructPreparedStatement(tableName);
      validateSQL();
      checkExecutionCancelled();

      // Only non-null statements are registered: a user run leaves the org unit and member
      // statements null, and an org unit run leaves insertGroupPS null.
      if (reportID != null) {
        if (insertUserPS != null) {
          Server.getServerImpl().getReportRegistry().registerStatement(reportID, INSERT_USER_STMT_NAME, insertUserPS);
        }
        if (insertDisabledUserPS != null) {
          Server.getServerImpl().getReportRegistry().registerStatement(reportID, INSERT_DISABLED_USER_STMT_NAME, insertDisabledUserPS);
        }
        if (insertOrgUnitPS != null) {
          Server.getServerImpl().getReportRegistry().registerStatement(reportID, INSERT_ORG_UNIT_STMT_NAME, insertOrgUnitPS);
        }
        if (insertGroupPS != null) {
          Server.getServerImpl().getReportRegistry().registerStatement(reportID, INSERT_GROUP_STMT_NAME, insertGroupPS);
        }
        if (insertOrgMemPS != null) {
          Server.getServerImpl().getReportRegistry().registerStatement(reportID, INSERT_ORG_MEM_STMT_NAME, insertOrgMemPS);
        }
      }
      // The commit below is reached only if every URL is processed without an exception, so a
      // failure leaves this run's inserts uncommitted.
      processLdapServer(searchFilter);
      conn.commit();
    } finally {
      // All five names are unregistered even if some were never registered. Any SQLException from
      // closing is ignored so the cache flush below still runs.
      try {
        if (reportID != null) {
          Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, INSERT_USER_STMT_NAME);
          Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, INSERT_DISABLED_USER_STMT_NAME);
          Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, INSERT_ORG_UNIT_STMT_NAME);
          Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, INSERT_GROUP_STMT_NAME);
          Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, INSERT_ORG_MEM_STMT_NAME);
        }
        DBUtils.hardClose(insertUserPS);
        DBUtils.hardClose(insertDisabledUserPS);
        DBUtils.hardClose(insertOrgUnitPS);
        DBUtils.hardClose(insertGroupPS);
        DBUtils.hardClose(insertOrgMemPS);
        DBUtils.hardClose(selectUserPS);
        DBUtils.hardClose(selectOrgUnitPS);
        DBUtils.hardClose(conn);
      } catch (SQLException e) {
      }

      LDAPObjectCacheManager.getInstance().flush();
    }
  }

  /**
   * Returns the default values for the columns of the given interface table.
   */
  private Map getColumnDefaults(String table) {
    // With group_id 42 and authMode LDAP, KNTA_USERS_INT gets group_id='42',
    // source_type_code='LDAP_IMPORT' and authentication_mode='LDAP'. KRSC_ORG_UNITS_INT gets the
    // first two, and any other table gets an empty map.
    Map columnDefaults = new HashMap();
    // Only the two main interface tables receive group_id and source_type_code defaults; the value
    // string is used exactly as written.
    if (table.equals("KRSC_ORG_UNITS_INT") || table.equals("KNTA_USERS_INT")) {
      columnDefaults.put("group_id", Integer.toString(group_id));
      columnDefaults.put("source_type_code", "LDAP_IMPORT");
    }
    if (table.equals("KNTA_USERS_INT")) {
      columnDefaults.put("authentication_mode", authMode);
    }
    return columnDefaults;
  }

  /**
   * Appends the default columns and their literal values to the column and
   * value lists, unless they appear in the attribute mapping.
   */
  private void appendColumnDefaults(Properties ldapAttrMapping, StringBuffer columns, StringBuffer values, Map columnDefaults) {
    // HashMap order is not fixed, but each column and its value are appended in the same step, so
    // the two lists stay aligned. Defaults are literals rather than placeholders, so parameter
    // numbering is unchanged.
    Iterator e = columnDefaults.keySet().iterator();
    while (e.hasNext()) {
      String column = (String) e.next();
      // A default column is skipped when the mapping already has a column of the same name.
      if (!ldapAttrMapping.containsKey(column)) {
        columns.append("," + column);
        values.append("," + quoteLiteral((String) columnDefaults.get(column)));
      }
    }
  }

  /**
   * Returns the given value as an SQL string literal, doubling embedded quotes.
   */
  private static String quoteLiteral(String value) {
    // For example, O'Neil becomes 'O''Neil'. Every quote is doubled so the value cannot end the
    // literal early.
    StringBuffer literal = new StringBuffer("'");
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == '\'') {
        literal.append('\'');
      }
      literal.append(c);
    }
    return literal.append('\'').toString();
  }

  /**
   * Validate column name and table name by executing the prepared query
   */
  private void validateSQL()
      throws SQLException, AppException {
    // Tracks which select is running, so the error names the table whose select failed.
    String table = tableName;
    try {
      // An org unit run also checks the user select, because members found under org units are
      // inserted into KNTA_USERS_INT.
      if (tableName.equals("KRSC_ORG_UNITS_INT")) {
        if (reportID != null) {
          Server.getServerImpl().getReportRegistry().registerStatement(reportID, SELECT_ORG_UNIT_STMT_NAME, selectOrgUnitPS);
          Server.getServerImpl().getReportRegistry().registerStatement(reportID, SELECT_USER_STMT_NAME, selectUserPS);
        }
        // The result is not read; executing the statement alone proves the table and column names
        // exist.
        selectOrgUnitPS.executeQuery();
        table = "KNTA_USERS_INT";
        selectUserPS.executeQuery();
      } else {
        if (reportID != null) {
          Server.getServerImpl().getReportRegistry().registerStatement(reportID, SELECT_USER_STMT_NAME, selectUserPS);
        }
        selectUserPS.executeQuery();
      }
    } catch (SQLException e) {
      // The database message is printed before it is replaced by the generic
      // INVALID_TABLE_COLUMN_NAME error.
      exeLog.println(e.getMessage());
      String[] args = new String[1];
      args[0] = table;
      throw new AppException("KNTA_Messages", "INVALID_TABLE_COLUMN_NAME", args);
    } finally {
      if (reportID != null) {
        Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, SELECT_ORG_UNIT_STMT_NAME);
        Server.getServerImpl().getReportRegistry().unregisterStatement(reportID, SELECT_USER_STMT_NAME);
      }

    }
  }

  /**
   * Adds the mapped LDAP attribute IDs to the set of attributes to request
   */
  private void storeAttrIDs(Properties newProps) {
     // Adds the mapping values, which are LDAP attribute names, not column names. For example,
     // mappings to uid and mail plus the control attribute give three IDs, and a repeated name is
     // kept once.
     attrProperties.addAll(newProps.values());
     attrIDs = (String[]) attrProperties.toArray(new String[0]);
  }

  /**
   * Get the LDAP attribute IDs to request from the server
   */
  private  String[] getAttrIDs() {
      return attrIDs;
   }
  
  /**
   * This method will parse for the Org Unit or User Interface Tables and
   * construct the queries for insertion and verification
   */
  private void constructPreparedStatement(String table)
      throws SQLException, AppException {
    // Builds column and placeholder lists in the order propertyNames returns them. insertUser and
    // insertOrgUnit re-enumerate the same mapping to bind parameters, so both depend on that order
    // matching; defaults are then appended as literals.
    Properties props = LdapMapAttribute.getAttributes(table);
    storeAttrIDs(props);
    if (props != null) {
      Enumeration e = props.propertyNames();
      StringBuffer columns = new StringBuffer();
      StringBuffer values = new StringBuffer();

      int attrCount = 0;
      while (e.hasMoreElements()) {
        // A comma goes before every entry but the first; with mappings username and email_address
        // this gives "username,email_address" and "?,?".
        if (attrCount != 0) {
          columns.append(",");
          values.append(",");
        }
        String column = (String) e.nextElement();
        columns.append(column);
        values.append("?");
        attrCount++;
      }

      // Add default values for columns that do not exist on LdapAttribute.conf
      appendColumnDefaults(props, columns, values, getColumnDefaults(table));

      // The org unit insert puts parent_org_unit_name first as parameter 1, so mapped columns
      // start at parameter 2. The recursive call then builds the user statements and adds the user
      // attribute IDs.
      if (table.equals("KRSC_ORG_UNITS_INT")) {
        insertOrgUnitPS = conn.prepareStatement("INSERT INTO " + table + " (parent_org_unit_name, " + columns.toString()
                                                + " ) VALUES (?," + values.toString() + ")");
        selectOrgUnitPS = conn.prepareStatement("SELECT parent_org_unit_name, " + columns.toString() + " FROM " + table);
        // Construct prepare statement for kntausers_int for user verification
        constructPreparedStatement("KNTA_USERS_INT");
      } else {
       
        // Resolve the account disabled (status) control attribute 
        userControlAttrName = LdapMapAttribute.getAttribute(USER_CONTROL_KEY);
        userControlFlavor = LdapMapAttribute.getAttribute(USER_CONTROL_FLAVOR_KEY);
        
        // The control attribute is fetched with each user but has no column of its own; insertUser
        // uses it only to choose a statement.
        if (userControlAttrName != null) {
          // save the control attribute for attempting to fetch
          Properties extra = new Properties();
          extra.put(USER_CONTROL_KEY, userControlAttrName);
          storeAttrIDs(extra);
        }

        // if the user interface is used, all three prepare statements need to be defined.
        insertUserPS = conn.prepareStatement("INSERT INTO " + table + " (" + columns.toString() + " ) VALUES (" +
                values.toString() + ")");
        
        // end_date is filled by SQL rather than a placeholder, so parameter numbering matches
        // insertUserPS and insertUser binds the same indexes to either statement.
        insertDisabledUserPS = conn.prepareStatement("INSERT INTO " + table + " (end_date, " + columns.toString() + " ) VALUES (trunc(current_date), " +
          values.toString() + ")");
        
        selectUserPS = conn.prepareStatement("SELECT " + columns.toString() + " FROM " + table);
      }
    }
    // Tests the field tableName, not the parameter. The recursive user-table call made during an
    // org unit run therefore also takes the member branch.
    if (tableName.equals("KRSC_ORG_UNITS_INT")) {
      insertOrgMemPS = conn.prepareStatement(ORG_MEMBER_INT_INSERT);
    } else {
      insertGroupPS = conn.prepareStatement(GROUP_INT_INSERT);
    }
  }

  /**
   * This process is used to connect to the LDAP server. This query is then
   * executed and the result stored.
   */
  private void processLdapServer(String searchFilter)
      throws NamingException, AppException, SQLException {
    // urlCount is incremented in the test, so get(urlCount - 1) walks indexes 0 to size-1. With
    // two URLs: 0<2 reads index 0, 1<2 reads index 1, then 2<2 stops.
    int urlCount = 0;
    if ((ServerConfigAgent.getLDAPURLs() == null) || (ServerConfigAgent.getLDAPURLs().size() == 0)) {
      throw new AppException("KNTA_Messages", "MISSING_LDAP_PARAMETERS");
    } else {
      while (urlCount++ < ServerConfigAgent.getLDAPURLs().size()) {
        LDAPObject ld = new LDAPObject((String) ServerConfigAgent.getLDAPURLs().get(urlCount - 1), this.searchDN);
        ld.connectLDAPServer(true);

        String sf;
        if (tableName.equals("KRSC_ORG_UNITS_INT")) {
          sf = constructExtensibleSearch();
          // Warns only when '*' appears after the first character; the filter is still used as
          // given.
          if (searchFilter != null && searchFilter.indexOf("*")>0)
          {
            exeLog.println("WARNING: Extensible seach filter used contains wildcard character '*' that is not supported.  This may leads to empty search result.");
            exeLog.println("The extensible search filter should be in the format of 'ou:dn:=[org unit name]' (without the quotes and brackets) or any other compatible LDAP search filter formats.");
          }
          exeLog.println("Importing records who satisfy the extensible search filter: " + sf);
        } else {
          sf = constructSearchFilter();
          exeLog.println("Importing records who satisfy the search filter: " + sf);
        }
        NamingEnumeration result = null;
        try {
          // Uses the shared attribute list. Passing a null org unit and certain=false makes org
          // unit names come from each entry's DN.
          result = ld.getUsersAndAttributes(sf, getAttrIDs());

          processUsers(ld, result, null, false);

        } finally {
          // The enumeration is closed whether or not processing throws.
          LDAPObject.hardClose(result);
        }
      }
    }
  }

  /**
   * This method is used to dynamically construct the Extensible search filter
   * for the LDAP query using the details specified as parameters or in the
   * LDAPAttribute.conf. This search filter is only used when getting the Org
   * Unit and it's members.
   */
  private String constructExtensibleSearch()
      throws AppException {
    // If LDAP_ORG_UNIT_NAME were ou and LDAP_DISTINGUISH_NAME were dn, the default would be
    // "(ou:dn:=)". A -searchFilter value replaces it entirely.
    String sfToReturn = (new StringBuffer().append("(").append(
        LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_ORG_UNIT_NAME")).append(":").append(
        LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_DISTINGUISH_NAME")).append(":=)")).toString();
    if (searchFilter != null)
      sfToReturn = searchFilter;
    return parseTokens(sfToReturn);
  }

  /**
   * This method is used to dynamically construct the query filter for the LDAP
   * query using the details specified as parameters or in the
   * LDAPAttribute.conf.
   */
  private String constructSearchFilter()
      throws AppException {
    // If LDAP_USER_ID were uid, the default would be "(uid=*)"; a -searchFilter value replaces it
    // before any timestamp wrapping.
    String sfToReturn = (new StringBuffer()).append("(").append(
        LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_USER_ID")).append("=*)").toString();

    if (searchFilter != null)
      sfToReturn = searchFilter;

    // The modify-timestamp clause is added only when both -appendTimeStampToSf and -importModified
    // are Y and an earlier import has recorded a timestamp.
    if (appendTimeStamp && onlyUpdatedEntries && getLastModifiedTimestamp() != null) {

      // Produces (&(A>=T)(F)), where A is the LDAP_MODIFY_TIMESTAMP attribute, T is the recorded
      // sync time and F is the filter so far.
      sfToReturn = (new StringBuffer().append("(&(").append(LdapMapAttribute.getAttribute("LDAP_MODIFY_TIMESTAMP")).append(">=").append(
          getLastModifiedTimestamp()).append(")(").append(sfToReturn).append("))")).toString();
    }
    return parseTokens(sfToReturn);
  }

  /**
   * Reads the timestamp of the last LDAP synchronization once and caches it.
   * Returns null when no earlier import has been recorded.
   */
  private String getLastModifiedTimestamp()
      throws AppException {
    // Queries only on the first call. Later calls use the cached value, including the empty-string
    // marker, so the first-import message prints at most once.
    if (modifiedTimestamp == null) {
      PreparedStatement preparedStatement = null;

      try {
        preparedStatement = conn.prepareStatement(SELECT_LAST_MODIFIED_DATE);

        ResultSet rs = preparedStatement.executeQuery();

        // If several rows match, the last one read wins.
        while (rs.next()) {
          modifiedTimestamp = rs.getString(1);
        }

        if (modifiedTimestamp == null) {
          exeLog.println(ResourceUtil.getValue("KNTA_Resources", "FIRST_LDAP_IMPORT.TXT"));
          modifiedTimestamp = "";
        }
      } catch (SQLException s) {
        // Any SQL failure reading the sync time aborts the caller as an AppException.
        throw new AppException(s);
      } finally {
        DBUtils.hardClose(preparedStatement);
      }
    }
    if ("".equals(modifiedTimestamp))
      return null;
    else
      return modifiedTimestamp;
  }

  /**
   * This method is used iterate and populate the users result obtained from the
   * processLdapServer method.
   */
  private void processUsers(LDAPObject ldapObject, NamingEnumeration results, String orgUnitName, boolean certain)
      throws NamingException, AppException {
    // A ReferralException caught outside the loop ends iteration of this enumeration; the
    // remaining results are not processed and the referral is only logged at debug level.
    try {
      while ((results != null) && results.hasMore()) {
        SearchResult sr = (SearchResult) results.next();
        logger.log(LogLevel.DEBUG, (new StringBuffer()).append("Getting results for: ").append(sr.getName()).toString());
        exeLog.println((new StringBuffer()).append("Getting results for: ").append(sr.getName()).toString());
        Attributes ar = sr.getAttributes();
        String addToDn = null;
        if (!sr.isRelative()) {
          try {
            LDAPUrl url = new LDAPUrl(sr.getName());
            addToDn = (new StringBuffer()).append(url.getScheme()).append("://").append(url.getHost()).append(":").append(
                url.getPort()).toString();
          } catch (MalformedURLException mue) {
            exeLog.println(mue.getMessage());
          }
        }

        // Entries that return none of the requested attributes are skipped.
        if (ar == null) {
          exeLog.println("Entry has none of the specified attributes\n");
        } else {
          checkAndProcessRecord(ldapObject, ar, addToDn, sr.getName(), orgUnitName, certain);
        }
      }

    } catch (javax.naming.ReferralException e) {
      logger.log(LogLevel.DEBUG, e);
    }
  }

  /**
   * Compares every value of the attribute with attrValue, ignoring case, so "Person" matches
   * "person". Naming errors while reading the values give false.
   */
  private boolean contains(Attribute objectClassAttr, Object attrValue) {
    try {
      NamingEnumeration attrEnum = objectClassAttr.getAll();
      while (attrEnum.hasMore()) {
        if (attrEnum.next().toString().toUpperCase().equals(attrValue.toString().toUpperCase())) {
          return true;
        }
      }
    } catch (javax.naming.ReferralException e) {
      logger.log(LogLevel.DEBUG, e);
    } catch (NamingException e) {
      exeLog.println("Naming Exception encountered while evaluating:" + objectClassAttr + "\n");
    }
    return false;
  }

  /**
   * Returns false when the class attribute is missing or matches none of the three configured
   * classes; each rejection prints the configured class names.
   */
  private boolean isValidObjectClass(Attribute objectClassAttr) {
    if (objectClassAttr == null) {
      exeLog.println("Null Object Class Attribute encountered. \n");
      return false;
    }
    if (!(contains(objectClassAttr, LdapMapAttribute.getAttribute("LDAP_USER_OBJECTCLASS")) ||
          contains(objectClassAttr, LdapMapAttribute.getAttribute("LDAP_ORG_UNIT_OBJECTCLASS")) ||
          contains(objectClassAttr, LdapMapAttribute.getAttribute("LDAP_GROUP_OBJECTCLASS")))) {
      String[] args = new String[3];
      args[0] = LdapMapAttribute.getAttribute("LDAP_USER_OBJECTCLASS");
      args[1] = LdapMapAttribute.getAttribute("LDAP_GROUP_OBJECTCLASS");
      args[2] = LdapMapAttribute.getAttribute("LDAP_ORG_UNIT_OBJECTCLASS");

      exeLog.println("Invalid values for LDAP_USER_OBJECTCLASS (" + args[0] + ") or " +
                     "LDAP_GROUP_OBJECTCLASS (" + args[1] + ") or LDAP_ORG_UNIT_OBJECTCLASS" +
                     " (" + args[2] + ") in the LdapAttribute.conf file.");
      return false;
    }
    return true;
  }

  /**
   * This method to check if a retrieved list of attributes is a user.
   *
   * @param ar
   *            The list of attributes as retrieved from a existing list.
   *
   * @return true a user, false if not.
   */
  private boolean isUser(Attributes ar)
      throws NamingException {
    // checkAndProcessRecord tests isUser first, so an entry whose classes include both the user
    // class and a group class is treated as a user.
    Attribute objectClassAttr = ar.get(LdapMapAttribute.getAttribute("LDAP_OBJECTCLASS"));
    if (!isValidObjectClass(objectClassAttr))
      return false;
    return contains(objectClassAttr, LdapMapAttribute.getAttribute("LDAP_USER_OBJECTCLASS"));
  }

  /**
   * This method to check if a retrieved list of attributes is an orgUnit.
   *
   * @param ar
   *            The list of attributes as retrieved from a existing list.
   *
   * @return true an orgUnit, false if not.
   */
  private boolean isOrgUnit(Attributes ar)
      throws NamingException {
    // Same check as isUser, against the configured org unit class.
    Attribute objectClassAttr = ar.get(LdapMapAttribute.getAttribute("LDAP_OBJECTCLASS"));
    if (!isValidObjectClass(objectClassAttr))
      return false;
    return contains(objectClassAttr, LdapMapAttribute.getAttribute("LDAP_ORG_UNIT_OBJECTCLASS"));
  }

  /**
   * This method to check if a retrieved list of attributes is a group
   *
   * @param ar
   *            The list of attributes as retrieved from a existing list.
   *
   * @return true a group, false if not.
   */
  private boolean isGroup(Attributes ar)
      throws NamingException {
    // Same check as isUser, against the configured group class.
    Attribute objectClassAttr = ar.get(LdapMapAttribute.getAttribute("LDAP_OBJECTCLASS"));
    if (!isValidObjectClass(objectClassAttr))
      return false;
    return contains(objectClassAttr, LdapMapAttribute.getAttribute("LDAP_GROUP_OBJECTCLASS"));
  }

  /**
   * Takes the value of the second comma-separated part of the DN. For example,
   * "cn=jdoe,ou=Sales,ou=People" gives "ou=Sales" and then "Sales". A DN with one part gives an
   * empty string, and certain or a null name returns the default.
   */
  private String getOrgUnitName(String srName, String defaultOrgUnitName, boolean certain) {
    if (!certain && srName != null) {
      CLStringTokenizer tokenizer = new CLStringTokenizer(srName, ',');
      String ouToken = null;
      int ctr = 0;

      while (tokenizer.hasMoreTokens() && ctr < 2) { // considering strings of the form global ou=name, ou=name, ou=name
        ouToken = tokenizer.nextToken();
        ctr++;
      }
      if (ctr < 2) {
        return "";
      }
      CLStringTokenizer st = new CLStringTokenizer(ouToken, '=');
      while (st.hasMoreTokens()) { // considering strings of the form ou=name
        ouToken = st.nextToken();
      }

      if (ouToken == null || ouToken.equals("")) {
        return defaultOrgUnitName;
      }

      return ouToken;
    } else {
      return defaultOrgUnitName;
    }
  }

  /**
   * The method that inserts a user.
   *
   * @exception NamingException
   *                when naming exception encountered.
   */
  private void insertUser(Attributes ar)
      throws NamingException, AppException {
    // Binds the first value of each mapped attribute, or an empty string when it is absent. SQL
    // errors are printed, not thrown, so one bad user does not stop the import.
    try {
      PreparedStatement st = insertUserPS;

      if (null != userControlAttrName) {
      
        Attribute userControl = ar.get(userControlAttrName);

        if (null != userControl) {
          
          String userControlValue = userControl.get().toString();
          
          // Only the MS_AD flavor, matched ignoring case, is checked. A value of 514 gives 514 & 2
          // = 2, so the disabled statement is used, while 512 gives 0. A non-integer is printed
          // and the normal insert is used.
          if (FLAVOR_MS_AD.equalsIgnoreCase(userControlFlavor)) {
            try {
              int val = Integer.parseInt(userControlValue);
              if ((val & MS_AD_DISABLED_MASK) == MS_AD_DISABLED_MASK) {
                st = insertDisabledUserPS;
              }
            } catch (Throwable e) {
              exeLog.println("Attribute "+userControl.getID()+" has unexpected value \""+userControlValue+"\" (expecting integer)");
            }
          }
          
        }
      }
      
      // Clears bindings left from the previous user, since the same statements are reused for
      // every row.
      st.clearParameters();

      String[] newAttrIDs = new String[0];
      String userIntTable = this.tableName;

      // In an org unit run, members go into KNTA_USERS_INT using that table's mapping, matching
      // the statements built by the recursive constructPreparedStatement call.
      if (this.tableName.equals("KRSC_ORG_UNITS_INT")) {
        userIntTable = "KNTA_USERS_INT";
      }

      Properties props = LdapMapAttribute.getAttributes(userIntTable);

      logger.log(LogLevel.DEBUG, " == LDAP mapping properties:");
      logger.log(LogLevel.DEBUG, props.toString());

      if (props != null) {
        newAttrIDs = new String[props.size()];
        Enumeration e = props.propertyNames();
        int attrCount = 0;
        while (e.hasMoreElements()) {
          String column = (String) e.nextElement();
          logger.log(LogLevel.DEBUG, (new StringBuffer().append("    Setting ID ").append(attrCount).append(
              " to '").append(props.getProperty(column)).append("' for column '").append(column).append("'.")).toString());
          newAttrIDs[attrCount++] = props.getProperty(column);
        }
      }

      logger.log(LogLevel.DEBUG, " == Setting values for 'insertUserPS' parameters...");
      
      // Parameter i+1 follows the mapping's enumeration order, matching the column order used to
      // build the statement.
      for (int i = 0; i < newAttrIDs.length; i++) {
        String value = "";
        Attribute temp = ar.get(newAttrIDs[i]);
        
        if (temp != null) {
          NamingEnumeration ne = temp.getAll();
          if (ne != null && ne.hasMoreElements()) {
            value = (String) ne.nextElement();
          }
        }
        logger.log(LogLevel.DEBUG, (new StringBuffer().append("    Parameter ").append(i + 1).append(" = '").append(value).append(
            "'.")).toString());
        st.setString(i + 1, value);
      }
      
      logger.log(LogLevel.DEBUG, " == Done setting values; about to run update.");
      st.executeUpdate();
    } catch (SQLException e) {
      exeLog.println(e.getMessage());
    }
  }

  /**
   * The method that inserts a org unit. InsertUser occurs every time a valid
   * user attribute is found, however in the case of insertOrgUnit this occurs
   * only when the Interface table is KRSC_ORG_UNITS_INT
   *
   * @exception NamingException
   *                when naming exception encountered.
   */
  private void insertOrgUnit(Attributes ar, String groupName, String srName, String parentOrgUnitName)
      throws NamingException, AppException {
    // Parameter 1 is the parent org unit. With a srName of "ou=Dev,ou=Eng,dc=x" it is "Eng", and
    // with a null srName it is parentOrgUnitName. Mapped columns follow from parameter 2.
    try {
      PreparedStatement st = insertOrgUnitPS;
      st.clearParameters();

      Properties props = LdapMapAttribute.getAttributes("KRSC_ORG_UNITS_INT");

      String[] newAttrIDs = new String[0];
      if (props != null) {
        Enumeration e = props.propertyNames();
        newAttrIDs = new String[props.size()];
        int attrCount = 0;
        while (e.hasMoreElements()) {
          String column = (String) e.nextElement();
          newAttrIDs[attrCount] = props.getProperty(column);
          attrCount++;
        }
      }

      st.setString(1, getOrgUnitName(srName, parentOrgUnitName, false));
      for (int i = 0; i < newAttrIDs.length; i++) {
        String value = "";
        // The first enumerated mapped column always receives groupName instead of the entry's
        // attribute value.
        if (i == 0) {
          st.setString(i + 2, groupName);
        } else {
          Attribute temp;
          if (((temp = ar.get(newAttrIDs[i])) != null) && (temp.getAll() != null)) {
            value = (String) temp.getAll().nextElement();
          }
          st.setString(i + 2, value);
        }
      }
      st.executeUpdate();
    } catch (SQLException e) {
      exeLog.println(e.getMessage());
    }
  }

  /**
   * The method that inserts into KRSC_ORG_UNIT_MEMBERS_INT
   *
   * @exception NamingException
   *                when naming exception encountered.
   */
  private void insertOrgMember(String uid, String logonId, String srName, String orgUnitName, boolean certain)
      throws NamingException, AppException {
    // For dynamic members (certain) or static members (null srName), the org unit is the enclosing
    // group. For top-level results it comes from the DN.
    try {
      insertOrgMemPS.clearParameters();
      insertOrgMemPS.setInt(1, group_id);
      insertOrgMemPS.setString(2, getOrgUnitName(srName, orgUnitName, certain));
      insertOrgMemPS.setString(3, uid);
      insertOrgMemPS.setString(4, logonId);
      insertOrgMemPS.executeUpdate();
    } catch (SQLException e) {
      exeLog.println(e);
    }
  }

  /**
   * Writes one ADD row for each group on the current recursion path, so a user nested two groups
   * deep gets two rows. Each failure is printed and the loop moves on.
   */
  private void insertGroupRelationships(String uid) {
    for (int i = 0; i < groupList.size(); i++) {
      try {
        insertGroupPS.clearParameters();
        insertGroupPS.setInt(1, group_id);
        insertGroupPS.setString(2, uid);
        insertGroupPS.setString(3, (String) groupList.get(i));
        insertGroupPS.setString(4, ADD);
        insertGroupPS.executeUpdate();
      } catch (SQLException e) {
        exeLog.println(e);
      }
    }
  }

  /**
   * This method is used to check the validity of a record and then process it.
   *
   * @param ld
   *            The LDAPObject.
   * @param ar
   *            The list of attributes as retrieved from a existing list.
   */
  private void checkAndProcessRecord(LDAPObject ld, Attributes ar, String addToDn, String srName, String orgUnitName, boolean certain)
      throws NamingException, AppException {
    // Users are imported once per uid and only get group rows at first sight, but in org unit runs
    // a membership row is written every time the user is reached.
    if (isUser(ar)) {
      String uid = null;
      Attribute temp = ar.get(LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_USER_ID"));
      
      if (null != temp) {
        NamingEnumeration ne = temp.getAll();
        if (ne != null && ne.hasMoreElements()) {
          uid = (String) ne.nextElement();
        }
      }
      // A missing or blank uid skips the entry entirely, including any membership row.
      if (uid == null || uid.trim().equals("")) {
        exeLog.println("Some users have a blank or null Ldap_User_Id attribute value on the LDAP Server.");
        return;
      } else if (!importedUsers.containsKey(uid)) {
        exeLog.println("Importing user: " + uid);

        this.insertUser(ar);
        importedUsers.put(uid, uid);
        if (!tableName.equals("KRSC_ORG_UNITS_INT") && importUsersGroups) {
          insertGroupRelationships(uid);
        }
      }
      // Membership rows are written only in org unit runs and only when -orgMemberAction is not
      // NO_CHANGES.
      if (tableName.equals("KRSC_ORG_UNITS_INT")) {
        if (!orgMemberAction.equals(NO_CHANGES)) {
          String logonId = null;
          Attribute logonIdAttr = ar.get(LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_LOGON_ID"));
          if (logonIdAttr != null && logonIdAttr.getAll() != null) {
            logonId = (String) logonIdAttr.getAll().nextElement();
          }
          exeLog.println("Importing org member: " + uid);
          insertOrgMember(uid, logonId, srName, orgUnitName, certain);
        }
      }
    } else if (isGroup(ar) || isOrgUnit(ar)) {
      String groupName = null;
      Attribute temp;

      // Entries are handled only while the depth is at most the limit. With a limit of 0 the
      // top-level group is processed (0 > 0 is false) but a nested group at depth 1 is not.
      if (recursionLevel > Server.getIntServerProperty("LDAP_GROUP_RECURSION_LIMIT")) {
        exeLog
            .println("The Limit on the number of Sub Groups imported has been reached. The LDAP_GROUP_RECURSION_LIMIT parameter in the server.conf determines the limit");
        return;
      }
      
      // In org unit runs, the name comes from the org unit name attribute for org units and from
      // the group name attribute for groups.
      if (tableName.equals("KRSC_ORG_UNITS_INT")) {
        Attribute temp1;
        if (isOrgUnit(ar)) {
          temp1 = ar.get(LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_ORG_UNIT_NAME"));
        }

        else {
          temp1 = ar.get(LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_GROUP_NAME"));
        }
        if (temp1.getAll() != null) {
          groupName = (String) temp1.getAll().nextElement();
        }
      } else {
        // In user runs, the group name is pushed onto groupList so members imported below get a
        // relationship row; it is removed again near the end.
        if (((temp = ar.get(LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_GROUP_NAME"))) != null) &&
            (temp.getAll() != null)) {
          groupName = (String) temp.getAll().nextElement();
          groupList.add(groupName);
        }
      }

      // Incremented only after the early returns above and decremented at the end, so depth stays
      // balanced along normal paths.
      recursionLevel++;
      // Each org unit is inserted once per name, ignoring case and surrounding spaces, so "Sales "
      // and "SALES" share one key.
      if (tableName.equals("KRSC_ORG_UNITS_INT") && !importedOrgUnit.containsKey(groupName.toUpperCase().trim())) {
        insertOrgUnit(ar, groupName, srName, orgUnitName);
        importedOrgUnit.put(groupName.toUpperCase().trim(), groupName.toUpperCase().trim());
      }
      // Each static member value is a DN. It is looked up through the cached connection for the
      // referral host when addToDn is set, otherwise through ld, then processed recursively with
      // this group as its org unit.
      if ((temp = ar.get(LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_STATIC_GROUP_MEMBERS"))) != null) {
        for (int i = 0; i < temp.size(); i++) {
          Attributes ar2 = null;
          String memberDn = (String) temp.get(i);
          if (addToDn != null) {
            ar2 = getAttributes((LDAPObject) LDAPObjectCacheManager.getInstance().retrieveData((ServerConnectionImpl) null,
                addToDn), memberDn, getAttrIDs());
          } else {
            ar2 = getAttributes(ld, memberDn, getAttrIDs());
          }
          if (ar2 != null) {
            checkAndProcessRecord(ld, ar2, addToDn, null, groupName, certain);
          }
        }
      }

      if ((temp = ar.get(LdapMapAttribute.getAttribute("BASIC_PROPERTIES", "LDAP_DYNAMIC_GROUP_MEMBERS"))) != null) {

        for (int i = 0; i < temp.size(); i++) {
          String dynamicUrl = (String) temp.get(i);
          String dynamicSearchFilter = dynamicUrl.substring(dynamicUrl.lastIndexOf("?") + 1, dynamicUrl.length());
          NamingEnumeration result = null;
          try {
            result = ld.getUsersAndAttributes(dynamicSearchFilter, getAttrIDs()); 
            // certain=true makes members found by this search take groupName as their org unit
            // instead of one derived from the DN.
            processUsers(ld, result, groupName, true);

          } finally {
            LDAPObject.hardClose(result);
          }
        }
      }

      // Pops this group so its siblings' members do not get a relationship row for it.
      if (!tableName.equals("KRSC_ORG_UNITS_INT")) {
        groupList.remove(groupName);
      }
      recursionLevel--;
    }
  }

  /**
   * Uses the overload that takes the timestamp whenever -importModified is Y and a sync time
   * exists. Unlike the search filter, this does not depend on -appendTimeStampToSf.
   */
  private Attributes getAttributes(LDAPObject ld, String memberDn, String[] attrIDs)
      throws NamingException, AppException {
    String modTime = getLastModifiedTimestamp();
    if (onlyUpdatedEntries && getLastModifiedTimestamp() != null) {
      return ld.getAttributes(memberDn, attrIDs, modTime);
    }

    return ld.getAttributes(memberDn, attrIDs);
  }

  /**
   * Gets and validates the parameters of the Command.
   */
  public void parse(String command, ResultSet rs)
      throws ParseException, SQLException {
    // Drops the first word, then splits on spaces with double-quote grouping, trimmed quotes and
    // merged spaces. For example, cmd -tableName KNTA_USERS_INT -searchFilter "(uid=a*)" gives
    // four tokens.
    String tempToken = null;
    int index = command.indexOf(' ');
    if (index >= 0) {
      command = command.substring(index + 1);
      command = command.trim();
      CLStringTokenizer tokens = new CLStringTokenizer(command, " ", '"');
      tokens.setTrimQuotes(true);
      tokens.setMergeDelimiters(true);
      int numTokens = tokens.countTokens();
      // Options come in key/value pairs, so the count must be even and between 2 and 14.
      if ((numTokens > 14) || (numTokens < 1) || (numTokens % 2 != 0)) {
        throw new ParseException("Improper Usage\n" + USAGE);
      }
      // Each recognised key consumes the next token as its value. An unrecognised key consumes
      // nothing, so its value is then tested as a key.
      while (tokens.hasMoreTokens()) {
        String tkn = tokens.nextToken();
        if (tkn.equalsIgnoreCase(TABLENAME)) {
          tableName = tokens.nextToken();
        }
        if (tkn.equalsIgnoreCase(AUTHENTICATIONMODE)) {
          // Upper-cased here and later written as the authentication_mode default for user rows.
          authMode = tokens.nextToken().toUpperCase();
        }
        if (tkn.equalsIgnoreCase(SEARCHFILTER)) {
          tempToken = tokens.nextToken();
          if (tempToken != null) {
            searchFilter = tempToken;
          }
          tempToken = null;
        }
        if (tkn.equalsIgnoreCase(IMPORTGROUPS)) {
          tempToken = tokens.nextToken();
          if (tempToken != null) {
            importGroups = tempToken;
          }
          tempToken = null;
        }
        if (tkn.equalsIgnoreCase(IMPORTMODIFIED)) {
          tempToken = tokens.nextToken();
          if (tempToken != null) {
            importModified = tempToken;
          }
          tempToken = null;
        }
        if (tkn.equalsIgnoreCase(USERACTION)) {
          tempToken = tokens.nextToken();
          if (tempToken != null) {
            userAction = tempToken;
          }
          tempToken = null;
        }
        if (tkn.equalsIgnoreCase(APPENDTIMESTAMP)) {
          tempToken = tokens.nextToken();
          if (tempToken != null) {
            appendTS = tempToken;
          }
          tempToken = null;
        }
        if (tkn.equalsIgnoreCase(ORGMEMBERACTION)) {
          tempToken = tokens.nextToken();
          if (tempToken != null) {
            orgMemberAction = tempToken;
          }
          tempToken = null;
        }
        if (tkn.equalsIgnoreCase(SEARCHDNACTION)) {
          tempToken = tokens.nextToken();
          if (tempToken != null) {
            searchDN = tempToken;
          }
          tempToken = null;
        }
      }
      // Only Y, in either case, sets a flag; any other value leaves it false.
      if (importGroups.equalsIgnoreCase("Y")) {
        importUsersGroups = true;
      }
      if (importModified.equalsIgnoreCase("Y")) {
        onlyUpdatedEntries = true;
      }
      // DROP and OVERRIDE are rejected whatever their case.
      if (userAction.equalsIgnoreCase(DROP) || userAction.equalsIgnoreCase(OVERRIDE)) {
        throw new ParseException("Drop and Override are invalid options for the "
                           + "user security action field for an LDAP Import");
      }
      if (appendTS.equalsIgnoreCase("Y")) {
        appendTimeStamp = true;
      }
    } else {
      // With no space there are no options, so the command is rejected.
      throw new ParseException("Improper Usage:\n" + USAGE);
    }
  }

  /**
   * Always reports the command as not timeable.
   */
  public boolean isTimeable() {
    return false;
  }

  /**
   * Always returns a result. A cancellation marks the report as cancelled without recording a
   * failure, while any other exception records a failure and also marks cancellation if the
   * registry reports it cancelled.
   */
  public ExecutionResults execute() {
    ExecutionResults exeResults = new ExecutionResults(exeContext, commandExecutionAgent.getExecutionBatchID());
    try {
      processCommand();
      exeResults.succeed();
    } catch (ExecutionCancellationException ece) {
      if (reportID != null) {
        Server.getServerImpl().getReportRegistry().setError(reportID, "Report was cancelled.");
      }
      cancelExecution();
      exeLog.println(ece);
     
    } catch (Exception e) {
      if (Server.getServerImpl().getReportRegistry().isReportCancelled(reportID)) {
        Server.getServerImpl().getReportRegistry().setError(reportID, "Report was cancelled.");
        cancelExecution();
      }
      exeResults.setExceptionFailure(e);
      exeLog.println(e);
      e.printStackTrace();
    }
  
    return exeResults;
  }
}
