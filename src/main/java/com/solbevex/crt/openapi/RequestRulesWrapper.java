/*
 * Runs the request-specific parts of rule processing for a request entity. prepareRules gathers
 * rule capsules from the request type's field groups first and then from the request type itself.
 * It puts ON_CREATION rules in one inherited list and indexes every other rule in an inherited map
 * by the reduced tokens it depends on. processCreationRules first supplies a default workflow when
 * the request has none, then hands the on-creation rules to processRules. getRuleSQLPacket
 * packages one rule's token-substituted SQL with the request and request-type keys for evaluation.
 */
package com.solbevex.crt.openapi;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIUtils;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * PPM-specific extension of the default RulesWrapper.
 * Adds support for the on creation event processing.
 */
public class RequestRulesWrapper extends RulesWrapper {

        public RequestRulesWrapper(RequestWrapper _parent) {
                super(_parent);
        }
        
        public void processCreationRules() throws AppException, RemoteException {
                // A default workflow is looked up only when none is set, so a request that already
                // has one keeps it.
                if (parent.getRequest().getWorkflow() == null) {
                        // Default to a Workflow if one hasn't been set 
                        // First get the Default Workflow setting
                        CodeString defaultWorkflow = CRTXRequestUtils.getDefaultWorkflow((ServerConnectionImpl)parent.getRemoteServerConnection());
                        
                        // Validate it by lookup
                        OpenAPIContext tmpContext = new OpenAPIContext(parent.getServerConnectionImpl());
                        // The configured default is checked by auto-complete validation against
                        // the Validation loaded with id 1067, matching on its meaning; the
                        // Validation class object is looked up once and cached in validationClass.
                        defaultWorkflow = OpenAPIUtils.validateAutoComplete("Default Workflow",
                        (Validation) Home.load (validationClass == null ? (validationClass = classForName("com.solbevex.sc.bean.Validation")) : validationClass, new Integer(1067) , parent.getRemoteServerConnection()),
                                                                                                        false,
                                                                                                                new String[] { defaultWorkflow.getMeaning() }, parent.getContextPacket(), parent.getResolvedTokens(), tmpContext);
        
                        // If validation yields null or an empty meaning, no workflow is applied
                        // and the on-creation rules still run.
                        if(defaultWorkflow != null && !"".equals(defaultWorkflow.getMeaning())) {
                                // Rules are not processed for this change, so setting the workflow
                                // fires no field-change rules before the on-creation rules run
                                // below; applyNull is passed as true.
                                parent.getFieldsWrapper().applyField("REQ.WORKFLOW_NAME", defaultWorkflow.getMeaning(), false/*don't process rules yet*/, true);
                        }
                }
                
                List onCreationRules = getOnCreationRules();
                logger.log(LogLevel.DEBUG, new StringBuffer()
                                .append("RequestRulesWrapper.processCreationRules(): Begin - ")
                                .append(onCreationRules.size()).append(" rule[s] to process.").toString());
                processRules (onCreationRules);
        }
        
        protected void prepareRules() throws AppException {
                logger.log(LogLevel.DEBUG, "RequestRulesWrapper.prepareRules(): Begin.");
                // Existing collections are reused rather than replaced, so a later call appends to
                // the same on-creation list again.
                if (onCreationRules == null) {
                        onCreationRules = new ArrayList();
                }
                if (reducedToken2FieldChangeRuleMap == null) {
                        reducedToken2FieldChangeRuleMap = new HashMap();
                }
                // Field-group rules are collected before the request type's own rules, and that
                // fixes the order in which they enter the list.
                List    fieldGroupRulesPkts = ((RequestWrapper)parent).getRequestType().getFieldGroupRulesContextPackets();
                RulesContextPacket reqTypeRulesPkt = ((RequestWrapper)parent).getRequestType().getRulesContextPacket(parent.getRemoteServerConnection());
        
                List rules = new ArrayList();

                // Add the list of rules from the Fieldgroups
                if (fieldGroupRulesPkts != null) {
                        for(Iterator i = fieldGroupRulesPkts.iterator(); i.hasNext(); ) {
                                RulesContextPacket fgContextPkt = (RulesContextPacket)i.next();
                                List fgRuleCaps = fgContextPkt.getRulesPacketVector();
                                for(Iterator j = fgRuleCaps.iterator();j.hasNext();) {
                                        RuleCapsule rc = (RuleCapsule)j.next();
                                        // set the absolute sequence to be original from db
                                        rc.setAbsoluteSeq(new Integer(((Integer)rc.getFieldAt(RuleCapsule.SEQ_NUMBER)).intValue()));
                                        rules.add(rc);
                                }
                        }
                }
        
                // copy the caps from the request type's packet into the rules list
                if (reqTypeRulesPkt != null) {
                        List reqTypeRuleCaps = reqTypeRulesPkt.getRulesPacketVector();
                        for(Iterator i = reqTypeRuleCaps.iterator();i.hasNext();) {
                                RuleCapsule rc = (RuleCapsule)i.next();
                                // As with field-group rules, the absolute sequence is taken from
                                // SEQ_NUMBER, which must hold an Integer or the cast fails.
                                rc.setAbsoluteSeq(new Integer(((Integer)rc.getFieldAt(RuleCapsule.SEQ_NUMBER)).intValue()));
                                rules.add(rc);
                        }
                }
        
                for(Iterator i = rules.iterator(); i.hasNext(); ) {
                        RuleCapsule rCap = (RuleCapsule)i.next();
                        String ruleEvent = ((CodeString)rCap.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();
                        // The event code is compared case-sensitively; any rule whose event is not
                        // exactly ON_CREATION is treated as a field-change rule.
                        if (ruleEvent.equals("ON_CREATION")) {
                                onCreationRules.add(rCap);
                        } else {
                                // The rule is passed to mapRule once for each of its dependencies,
                                // keyed by that dependency's reduced token.
                                List ruleDeps = rCap.getRulesPacket().getRuleDependencies();
                                for(Iterator j = ruleDeps.iterator(); j.hasNext(); ) {
                                        RuleDependenciesCapsule depCap = (RuleDependenciesCapsule)j.next();
                                        // The visible token is reduced by the fields wrapper. For
                                        // example, REQD.VP.MY_FIELD splits into REQD, VP and
                                        // MY_FIELD, and since it is not a table token only the
                                        // first and last parts are kept, giving REQD.MY_FIELD.
                                        String reducedToken = parent.getFieldsWrapper().getReducedToken((String)depCap.getFieldAt(RuleDependenciesCapsule.VISIBLE_TOKEN));
        
                                        // if creating a request and a rule depends on the creation date don't add it to the list of onChangeEvents.
                                        if(reducedToken.equals("REQ.CREATION_DATE") && parent.getRequest().isNew()) {
                                                logger.debug("Found a rule depending on REQ.CREATION_DATE while creating a new request. Unmapping it");
                                                logger.debug(new StringBuffer().append("Rule is: ").append(rCap).toString());
                                                // Earlier dependencies of this rule may already have
                                                // mapped it, so it is removed from every token
                                                // before it is dropped.
                                                unmapRuleFromAllTokens(reducedToken2FieldChangeRuleMap, rCap);
                                                i.remove();
                                                // Breaking here skips the rule's remaining
                                                // dependencies, so none of them maps it again.
                                                break;
                                        } else {
                                                logger.debug(new StringBuffer().append("Mapping rule: ").append(rCap).toString());
                                                mapRule(reducedToken2FieldChangeRuleMap, reducedToken, rCap);
                                        }
                                }
                        }
                }
        }
        
/**
 * Builds the SQL packet used to evaluate a single rule.
 */
        protected RuleSQLPacket getRuleSQLPacket(RuleCapsule rule) {
                RuleSQLPacket ruleSQLPacket = new RuleSQLPacket();
                ruleSQLPacket.setEntityID(Integer.toString(20));
                // The request id and the request type id are turned into strings here, so both
                // must be set before a rule is evaluated.
                ruleSQLPacket.setPrimaryKey(((RequestWrapper)parent).getRequestId().toString());
                ruleSQLPacket.setParentEntityID(Integer.toString(19));
                ruleSQLPacket.setParentID(((RequestWrapper)parent).getRequestType().getRequestTypeId().toString());
                ruleSQLPacket.setParameterSetContextID((Integer) rule.getFieldAt(RuleCapsule.PARAMETER_SET_CONTEXT_ID));

                // create a list of a single element and add it to the packet
                List ruleSQLList = new ArrayList(1);
                String ruleSQL = rule.getFieldAt(RuleCapsule.RULE_SQL).toString();
                // The SQL is trimmed, and its tokens are replaced in memory from the parent's
                // resolved tokens, before it goes into the packet.
                String sql = OpenAPIUtils.parseTokensInMemory(ruleSQL.trim(), parent.getResolvedTokens(), true);
                ruleSQLList.add(sql);
                ruleSQLPacket.setRuleSQL(ruleSQLList);
        
                // create a list of a single element and add it to the packet
                List ruleSeqs = new ArrayList(1);
                // The packet takes lists, so this one rule's SQL and its absolute sequence each
                // sit at index 0 of their own list.
                ruleSeqs.add(rule.getAbsoluteSeq());
                ruleSQLPacket.setRuleSequences(ruleSeqs);
                return ruleSQLPacket;
        }
        
        // Cached class lookup for the Validation bean
     static Class validationClass;
     /**
      * Turns the checked ClassNotFoundException into a NoClassDefFoundError, an unchecked Error,
      * so the lookup can be made inline inside the Home.load call in processCreationRules.
      */
     static Class classForName(String className) {
             try {
             return Class.forName (className);
             } catch (ClassNotFoundException e){
                     throw new NoClassDefFoundError (e.getMessage());
             }
     }
}
