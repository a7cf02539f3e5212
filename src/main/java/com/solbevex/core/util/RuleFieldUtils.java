/*
 * Turns a collection of field definitions into parameter rules, then renders the enabled rules as
 * a JavaScript block for the page. createNewRules makes two passes over the fields. The first maps
 * each live field's token to a CodeString of its prompt and field ID. The second asks four
 * builders (clear, depends-on-parameter, display-only, required), in that fixed order, for a rule.
 * Each builder uses the same capsule helpers and gives each rule one dependency and one result.
 * createRulesJSWithSetValueFromToken reads those capsules back, registers the rules, and then
 * emits state calls.
 */
package com.solbevex.core.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.RulesPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuleFieldUtils {

    /**
     * Type IDs returned by getRuleTypeID. The script generator emits no state call for SIMPLE or
     * ADVANCED rules, while 3 to 6 match the rule type codes this class builds.
     */
    public final static int SIMPLE = 1;
    public final static int ADVANCED = 2;
    public final static int RULE_FD_ID_DISPLAY_ONLY = 3;
    public final static int RULE_FD_ID_DEPENDS_ON_PARAM = 4;
    public final static int RULE_FD_ID_REQUIRED = 5;
    public final static int RULE_FD_ID_CLEAR = 6;
    public static final String RULES_CONTEXT_PACKET = "RulesContextPacket";

    public RuleFieldUtils() {}

    /**
     * Returns null rather than an empty packet when no field yields a rule. Each rule is stored as
     * its RuleCapsule, and createRulesJSWithSetValueFromToken reaches the rule's dependencies and
     * results again through getRulesPacket on that capsule.
     */
    public static RulesContextPacket createNewRules(Integer userId, Integer pscId, Map fieldIDMap, BizBeanCollection fields)
            throws AppException {

        List rules = new ArrayList();
        // The token table is built before any rule, because a rule may name a field that comes
        // later in the collection.
        HashMap fieldTokens = new HashMap();
        Iterator tokenFields = fields.iterator();
        while (tokenFields.hasNext()) {
            Field field = (Field) tokenFields.next();
            // Deleted fields are left out of the table, so a rule naming a deleted field's token
            // fails with a bad-token AppException.
            if (field.isDeleted())
                continue;
            Integer psfId = field.getParameterSetFieldId();
            // A negative ID is replaced by the value fieldIDMap holds for it; if the map has no
            // such key, the ID becomes null.
            if (psfId.intValue() < 0) {
                psfId = (Integer) fieldIDMap.get(psfId);
            }
            // When two live fields share a token, the later one overwrites the earlier entry.
            fieldTokens.put(field.getParameterToken(), new CodeString(field.getPrompt(), psfId));
        }
        // seq grows only when a builder returns a rule. For example, a first field with a clear
        // rule and a required rule gets 1 and 2, and a next field with only a display-only rule
        // gets 3.
        int seq = 1;
        RulesPacket rulesPacket = null;
        Iterator ruleFields = fields.iterator();
        while (ruleFields.hasNext()) {
            Field field = (Field) ruleFields.next();
            if (field.isDeleted())
                continue;
            if ((rulesPacket = createClearRule(userId, pscId, seq, field, fieldTokens)) != null) {
                rules.add( rulesPacket.getRuleCapsule() );
                ++seq;
            }
            if ((rulesPacket = createDependsOnParamRule(userId, pscId, seq, field, fieldTokens)) != null) {
                rules.add( rulesPacket.getRuleCapsule() );
                ++seq;
            }
            if ((rulesPacket = createDisplayOnlyRule(userId, pscId, seq, field, fieldTokens)) != null) {
                rules.add( rulesPacket.getRuleCapsule() );
                ++seq;
            }
            if ((rulesPacket = createRequiredRule(userId, pscId, seq, field, fieldTokens)) != null) {
                rules.add( rulesPacket.getRuleCapsule() );
                ++seq;
            }
        }
        if (rules.size() > 0) {
            RulesContextPacket rulesContextPacket = new RulesContextPacket();
            rulesContextPacket.setRulesPacketVector(rules);
            return rulesContextPacket;
        }
        return null;
    }

    /**
     * Builds a CLEAR rule from the field's clear-rule text, which is used whole, after trimming,
     * as the token of the field it depends on. The rule is always enabled and its dependency
     * carries no condition code. Blank or null text returns null.
     */
    protected static RulesPacket createClearRule(Integer userId, Integer pscId, int seq, Field field, HashMap fieldTokens) throws AppException {

        String clearRule = field.getClearRule();
        if (clearRule == null || "".equals(clearRule.trim()))
            return null;

        clearRule = clearRule.trim();
        CodeString dependent = (CodeString) fieldTokens.get(clearRule);
        // The field's own entry from the first pass becomes the rule's result.
        CodeString result = (CodeString) fieldTokens.get(field.getParameterToken());
        // An unknown token aborts the whole createNewRules run, so no partial rule list is
        // returned.
        if (dependent == null)
            throw new AppException("KNTA_Messages", "RULE_FD_BAD_TOKEN_CLEAR", new String[] { clearRule, field.getPrompt() });
        String ruleName = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RULE_FD_CLEAR"), new String[] {
                result.getMeaning(), dependent.getMeaning() });
        RulesPacket rulesPacket = new RulesPacket();
        RuleCapsule ruleCap = createRuleCapsule(userId, ruleName, new Integer(seq), pscId, "Y", "CLEAR");
        rulesPacket.setRuleCapsule(ruleCap);
        RuleDependenciesCapsule depCap = createRuleDepCapsule(userId, dependent, null);
        rulesPacket.addDependencies(depCap, true);
        RuleResultsCapsule resultCap = createRuleResultCapsule(userId, result);
        rulesPacket.addResults(resultCap, true);
        return rulesPacket;

    }

    /**
     * Builds a DEPENDS_ON_PARAM rule only when the default token is neither blank nor "0" and the
     * default type equals DBConstants.PARAMETER; every other case returns null. As with the clear
     * rule, its dependency has no condition code.
     */
    protected static RulesPacket createDependsOnParamRule(Integer userId, Integer pscId, int seq, Field field, HashMap fieldTokens)
            throws AppException {

        String dependsOnParam = field.getDefaultParameterToken();
        if (dependsOnParam == null)
            return null;

        dependsOnParam = dependsOnParam.trim();
        Integer defaultType = field.getDefaultType();
        if (!"".equals(dependsOnParam) && !"0".equals(dependsOnParam) && defaultType != null
                && defaultType.intValue() == DBConstants.PARAMETER.intValue()) {
            CodeString dependent = (CodeString) fieldTokens.get(dependsOnParam);
            CodeString result = (CodeString) fieldTokens.get(field.getParameterToken());
            if (dependent == null)
                throw new AppException("KNTA_Messages", "RULE_FD_BAD_TOKEN_DEPENDS_ON_PARAM", new String[] { dependsOnParam, field.getPrompt() });
            String ruleName = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RULE_FD_DEPENDS_ON"), new String[] {
                    result.getMeaning(), dependent.getMeaning() });
            RulesPacket rulesPacket = new RulesPacket();
            String enabledFlag = "Y";
            if (field.getDefaultType().intValue() != DBConstants.PARAMETER.intValue())
                enabledFlag = "N";
            RuleCapsule ruleCap = createRuleCapsule(userId, ruleName, new Integer(seq), pscId, enabledFlag, "DEPENDS_ON_PARAM");
            rulesPacket.setRuleCapsule(ruleCap);
            RuleDependenciesCapsule depCap = createRuleDepCapsule(userId, dependent, null);
            rulesPacket.addDependencies(depCap, true);
            RuleResultsCapsule resultCap = createRuleResultCapsule(userId, result);
            rulesPacket.addResults(resultCap, true);
            return rulesPacket;
        }
        return null;

    }

    /**
     * Builds a DISPLAY_ONLY rule from a condition string. ConditionParser.parseRule splits it into
     * the dependent token, a condition code and a value to match.
     * createRulesJSWithSetValueFromToken later passes the code and value to
     * ConditionParser.parseCondition.
     */
    protected static RulesPacket createDisplayOnlyRule(Integer userId, Integer pscId, int seq, Field field, HashMap fieldTokens) throws AppException {

        String dispOnlyRule = field.getDisplayOnlyRule();
        if (dispOnlyRule == null || "".equals(dispOnlyRule.trim()))
            return null;

        dispOnlyRule = dispOnlyRule.trim();
        // The parsed array must hold at least three entries, because indexes 0 to 2 are read
        // below.
        String[] params = ConditionParser.parseRule(dispOnlyRule);
        CodeString dependent = (CodeString) fieldTokens.get(params[0]);
        CodeString result = (CodeString) fieldTokens.get(field.getParameterToken());
        if (dependent == null)
            throw new AppException("KNTA_Messages", "RULE_FD_BAD_TOKEN_DISP_ONLY", new String[] { params[0], field.getPrompt() });
        String ruleName = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RULE_FD_DISP_ONLY"), new String[] {
                result.getMeaning(), dependent.getMeaning() });
        RulesPacket rulesPacket = new RulesPacket();
        // Disabled unless the display-only flag is "R"
        String enabledFlag = "N";
        if ("R".equals(field.getDisplayOnlyFlag()))
            enabledFlag = "Y";
        RuleCapsule ruleCap = createRuleCapsule(userId, ruleName, new Integer(seq), pscId, enabledFlag, "DISPLAY_ONLY");
        rulesPacket.setRuleCapsule(ruleCap);
        RuleDependenciesCapsule depCap = createRuleDepCapsule(userId, dependent, params[1]);
        // The value to match is stored in the PARAMETER slot, and the script generator reads it
        // back from there.
        depCap.setFieldAt(RuleDependenciesCapsule.PARAMETER, params[2]);
        depCap.setFieldAt(8, params[2]);
        rulesPacket.addDependencies(depCap, true);
        RuleResultsCapsule resultCap = createRuleResultCapsule(userId, result);
        rulesPacket.addResults(resultCap, true);
        return rulesPacket;

    }

    /**
     * Follows the same steps as createDisplayOnlyRule, but uses the required-rule text and flag,
     * the REQUIRED rule type and its own bad-token message key.
     */
    protected static RulesPacket createRequiredRule(Integer userId, Integer pscId, int seq, Field field, HashMap fieldTokens) throws AppException {

        String requiredRule = field.getRequiredRule();
        if (requiredRule == null || "".equals(requiredRule.trim()))
            return null;

        requiredRule = requiredRule.trim();
        String[] params = ConditionParser.parseRule(requiredRule);
        CodeString dependent = (CodeString) fieldTokens.get(params[0]);
        CodeString result = (CodeString) fieldTokens.get(field.getParameterToken());
        if (dependent == null)
            throw new AppException("KNTA_Messages", "RULE_FD_BAD_TOKEN_REQUIRED", new String[] { params[0], field.getPrompt() });
        String ruleName = MessageFormatter.formatMessage(ResourceUtil.getMessage("KNTA_Messages", "RULE_FD_REQUIRED"), new String[] {
                result.getMeaning(), dependent.getMeaning() });
        RulesPacket rulesPacket = new RulesPacket();
        // Disabled unless the required flag is "R"
        String enabledFlag = "N";
        if ("R".equals(field.getRequiredFlag()))
            enabledFlag = "Y";
        RuleCapsule ruleCap = createRuleCapsule(userId, ruleName, new Integer(seq), pscId, enabledFlag, "REQUIRED");
        rulesPacket.setRuleCapsule(ruleCap);
        RuleDependenciesCapsule depCap = createRuleDepCapsule(userId, dependent, params[1]);
        depCap.setFieldAt(RuleDependenciesCapsule.PARAMETER, params[2]);
        depCap.setFieldAt(8, params[2]);
        rulesPacket.addDependencies(depCap, true);
        RuleResultsCapsule resultCap = createRuleResultCapsule(userId, result);
        rulesPacket.addResults(resultCap, true);
        return rulesPacket;

    }

    /**
     * Fills both audit columns with userId and fixes the event to field change. The type is stored
     * as a CodeString whose meaning and code are both ruleTypeCode, so getRuleTypeID can map it
     * back through getCodeAsString.
     */
    protected static RuleCapsule createRuleCapsule(Integer userId, String ruleName, Integer seq, Integer pscId, String enabledFlag, String ruleTypeCode) {

        RuleCapsule ruleCap = new RuleCapsule();
        ruleCap.setFieldAt(RuleCapsule.CREATED_BY, userId);
        ruleCap.setFieldAt(RuleCapsule.LAST_UPDATED_BY, userId);
        ruleCap.setFieldAt(RuleCapsule.PARAM_RULE_NAME, ruleName);
        ruleCap.setFieldAt(RuleCapsule.SEQ_NUMBER, seq);
        ruleCap.setFieldAt(RuleCapsule.PARAMETER_SET_CONTEXT_ID, pscId);
        // the event the rule fires on
        ruleCap.setFieldAt(RuleCapsule.RULE_EVENT_CODE, new CodeString(ResourceUtil.getValue("KNTA_Resources", "ON_FIELD_CHANGE.TXT"), "ON_FLD_CHNGE"));
        ruleCap.setFieldAt(RuleCapsule.ENABLED_FLAG, enabledFlag);
        ruleCap.setFieldAt(RuleCapsule.RULE_TYPE_CODE, new CodeString(ruleTypeCode, ruleTypeCode));
        return ruleCap;

    }

    /**
     * Each dependency is marked for all values. conditionCode is null for clear and
     * depends-on-parameter rules and holds the parsed code for the other two.
     */
    protected static RuleDependenciesCapsule createRuleDepCapsule(Integer userId, CodeString dep, String conditionCode) {

        RuleDependenciesCapsule depCap = new RuleDependenciesCapsule();
        depCap.setFieldAt(RuleDependenciesCapsule.CREATED_BY, userId);
        depCap.setFieldAt(RuleDependenciesCapsule.LAST_UPDATED_BY, userId);
        depCap.setFieldAt(RuleDependenciesCapsule.PARAMETER_SET_FIELD_ID, dep);
        depCap.setFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG, "Y");
        depCap.setFieldAt(RuleDependenciesCapsule.CONDITION_CODE, conditionCode);
        return depCap;

    }

    /**
     * Each rule gets exactly one result, with sequence 1, which names the field the rule acts on.
     */
    protected static RuleResultsCapsule createRuleResultCapsule(Integer userId, CodeString result) {

        RuleResultsCapsule resultCap = new RuleResultsCapsule();
        resultCap.setFieldAt(RuleResultsCapsule.CREATED_BY, userId);
        resultCap.setFieldAt(RuleResultsCapsule.LAST_UPDATED_BY, userId);
        resultCap.setFieldAt(RuleResultsCapsule.PARAMETER_SET_FIELD_ID, result);
        resultCap.setFieldAt(RuleResultsCapsule.SEQ_NUMBER, new Integer(1));
        return resultCap;

    }

    /**
     * Create the javascript content for the rules.
     * 
     * @param rulesContextPacket
     * @param fields
     * @param entityTypeID
     * @return the script block, or an empty string if there are no rules
     * @throws AppException
     */
    public static String createRulesJS(RulesContextPacket rulesContextPacket, BizBeanCollection fields, int entityTypeID) throws AppException {
        return createRulesJSWithSetValueFromToken(rulesContextPacket, fields, entityTypeID, true);
    }

    /**
     * Create the javascript content for the rules. When needSetValueFromToken is false, no
     * RuleUtil.setValueFromToken calls are generated for depends-on-parameter rules.
     * 
     * @param rulesContextPacket
     * @param fields
     * @param entityTypeID
     * @param needSetValueFromToken
     * @return the script block, or an empty string if there are no rules
     * @throws AppException
     */
    public static String createRulesJSWithSetValueFromToken(RulesContextPacket rulesContextPacket, BizBeanCollection fields,
            int entityTypeID, boolean needSetValueFromToken) throws AppException {
        // A null packet, a null list and an empty list all yield an empty string, and no script
        // tags are written.
        if (rulesContextPacket == null || rulesContextPacket.getRulesPacketVector() == null
                || rulesContextPacket.getRulesPacketVector().size() == 0)
            return "";

        StringBuffer sb = new StringBuffer(200);
        sb.append("\n<SCRIPT LANGUAGE='Javascript'>");
        sb.append("\n<!--");
        // Entity type IDs 17 and 24 switch the client rule engine to report mode; other IDs emit
        // no mode line.
        switch (entityTypeID) {
        case 17:
        case 24:
            sb.append("\nRuleUtil.mode = RuleUtil.RULE_MODE_REPORT;");
            break;
        }

        sb.append("\nRuleArray = new Array();");
        sb.append("\nnewRules = new Array();");
        List rules = rulesContextPacket.getRulesPacketVector();

        // First pass: registers each enabled rule as RuleArray[seq] = new JSRule(seq, 'name',
        // event, null, typeID). The event code is written without quotes, so it appears in the
        // script as a bare name. The rule name is escaped for a JS string literal.
        for (int ruleIndex = 0; ruleIndex < rules.size(); ruleIndex++) {
            RuleCapsule ruleCap = (RuleCapsule) rules.get(ruleIndex);
            // Rules flagged "N" are skipped in both passes, so they never reach the page.
            if ("N".equals(ruleCap.getFieldAt(RuleCapsule.ENABLED_FLAG)))
                continue;
            String seq = ((Integer) ruleCap.getFieldAt(RuleCapsule.SEQ_NUMBER)).toString();
            String event = ((CodeString) ruleCap.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();
            String eventDescription = ruleCap.getFieldAt(RuleCapsule.RULE_SQL).toString();
            String ruleName = ruleCap.getFieldAt(RuleCapsule.PARAM_RULE_NAME).toString();
            String ruleType = ((CodeString) ruleCap.getFieldAt(RuleCapsule.RULE_TYPE_CODE)).getCodeAsString();
            int ruleTypeID = getRuleTypeID(ruleType);

            sb.append("\nRuleArray[");
            sb.append(seq);
            sb.append("]=new JSRule(");
            sb.append(seq);
            sb.append(", ");
            sb.append("'");
            sb.append(WebUtils.escapeForJSStringLiteral(ruleName));
            sb.append("', ");
            sb.append(event);
            sb.append(", ");
            sb.append("null, ");
            sb.append(ruleTypeID);
            sb.append(");");

            RulesPacket rulesPacket = ruleCap.getRulesPacket();
            List deps = rulesPacket.getRuleDependencies();
            // A rule without dependencies is still registered, but it gets no dependant field.
            if (deps.size() == 0)
                continue;

            RuleDependenciesCapsule depCap = (RuleDependenciesCapsule) deps.get(0);
            String token = (String) depCap.getFieldAt(RuleDependenciesCapsule.TOKEN);
            sb.append("\nRuleArray[");
            sb.append(seq);
            sb.append("].addDependantField(new DependantField('");
            // The dependency's token loses its first character before it is written; a null token
            // would throw here.
            sb.append(token.substring(1));
            sb.append("', [''], true, false));");
        }
        // This is set after all rules are registered and before the state calls below.
        sb.append("\nRuleUtil.isPendingFlag = true;");

        // Maps field ID to field so the IDs held in dependency and result capsules can be
        // resolved. Every field in the collection goes in, deleted or not.
        HashMap fieldsMap = new HashMap();
        Iterator fieldIterator = fields.iterator();
        while (fieldIterator.hasNext()) {
            Field field = (Field) fieldIterator.next();
            fieldsMap.put(field.getParameterSetFieldId(), field);
            // Fields that are displayed and flagged "Y" are made display-only outright, without
            // any rule.
            if ("Y".equals(field.getDisplayOnlyFlag()) && field.getDisplayFlag()) {
                sb.append("\nRuleUtil.setDisplayOnly(");
                sb.append("'P.");
                sb.append(field.getParameterToken());
                sb.append("', true);");
            }
        }

        rules = rulesContextPacket.getRulesPacketVector();
        // Second pass: for each enabled rule that is not a clear rule and whose condition holds,
        // emits the call that applies it on load. Clear rules get only their registration from the
        // first pass.
        for (int ruleIndex = 0; ruleIndex < rules.size(); ruleIndex++) {
            RuleCapsule ruleCap = (RuleCapsule) rules.get(ruleIndex);
            if ("N".equals(ruleCap.getFieldAt(RuleCapsule.ENABLED_FLAG)))
                continue;
            int ruleTypeID = getRuleTypeID(((CodeString) ruleCap.getFieldAt(RuleCapsule.RULE_TYPE_CODE)).getCodeAsString());
            if (RuleFieldUtils.RULE_FD_ID_CLEAR == ruleTypeID)
                continue;
            String conditionCode = null;
            String defaultCode = null;
            String valToMatch = null;
            String depToken = null;

            List depCaps = ruleCap.getRulesPacket().getRuleDependencies();
            if (depCaps.size() == 0)
                continue;

            boolean runRule = true;
            RuleDependenciesCapsule depCap = (RuleDependenciesCapsule) depCaps.get(0);
            depToken = (String) depCap.getFieldAt(RuleDependenciesCapsule.TOKEN);
            // Depends-on-parameter rules run without a condition check. Display-only and required
            // rules run only if the dependent field's visible default constant satisfies the
            // stored condition code and value.
            if (RuleFieldUtils.RULE_FD_ID_DEPENDS_ON_PARAM == ruleTypeID) {
                runRule = true;
            } else {
                // evaluate the condition against the dependent field's default value
                Integer psfId = ((CodeString) depCap.getFieldAt(RuleDependenciesCapsule.PARAMETER_SET_FIELD_ID)).getCodeAsInteger();
                Field field = (Field) fieldsMap.get(psfId);
                // The dependent field's ID must be present in fieldsMap; a missing entry would
                // throw on this line.
                defaultCode = field.getVisibleDefaultConstValue();
                conditionCode = (String) depCap.getFieldAt(RuleDependenciesCapsule.CONDITION_CODE);
                valToMatch = (String) depCap.getFieldAt(RuleDependenciesCapsule.PARAMETER);
                runRule = ConditionParser.parseCondition(defaultCode, conditionCode, valToMatch);
            }
            if (!runRule)
                continue;
            List resultCaps = ruleCap.getRulesPacket().getRuleResults();
            // Only the first result is read, which matches the single result each builder adds; an
            // empty result list would throw.
            RuleResultsCapsule resultCap = (RuleResultsCapsule) resultCaps.get(0);
            Integer psfId = ((CodeString) resultCap.getFieldAt(RuleResultsCapsule.PARAMETER_SET_FIELD_ID)).getCodeAsInteger();
            Field resultField = (Field) fieldsMap.get(psfId);
            String ruleSeq = ruleCap.getFieldAt(RuleCapsule.SEQ_NUMBER).toString();
            String ruleName = ruleCap.getFieldAt(RuleCapsule.PARAM_RULE_NAME).toString();
            // Cases follow the constants: 1 and 2 emit nothing, 3 makes the result field
            // display-only, 4 copies a value from the dependency token, and 5 makes the result
            // field required.
            switch (ruleTypeID) {
            case 1:
            case 2:
                break;

            case 3:
                sb.append("\nRuleUtil.setDisplayOnly(");
                sb.append("'P.");
                sb.append(resultField.getParameterToken());
                sb.append("', true);");
                break;
            case 4:
                // When needSetValueFromToken is false this emits nothing, yet the rule is still
                // registered in RuleArray by the first pass.
                if (needSetValueFromToken) {
                    sb.append("\nRuleUtil.setValueFromToken(");
                    sb.append("'P.");
                    sb.append(resultField.getParameterToken());
                    sb.append("', '");
                    // As in the first pass, the dependency token is written without its first
                    // character. The rule's sequence and escaped name follow, together with
                    // newRules.
                    sb.append(depToken.substring(1));
                    sb.append("', null, newRules, ");
                    sb.append(ruleSeq);
                    sb.append(", '");
                    sb.append(WebUtils.escapeForJSStringLiteral(ruleName));
                    sb.append("' );");
                }

                break;
            case 5:
                sb.append("\nRuleUtil.setRequired(");
                sb.append("'P.");
                sb.append(resultField.getParameterToken());
                sb.append("', true);");
                break;
            case RULE_FD_ID_CLEAR:

                break;
            }

        }

        // newRules is passed to each emitted setValueFromToken call. If it ends up non-empty the
        // script applies it; otherwise the script calls RuleUtil.callBack directly.
        sb.append("\nif( newRules.length > 0 ) {");
        sb.append("\n    RuleUtil.applyRules(newRules);");
        sb.append("\n} else {");
        sb.append("\n    RuleUtil.callBack();");
        sb.append("\n}");
        sb.append("\n//-->");
        sb.append("\n</SCRIPT>\n");

        return sb.toString();
    }

    /**
     * Maps a rule type code to its ID, for example "REQUIRED" to 5 and "CLEAR" to 6. Null or
     * unknown codes give -1, which is written into the JSRule and matches no case of the
     * generator's switch, so such rules get no state call.
     */
    public static int getRuleTypeID(String ruleType) {
        if ("SIMPLE".equals(ruleType))
            return SIMPLE;
        if ("ADVANCED".equals(ruleType))
            return ADVANCED;
        if ("DISPLAY_ONLY".equals(ruleType))
            return RULE_FD_ID_DISPLAY_ONLY;
        if ("DEPENDS_ON_PARAM".equals(ruleType))
            return RULE_FD_ID_DEPENDS_ON_PARAM;
        if ("REQUIRED".equals(ruleType))
            return RULE_FD_ID_REQUIRED;
        if ("CLEAR".equals(ruleType))
            return RULE_FD_ID_CLEAR;
        return -1;
    }
}
