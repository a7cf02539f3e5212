package com.solbevex.crt.openapi;

import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RulesAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.RuleCodeString;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base for rule handling on one parent object. Subclasses build the creation list and the
 * field-change map lazily in prepareRules, and supply the SQL packet for each non-SIMPLE rule.
 */
public abstract class RulesWrapper {

    protected static Logger logger = LogManager.getLogger("com.solbevex.core.openapi");

    /**
     * Maps a reduced field token to a List of RuleCapsule in processing order. It stays null until
     * prepareRules fills it.
     */
    HashMap reducedToken2FieldChangeRuleMap;
    List onCreationRules;
    CRTFieldsParent parent;

    public RulesWrapper(CRTFieldsParent _parent) {
        parent = _parent;
    }

    public abstract void processCreationRules() throws AppException, RemoteException;;

    /**
     * @param reducedToken - the reduced token for the Field that has changed
     * @throws AppException
     * @throws RemoteException
     */

    public void processFieldChangeRules(String reducedToken) throws AppException, RemoteException {
        // Field changes are validated unless the caller says otherwise.
        processFieldChangeRules(reducedToken, true);
    }

    public void processFieldChangeRules(String reducedToken, boolean validate) throws AppException, RemoteException {
        // No dependency map and no error-token array are passed on.
        processFieldChangeRules(reducedToken, validate, null, null);
    }

    public void processFieldChangeRules(String reducedToken, boolean validate, Map fieldIdToDependencyMap)
            throws AppException, RemoteException {
        processFieldChangeRules(reducedToken, validate, fieldIdToDependencyMap, null);
    }

    /**
     * @param reducedToken - the reduced token for the Field that has changed
     * @param validate
     * @param errorTokenArray
     *            - String array used to return the offending token by reference
     * @throws AppException
     * @throws RemoteException
     */
    public void processFieldChangeRules(String reducedToken, boolean validate, Map fieldIdToDependencyMap,
            String[] errorTokenArray) throws AppException, RemoteException {
        // Null check:
        if (reducedToken == null)
            return;

        // Get the subset of rules to process:
        List rules = (List) getFieldChangeRuleMap().get(reducedToken);

        // No rules to process:
        if (rules == null)
            return;

        // Process them:
        processRules(rules, validate, fieldIdToDependencyMap, errorTokenArray);
    }

    /**
     * Obtain the list of rules to be executed on object creation.
     */
    protected List getOnCreationRules() throws AppException {
        // Is the rules list prepared?  If not, prepare them:
        if (onCreationRules == null)
            prepareRules();

        // Relies on prepareRules having set this field. If it is still null, the next call runs
        // prepareRules again.
        return onCreationRules;
    }

    /**
     * Obtain the map of rules to be executed on certain field changes.
     */
    protected HashMap getFieldChangeRuleMap() throws AppException {
        // Is the rules list prepared?  If not, prepare them:
        if (reducedToken2FieldChangeRuleMap == null)
            prepareRules();

        // Relies on prepareRules having set this map. If it is still null, the next call runs
        // prepareRules again.
        return reducedToken2FieldChangeRuleMap;
    }

    protected abstract void prepareRules() throws AppException;

    /**
     * Appends the rule to the token's list, so list order is the order rules run in. Mapping the
     * same rule twice puts it in the list twice, and it then runs twice.
     */
    protected void mapRule(HashMap reducedToken2RuleMap, String reducedToken, RuleCapsule rule) {
        // Put the list of rules into the map:
        List rCapsForToken = null;
        if (reducedToken2RuleMap.get(reducedToken) == null) {
            // No rules for this field token - create a new list:
            rCapsForToken = new ArrayList();
        } else {
            // Rules already exist for this field token.  Add to them:
            rCapsForToken = (List) reducedToken2RuleMap.get(reducedToken);
        }

        // An existing list is changed in place. The put below is only needed to store a newly
        // created list.
        rCapsForToken.add(rule);

        // Do another "put" so that the rules are associated with
        // the field in question:

        reducedToken2RuleMap.put(reducedToken, rCapsForToken);
    }

    /**
     * Removes the rule from every token's list, matching by equals. List.remove drops only the
     * first match, so a rule mapped twice to one token stays once.
     */
    protected void unmapRuleFromAllTokens(HashMap fieldToken2RuleMap, RuleCapsule rule) {
        // Find the rule in the list, and remove it if it's there:

        // Get an Iterator for all lists of rules:
        Collection entries = fieldToken2RuleMap.entrySet();
        // Entries must be removed through the iterator. Removing them from the map inside this
        // loop would throw ConcurrentModificationException.
        Iterator iter = entries.iterator();

        while (iter.hasNext()) {
            List rules = (List) ((Map.Entry) iter.next()).getValue();
            rules.remove(rule);

            // In case a list has no more rules after this removal, get rid of the entry
            // from the map by removing the List from Iterator.remove():
            if (rules.size() == 0)
                iter.remove();
        }
    }

    /**
     * Assume that validation is applied to all rules unless otherwise indicated.
     *
     * @param rules
     * @throws AppException
     * @throws RemoteException
     */
    protected void processRules(List rules) throws AppException, RemoteException {
        processRules(rules, true);
    }

    protected void processRules(List rules, boolean validate) throws AppException, RemoteException {
        processRules(rules, validate, null, null);
    }

    /**
     * Process each rule in the list one by one.
     *
     * @throws RemoteException
     * @throws AppException
     */
    protected void processRules(List rules, boolean validate, Map fieldIdToDependencyMap, String[] errorTokenArray)
            throws AppException, RemoteException {
        logger.log(LogLevel.DEBUG, "RulesWrapper.processRules(): Begin.");
        if (rules == null || rules.size() == 0) {
            logger.log(LogLevel.DEBUG, "RulesWrapper.processRules(): No rules to process.");
            return;
        }

        // Loop through rule capsules:
        for (int i = 0; i < rules.size(); i++) {
            // Every element must be a RuleCapsule, or this cast throws ClassCastException.
            RuleCapsule rCap = (RuleCapsule) rules.get(i);

            // Is this rule enabled?  If not, skip it:
            String ruleEnabled = (String) rCap.getFieldAt(RuleCapsule.ENABLED_FLAG);
            // Only null or "N" (any case) disables a rule. Any other flag value, such as "Y",
            // counts as enabled.
            if (ruleEnabled == null || ruleEnabled.equalsIgnoreCase("N"))
                continue;

            // Are this rule's dependencies all satisfied?

            // Get the rule event.  If this is an ON_CREATION rule, don't
            // check its dependencies (they should be ignored):
            String ruleEvent = ((CodeString) rCap.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();

            boolean depsMet = true;
            // ON_CREATION rules run regardless of their dependencies.
            if (!ruleEvent.equals("ON_CREATION")) {
                List ruleDeps = rCap.getRulesPacket().getRuleDependencies();

                // Every dependency must hold. Dependencies whose ALL_VALUES_FLAG is "Y" match any
                // value and are skipped.
                for (int j = 0; j < ruleDeps.size(); j++) {
                    RuleDependenciesCapsule depCap = (RuleDependenciesCapsule) ruleDeps.get(j);

                    // Get the dependency's reduced field token:
                    String depReducedToken = parent.getFieldsWrapper().getReducedToken(
                            (String) depCap.getFieldAt(RuleDependenciesCapsule.VISIBLE_TOKEN));

                    // Determine if the dependency is satisfied:

                    // Is this dependency a table dependency?  No need to check then.
                    if (((String) depCap.getFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG)).equals("Y"))
                        continue;

                    // Check the dependency:
                    Object depValue = depCap.getFieldAt(8);
                    // The comparison uses equals on the dependency's value. The field value must
                    // be of the same class and equal, or the rule is skipped.
                    Object existingValue = parent.getFieldValue(depReducedToken);

                    if (!depValue.equals(existingValue)) {
                        depsMet = false;
                        break; // skip the remaining dependencies
                    }
                }
            }

            // Only a rule that is enabled and has its dependencies met can stop processing. A
            // disabled ON_FLD_CHNGE_AND_STOP_RULES rule, or one with unmet dependencies, lets
            // later rules run.
            if (depsMet) {
                if (validate) {
                    // Execute the appropriate validation:

                    // If the rule's type is "SIMPLE", apply the requested attributes:
                    String ruleType = ((CodeString) rCap.getFieldAt(RuleCapsule.RULE_TYPE_CODE)).getCodeAsString();

                    // SIMPLE rules set up to three fields in this order: workflow, assigned to,
                    // then assigned-to group. Fields whose capsule value is null are left
                    // unchanged.
                    if (ruleType.equals("SIMPLE")) {
                        // if workflow or "assigned to" or "assigned to group" fields are specified,
                        // set them now:
                        CodeString workflow = (CodeString) rCap.getFieldAt(RuleCapsule.WORKFLOW_ID);

                        if (workflow != null) {
                            // The validated path applies only the meaning text. The unvalidated
                            // path below passes the whole CodeString.
                            parent.getFieldsWrapper().applyField("REQ.WORKFLOW_NAME", workflow.getMeaning(),
                                    false, true);
                        }

                        CodeString assignedTo = (CodeString) rCap.getFieldAt(RuleCapsule.ASSIGNED_TO_USER_ID);

                        if (assignedTo != null) {
                            parent.getFieldsWrapper().applyField("REQ.ASSIGNED_TO_NAME", assignedTo.getMeaning(), false, true);
                        }

                        CodeString assignedGroup = (CodeString) rCap.getFieldAt(RuleCapsule.ASSIGNED_TO_GROUP_ID);

                        if (assignedGroup != null) {
                            parent.getFieldsWrapper().applyField("REQ.ASSIGNED_TO_GROUP_NAME", assignedGroup.getMeaning(), false, true);
                        }
                    } else {
                        // For other rule types, apply the results:

                        Hashtable ruleResults = RulesAgent.processResults(
                                (ServerConnectionImpl) parent.getRemoteServerConnection(), getRuleSQLPacket(rCap));

                        // Iterate through the results:

                        Enumeration tokens = ruleResults.keys();

                        // Hashtable key order is unspecified. If two result tokens map to the same
                        // meaning token, which value ends up applied is not fixed.
                        while (tokens.hasMoreElements()) {
                            String token = (String) tokens.nextElement();
                            RuleCodeString result = (RuleCodeString) ruleResults.get(token);

                            // Apply the meaning portion of the result:
                            // Strip the applied token to set it by meaning:
                            String resultMeaning = result.getMeaning();
                            // Result tokens are visible tokens. They are reduced first, then
                            // mapped to their meaning token, so the field is set by meaning.
                            String reducedToken = parent.getFieldsWrapper().getReducedToken(token);
                            reducedToken = parent.getFieldsWrapper().mapToMeaningToken(reducedToken);
                            parent.getFieldsWrapper().applyField(reducedToken, resultMeaning, false, true);
                        }
                    }
                } else {
                    // Apply the values without validation:

                    // If the rule's type is "SIMPLE", apply the requested attributes:
                    String ruleType = ((CodeString) rCap.getFieldAt(RuleCapsule.RULE_TYPE_CODE)).getCodeAsString();

                    if (ruleType.equals("SIMPLE")) {
                        // if workflow or "assigned to" or "assigned to group" fields are specified,
                        // set them now:
                        CodeString workflow = (CodeString) rCap.getFieldAt(RuleCapsule.WORKFLOW_ID);

                        // Passes the dependency map and error-token array through, so a failing
                        // field can be reported back in errorTokenArray.
                        if (workflow != null) {
                            parent.getFieldsWrapper()
                                    .applyFieldNoValidate("REQ.WORKFLOW_NAME", workflow, false, true, fieldIdToDependencyMap,
                                            errorTokenArray, true);
                        }

                        CodeString assignedTo = (CodeString) rCap.getFieldAt(RuleCapsule.ASSIGNED_TO_USER_ID);

                        if (assignedTo != null) {
                            parent.getFieldsWrapper().applyFieldNoValidate("REQ.ASSIGNED_TO_NAME", assignedTo, false, true,
                                    fieldIdToDependencyMap, errorTokenArray, true);
                        }

                        CodeString assignedGroup = (CodeString) rCap.getFieldAt(RuleCapsule.ASSIGNED_TO_GROUP_ID);

                        if (assignedGroup != null) {
                            parent.getFieldsWrapper().applyFieldNoValidate("REQ.ASSIGNED_TO_GROUP_NAME", assignedGroup, false, true,
                                    fieldIdToDependencyMap, errorTokenArray, true);
                        }
                    } else {
                        // For other rule types, apply the results:

                        Hashtable ruleResults = RulesAgent.processResults(
                                (ServerConnectionImpl) parent.getRemoteServerConnection(), getRuleSQLPacket(rCap));

                        // Iterate through the results:

                        Enumeration tokens = ruleResults.keys();

                        // Hashtable key order is unspecified, so results are applied in no fixed
                        // order.
                        while (tokens.hasMoreElements()) {
                            String token = (String) tokens.nextElement();
                            RuleCodeString result = (RuleCodeString) ruleResults.get(token);

                            // Apply the whole result:
                            // Strip the applied token to set it by meaning:
                            String reducedToken = parent.getFieldsWrapper().getReducedToken(token);
                            reducedToken = parent.getFieldsWrapper().mapToMeaningToken(reducedToken);
                            parent.getFieldsWrapper().applyFieldNoValidate(reducedToken, result, false, true, fieldIdToDependencyMap,
                                    errorTokenArray, true);
                        }
                    }
                }

                // If this is the last rule we need to process in the current set, get out:

                // Was the rule's event "ON_FLD_CHNGE_AND_STOP_RULES"?  If so, stop processing rules:
                if (ruleEvent.equals("ON_FLD_CHNGE_AND_STOP_RULES"))
                    return;
            }
        }
    }

    /**
     * Builds the packet that RulesAgent.processResults runs for a rule whose type is not SIMPLE.
     */
    protected abstract RuleSQLPacket getRuleSQLPacket(RuleCapsule rule);
}
