package com.solbevex.crt.openapi;

import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.CodeString;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Rules wrapper for one table field. Its rules come from the table's RulesContextPacket.
 * Field-change rules are keyed by tokens of the form T.<parent suffix>.<dependency suffix>.
 */
public class TableComponentRulesWrapper extends RulesWrapper {

    RulesContextPacket rulesContextPacket; // source of the rules lists
    /**
     * Must be set through setParentReducedToken before prepareRules or getRuleSQLPacket runs,
     * because both build tokens or lookups from it.
     */
    String parentReducedToken;

    public TableComponentRulesWrapper(CRTFieldsParent _parent, RulesContextPacket _rulesContextPacket) {
        super(_parent);
        rulesContextPacket = _rulesContextPacket;
    }

    public void processCreationRules() throws AppException, RemoteException {
        List onCreationRules = getOnCreationRules();
        logger.log(LogLevel.DEBUG, "TableComponentRulesWrapper.processCreationRules(): Begin - " + onCreationRules.size() + " rule[s] to process.");
        processRules(onCreationRules);
    }

    public void setParentReducedToken(String _parentReducedToken) {
        parentReducedToken = _parentReducedToken;
    }

    /**
     * Prime the rules lists using the TER RulesContext list.
     */

    protected void prepareRules() {
        // Lists that already exist are kept, so each call adds the rules to whatever they already
        // hold.
        logger.log(LogLevel.DEBUG, "TableComponentRulesWrapper.prepareRules(): Begin.");
        // Instantiate the onCreationRule List and the reducedToken2FieldChangeRuleMap:
        if (onCreationRules == null)
            onCreationRules = new ArrayList();

        if (reducedToken2FieldChangeRuleMap == null)
            reducedToken2FieldChangeRuleMap = new HashMap();

        // Offset added to each rule's sequence to get its absolute sequence:

        int seqOffset = 0;

        // Create a list for temporarily holding the rules before they are applied into the maps.
        List rules = new ArrayList();

        // Process the TER's rules list:

        if (rulesContextPacket == null) {
            // Do nothing - no rules are present on the TER to process.
        } else {
            // Loop through the returned list:
            List reqTypeRuleCaps = rulesContextPacket.getRulesPacketVector();

            Iterator i = reqTypeRuleCaps.iterator();

            // seqOffset stays 0 here, so a rule with sequence 5 gets absolute sequence 5.
            while (i.hasNext()) {
                RuleCapsule rc = (RuleCapsule) i.next();

                // Set the absolute sequence, adding the seqOffset to it:
                rc.setAbsoluteSeq(new Integer(((Integer) rc.getFieldAt(RuleCapsule.SEQ_NUMBER)).intValue() + seqOffset));

                // Store the RuleCapsule:
                rules.add(rc);
            }
        }

        // Loop through all of the rules and store them in the object:

        Iterator i = rules.iterator();

        while (i.hasNext()) {
            RuleCapsule rCap = (RuleCapsule) i.next();

            // Sort by event - ON_CREATION rules or not?
            String ruleEvent = ((CodeString) rCap.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();

            // Any event other than ON_CREATION is treated as a field-change rule. Such a rule with
            // no dependencies is mapped under no token.
            if (ruleEvent.equals("ON_CREATION"))
            {
                // Rule is an ON_CREATION rule.  Add it to that list accordingly:
                onCreationRules.add(rCap);
            } else {
                // Sort by dependency field - each dependency represents
                // a reduced token to be mapped to the RuleCapsule:

                List ruleDeps = rCap.getRulesPacket().getRuleDependencies();

                Iterator j = ruleDeps.iterator();

                // A rule is mapped once per dependency. With parent suffix A and dependency
                // suffixes B and C, the same rule is found under both T.A.B and T.A.C.
                while (j.hasNext()) {
                    RuleDependenciesCapsule depCap = (RuleDependenciesCapsule) j.next();

                    // Add the parent objects's token to the reduced token

                    StringBuffer reducedTokenBuffer = new StringBuffer("T.")
                            .append(CRTFieldSetWrapper.getTokenSuffix(parentReducedToken))
                            .append(".")
                            .append(CRTFieldSetWrapper.getTokenSuffix((String) depCap.getFieldAt(RuleDependenciesCapsule.TOKEN)));
                    mapRule(reducedToken2FieldChangeRuleMap, reducedTokenBuffer.toString(), rCap);
                }
            }
        }
    }

    protected RuleSQLPacket getRuleSQLPacket(RuleCapsule rule) {
        // Wrap the individual rule capsule in a packet, and pass it in to the RuleAgent:
        RuleSQLPacket ruleSQLPacket = new RuleSQLPacket();

        ruleSQLPacket.setEntityID(null);
        ruleSQLPacket.setPrimaryKey(null);

        // The table field must be mapped under parentReducedToken in the parent's fields, because
        // its validation id becomes the parent id.
        ruleSQLPacket.setParentEntityID(Integer.toString(13));
        Field tableField = parent.getFieldsWrapper().getField(parentReducedToken);
        ruleSQLPacket.setParentID(tableField.getValidationId().toString());
        /*
         * Use the parameter set ID from the Rule itself:
         */
        ruleSQLPacket.setParameterSetContextID((Integer) rule.getFieldAt(RuleCapsule.PARAMETER_SET_CONTEXT_ID));
        // The SQL list and the sequence list each hold one entry, and the two are paired at index
        // 0.
        List ruleSQLList = new ArrayList(1);

        String ruleSQL = rule.getFieldAt(RuleCapsule.RULE_SQL).toString();

        // Parse the in-memory tokens from the rule's SQL:
        String sql = OpenAPIUtils.parseTokensInMemory(ruleSQL.trim(), parent.getResolvedTokens());
        ruleSQLList.add(sql);

        ruleSQLPacket.setRuleSQL(ruleSQLList);

        // Create the rule Sequence ArrayList and place the rule's absolute sequence into the list:
        List ruleSeqs = new ArrayList(1);
        ruleSeqs.add(rule.getAbsoluteSeq());

        ruleSQLPacket.setRuleSequences(ruleSeqs);

        return ruleSQLPacket;
    }

}
