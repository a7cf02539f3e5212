/*
 * Builds column metadata for a table-entry grid and reads its rows through the session's
 * RemoteBasePlugin. loadTableEntries (or a direct call to generateTableColumnDefinitions) fills a
 * set of parallel per-column arrays from the enabled fields of a validation, and the getters
 * expose them. getValues then uses the stored column numbers and date validations to turn a
 * TableEntryCapsule into encoded and displayable values. The session is cached in a field and
 * reused by later calls, so one instance serves one request. isStale compares a client timestamp
 * with the request's stored last-update date.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.crt.web.util.TableEntryHelper;
import com.solbevex.sc.bean.Validation;

import java.sql.Timestamp;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Supplies the table column definitions and table entries used by the table
 * entry pages.
 */
public class TableEntryController {
  // constants
  public static final String LOADER_EVENT = "LOADER_EVENT";

  public static final String LOAD_POPUP = "LOAD_POPUP";

  public static final String LOAD_CHK_STALE = "LOAD_CHK_STALE";

  public static final String LOAD_HDR_CLEAR_TABLE = "LOAD_HDR_CLEAR_TABLE";

  public static final String PARENT_ID = "PARENT_ID";

  public static final String PARAMETER_SET_FIELD_ID = "PARAMETER_SET_FIELD_ID";

  public static final String TABLE_PREFIX = "TBL_";

  public static final String TBL_PARAMETER_SET_FIELD_ID = "TBL_PARAMETER_SET_FIELD_ID";

  // request getter/setter fields

  private String[] columnNames = new String[0];

  private String[] columnTokens = new String[0];

  private String[] columnWidths = new String[0];

  private String[] columnMasks = new String[0];

  private String[] requiredFlags = new String[0];

  private String[] displayTotalFlags = new String[0];

  private String[] parameterColumns = new String[0];

  private String[] componentTypeCodes = new String[0];

  private String[] processedValues = new String[0];

  private Validation[] dateValidations = null;

  private int[] parameterColumnNumbers = null;

  private BizBeanCollection tableColumnFields = null;

  private String parentID = "";

  private HttpSession session = null;

  /**
   * Loads the table column definitions and, when a parent id is given, the
   * table entries of the parameter set field.
   * 
   * @param req
   * @return the table entries, or null if no parent id was given
   */
  public ArrayList loadTableEntries(HttpServletRequest req) throws Exception {
    // The session is kept in the field so that generateTableColumnDefinitions, getValues and
    // getUserInstructions reuse it; getSession(false) yields null if no session exists yet.
    session = req.getSession(false);

    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

    // Load the table columns based on the validation id
    Integer validationID = WebBaseController.getIntegerParameter(req, "TBL_VALIDATION_ID");
    if (validationID == null)
      throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "TBL_VALIDATION_ID" });

    // Columns are generated before the parent id check, so the column getters are filled even when
    // this method returns null.
    generateTableColumnDefinitions(req, validationID);

    // Load the table entries
    parentID = req.getParameter(PARENT_ID);
    String parameterSetFieldID = req.getParameter(TBL_PARAMETER_SET_FIELD_ID);

    // With no parent id there are no entries to read; the caller gets null but the column arrays
    // are still populated.
    if (parentID == null || parentID.equals(""))
      return null;

    if (parameterSetFieldID == null || parameterSetFieldID.equals(""))
      throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { PARAMETER_SET_FIELD_ID });

    ArrayList tableData = plugin.loadTableEntries(parentID, parameterSetFieldID);
    return tableData;
  }

  /**
   * Rebuilds every column array from scratch, so a second call replaces the previous columns
   * rather than appending to them.
   */
  public void generateTableColumnDefinitions(HttpServletRequest req, Integer validationID) throws Exception {
    // Only fetches the session when loadTableEntries has not already cached one.
    if (session == null)
      session = req.getSession(false);

    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

    // Holds all fields of the validation, disabled ones included; only the enabled ones become
    // columns below.
    tableColumnFields = plugin.loadTableColumnDefinitions(validationID).getFields();

    // Collect the "enabled" fields
    ArrayList enabledFields = new ArrayList();
    int count = tableColumnFields.size();
    for (int i = 0; i < count; i++) {
      Field f = (Field) tableColumnFields.get(i);
      if (f.isEnabled())
        enabledFields.add(f);
    }

    int columnCount = enabledFields.size();

    // All arrays share one index, the position of the field among the enabled fields, so index i
    // in every array describes the same column.
    columnNames = new String[columnCount];
    columnTokens = new String[columnCount];
    columnWidths = new String[columnCount];
    columnMasks = new String[columnCount];
    requiredFlags = new String[columnCount];
    displayTotalFlags = new String[columnCount];

    parameterColumns = new String[columnCount];
    componentTypeCodes = new String[columnCount];

    parameterColumnNumbers = new int[columnCount];
    dateValidations = new Validation[columnCount];

    Field f = null;
    Integer paramCol = null;
    for (int i = 0; i < columnCount; i++) {
      f = (Field) enabledFields.get(i);

      columnNames[i] = f.getPrompt();
      columnTokens[i] = f.getParameterToken();

      columnWidths[i] = f.getGridWidth().toString();
      columnMasks[i] = f.getValidation(plugin.getServerConnection()).getDataMask().toString();

      requiredFlags[i] = f.getRequiredFlag();
      displayTotalFlags[i] = f.getDisplayTotalFlag().booleanValue() ? "Y" : "N";

      paramCol = f.getParameterColumnNumber().getCodeAsInteger();

      // For a parameter column number of 5 this gives "TBL_C_5".
      parameterColumns[i] = TABLE_PREFIX + "C_" + paramCol.toString();

      parameterColumnNumbers[i] = paramCol.intValue();

      // The component type code is kept both as a number for the date check below and as a string
      // for the page.
      int compType = f.getComponentType().getCodeAsInteger().intValue();

      componentTypeCodes[i] = "" + compType;

      // date/time component
      if (compType == 7)
        dateValidations[i] = f.getValidation(plugin.getServerConnection());

    }
  }

  // ---- GETTERS ----

  public String[] getColumnNames() {
    // This getter and the ones below return the arrays themselves, so a caller that changes an
    // element changes the controller's state.
    return columnNames;
  }

  public String[] getColumnTokens() {
    return columnTokens;
  }

  public String[] getColumnWidths() {
    return columnWidths;
  }

  public String[] getColumnMasks() {
    return columnMasks;
  }

  public String[] getRequiredFlags() {
    return requiredFlags;
  }

  public String[] getDisplayTotalFlags() {
    return displayTotalFlags;
  }

  public String[] getParameterColumns() {
    return parameterColumns;
  }

  public String[] getComponentTypeCodes() {
    return componentTypeCodes;
  }

  public String[] getProcessedValues() {
    return processedValues;
  }

  public int getValueCount() {
    // parameterColumnNumbers is null until generateTableColumnDefinitions has run, so this and
    // getValues must be called after it.
    return parameterColumnNumbers.length;
  }

  /**
   * Both output arrays must hold at least getValueCount() elements; slot i is filled for column i
   * in enabled-field order.
   */
  public void getValues(TableEntryCapsule teCap, String[] values, String[] visibleValues) {
    // Populate the value arrays with values from the capsule
    for (int i = 0; i < parameterColumnNumbers.length; i++) {
      String code = (String) teCap.getParameterAt(parameterColumnNumbers[i]);
      String meaning = (String) teCap.getVisibleParameterAt(parameterColumnNumbers[i]);

      // Each value pairs the stored code with its visible meaning in one encoded string.
      values[i] = CodeString.encode(code, meaning);

      // Non-date columns and empty codes get an empty visible value.
      if (dateValidations[i] == null || code.equals(""))
        visibleValues[i] = "";
      else {
        Validation vc = dateValidations[i];
        // Timestamp.valueOf needs the code in JDBC timestamp form (yyyy-mm-dd hh:mm:ss[.f]); the
        // date and time format codes of the validation choose the display styles.
        visibleValues[i] = DateFormatter.formatDateTime(session, Timestamp.valueOf(code),
            getDateTimeStyle(vc.getDateFormat().getCodeAsString()), getDateTimeStyle(vc.getTimeFormat().getCodeAsString()));
      }
    }
  }

  /**
   * Returns null unless the page flagged the column as changed; otherwise the capsules are rebuilt
   * from the submitted request.
   */
  public ArrayList getTableEntries(HttpServletRequest req, Integer validationID, String psfIDString, int parameterColNum) throws Exception {
    // Determine if we have any updates
    String parameterColNumString = Integer.toString(parameterColNum);
    // For column number 3 the flag is read from "P_3_TBL_HAS_UPDATE", and only the exact value "Y"
    // counts.
    String hasUpdate = req.getParameter("P_" + parameterColNumString + "_" + "TBL_HAS_UPDATE");
    if (!"Y".equals(hasUpdate))
      return null;

    Integer parameterSetFieldID = null;
    Integer parentID = null;

    // A non-numeric psfIDString throws NumberFormatException here.
    parameterSetFieldID = new Integer(psfIDString);

    String parentIDString = req.getParameter("REQUEST_ID");
    // This local parentID shadows the field and stays null when REQUEST_ID is missing or empty.
    if (parentIDString != null && !parentIDString.equals(""))
      parentID = new Integer(parentIDString);

    // Retrieve the table data
    return TableEntryHelper.retrieveTableCapsules(req, parameterColNumString, validationID, parameterSetFieldID, parentID, null, TableEntryHelper.EXPAND_COLLAPSE_EVENT);
  }

  /**
   * Determine if a request was updated since the time stamp passed as argument was taken
   * 
   * @param req
   * @return boolean true if the request is stale, else false
   */
  public boolean isStale(HttpServletRequest req) throws Exception {
    // Uses a local session and leaves the cached field untouched.
    HttpSession session = req.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

    String requestID = req.getParameter(TableEntryController.PARENT_ID);
    // Without a request id there is nothing to compare, so it is reported as not stale.
    if (requestID == null || requestID.equals(""))
      return false;

    String time = req.getParameter("REQ_TIMESTAMP").toString();

    Request request = (Request) Home.load(Request.class, Integer.valueOf(requestID), serverCon);
    // REQ_TIMESTAMP is read as milliseconds since the epoch.
    Timestamp ts = new Timestamp(Long.parseLong(time));
    Timestamp tsFromDB = request.getEntityLastUpdateDate();
    // Any difference, even of one millisecond, makes the request stale.
    if (!ts.equals(tsFromDB))
      return true;

    return false;
  }

  // Maps a style name to its format style code: LONG 1, MEDIUM 2, SHORT 3, NONE 4
  private int getDateTimeStyle(String style) {
    // Unknown, null or empty style names fall back to 4, the same as "NONE"; "medium" in any case
    // gives 2.
    int formatStyle = 4;
    if (style != null && !style.equals("")) {
      if (style.equalsIgnoreCase("LONG"))
        formatStyle = 1;
      if (style.equalsIgnoreCase("MEDIUM"))
        formatStyle = 2;
      if (style.equalsIgnoreCase("SHORT"))
        formatStyle = 3;
      if (style.equalsIgnoreCase("NONE"))
        formatStyle = 4;
    }
    return formatStyle;
  }

  public String getUserInstructions(HttpServletRequest req) throws Exception {
    String validationId = req.getParameter("TBL_VALIDATION_ID");
    if (session == null)
      session = req.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();
    // A missing TBL_VALIDATION_ID parameter makes new Integer throw NumberFormatException.
    Validation vc = (Validation) Home.load(Validation.class, new Integer(validationId), serverCon);
    return vc.getUserInstructions();
  }
}
