package com.solbevex.dsh.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.capsule.UserProfilesCapsule;
import com.solbevex.core.capsule.UserRegionalSettingsCapsule;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.db.pool.PooledPreparedStatement;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.AutoCompPacket;
import com.solbevex.core.packet.AutoCompReturnPacket;
import com.solbevex.core.packet.CmdValidationReturnPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.AutoCompAgent;
import com.solbevex.core.server.AutoCompStatusAgent;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.server.UserProfilesAgent;
import com.solbevex.core.server.UserRegionalSettingsAgent;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.CurrencyFormatter;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.NumberFormatter;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenParser;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.util.TokenValueProviderURLSupport;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.core.web.ctrl.AutoCompController;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.cst.mcs.bean.Currency;
import com.solbevex.dsh.bean.DataSource;
import com.solbevex.dsh.bean.DataSourceColumn;
import com.solbevex.dsh.bean.DataSourceFilterField;
import com.solbevex.dsh.portlet.TimeoutException;
import com.solbevex.dsh.portlet.helper.BasePortletDisplayHelper;
import com.solbevex.dsh.portlet.loader.PortletQueryDataLoader;
import com.solbevex.dsh.util.PortletUtils;
import com.solbevex.ex.server.EXValidationManager;
import com.solbevex.ex.util.EXOptionInfo;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.rsc.capsule.OrgUnitMemberCapsule;
import com.solbevex.sc.applet.SolbevexProductLicenseUtility;
import com.solbevex.sc.bean.AccessSecurity;
import com.solbevex.sc.bean.ITGProduct;
import com.solbevex.sc.bean.SecurityGroup;
import com.solbevex.sc.bean.SqlHeader;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationFilterField;
import com.melsaro.dashboard.arch.provider.AutoCompleteColumn;
import com.melsaro.dashboard.arch.provider.AutoCompleteConfiguration;
import com.melsaro.dashboard.arch.provider.AutoCompleteFilter;
import com.melsaro.dashboard.arch.provider.AutoCompleteValueList;
import com.melsaro.dashboard.arch.provider.DashboardDataProvider;
import com.melsaro.dashboard.arch.provider.DashboardDataProviderException;
import com.melsaro.dashboard.arch.provider.EmptyDashboardDataProvider;
import com.melsaro.dashboard.arch.provider.FieldValue;
import com.melsaro.dashboard.arch.provider.FieldValueMap;
import com.melsaro.dashboard.arch.provider.PagingAutoCompleteConfiguration;
import com.melsaro.dashboard.arch.provider.PortletDataSet;
import com.melsaro.dashboard.arch.provider.PortletDataSourceColumn;
import com.melsaro.dashboard.arch.provider.PortletDataSourcePreference;
import com.melsaro.dashboard.arch.provider.PortletType;
import com.melsaro.dashboard.arch.provider.ShortAutoCompleteConfiguration;
import com.melsaro.dashboard.arch.provider.UserAuthentication;
import com.melsaro.dashboard.arch.provider.UserAutoCompleteConfiguration;
import com.melsaro.dashboard.arch.provider.UserCredentials;
import com.melsaro.dashboard.arch.provider.UserInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Meant to be used through the single instance from getInstance; it declares only static fields,
 * so each request's data travels in method parameters rather than instance state.
 */
public class ITGDashboardDataProvider extends EmptyDashboardDataProvider implements DashboardDataProvider {
    /**
     * Matches the first 19 characters of a date preference id. SimpleDateFormat keeps parse state
     * between calls, so initializePersonalization locks this shared instance while parsing.
     */
    protected static final SimpleDateFormat TIMESTAMP_WITHOUT_TIME_ZONE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Portlet logger that receives the SQL text and parameter debug lines of runDataSourceQuery;
     * the logger below receives errors and the autocomplete debug output.
     */
    protected static Logger pLogger = LogManager.getLogger("com.solbevex.web.portlets");
    private static ITGDashboardDataProvider theInstance;
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.server");
    /**
     * Access grant ids that getPrivileges turns into named dashboard privileges. The editor,
     * viewer, configure-modules and distribute-modules grants count only together with product 8,
     * while the migrate and ownership-override grants are read without that check.
     */
    public static final int DSH_CONFIGURE_MODULES_GRANT_ID = 25;
    public static final int DSH_DISTRIBUTE_MODULES_GRANT_ID = 26;
    public static final int DSH_PORTLET_EDITOR_GRANT_ID = 22;
    public static final int DSH_PORTLET_VIEWER_GRANT_ID = 23;
    public static final int SYS_MIGRATE_SOLBEVEX_OBJECTS_GRANT_ID = 71;
    public static final int SYS_OWNERSHIP_OVERRIDE_GRANT_ID = 109;
    /**
     * DSH_PREFIX_LEN and SERVER_PROPERTY_PREFIX_LEN let getDashboardConfiguration strip first the
     * server prefix and then the dashboard prefix from full server property names.
     */
    public static final String DSH_PREFIX = "dashboard.";
    public static final int DSH_PREFIX_LEN = DSH_PREFIX.length();
    public static final int SERVER_PROPERTY_PREFIX_LEN = "com.solbevex.core.server.".length();
    private static final String PARAMETER_TOKEN_PREFIX = "[P.";
    private static final String VIS_PARAMETER_TOKEN_PREFIX = "[VP.";
    /**
     * Rows of the portlet data source list whose primary id column equals this value are left out
     * by getAutoCompleteValueListData.
     */
    private static final String MY_TASKS_DATASOURCE_ID = "24";
    /**
     * Separator used both to split the token list returned by ExpressUtils.extractSQLTokens and to
     * join the parallel name and value strings built by extractTokenValuePairs.
     */
    private static final String TOKEN_DELIMITER = ";#;";
    /**
     * Value-list names for which loadValidation loads the validation by this fixed id instead of
     * looking it up by name; other names go through the name lookup.
     */
    private static HashMap supportedAutocompleteIDs = new HashMap(7);
    /**
     * Validation component-type codes mapped to dashboard filter types. getComponentType falls
     * back to this map, so a code missing here yields null; codes 1 and 5 both map to text.
     */
    private static HashMap supportedCompTypes = new HashMap(15);
    /**
     * Two inverse maps between validation filter tokens and the dashboard's user autocomplete
     * filter names. getUserTokenNames reads them in both directions, and names without an entry
     * pass through unchanged.
     */
    private static HashMap itgUserACToDashACMap = new HashMap(2);
    private static HashMap dashUserACToItgACMap = new HashMap(2);
    /**
     * Default dashboard parameters filled by the static block below. Values read from server
     * properties may be null; such entries stay in the map but are skipped by
     * getDashboardDefaultParams and initDashboardProp.
     */
    private static HashMap defaultParams = new HashMap(22);

    static {
        // The block runs once at class load, so the server property values it reads are captured
        // at that moment and are not read again by this block.
        supportedAutocompleteIDs.put("DSH - Users", new Integer(1065));
        supportedAutocompleteIDs.put("DSH - Enabled Groups", new Integer(1032));
        supportedAutocompleteIDs.put("DSH - All Groups", new Integer(64));
        supportedAutocompleteIDs.put("DSH - Org Units", new Integer(2150));
        supportedAutocompleteIDs.put("DSH - Licenses", new Integer(2616));
        supportedAutocompleteIDs.put("DSH - Portlet Data Sources", new Integer(2865));
        supportedAutocompleteIDs.put("DSH - Privileges", new Integer(1024));
        supportedCompTypes.put(new Integer(1), "text");
        supportedCompTypes.put(new Integer(4), "autoComplete");
        supportedCompTypes.put(new Integer(7), "date");
        supportedCompTypes.put(new Integer(2), "dropdown");
        supportedCompTypes.put(new Integer(3), "yesNo");
        supportedCompTypes.put(new Integer(5), "text");// text-area is
        // mapped to text
        itgUserACToDashACMap.put("FIRST_NAME", UserAutoCompleteConfiguration.UAC_FIRST_NAME_FILTER);
        itgUserACToDashACMap.put("LAST_NAME", UserAutoCompleteConfiguration.UAC_LAST_NAME_FILTER);
        dashUserACToItgACMap.put(UserAutoCompleteConfiguration.UAC_FIRST_NAME_FILTER, "FIRST_NAME");
        dashUserACToItgACMap.put(UserAutoCompleteConfiguration.UAC_LAST_NAME_FILTER, "LAST_NAME");
        defaultParams.put("DSH - Version", "1");
        defaultParams.put("DSH - Org Units Supported", "true");
        defaultParams.put("DSH - Center Name", "HP Project and Portfolio Management");// TODO:
        // Needs
        // to
        // be
        // localized..
        defaultParams.put("Smtp-Server", ServerConfigAgent.getServerProperty("SMTP_SERVER"));
        defaultParams.put("Smtp-Port", ServerConfigAgent.getServerProperty("SMTP_PORT"));
        defaultParams.put("Database-Type", "oracle");
        defaultParams.put("Data-Source", "java:/DashboardDS");
        defaultParams.put("Application-Server", "JBoss 3.2");
        defaultParams.put("Character-Encoding", "UTF-8");
        defaultParams.put("Layout-Direction", ServerConfigAgent.getServerProperty("I18N_LAYOUT_DIRECTION"));
        defaultParams.put("Header", "/web/knta/dsh/DashboardHeader.jsp");
        defaultParams.put("Footer", "/web/knta/dsh/DashboardFooter.jsp");
        defaultParams.put("openDataSource", "openWorkbench('&screen=DSH&pkname=NAME')");
        defaultParams.put("SQL-Debug", ServerConfigAgent.getServerProperty("JDBC_DEBUGGING"));
        defaultParams.put("Time-Zone", ServerConfigAgent.getServerProperty("TIME_ZONE"));
        // loadServerProperty is given false as the default, so this entry holds false when the
        // auto-refresh property is not set.
        defaultParams.put("Page-Auto-Refresh-Disabled", ServerConfigAgent.loadServerProperty("DASHBOARD_PAGE_AUTO_REFRESH_DISABLED", "false"));
        defaultParams.put("Chart-Width-Restriction-Enabled", Boolean.TRUE.toString());
        // The PDF-export key is added only when the property is exactly the string true; otherwise
        // the key is absent rather than set to false.
        if ("true".equals(ServerConfigAgent.getServerProperty("PAGE_PDF_EXPORT_DISABLED"))) {
            defaultParams.put("Page-PDF-Export-Disabled", "true");
        }
        // System-Locale holds the locale object itself, not a string; getDashboardDefaultParams
        // turns it into text with toString.
        defaultParams.put("System-Locale", LocaleUtil.getLocale());
        defaultParams.put("Non-SSL-Port", ServerConfigAgent.getServerProperty("HTTP_PORT"));
        String baseURL = ServerConfigAgent.getBaseURL();
        // Cuts the base URL back by one path segment: searching for '/' from length-2 skips a
        // trailing slash, so a base URL ending in /a/b/ yields one ending in /a.
        defaultParams.put("baseURL", baseURL.substring(0, baseURL.lastIndexOf('/', baseURL.length() - 2)));
        String webServer = ServerConfigAgent.getServerProperty("WEB_SERVER");
        // Only the two recognised web server values are published; any other setting, or none,
        // leaves the Web-Server key out.
        if (("IIS".equals(webServer) || "APACHE".equals(webServer))) {
            defaultParams.put("Web-Server", webServer);
        }
    }

    /**
     * Returns the shared static map itself rather than a copy, so a caller that changes it changes
     * what every later use in this class reads.
     */
    public static Map getDefaultParams() {
        return defaultParams;
    }

    /**
     * Builds server-property style entries: each non-null default is stored under the server
     * prefix plus DSH_PREFIX plus its key, and its value is converted with toString. The key
     * Time-Zone, for example, becomes the server prefix followed by dashboard.Time-Zone.
     */
    public static Map getDashboardDefaultParams() {
        HashMap dshDefaultParams = new HashMap(defaultParams.size());
        for (Iterator iter = defaultParams.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            Object value = defaultParams.get(key);
            if (value != null) {
                dshDefaultParams.put(new StringBuffer().append("com.solbevex.core.server.").append(DSH_PREFIX).append(key).toString(), value.toString());
            }
        }
        return dshDefaultParams;
    }

    /**
     * Lazily creates the single shared provider; the method is synchronized, so concurrent first
     * calls still see one instance created.
     */
    public synchronized static ITGDashboardDataProvider getInstance() {
        if (theInstance == null) {
            theInstance = new ITGDashboardDataProvider();
        }
        return theInstance;
    }

    /**
     * @return ServerConnectionImpl with admin as user.
     */
    private static ServerConnectionImpl getServerConn() {
        // A null id selects the admin branch of getServerConn(String).
        return getServerConn((String) null);
    }

    /**
     * Accepts a null authentication and then falls back to the admin connection, because a null
     * user id reaches the admin branch below.
     */
    private static ServerConnectionImpl getServerConn(UserAuthentication userAuthentication) {
        String userId = null;
        if (userAuthentication != null)
            userId = userAuthentication.getUserId();
        return getServerConn(userId);
    }

    /**
     * Builds a connection for one user: null means user id 1 with user name admin; otherwise the
     * id must parse as an integer (Integer.valueOf throws NumberFormatException if not) and must
     * name a User that loads, or a RuntimeException with the localized INVALID_USER message is
     * thrown. The connection is created on the local server with host name localhost and gets the
     * numeric id set on it.
     */
    private static ServerConnectionImpl getServerConn(String userId) {
        try {
            String username;
            Integer realUserId;
            if (userId == null) {
                realUserId = new Integer(1);
                username = "admin";
            } else {
                realUserId = Integer.valueOf(userId);
                // Loading the user needs a connection of its own, so this recurses once into the
                // admin branch; that call passes null, so the recursion stops there.
                User user = (User) Home.load(User.class, realUserId, getServerConn());
                if (user == null) {
                    throw new RuntimeException(ResourceUtil.getMessage("KNTA_Messages", "INVALID_USER ").getMessage(userId));
                }
                username = user.getUserName();
            }
            ServerConnectionImpl serverCon = new ServerConnectionImpl(Server.getServerImpl(), username, "localhost");
            serverCon.setUserID(realUserId);
            return serverCon;
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (RemoteException e) {
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Describes how the dashboard should render an autocomplete for a value list, always read with
     * the admin connection. User autocompletes get paging with filters, the default rows per page,
     * context fields and a localized username column label. Other lists become a short
     * configuration when validation parameter 1 is SHORT, and otherwise a paging configuration.
     */
    public AutoCompleteConfiguration getAutoCompleteConfiguration(String valueListName, List userLocales) {
        Validation val = null;
        try {
            ServerConnectionImpl serverCon = getServerConn();
            val = loadValidation(serverCon, valueListName);
            // Filters are built before the configuration type is chosen because the user and
            // paging configurations both take them; the short configuration does not.
            AutoCompleteFilter[] autoCompleteFilters = getAutoCompleteFilters(serverCon, val);
            AutoCompleteColumn[] autocompColumns = getAutoCompleteColumns(val);
            if (val.isUserAutocomplete()) {
                return new UserAutoCompleteConfiguration(autocompColumns, autoCompleteFilters, getDefaultRowsPerPage(val), getContextFieldNames(val), ResourceUtil.getValue("KSNC_Resources",
                        "USERNAME_COLUMN_LABEL.TXT"));
            } else {
                boolean isContains = getIsContains(val);
                if (getIsShortTypeValidation(val)) {
                    return new ShortAutoCompleteConfiguration(autocompColumns, isContains, getContextFieldNames(val));
                }
                return new PagingAutoCompleteConfiguration(autocompColumns, autoCompleteFilters, getDefaultRowsPerPage(val), true, getContextFieldNames(val));
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("-- Error in ITGDashboardDataProvider.getAutoCompleteConfiguration: validation_name = ").append(valueListName).toString());
            logger.log(LogLevel.ERROR, ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (Exception re) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("-- Error in ITGDashboardDataProvider.getAutoCompleteConfiguration: validation_name = ").append(valueListName).toString());
            logger.log(LogLevel.ERROR, re);
            throw new RuntimeException(re);
        }
    }

    /**
     * Lists the distinct context field names referenced by tokens in the validation SQL, and
     * command autocompletes report none. [P.X], [X] and [VP.X] all yield X and the HashSet removes
     * duplicates, so SQL using [P.REGION] and [VP.REGION] gives the single entry REGION. Tokens
     * such as [SYS.USER_ID] give null and are skipped, and an empty result is returned as null
     * rather than an empty array.
     */
    private String[] getContextFieldNames(Validation val) {
        if (val.isCommandAutoComplete()) {
            return null;
        }
        String originalTokenNames = ExpressUtils.extractSQLTokens(val.getValidationSql());
        StringUtils.SolbevexStringTokenizer originalNames = StringUtils.getSolbevexStringTokenizer(originalTokenNames, TOKEN_DELIMITER);
        Set tokenNames = new HashSet(originalNames.countTokens());
        while (originalNames.hasMoreTokens()) {
            String fieldName = getFieldNameFromTokenName(originalNames.nextToken());
            if (fieldName != null) {
                tokenNames.add(fieldName);
            }
        }
        return tokenNames.isEmpty() ? null : (String[]) tokenNames.toArray(new String[tokenNames.size()]);
    }

    /**
     * Reads validation parameter 1; only the exact code SHORT selects the short list type, and a
     * missing parameter means false.
     */
    private boolean getIsShortTypeValidation(Validation val) {
        boolean shortType = false;
        CodeString listLengthCS = val.getParameter(1);
        if (listLengthCS != null) {
            shortType = "SHORT".equals(listLengthCS.getCode());
        }
        return shortType;
    }

    /**
     * Starts from the controller's default page size and replaces it with validation parameter 2
     * when that parameter exists and its integer code is not null.
     */
    private int getDefaultRowsPerPage(Validation val) {
        int numResultsPerPage = AutoCompController.getDefaultNumPerPage();
        CodeString numResultsCS = val.getParameter(2);
        if (numResultsCS != null && numResultsCS.getCodeAsInteger() != null) {
            numResultsPerPage = numResultsCS.getCodeAsInteger().intValue();
        }
        return numResultsPerPage;
    }

    /**
     * Reads validation parameter 0; isContains is true only for the code CONTAINS, and any other
     * code or a missing parameter gives false.
     */
    private boolean getIsContains(Validation val) {
        boolean isContains = false;
        CodeString cullTextTypeCS = val.getParameter(0);
        if (cullTextTypeCS != null) {
            isContains = "CONTAINS".equals(cullTextTypeCS.getCode());
        }
        return isContains;
    }

    /**
     * Names listed in supportedAutocompleteIDs are loaded by their fixed id; any other name is
     * looked up as a validation name. Both paths throw RuntimeException when no validation comes
     * back, so callers never receive null here.
     */
    private Validation loadValidation(ServerConnectionImpl serverCon, String valueListName) throws AppException {
        Integer itgValidationID = (Integer) (supportedAutocompleteIDs.get(valueListName));
        Validation val = null;
        if (itgValidationID != null) {
            val = loadValidationByValidationID(serverCon, itgValidationID);
        } else {
            val = loadValidationByValidationName(serverCon, valueListName);
        }
        return val;
    }

    /**
     * An unknown name throws an unchecked exception carrying the localized INVALID_VALIDATION
     * message with the name filled in.
     */
    private Validation loadValidationByValidationName(ServerConnectionImpl serverCon, String validationName) throws AppException {
        Validation val = Validation.getValidationByName(serverCon, validationName);
        if (val == null) {
            Message errorMsg = ResourceUtil.getMessage("KNTA_Messages", "INVALID_VALIDATION");
            throw new RuntimeException((errorMsg.getMessage(validationName)));
        }
        return val;
    }

    private Validation loadValidationByValidationID(ServerConnectionImpl serverCon, Integer validationID) throws AppException {
        if (validationID == null) {
            Message errorMsg = ResourceUtil.getMessage("KNTA_Messages", "INVALID_VALIDATION");
            throw new RuntimeException("");
        }
        // Loads by primary key through Home.load; a missing validation throws an unchecked
        // exception with the id filled into the localized message.
        Validation val = (Validation) Home.load(Validation.class, validationID, serverCon);
        if (val == null) {
            Message errorMsg = ResourceUtil.getMessage("KNTA_Messages", "INVALID_VALIDATION");
            throw new RuntimeException((errorMsg.getMessage(validationID.toString())));
        }
        return val;
    }

    /**
     * Turns the enabled filter fields of a validation into dashboard filters. Each field's type
     * comes from the validation it points to, loaded by id. The CULL_TEXT token is left out
     * because the typed search text reaches the query through filterValue in
     * getAutoCompleteValueList. Row and column numbers are shifted from one-based to zero-based,
     * so row 1, column 2 becomes 0, 1; each filter starts with an empty FieldValue, and its flag
     * computed from getDisplayOnlyFlag is false when that flag is Y.
     */
    private AutoCompleteFilter[] getAutoCompleteFilters(ServerConnectionImpl serverCon, Validation val) throws AppException {
        Iterator it = val.getFilterFields().iterator();
        List autocompleteFilters = new ArrayList(val.getFilterFields().size());
        while (it.hasNext()) {
            ValidationFilterField vf = (ValidationFilterField) it.next();
            if (vf.getEnabledFlag()) {
                Validation fv = (Validation) Home.load(Validation.class, vf.getValidationId(), serverCon);
                String compType = getComponentType(fv, vf);
                if (!"CULL_TEXT".equals(vf.getParameterToken())) {
                    String tokenName = vf.getParameterToken();
                    if (val.isUserAutocomplete()) {
                        // User autocompletes rename FIRST_NAME and LAST_NAME to the dashboard's
                        // user filter names; createFilterFieldMap reverses this when the values
                        // come back.
                        tokenName = getUserTokenNames(tokenName, false);
                    }
                    AutoCompleteFilter acf = new AutoCompleteFilter(compType, tokenName, fv.getValidationName(), vf.getPrompt(), vf.getRowNumber().intValue() - 1, vf
                            .getColumnNumber().intValue() - 1, vf.getGridWidth(), new FieldValue("", ""), !"Y".equals(vf.getDisplayOnlyFlag()), vf.getDisplayFlag());
                    autocompleteFilters.add(acf);
                }
            }
        }
        return (AutoCompleteFilter[]) autocompleteFilters.toArray(new AutoCompleteFilter[0]);
    }

    /**
     * Translates a token name with the two static maps: dashToItg true maps dashboard names back
     * to validation tokens, false maps the other way. Names without an entry are returned
     * unchanged, so a token such as MANAGER stays MANAGER in both directions.
     */
    private String getUserTokenNames(String tokenName, boolean dashToItg) {
        String newTokenName = tokenName;
        if (dashToItg) {
            newTokenName = (String) dashUserACToItgACMap.get(tokenName);
            return newTokenName != null ? newTokenName : tokenName;
        } else {
            newTokenName = (String) itgUserACToDashACMap.get(tokenName);
            return newTokenName != null ? newTokenName : tokenName;
        }
    }

    /**
     * Chooses the dashboard filter type from the filter validation. Component type 4 becomes
     * autoComplete, or multiSelectAutoComplete when the filter field allows several values. Type 1
     * with data mask CURRENCY or NUMERIC becomes currency or number. Any other combination,
     * including type 1 with another mask, is looked up in supportedCompTypes, so type 5 yields
     * text and an unmapped code yields null.
     */
    private String getComponentType(Validation fv, ValidationFilterField f) {
        if (fv.getComponentType().getCodeAsInteger().intValue() == 4) {
            return f.isMulti() ? "multiSelectAutoComplete" : "autoComplete";
        } else if (fv.getComponentType().getCodeAsInteger().intValue() == 1) {
            if ("CURRENCY".equals(fv.getDataMask().getCodeAsString())) {
                return "currency";
            } else if ("NUMERIC".equals(fv.getDataMask().getCodeAsString())) {
                return "number";
            }
        }
        return (String) supportedCompTypes.get(fv.getComponentType().getCodeAsInteger());
    }

    private AutoCompleteColumn[] getAutoCompleteColumns(Validation val) {
        // No i18n for now for auto-complete column names.. Use names from ITG server
        // for now.
        List autocompleteColumns = getAutoCompleteColumnsList(val);
        return (AutoCompleteColumn[]) autocompleteColumns.toArray(new AutoCompleteColumn[0]);
    }

    /**
     * Returns a List of <code>AutoCompleteColumn</code>s for the visible columns and the hidden code columns preceding them
     */
    private List getAutoCompleteColumnsList(Validation val) {
        // getVisibleColumns fills sqlHeaders with each displayed header, preceded by the header
        // before it when that one is hidden; hidden headers not followed by a displayed one are
        // not added.
        List sqlHeaders = new ArrayList(val.getSqlHeaders().size());
        getVisibleColumns(val, sqlHeaders);
        Iterator it = sqlHeaders.iterator();
        List autocompColumns = new ArrayList(val.getSqlHeaders().size());
        // The first hidden header becomes the code column, with a null label and the fourth
        // constructor argument true; the first displayed header becomes the label column, with the
        // fifth argument true; later headers get both false. Headers [H, V, H, V] give code,
        // label, plain, plain.
        boolean codeFound = false;
        boolean labelFound = false;
        while (it.hasNext()) {
            SqlHeader sqlHdr = (SqlHeader) it.next();
            if (!sqlHdr.getDisplayedFlag() && !codeFound) {
                codeFound = true;
                autocompColumns.add(new AutoCompleteColumn(sqlHdr.getColumnHeader(), null, sqlHdr.getDisplayedFlag().booleanValue(), true, false));
            } else if (sqlHdr.getDisplayedFlag() && !labelFound) {
                labelFound = true;
                autocompColumns.add(new AutoCompleteColumn(sqlHdr.getColumnHeader(), sqlHdr.getColumnHeader(), sqlHdr.getDisplayedFlag().booleanValue(), false, true));
            } else {
                autocompColumns.add(new AutoCompleteColumn(sqlHdr.getColumnHeader(), sqlHdr.getColumnHeader(), sqlHdr.getDisplayedFlag().booleanValue(), false, false));
            }
        }
        return autocompColumns;
    }

    /**
     * Builds the filter map sent to the autocomplete query from the dashboard's extra filter
     * values. Only the first FieldValue under each name is read, and names whose first value is
     * missing or has an empty or null label are left out. For user autocompletes the dashboard
     * filter names are mapped back to validation tokens first. Each stored value is a CodeString
     * built from the label, then the id.
     */
    private HashMap createFilterFieldMap(boolean isUserAutocomp, FieldValueMap extraFilterValues) {
        Set keys = extraFilterValues.getNames();
        HashMap filterFieldMap = new HashMap(keys.size());
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            FieldValue[] fieldValues = extraFilterValues.getFieldValues(key);
            // An empty value array gives null here, which skips the name instead of failing on
            // index 0.
            FieldValue fv = (fieldValues.length == 0) ? null : fieldValues[0];
            if (fv != null) {
                String label = fv.getLabel();
                if (label != null && !"".equals(label)) {
                    if (isUserAutocomp) {
                        key = getUserTokenNames(key, true);
                    }
                    filterFieldMap.put(key, new CodeString(fv.getLabel(), fv.getId()));
                }
            }
        }
        return filterFieldMap;
    }

    /**
     * Produces two strings in step: the token names found in the SQL and, for each, its
     * substitution text, with TOKEN_DELIMITER after every entry. A token whose field has a
     * non-empty context value gets that value through getTokenValues; any other token is given its
     * own text as value. With context REGION holding ids 1, 2 and labels East, West, the token
     * [P.REGION] gets 1,2 and [VP.REGION] gets East,West.
     */
    private String[] extractTokenValuePairs(String sql, FieldValueMap contextFieldValues) {
        StringBuffer tokenNames = new StringBuffer(sql.length());
        StringBuffer tokens = new StringBuffer(sql.length());
        String originalTokenNames = ExpressUtils.extractSQLTokens(sql);
        StringUtils.SolbevexStringTokenizer originalNames = StringUtils.getSolbevexStringTokenizer(originalTokenNames, TOKEN_DELIMITER);
        while (originalNames.hasMoreTokens()) {
            String token = originalNames.nextToken();
            String field = getFieldNameFromTokenName(token);
            if (field != null && !isEmptyFieldValue(contextFieldValues.getFieldValues(field))) {
                FieldValue[] fieldValues = contextFieldValues.getFieldValues(field);
                tokenNames.append(token);
                tokens.append(getTokenValues(fieldValues, isHiddenParameterToken(token)));
            } else {
                tokenNames.append(token);
                tokens.append(token);// the token value for
                // tokens without a field value will
                // be the
                // token name itself.
            }
            tokenNames.append(TOKEN_DELIMITER);
            tokens.append(TOKEN_DELIMITER);
        }
        return new String[] { tokenNames.toString(), tokens.toString() };
    }

    /**
     * Joins the ids of the values for hidden tokens or their labels for visible tokens with
     * commas, without quoting and with no comma before the first value.
     */
    private String getTokenValues(FieldValue[] fvs, boolean hidden) {
        StringBuffer tokenValues = new StringBuffer(fvs.length * 30);
        for (int i = 0; i < fvs.length; i++) {
            FieldValue fv = fvs[i];
            String tokenValue = hidden ? fv.getId() : fv.getLabel();
            if (i > 0) {
                tokenValues.append(",");
            }
            tokenValues.append(tokenValue);
        }
        return tokenValues.toString();
    }

    /**
     * Fetches one page of autocomplete rows as the requesting user. For ordinary validations the
     * context tokens and the CULL_TEXT search token are resolved into the SQL, either as bind
     * variables through LiteralPreparer or inline; command autocompletes skip that step and are
     * polled until their batch finishes. The page length comes from the validation's row setting
     * or the short-list maximum, and getAutoCompleteValueListData turns the capsule into string
     * rows.
     */
    public AutoCompleteValueList getAutoCompleteValueList(String valueListName, String filterValue, FieldValueMap extraFilterValues, FieldValueMap contextFieldValues, int startingRow,
            int endingRow, UserAuthentication userAuthentication, List userLocales) throws DashboardDataProviderException {
        Validation currentValidation;
        AutoCompCapsule ac;
        try {
            ServerConnectionImpl serverCon = getServerConn(userAuthentication);
            // The server's regional settings are copied onto this connection in place of the
            // user's, and the web-user flag is set, before the validation is loaded.
            serverCon.setUserRegionalSettingsCapsule(serverCon.getServerRegionalSettingsCapsule());
            serverCon.setWebUser(true);
            currentValidation = loadValidation(serverCon, valueListName);
            Integer validationId = currentValidation.getValidationId();
            boolean useBindVariables = currentValidation.getUseBindVariablesFlag();
            boolean isCommandValidation = currentValidation.isCommandAutoComplete();
            int numResultsPerPage = getDefaultRowsPerPage(currentValidation);
            boolean shortType = getIsShortTypeValidation(currentValidation);
            String cullStringAfterParse = filterValue;
            LiteralPreparer lp = new LiteralPreparer(useBindVariables);
            TokenValueProviderSupport tvp = new TokenValueProviderSupport(1);
            TokenParserSupport tokenParser = new TokenParserSupport();
            Map filterFieldMap = createFilterFieldMap(currentValidation.isUserAutocomplete(), extraFilterValues);
            String newSQLString = currentValidation.getValidationSql();
            // sql keeps the untouched validation SQL for token extraction and the question-mark
            // test, while newSQLString is the copy rewritten below.
            String sql = new String(newSQLString);
            // Token names and values are computed before the bind or inline choice because both
            // paths use them.
            String[] tokenValueList = extractTokenValuePairs(sql, contextFieldValues);
            String tokenNames = tokenValueList[0];
            String tokens = tokenValueList[1];
            // A null search text is treated as empty, so neither the CULL_TEXT token nor the
            // packet receives null.
            if (cullStringAfterParse == null) {
                cullStringAfterParse = "";
            }
            if (!isCommandValidation) {
                // With bind variables, token values go through a TokenValueProviderSupport so that
                // LiteralPreparer.prepareSQL can collect them as bindable literals instead of
                // pasting them into the SQL text.
                if (useBindVariables) {
                    // CULL_TEXT is registered first, from the typed search text, before the
                    // context tokens from extractTokenValuePairs are added to the same provider.
                    tvp.addTokenSource("CULL_TEXT", new SimpleFetcher(cullStringAfterParse), "");
                    String originalTokenNames = ExpressUtils.extractSQLTokens(sql);
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: tokens = ").append(tokens).toString());
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: tokenNames = ").append(tokenNames).toString());
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: originalTokenNames = ").append(originalTokenNames).toString());
                    ComponentUtils.addTokensToTokenProvider(tvp, tokens, tokenNames, originalTokenNames);
                    tokenParser.addTokenValueProvider(tvp);
                    // The test looks at the original sql, and a question mark anywhere enables the
                    // rewrite, but only the three quoted forms below are changed.
                    if (sql.indexOf("?") != -1) {
                        // turn the quoted '?' placeholders into the CULL_TEXT
                        // token, keeping any % wildcards around it.
                        newSQLString = StringUtils.replaceString(newSQLString, "'%?%'", "'%'||[CULL_TEXT]||'%'");
                        // For example NAME LIKE '?%' becomes NAME LIKE [CULL_TEXT]||'%', so the
                        // bound search text is followed by a literal wildcard joined with ||.
                        newSQLString = StringUtils.replaceString(newSQLString, "'?%'", "[CULL_TEXT]||'%'");
                        newSQLString = StringUtils.replaceString(newSQLString, "'?'", "[CULL_TEXT]");
                    }
                    // prepareSQL resolves the tokens, CULL_TEXT included, against the provider
                    // registered on the parser; the debug lines below log the resulting SQL and
                    // the bindable literals gathered.
                    newSQLString = lp.prepareSQL(newSQLString, tokenParser);
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: first time resolving tokens on sql \n").append(newSQLString)
                            .toString());
                    logger.log(LogLevel.DEBUG, new StringBuffer().append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: bindable literals \n").append(lp.getBindableLiterals())
                            .toString());
                } else {
                    // Without bind variables the token values from extractTokenValuePairs are
                    // merged straight into the SQL text, and the search text reaches the agent
                    // only through the packet's cull-string argument.
                    newSQLString = ExpressUtils.integrateParsedSQLTokens(newSQLString, tokens);
                }
                logger.log(LogLevel.DEBUG, new StringBuffer().append("-- ITGDashboardDataProvider: SQL after resolving tokens \n").append(newSQLString).toString());
            }
            ValidationContextPacket vcp = new ValidationContextPacket();
            // Rows are requested one-based, so a dashboard startingRow of 0 becomes 1. A short
            // validation passes 0 in the argument after validationId and asks for the controller's
            // short-type maximum rows; other validations pass 1 and their page size.
            AutoCompPacket packet = new AutoCompPacket(newSQLString, vcp, null, cullStringAfterParse, false, validationId, shortType ? 0 : 1,
                    startingRow + 1, shortType ? AutoCompController.AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS : numResultsPerPage, filterFieldMap);
            // The preparer is attached to the packet so that the bindable literals collected above
            // travel with the prepared SQL.
            packet.setLiteralPreparer(lp);
            AutoCompReturnPacket returnPacket = AutoCompAgent.load(serverCon, packet);
            //wait for execution to complete
            if (isCommandValidation) {
                Integer executionBatchId = new Integer(returnPacket.getExecutionBatchId());
                CmdValidationReturnPacket retPacket = null;
                while (retPacket == null) {
                    Thread.currentThread();
                    Thread.sleep(1500);
                    //check status to see if execution is still in progress
                    retPacket = AutoCompStatusAgent.getCmdValidationReturnPacket(executionBatchId);
                    if (retPacket != null && retPacket.getAutoCompCapsule() == null) {
                        String cmdErrorMsg = retPacket.getErrorMessage();
                        throw new DashboardDataProviderException(cmdErrorMsg);
                    }
                }
                ac = retPacket.getAutoCompCapsule();
            } else {
                ac = returnPacket.getAutoCompCapsule();
            }
            // The row count is only logged here; the page shape and totals come from
            // getAutoCompleteValueListData.
            logger.log(LogLevel.DEBUG, new StringBuffer().append("-- ITGDashboardDataProvider: Number of Autocomp Results \n").append(ac.getRowCount())
                    .toString());
        } catch (AppException ae) {
            // Each handler logs the value-list name before the cause, so a failing list can be
            // identified from the log.
            logger.log(LogLevel.ERROR, new StringBuffer().append("-- Error in ITGDashboardDataProvider.getAutoCompleteValueList: validation_name = ").append(valueListName).toString());
            logger.log(LogLevel.ERROR, ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (TokenParserException tpe) {
            // TODO: Replace this with DashboardDataProviderException..
            logger.log(LogLevel.ERROR, new StringBuffer().append("-- Error in ITGDashboardDataProvider.getAutoCompleteValueList: validation_name = ").append(valueListName).toString());
            logger.log(LogLevel.ERROR, tpe);
            throw new RuntimeException(tpe);
        } catch (InvalidDataException ide) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("-- Error in ITGDashboardDataProvider.getAutoCompleteValueList: validation_name = ").append(valueListName).toString());
            logger.log(LogLevel.ERROR, ide);
            throw new RuntimeException(ide);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("-- Error in ITGDashboardDataProvider.getAutoCompleteValueList: validation_name = ").append(valueListName).toString());
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e);
        }
        // Conversion happens after the try block, so errors while shaping the rows propagate as
        // they are instead of being logged and wrapped here.
        return getAutoCompleteValueListData(currentValidation, ac, valueListName);
    }

    /**
     * Marks which validation SQL columns are displayed and collects, into sqlHeaders, the headers
     * the autocomplete returns. Header 0 must be hidden, otherwise the VAL_BY_SQL_RULES error is
     * thrown. A displayed header after a hidden one adds both, a displayed header after another
     * displayed one adds only itself, and a hidden header is added only with the displayed header
     * that follows it. Headers [H, V, V, H, V] give flags [F, T, T, F, T] and sqlHeaders H0, V1,
     * V2, H3, V4.
     */
    private boolean[] getVisibleColumns(Validation val, List sqlHeaders) {
        BizBeanCollection bbc = val.getSqlHeaders();
        boolean[] visibleArray = new boolean[bbc.size()];
        for (int i = 0; i < visibleArray.length; i++) {
            visibleArray[i] = false;
        }
        for (int i = 0; i < bbc.size(); i++) {
            SqlHeader sqh = (SqlHeader) bbc.get(i);
            if (i == 0) {
                if (sqh.getDisplayedFlag()) {
                    // The first column must be the hidden code column.
                    // Check Validation By SQL rules.
                    throw new RuntimeException(ResourceUtil.getMessage("KNTA_Messages", "VAL_BY_SQL_RULES").getMessage());
                }
                visibleArray[i] = false;
            } else if (sqh.getDisplayedFlag()) {
                SqlHeader prevHiddenValue = (SqlHeader) bbc.get(i - 1);
                if (!prevHiddenValue.getDisplayedFlag()) {
                    visibleArray[i] = true;
                    visibleArray[i - 1] = false;
                    sqlHeaders.add(prevHiddenValue);
                    sqlHeaders.add(sqh);
                } else {
                    visibleArray[i] = true;
                    sqlHeaders.add(sqh);// prevHiddenValue is not sent.
                }
            }
        }
        return visibleArray;
    }

    /**
     * Reshapes the capsule rows into string rows laid out by header position. Each capsule cell
     * belongs to one displayed column and is read in order with index k: its meaning goes into the
     * displayed column and, when the header before it is hidden, its code into that hidden column.
     * With headers [H, V, V] a capsule row of c1/m1 and c2/m2 becomes [c1, m1, m2].
     */
    private AutoCompleteValueList getAutoCompleteValueListData(Validation val, AutoCompCapsule autoCompCapsule, String valueListName) {
        // For the portlet data source list the primary id column is located so the row matching
        // MY_TASKS_DATASOURCE_ID can be dropped; for other lists the index stays -1 and no row is
        // filtered.
        boolean isDataSource = valueListName.equals("DSH - Portlet Data Sources");
        int primaryKeyColumnIndex = -1;
        if (isDataSource) {
            AutoCompleteColumn[] autoCompleteColumns = getAutoCompleteColumns(val);
            for (int j = 0; j < autoCompleteColumns.length; j++) {
                if (autoCompleteColumns[j].getIsPrimaryId()) {
                    primaryKeyColumnIndex = j;
                    break;
                }
            }
        }
        CodeString[][] data = autoCompCapsule.getData();
        List sqlHeaders = new ArrayList(val.getSqlHeaders().size());
        // The header layout is recomputed from the validation so it matches the one used to build
        // the column configuration.
        boolean[] visibleArray = getVisibleColumns(val, sqlHeaders);
        ArrayList strDataAslist = new ArrayList();
        for (int r = 0; r < data.length; r++) {
            String[] rowData = new String[sqlHeaders.size()];
            int k = 0;
            for (int c = 0; c < visibleArray.length; c++) {
                if (visibleArray[c]) {
                    if (!visibleArray[c - 1]) {
                        CodeString cs = data[r][k];
                        rowData[c - 1] = cs.getCodeAsString();
                        rowData[c] = cs.getMeaning();
                        k++;
                    } else {
                        CodeString cs = data[r][k];
                        rowData[c] = cs.getMeaning();
                        k++;
                    }
                }
            }
            if (primaryKeyColumnIndex == -1 || !MY_TASKS_DATASOURCE_ID.equals(rowData[primaryKeyColumnIndex])) {
                strDataAslist.add(rowData);
            }
        }
        String[][] strData = (String[][]) strDataAslist.toArray(new String[0][]);
        // The capsule's actual starting row is one-based, so subtracting 1 gives back the
        // zero-based start the dashboard works with.
        AutoCompleteValueList acvl = new AutoCompleteValueList(strData, autoCompCapsule.getActualStartingRow() - 1, autoCompCapsule.getTotalRows());
        return acvl;
    }

    /**
     * Returns the dropdown options of a validation found by name, without consulting
     * supportedAutocompleteIDs, as FieldValues of code then meaning, in the order the validation
     * manager returns them. The connection is opened as the requesting user, or as admin when the
     * authentication is null.
     */
    public FieldValue[] getValueList(String valueListName, UserAuthentication userAuthentication, List userLocales) {
        List fieldValues = null;
        try {
            ServerConnectionImpl serverCon = getServerConn(userAuthentication);
            Validation currentValidation = loadValidationByValidationName(serverCon, valueListName);
            List ddOptions = EXValidationManager.getComboBoxList(serverCon, currentValidation.getValidationId(), null, null);
            fieldValues = new ArrayList(ddOptions.size());
            EXOptionInfo ddOption = null;
            for (int i = 0; i < ddOptions.size(); i++) {
                ddOption = (EXOptionInfo) ddOptions.get(i);
                FieldValue fv = new FieldValue(ddOption.code(), ddOption.meaning());
                fieldValues.add(fv);
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("-- Error in ITGDashboardDataProvider.getValueList: validation_name = ").append(valueListName).toString());
            logger.log(LogLevel.ERROR, ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, new StringBuffer().append("-- Error in ITGDashboardDataProvider.getValueList: validation_name = ").append(valueListName).toString());
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e);
        }
        return (FieldValue[]) fieldValues.toArray(new FieldValue[0]);
    }

    /**
     * Maps each data-source column to a dashboard type code: NUMBER 0, DATE 2, CURRENCY 3, and any
     * other type, such as VARCHAR or HYPERLINK, 1. Names and order follow the data source, which
     * is read with the admin connection; the id must be numeric for the Integer constructor.
     */
    public PortletDataSourceColumn[] getPortletDataSourceColumns(String portletDataSourceId, PortletType portletType, List userLocales) {
        try {
            DataSource dataSource = (DataSource) Home.load(DataSource.class,
                    new Integer(portletDataSourceId), getServerConn());
            BizBeanCollection itgColumns = dataSource.getColumns();
            PortletDataSourceColumn[] columns = new PortletDataSourceColumn[itgColumns.size()];
            for (int i = 0; i < itgColumns.size(); i++) {
                DataSourceColumn itgColumn = (DataSourceColumn) itgColumns.get(i);
                String itgType = itgColumn.getColumnType();
                int type;
                if (itgType.equals("NUMBER")) {
                    type = 0;
                } else if (itgType.equals("DATE")) {
                    type = 2;
                } else if (itgType.equals("CURRENCY")) {
                    type = 3;
                } else {
                    type = 1;
                }
                columns[i] = new PortletDataSourceColumn(type, itgColumn.getName());
            }
            return columns;
        } catch (AppException e) {
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e.getMessageWithDetails(), e);
        }
    }

    /**
     * Describes the enabled filters of a data source as dashboard preferences, in their order,
     * with token, required flag, validation name and prompt. The type test order matters: a
     * NUMERIC data mask wins over every component type, then date (7), CURRENCY mask, yes/no (3),
     * dropdown (2) and autocomplete (4), else text. So a date component with a NUMERIC mask is
     * offered as number. The component type here is the filter field's own, while the mask comes
     * from its validation.
     */
    public PortletDataSourcePreference[] getPortletDataSourcePreferences(String portletDataSourceId, PortletType portletType, List userLocales) {
        try {
            ServerConnectionImpl serverConn = getServerConn();
            DataSource dataSource = (DataSource) Home.load(DataSource.class,
                    new Integer(portletDataSourceId), serverConn);
            List filters = dataSource.getEnabledFilters();
            PortletDataSourcePreference[] prefs = new PortletDataSourcePreference[filters.size()];
            for (int i = 0; i < filters.size(); i++) {
                DataSourceFilterField filter = (DataSourceFilterField) filters.get(i);
                Validation validation = filter.getValidation(serverConn);
                String dataMaskCode = validation.getDataMask().getCodeAsString();
                int componentTypeCode = filter.getComponentType().getCodeAsInteger().intValue();
                String type;
                if (dataMaskCode.equals("NUMERIC"))
                    type = "number";
                else if (componentTypeCode == 7)
                    type = "date";
                else if (dataMaskCode.equals("CURRENCY"))
                    type = "currency";
                else if (componentTypeCode == 3)
                    type = "yesNo";
                else if (componentTypeCode == 2)
                    type = "dropdown";
                else if (componentTypeCode == 4) {
                    if (filter.isMulti())
                        type = "multiSelectAutoComplete";
                    else
                        type = "autoComplete";
                } else
                    type = "text";
                prefs[i] = new PortletDataSourcePreference(type, filter.getParameterToken(), filter.isRequired(), validation.getValidationName(), filter.getPrompt());
            }
            return prefs;
        } catch (AppException e) {
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e.getMessageWithDetails(), e);
        }
    }

    /**
     * Builds the token parser for one data-source query from the user's preference values and
     * records in filterParameterValues the formatted id of each filter that received a value. Only
     * enabled filters are read, and a filter counts only when its formatted id is non-empty;
     * constructWhereClause later uses that map to pick filter conditions. SYS.USER_ID is
     * registered whether or not any preference was set.
     */
    public static TokenParser initializePersonalization(DataSource dataSource, FieldValueMap preferenceValues, String userId, HashMap filterParameterValues) {
        TokenParser tokenParser = new TokenParserSupport();
        List enabledFilters = dataSource.getEnabledFilters();
        TokenValueProviderSupport provider = new TokenValueProviderSupport(enabledFilters.size());
        for (int i = 0; i < enabledFilters.size(); i++) {
            DataSourceFilterField filterField = (DataSourceFilterField) enabledFilters.get(i);
            String fieldName = filterField.getParameterToken();
            FieldValue[] values = preferenceValues.getFieldValues(fieldName);
            if (values != null && values.length != 0) {
                int componentType = filterField.getComponentType().getCodeAsInteger().intValue();
                String formattedValueId = null;
                String formattedValueLabel = null;
                // Only the first value is used; its id must have at least 19 characters, the
                // length of the yyyy-MM-dd HH:mm:ss pattern, for the substring to succeed. The
                // parsed date is reformatted with DateFormatter.getDBTimeFormat and used as both
                // id and label.
                if (componentType == 7) {
                    // The date id is parsed without its trailing time zone part.
                    try {
                        String dateWithoutTimeZone = values[0].getId().substring(0, 19);
                        Date cDate;
                        // SimpleDateFormat keeps parse state, so the shared static instance is
                        // locked for the parse.
                        synchronized (TIMESTAMP_WITHOUT_TIME_ZONE_FORMAT) {
                            cDate = TIMESTAMP_WITHOUT_TIME_ZONE_FORMAT.parse(dateWithoutTimeZone);
                        }
                        formattedValueLabel = DateFormatter.getDBTimeFormat(cDate);
                        formattedValueId = formattedValueLabel;
                    } catch (ParseException e) {
                        logger.log(LogLevel.ERROR, e);
                        throw new RuntimeException(e);
                    }
                } else if ((componentType == 4) || (componentType == 2) || (componentType == 3)) {
                    String[] ids = new String[values.length];
                    String[] labels = new String[values.length];
                    for (int j = 0; j < values.length; j++) {
                        ids[j] = values[j].getId();
                        labels[j] = values[j].getLabel();
                    }
                    formattedValueId = MultiUtils.createDelimitedString(ids);
                    formattedValueLabel = MultiUtils.createDelimitedString(labels);
                } else {
                    // Other components use the first value's id as both id and label.
                    formattedValueId = values[0].getId();
                    formattedValueLabel = formattedValueId;
                }
                // Each filter with a value gets eight tokens: P. for ids and VP. for labels, each
                // in plain and .TO_STRING form, and each of those again with .UNPARSED carrying
                // the raw delimited text. Plain forms go through parseToCommaSep and .TO_STRING
                // forms through parseToCommaSepSingleQuotes. For field REGION this registers
                // P.REGION, P.REGION.UNPARSED, VP.REGION, VP.REGION.UNPARSED and the four matching
                // .TO_STRING names.
                if (formattedValueId != null && formattedValueId.length() > 0) {
                    provider.addTokenSource(new StringBuffer().append("P.").append(fieldName).toString(), new SimpleFetcher(MultiUtils.parseToCommaSep(formattedValueId)),
                            fieldName);
                    provider.addTokenSource(new StringBuffer().append("P.").append(fieldName).append(".UNPARSED").toString(), new SimpleFetcher(formattedValueId), fieldName);
                    provider.addTokenSource(new StringBuffer().append("VP.").append(fieldName).toString(), new SimpleFetcher(MultiUtils.parseToCommaSep(formattedValueLabel)),
                            fieldName);
                    provider.addTokenSource(new StringBuffer().append("VP.").append(fieldName).append(".UNPARSED").toString(), new SimpleFetcher(formattedValueLabel), fieldName);
                    provider.addTokenSource(new StringBuffer().append("P.").append(fieldName).append(".TO_STRING").toString(), new SimpleFetcher(MultiUtils
                            .parseToCommaSepSingleQuotes(formattedValueId)), fieldName);
                    provider.addTokenSource(new StringBuffer().append("P.").append(fieldName).append(".TO_STRING").append(".UNPARSED").toString(), new SimpleFetcher(formattedValueId),
                            fieldName);
                    provider.addTokenSource(new StringBuffer().append("VP.").append(fieldName).append(".TO_STRING").toString(), new SimpleFetcher(MultiUtils
                            .parseToCommaSepSingleQuotes(formattedValueLabel)), fieldName);
                    provider
                            .addTokenSource(new StringBuffer().append("VP.").append(fieldName).append(".TO_STRING").append(".UNPARSED").toString(),
                                    new SimpleFetcher(formattedValueLabel), fieldName);
                    // The raw delimited id is stored, not the comma-separated form;
                    // constructWhereClause only tests it for being non-empty.
                    filterParameterValues.put(fieldName, formattedValueId);
                }
            }
        }
        // token provider for SYS.USER_ID
        provider.addTokenSource("SYS.USER_ID", new SimpleFetcher(userId), "User ID");
        tokenParser.addTokenValueProvider(provider);
        return tokenParser;
    }

    /**
     * Builds the WHERE clause and resolves its tokens through the shared preparer. With no filters
     * it is the base clause alone; otherwise filterParameterValues, filled by
     * initializePersonalization, decides which filter conditions are added. Token and data errors
     * are logged and become DashboardDataProviderException with the detailed or localized message.
     */
    public static String constructWhereClause(DataSource dataSource, LiteralPreparer literalPreparer, TokenParser tokenParser, HashMap filterParameterValues)
            throws DashboardDataProviderException {
        try {
            // The clause name is set before either prepareSQL call, so both the no-filter path and
            // the combined path run under WHERE.
            literalPreparer.setCurrentSQLClause("WHERE");
            BizBeanCollection filters = dataSource.getFilters();
            if (filters == null || filters.size() == 0) {
                return literalPreparer.prepareSQL(dataSource.getBaseWhereClause(), tokenParser, false);
            }
            StringBuffer whereConditions = new StringBuffer(" ");
            DataSourceFilterField filterField = null;
            String formattedValueId = null;
            // only filters with a value contribute their condition; they are
            // appended after the base where clause.
            for (int i = 0; i < filters.size(); i++) {
                filterField = (DataSourceFilterField) filters.get(i);
                formattedValueId = (String) filterParameterValues.get(filterField.getParameterToken());
                if (formattedValueId != null && !"".equals(formattedValueId)) {
                    whereConditions.append(" \n");
                    whereConditions.append(filterField.getWhereClause());
                }
            }
            String baseWhereClause = dataSource.getBaseWhereClause();
            // The base clause and the collected conditions are joined with a space, and each
            // condition starts on a new line, so base W with two active filters becomes W, then
            // each filter's where text on its own line.
            String finalWhereClause = new StringBuffer().append(baseWhereClause).append(" ").append(whereConditions.toString()).toString();
            return literalPreparer.prepareSQL(finalWhereClause, tokenParser, false);
        } catch (TokenParserException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getMessageWithDetails(), false);
        } catch (InvalidDataException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getLocalizedMessage(), false);
        }
    }

    /**
     * Resolves tokens in the data source's generated select list, under the SELECT clause name set
     * just before.
     */
    protected String constructSelectClause(DataSource dataSource, LiteralPreparer literalPreparer, TokenParser tokenParser) throws DashboardDataProviderException {
        try {
            literalPreparer.setCurrentSQLClause("SELECT");
            return literalPreparer.prepareSQL(dataSource.buildSelectClause(), tokenParser, false);
        } catch (TokenParserException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getMessageWithDetails(), false);
        } catch (InvalidDataException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getLocalizedMessage(), false);
        }
    }

    public static String constructFromClause(DataSource dataSource, LiteralPreparer literalPreparer, TokenParser tokenParser) throws DashboardDataProviderException {
        try {
            // Unlike WHERE and SELECT, the clause name here goes straight into a four-argument
            // prepareSQL instead of a separate setCurrentSQLClause call.
            return literalPreparer.prepareSQL("FROM", dataSource.getBaseFromClause(), tokenParser, false);
        } catch (TokenParserException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getMessageWithDetails(), false);
        } catch (InvalidDataException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getLocalizedMessage(), false);
        }
    }

    protected String constructHavingClause(DataSource dataSource, LiteralPreparer literalPreparer, TokenParser tokenParser) throws DashboardDataProviderException {
        try {
            // Resolves tokens in the base HAVING clause under the HAVING clause name, with the
            // same error handling as the other clause builders.
            return literalPreparer.prepareSQL("HAVING", dataSource.getBaseHavingClause(), tokenParser, false);
        } catch (TokenParserException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getMessageWithDetails(), false);
        } catch (InvalidDataException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getLocalizedMessage(), false);
        }
    }

    protected String constructGroupByClause(DataSource dataSource, LiteralPreparer literalPreparer, TokenParser tokenParser) throws DashboardDataProviderException {
        try {
            // Resolves tokens in the base GROUP BY clause under the GROUP_BY clause name; the
            // result decides in constructQueryWrapper whether a row limit is added.
            return literalPreparer.prepareSQL("GROUP_BY", dataSource.getBaseGroupByClause(), tokenParser, false);
        } catch (TokenParserException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getMessageWithDetails(), false);
        } catch (InvalidDataException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getLocalizedMessage(), false);
        }
    }

    /**
     * An explicit sort column replaces the base ORDER BY completely. The direction is kept only
     * when, after trimming, it is ASC or DESC in any case, so ' desc ' becomes desc and a value
     * such as UP is dropped, leaving no direction. getPortletDataSet passes a column alias looked
     * up from the data source, or null, which falls back to the base clause.
     */
    protected String constructOrderByClause(DataSource dataSource, LiteralPreparer literalPreparer, TokenParser tokenParser, String sortColumn, String sortOrder)
            throws DashboardDataProviderException {
        try {
            String orderBy = "";
            if (sortColumn != null && !"".equals(sortColumn)) {
                String direction = "";
                if (sortOrder != null) {
                    String trimmedOrder = sortOrder.trim();
                    if ("ASC".equalsIgnoreCase(trimmedOrder) || "DESC".equalsIgnoreCase(trimmedOrder)) {
                        direction = trimmedOrder;
                    }
                }
                orderBy = new StringBuffer().append("ORDER BY ").append(sortColumn).append(" ").append(direction).toString();
            } else {
                orderBy = dataSource.getBaseOrderByClause();
            }
            return literalPreparer.prepareSQL("ORDER_BY", orderBy, tokenParser, false);
        } catch (TokenParserException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getMessageWithDetails(), false);
        } catch (InvalidDataException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getLocalizedMessage(), false);
        }
    }

    /**
     * Assembles a query from its clauses, preparing every clause with the main preparer.
     * 
     * @param mainPreparer
     *            The preparer which resolves the bind variables of the clauses; may be null.
     * @param andCondPreparer
     *            The preparer holding the bindable literals of the appended AND condition.
     * @param selectClause
     *            The select clause content of the query.
     * @param fromClause
     *            The from clause content of the query.
     * @param whereClause
     *            The where clause content of the query.
     * @param groupByClause
     *            The group-by clause content of the query.
     * @param havingClause
     *            The having clause content of the query.
     * @param orderByClause
     *            The order-by clause content of the query.
     * @param appendedAndCondition
     *            The SQL that needs to be added on to where clause as AND condition.
     * @param limitResults
     *            Indicates whether the number of returned rows is limited.
     * @return The assembled query.
     */
    private static String constructQueryWrapper(LiteralPreparer mainPreparer, LiteralPreparer andCondPreparer, String selectClause, String fromClause, String whereClause,
            String groupByClause, String havingClause, String orderByClause, String appendedAndCondition, boolean limitResults) {
        // Passes true for the three prepare flags, so select, from and where are all prepared by
        // the main preparer when one is given.
        return constructQueryWrapper(mainPreparer, andCondPreparer, selectClause, fromClause, whereClause, groupByClause, havingClause, orderByClause, appendedAndCondition, true, true, true,
                limitResults);
    }

    /**
     * Assembles a query from its clauses.
     * 
     * @param mainPreparer
     *            The preparer which resolves the bind variables of the clauses; may be null.
     * @param andCondPreparer
     *            The preparer holding the bindable literals of the appended AND condition.
     * @param selectClause
     *            The select clause content of the query.
     * @param fromClause
     *            The from clause content of the query.
     * @param whereClause
     *            The where clause content of the query.
     * @param groupByClause
     *            The group-by clause content of the query.
     * @param havingClause
     *            The having clause content of the query.
     * @param orderByClause
     *            The order-by clause content of the query.
     * @param appendedAndCondition
     *            The SQL that needs to be added on to where clause as AND condition.
     * @param prepareSelectClause
     *            Indicates whether the select clause is prepared by the main preparer.
     * @param prepareFromClause
     *            Indicates whether the from clause is prepared by the main preparer.
     * @param prepareWhereClause
     *            Indicates whether the where clause is prepared by the main preparer.
     * @param limitResults
     *            Indicates whether the number of returned rows is limited.
     * @return The assembled query.
     */
    private static String constructQueryWrapper(LiteralPreparer mainPreparer, LiteralPreparer andCondPreparer, String selectClause, String fromClause, String whereClause,
            String groupByClause, String havingClause, String orderByClause, String appendedAndCondition, boolean prepareSelectClause, boolean prepareFromClause, boolean prepareWhereClause,
            boolean limitResults) {
        boolean useTopNQuery = false;
        StringBuffer sb = new StringBuffer();
        // SELECT and FROM are required: an empty or null value is an internal error thrown as
        // RuntimeException, while the remaining clauses are optional.
        if (selectClause == null || selectClause.equals("")) {
            AppException ae = new AppException("KNTA_Messages", "INTERNAL_ERROR", "Empty SELECT clause detected.");
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        }
        // With a null mainPreparer, as getPortletDataSet passes, each clause is appended as given,
        // having been prepared already by the construct*Clause methods.
        if (prepareSelectClause && mainPreparer != null) {
            mainPreparer.setCurrentSQLClause("SELECT");
            selectClause = mainPreparer.prepareSQL(selectClause);
        }
        sb.append(selectClause);
        sb.append(" \n");
        if (fromClause == null || fromClause.equals("")) {
            AppException ae = new AppException("KNTA_Messages", "INTERNAL_ERROR", "Empty FROM clause detected.");
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        }
        if (prepareFromClause && mainPreparer != null) {
            mainPreparer.setCurrentSQLClause("FROM");
            fromClause = mainPreparer.prepareSQL(fromClause);
        }
        sb.append(fromClause);
        sb.append(" \n");
        if (whereClause != null && !whereClause.equals("")) {
            if (prepareWhereClause && mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("WHERE");
                whereClause = mainPreparer.prepareSQL(whereClause);
            }
            sb.append(whereClause);
            sb.append(" \n");
        } else {
            // A missing WHERE clause is replaced by WHERE 1=1 so the appended AND condition and
            // the row limit below still follow a WHERE.
            sb.append("WHERE 1=1 \n");
        }
        // The appended condition is inserted as text; only its bindable literals are added to the
        // main preparer, at this point after the select, from and where clauses were prepared.
        if (appendedAndCondition != null && !appendedAndCondition.equals("")) {
            if (mainPreparer != null && andCondPreparer != null) {
                mainPreparer.setCurrentSQLClause("WHERE");
                mainPreparer.addBindableLiterals(andCondPreparer.getBindableLiterals());
            }
            sb.append(appendedAndCondition);
            sb.append(" \n");
        }
        if (groupByClause != null && !groupByClause.equals("")) {
            if (mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("GROUP_BY");
                groupByClause = mainPreparer.prepareSQL(groupByClause);
            }
            sb.append(groupByClause);
            sb.append(" \n");
        } else {
            // The row limit is added only when there is no GROUP BY, as an extra AND ROWNUM
            // condition right after the where conditions; PortletQueryDataLoader decides the limit
            // from limitResults, and a value of 0 or less adds nothing.
            int whereClauseRowLimit = PortletQueryDataLoader.getWhereClauseRowLimit(limitResults);
            if (whereClauseRowLimit > 0) {
                sb.append(" AND ROWNUM <= ").append(whereClauseRowLimit).append(" ");
            }
        }
        if (havingClause != null && !havingClause.equals("")) {
            if (mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("HAVING");
                havingClause = mainPreparer.prepareSQL(havingClause);
            }
            sb.append(havingClause);
            sb.append(" \n");
        }
        if (orderByClause != null && !orderByClause.equals("")) {
            if (mainPreparer != null) {
                mainPreparer.setCurrentSQLClause("ORDER_BY");
                orderByClause = mainPreparer.prepareSQL(orderByClause);
            }
            sb.append(orderByClause);
        }
        // With limitResults the assembled statement is wrapped by
        // PortletQueryDataLoader.buildTopNQuery; otherwise it is returned as built.
        if (limitResults) {
            return PortletQueryDataLoader.buildTopNQuery(sb.toString());
        } else {
            return sb.toString();
        }
    }

    /*******************************************************************************************************************
     * This method handles the following
     * <ul>
     * <li>Register column aliases in a HashMap
     * </ul>
     */
    private HashMap hashMetaData(ResultSet resultSet) throws DashboardDataProviderException {
        try {
            // Maps column names to their one-based JDBC indexes; runDataSourceQuery finds each
            // column by alias through this map. If two result columns share a name, the later
            // index is kept because put replaces the earlier one.
            ResultSetMetaData metaData = resultSet.getMetaData();
            if (metaData == null) {
                throw new RuntimeException("Failed to retrieve result-set meta data");
            }
            int columnCount = metaData.getColumnCount();
            // The initial capacity grows from 31 to 89 for results wider than 20 columns; it only
            // sizes the map and does not limit the number of columns.
            int hashSize = 31;
            if (columnCount > 20) {
                // 20 is an arbitrary number. It may need to be optimized.
                hashSize = 89;
            }
            HashMap columnIndexes = new HashMap(hashSize);
            for (int i = 1; i <= columnCount; i++) {
                Integer index = new Integer(i);
                columnIndexes.put(metaData.getColumnName(i), index);
            }
            return columnIndexes;
        } catch (SQLException e) {
            logger.log(LogLevel.ERROR, e);
            throw new DashboardDataProviderException(e.getLocalizedMessage(), false);
        }
    }

    private static String makeFullPath(String url) {
        // Relative application links are turned into paths under /itg;
        // absolute URLs are kept as they are.
        if (url == null) {
            return null;
        }
        if (url.indexOf("://") != -1) {
            return url;
        }
        // A ../ prefix is replaced by /itg/web/knta/ and a /web prefix gets /itg in front; other
        // relative links, including those already under /itg, are returned unchanged.
        if (url.startsWith("../")) {
            return new StringBuffer().append("/itg/web/knta/").append(url.substring(3)).toString();
        } else if (url.startsWith("/web")) {
            return new StringBuffer().append("/itg").append(url).toString();
        } else if (url.startsWith("/itg")) {
            return url;
        }
        return url;
    }

    /**
     * Turns a HYPERLINK cell value into a link according to its column's hyperlink type. An empty
     * value gives an empty string. The detail types build a relative URL with the value as entity
     * id and pass it through makeFullPath, and request links also carry ID_CACHE_NAME set to
     * requestIDCacheName, the name the portlet footer posts with the collected request ids.
     * Unknown types raise INVALID_PORTLET_HYPERLINK_TYPE naming the column and type.
     */
    private static String createDataSourceLink(Object data, DataSourceColumn column, String userId, ServerConnectionImpl serverCon, FieldValueMap preferenceValues, String requestIDCacheName)
            throws DashboardDataProviderException {
        String linkType = column.getHyperlinkType();
        String customLink = column.getHyperlinkText();
        String id = data.toString();
        if (id.length() == 0) {
            return "";
        } else if ("PACKAGE_DETAIL".equals(linkType)) {
            return makeFullPath(URLHelper.getPackageDetailRelativeURL(id));
        } else if ("REQUEST_DETAIL".equals(linkType)) {
            return makeFullPath(new StringBuffer().append(URLHelper.getRequestDetailRelativeURL(id)).append("&").append("ID_CACHE_NAME").append("=").append(requestIDCacheName)
                    .toString());
        } else if ("PROJECT_DETAIL".equals(linkType)) {
            return makeFullPath(URLHelper.getProjectTaskDetailRelativeURL(id));
        } else if ("TASK_DETAIL".equals(linkType)) {
            return makeFullPath(URLHelper.getProjectTaskDetailRelativeURL(id));
        } else if ("PROJECT_OVERVIEW".equals(linkType)) {
            return makeFullPath(URLHelper.getProjectOverviewRelativeURL(id));
        } else if ("CUSTOM".equals(linkType)) {
            // resolve tokens within the column...
            try {
                // CUSTOM links are the column's hyperlink text with tokens resolved: the value as
                // DSH.PRT.ENTITY_ID, the user name of userId, the data source id, a
                // server-property URL token when that property is set, and DSH.PRT.PREFERENCES
                // when the link text mentions it. Any exception on this path becomes
                // CANNOT_RESOLVE_TOKEN_FOR_HYPERLINK naming the column.
                TokenParser tokenParser = new TokenParserSupport();
                // ENTITY_ID token.
                TokenValueProviderSupport provider = new TokenValueProviderSupport(5);
                provider.addTokenSource("DSH.PRT.ENTITY_ID", new SimpleFetcher(id), "Entity ID");
                provider.addTokenSource("SYS.USERNAME", new SimpleFetcher(getUser(serverCon, userId).getUserName()), "Username");
                String QualityCenterURL = ServerConfigAgent.getServerProperty("QUALITY_CENTER_URL");
                if (QualityCenterURL != null)
                    provider.addTokenSource("AS.QUALITY_CENTER_URL", new SimpleFetcher(QualityCenterURL), "Quality Center URL");
                provider.addTokenSource("DSH.PRT.DATA_SOURCE_ID", new SimpleFetcher(column.getDataSourceId()), "Data Source ID");
                String CUSTOM_PORTLET_LINK_PREFERENCES_TOKEN = "DSH.PRT.PREFERENCES";
                // The preferences token expands to a query-string fragment with one &name=value
                // pair per preference, where value is the URL-encoded brace string of the ids and
                // labels interleaved; two values give id0, label0, id1, label1.
                if (customLink.indexOf(CUSTOM_PORTLET_LINK_PREFERENCES_TOKEN) > -1) {
                    String preferenceValuesParameters = "";
                    for (Iterator iterator = preferenceValues.getNames().iterator(); iterator.hasNext();) {
                        String prefName = (String) iterator.next();
                        FieldValue[] values = preferenceValues.getFieldValues(prefName);
                        String[] valueArray = new String[2 * values.length];
                        for (int i = 0; i < values.length; i++) {
                            valueArray[2 * i] = values[i].getId();
                            valueArray[2 * i + 1] = values[i].getLabel();
                        }
                        preferenceValuesParameters = new StringBuffer().append(preferenceValuesParameters).append("&").append(prefName).append("=").append(
                                URLEncoder.encode(BasePortletDisplayHelper.createBraceString(valueArray))).toString();
                    }
                    provider.addTokenSource(CUSTOM_PORTLET_LINK_PREFERENCES_TOKEN, new SimpleFetcher(preferenceValuesParameters), "Preferences");
                }
                tokenParser.addTokenValueProvider(provider);
                // ENTITY_ID URL encoded
                if (customLink.indexOf("DSH.PRT.ENTITY_ID.TO_URL") > -1) {
                    // The URL-encoded entity id comes from a separate
                    // TokenValueProviderURLSupport, registered only when the link text contains
                    // that token.
                    TokenValueProviderURLSupport urlEncodedProvider = new TokenValueProviderURLSupport(1);
                    urlEncodedProvider.addTokenSource("DSH.PRT.ENTITY_ID.TO_URL", new SimpleFetcher(id), "URL Encoded Entity ID");
                    tokenParser.addTokenValueProvider(urlEncodedProvider);
                }
                return makeFullPath(tokenParser.resolveTokens(customLink, true));
            } catch (Exception e) {
                logger.log(LogLevel.ERROR, e);
                throw new DashboardDataProviderException(new AppException("KEXP_Messages", "CANNOT_RESOLVE_TOKEN_FOR_HYPERLINK", new String[] { column.getName() })
                        .getMessageWithDetails(), false);
            }
        } else {
            throw new DashboardDataProviderException(new AppException("KEXP_Messages", "INVALID_PORTLET_HYPERLINK_TYPE", new String[] { column.getName(), linkType }).getMessageWithDetails(),
                    false);
        }
    }

    /**
     * Runs the assembled query with its bound literals and fills dataSet with one page of
     * formatted rows, a matching grid of Format objects and the total row count. Rows are numbered
     * from 1; those before startingRowNumber are read and discarded, and reading stops after
     * endingRowNumber. The statement is scrollable so the total can be taken from the last row
     * without formatting every row.
     */
    private void runDataSourceQuery(ServerConnectionImpl serverCon, DataSource dataSource, Map columnMap, String query, List queryParamValues, int startingRowNumber, int endingRowNumber,
            PortletDataSet dataSet, String userId, UserProfilesCapsule userProfile, UserRegionalSettingsCapsule ursc, FieldValueMap preferenceValues, List requestIDList,
            Integer requestIDColumnIndex, String requestIDCacheName) throws DashboardDataProviderException {
        // The ConnectionHolder is set up from the server connection and cleaned up in the outer
        // finally, after the statement has been closed.
        ConnectionHolder c = new ConnectionHolder();
        int oldFetchSize = 10;
        try {
            c.setup(serverCon);
            PreparedStatement pstmt = null;
            try {
                pstmt = c.con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                if (pstmt instanceof PooledPreparedStatement) {
                    // Hint to disabled statement caching.
                    ((PooledPreparedStatement) pstmt).setNotCacheable();
                }
                // The statement's fetch size is saved so it can be restored both after a normal
                // read and in the finally block.
                oldFetchSize = pstmt.getFetchSize();
                // A data source without its own timeout uses the server-wide portlet execution
                // timeout.
                if (dataSource.getTimeout() == null)
                    pstmt.setQueryTimeout(ServerConfigAgent.getPortletExecTimeout());
                else
                    pstmt.setQueryTimeout(dataSource.getTimeout().intValue());
                pLogger.log(LogLevel.DEBUG, new StringBuffer().append("[DS-").append(dataSource.getDataSourceId()).append("] SQL: ").append(query).toString());
                pLogger.log(LogLevel.DEBUG, new StringBuffer().append("[DS-").append(dataSource.getDataSourceId()).append("] Parameters: ").append(queryParamValues).toString());
                // Binds queryParamValues, the literals gathered by the shared preparer, into the
                // statement.
                PortletAgentImpl.setQueryParameters(pstmt, query, queryParamValues);
                // an ending row before the starting row means all records are retrieved
                endingRowNumber = endingRowNumber < startingRowNumber ? -1 : endingRowNumber;
                // Fetch size follows the page length but is kept between 10 and 200: rows 1 to 50
                // fetch 50, rows 1 to 5 fetch 10, rows 1 to 500 fetch 200, and an unbounded read
                // fetches 200.
                int fetchSize;
                if (endingRowNumber < 0) {
                    fetchSize = 200;
                } else {
                    fetchSize = endingRowNumber - startingRowNumber + 1;
                    if (fetchSize < 10) {
                        fetchSize = 10;
                    } else if (fetchSize > 200) {
                        fetchSize = 200;
                    }
                }
                pstmt.setFetchSize(fetchSize);
                ResultSet rs = pstmt.executeQuery();
                HashMap columnIndexes = hashMetaData(rs);
                List dataList = new ArrayList();
                List formatList = new ArrayList();
                String[] rowData;
                Format[] formatters;
                int rowCount = 1;
                // rowCount is the one-based number of the row about to be read; with start 11 and
                // end 20, rows 1 to 10 are skipped and rows 11 to 20 are formatted.
                while ((endingRowNumber < 0 || rowCount <= endingRowNumber) && rs.next()) {
                    if (rowCount >= startingRowNumber) {
                        rowData = new String[dataSet.getColumnNames().length];
                        formatters = new Format[rowData.length];
                        for (int i = 0; i < dataSet.getColumnNames().length; i++) {
                            // Each requested column is found in columnMap by name;
                            // getPortletDataSet passes only names that exist there.
                            DataSourceColumn column = (DataSourceColumn) columnMap.get(dataSet.getColumnNames()[i]);
                            String columnType = column.getColumnType();
                            String columnAlias = null;
                            boolean localCurrency = false;
                            // Currency columns read either the local or the base value alias,
                            // chosen per column and user profile by isUsingLocalCurrency;
                            // localCurrency carries the same choice into the formatting below.
                            if (columnType.equals("CURRENCY")) {
                                if (isUsingLocalCurrency(column, userProfile)) {
                                    columnAlias = column.getCurrencyLocalValueAlias();
                                    localCurrency = true;
                                } else {
                                    columnAlias = column.getCurrencyBaseValueAlias();
                                    localCurrency = false;
                                }
                            } else {
                                columnAlias = column.getColumnAlias();
                            }
                            // The alias is matched exactly against the result-set column names
                            // stored by hashMetaData.
                            int columnIndex = ((Integer) columnIndexes.get(columnAlias)).intValue();
                            Object data = rs.getObject(columnIndex);
                            // SQL NULL is treated as an empty string, so later checks compare
                            // against empty text rather than null.
                            if (data == null) {
                                data = "";
                            }
                            // The raw value of the request-detail column is collected for the
                            // request id cache before formatting; requestIDColumnIndex is that
                            // column's position among the requested columns.
                            if (requestIDList != null && i == requestIDColumnIndex.intValue()) {
                                requestIDList.add(data.toString());
                            }
                            // Each value is formatted according to its column type.
                            String value = " ";
                            Format format = null;
                            if (columnType.equals("NUMBER") || columnType.equals("VARCHAR")) {
                                String s = data.toString();
                                if (!"".equals(s)) {
                                    value = s;
                                    if (columnType.equals("NUMBER")) {
                                        // The literal <RESTRICTED> is shown as the localized
                                        // RESTRICTED.TXT text and gets no formatter; other numbers
                                        // keep their raw text plus a number formatter built from
                                        // the user's regional settings.
                                        if ("<RESTRICTED>".equals(s)) {
                                            value = ResourceUtil.getValue("KEXP_Resources", "RESTRICTED.TXT");// localized
                                            // msg
                                        } else {
                                            format = new NumberFormatWrapper(NumberFormatter.getUserFormatter(ursc));
                                        }
                                    }
                                }
                            } else if (columnType.equals("DATE")) {
                                Timestamp ts = null;
                                // Timestamps are used directly; other non-empty values must parse
                                // with Timestamp.valueOf, which expects yyyy-[m]m-[d]d
                                // hh:mm:ss[.f...], or PORTLET_COLUMN_IS_NOT_DATE is raised naming
                                // the column, alias and text.
                                if ("java.sql.Timestamp".equals(data.getClass().getName())) {
                                    ts = (Timestamp) data;
                                } else {
                                    String s = data.toString();
                                    if (!"".equals(s)) {
                                        try {
                                            ts = Timestamp.valueOf(s);
                                        } catch (Exception e) {
                                            logger.log(LogLevel.ERROR, e);
                                            throw new AppException("KEXP_Messages", "PORTLET_COLUMN_IS_NOT_DATE", new String[] { column.getName(), columnAlias, s });
                                        }
                                    }
                                }
                                if (ts != null) {
                                    // Dates are turned into text here with the framework's
                                    // DATE_FORMAT and carry no formatter.
                                    value = DashboardDataProvider.DATE_FORMAT.format(ts);
                                }
                            } else if (columnType.equals("SUMMARY_CONDITION_EXCEPTION")) {
                                // Status values become image URLs under the server base URL: RED,
                                // YELLOW and GREEN select colored icons, Y the exception icon, and
                                // any other value, including empty, gives an empty string.
                                String s = data.toString();
                                String baseURL = ServerConfigAgent.getBaseURL();
                                if (s.equals("RED")) {
                                    value = new StringBuffer().append(baseURL).append("images/pm/Red.gif").toString();
                                } else if (s.equals("YELLOW")) {
                                    value = new StringBuffer().append(baseURL).append("images/pm/Yellow.gif").toString();
                                } else if (s.equals("GREEN")) {
                                    value = new StringBuffer().append(baseURL).append("images/pm/Green.gif").toString();
                                } else if (s.equals("Y")) {
                                    value = new StringBuffer().append(baseURL).append("web/knta/drv/images/Exception.gif").toString();
                                } else {
                                    value = "";
                                }
                            } else if (columnType.equals("CURRENCY")) {
                                String s = data.toString();
                                if (!"".equals(s)) {
                                    if ("<RESTRICTED>".equals(s)) {
                                        value = ResourceUtil.getValue("KEXP_Resources", "RESTRICTED.TXT");// localized
                                                                                                          // msg
                                    } else {
                                        value = s;
                                        NumberFormat currencyFormat = null;
                                        // For local currency the currency id is read from the same
                                        // row through the column's currency id alias, so rows can
                                        // differ in currency; otherwise constructFormat gets only
                                        // the connection and settings. A null format leaves the
                                        // cell without a formatter.
                                        if (localCurrency) {
                                            // the currency id alias is needed to find
                                            // the local currency of the row
                                            currencyFormat = CurrencyFormatter.constructFormat(Currency.getCurrencyById(serverCon, new Integer(rs.getInt(((Integer) columnIndexes.get(column
                                                    .getCurrencyIdAlias())).intValue()))), ursc);
                                        } else {
                                            currencyFormat = CurrencyFormatter.constructFormat(serverCon, ursc);
                                        }
                                        if (currencyFormat != null) {
                                            format = new NumberFormatWrapper(currencyFormat);
                                        }
                                    }
                                } else {
                                    value = "";
                                }
                            } else if (columnType.equals("HYPERLINK")) {
                                // Hyperlink cells hold the built link, not the raw value.
                                value = createDataSourceLink(data, column, userId, serverCon, preferenceValues, requestIDCacheName);
                            } else {
                                // Any other column type stops the query with
                                // PORTLET_COLUMN_IS_UNKNOWN_FORMAT naming the column and type.
                                throw new AppException("KEXP_Messages", "PORTLET_COLUMN_IS_UNKNOWN_FORMAT", new String[] { column.getName(), columnType });
                            }
                            rowData[i] = value;
                            formatters[i] = format;
                        }
                        dataList.add(rowData);
                        formatList.add(formatters);
                    }
                    rowCount++;
                }
                // When reading stopped at endingRowNumber, or the end is -1 so the test is true,
                // the cursor jumps to the last row and its number is the total, or 0 for an empty
                // result. Otherwise the result ran out first and rowCount is one past the last
                // row. With start 11 and end 20, 35 rows give 35 and 15 rows give 15.
                if (rowCount > endingRowNumber) {
                    if (rs.last()) {
                        rowCount = rs.getRow();
                    } else {
                        rowCount = 0;
                    }
                } else {
                    rowCount--;
                }
                dataSet.setTotalRows(rowCount);
                pstmt.setFetchSize(oldFetchSize);
                pstmt.close();
                // Data and formatters are set as parallel arrays: formatters[r][c] formats
                // data[r][c] and is null where the text is already final.
                dataSet.setData((String[][]) dataList.toArray(new String[0][]));
                dataSet.setFormatters((Format[][]) formatList.toArray(new Format[0][]));
            } catch (SQLException se) {
                PortletUtils.formatSqlExceptionForPortlet(dataSource.getTimeout(), query, se, null);
            } finally {
                try {
                    // we need to reset the fetch size for reuse.
                    pstmt.setFetchSize(oldFetchSize);
                } catch (Exception ex) {
                }
                DBUtils.hardClose(pstmt);
            }
        } catch (AppException e) {
            // A timeout is signalled with TimeoutException, and its message is not logged here.
            if (e.getMessageName().equalsIgnoreCase("QUERY_TIMED_OUT"))
                throw new TimeoutException();
            // Portlet allows html messages
            logger.log(LogLevel.ERROR, e.getMessageWithDetails());
            // The message is escaped and formatted for HTML before the exception is flagged as
            // HTML content.
            DashboardDataProviderException exception = new DashboardDataProviderException(WebUtils.escapeAndFormatForHTML(e.getMessageWithDetails()), false);
            exception.setIsHTML(true);
            throw exception;
        } finally {
            c.cleanup();
        }
    }

    /**
     * Loads the data source as the requesting user, keeps the requested columns that exist in it
     * and builds the query clause by clause with tokens from the user's preferences. It then runs
     * the query for rows startingRow to endingRow and, when a request-detail link column is shown,
     * adds a footer that posts the page's request ids to a cache page. userAuthentication must not
     * be null and its user id must be numeric.
     */
    public PortletDataSet getPortletDataSet(String portletDataSourceId, PortletType portletType, UserAuthentication userAuthentication, FieldValueMap preferenceValues,
            String[] neededColumnNames, int startingRow, int endingRow, String sortColumn, String sortOrder, List userLocales) throws DashboardDataProviderException {
        PortletDataSet dataSet = new PortletDataSet();
        String userId = userAuthentication.getUserId();
        try {
            ServerConnectionImpl serverConn = getServerConn(userId);
            // Profile and regional settings are loaded once per call: the profile decides local
            // versus base currency, and the regional settings drive the number and currency
            // formats.
            UserProfilesCapsule userProfile = UserProfilesAgent.getUserProfiles(serverConn, new Integer(userId));
            UserRegionalSettingsCapsule ursc = UserRegionalSettingsAgent.getUserRegionalSettings(serverConn, new Integer(userId));
            DataSource dataSource = (DataSource) Home.load(DataSource.class,
                    new Integer(portletDataSourceId), serverConn);
            // columnMap indexes the data source's columns by name; runDataSourceQuery reuses it to
            // find each requested column.
            BizBeanCollection columns = dataSource.getColumns();
            Map columnMap = new HashMap(columns.size());
            for (int i = 0; i < columns.size(); i++) {
                DataSourceColumn column = (DataSourceColumn) columns.get(i);
                columnMap.put(column.getName(), column);
            }
            Integer requestIDColumnIndex = null;
            ArrayList columnNames = new ArrayList();
            DataSourceColumn column;
            // Requested names unknown to the data source are skipped silently; j counts only kept
            // columns, so requestIDColumnIndex matches the column position used in
            // runDataSourceQuery. Only the first request-detail hyperlink column is recorded.
            // Requesting A, X, B where X is unknown and B is the link gives columns A, B and index
            // 1.
            for (int i = 0, j = 0; i < neededColumnNames.length; i++) {
                column = (DataSourceColumn) columnMap.get(neededColumnNames[i]);
                if (column == null) {
                    continue;
                }
                columnNames.add(neededColumnNames[i]);
                if ((requestIDColumnIndex == null) && column.getColumnType().equals("HYPERLINK")
                        && "REQUEST_DETAIL".equals(column.getHyperlinkType())) {
                    requestIDColumnIndex = new Integer(j);
                }
                j++;
            }
            // Column names are set before the query so runDataSourceQuery can size each row from
            // them.
            dataSet.setColumnNames((String[]) columnNames.toArray(new String[0]));
            // We always set the starting row and we'll set the total
            // rows after executing the query.
            dataSet.setStartingRow(startingRow);
            HashMap filterParameterValues = new HashMap();
            // Personalization must run before the clause builders, because it supplies the tokens
            // they resolve and fills filterParameterValues, which decides the WHERE conditions.
            TokenParser tokenParser = initializePersonalization(dataSource, preferenceValues, userId, filterParameterValues);
            // One LiteralPreparer is shared by all clause builders, which are called in the same
            // order as the clauses appear in the query, and its literals are bound to the
            // statement.
            LiteralPreparer literalPreparer = new LiteralPreparer(dataSource.isUsingBindVariables());
            String selectClauseContent = constructSelectClause(dataSource, literalPreparer, tokenParser);
            // An empty select list means no query is run; the data set then holds only the column
            // names and the starting row.
            if (selectClauseContent != null && selectClauseContent.length() > 0) {
                String fromClauseContent = constructFromClause(dataSource, literalPreparer, tokenParser);
                String whereClauseContent = constructWhereClause(dataSource, literalPreparer, tokenParser, filterParameterValues);
                String groupByClauseContent = constructGroupByClause(dataSource, literalPreparer, tokenParser);
                String havingClauseContent=constructHavingClause(dataSource, literalPreparer, tokenParser);
                String sortColumnAlias = null;
                // The sort column arrives as a column name and is turned into its SQL alias,
                // choosing the currency alias the same way as the data; an unknown name leaves the
                // alias null, so the base ORDER BY is used.
                DataSourceColumn sortDSColumn = (DataSourceColumn) columnMap.get(sortColumn);
                if (sortDSColumn != null) {
                    if ("CURRENCY".equals(sortDSColumn.getColumnType())) {
                        if (isUsingLocalCurrency(sortDSColumn, userProfile)) {
                            sortColumnAlias = sortDSColumn.getCurrencyLocalValueAlias();
                        } else {
                            sortColumnAlias = sortDSColumn.getCurrencyBaseValueAlias();
                        }
                    } else {
                        sortColumnAlias = sortDSColumn.getColumnAlias();
                    }
                }
                String orderByClauseContent = constructOrderByClause(dataSource, literalPreparer, tokenParser, sortColumnAlias, sortOrder);
                // Null preparers are passed because each clause was already prepared above, and
                // the null appended condition adds nothing.
                String query = constructQueryWrapper(null, null, selectClauseContent, fromClauseContent, whereClauseContent, groupByClauseContent, havingClauseContent, orderByClauseContent, null, dataSource.isLimitingResults());
                List requestIDList = null;
                String requestIDCacheName = null;
                String requestIDCacheFormName = null;
                String requestIDCacheIFrameName = null;
                // A random suffix is added to the cache, form and frame names so that names from
                // different calls on one page differ.
                String randomNumber = new StringBuffer().append("").append(dataSource.getDataSourceId()).append(Math.abs(new Random().nextLong())).toString();
                if (requestIDColumnIndex != null) {
                    requestIDList = new ArrayList();
                    requestIDCacheName = new StringBuffer().append("PORTLET_").append(dataSource.getDataSourceId()).append(randomNumber).toString();
                    requestIDCacheFormName = new StringBuffer().append("requestIdCacheForm").append(randomNumber).toString();
                    requestIDCacheIFrameName = new StringBuffer().append("requestIdCacheFrame").append(randomNumber).toString();
                }
                runDataSourceQuery(serverConn, dataSource, columnMap, query, literalPreparer.getLiterals(), startingRow, endingRow, dataSet, userId, userProfile, ursc, preferenceValues, requestIDList,
                        requestIDColumnIndex, requestIDCacheName);
                // The footer is built after the query because it needs the collected request ids
                // and the total row count; it holds a hidden iframe and a form targeting it, which
                // the script submits at once.
                if (requestIDColumnIndex != null) {
                    dataSet.setPortletFooter(new StringBuffer().append(
                            "<iframe name='").append(requestIDCacheIFrameName).append("' src='/itg/web/knta/global/Empty.jsp' frameborder='0' marginwidth=0 marginheight=0 height='0' width='0'></iframe>").append(
                            "<form name='").append(requestIDCacheFormName).append("' target='").append(requestIDCacheIFrameName).append(
                            "' action='/itg/web/knta/dsh/portlet/CreateRequestIdCache.jsp'>").append(
                            "<input type=hidden name='requestIDCacheName' value='").append(requestIDCacheName).append("'>").append("<input type=hidden name='totalRows' value=").append(
                            dataSet.getTotalRows()).append(">").append("<input type=hidden name='requestIDList' value='").append(requestIDList.toString()).append("'>").append("</form>").append(
                            "<script>var objForm").append(randomNumber).append("=document.forms['").append(requestIDCacheFormName).append("']; \n ").append("objForm").append(randomNumber).append(
                            ".submit();</script>").toString(), true);
                }
            }
            return dataSet;
        } catch (AppException e) {
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e.getMessageWithDetails(), e);
        }
    }

    protected boolean isUsingLocalCurrency(DataSourceColumn column, UserProfilesCapsule userProfile) {
        // Local currency applies only when the column has both a local value column and a currency
        // id column; it is then used when no base value column exists or when the profile's
        // currency display code is LOCAL. Otherwise the base value is shown.
        if (column.getCurrencyLocalDbColumn() != null && column.getCurrencyLocalDbColumn().length() > 0 && column.getCurrencyIdDbColumn() != null
                && column.getCurrencyIdDbColumn().length() > 0) {
            if ((column.getCurrencyBaseDbColumn() == null || column.getCurrencyBaseDbColumn().length() <= 0)
                    || ("LOCAL".equals(userProfile.getCurrencyDisplayCode()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the non-null defaults into the properties, since a Properties table rejects null
     * values.
     */
    private void initDashboardProp(Properties prop) {
        Iterator itr = defaultParams.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            if (entry.getValue() != null) {
                prop.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Builds the full dashboard configuration: the defaults, the portlet list file contents, the
     * database login, the system locale, and then each server property under the dashboard prefix
     * whose value differs from its default.
     */
    public Properties getDashboardConfiguration(int dashboardVersion) {
        StringBuffer javaPortletFileContents = new StringBuffer(64000);
        try {
            // Read in the java_portlets.xml file...
            BufferedReader javaPortletXML = new BufferedReader(new FileReader(ServerConfigAgent.getAbsoluteFilePath("conf/java_portlets.xml")));
            String fileLine;
            while ((fileLine = javaPortletXML.readLine()) != null) {
                // readLine drops line terminators, so the file's lines are joined without newlines
                // into one string.
                javaPortletFileContents.append(fileLine);
            }
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e);
        }
        // Load the various dashboard parameters
        Properties props = new Properties();
        initDashboardProp(props);
        props.setProperty("Java-Portlet-List", javaPortletFileContents.toString());
        props.setProperty("Database-Username", ServerConfigAgent.getDBUser());
        // The stored database password is decrypted before it is placed in the properties.
        props.setProperty("Database-Password", PasswordManager.decryptPasswords(ServerConfigAgent.getDBPassword()));
        // The locale is read again and replaces the value captured at class load.
        props.put("System-Locale", LocaleUtil.getLocale());
        // Iterate over the server properties and take over the dashboard ones
        List serverPropertyNames = ServerConfigAgent.getServerPropertyNames()[0];
        Iterator iter = serverPropertyNames.iterator();
        while (iter.hasNext()) {
            String propertyName = (String) iter.next();
            // A full name ending in dashboard.Time-Zone is read back without the server prefix and
            // published as Time-Zone; values equal to the default's text are skipped, so only
            // changed settings are set again here and logged.
            if (propertyName.startsWith("com.solbevex.core.server.dashboard.")) {
                String value = ServerConfigAgent.loadServerProperty(propertyName.substring(SERVER_PROPERTY_PREFIX_LEN), "");
                String dshPropertyName = propertyName.substring(SERVER_PROPERTY_PREFIX_LEN + DSH_PREFIX_LEN);
                if (defaultParams.containsKey(dshPropertyName) && value.equals(defaultParams.get(dshPropertyName).toString())) {
                    continue;
                }
                props.setProperty(dshPropertyName, value);
                logger.log(LogLevel.DEBUG, new StringBuffer().append("Setting Dashboard Parameter: ").append(dshPropertyName).append(" OLD VALUE: ").append(defaultParams.get(dshPropertyName))
                        .append(" NEW VALUE: ").append(value).toString());
            }
        }
        return props;
    }

    public UserInfo[] getUserInfo(String[] userIds) {
        // Returns one entry per id in the same order; ids for which no user is loaded give null
        // entries.
        UserInfo[] info = new UserInfo[userIds.length];
        for (int i = 0; i < userIds.length; i++) {
            info[i] = getUserInfoForUser(userIds[i]);
        }
        return info;
    }

    private UserInfo getUserInfoForUser(String userId) {
        UserInfo ui = null;
        User user = getUser(userId);
        if (user != null)
            ui = new UserInfo(userId, user.getUserName(), user.getFirstName(), user.getLastName(), user.getFullName(), user.getEmailAddress());
        return ui;
    }

    /**
     * A non-numeric id is caught and yields null instead of an exception; application errors from
     * the load are passed on.
     */
    private static User getUser(ServerConnectionImpl serverCon, String userId) throws AppException {
        User user = null;
        try {
            user = (User) Home.load(User.class, Integer.valueOf(userId), serverCon);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (AppException ae) {
            throw ae;
        }
        return user;
    }

    /**
     * Parses every id first, so one non-numeric id fails the whole call with
     * NumberFormatException, then loads all users in one Home.load call.
     */
    private static User[] getUsers(ServerConnectionImpl serverCon, String[] userIds) throws AppException {
        Integer[] users = new Integer[userIds.length];
        for (int i = 0; i < userIds.length; i++) {
            users[i] = Integer.valueOf(userIds[i]);
        }
        BizObject[] bizObjects = Home.load(User.class, users, serverCon);
        User[] result = new User[bizObjects.length];
        for (int i = 0; i < bizObjects.length; i++) {
            result[i] = (User) bizObjects[i];
        }
        return result;
    }

    private static OrgUnit[] getOrgUnits(ServerConnectionImpl serverCon, String[] orgUnitIds) throws AppException {
        // Loads each org unit separately; a non-numeric id leaves null at its position instead of
        // failing, and results stay aligned with the ids.
        OrgUnit[] result = new OrgUnit[orgUnitIds.length];
        OrgUnit orgUnit = null;
        Integer orgUnitId = null;
        for (int i = 0; i < orgUnitIds.length; i++) {
            try {
                orgUnitId = Integer.valueOf(orgUnitIds[i]);
                orgUnit = (OrgUnit) Home.load(OrgUnit.class, orgUnitId, serverCon);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                orgUnit = null;
            }
            result[i] = orgUnit;
        }
        return result;
    }

    /**
     * returns the bean whose id is userId
     * 
     * @param userId
     * @return returns the bean whose id is userId
     */
    private static User getUser(String userId) {
        User user = null;
        try {
            // Reads with the admin connection; load errors are logged and rethrown unchecked.
            ServerConnectionImpl serverCon = getServerConn();
            user = getUser(serverCon, userId);
            return user;
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        }
    }

    /**
     * Collects a user's security group ids, privilege names, product ids and org unit ids, read
     * with the admin connection. Group ids come from the user's comma-separated security info, and
     * a null or empty value gives no groups.
     */
    public UserCredentials getUserCredentials(String userId, UserAuthentication userAuthentication) {
        String[] userProducts;
        String[] sgIds;
        String[] priviledges;
        String[] orgUnits;
        try {
            ServerConnectionImpl serverCon = getServerConn();
            User user = getUser(serverCon, userId);
            userProducts = getUserProducts(serverCon, user);
            String securityInfo = user.getUserSecurityInfo();
            if (securityInfo != null && securityInfo.length() > 0) {
                sgIds = MultiUtils.parse(securityInfo, ",");
            } else {
                sgIds = new String[0];
            }
            // Privileges need both the group ids and the product ids, so they are computed after
            // both.
            priviledges = getPrivileges(serverCon, sgIds, userProducts);
            orgUnits = getUserOrgUnit(serverCon, user);
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, "Error while getting user credentials for the dashboard", ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "Error while getting user credentials for the dashboard", e);
            throw new RuntimeException(ResourceUtil.getMessage("KNTA_Messages", "CANNOT_LOAD_USER_CREDENTIALS").getMessage(), e);
        }
        return new UserCredentials(sgIds, priviledges, userProducts, orgUnits);
    }

    /**
     * Lists the user's product ids as strings; meeting product 8 returns the full available
     * product list at once, in place of the ids collected so far.
     */
    private String[] getUserProducts(ServerConnectionImpl serverCon, User user) throws Exception {
        List userProd = user.getUserProducts().getAsQuery();
        List userProductIds = new ArrayList(userProd.size());
        Iterator it = userProd.iterator();
        while (it.hasNext()) {
            CodeString product = (CodeString) it.next();
            Integer userProductId = product.getCodeAsInteger();
            // user has all products (special case)
            if (8 == userProductId.intValue()) {
                return getAllProducts(serverCon);
            }
            userProductIds.add(userProductId.toString());
        }
        return (String[]) userProductIds.toArray(new String[0]);
    }

    private String[] getUserOrgUnit(ServerConnectionImpl serverCon, User user) throws Exception {
        // Returns the org unit ids of the user in the order getOrgUnits lists them.
        List userOrgUnits = user.getOrgUnits(serverCon);
        String[] result = new String[userOrgUnits.size()];
        for (int i = 0; i < result.length; i++) {
            OrgUnit orgUnit = (OrgUnit) userOrgUnits.get(i);
            result[i] = orgUnit.getOrgUnitId().toString();
        }
        return result;
    }

    /**
     * Lists every available product id as text; used when a user holds product 8.
     */
    private String[] getAllProducts(ServerConnectionImpl serverCon) throws Exception {
        List allProducts = User.getAvailableProducts(serverCon);
        List allProductIds = new ArrayList(allProducts.size());
        Iterator it = allProducts.iterator();
        while (it.hasNext()) {
            ITGProduct product = (ITGProduct) it.next();
            allProductIds.add(product.getProductID().toString());
        }
        return (String[]) allProductIds.toArray(new String[0]);
    }

    /**
     * Turns the user's security groups into dashboard privilege names. Grant ids from all groups
     * are merged in a set, then mapped, and the ownership override grant adds the All variants of
     * privileges already granted. The raw grant ids are also returned as text. Grants 22 and 109
     * with product 8 give View All Portlet Definitions, Configure Portlet Definitions, Configure
     * All Portlet Definitions, 22 and 109; without product 8 only 22 and 109.
     */
    private String[] getPrivileges(ServerConnectionImpl serverCon, String[] sgIds, String[] userProducts) {
        try {
            Set accessGrantIds = new HashSet();
            for (int i = 0; i < sgIds.length; i++) {
                String sgId = sgIds[i];
                SecurityGroup sg = (SecurityGroup) Home.load(SecurityGroup.class,
                        Integer.valueOf(sgId), serverCon);
                Iterator it = sg.getAccessSecurity().iterator();
                while (it.hasNext()) {
                    AccessSecurity as = (AccessSecurity) it.next();
                    accessGrantIds.add(as.getAccessGrantId());
                }
            }
            boolean hasConfigLicense = false;
            for (int i = 0; i < userProducts.length; i++) {
                String license = userProducts[i];
                if (8 == Integer.parseInt(license)) {
                    hasConfigLicense = true;
                }
            }
            Set privileges = new HashSet();
            boolean overrideOwnership = false;
            for (Iterator iterator = accessGrantIds.iterator(); iterator.hasNext();) {
                int accessGrantId = ((Integer) iterator.next()).intValue();
                // dashboard grants only count when the user has the
                // configuration license.
                switch (accessGrantId) {
                case SYS_MIGRATE_SOLBEVEX_OBJECTS_GRANT_ID:
                    privileges.add("Migrate Dashboard Objects");
                    break;
                case DSH_PORTLET_EDITOR_GRANT_ID:
                    if (hasConfigLicense) {
                        privileges.add("View All Portlet Definitions");
                        privileges.add("Configure Portlet Definitions");
                    }
                    break;
                case DSH_PORTLET_VIEWER_GRANT_ID:
                    if (hasConfigLicense) {
                        privileges.add("View All Portlet Definitions");
                    }
                    break;
                case DSH_CONFIGURE_MODULES_GRANT_ID:
                    if (hasConfigLicense) {
                        privileges.add("Configure Modules");
                    }
                    break;
                case DSH_DISTRIBUTE_MODULES_GRANT_ID:
                    if (hasConfigLicense) {
                        privileges.add("Distribute Modules");
                    }
                    break;
                // The override only sets a flag; its effect is applied after the loop, once every
                // named privilege is known, so grant order does not matter.
                case SYS_OWNERSHIP_OVERRIDE_GRANT_ID:
                    overrideOwnership = true;
                default:
                    break;
                }
            }
            if (overrideOwnership && privileges.contains("Configure Portlet Definitions")) {
                privileges.add("Configure All Portlet Definitions");
            }
            if (overrideOwnership && privileges.contains("Migrate Dashboard Objects")) {
                privileges.add("Migrate All Dashboard Objects");
            }
            if (overrideOwnership && privileges.contains("Configure Modules")) {
                privileges.add("Configure All Modules");
            }
            // Grant ids are added as decimal text alongside the names.
            for (Iterator iterator = accessGrantIds.iterator(); iterator.hasNext();) {
                privileges.add(iterator.next().toString());
            }
            return (String[]) (privileges.toArray(new String[0]));
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, "Error while getting user access grants for the dashboard", ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "Error while getting user access grants for the dashboard", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Resolves groups and org units into distinct user ids, then returns the slice from position
     * startingUser of length numUsers, where numUsers -1 means no upper limit. Collection stops
     * once startingUser + numUsers ids are held. Ids sit in a TreeSet of strings, so the order is
     * lexicographic and 10 sorts before 9. With startingUser 2 and numUsers 3, up to 5 ids are
     * gathered, the 2 smallest dropped and 3 kept.
     */
    public String[] resolveUsers(String[] groupIds, String[] orgUnits, int startingUser, int numUsers) {
        int count = (numUsers == -1) ? -1 : (startingUser + numUsers);
        TreeSet userIds = new TreeSet();
        try {
            ServerConnectionImpl serverCon = getServerConn();
            DBSession dbs = null;
            ResultSet rs = null;
            PreparedStatement pstmt = null;
            try {
                // A fresh DB session is taken and released in the finally block together with the
                // statement and result set.
                dbs = serverCon.getNewDBSession();
                // With a limit, ROWNUM < count + 1 caps each group's query at count rows.
                if (count != -1) {
                    pstmt = dbs.getConnection().prepareStatement(
                            "SELECT USER_ID FROM KNTA_USER_SECURITY WHERE SECURITY_GROUP_ID = " + '?' + "AND ROWNUM < " + '?');
                } else {
                    pstmt = dbs.getConnection().prepareStatement("SELECT USER_ID FROM KNTA_USER_SECURITY WHERE SECURITY_GROUP_ID = " + '?');
                }
                for (int i = 0; i < groupIds.length; i++) {
                    pstmt.setString(1, groupIds[i]);
                    if (count != -1) {
                        pstmt.setInt(2, count + 1);
                    }
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        userIds.add(rs.getString("USER_ID"));
                        // The limit counts distinct ids across all groups, so a group whose users
                        // were already found adds fewer ids than its rows.
                        if (count != -1 && userIds.size() >= count) {
                            break;
                        }
                    }
                    rs.close();
                    rs = null;
                    if (count != -1 && userIds.size() >= count) {
                        break;
                    }
                }
            } finally {
                DBUtils.hardClose(rs);
                DBUtils.hardClose(pstmt);
                serverCon.releaseDBSession(dbs);
            }
            // stop searching the org units once enough users are found
            for (int i = 0; i < orgUnits.length; i++) {
                getUsersFromOrg(serverCon, orgUnits[i], userIds, count);
                if (count != -1 && userIds.size() >= count) {
                    break;
                }
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e);
        }
        //Need to trim Set as now we are using a TreeSet
        trimSet(userIds, startingUser, numUsers);
        return (String[]) userIds.toArray(new String[0]);
    }

    /**
     * Removes elements from the passed set starting from the beginning based on startingUser and ending based on
     * startingUser+numUsers.
     * 
     * @param s
     * @param startingUser
     * @param numUsers
     */
    private void trimSet(TreeSet s, int startingUser, int numUsers) {
        // Removing from the head keeps the TreeSet order: ids 1, 2, 3, 4, 5 with startingUser 1
        // and numUsers 2 give 2, 3. A start beyond the size empties the set.
        for (int i = 0; i < startingUser && !s.isEmpty(); i++) {
            s.remove(s.first());
        }
        if (numUsers != -1) {
            while (s.size() > numUsers) {
                s.remove(s.last());
            }
        }
    }

    private void getUsersFromOrg(ServerConnectionImpl serverCon, String orgUnitId, TreeSet userIds, int count) throws AppException {
        // Loads the org unit by id and collects its members and those of its descendants; any
        // failure, including a non-numeric id, is logged and wrapped in AppException.
        try {
            OrgUnit ou = (OrgUnit) Home.load(OrgUnit.class, Integer.valueOf(orgUnitId), serverCon);
            addUsersFromOrg(ou, userIds, count, serverCon);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
            throw new AppException(e);
        }
    }

    private void addUsersFromOrg(OrgUnit ou, TreeSet userIds, int count, ServerConnectionImpl serverCon) throws Exception {
        // Adds direct members first, skipping null user ids, then descends into child units;
        // reaching count returns early without visiting the children.
        List orgUnitMembers = ou.getOrgUnitMemberCapsules();
        if (!(orgUnitMembers == null || orgUnitMembers.isEmpty())) {
            OrgUnitMemberCapsule memCap;
            Integer userId;
            for (Iterator it = orgUnitMembers.iterator(); it.hasNext();) {
                memCap = (OrgUnitMemberCapsule) it.next();
                userId = ((CodeString) memCap.getFieldAt(OrgUnitMemberCapsule.USER_ID)).getCodeAsInteger();
                if (userId == null)
                    continue;
                userIds.add(userId.toString());
                if (count != -1 && userIds.size() >= count)
                    return;
            }
        }
        addChildOrgUnits(ou, userIds, count, serverCon);
    }

    private void addChildOrgUnits(OrgUnit ou, TreeSet userIds, int count, ServerConnectionImpl serverCon) throws Exception {
        // Children are reloaded by id before recursion, and the walk is depth first: a child's
        // whole subtree is visited before its next sibling, and it stops once count ids are held.
        List childOrgUnits = ou.getChildOrgUnits();
        if (childOrgUnits != null && !childOrgUnits.isEmpty()) {
            OrgUnit childOrgUnit;
            Integer orgUnitId;
            for (Iterator it = childOrgUnits.iterator(); it.hasNext();) {
                childOrgUnit = (OrgUnit) it.next();
                orgUnitId = childOrgUnit.getOrgUnitId();
                childOrgUnit = (OrgUnit) Home.load(OrgUnit.class, orgUnitId, serverCon);
                addUsersFromOrg(childOrgUnit, userIds, count, serverCon);
                if (count != -1 && userIds.size() >= count)
                    return;
            }
        }
    }

    public String[] getGroupNames(String[] groupIds, List userLocales) {
        // Returns names in id order; a missing group or any failure for one id gives an empty
        // string, logged as a warning, without affecting the other ids.
        String[] groupNames = new String[groupIds.length];
        ServerConnectionImpl serverCon = getServerConn();
        for (int i = 0; i < groupNames.length; i++) {
            try {
                SecurityGroup sg = (SecurityGroup) Home.load(SecurityGroup.class,
                        Integer.valueOf(groupIds[i]), serverCon);
                String groupName = (sg != null) ? sg.getSecurityGroupName() : "";
                groupNames[i] = groupName;
            } catch (Exception e) {
                logger.warn(e);
                groupNames[i] = "";
            }
        }
        return groupNames;
    }

    public String[] getLicenseNames(String[] licenseIds, List userLocales) {
        // Looks up names in the available product list; unknown ids give empty strings, but a
        // non-numeric id fails the whole call.
        String[] licenseNames = new String[licenseIds.length];
        try {
            ServerConnectionImpl serverCon = getServerConn();
            List availableProducts = User.getAvailableProducts(serverCon);
            for (int i = 0; i < licenseNames.length; i++) {
                ITGProduct product = SolbevexProductLicenseUtility.getProductByProductID(availableProducts, Integer.valueOf(licenseIds[i]));
                licenseNames[i] = (product != null) ? product.getProductName() : "";
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, e);
            throw new RuntimeException(e);
        }
        return licenseNames;
    }

    public String[] getPrivilegeNames(String[] privilegeIds, List userLocales) {
        // Reuses one prepared statement, binding each id in turn; ids with no grant row give an
        // empty string. Failures in the loop are logged and rethrown unchecked after the finally
        // block closes the result set and statement and releases the session.
        String[] privilegeNames = new String[privilegeIds.length];
        ServerConnectionImpl serverCon = getServerConn();
        DBSession dbs = null;
        ResultSet rs = null;
        PreparedStatement pstmt = null;
        try {
            try {
                dbs = serverCon.getNewDBSession();
                pstmt = dbs.getConnection().prepareStatement("SELECT ACCESS_GRANT_NAME FROM KNTA_ACCESS_GRANTS" + " WHERE ACCESS_GRANT_ID = " + '?');
                for (int i = 0; i < privilegeNames.length; i++) {
                    pstmt.setString(1, privilegeIds[i]);
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        privilegeNames[i] = rs.getString("ACCESS_GRANT_NAME");
                    } else {
                        privilegeNames[i] = "";
                    }
                    rs.close();
                    rs = null;
                }
            } catch (AppException ae) {
                logger.log(LogLevel.ERROR, ae);
                throw new RuntimeException(ae.getMessageWithDetails(), ae);
            } catch (Exception e) {
                logger.log(LogLevel.ERROR, e);
                throw new RuntimeException(e);
            } finally {
                DBUtils.hardClose(rs);
                DBUtils.hardClose(pstmt);
                serverCon.releaseDBSession(dbs);
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        }
        return privilegeNames;
    }

    public String[] getDataSourceNames(String[] dataSourceIds, List userLocales) {
        // As in getGroupNames, a failure for one id gives an empty string and a warning, and the
        // other ids are still read.
        String[] dataSourceNames = new String[dataSourceIds.length];
        ServerConnectionImpl serverCon = getServerConn();
        for (int i = 0; i < dataSourceNames.length; i++) {
            try {
                DataSource ds = (DataSource) Home.load(DataSource.class, Integer.valueOf(dataSourceIds[i]),
                        serverCon);
                dataSourceNames[i] = ds.getDataSourceName();
            } catch (Exception e) {
                logger.warn(e);
                dataSourceNames[i] = "";
            }
        }
        return dataSourceNames;
    }

    private boolean isHiddenParameterToken(String token) {
        // Hidden tokens carry ids: [P.NAME], or a bare [NAME] without a dot such as [CULL_TEXT];
        // dotted tokens such as [SYS.USER_ID] are neither hidden nor visible.
        return (token.startsWith("[P.") && token.endsWith("]")) || (token.indexOf('.') == -1 && token.startsWith("[") && token.endsWith("]"));
    }

    private boolean isVisibleParameterToken(String token) {
        // Visible tokens, [VP.NAME], carry labels instead of ids.
        return (token.startsWith("[VP.") && token.endsWith("]"));
    }

    private String getFieldNameFromTokenName(String token) {
        // Strips the prefix and the closing bracket: [P.REGION], [REGION] and [VP.REGION] all give
        // REGION, and other tokens give null.
        if (isHiddenParameterToken(token)) {
            if (token.startsWith("[P.")) {
                return token.substring("[P.".length(), token.length() - 1);
            } else {
                return token.substring(1, token.length() - 1);
            }
        } else if (isVisibleParameterToken(token)) {
            return token.substring("[VP.".length(), token.length() - 1);
        } else {
            return null;
        }
    }

    private boolean isEmptyFieldValue(FieldValue[] value) {
        // A value array counts as empty when it is null or every entry is null or has both id and
        // label missing or empty; one entry with only a label makes it non-empty.
        if (value == null) {
            return true;
        }
        for (int i = 0; i < value.length; i++) {
            FieldValue val = value[i];
            if (val == null) {
                continue;
            }
            if (val.getId() != null && val.getId().length() > 0) {
                return false;
            } else if (val.getLabel() != null && val.getLabel().length() > 0) {
                return false;
            }
        }
        return true;
    }

    public UserCredentials[] getUsersCredentials(String[] userIds, UserAuthentication userAuthentication) {
        // Bulk form of getUserCredentials: users are loaded together, then each gets products,
        // groups, privileges and org units as in the single-user method. A null or empty id array
        // returns null, not an empty array.
        if (userIds == null || userIds.length <= 0)
            return null;
        UserCredentials[] userCredentials = new UserCredentials[userIds.length];
        try {
            ServerConnectionImpl serverCon = getServerConn();
            User[] users = getUsers(serverCon, userIds);
            for (int i = 0; i < users.length; i++) {
                User user = users[i];
                String[] userProducts = getUserProducts(serverCon, user);
                String[] sgIds;
                String securityInfo = user.getUserSecurityInfo();
                if (securityInfo != null && securityInfo.length() > 0) {
                    sgIds = MultiUtils.parse(securityInfo, ",");
                } else {
                    sgIds = new String[0];
                }
                String[] priviledges = getPrivileges(serverCon, sgIds, userProducts);
                String[] orgUnits = getUserOrgUnit(serverCon, user);
                userCredentials[i] = new UserCredentials(sgIds, priviledges, userProducts, orgUnits);
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, "Error while getting user credentials for the dashboard", ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "Error while getting user credentials for the dashboard", e);
            throw new RuntimeException(ResourceUtil.getMessage("KNTA_Messages", "CANNOT_LOAD_USER_CREDENTIALS").getMessage(), e);
        }
        return userCredentials;
    }

    public String[] getOrgUnitNames(String[] orgUnitsIds, List userLocales) {
        // Returns an empty array for null or empty input and otherwise one name per id, with empty
        // strings for ids that are non-numeric or not loaded.
        if (!(orgUnitsIds != null && orgUnitsIds.length != 0))
            return new String[0];
        String[] result = new String[orgUnitsIds.length];
        try {
            ServerConnectionImpl serverCon = getServerConn();
            OrgUnit[] orgUnits = getOrgUnits(serverCon, orgUnitsIds);
            for (int i = 0; i < orgUnits.length; i++) {
                if (orgUnits[i] != null)
                    result[i] = orgUnits[i].getOrgUnitName();
                else
                    result[i] = "";
            }
        } catch (AppException ae) {
            logger.log(LogLevel.ERROR, "Error while getting user credentials for the dashboard", ae);
            throw new RuntimeException(ae.getMessageWithDetails(), ae);
        } catch (Exception e) {
            logger.log(LogLevel.ERROR, "Error while getting user credentials for the dashboard", e);
            throw new RuntimeException(ResourceUtil.getMessage("KNTA_Messages", "CANNOT_LOAD_USER_CREDENTIALS").getMessage(), e);
        }
        return result;
    }

    /**
     * Adapts a NumberFormat to values that arrive as database objects or text, and serves as the
     * cell formatter for NUMBER and CURRENCY columns in runDataSourceQuery.
     */
    public static class NumberFormatWrapper extends Format {
        protected NumberFormat wrappedFormatter = null;

        public NumberFormatWrapper(NumberFormat wrappedFormatter) {
            this.wrappedFormatter = wrappedFormatter;
        }

        public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
            try {
                // The value's string form is parsed as a Double, so a numeric database object and
                // text such as 12.5 both format; text that does not parse is appended unchanged.
                return wrappedFormatter.format(new Double(obj.toString()), toAppendTo, pos);
            }
            // The value from the DB may not be numeric and then cannot be formatted
            catch (NumberFormatException e) {
                logger.log(LogLevel.INFO, e);
                return toAppendTo.append(obj);
            }
        }

        public Object parseObject(String source, ParsePosition status) {
            // Parsing is delegated unchanged to the wrapped format.
            return wrappedFormatter.parseObject(source, status);
        }
    }
}
