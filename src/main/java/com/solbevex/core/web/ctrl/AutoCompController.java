/*
 * Serves one autocomplete field request: it reads request parameters and a stored Validation,
 * fetches candidate rows through the plugin (a SQL query, or a command whose result may arrive
 * later under a batch id), and returns them as an AutoCompValuesBean with an int result code.
 * setRequest must run first because it supplies the request, session and plugin that every other
 * step uses. The load methods call loadCapsuleVariables, which loads the validation once and then
 * the filter parameters. Pre-verify results (available rows, selected rows, missed cull strings
 * and a time-based UID) are kept in the HTTP session between requests, and later calls read them
 * back and clear them.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.AutoCompCapsule;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.util.ComponentUtils;
import com.solbevex.core.db.LiteralPreparer;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.AutoCompPacket;
import com.solbevex.core.packet.AutoCompReturnPacket;
import com.solbevex.core.packet.CmdValidationReturnPacket;
import com.solbevex.core.packet.ValidationContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AutoCompComponentHandler;
import com.solbevex.core.util.AutoCompUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.InvalidDataException;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.SimpleFetcher;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.TokenParserException;
import com.solbevex.core.util.TokenParserSupport;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.core.web.bean.AutoCompValuesBean;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.bean.ValidationFilterField;
import com.solbevex.sc.util.ValidationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AutoCompController extends WebBaseController
{
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields.autocomplete");
    public static final String SHORT_TYPE_DEFAULT_MAX_ROWS = "500";
    /**
     * Row cap sent with every full request. Short-type lists always use it because
     * loadCapsuleVariables forces fullRequest for them. It is parsed once when the class
     * initialises, from the server property or the default "500".
     */
    public static final int AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS = Integer.parseInt(ServerConfigAgent.loadServerProperty("AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS", "500"));
    public static final String LONG_TYPE_DEFAULT_MAX_ROWS = "5000";
    /**
     * Within this class this value is only read by getLongTypeMaxRows; long-type queries are
     * capped by numResultsPerPage instead.
     */
    public static final int AUTO_COMPLETE_LONG_TYPE_MAX_ROWS = Integer.parseInt(ServerConfigAgent.loadServerProperty("AUTO_COMPLETE_LONG_TYPE_MAX_ROWS", "5000"));
    /**
     * Result codes of the load methods. Several methods return the bare numbers (1 and 4 in
     * loadCommandReturnData, 5, 6 and 7 in processCommandReturnData, -1 in several places), so
     * these values have to stay as they are for those returns to keep their meaning.
     */
    public static final int RESULT_MATCH = 0;
    public static final int RESULT_MULTI_MATCH = -1;
    public static final int RESULT_CMD_ASYNCH_WAIT = 1;
    public static final int RESULT_NO_MATCH = 2;
    public static final int RESULT_EMPTY_SET = 3;
    public static final int RESULT_CMD_ERROR = 4;
    public static final int RESULT_CMD_MATCH = 5;
    public static final int RESULT_CMD_INCONCLUSIVE = 6;
    public static final int RESULT_CMD_MULTI_MATCH = 7;
    public static final String AUTO_COMPLETE_DEFAULT_QUERY_TIMEOUT = "30";
    public static final int AUTO_COMPLETE_QUERY_TIMEOUT = Integer.parseInt(ServerConfigAgent.loadServerProperty("AUTO_COMPLETE_QUERY_TIMEOUT", "30"));
    /**
     * Request parameter names. setRequest and setRequestParameters read the same strings as
     * literals, so renaming a constant does not change which parameter is read.
     */
    public static final String VALIDATION_ID = "VALIDATION_ID";
    public static final String FIELD_LABEL = "FIELD_LABEL";
    public static final String FIELD_NAME = "FIELD_NAME";
    public static final String IS_MULTI = "IS_MULTI";
    public static final String PAGE_NUMBER = "PAGE_NUMBER";
    public static final String CULL_TEXT = "CULL_TEXT";
    public static final String SELECTED_VALUES = "CURRENT_SELECT_TEXT";
    public static final String HEADER_MESSAGE = "HEADER_MESSAGE";
    public static final String TOKENS = "TOKENS";
    public static final String TOKEN_NAMES = "TOKEN_NAMES";
    public static final String KEY = "KEY";
    public static final String REQUEST_ID_CONTEXT = "REQUEST_ID_CONTEXT";
    public static final String REQUEST_DETAIL_ID_CONTEXT = "REQUEST_DETAIL_ID_CONTEXT";
    public static final String TASK_ID_CONTEXT = "TASK_ID_CONTEXT";
    public static final String PACKAGE_ID_CONTEXT = "PACKAGE_ID_CONTEXT";
    public static final String FULL_REQUEST = "FULL_REQUEST";
    public static final String PAGE_TOKENS = "PAGETOKENS";
    public static final String EXECUTION_BATCH_ID = "EXECUTION_BATCH_ID";
    /**
     * Separates encoded CodeStrings in the CURRENT_SELECT_TEXT parameter. generateCodeStringArray
     * splits on it and getSelectedValues joins with it.
     */
    public static final String MULTIAUTO_DELIMITER = "#@#";
    public static final String LOAD_SELECTED = "LOAD_SELECTED";
    public static final String LOAD_EMPTY_SET = "LOAD_EMPTY_SET";
    public static final String IS_DRIVING_FLAG = "IS_DRIVING_FLAG";
    public static final String FIRST_CMD_LOAD = "FIRST_CMD_LOAD";
    public static final String IS_BLANKABLE = "IS_BLANKABLE";
    public static final String OVERRIDE_TOKEN_PARSE_FAILURE = "OVERRIDE_TOKEN_PARSE_FAILURE";
    public static final String TOKEN_PARSE_FAILURE_MSG = "TOKEN_PARSE_FAILURE_MSG";
    public static final String IFRAME_URL =
            "/itg/web/knta/global/AutoCompIFrame.jsp";
    public static final String JS_FILE_URL =
            "/itg/web/knta/global/js/AutoComp.js";
    public static final String SESSION_SELECTED_VALUES =
            "AUTOCOMP_SELECTED_VALUES";
    public static final String SESSION_AVAIL_VALUES =
            "AUTOCOMP_AVAIL_VALUES";
    public static final String SESSION_MISSED_CULL_STR =
            "AUTOCOMP_MISSED_CULL_STR";
    public static final String SESSION_MISSED_CULL_UID =
            "AUTOCOMP_MISSED_CULL_UID";
    public static final int CMD_VAL_WAIT_TIME = 3000;
    /**
     * Load levels for setRequestParameters. The validation level must be read before the filter
     * level because the filter level relies on validationId and cullText being set.
     */
    protected static final int PARAMS_VALIDATION = 10;
    protected static final int PARAMS_FILTER = 20;
    /**
     * Same value the constructor gives numResultsPerPage. Validation parameter 2 replaces it when
     * present.
     */
    protected static final int DEFAULT_NUM_PER_PAGE = 50;
    protected static final String ERROR_IDENTIFIER =
            "NULL_AUTOCOMPLETE";
    /**
     * Per-request state. The flags start false in the constructor and are set by
     * loadValidationData, setRequestParameters and loadCapsuleVariables, so reading them before
     * those methods run gives the defaults.
     */
    protected boolean isMulti;
    protected boolean isShortType;
    protected boolean isContains;
    protected int numResultsPerPage;
    /**
     * Null until loadValidationData runs. Methods that read it, such as isUserAutoComplete and
     * generateContainer, depend on a load having happened first.
     */
    protected Validation currentValidation;
    protected String validationId;
    protected String tokens;
    protected String tokenNames;
    protected boolean fullRequest;
    protected String cullText;
    protected String fieldLabel;
    protected String requestIdContext;
    protected String requestDetailIdContext;
    protected String taskIdContext;
    protected String packageIdContext;
    protected AutoCompValuesBean valuesBean;
    protected HttpServletRequest request;
    protected HttpSession session;
    protected String executionBatchId;
    /**
     * One-based start of the requested page. loadAutoCompCapsule may lower it by one to leave room
     * for the blank row on page one.
     */
    protected int startingRowNumber;
    protected String pageTokens;
    protected Locale currentLocale;
    protected ValidationContextPacket vcp;
    protected boolean useBindVariables;
    protected String sql;
    protected String overrideSQL;
    protected RemoteBasePlugin plugin;
    /**
     * One-time guards. Each is set true at the start of its load, so later calls skip the work.
     */
    protected boolean validationLoaded;
    protected boolean capsuleVariablesLoaded;
    protected boolean isCommandValidation;
    protected boolean loadCommandResultsMode;
    protected boolean loadSelectedMode;
    protected AutoCompComponentHandler acHandler;
    protected String selectedValues;
    protected boolean loadEmptySet;
    protected boolean isDriving;
    protected String cmdErrorMsg;
    protected String cmdExecLog;
    /**
     * Cull parts that were not auto-selected, joined with "; ". After a non-first command load it
     * holds the whole cull text.
     */
    protected String missedCullText;
    /**
     * Timestamp string that ties stored pre-verify session data to the page that asked for it. It
     * stays null until a pre-verify run records missed strings.
     */
    protected String missedCullTextUID;
    protected boolean firstCommandLoad;
    protected boolean isBlankable;
    /**
     * Set by setRequest. loadFilterData() then swaps a token-parse failure for the message named
     * by tokenParseFailureMsgName.
     */
    boolean overrideTokenParseFailure;
    String tokenParseFailureMsgName;
    /**
     * Cached Class for Validation. loadValidationData fills it on first use through classLiteral.
     */
    static Class validationClass;

    /**
     * Sets every flag to false and the page size to 50. Text fields start as empty strings so that
     * concatenation and equals calls on them work before any load has run.
     */
    public AutoCompController()
            throws AppException
    {
        fullRequest = false;
        useBindVariables = false;
        overrideSQL = null;
        overrideTokenParseFailure = false;
        tokenParseFailureMsgName = null;
        numResultsPerPage = 50;
        isContains = false;
        isMulti = false;
        isShortType = false;
        validationLoaded = false;
        capsuleVariablesLoaded = false;
        isCommandValidation = false;
        loadCommandResultsMode = false;
        loadSelectedMode = false;
        loadEmptySet = false;
        isDriving = false;
        firstCommandLoad = false;
        isBlankable = false;
        cmdErrorMsg = "";
        cmdExecLog = "";
        missedCullText = "";
    }

    public AutoCompValuesBean getValuesBean()
    {
        return valuesBean;
    }

    /**
     * Must be called before any load method. getSession(false) does not create a session, so the
     * session is null when the client has none. The override flag is accepted case-insensitively
     * ("y" or "Y"), and the message name is read only in that case.
     */
    public void setRequest(HttpServletRequest r)
            throws AppException
    {
        if (r == null || !(r instanceof HttpServletRequest))
        {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR");
        } else
        {
            request = r;
            session = request.getSession(false);
            plugin = SessionData.getRemoteBasePlugin(session);
            if (request.getParameter("OVERRIDE_TOKEN_PARSE_FAILURE") != null && "Y".equalsIgnoreCase(request.getParameter("OVERRIDE_TOKEN_PARSE_FAILURE")))
            {
                overrideTokenParseFailure = true;
                tokenParseFailureMsgName = request.getParameter("TOKEN_PARSE_FAILURE_MSG");
            }
            return;
        }
    }

    /**
     * Pre-verify entry point. Each ';'-separated part of the cull text is queried on its own, and
     * rows that match exactly are gathered. Returns 0 when every part matched and -1 otherwise,
     * with the leftovers stored in the session.
     */
    public int runPreVerify()
            throws AppException, RemoteException
    {
        loadCapsuleVariables();
        return loadFilterDataWithMultiCullString(true);
    }

    /**
     * Fetches the result of an asynchronous command run by executionBatchId. It is reached only in
     * loadCommandResultsMode, which is set only when EXECUTION_BATCH_ID is non-empty, so the
     * Integer conversion receives a value. A null packet means the result is not ready yet (1). A
     * packet without a capsule is an error (4), and the error message and log URL are kept for the
     * page.
     */
    private int loadCommandReturnData()
            throws AppException, RemoteException
    {
        CmdValidationReturnPacket retPacket = plugin.getCmdValidationReturnPacket(new Integer(executionBatchId));
        if (retPacket == null)
        {
            valuesBean = createEmptyValuesBean();
            return 1;
        }
        if (retPacket.getAutoCompCapsule() == null)
        {
            valuesBean = createEmptyValuesBean();
            cmdErrorMsg = retPacket.getErrorMessage();
            cmdExecLog = plugin.getValidationLogURL(false, null, new Integer(validationId), new Integer(executionBatchId));
            return 4;
        }
        AutoCompCapsule retCapsule = retPacket.getAutoCompCapsule();
        // The blank row is added before matching, so cull text can match the blank label just like
        // any other row.
        if (isBlankable)
            retCapsule = addBlankValueCSToCapsule(retCapsule);
        // When loading selected values, the whole capsule is returned unfiltered as a multi-match.
        // loadSelectedData then picks the rows it needs from it.
        if (loadSelectedMode)
        {
            valuesBean = new AutoCompValuesBean(retCapsule);
            return -1;
        } else
        {
            return processCommandReturnData(retCapsule);
        }
    }

    /**
     * Filters a command's full result set in memory against the cull text, because command
     * validations are run with an empty cull string. Example with isMulti and firstCommandLoad,
     * cull "ab; cd": "ab" matches only row 3, so row 3 goes to the selected list. "cd" matches
     * rows 1 and 4, so they go to available and perfectMatch becomes false. missedCullText ends as
     * "cd", and the method returns 7 because something was selected.
     */
    private int processCommandReturnData(AutoCompCapsule acCapsule)
            throws AppException
    {
        AutoCompValuesBean availableValuesBean = createEmptyValuesBean();
        AutoCompValuesBean selectedValuesBean = createEmptyValuesBean();
        List selectedValueIndexes = new ArrayList();
        List availableValueIndexes = new ArrayList();
        List selectedValueCodeStrings = new ArrayList();
        missedCullText = "";
        boolean perfectMatch = true;
        // Matching uses only the first column of each row.
        CodeString controlCS[] = new CodeString[acCapsule.getRowCount()];
        for (int i = 0; i < acCapsule.getRowCount(); i++)
            controlCS[i] = acCapsule.getCodeStringAt(i, 0);

        if (!cullText.equals(""))
        {
            // Single-select fields keep only the text before the first ';'. Example: "foo;bar"
            // becomes "foo".
            if (!isMulti && cullText.indexOf(";") >= 0)
                cullText = cullText.substring(0, cullText.indexOf(";"));
            StringTokenizer st = new StringTokenizer(cullText, ";");
            while (st.hasMoreTokens()) 
            {
                String currentCullString = st.nextToken().trim();
                if (!currentCullString.equals(""))
                {
                    List currentIndexList = getMatchingRows(currentCullString, controlCS);
                    // A part that matches exactly one row is auto-selected only on the first
                    // multi-select command load. On any other load, a single match is treated like
                    // several matches: it goes to available and is recorded as missed.
                    if (isMulti && firstCommandLoad && currentIndexList.size() == 1)
                    {
                        selectedValueIndexes.addAll(currentIndexList);
                        for (int i = 0; i < currentIndexList.size(); i++)
                            selectedValueCodeStrings.add(acCapsule.getCodeStringAt(((Integer)currentIndexList.get(i)).intValue(), 0));

                    } else
                    if (currentIndexList.size() == 0)
                    {
                        perfectMatch = false;
                        missedCullText = (new StringBuffer()).append(missedCullText).append(currentCullString).append("; ").toString();
                    } else
                    {
                        // perfectMatch stays true only while every part that was not auto-selected
                        // matched exactly one row.
                        perfectMatch = perfectMatch && currentIndexList.size() == 1;
                        missedCullText = (new StringBuffer()).append(missedCullText).append(currentCullString).append("; ").toString();
                        availableValueIndexes.addAll(currentIndexList);
                    }
                }
            }
            // Drops the trailing "; " left by the last append.
            if (missedCullText.length() > 0)
                missedCullText = missedCullText.substring(0, missedCullText.length() - 2);
        } else
        {
            // With no cull text, every row is available and the result can never be a perfect
            // match.
            perfectMatch = false;
            for (int i = 0; i < acCapsule.getRowCount(); i++)
                availableValueIndexes.add(new Integer(i));

        }
        List codeStringsToAppendToAvailable = new ArrayList();
        List codeStringsToAppendToSelected = new ArrayList();
        // Short type returns all available rows. Long type returns one page of numResultsPerPage
        // rows starting at startingRowNumber. Example: 120 matches, 50 per page, starting row 51
        // gives indexes 50 to 99 and actual starting row 51. A start beyond the matches yields no
        // rows and starting row 0.
        int startIndex = isShortType ? 0 : startingRowNumber - 1;
        int endIndex = availableValueIndexes.size();
        if (!isShortType)
            endIndex = Math.min(endIndex, startIndex + numResultsPerPage);
        for (int i = startIndex; i < endIndex; i++)
            codeStringsToAppendToAvailable.add(acCapsule.getRowAt(((Integer)availableValueIndexes.get(i)).intValue()));

        availableValuesBean.appendAutoCompRowData(codeStringsToAppendToAvailable);
        if (isMulti && firstCommandLoad)
        {
            for (int i = 0; i < selectedValueIndexes.size(); i++)
                codeStringsToAppendToSelected.add(acCapsule.getRowAt(((Integer)selectedValueIndexes.get(i)).intValue()));

            selectedValuesBean.appendAutoCompRowData(codeStringsToAppendToSelected);
        }
        // The total is every matched row, not just the page, so the page can show its paging
        // controls.
        availableValuesBean.setTotalRows(availableValueIndexes.size());
        if (codeStringsToAppendToAvailable.size() <= 0)
            availableValuesBean.setActualStartingRow(0);
        else
            availableValuesBean.setActualStartingRow(startIndex + 1);
        // Rows selected earlier (CURRENT_SELECT_TEXT) plus the ones auto-selected now are handed
        // to the bean as its hidden list. The session copy of the selected rows is written only on
        // the first load.
        if (isMulti)
        {
            selectedValueCodeStrings.addAll(generateCodeStringArray(selectedValues));
            availableValuesBean.setAutoCompRowHiddenList(selectedValueCodeStrings);
            if (firstCommandLoad)
                SessionData.setAutoCompSelectedValues(session, selectedValuesBean);
        }
        valuesBean = availableValuesBean;
        // On later loads the whole cull text is reported as missed, so the filter box keeps what
        // the user typed.
        if (!firstCommandLoad)
            missedCullText = cullText;
        if (perfectMatch && firstCommandLoad)
            return 5;
        // Returns 5 only for a perfect first load. Otherwise it returns 7 when a multi-select
        // first load auto-selected at least one row, and 6 in all other cases.
        return isMulti && firstCommandLoad && codeStringsToAppendToSelected.size() > 0 ? 7 : 6;
    }

    /**
     * Compares trimmed, upper-cased text against each row's meaning. Starts-with mode needs the
     * match at index 0, and contains mode accepts any index. Example: meaning "Smith, Ann" with
     * cull "ann" matches in contains mode (index 7) but not in starts-with mode.
     */
    private List getMatchingRows(String cullString, CodeString values[])
    {
        List returnValues = new ArrayList();
        int matchIndex = -1;
        for (int i = 0; i < values.length; i++)
        {
            matchIndex = values[i].getMeaning().trim().toUpperCase().indexOf(cullString.trim().toUpperCase());
            if (!isContains && matchIndex == 0 || isContains && matchIndex >= 0)
                returnValues.add(new Integer(i));
        }

        return returnValues;
    }

    public String getMissedCullText()
    {
        return missedCullText;
    }

    /**
     * Runs one query per cull part. Single-select fields use only the first part. Each query
     * replaces valuesBean, so results are moved into matchedResultsBean as they come. In
     * pre-verify mode, the stored available values come from the first part that failed, and the
     * parts that failed are kept in order. Returns 0 if every part matched and -1 otherwise.
     */
    private int loadFilterDataWithMultiCullString(boolean preVerifyMode)
            throws AppException
    {
        List cullStringList = null;
        boolean allIsExactMatch = true;
        int numCullString = 0;
        String nextCullString = "";
        int resultCode = RESULT_MATCH;
        List selectedStorage = null;
        AutoCompValuesBean matchedResultsBean = createEmptyValuesBean();
        AutoCompValuesBean missedResultsBean = null;
        List missedCullStrings = new ArrayList();
        cullStringList = AutoCompUtils.parseOutSubCullTexts(cullText);
        numCullString = cullStringList.size();
        if (!isMulti && numCullString > 1)
            numCullString = 1;
        for (int counter = 0; counter < numCullString; counter++)
        {
            nextCullString = (String)cullStringList.get(counter);
            resultCode = loadFilterDataFromDb(nextCullString, preVerifyMode);
            // Wraps the returned rows in a capsule so AutoCompUtils can look for a single exact
            // match on the cull part.
            AutoCompCapsule cap = new AutoCompCapsule(valuesBean.getAutoCompCodeStrings(), new String[0]);
            int result = AutoCompUtils.checkIfOnlyOneExactMatchExists(cap, nextCullString);
            // In pre-verify mode a single exact match wins even when the query returned several
            // rows. The returned index selects that one row.
            if (preVerifyMode && result != RESULT_MULTI_MATCH)
            {
                //we got just 1 item
                List l = new ArrayList(1);
                l.add(valuesBean.getAutoCompRowData().get(result));
                matchedResultsBean.appendAutoCompRowData(l);

            } else
            {
                // Outside that case, the query's own code decides: only a result of exactly one
                // row (RESULT_MATCH) counts as matched.
                if (resultCode != RESULT_MATCH)
                {
                    if (allIsExactMatch)
                        missedResultsBean = valuesBean;
                    allIsExactMatch = false;
                    missedCullStrings.add(nextCullString);
                } else
                {
                    matchedResultsBean.appendAutoCompRowData(valuesBean.getAutoCompRowData());
                }
            }
        }

        valuesBean = matchedResultsBean;
        if (allIsExactMatch)
            return RESULT_MATCH;
        // Session data is written only for pre-verify runs. The UID is the current time in
        // milliseconds, and later requests must present it to reuse this data.
        if (preVerifyMode)
        {
            SessionData.setAutoCompAvailableValues(session, missedResultsBean);
            SessionData.setAutoCompSelectedValues(session, matchedResultsBean);
            SessionData.setAutoCompMissedCullStrings(session, missedCullStrings);
            missedCullTextUID = Long.toString(System.currentTimeMillis());
            SessionData.setAutoCompMissedCullUID(session, missedCullTextUID);
        }
        return -1;
    }

    /**
     * Pre-verify data is usable only when the stored UID equals acUid. A different stored UID
     * clears all four session entries, so data left from another page is dropped. With no stored
     * UID it returns false and clears nothing.
     */
    public boolean preVerifyDataExists(String acUid)
    {
        String uid = SessionData.getAutoCompMissedCullUID(session);
        if (uid != null && uid.equals(acUid))
            return SessionData.getAutoCompMissedCullStrings(session) != null;
        if (uid != null)
            clearAllAcSessionData();
        return false;
    }

    public boolean moreThanOneMissedCullString(String acUid)
    {
        List missedCullStrings = getPreVerifyMissedCullStrings(acUid);
        // True only when pre-verify data exists for acUid and holds at least two missed strings.
        return missedCullStrings != null && missedCullStrings.size() > 1;
    }

    public List getPreVerifyMissedCullStrings(String acUid)
    {
        if (preVerifyDataExists(acUid))
            return SessionData.getAutoCompMissedCullStrings(session);
        else
            return null;
    }

    private void clearAllAcSessionData()
    {
        SessionData.removeAutoCompMissedCullStrings(session);
        SessionData.removeAutoCompMissedCullUID(session);
        SessionData.removeAutoCompAvailableValues(session);
        SessionData.removeAutoCompSelectedValues(session);
    }

    public String getPreVerifyMissedCullUid()
    {
        return missedCullTextUID;
    }

    /**
     * Removes only the missed strings and their UID. The stored available and selected values
     * remain.
     */
    public void clearMissedCullStrings()
    {
        SessionData.removeAutoCompMissedCullStrings(session);
        SessionData.removeAutoCompMissedCullUID(session);
    }

    public void clearAutoCompAvailableValues()
    {
        SessionData.removeAutoCompAvailableValues(session);
    }

    public AutoCompValuesBean getAutoCompAvailableValues()
    {
        return SessionData.getAutoCompAvailableValues(session);
    }

    public void setAutoCompSelectedValues(AutoCompValuesBean dataBean)
    {
        SessionData.setAutoCompSelectedValues(session, dataBean);
    }

    /**
     * Joins the first displayed column of each row with "#@#", with no trailing delimiter.
     * Example: rows "A" and "B" give "A#@#B". An empty bean gives "".
     */
    public String getSelectedValues()
    {
        String returnValue = "";
        String acData[][] = valuesBean.getAutoCompRowDataToDisplay();
        for (int i = 0; i < acData.length; i++)
        {
            returnValue = (new StringBuffer()).append(returnValue).append(acData[i][0]).toString();
            if (i + 1 != acData.length)
                returnValue = (new StringBuffer()).append(returnValue).append("#@#").toString();
        }

        return returnValue;
    }

    /**
     * Same as loadFilterData(true), which reads stored pre-verify values first. When the request
     * asked for an override, a VALIDATION_TOKEN_PARSE_FAILURE error is replaced by the KCRT
     * message named in TOKEN_PARSE_FAILURE_MSG, and every other error is rethrown unchanged.
     */
    public int loadFilterData()
            throws AppException, RemoteException
    {
        try
        {
            return loadFilterData(true);
        }
        catch (AppException ae) {
            if (overrideTokenParseFailure && "VALIDATION_TOKEN_PARSE_FAILURE".equalsIgnoreCase(ae.getMessageName()))
                throw new AppException(ResourceUtil.getMessage("KCRT_Messages", tokenParseFailureMsgName));
            else
                throw ae;
        }
    }

    /**
     * Checks its sources in order: an empty set on request, selected-value reload, stored
     * pre-verify values, an awaited command result, and finally a fresh query.
     * hasUserEnteredCullText returns true when no filter text was supplied, so the empty set is
     * returned only when LOAD_EMPTY_SET is "Y" and the filters are blank.
     */
    public int loadFilterData(boolean isPreVerify)
            throws AppException, RemoteException
    {
        loadCapsuleVariables();
        if (loadEmptySet && hasUserEnteredCullText())
        {
            valuesBean = createEmptyValuesBean();
            return RESULT_EMPTY_SET;
        }
        if (loadSelectedMode)
            return loadSelectedData();
        // Stored pre-verify values take priority. Both stored beans are removed once read, so they
        // serve a single load.
        if (isPreVerify)
            valuesBean = SessionData.getAutoCompAvailableValues(session);
        int returnCode;
        if (valuesBean != null)
        {
            SessionData.removeAutoCompAvailableValues(session);
            SessionData.removeAutoCompSelectedValues(session);
            // Result codes follow the row count: 1 row gives 0, no rows give 2, and more give -1.
            if (valuesBean.getRowCount() == 1)
                returnCode = RESULT_MATCH;
            else
            if (valuesBean.getRowCount() == 0)
                returnCode = RESULT_NO_MATCH;
            else
                returnCode = -1;
        } else
        if (loadCommandResultsMode)
            returnCode = loadCommandReturnData();
        else
            returnCode = loadFilterDataFromDb(cullText, false);
        // Multi-select SQL fields get the previously selected values as their hidden list here.
        // Command fields get theirs from processCommandReturnData.
        if (isMulti && !isCommandValidation)
            valuesBean.setAutoCompRowHiddenList(generateCodeStringArray(selectedValues));
        return returnCode;
    }

    /**
     * Rebuilds the rows for values the user already selected. A stored selected bean is used and
     * removed if present. Otherwise each selected value's meaning is queried again (for SQL) or
     * searched in the command's full result, and the row whose first column equals the selected
     * CodeString is kept. Blank meanings are skipped, and a waiting command result is returned as
     * soon as a non-blank value is reached. Otherwise it returns 0.
     */
    private int loadSelectedData()
            throws AppException, RemoteException
    {
        valuesBean = SessionData.getAutoCompSelectedValues(session);
        if (valuesBean != null)
        {
            SessionData.removeAutoCompSelectedValues(session);
            return RESULT_MATCH;
        }
        List codeStringArray = generateCodeStringArray(selectedValues);
        AutoCompValuesBean returnBean = createEmptyValuesBean();
        int resultCode = RESULT_MATCH;
        CodeString currentCS = null;
        List resultCSArray = null;
        List rowsToAdd = new ArrayList();
        // In command mode the command result is loaded once. Because loadSelectedMode is set here,
        // it holds the full unfiltered list.
        if (loadCommandResultsMode)
            resultCode = loadCommandReturnData();
        returnBean = createEmptyValuesBean();
        for (int counter = 0; counter < codeStringArray.size(); counter++)
        {
            currentCS = (CodeString)codeStringArray.get(counter);
            if (currentCS.getMeaning().equals(""))
                continue;
            if (!loadCommandResultsMode)
                resultCode = loadFilterDataFromDb(currentCS.getMeaning(), false);
            if (resultCode == RESULT_CMD_ASYNCH_WAIT)
                return resultCode;
            if (resultCode == RESULT_NO_MATCH)
                continue;
            resultCSArray = valuesBean.getAutoCompRowData();
            for (int resultsCnt = 0; resultsCnt < resultCSArray.size(); resultsCnt++)
            {
                // Only the first row whose first column equals the selected value, as
                // CodeString.equals defines it, is kept for that value.
                if (!((CodeString[])resultCSArray.get(resultsCnt))[0].equals(currentCS))
                    continue;
                rowsToAdd.add(resultCSArray.get(resultsCnt));
                break;
            }

        }

        returnBean.appendAutoCompRowData(rowsToAdd);
        valuesBean = returnBean;
        return RESULT_MATCH;
    }

    /**
     * Splits on "#@#" and decodes each piece with CodeString.decode. A blank last piece is
     * dropped, but blank pieces in the middle are still decoded. Example: "a#@#b#@#" gives
     * decode("a") and decode("b"). Null input gives an empty list.
     */
    private List generateCodeStringArray(String inMultiCodeString)
    {
        List returnValue = new ArrayList();
        if (inMultiCodeString == null)
            return returnValue;
        for (int idx = 0; (idx = inMultiCodeString.indexOf("#@#")) != -1; inMultiCodeString = inMultiCodeString.substring(idx + "#@#".length(), inMultiCodeString.length()))
            returnValue.add(CodeString.decode(inMultiCodeString.substring(0, idx)));

        if (!inMultiCodeString.trim().equals(""))
            returnValue.add(CodeString.decode(inMultiCodeString));
        return returnValue;
    }

    /**
     * Command validations always run with an empty cull string and are then filtered in memory by
     * processCommandReturnData. If the command is still running, the batch id is kept for a later
     * request and 1 is returned. SQL validations map the row count to a result code, and a null
     * capsule raises NULL_AUTOCOMPLETE with the SQL and validation id.
     */
    private int loadFilterDataFromDb(String cullString, boolean isPreVerify)
            throws AppException
    {
        AutoCompReturnPacket returnPacket = null;
        AutoCompCapsule currentCapsule = null;
        if (isCommandValidation)
            returnPacket = loadAutoCompCapsule("", isPreVerify);
        else
            returnPacket = loadAutoCompCapsule(cullString, isPreVerify);
        currentCapsule = returnPacket.getAutoCompCapsule();
        if (isCommandValidation)
        {
            if (returnPacket.getWaitForAsynchronousReturn())
            {
                // The numeric batch id becomes a string so later requests can pass it back as
                // EXECUTION_BATCH_ID.
                executionBatchId = (new StringBuffer()).append(returnPacket.getExecutionBatchId()).append("").toString();
                valuesBean = createEmptyValuesBean();
                return RESULT_CMD_ASYNCH_WAIT;
            }
            if (isBlankable)
                currentCapsule = addBlankValueCSToCapsule(currentCapsule);
            return processCommandReturnData(currentCapsule);
        }
        if (currentCapsule != null)
        {
            valuesBean = new AutoCompValuesBean(currentCapsule);
            if (valuesBean.getRowCount() == 1)
                return RESULT_MATCH;
            if (valuesBean.getRowCount() == 0)
                return RESULT_NO_MATCH;
            else
                return -1;
        } else
        {
            throw new AppException("KEXP_Messages", "NULL_AUTOCOMPLETE", new String[] {
                sql, validationId
            });
        }
    }

    /**
     * Builds the filter panel component. The session and plugin come from the request passed in,
     * not from the fields. Contains or starts-with prompt text is added only for non-user
     * validations. The panel starts with the first missed pre-verify string when the request
     * carries missedCullStringsList, and with the current cull text otherwise.
     */
    public DefaultContainer generateContainer(HttpServletRequest request)
            throws AppException
    {
        loadCapsuleVariables();
        try
        {
            HttpSession session = request.getSession(false);
            RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
            ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
            acHandler = new AutoCompComponentHandler(serverCon);
        }
        catch (RemoteException re)
        {
            throw new AppException(re);
        }
        String promptSuffix = null;
        if (!currentValidation.isUserAutocomplete())
            if (getIsContains())
                promptSuffix = ResourceUtil.getValue("KNTA_Resources", "CONTAINS_PROMPT_SUFFIX.TXT");
            else
                promptSuffix = ResourceUtil.getValue("KNTA_Resources", "STARTS_WITH_PROMPT_SUFFIX.TXT");
        String cullString = null;
        List missedCullStrings = (List)request.getAttribute("missedCullStringsList");
        if (missedCullStrings != null)
            cullString = (String)missedCullStrings.get(0);
        else
            cullString = cullText;
        return acHandler.generateFilterPanel(fieldLabel, promptSuffix, cullString, currentValidation);
    }

    /**
     * Counts distinct row numbers among enabled filter fields, and returns 0 before the validation
     * is loaded. Example: enabled fields on rows 1, 1 and 2 give 2.
     */
    public int getNumFilterRows()
    {
        if (!validationLoaded)
            return 0;
        HashMap m = new HashMap();
        BizBeanCollection filters = currentValidation.getFilterFields();
        if (filters != null)
        {
            for (Iterator i = filters.iterator(); i.hasNext();)
            {
                ValidationFilterField vff = (ValidationFilterField)i.next();
                if (vff.isEnabled())
                    m.put(vff.getRowNumber(), vff.getRowNumber());
            }

        }
        return m.size();
    }

    /**
     * Runs once per controller. Component type code 4 reads its list length from parameter 1
     * ("SHORT" means short), and every other type is short. Parameter 2 sets the page size and
     * parameter 0 equal to "CONTAINS" switches to contains matching. An empty SQL text marks a
     * command validation.
     */
    public void loadValidationData()
            throws AppException
    {
        if (!validationLoaded)
        {
            validationLoaded = true;
            setRequestParameters(PARAMS_VALIDATION);
            try
            {
                // Loads the Validation by id through Home with the plugin's server connection.
                // Remote failures are rethrown as AppException, and a null result is an internal
                // error.
                currentValidation = (Validation)Home.load(validationClass == null ? (validationClass = classLiteral("com.solbevex.sc.bean.Validation")) : validationClass, new Integer(validationId), plugin.getServerConnection());
            }
            catch (RemoteException e)
            {
                throw new AppException(e);
            }
            if (currentValidation == null)
                throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
            if (currentValidation.getComponentType().getCodeAsInteger().intValue() != 4)
            {
                isShortType = true;
            } else
            {
                CodeString listLengthCS = currentValidation.getParameter(1);
                if (listLengthCS != null)
                    isShortType = "SHORT".equals(listLengthCS.getCode());
            }
            CodeString numResultsCS = currentValidation.getParameter(2);
            if (numResultsCS != null && numResultsCS.getCodeAsInteger() != null)
                numResultsPerPage = numResultsCS.getCodeAsInteger().intValue();
            CodeString cullTextTypeCS = currentValidation.getParameter(0);
            if (cullTextTypeCS != null)
                isContains = "CONTAINS".equals(cullTextTypeCS.getCode());
            if (currentValidation.getValidationSql() == null || "".equals(currentValidation.getValidationSql()))
                isCommandValidation = true;
        }
    }

    /**
     * Validation level: VALIDATION_ID is required, LOAD_SELECTED and IS_MULTI must be exactly "Y",
     * and the driving and blankable flags must be exactly "true". Filter level: reads the context
     * ids and paging values. A non-empty EXECUTION_BATCH_ID or PAGETOKENS switches the controller
     * to command validation.
     */
    private void setRequestParameters(int loadLevel)
            throws AppException
    {
        if (loadLevel == PARAMS_VALIDATION)
        {
            validationId = getValidationId();
            if (WebUtils.isEmpty(validationId))
                throw new AppException("KEXP_Messages", "INTERNAL_ERROR");
            String tempStr = getLoadSelected();
            if ("Y".equals(tempStr))
                loadSelectedMode = true;
            cullText = getCullText();
            if (cullText == null)
                cullText = "";
            tempStr = getMulti();
            if ("Y".equals(tempStr))
                isMulti = true;
            loadEmptySet = "Y".equals(request.getParameter("LOAD_EMPTY_SET"));
            selectedValues = request.getParameter("CURRENT_SELECT_TEXT");
            if (selectedValues == null)
                selectedValues = "";
            isDriving = "true".equals(request.getParameter("IS_DRIVING_FLAG"));
            isBlankable = "true".equals(request.getParameter("IS_BLANKABLE"));
        } else
        if (loadLevel == PARAMS_FILTER)
        {
            tokens = request.getParameter("TOKENS");
            tokenNames = request.getParameter("TOKEN_NAMES");
            requestIdContext = request.getParameter("REQUEST_ID_CONTEXT");
            requestDetailIdContext = request.getParameter("REQUEST_DETAIL_ID_CONTEXT");
            taskIdContext = request.getParameter("TASK_ID_CONTEXT");
            packageIdContext = request.getParameter("PACKAGE_ID_CONTEXT");
            fieldLabel = request.getParameter("FIELD_LABEL");
            // Only an exact "Y" keeps fullRequest. loadCapsuleVariables later forces it on for
            // short types.
            fullRequest = true;
            if (!"Y".equals(request.getParameter("FULL_REQUEST")))
                fullRequest = false;
            executionBatchId = request.getParameter("EXECUTION_BATCH_ID");
            if (!WebUtils.isEmpty(executionBatchId))
            {
                isCommandValidation = true;
                loadCommandResultsMode = true;
            }
            firstCommandLoad = "Y".equals(request.getParameter("FIRST_CMD_LOAD"));
            pageTokens = request.getParameter("PAGETOKENS");
            if (!WebUtils.isEmpty(pageTokens))
                isCommandValidation = true;
            else
                pageTokens = "";
            try
            {
                // A PAGE_NUMBER that is missing, non-numeric, zero or negative falls back to page
                // start 1.
                startingRowNumber = Integer.parseInt(request.getParameter("PAGE_NUMBER"));
                if (startingRowNumber <= 0)
                    startingRowNumber = 1;
            }
            catch (Exception e)
            {
                startingRowNumber = 1;
            }
            if (tokens == null)
                tokens = "";
            if (tokenNames == null)
                tokenNames = "";
            if (cullText == null)
                cullText = "";
            // Empty batch ids become null, so getExecutionBatchId reports no batch instead of "".
            if (WebUtils.isEmpty(executionBatchId))
                executionBatchId = null;
        }
    }

    /**
     * Loads the validation first so the empty bean can carry the SQL column headers. That makes it
     * usable before loadCapsuleVariables has run.
     */
    private AutoCompValuesBean createEmptyValuesBean()
            throws AppException
    {
        AutoCompValuesBean returnValue = new AutoCompValuesBean();
        loadValidationData();
        returnValue.setColumnHeaders(currentValidation.getSqlHeaders());
        return returnValue;
    }

    /**
     * Runs once. The validation must load before the filter parameters so that isShortType and
     * isCommandValidation are known. An SQL override set through setOverrideSQL is used for this
     * load and then cleared. Empty SQL, from either source, means a command validation, and only
     * command validations receive the page token pairs in their context packet.
     */
    private void loadCapsuleVariables()
            throws AppException
    {
        if (!capsuleVariablesLoaded)
        {
            capsuleVariablesLoaded = true;
            loadValidationData();
            setRequestParameters(PARAMS_FILTER);
            if (isShortType)
                fullRequest = true;
            useBindVariables = currentValidation.getUseBindVariablesFlag();
            vcp = new ValidationContextPacket();
            vcp.setFieldAt(ValidationContextPacket.REQUEST_ID, requestIdContext);
            vcp.setFieldAt(ValidationContextPacket.REQUEST_DETAIL_ID, requestDetailIdContext);
            vcp.setFieldAt(ValidationContextPacket.TASK_ID, taskIdContext);
            vcp.setFieldAt(ValidationContextPacket.PACKAGE_ID, packageIdContext);
            if (overrideSQL != null)
            {
                sql = overrideSQL;
                overrideSQL = null;
            } else
            {
                sql = currentValidation.getValidationSql();
            }
            if (sql == null || "".equals(sql))
                isCommandValidation = true;
            if (isCommandValidation)
                vcp.setTokenValuePairs(getTokenValuePairs(pageTokens));
        }
    }

    /**
     * Builds and sends one query packet. For user autocomplete in pre-verify mode, the text sent
     * is the CULL_TEXT value parsed from the user fields. A blank row is added when the field is
     * blankable and the cull text is empty or matches the localised blank label under the current
     * matching mode.
     */
    private AutoCompReturnPacket loadAutoCompCapsule(String cullString, boolean isPreVerify)
            throws AppException
    {
        try
        {
            String cullStringAfterParse = cullString;
            LiteralPreparer lp = new LiteralPreparer(useBindVariables);
            TokenValueProviderSupport tvp = new TokenValueProviderSupport(1);
            TokenParserSupport tokenParser = new TokenParserSupport();
            Map filterFieldMap = createFilterFieldMap(cullString, isPreVerify);
            String newSQLString = sql;
            if (isUserAutoComplete() && isPreVerify)
            {
                CodeString cullStringAfterParseCS = (CodeString)filterFieldMap.get("CULL_TEXT");
                if (cullStringAfterParseCS != null)
                    cullStringAfterParse = cullStringAfterParseCS.getCodeAsString();
            }
            // Example: with starts-with matching and a blank label "None", cull "no" qualifies but
            // "one" does not. In contains mode both qualify.
            boolean appendBlankValue = isBlankable && (cullString.equals("") || isContains && ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT").toUpperCase().indexOf(cullString.toUpperCase()) != -1 || !isContains && ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT").toUpperCase().startsWith(cullString.toUpperCase()));
            if (cullStringAfterParse == null)
                cullStringAfterParse = "";
            if (!isCommandValidation)
            {
                // With bind variables, CULL_TEXT and the request tokens are fed to a token parser
                // and LiteralPreparer produces the bindable SQL. Without them, the tokens are
                // written straight into the SQL text.
                if (useBindVariables)
                {
                    tvp.addTokenSource("CULL_TEXT", new SimpleFetcher(cullStringAfterParse), "");
                    String originalTokenNames = ExpressUtils.extractSQLTokens(sql);
                    logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: tokens = ").append(tokens).toString());
                    logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: tokenNames = ").append(tokenNames).toString());
                    logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: originalTokenNames = ").append(originalTokenNames).toString());
                    ComponentUtils.addTokensToTokenProvider(tvp, tokens, tokenNames, originalTokenNames);
                    tokenParser.addTokenValueProvider(tvp);
                    if (sql.indexOf("?") != -1)
                    {
                        // Quoted '?' placeholders become the CULL_TEXT token: '%?%' becomes a
                        // contains match, '?%' a prefix match and '?' an exact match. Example:
                        // LIKE '?%' becomes LIKE [CULL_TEXT]||'%'.
                        newSQLString = StringUtils.replaceString(newSQLString, "'%?%'", "'%'||[CULL_TEXT]||'%'");
                        newSQLString = StringUtils.replaceString(newSQLString, "'?%'", "[CULL_TEXT]||'%'");
                        newSQLString = StringUtils.replaceString(newSQLString, "'?'", "[CULL_TEXT]");
                    }
                    newSQLString = lp.prepareSQL(newSQLString, tokenParser);
                    logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: first time resolving tokens on sql \n").append(newSQLString).toString());
                    logger.log(LogLevel.DEBUG, (new StringBuffer()).append("-- Autocomplet Debug$ controller.loadAutoCompCapsule: bindable literals \n").append(lp.getBindableLiterals()).toString());
                } else
                {
                    newSQLString = ExpressUtils.integrateParsedSQLTokens(newSQLString, tokens);
                }
                // The blank row takes position 1 of a long list. Page one asks for one row fewer,
                // and later pages start one row earlier. This lowers the numResultsPerPage field
                // itself, so getNumResultsPerPage reports the reduced size afterwards.
                if (appendBlankValue && !isShortType)
                    if (startingRowNumber > 1)
                        startingRowNumber--;
                    else
                    if (startingRowNumber == 1)
                        numResultsPerPage--;
            }
            // A full request sends 0 and the short-type row cap. Otherwise it sends 1 and the page
            // size, along with the one-based starting row and the filter field values.
            AutoCompPacket packet = new AutoCompPacket(newSQLString, vcp, null, cullStringAfterParse, false, new Integer(validationId), fullRequest ? 0 : 1, startingRowNumber, fullRequest ? AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS : numResultsPerPage, filterFieldMap);
            packet.setLiteralPreparer(lp);
            AutoCompReturnPacket returnPacket = plugin.loadAutoComp(packet);
            if (!isCommandValidation && appendBlankValue)
            {
                AutoCompCapsule returnCapsule = returnPacket.getAutoCompCapsule();
                if (isShortType)
                {
                    returnCapsule = addBlankValueCSToCapsule(returnCapsule);
                } else
                if (startingRowNumber == 1)
                {
                    returnCapsule = addBlankValueCSToCapsule(returnCapsule);
                } else
                {
                    returnCapsule.setActualStartingRow(returnCapsule.getActualStartingRow() + 1);
                    if (!returnCapsule.getMaxRowsExceeded())
                        returnCapsule.setTotalRows(returnCapsule.getTotalRows() + 1);
                }
            }
            return returnPacket;
        }
        catch (AppException ae)
        {
            throw ae;
        }
        catch (TokenParserException tpe)
        {
            throw new AppException(tpe);
        }
        catch (InvalidDataException ide)
        {
            throw new AppException(ide);
        }
        catch (Exception e)
        {
            throw new AppException("KEXP_Messages", "NULL_AUTOCOMPLETE", new String[] {
                sql, validationId
            });
        }
    }

    /**
     * Fields other than CULL_TEXT take values from request parameters "P_<token>" in normal mode,
     * kept only when the meaning is non-empty. In pre-verify mode they take their non-blank
     * visible default value as both parts of the CodeString. For user autocomplete in pre-verify
     * mode, the parsed cull text then adds or replaces entries. With no filter fields the map is
     * empty.
     */
    private Map createFilterFieldMap(String cullString, boolean isPreVerify)
    {
        Map filterFieldMap = new HashMap();
        BizBeanCollection filters = currentValidation.getFilterFields();
        if (filters != null)
        {
            for (Iterator i = filters.iterator(); i.hasNext();)
            {
                ValidationFilterField vff = (ValidationFilterField)i.next();
                if (!"CULL_TEXT".equals(vff.getFilterTypeCode()))
                    if (!isPreVerify)
                    {
                        CodeString value = getCSPackageParameter(request, (new StringBuffer()).append("P_").append(vff.getParameterToken()).toString(), "HV");
                        if (value != null && !"".equals(value.getMeaning()))
                            filterFieldMap.put(vff.getParameterToken(), value);
                    } else
                    if (vff.getVisibleDefaultConstValue() != null && !"".equals(vff.getVisibleDefaultConstValue().trim()))
                        filterFieldMap.put(vff.getParameterToken(), new CodeString(vff.getVisibleDefaultConstValue(), vff.getVisibleDefaultConstValue()));
            }

            if (isPreVerify && currentValidation.isUserAutocomplete())
            {
                Map userNameMap = ValidationUtils.parseUserCullText(cullString);
                for (Iterator i = userNameMap.entrySet().iterator(); i.hasNext();)
                {
                    Map.Entry e = (Map.Entry)i.next();
                    filterFieldMap.put(e.getKey(), new CodeString((String)e.getValue(), e.getValue()));
                }

            }
        }
        return filterFieldMap;
    }

    /**
     * Reads PAGETOKENS as alternating name and value separated by "#!#". Example: "A#!#1#!#B#!#2"
     * gives {A=1, B=2}.
     */
    private Hashtable getTokenValuePairs(String pagetoks)
    {
        Hashtable tokenTable = new Hashtable();
        StringUtils.SolbevexStringTokenizer st = StringUtils.getSolbevexStringTokenizer(pagetoks, "#!#");
        for (; st.hasMoreTokens(); tokenTable.put(st.nextToken(), st.nextToken()));
        return tokenTable;
    }

    public boolean getIsShortType()
    {
        return isShortType;
    }

    public boolean getIsMulti()
    {
        return isMulti;
    }

    public boolean getIsContains()
    {
        return isContains;
    }

    public int getNumResultsPerPage()
    {
        return numResultsPerPage;
    }

    public String getExecutionBatchId()
    {
        return executionBatchId;
    }

    /**
     * Reads currentValidation, so loadValidationData must have run first.
     */
    public boolean isUserAutoComplete()
    {
        return currentValidation.isUserAutocomplete();
    }

    public boolean isCommandAutoComplete()
    {
        return isCommandValidation;
    }

    /**
     * Returns true when nothing was entered: empty cull text, and for user validations also empty
     * P_FIRST_NAME and P_LAST_NAME parameters.
     */
    public boolean hasUserEnteredCullText()
    {
        if (!isUserAutoComplete())
            return "".equals(cullText);
        String firstName = request.getParameter("P_FIRST_NAME");
        if (firstName == null)
            firstName = "";
        String lastName = request.getParameter("P_LAST_NAME");
        if (lastName == null)
            lastName = "";
        return "".equals(cullText) && "".equals(firstName) && "".equals(lastName);
    }

    /**
     * Uses the first missed pre-verify string, or its CULL_TEXT part for user validations, and
     * reports whether it holds non-blank text. Pre-verify data must exist for acUid, because the
     * list is read without a null check.
     */
    public boolean isCullTextPopulated(String acUid)
    {
        String populatedCullText = null;
        List missedCullStrings = getPreVerifyMissedCullStrings(acUid);
        String cullString = (String)missedCullStrings.get(0);
        if (isUserAutoComplete())
        {
            Map userFieldMap = ValidationUtils.parseUserCullText(cullString);
            populatedCullText = (String)userFieldMap.get("CULL_TEXT");
        } else
        {
            populatedCullText = cullString;
        }
        return populatedCullText != null && !"".equals(populatedCullText.trim());
    }

    /**
     * Rebuilds the current URL and adds EXECUTION_BATCH_ID when the query string does not already
     * contain that text. Example: "/x?A=1" with batch 42 becomes "/x?A=1&EXECUTION_BATCH_ID=42".
     */
    public String getCommandPreVerifyUrl(HttpServletRequest req)
    {
        String uri = req.getRequestURI();
        String query = req.getQueryString();
        int location = query.indexOf("EXECUTION_BATCH_ID");
        if (location < 0)
            query = (new StringBuffer()).append(query).append("&EXECUTION_BATCH_ID=").append(getExecutionBatchId()).toString();
        return (new StringBuffer()).append(uri).append("?").append(query).toString();
    }

    public boolean isDriving()
    {
        return isDriving;
    }

    public String getCmdErrorMsg()
    {
        return cmdErrorMsg;
    }

    public String getCmdExecLog()
    {
        return cmdExecLog;
    }

    /**
     * Puts a blank row in front of the capsule's data and returns the same capsule. Its first
     * column is built from the localised BLANK_FIELD.TXT text and "<BLANK>", and the other columns
     * hold empty CodeStrings. An empty capsule becomes a one-row result starting at row 1.
     * Otherwise the total rises by one unless the row cap was exceeded.
     */
    private AutoCompCapsule addBlankValueCSToCapsule(AutoCompCapsule acCapsule)
    {
        CodeString csArray1[][] = acCapsule.getData();
        CodeString csArray2[][] = new CodeString[csArray1.length + 1][];
        csArray2[0] = new CodeString[acCapsule.getColumnCount()];
        csArray2[0][0] = new CodeString(ResourceUtil.getValue("KNTA_Resources", "BLANK_FIELD.TXT"), "<BLANK>");
        if (csArray2[0].length > 1)
            Arrays.fill(csArray2[0], 1, csArray2[0].length, new CodeString("", ""));
        for (int i = 0; i < csArray1.length; i++)
            csArray2[i + 1] = csArray1[i];

        acCapsule.setData(csArray2, false);
        if (csArray2.length == 1)
        {
            acCapsule.setActualStartingRow(1);
            acCapsule.setTotalRows(1);
        } else
        if (!acCapsule.getMaxRowsExceeded())
            acCapsule.setTotalRows(acCapsule.getTotalRows() + 1);
        return acCapsule;
    }

    public static int getDefaultNumPerPage()
    {
        return DEFAULT_NUM_PER_PAGE;
    }

    /**
     * Protected accessors through which setRequestParameters reads these parameters, so a subclass
     * can supply them another way.
     */
    protected String getValidationId()
    {
        return request.getParameter("VALIDATION_ID");
    }

    protected String getCullText()
    {
        return request.getParameter("CULL_TEXT");
    }

    protected String getMulti()
    {
        return request.getParameter("IS_MULTI");
    }

    protected String getLoadSelected()
    {
        return request.getParameter("LOAD_SELECTED");
    }

    public String getCurrentValidationSQL()
    {
        if (currentValidation != null)
            return currentValidation.getValidationSql();
        else
            return null;
    }

    /**
     * Takes effect only if called before the first loadCapsuleVariables run, which uses it once
     * and clears it.
     */
    public void setOverrideSQL(String overrideSQL)
    {
        this.overrideSQL = overrideSQL;
    }

    /**
     * Returns the configured row caps as strings, for example "500" and "5000" when no property is
     * set.
     */
    public static String getShortTypeMaxRows()
    {
        return (new Integer(AUTO_COMPLETE_SHORT_TYPE_MAX_ROWS)).toString();
    }

    public static String getLongTypeMaxRows()
    {
        return (new Integer(AUTO_COMPLETE_LONG_TYPE_MAX_ROWS)).toString();
    }

    // Resolves a class by name, reporting a missing class as NoClassDefFoundError
    static Class classLiteral(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
