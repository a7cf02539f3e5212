/*
 * Prepares the add/edit/copy form for one table entry. loadTableEntryForm reads the request
 * parameters, loads the validation's header fields and rules through the session plugin, and
 * leaves two request attributes for the page: the rules script under "RulesJavaScript" and the
 * generated component panel under "DP_CONTAINER". It also captures the event code, sequence
 * numbers, prompt and decoded summary into fields that the getters return afterwards.
 * createRulesJS is static and turns a RulesContextPacket into a script block that registers each
 * rule with its dependent fields.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.component.AutoCompComponent;
import com.solbevex.core.component.BaseComponent;
import com.solbevex.core.component.DefaultContainer;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TableEntryFormController {

  // constants
  public static final String ACTION_CODE = "ACTION_CODE";

  public static final String ACTION_ADD_NEW = "ADD_NEW";

  public static final String ACTION_COPY = "COPY";

  public static final String ACTION_EDIT = "EDIT";

  public static final String TBL_VALIDATION_ID = "TBL_VALIDATION_ID";

  public static final String TBL_PARAMETER_SET_FIELD_ID = "TBL_PARAMETER_SET_FIELD_ID";

  public static final String LAST_ENTRY_SEQ = "LAST_ENTRY_SEQ";

  public static final String CURRENT_ENTRY_SEQ = "CURRENT_ENTRY_SEQ";

  public static final String ADD_ANOTHER_FLAG = "ADD_ANOTHER_FLAG";

  public static final String INSERT_AFTER_SEQ = "INSERT_AFTER_SEQ";

  public static final String PROMPT = "PROMPT";

  public static final String PARENT_ID = "PARENT_ID";

  public static final String SUMMARY = "SUMMARY";

  // request attributes
  private String eventCode;

  private String tablePrompt;

  private int currentSequence;

  private int lastSequence;

  private String addAnotherFlag;

  // Parameters used by form and retrieved from TC capsule
  private Integer validationID = null;

  private String parentID = null;

  private ArrayList summaryCodeStrings = null;

  /**
   * Must run before any getter, since every field it sets starts unset or null.
   */
  public void loadTableEntryForm(HttpServletRequest req) throws Exception {
    validationID = WebBaseController.getIntegerParameter(req, TBL_VALIDATION_ID);
    if (validationID == null)
      throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "VALIDATION_ID" });

    eventCode = req.getParameter(ACTION_CODE);
    addAnotherFlag = req.getParameter(ADD_ANOTHER_FLAG);

    HttpSession session = req.getSession(false);
    RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);

    ValidationTCPacket vtcPacket = plugin.loadValidationTCPacket(validationID);
    // get the set of parameters that are used by the field
    BizBeanCollection tableColumns = vtcPacket.getTCHeaderFields();

    // Create and add rules JavaScript object to Request
    String javascript = createRulesJS(vtcPacket.getRulesContextPacket());
    req.setAttribute("RulesJavaScript", (Object) javascript);

    ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();

    // reference the parent id
    parentID = req.getParameter(PARENT_ID);

    DefaultComponentHandler compHandler = new DefaultComponentHandler(serverCon, 20, req.getParameter(PARENT_ID));
    DefaultContainer tableColumnContainer = compHandler.generateDynamicPanel(5,
        tableColumns, // param collection used to make controls
        null, // no prompt span
        null, // no submit action
        "", true,
        20, // rendering type
        req.getParameter(PARENT_ID), "ADD_NEW".equals(eventCode), null, false);

    // Turn off resource finder autocomplete for the components on a table
    Iterator iter = tableColumnContainer.getSortedChildren().iterator();
    // Each autocomplete child has its resource finder autocomplete switched off, while other
    // components are left as generated.
    while (iter.hasNext()) {
      BaseComponent curComp = (BaseComponent) iter.next();
      if (curComp instanceof AutoCompComponent) {
        ((AutoCompComponent) curComp).setIsResourceFinderAutoComplete(false);
      }
    }

    // set as a request attribute for the JSP
    req.setAttribute("DP_CONTAINER", tableColumnContainer);

    // Without CURRENT_ENTRY_SEQ the current sequence is 0, while a missing LAST_ENTRY_SEQ defaults
    // to 1.
    Integer currentSeq = WebBaseController.getIntegerParameter(req, CURRENT_ENTRY_SEQ);
    if (currentSeq != null)
      currentSequence = currentSeq.intValue();
    else
      currentSequence = 0;

    Integer lastSeq = WebBaseController.getIntegerParameter(req, LAST_ENTRY_SEQ);
    if (lastSeq == null)
      lastSequence = 1;
    else
      lastSequence = lastSeq.intValue();

    tablePrompt = req.getParameter(PROMPT);

    String summary = req.getParameter(SUMMARY);
    // SUMMARY carries encoded code strings, decoded here into a list for the page.
    summaryCodeStrings = CodeString.decodeCodeStrings(summary);
  }

  // ---- GETTERS ----

  public String getEventCode() {
    return eventCode;
  }

  public String getPrompt() {
    return tablePrompt;
  }

  public int getLastSequence() {
    return lastSequence;
  }

  public String getCurrentSequence() {
    return String.valueOf(currentSequence);
  }

  public Integer getValidationID() {
    return validationID;
  }

  public String getParentID() {
    // Never returns null, so the page can print it directly.
    return (parentID == null ? "" : parentID);
  }

  public ArrayList getSummary() {
    return summaryCodeStrings;
  }

  /**
   * Builds the script block that registers the enabled rules and their
   * dependent fields.
   * 
   * @param RCpkt
   * @return String
   */
  public static String createRulesJS(RulesContextPacket RCpkt) throws AppException {
    // The script starts with an empty RuleArray; when the packet has no rule list, nothing else is
    // added before the closing tag.
    StringBuffer rulesJavascript = new StringBuffer("<SCRIPT LANGUAGE='JavaScript'>\n<!--\n");

    List RuleCaps = RCpkt.getRulesPacketVector();

    rulesJavascript.append("var RuleArray = new Array()\n");

    if (RuleCaps != null) {
      int size = RuleCaps.size();
      for (int i = 0; i < size; i++) {
        RuleCapsule rCap = (RuleCapsule) RuleCaps.get(i);
        // Any flag other than exactly "N" counts as enabled.
        if (!rCap.getFieldAt(RuleCapsule.ENABLED_FLAG).toString().equals("N")) {
          String seq = rCap.getFieldAt(RuleCapsule.SEQ_NUMBER).toString();
          String event = ((CodeString) rCap.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();
          String sql = rCap.getFieldAt(RuleCapsule.RULE_SQL).toString();
          String ruleName = rCap.getFieldAt(RuleCapsule.PARAM_RULE_NAME).toString();
          // The token list is derived from the rule SQL by the ExpressUtils helpers and passed to
          // the JSRule constructor.
          String tokens = ExpressUtils.extractSQLTokens(ExpressUtils.replaceSQLString(sql));

          // Rules are stored under their sequence number, so with seq 4, name "X" and event 2 this
          // emits RuleArray[4]=new JSRule(4, 'X', 2, "..."); two rules sharing a sequence end with
          // the later one in that slot.
          rulesJavascript.append("RuleArray[" + seq + "]=new JSRule(" + seq + ", " + "'" + WebUtils.escapeForJSStringLiteral(ruleName) + "', " + event + ", \""
              + WebUtils.escapeForJSStringLiteral(tokens) + "\");\n");

          // get the dependencies and add them to the rule
          List results = rCap.getRulesPacket().getRuleDependencies();
          for (int j = 0; j < results.size(); j++) {
            RuleDependenciesCapsule rdCap = (RuleDependenciesCapsule) results.get(j);
            String token = rdCap.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();

            String visParam = rdCap.getFieldAt(8).toString();
            String param = rdCap.getFieldAt(RuleDependenciesCapsule.PARAMETER).toString();

            String isCodeString = "true";
            StringBuffer value = new StringBuffer();
            // When the visible text equals the stored value, the dependency holds one plain string
            // and isCodeString is false.
            if (visParam.equals(param)) {
              isCodeString = "false";
              value.append(WebUtils.escapeForJSStringLiteral(visParam));
            } else {
              // This is a codestring
              isCodeString = "true";
              // Otherwise both strings are parsed as multi-value lists and paired by position, so
              // the visible list needs at least as many entries as the parameter list.
              String[] paramArr = MultiUtils.parse(param);
              String[] visParamArr = MultiUtils.parse(visParam);
              for (int p = 0; p < paramArr.length; p++) {
                // The separator closes one quoted item and opens the next, so two items become
                // ['a', 'b'] once wrapped below.
                if (p > 0)
                  value.append("', '");
                value.append(WebUtils.escapeForJSStringLiteral(CodeString.encode(paramArr[p], visParamArr[p])));
              }
            }

            // Only an exact "Y" gives true.
            String allValues = rdCap.getFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG).toString().equals("Y") ? "true" : "false";

            rulesJavascript.append("RuleArray[" + seq + "].addDependantField(new DependantField('");
            rulesJavascript.append(WebUtils.escapeForJSStringLiteral(token) + "', ['" + value.toString() + "'], " + allValues + ", " + isCodeString + "))\n");
          }
        }
      }
      // Get the rule engine going on load of page
      rulesJavascript.append("RuleUtil.existingOnload = (window.onload) ? window.onload :  new Function;\n");
      rulesJavascript.append("window.onload = RuleUtil.triggerCreateEvent\n");
    }
    rulesJavascript.append("//-->\n</SCRIPT>\n");

    return rulesJavascript.toString();
  }
}
