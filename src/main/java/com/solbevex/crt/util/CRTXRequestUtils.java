package com.solbevex.crt.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.CodeStringProperty;
import com.solbevex.core.arch.DataBeanProperty;
import com.solbevex.core.arch.NumberProperty;
import com.solbevex.core.arch.TimestampProperty;
import com.solbevex.core.cache.Cache;
import com.solbevex.core.cache.CacheException;
import com.solbevex.core.cache.CacheManager;
import com.solbevex.core.cache.ObjectLoader;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.DBSession;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.SectionField;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.RuleFieldUtils;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.capsule.RequestTypeStatusDependenceCapsule;
import com.solbevex.crt.server.ContactAgent;
import com.solbevex.crt.server.RequestHeaderFieldAgent;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.wf.capsule.EngineEventPseudoCapsule;
import com.solbevex.wf.server.CRTEngineResultsListener;
import com.solbevex.wf.server.WorkflowEngineAgent;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class CRTXRequestUtils implements ObjectLoader {

    // Constants
    private static final String UPDATE_CHILD_ENTITY = "UPDATE :table_name " +
                                                      "SET INITIATION_REQUEST_ID = :request_id, " +
                                                      "last_update_date = CURRENT_DATE, " +
                                                      "entity_last_update_date = CURRENT_DATE " +
                                                      "WHERE :child_primary_key_col_name IN (:child_ids) " +
                                                      "AND  INITIATION_REQUEST_ID IS NULL ";

    /**
     * Creates an Request Details HREF.
     * 
     * @param requestID the Request ID value.
     * @param requestTypeID the Request Type ID value.
     * @return the Request Details HREF string.
     */
    public static String createRequestDetailHREF(String requestID, String requestTypeID) {
        // The IDs are appended unquoted, so they must already be valid JavaScript expressions,
        // such as numbers. A null requestTypeID gives the one-argument form.
        StringBuffer href = new StringBuffer("javascript:");
        href.append("gotoRequestDetails(");
        href.append(requestID);
        if (requestTypeID != null) {
            href.append(",");
            href.append(requestTypeID);
        }
        href.append(");");
        return href.toString();
    }

    /**
     * Creates an Request HREF.
     * 
     * @param requestID the Request ID value.
     * @param requestTypeID the Request Type ID value.
     * @return the Request HREF string.
     */
    public static String createRequestHREF(String requestID, String requestTypeID) {
        StringBuffer href = new StringBuffer("javascript:");
        href.append("gotoRequestRefs(");
        href.append(requestID);
        if (requestTypeID != null) {
            href.append(",");
            href.append(requestTypeID);
        }
        href.append(");");
        return href.toString();
    }

    /**
     * Generates a Hashtable of Parameter token and "Y" boolean value
     * for Header Fields that are required for this Request Type for the specific Status.
     *
     * @param headerDeps - The Header dependencies
     * @param info - The Request Header Info Object
     */
    public static Hashtable createHeaderRequireds(Hashtable headerDeps, CRTXRequestHeaderInfo info) {
        Hashtable fieldRequireds = new Hashtable();
        RequestTypeStatusDependenceCapsule itsdCap;
        // The tokens come from the values of CRTXRequestHeaderInfo.ID. The info argument is not
        // read.
        Iterator i = CRTXRequestHeaderInfo.ID.keySet().iterator();
        boolean isRequired = false;
        while (i.hasNext()) {
            String token = (String) CRTXRequestHeaderInfo.ID.get(i.next());
            isRequired = false;
            itsdCap = (RequestTypeStatusDependenceCapsule) headerDeps.get(token);
            if (itsdCap != null) {
                // getFieldAt(9) must be non-null here, because there is no try block as there is
                // in the field-based version.
                isRequired = itsdCap.getFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG).equals("Y");
                if (isRequired) {
                    fieldRequireds.put(token, "Y");
                }
            }
        }
        return fieldRequireds;
    }

    /**
     * Generates a Hashtable of Parameter token and "Y" boolean value
     * for Header Fields that are required for this Request Type for the specific Status.
     *
     * @param headerDeps - The Header dependencies
     * @param headerFields - The Header Fields for this Request Header.
     */
    public static Hashtable createHeaderRequireds(Hashtable headerDeps, BizBeanCollection headerFields) {
        Hashtable fieldRequireds = new Hashtable();
        Field f;
        String paramName = null;
        for (int i = 0; i < headerFields.size(); i++) {
            f = (Field) headerFields.get(i);
            if (f.isEnabled()) {
                RequestTypeStatusDependenceCapsule depCap;
                depCap = (RequestTypeStatusDependenceCapsule) headerDeps.get(f.getParameterSetFieldId());
                if (depCap != null) {
                    boolean isRequired = false;
                    try {
                        isRequired = depCap.getFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG).equals("Y");
                        if (isRequired) {
                            // The parameter name is read from the dependency, not from the field.
                            // FMF_ is added only when the header field type is 4.
                            paramName = (String) depCap.getFieldAt(RequestTypeStatusDependenceCapsule.TOKEN);

                            int fieldType = getHeaderFieldType(f);
                            
                            // functionally meaningful fields carry the "FMF_" prefix
                            if (fieldType == 4) {
                                paramName = new StringBuffer().append("FMF_").append(paramName).toString();
                            }
                            
                            fieldRequireds.put(paramName, "Y");
                            
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return fieldRequireds;
    }

    /**
     *  Generates a Hashtable of Parameter token and "Y" boolean value
     *  for Header Fields that can be updated for this Request Type for the specific Status.
     * 
     *  @param headerDeps - The Header dependencies
     *  @param info - The Request Header Info Object
     */
    public static Hashtable createHeaderUpdateables(Hashtable headerDeps, CRTXRequestHeaderInfo info) {
        Hashtable fieldUpdateables = new Hashtable();
        RequestTypeStatusDependenceCapsule itsdCap;
        Iterator i = CRTXRequestHeaderInfo.ID.keySet().iterator();
        boolean isUpdateable = false;
        while (i.hasNext()) {
            String token = (String) CRTXRequestHeaderInfo.ID.get(i.next());
            isUpdateable = false;
            itsdCap = (RequestTypeStatusDependenceCapsule) headerDeps.get(token);
            if (itsdCap != null) {
                // Here getFieldAt(10) equal to "Y" marks the field as updateable.
                isUpdateable = itsdCap.getFieldAt(RequestTypeStatusDependenceCapsule.DISABLED_FIELD_FLAG).equals("Y");
                if (isUpdateable) {
                    fieldUpdateables.put(token, "Y");
                }
            }
        }
        return fieldUpdateables;
    }

    /**
     * Generates a Hashtable of Parameter value and "Y" boolean value as a required
     * Request Detail Field Meta Data.
     * 
     * NOTE: The source type of each field, custom or user data is determined by the
     *       prefix of the paramtername. 
     * 
     * NOTE: The prefix for a user data field is "U_" while "P_" for any custom field.
     * 
     * @param customDeps - The custom field dependencies
     * @param detailFields - The detail Fields for this Request Type.
     * @param userDataFields - The user data Fields for this Request Type.
     * @param securedFields - The field security, may be null.
     */
    public static Hashtable createFieldRequireds(Hashtable customDeps, BizBeanCollection detailFields,
        BizBeanCollection userDataFields, SecuredFieldsPacket securedFields) {

        Hashtable fieldRequireds = new Hashtable();
        Field f;
        String paramName = null;
        boolean isRequired = false;
        RequestTypeStatusDependenceCapsule depCap = null;
        Integer fieldID = null;

        for (int i = 0; i < detailFields.size(); i++) {
            f = (Field) detailFields.get(i);
            if (f.isEnabled()) {
                if (securedFields != null) {
                    fieldID = f.getParameterSetFieldId();
                    // When field security is supplied, only fields whose security is exactly
                    // FIELD_NOT_SECURED are checked for required-ness. Every other security value
                    // skips the field.
                    if (!(securedFields.getFieldSecurity(fieldID).equals(SecuredFieldsPacket.FIELD_NOT_SECURED))) {
                        continue;
                    }
                }

                depCap = (RequestTypeStatusDependenceCapsule) customDeps.get(f.getParameterSetFieldId());
                if (depCap != null) {
                    isRequired = false;
                    // A failure reading the flag leaves the field not required instead of aborting
                    // the whole table.
                    try {
                        isRequired = depCap.getFieldAt(RequestTypeStatusDependenceCapsule.REQUIRED_FIELD_FLAG).equals("Y");
                    } catch (Exception e) {
                    }

                    if (isRequired) {
                        // The P_ number is the column number made global across batches of 50
                        // columns. For example, column 3 in batch 2 gives 3 + (2 - 1) * 50 = P_53.
                        paramName =
                        new StringBuffer().append("P_")
                            .append(String.valueOf(f.getParameterColumnNumber().getCodeAsInteger().intValue()
                                    + (f.getBatchNumber().intValue() - 1) * 50)).toString();
                        fieldRequireds.put(paramName, "Y");
                    }
                }
            }
        }

        for (int i = 0; i < userDataFields.size(); i++) {
            f = (Field) userDataFields.get(i);
            // Context sensitive user data fields never appear in the required table, even when
            // marked required.
            if (f.isEnabled() && !isContextSensitiveUserDataField(f)) {
                isRequired = false;
                try {
                    isRequired = f.isRequired();
                } catch (Exception e) {
                }

                if (isRequired) {
                    // User data names carry the raw column number with no batch offset, for
                    // example column 7 gives U_7.
                    paramName =
                    new StringBuffer().append("U_").append(f.getParameterColumnNumber().getCodeAsInteger().toString())
                        .toString();
                    fieldRequireds.put(paramName, "Y");
                }

            }
        }

        return fieldRequireds;
    }

    /**
     * Determines whether a user data field is context sensitive.
     * 
     * @param f - The Field
     */
    public static boolean isContextSensitiveUserDataField(Field f) {

        Integer paramSetContextID = f.getParameterSetContextId();
        // Only the parameter set context ID decides this: any value above 10000 counts as context
        // sensitive. A null context ID throws NullPointerException.
        if (paramSetContextID.intValue() > 10000) {
            return true;
        }

        return false;
    }

    /**
     * Puts the field dependencies into the header or the custom hash table, keyed by field token.
     * @param depVector - The field dependencies.
     * @param headerDeps - The Header dependencies hash table.
     * @param customDeps - The customer dependencies hash table.
     */
    public static void hashDeps(List depVector, Hashtable headerDeps, Hashtable customDeps) {
        RequestTypeStatusDependenceCapsule cap;
        int size = depVector.size();
        for (int i = 0; i < size; i++) {
            cap = (RequestTypeStatusDependenceCapsule) depVector.get(i);

            // load the appropriate one
            if ("Y".equals(cap.getFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG))) {
                headerDeps.put(cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID), cap);
            } else {
                customDeps.put(cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID), cap);
            }
        }
    }

    /**
     * Puts dependency data into hash tables for lookup by field token, but only includes capsules
     * whose status ID matches the given one.
     * @param depVector The collection of dependencies to process.
     * @param headerDeps Hash table for dependencies on standard Request header fields.
     * @param customDeps Hash table for dependencies on custom/flexible Request header fields and detail fields.
     * @param statusId The status ID to be used as a filter.
     */
    public static void hashDeps(List depVector, Hashtable headerDeps, Hashtable customDeps, Integer statusId) {
        RequestTypeStatusDependenceCapsule cap;
        int size = depVector.size();
        for (int i = 0; i < size; i++) {
            cap = (RequestTypeStatusDependenceCapsule) depVector.get(i);
            // statusId must match the stored value's type for equals to succeed. A null field 12
            // throws NullPointerException.
            if (cap.getFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID).equals(statusId)) {
                // load the appropriate one
                if ("Y".equals(cap.getFieldAt(RequestTypeStatusDependenceCapsule.HEADER_FIELD_FLAG))) {
                    headerDeps.put(cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID), cap);
                } else {
                    customDeps.put(cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID), cap);
                }
            }
        }
    }

    /**
     * Puts the dependencies whose status ID matches the given one into the map, keyed by field token.
     * @param depVector The collection of dependencies to process, may be null.
     * @param map The map to fill.
     * @param statusId The status ID to be used as a filter.
     */
    public static void mapFieldsToStatusDeps(List depVector, Map map, Integer statusId) {
        // A null list leaves the map unchanged.
        if (depVector == null) {
            return;
        }
        ListIterator i = depVector.listIterator();
        while (i.hasNext()) {
            RequestTypeStatusDependenceCapsule cap = (RequestTypeStatusDependenceCapsule) i.next();
            if (cap.getFieldAt(RequestTypeStatusDependenceCapsule.STATUS_ID).equals(statusId)) {
                map.put(cap.getFieldAt(RequestTypeStatusDependenceCapsule.PARAMETER_SET_FIELD_ID), cap);
            }
        }
    }

    /**
     * Calculates the request status code by querying the database directly.
     *
     * @param serverCon
     * @param issueId - the primary key of the request.
     * @throws AppException - If there is a database/sql error
     * @return The status Code
     */
    public static String getRequestStatusCode(ServerConnectionImpl serverCon, String issueId) throws AppException {
        StringBuffer query = new StringBuffer();
        query.append("SELECT STATUS_CODE ");
        query.append("FROM KCRT_REQUESTS ");
        query.append("WHERE REQUEST_ID = ?");

        // The session is always released, including when the query throws.
        DBSession session = serverCon.getNewDBSession();
        try {
            return (String) AgentUtils.runSingularPSQuery(
                                                          session.getConnection(), query.toString(), issueId, AgentUtils.getStringConstructor());
        } finally {
            if (session != null) {
                serverCon.releaseDBSession(session);
            }
        }
    }
    
    public static List getMultiRequestTypeId(String[] multiRequestTypeIdString) throws AppException{
        List returnValue = new ArrayList();
        // Any invalid element aborts the whole conversion with the first error.
        for (int i=0; i<multiRequestTypeIdString.length; i++){
            returnValue.add(getRequestTypeId(multiRequestTypeIdString[i]));
        }
        return returnValue;
    }

    /**
     * Returns the RequestTypeId from the given parameters.
     * This method performs necessary checks on the given parameters.
     * 
     * @param requestTypeIdString
     * @throws AppException
     */
    public static Integer getRequestTypeId(String requestTypeIdString) throws AppException {
        // A missing value or one made only of blanks is reported as a missing REQUEST_TYPE_ID URL
        // parameter.
        if (requestTypeIdString == null || requestTypeIdString.trim().equals("")) {
            throw new AppException("KNTA_Messages", "MISSING_REQUIRED_URL_PARAMETER", new String[] { "REQUEST_TYPE_ID" });
        }

        // The value is decoded as a CodeString, and only its code part must be all digits.
        // Integer.valueOf can still throw for values above Integer.MAX_VALUE.
        String requestTypeId = CodeString.decode(requestTypeIdString).getCodeAsString();

        if (!StringUtils.isAllDigits(requestTypeId)) {
            throw new AppException("KCRT_Messages", "REQUEST_CREATE_REQUESTTYPEID_NOT_ALL_DIGITS",
                                   new String[] { requestTypeId });
        }

        return Integer.valueOf(requestTypeId);
    }

    /**
     * Creates a javascript fragment with the applicable rules for a request.
     * 
     * @param reqTypeRulesPkt - The request type rules packet.
     * @param fieldGroupRulesPkts - The field group rules packets.
     * @param defaultWorkflow - The default workflow for the request.
     */
    public static String createRulesJS(RulesContextPacket reqTypeRulesPkt, List fieldGroupRulesPkts,
        CodeString defaultWorkflow) throws AppException {
        // The result is a complete SCRIPT block, wrapped in an HTML comment, meant to be written
        // directly into the page.
        StringBuffer rulesJavascript = new StringBuffer("<SCRIPT LANGUAGE='JavaScript'>\n<!--\n");

        // A request cannot be rendered without a default workflow, so a null or empty code fails
        // here before any script is built.
        if (defaultWorkflow == null || defaultWorkflow.getCode().toString().equals("")) {
            throw new AppException("KCRT_Messages", "NO_DEFAULT_WORKFLOW");
        }

        rulesJavascript.append("RuleUtil.setDefaultWorkflow('").append(defaultWorkflow.encode()).append("')\n");

        // combine all rule packets into a master vector of rule packets.
        // we have to compute a sequence offset so that all the rules are properly sequenced once they are combined.
        int seqOffset = 0;
        List RuleCaps = new ArrayList();
        if (fieldGroupRulesPkts != null) {
            ListIterator i = fieldGroupRulesPkts.listIterator();
            while (i.hasNext()) {
                RulesContextPacket fgContextPkt = (RulesContextPacket) i.next();
                List fgRuleCaps = fgContextPkt.getRulesPacketVector();

                ListIterator j = fgRuleCaps.listIterator();
                while (j.hasNext()) {
                    RuleCapsule rc = (RuleCapsule) j.next();

                    // The absolute sequence is written back onto the capsule, so a capsule passed
                    // here twice would be shifted again from its own base sequence in field 8.
                    rc.setAbsoluteSeq(new Integer(((Integer) rc.getFieldAt(RuleCapsule.SEQ_NUMBER)).intValue() + seqOffset));
                    RuleCaps.add(rc);
                }
                // The offset grows by the number of rules in the packet, not by its highest
                // sequence. Non-overlapping numbering therefore relies on each packet's sequences
                // staying within 0..size-1 or 1..size.
                seqOffset += fgRuleCaps.size();
            }
        }

        if (reqTypeRulesPkt != null) {
            List reqTypeRuleCaps = reqTypeRulesPkt.getRulesPacketVector();

            ListIterator li = reqTypeRuleCaps.listIterator();
            while (li.hasNext()) {
                RuleCapsule rc = (RuleCapsule) li.next();

                rc.setAbsoluteSeq(new Integer(((Integer) rc.getFieldAt(RuleCapsule.SEQ_NUMBER)).intValue() + seqOffset));
                RuleCaps.add(rc);
            }
        }

        rulesJavascript.append("var RuleArray = new Array()\n");
        if (RuleCaps != null) {
            int size = RuleCaps.size();
            for (int i = 0; i < size; i++) {
                RuleCapsule rCap = (RuleCapsule) RuleCaps.get(i);
                // no need to add a rule that is inactive.
                if (rCap.getFieldAt(RuleCapsule.ENABLED_FLAG).toString().equals("N")) {
                    continue;
                }

                // The absolute sequence is used both as the array index and as the JSRule id, so
                // an inactive rule leaves a gap in RuleArray rather than renumbering the rest.
                String seq = rCap.getAbsoluteSeq().toString();

                // get the event
                String event = ((CodeString) rCap.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();

                // extract a list of the JS-compatible tokens used in the sql string
                String sql = rCap.getFieldAt(RuleCapsule.RULE_SQL).toString();
                String ruleName = rCap.getFieldAt(RuleCapsule.PARAM_RULE_NAME).toString();
                int ruleTypeID = RuleFieldUtils.getRuleTypeID(((CodeString) rCap.getFieldAt(RuleCapsule.RULE_TYPE_CODE)).getCodeAsString());

                String tokens = ExpressUtils.extractSQLTokens(ExpressUtils.replaceSQLString(sql));
                // rule name, event, SQL tokens array, rule type ID
                rulesJavascript.append(new StringBuffer().append("RuleArray[").append(seq).append("]=new JSRule(")
                                                         .append(seq).append(", ").append("'")
                                                         .append(WebUtils.escapeForJSStringLiteral(ruleName))
                                                         .append("', ").append(event).append(", \"")
                                                         .append(tokens).append("\"").append(", ")
                                                         .append(ruleTypeID).append(");\n").toString());

                List results = rCap.getRulesPacket().getRuleDependencies();
                for (int j = 0; j < results.size(); j++) {
                    RuleDependenciesCapsule rdCap = (RuleDependenciesCapsule) results.get(j);
                    String token = rdCap.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();
                    // A dependency token starting with "FG." is emitted with a "REQ" prefix
                    // instead, so "FG.X" becomes "REQ.X".
                    if (token.startsWith("FG.")) {
                        token = new StringBuffer().append("REQ").append(token.substring("FG".length())).toString();
                    }
                    String visParam = rdCap.getFieldAt(8).toString();
                    String param = rdCap.getFieldAt(RuleDependenciesCapsule.PARAMETER).toString();
                    String isCodeString = "true";

                    StringBuffer value = new StringBuffer();
                    // When the visible value equals the stored value, the plain value is passed
                    // and flagged as not a CodeString. Otherwise each pair is encoded as a
                    // CodeString.
                    if (visParam.equals(param)) {
                        isCodeString = "false";
                        value.append(visParam);
                    } else {
                        isCodeString = "true";
                        // Both lists are parsed from multi-value strings and paired by position.
                        // visParamArr must be at least as long as paramArr, or the loop throws
                        // ArrayIndexOutOfBoundsException.
                        String[] paramArr = MultiUtils.parse(param);
                        String[] visParamArr = MultiUtils.parse(visParam);

                        for (int p = 0; p < paramArr.length; p++) {
                            // Values are joined as "', '" so that the surrounding "['" and "']" in
                            // the emitted line produce a JavaScript array of quoted strings.
                            if (p > 0) {
                                value.append("', '");
                            }
                            value.append(CodeString.encode(paramArr[p], visParamArr[p]));
                        }
                    }
                    String allValues = rdCap.getFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG).toString().equals("Y")
                                       ? "true"
                                       : "false";

                    rulesJavascript.append(new StringBuffer().append("RuleArray[").append(seq)
                                                             .append("].addDependantField(new DependantField('")
                                                             .toString());
                    rulesJavascript.append(new StringBuffer().append(token).append("', ['").append(value.toString())
                                                             .append("'], ").append(allValues).append(", ")
                                                             .append(isCodeString).append("))\n").toString());
                }

            }
            // The existing window.onload handler is kept in RuleUtil.existingOnload before it is
            // replaced, so the page's previous onload can still be run.
            rulesJavascript.append("RuleUtil.existingOnload = (window.onload) ? window.onload :  new Function;\n");
            rulesJavascript.append("window.onload = RuleUtil.triggerCreateEvent\n");
        }
        rulesJavascript.append("//-->\n</SCRIPT>\n");

        return rulesJavascript.toString();
    }

    /**
     * Every loaded default workflow value may be cached.
     *
     * @param context
     * @param valueToCache
     * @return always true
     */
    public boolean isCachable(Object context, Object valueToCache) {
        return true;
    }

    /**
     * Load the default workflow cache with the string for the default workflow
     * associated with Request Types.
     *
     * @param keys - Not used.
     * @param context - The Server Connection
     * @param cache - The cache
     *
     * @throws CacheException - If an error exists.
     * @return An array of objects representing the default workflow.
     */
    public Object[] load(Object[] keys, Object context, Cache cache) throws CacheException {

        try {
            // Every requested key receives the same workflow value, because the default workflow
            // does not depend on the key.
            Object[] objects = new Object[keys.length];
            Lookup lookup = RequestHeaderFieldAgent.getDefaultWorkFlowLookup((ServerConnectionImpl)context);
            CodeString workflow = null;
            if (lookup != null) {
                workflow = new CodeString(lookup.getMeaning(), lookup.getLookupCode());

                // there will be a workflow code string with empty values 
                // if there is no default workflow set up. 
                // if that's the case, we want the object in the cache to be null, not
                // an empty CodeString.
                if (workflow.getRawCode() == null || workflow.getCodeAsString().trim().equals("")) {
                    workflow = null;
                }
            }
            for (int i = 0; i < keys.length; i++) {
                objects[i] = workflow;
            }

            return objects;
        } catch (AppException ex) {
            // AppException is wrapped, and getDefaultWorkflow unwraps it again through the detail.
            throw new CacheException("Load failed", ex);
        }
    }

    /**
     * Gets a default workflow.
     * 
     * @param serverCon - The Server Connection.
     * @throws AppException 
     */
    public static CodeString getDefaultWorkflow(ServerConnectionImpl serverCon) throws AppException {
        try {
            Cache cache = CacheManager.getDefault().getCache("defaultworkflow");
            // The cache key is fixed, so there is only one cached entry. The server connection is
            // passed as the loader context.
            return (CodeString) cache.get("Default Workflow", serverCon);
        } catch (CacheException ce) {
            // The original AppException is rethrown unchanged when it is the cause, so callers see
            // the loader's own error.
            Throwable t = ce.getDetail();
            if (t == null) {
                throw new AppException(ce);
            } else if (t instanceof AppException) {
                throw (AppException) t;
            } else {
                throw new AppException(t);
            }
        }
    }

    /**
     * Clears the default workflow cache.
     * 
     */
    public static void flushDefaultWorkflow() {
        Cache cache = CacheManager.getDefault().getCache("defaultworkflow");
        // After this, the next getDefaultWorkflow call reloads the value through load().
        cache.removeAll();
    }

    /**
     * Submits the Request workflow.
     * 
     * @param serverCon - The Server Connection.
     * @param primaryKey - The primary key of the request.
     * @param updateDate - The last update timestamp prior to creating the request.
     * @throws AppException 
     */
    public static void submitWorkflow(ServerConnectionImpl serverCon, Integer primaryKey, Timestamp updateDate)
        throws AppException {
        // "IR" is passed as the event code together with the last update timestamp taken before
        // the request was created.
        EngineEventPseudoCapsule wfevent =
        new EngineEventPseudoCapsule(serverCon.getUserID(), "IR", primaryKey, updateDate);

        /*
         * when we get into workflow, we need to pass an object that encapsulates
         * all the information about the type of event we're trying to fire.
         * Here that is the "Request Created" event.
         */
        wfevent.initInstanceSetCreateEvent(null);

        CRTEngineResultsListener engineResultsListener = new CRTEngineResultsListener(serverCon, wfevent);
        WorkflowEngineAgent.handleWorkflowEngineEvent(
                                                      serverCon, wfevent, engineResultsListener,
                                                      1);
    }

    /**
     * Creates the fields map hash.
     * 
     * @param headerFields - The Request Header fields.
     * @param detailFields - The Request detail fields.
     * @param userDataFields - The Request user data fields.
     * @return - The Fields map
     */
    public static Map createFieldsMap(BizBeanCollection headerFields, BizBeanCollection detailFields,
        BizBeanCollection userDataFields) {
        BizBeanCollection standardHeaderFields = new BizBeanCollection();
        BizBeanCollection customHeaderFields = new BizBeanCollection();
        BizBeanCollection fmFields = new BizBeanCollection();
        Iterator i = headerFields.iterator();
        while (i.hasNext()) {
            Field field = (Field) i.next();
            int fieldType = getHeaderFieldType(field);

            // Header fields whose source parameter set ID is not recognised (type -1) are left out
            // of the fields map.
            switch (fieldType) {
                case 0:
                    standardHeaderFields.add(field); break;
                case 3:
                    customHeaderFields.add(field); break;
                case 4:
                    fmFields.add(field); break;
            }
        }
        
        BizBeanCollection requestTypeDetails = new BizBeanCollection();
        Iterator li = detailFields.iterator();
        while (li.hasNext()) {
            SectionField detail = (SectionField) li.next();
            // Detail fields inherited from the header are skipped, so they keep only their header
            // entry.
            if (!detail.isInheritedFromHeader()) {
                requestTypeDetails.add(detail);
            }
        }

        Map fieldsMap = new HashMap();

        // Later calls overwrite earlier entries with the same name. Prefixes keep the groups
        // apart, except for standard header tokens.
        mapFields(fieldsMap, standardHeaderFields, 0);
        mapFields(fieldsMap, customHeaderFields, 3);
        mapFields(fieldsMap, fmFields, 4);
        mapFields(fieldsMap, requestTypeDetails, 1);
        mapFields(fieldsMap, userDataFields, 2);

        return fieldsMap;
    }

    /**
     * Creates the fields map hash.
     * 
     * @param fieldsMap - The field Map hash.
     * @param fields - The Request fields.
     * @param fieldType - The field type: 0 standard header, 1 request detail, 2 user data,
     *                    3 custom header, 4 functionally meaningful field.
     */
    public static void mapFields(Map fieldsMap, BizBeanCollection fields, int fieldType) {
        Iterator i;
        Field f = null;
        // For a fieldType outside 0..4, every field is stored under the empty name, each replacing
        // the last.
        String fieldName = "";
        String prefix = "";
        switch (fieldType) {
            case 0:
                break;
            case 3:
                prefix = "CH_"; break;
            case 4:
                prefix = "FMF_"; break;
            case 1:
                prefix = "P_"; break;
            case 2:
                prefix = "U_"; break;
        }

        i = fields.iterator();
        while (i.hasNext()) {
            f = (Field) i.next();
            switch (fieldType) {
                case 0:
                    fieldName = f.getParameterToken(); 
                    // The contact name field is keyed as CONTACT_NAME_ID, so the form parameter
                    // for it must use that name.
                    if (fieldName.equals("CONTACT_NAME")) {
                        fieldName = "CONTACT_NAME_ID";
                    }
                    break;
                case 3:    
                // Custom header and detail fields share the batch-offset numbering from
                // getParameterNumber(50), and differ only in the CH_ or P_ prefix.
                case 1:
                    fieldName =
                    new StringBuffer().append(prefix).append(String.valueOf(f.getParameterNumber(50))).toString();
                    break;
                case 2:
                    fieldName =
                    new StringBuffer().append(prefix).append(f.getParameterColumnNumber().getCodeAsInteger().toString())
                        .toString();
                    break;
                case 4:
                    fieldName = new StringBuffer().append(prefix).append(f.getParameterToken()).toString();
                    break;
            }
            fieldsMap.put(fieldName, f);
        }
    }

    /**
     * Return true if this user is a request manager
     * @param key
     * @return true if the user is a request manager otherwise false
     */
    public static boolean isRequestManager(AccessKey key) throws AppException {
        if (key == null) {
            throw new AppException("KCRT_Messages", "NULL_ACCESS_KEY");
        }
        // A null key is rejected with its own message rather than a NullPointerException.
        return key.canUnlock(1045);
    }

    protected static String SELECT_ASSOCIATED_CONTACT =
    "SELECT C.full_name, C.phone_number, C.email_address FROM KCRT_CONTACTS C WHERE c.user_id = ? ";

    public static List getAssociatedContact(String userID, ServerConnectionImpl serverCon) {
        try {
            // Errors are printed and null is returned, so callers must handle null. The list holds
            // the contact's full name, phone number and email address, in that order.
            List contact =
            (List) AgentUtils.runSingularPSQuery(
                                                           serverCon, SELECT_ASSOCIATED_CONTACT, userID,
                                                           new QueryResultConstructor() {
                                                               public Object create(ResultSet rs) throws SQLException {
                                                                   return Arrays.asList(new String[] {rs.getString(1), rs.getString(2), rs.getString(3)});
                                                               }
                                                           });
            return contact;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ContactCapsule getContactCapsule(ServerConnectionImpl serverCon, Integer contactID) {

        ContactCapsule cCap = null;
        // A null ID returns null without a lookup, and lookup errors also give null.
        if (contactID != null) {
            try {
                cCap = ContactAgent.getContactCapsuleByID(serverCon, contactID);
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
        return cCap;
    }

    /**
     * Gets Function Meaningful Field values from the given Field Group Details Packet.
     * @param field
     * @param fgPacket
     * @return CodeString
     */
    public static CodeString getFunctionallyMeaningfulFieldValue(Field field, FieldGroupDetailsPacket fgPacket) {
        String codeColName = field.getParameterValueColName();
        String meaningColName = field.getParameterVisValueColName();
        return getFunctionallyMeaningfulFieldValue(fgPacket, codeColName, meaningColName);
    }

    /**
     * Gets Function Meaningful Field values from the given Field Group Details Packet.
     * If no meaning column is given, meaning is same as code value.
     *
     * @param fgPacket
     * @param codeColName
     * @param meaningColName
     * @return CodeString
     */
    public static CodeString getFunctionallyMeaningfulFieldValue(FieldGroupDetailsPacket fgPacket, String codeColName,
        String meaningColName) {
        String visValue = null;
        String value = null;

        Object val = fgPacket.getFieldByColumnName(codeColName);
        if (val != null) {
            value = val.toString();
        }
        // With no meaning column, the meaning is the same as the code. With a meaning column whose
        // value is absent, the meaning stays null.
        if (meaningColName != null && !"".equals(meaningColName)) {
            Object visVal = fgPacket.getFieldByColumnName(meaningColName);
            if (visVal != null) {
                visValue = visVal.toString();
            }
        } else {
            visValue = value;
        }
        return new CodeString(visValue, value);
    }

    /**
     * Gets a custom header field value from the given Request Header Details.
     * 
     * @param field
     * @param reqHdrDets
     * @return CodeString
     */
    public static CodeString getCustomHeaderFieldValue(Field field, BizBeanCollection reqHdrDets) {
        CodeString value = null;
        int batchNumber = field.getBatchNumber();
        int offset = field.getParameterColumnNumber().getCodeAsInteger();
        // The header detail is read only when the field's batch exists. Otherwise an empty meaning
        // and an empty code are returned.
        if (batchNumber <= reqHdrDets.size()) {
            RequestHeaderDetail reqHdrDet = (RequestHeaderDetail) reqHdrDets.get(batchNumber - 1);
            value = reqHdrDet.getParameter(offset - 1);
        }

        String meaning = "";
        String code = "";
        if (value != null) {
            if (value.getCode() != null) {
                code = value.getCode().toString();
            }
            if (value.getMeaning() != null) {
                meaning = value.getMeaning();
            }
        }
        return new CodeString(meaning, code);
    }

    /**
     * Gets Request Detail field value from the given Request Detail packet.
     * 
     * @param field
     * @param reqDets
     * @return CodeString
     */
    public static CodeString getDetailFieldValue(Field field, BizBeanCollection reqDets) {
        int batchNumber = field.getBatchNumber();
        int offset = field.getParameterColumnNumber().getCodeAsInteger();
        // Unlike the header version, there is no batch check: the batch must exist in reqDets, or
        // get throws.
        RequestDetail reqDet = (RequestDetail) reqDets.get(batchNumber - 1);
        CodeString value = reqDet.getParameter(offset - 1);
        String meaning = "";
        String code = "";
        if (value != null) {
            if (value.getCode() != null) {
                code = value.getCode().toString();
            }
            if (value.getMeaning() != null) {
                meaning = value.getMeaning();
            }
        }
        return new CodeString(meaning, code);
    }

    /**
     * Gets Request user data field value from the given Request.
     * 
     * @param field
     * @param req
     * @return CodeString
     */
    public static CodeString getUserDataFieldValue(Field field, Request req) {
        // Parameter column numbers are one-based, while stored slots are zero-based.
        int offset = field.getParameterColumnNumber().getCodeAsInteger();
        CodeString value = req.getUserData(offset - 1);
        // A missing value becomes an empty CodeString, never null.
        if (value == null) {
            return new CodeString("", "");
        }
        // A clone is returned, so edits by the caller do not change the request's stored user
        // data.
        return (CodeString) value.clone();
    }

    /**
     * Creates a <code>com.solbevex.core.util.CodeString</code> object for the given <code>paramName</code>.
     * The data integrity is also checked.
     * 
     * @param serverCon
     * @param req
     * @param requestTypeName
     * @param paramName - the field parameter name.
     * @param alreadySeen
     * @param fieldsMap - the Express Request fields map.
     * @param valHash
     * @param isNewRequest - Boolean flag indicating if this is a new request or an existing one.
     * @param info - the Request Header Info object.
     * @param isWfEvent
     * @return the request CodeString.
     * @throws AppException
     * @throws Exception
     */
    public static CodeString getParameterCodeString(ServerConnectionImpl serverCon, HttpServletRequest req, String requestTypeName, String paramName, Map alreadySeen, Map fieldsMap, Map valHash, boolean isNewRequest, CRTXRequestHeaderInfo info, boolean isWfEvent) throws AppException, Exception {
        String paramValue = "";
        String paramValueCode = "";
        String paramValueMeaning = "";
        String prefix = "";

        // A name is handled once per request. Any name ending in "HV" is skipped, because its
        // value is read through the base name below.
        if (alreadySeen.containsKey(paramName) || paramName.endsWith("HV")) {
            return null;
        }
        if (isNewRequest) {
            // The WF_ACTION_ prefix is removed for lookups in the fields map and alreadySeen, but
            // kept in the names of the HTTP parameters that are read.
            if (paramName.startsWith("WF_ACTION_")) {
                paramName = paramName.substring("WF_ACTION_".length());
                prefix = "WF_ACTION_";
            }
            // For new requests the request type and created-by "_REQD" markers and the status
            // token are never taken from the form.
            if (paramName.equals(new StringBuffer().append(CRTXRequestHeaderInfo.TOKEN.get("requestType")).append("_").append("REQD").toString())
                || paramName.equals(new StringBuffer().append(CRTXRequestHeaderInfo.TOKEN.get("createdBy")).append("_").append("REQD").toString())
                || paramName.equals(CRTXRequestHeaderInfo.TOKEN.get("status"))
                ) {
                return null;
            }
        }

        // The name is marked as seen only after the new-request filters, so filtered names are
        // never recorded.
        alreadySeen.put(paramName, "Y");
        // The "HV" variant of a parameter takes precedence over the plain parameter when both are
        // sent.
        String paramNameHVValue = req.getParameter(new StringBuffer().append(prefix).append(paramName).append("HV").toString());
        if (paramNameHVValue != null) {
            paramValue = paramNameHVValue;
        }
        else {
            paramValue = req.getParameter(new StringBuffer().append(prefix).append(paramName).toString());
        }
        // A missing parameter, or the literal text "NULL" in any case, means no value. A new
        // request then ignores the field, while an existing request clears it to "".
        if (paramValue == null || paramValue.equalsIgnoreCase("NULL")) {
            if (isNewRequest) {
                return null;
            }
            paramValue = "";
        }
        paramValueCode = CodeString.decode(paramValue).getCodeAsString();
        paramValueMeaning = CodeString.decode(paramValue).getMeaning();

        Field f = (Field) fieldsMap.get(paramName);

        // Disabled fields, and names without a field in the map, produce no value.
        if (f != null && f.isEnabled()) {
            int componentType = f.getComponentType().getCodeAsInteger().intValue();
            return
            ExpressUtils.checkDataIntegrityJSP(
                f.getValidationId(), f.getPrompt(), componentType, valHash, new StringBuffer().append(prefix).append(
                                                                                                                     paramName)
            .toString(),
                                               paramValueCode, paramValueMeaning, req, requestTypeName,
                                               serverCon, req.getSession(), isWfEvent
        );
        }
        return null;
    }

    /** Checks that the given Token is a Standard, Non-Customized Request header field.
       @param: paramToken
       @type : java.lang.String
       @java.lang.return: Boolean
    */
    public static boolean isStandardHeaderToken(String paramToken) {
        return CRTUtils.requestHdrTokenPropertyHash.get(paramToken) != null;
    }

    /** Checks and gets the field type of the given parameter name.
       @param: paramName
       @type : java.lang.String
       @java.lang.return: int
    */
    public static int getFieldType(String paramToken, String paramName) {
        // The order matters: standard header tokens win over any name prefix.
        if (isStandardHeaderToken(paramToken)){
            return 0;
        }
        if (paramName.startsWith("P_")) {
            return 1;
        }
        if (paramName.startsWith("U_")) {
            return 2;
        }
        if (paramName.startsWith("CH_")) {
            return 3;
        }
        if (paramName.startsWith("FMF_")) {
            return 4;
        }
        return -1; 
    }
    
    /**
     * Gets the header field type from the field's source parameter set ID.
     * 
     * @param field 
     * @return the header field type
     */
    public static int getHeaderFieldType(Field field) {
        Integer srcParameterSetID = field.getSourceParameterSetId();
        // Each returned type matches a mapFields case. A null source parameter set ID throws
        // NullPointerException.
        switch(srcParameterSetID.intValue()){
            case 217: return 0;
            case 906: return 3;
            case 907: return 4;
            default: return -1;
        }
    }

    /** 
     * Set the standard header parameter. 
     * @param: paramName
     * @type: java.lang.String
     * @param: paramValue
     * @type: com.solbevex.core.util.CodeString
     * @param: req
     * @type: com.solbevex.crt.bean.Request
     * @java.lang.return: boolean
     */

    public static boolean setStandardHeaderParameter(String paramName, CodeString paramValue, Request req)
        throws AppException {
        String paramToken = new StringBuffer().append("REQ.").append(paramName).toString();
        // The name must map to a header property, or propertyName is null and the comparison
        // throws NullPointerException.
        String propertyName = (String) CRTUtils.requestHdrTokenPropertyHash.get(paramToken);
        String paramValueMeaning = paramValue.getMeaning();
        // Only the description is length checked here, with a limit of 400 characters of meaning.
        if (propertyName.equals("description")) {
            if (paramValueMeaning.length() > 400) {
                throw new AppException("KNTA_Messages", "TEXTFIELD_MAX_LENGTH_EXCEEDED");
            }
        }
        DataBeanProperty prop = req.getDescriptor().getPropertyInfo(propertyName);
        // The value is converted to match the bean property's declared type. Any other property
        // type receives the code as a String.
        if (prop instanceof CodeStringProperty) {
            req.setProperty(propertyName, paramValue);
        } else if (prop instanceof NumberProperty) {
            req.setProperty(propertyName, paramValue.getCodeAsInteger());
        } else if (prop instanceof TimestampProperty) {
            // Timestamp.valueOf requires the JDBC format yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
            // IllegalArgumentException otherwise.
            req.setProperty(propertyName, Timestamp.valueOf(paramValue.getCodeAsString()));
        } else {
            req.setProperty(propertyName, paramValue.getCodeAsString());
        }
        return true;
    }

    /** 
     * Sets the request detail parameter.
     * 
     * @param: paramName
     * @type: java.lang.String
     * @param: paramValue
     * @type: com.solbevex.core.util.CodeString
     * @param: f
     * @type: com.solbevex.core.field.bean.Field
     * @param: reqDetails
     * @type: com.solbevex.core.arch.BizBeanCollection
     * @java.lang.return: boolean
     */
    public static boolean setDetailParameter(String paramName, CodeString paramValue, Field f, BizBeanCollection reqDetails) 
    {
        // This reverses the batch numbering used when building P_ names. For example, P_53 in
        // batch 2 gives 53 - 50 = 3, which is stored at parameter index 2 of the second
        // RequestDetail.
        String paramInt = paramName.substring("P_".length());
        if(paramInt != null && !paramInt.trim().equals("")){
            // A suffix that is not a number throws NumberFormatException. An empty suffix returns
            // false instead.
            int paramIndex = Integer.parseInt(paramInt);
            int fCapBatchNumber = f.getBatchNumber();
            paramIndex = paramIndex - (fCapBatchNumber - 1) * 50;
            ((RequestDetail)reqDetails.get(fCapBatchNumber - 1)).setParameter(paramIndex - 1, paramValue);
            return true;
        }
        return false;
    }
    
    /** 
     * Sets the request user data parameter.
     * 
     * @param: paramName
     * @type: java.lang.String
     * @param: paramValue
     * @type: com.solbevex.core.util.CodeString
     * @param: req
     * @type: com.solbevex.crt.bean.Request
     * @java.lang.return: boolean
     */
    public static boolean setUserDataParameter(String paramName, CodeString paramValue, Request req) 
    {
        String paramInt = paramName.substring("U_".length());
        if(paramInt != null && !paramInt.trim().equals("")){
            // User data indices are one-based in the name and zero-based in the request, so U_7
            // sets user data slot 6.
            int paramIndex = Integer.parseInt(paramInt);
            req.setUserData(paramIndex - 1, paramValue);
            return true;
        }
        return false;    
    }
    

    /** 
     * Set the custom header parameter. 
     * @param: paramName
     * @type: java.lang.String
     * @param: paramValue
     * @type: com.solbevex.core.util.CodeString
     * @param: f
     * @type: com.solbevex.core.field.bean.Field
     * @param: customHeaders
     * @type: com.solbevex.core.arch.BizBeanCollection
     * @java.lang.return: boolean
     */
    public static boolean setCustomHeaderParameter(String paramName, CodeString paramValue, Field f, BizBeanCollection customHeaders) 
    {
        // This is the same batch arithmetic as for detail fields, applied to the custom header
        // detail of the field's batch.
        String paramInt = paramName.substring("CH_".length());
        if(paramInt != null && !paramInt.trim().equals("")){
            int paramIndex = Integer.parseInt(paramInt);
            int fCapBatchNumber = f.getBatchNumber();
            paramIndex = paramIndex - (fCapBatchNumber - 1) * 50;
            ((RequestHeaderDetail)customHeaders.get(fCapBatchNumber - 1)).setParameter(paramIndex - 1, paramValue);
            return true;
        }
        return false;    
    }


    /** 
     * Sets the Function Meaningful Field parameter.
     * 
     * @param: paramValue
     * @type: com.solbevex.core.util.CodeString
     * @param: f
     * @type: com.solbevex.core.field.bean.Field
     * @param: fgDetailsPacket
     * @type: com.solbevex.core.packet.FieldGroupDetailsPacket
     * @java.lang.return: boolean
     */
    public static boolean setFunctionallyMeaningfulFieldParameter(CodeString paramValue, Field f, FieldGroupDetailsPacket fgDetailsPacket) 
    {
        String codeColName = f.getParameterValueColName();
        String meaningColName = f.getParameterVisValueColName();
        // The meaning is written before the code. When both column names are the same, the code
        // value is the one that remains.
        fgDetailsPacket.setFieldByColumnName(meaningColName, paramValue.getMeaning());
        fgDetailsPacket.setFieldByColumnName(codeColName, paramValue.getCode());
        return true;
    }
    
    /**
     * Set the parameter for the given parameter name 
     * @param: paramName
     * @type: java.lang.String
     * @param: paramValue
     * @type: com.solbevex.core.util.CodeString
     * @param: fieldsMap
     * @type: java.util.Map
     * @param: req
     * @type: com.solbevex.crt.bean.Request
     * @param: reqDetails
     * @type: com.solbevex.core.arch.BizBeanCollection
     * @param: customHeaders
     * @type: com.solbevex.core.arch.BizBeanCollection
     * @param: fgDetailsPacket
     * @type: com.solbevex.core.packet.FieldGroupDetailsPacket
     * @param: isNewRequest
     * @type: boolean
     * @java.lang.return: java.lang.boolean
     */
    public static boolean setParameterCodeString(
                                String paramName, 
                                CodeString paramValue,
                                Map fieldsMap, 
                                Request req, 
                                BizBeanCollection reqDetails,
                                BizBeanCollection customHeaders,
                                FieldGroupDetailsPacket fgDetailsPacket,
                                boolean isNewRequest) throws AppException {
        // Only new requests strip the WF_ACTION_ prefix, which matches getParameterCodeString. For
        // existing requests the prefixed name is looked up as it stands.
        if(isNewRequest && paramName.startsWith("WF_ACTION_")){
            paramName = paramName.substring("WF_ACTION_".length());        
        }
      
        String paramToken = new StringBuffer().append("REQ.").append(paramName).toString();
        // The standard header check runs first, so a token present in the header property table
        // wins over any prefix in the name.
        int fieldType = getFieldType(paramToken, paramName);
        
        // The field is looked up before the type is known. For types 1, 3 and 4 a missing map
        // entry reaches the setter as null.
        Field f = (Field) fieldsMap.get(paramName);
        
        switch(fieldType){
            case 0 : return setStandardHeaderParameter(paramName, paramValue, req);
            case 1 : return setDetailParameter(paramName, paramValue, f, reqDetails);
            case 3 : return setCustomHeaderParameter(paramName, paramValue, f, customHeaders);
            case 4 : return setFunctionallyMeaningfulFieldParameter(paramValue, f, fgDetailsPacket);
            case 2 : return setUserDataParameter(paramName, paramValue, req);
        }
        
        // Names of unknown type (-1) are ignored, and false is returned.
        return false;
        
                 
    }
    
    /**
     * Reads the child entity IDs from the request parameters and sets them on this request
     * if at least one of them is given.
     *
     * @param req
     * @param request
     */
    public static void extractChildEntities(HttpServletRequest req, Request request) {
        // Parameters are read in the order of DBConstants.CHILD_ENT_WEB_IDS, and the array keeps
        // that order with nulls for missing ones.
        String[] childEntityIntiatedByThisReq = new String[DBConstants.CHILD_ENT_WEB_IDS.length];
        boolean updateChildEntities = false;
        for (int i = 0; i < DBConstants.CHILD_ENT_WEB_IDS.length; i++) {
            childEntityIntiatedByThisReq[i] = req.getParameter(DBConstants.CHILD_ENT_WEB_IDS[i]);
            if (childEntityIntiatedByThisReq[i] != null && !"".equals(childEntityIntiatedByThisReq[i])) {
                updateChildEntities = true;
            }
        }

        // The array is set only when at least one ID is non-empty, so a request with none keeps
        // its previous value.
        if (updateChildEntities) {
            request.setChildEntityIntiatedByThisReq(childEntityIntiatedByThisReq);
        }
    }
    
}
