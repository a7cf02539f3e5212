/*
 * Turns the rule selections posted in a request's RULES parameter into a JavaScript block that the
 * parent window runs to apply field rules. loadData resolves the rules context for the parent
 * entity type (13, 17 or 19), then calls getFieldSettingJavascript once per field-group context
 * and once for the main context. A running sequence offset routes each posted rule to the context
 * that owns it. Each rule type then either gathers SQL for one server round trip through
 * getJSForSQL, or produces a direct RuleUtil call for display-only, required, depends-on or clear
 * behaviour.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ConditionParser;
import com.solbevex.core.util.MultiUtils;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.RuleCodeString;
import com.solbevex.core.util.RuleFieldUtils;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.util.RequestBatchUpdateUtil;
import com.solbevex.ex.util.ExpressUtils;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *  Builds the JavaScript that applies the configured field rules when the user
 *   changes field values.
 */
public class AutoPopulateController {
	
	/**
	 * Separates the fields of one RULES entry: sequence, tokens, traversed tokens, dependency
	 * value and code-string flag, in that order.
	 */
	protected static final String RULE_DELIMITER = "@^@";
     
    /**
     * Splits the third field of a RULES entry into the list of tokens already traversed.
     */
    protected static final String RULE_TOKEN_DELIMITER = "#";

    protected Hashtable tokenvalues = new Hashtable();
    /**
     * getJSForSQL skips this token when the request allows external updates.
     */
    private static final String ACTUAL_EFFORT_TK = "REQ.P.KNTA_ACTUAL_EFFORT";
    /**
     * getJSForSQL sets this token only if ExpressUtils reports that the request workflow is not
     * disabled.
     */
    protected static final String WORKFLOW_ID = "REQ.WORKFLOW_ID";
    /**
     * Logs the AppException raised when the server fails to process rule SQL.
     */
    protected static Logger logger = LogManager.getLogger("com.solbevex.core.fields.autocomplete");
    /**
     * Holds the RequestType class after its first lookup through classForName, so later requests
     * skip Class.forName.
     */
    static Class requestTypeClass;
	
	/**
	  *  this will return the JavaScript file as the String which is composed from
	  *   http request parameters.
	  */
    public String loadData( HttpServletRequest req ) throws AppException, Exception {
        HttpSession session = req.getSession();
        RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();

        RuleSQLPacket rsPkt = new RuleSQLPacket();

        RulesContextPacket  rulesContextPacket = null;
        List fieldGroupRulesPackets = null;

        String entityType = req.getParameter("PARENT_ENTITY_TYPE_ID");
        String parentID = req.getParameter("ENTITY_TYPE_ID");
        String primaryKey = req.getParameter("PRIMARY_KEY");

        rsPkt.setParentID( parentID );
        rsPkt.setPrimaryKey( primaryKey ); 

        // A missing or non-numeric PARENT_ENTITY_TYPE_ID throws NumberFormatException here, before
        // any packet is loaded.
        int entityTypeID = Integer.parseInt( entityType );

        switch(entityTypeID) {
            case 13 :
                rsPkt.setParentEntityID(new Integer(13).toString() );

                ValidationTCPacket vtcPacket = plugin.loadValidationTCPacket( new Integer( parentID ) );
                rulesContextPacket = vtcPacket.getRulesContextPacket();
                break;

            case 17 :
                DynamicPacket rptTypePacket = plugin.loadEntity(new Integer( 17 ), Integer.valueOf( parentID ));
                rulesContextPacket = (RulesContextPacket)rptTypePacket.getObject("RulesContextPacket");
                break;  
            case 19 : //CRT request type
                rsPkt.setParentEntityID(new Integer( 19 ).toString ());
                rsPkt.setEntityID(new Integer( 20 ).toString());
                // The class is resolved on first use and then cached in requestTypeClass.
                RequestType reqType = (RequestType) Home.load( (requestTypeClass == null ? (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) : requestTypeClass), new Integer(parentID), serverCon);
                rulesContextPacket = reqType.getRulesContextPacket(serverCon);
                // Only this entity type provides field-group contexts, so for 13 and 17 the loop
                // below is skipped.
                fieldGroupRulesPackets = reqType.getFieldGroupRulesContextPackets();
                break;
            default :
                // Any other parent entity type stops the request before any script is built.
                throw new AppException("KEXP_Messages", "INVALID_PRODUCT_KEY");
        }
        
        StringBuffer s = new StringBuffer("\n<SCRIPT LANGUAGE='JavaScript'>");
        // Every later fragment runs in this script's scope, and the RuleUtil calls they produce
        // are given newRules to fill.
        s.append("\nvar newRules = new Array();");
        int seqOffset = 0;
        if (fieldGroupRulesPackets != null) {
             ListIterator li = fieldGroupRulesPackets.listIterator();
             while( li.hasNext() ) {
                 RulesContextPacket fgContextPkt = (RulesContextPacket)li.next();
                 // Each call re-reads every RULES entry and keeps only those whose sequence falls
                 // inside this context after the offset is subtracted.
                 s.append( getFieldSettingJavascript(req, plugin, rsPkt, fgContextPkt, seqOffset) );
                 // Advance seqOffset by the number of the rules in fgContextPkt
                 seqOffset += fgContextPkt.getRulesPacketVector().size();
             }
        }
        // The main context goes last, with an offset equal to the total rules in all field groups.
        // With groups of 3 and 2 rules, posted sequence 7 becomes 7 - 5 = 2 here, and is skipped
        // in both group calls.
        s.append( getFieldSettingJavascript(req, plugin, rsPkt, rulesContextPacket, seqOffset) );

        // Apply the collected rules in the parent window, or just call back if there are none.
        s.append("\nif( newRules.length > 0 ) {");
        s.append("\n    window.parent.RuleUtil.applyRules(newRules);");
        s.append("\n} else {");
        s.append("\n    window.parent.RuleUtil.callBack();");
        s.append("\n}");
        // Runs whether or not any rules were collected.
        s.append("\nwindow.parent.IFrame.callBack();");
        s.append("\n</SCRIPT>\n");
        
        return s.toString();
    }

    /**
     * Builds the script fragment for one rules context. It indexes that context's rules by
     * sequence number and parses each RULES entry. SQL-based rules are collected for one
     * getJSForSQL call, and the other rule types are appended directly. It returns an empty string
     * when the context has no rules or the request has no RULES parameter.
     */
    private String getFieldSettingJavascript(HttpServletRequest req,
            RemoteBasePlugin plugin,
            RuleSQLPacket rsPkt,
            RulesContextPacket rcp, 
            int seqOffset) throws AppException, RemoteException {
        HashMap rulesMap = new HashMap(17);
        List ruleCapsules = rcp.getRulesPacketVector();
        // An empty context returns before the request is read, so its rules add nothing to the
        // offset the caller applies.
        if (ruleCapsules.size() == 0) {
            return "";
        }
        // Index the rules by their sequence number
        for (int i = 0; i < ruleCapsules.size(); i++) {
            RuleCapsule ruleCap = (RuleCapsule)ruleCapsules.get(i);
            Integer seq = (Integer) ruleCap.getFieldAt(RuleCapsule.SEQ_NUMBER);
            rulesMap.put(seq, ruleCap);
        }
        
        //Now I have a map of all the Rules, I'll grab all the RULES if any. If there aren't any we don't need to do anything further
        List ruleSeqs = new ArrayList();
        List ruleSQL = new ArrayList();
        StringBuffer s = new StringBuffer();
        String [] rules  = req.getParameterValues("RULES");
        if (rules == null) {
            return "";
        }
        for (int i = 0; i < rules.length; i++) {
            // Fields missing from the end of an entry simply leave params shorter; each later read
            // checks the length first.
            String[] params = MultiUtils.parse(rules[i], RULE_DELIMITER);
            String sql = "";
            
            boolean addRule = true;
            // In batch update mode a rule whose dependency tokens include a blank value cannot use
            // its own SQL, so addRule records that case for the SQL branch below.
            if ("Y".equalsIgnoreCase(req.getParameter("IS_REQ_BATCH_UPDATE"))) {
            	
            	//check whether any of the token values is blank;
            	//in that case the rule's own SQL is not used
            	String tokenArray[]	     = null;
            	String nullTokenArray	 = "";
            	if (params.length >= 2 && params[1] != null) {
            		String depTokens = params[1].trim();
            		// A trailing ";#;" is removed so the split does not yield a final empty token
            		// that would always mark the rule as blank.
            		if (depTokens.endsWith(";#;")) 
            			depTokens = depTokens.substring(0, depTokens.lastIndexOf(";#;"));
            		
            		tokenArray = MultiUtils.parseWithNull(depTokens, ";#;");
            		ServerConnectionImpl serverCon = (ServerConnectionImpl)plugin.getServerConnection();
                    // replaceAll treats the BLANK_MEANING.TXT resource value as a regular
                    // expression and removes each match from params[1], which is then read as the
                    // tokens below.
                    params[1] = params[1].replaceAll(ResourceUtil.getValue("KCRX_Resources","BLANK_MEANING.TXT"), "");
            	}
            	
		if(tokenArray != null)
            	for (int j = 0; j < tokenArray.length; j++) {
            		// A null, blank or square-bracketed token counts as blank. For example,
            		// "10;#;;#;[x]" yields tokens "10", "" and "[x]", and addRule becomes false.
            		if (tokenArray[j] == null || 
            				tokenArray[j].trim().length() == 0 ||
            				(tokenArray[j].startsWith("[") && tokenArray[j].endsWith("]")))
            				addRule = false;
            	}
            }
            
            String ruleSeq = null;
            int ruleSeqInt = -1;
            String tokens = null;
            String depValue = "";
            List traversedTokens = new ArrayList();

            if (params.length >= 1 && params[0] != null) {
                ruleSeq = params[0].trim();
                // Converts the posted sequence to a position within this context. Example: posted
                // 4 with offset 3 gives 1.
                ruleSeqInt = Integer.parseInt(ruleSeq) - seqOffset;
                
                // Entries that belong to another context's range are dropped here, before any
                // other field is read.
                if (ruleSeqInt < 1 || ruleSeqInt > rcp.getRulesPacketVector().size())
                    continue;
                
                ruleSeq = String.valueOf(ruleSeqInt);
                ruleSeqs.add(ruleSeq);
            }
            
            if (params.length >= 2 && params[1] != null) {
                tokens = params[1].trim();
            }
        
            if (params.length >= 3 && params[2] != null) {
                String travTokenString = params[2].trim();
                if (!"".equals(travTokenString.trim())) {
                    StringTokenizer ttST = new StringTokenizer(travTokenString, RULE_TOKEN_DELIMITER);
                    while(ttST.hasMoreTokens()) {
                        traversedTokens.add(ttST.nextToken());
                    }
                }
            }
            
            if (params.length >= 4 && params[3] != null) {
                depValue = params[3].trim();
            }
            
            if (params.length >= 5 && params[4] != null) {
                 boolean isCodeString = "Y".equals(params[4].trim());
                 // When the fifth field is "Y", the dependency value is replaced by its code part,
                 // so conditions compare codes rather than display text.
                 if (isCodeString && (depValue != null && !"".equals(depValue)))
                     depValue = CodeString.getCode(depValue);
            }
            
            // The lookup uses the offset-adjusted sequence, so it matches the SEQ_NUMBER values
            // stored in this context's rules.
            RuleCapsule ruleCap = (RuleCapsule)rulesMap.get(Integer.valueOf(ruleSeq));
            if (ruleCap != null) {
                int ruleTypeID = RuleFieldUtils.getRuleTypeID(((CodeString)ruleCap.getFieldAt(RuleCapsule.RULE_TYPE_CODE)).getCodeAsString());
                switch(ruleTypeID) {
                  case 1:
                  case 2:
                    // The first two rule types are resolved on the server. In batch mode with a
                    // blank token, the SQL is generated from the number of rule results instead of
                    // the rule's own SQL.
                    if ("Y".equalsIgnoreCase(req.getParameter("IS_REQ_BATCH_UPDATE")) && !addRule) {
                    	List results = ruleCap.getRulesPacket().getRuleResults();
                    	sql = RequestBatchUpdateUtil.buildJSRuleSQL(results.size());
                    } else {
                    	sql = (String) ruleCap.getFieldAt(RuleCapsule.RULE_SQL);
                    	// Merges the posted token values into the rule's SQL before it is sent.
                    	sql = ExpressUtils.integrateParsedSQLTokens(sql, tokens); 
                    }
                    ruleSQL.add(sql);
                    break;
                  case 3:
                    s.append(getJSForDispOnly(ruleCap, depValue));
                    break;
                  case 4:
                    s.append(getJSForDependsOnParam(ruleCap, traversedTokens));
                    break;
                  case 5:
                    s.append(getJSForRequired(ruleCap, depValue));
                    break;
                  case 6:
                    s.append(getJSForClear(ruleCap, traversedTokens));
                    break;
                  default:
                    break;
                }
            }
        }
        
        // The server is called only when at least one rule produced SQL.
        if (ruleSeqs.size() > 0 && ruleSQL.size() > 0) {
            rsPkt.setRuleSequences(ruleSeqs);
            rsPkt.setRuleSQL(ruleSQL);
            // The parameter set context ID is taken from the context's first rule and is applied
            // to every SQL in this batch.
            RuleCapsule rc = (RuleCapsule)rcp.getRulesPacketVector().get(0);
            rsPkt.setParameterSetContextID((Integer)rc.getFieldAt(RuleCapsule.PARAMETER_SET_CONTEXT_ID));
           
            String enableExtUpdate = req.getParameter("FMF_KNTA_ALLOW_EXTERNAL_UPDATE");
            s.append(getJSForSQL(rsPkt, plugin, "Y".equals(enableExtUpdate)));
        }
        return s.toString();
    }
                    
    /**
     * Sends the collected rule SQL to the server and turns each returned token and value pair into
     * a RuleUtil.setField call. If the server raises an AppException, the message is escaped into
     * a msgBack call and logged. fieldValues then stays null and no setField calls follow.
     */
    private String getJSForSQL(RuleSQLPacket rsPkt, RemoteBasePlugin plugin, boolean enableExtUpdate ) throws AppException, RemoteException {
        StringBuffer s = new StringBuffer(200);

        Hashtable fieldValues = null;
        try {
            fieldValues = plugin.processResults(rsPkt);
        } catch ( AppException e ) {
            s.append( "\nwindow.parent.RuleUtil.msgBack('" + WebUtils.escapeForJSStringLiteral( e.getMessage() ) + "');\n");
            logger.log( LogLevel.ERROR, e );
        }
        if (fieldValues != null) {
            Enumeration e = fieldValues.keys();
            while( e.hasMoreElements() ) {
                String token = (String)e.nextElement();
                CodeString cs = (CodeString)fieldValues.get(token);
                // The rule info comes from the value as returned, before any replacement below,
                // because the rebuilt CodeString is not a RuleCodeString.
                CodeString ri = ((RuleCodeString)cs).getRuleInfo();
                
                // Values whose code contains "#@#" and whose meaning contains ";" get their
                // meaning rebuilt by parseFromSemiColonSep, and the code is kept.
                if (cs != null && cs.getCodeAsString() != null && (cs.getCodeAsString().indexOf("#@#") != -1))
                {
                	String meaning = cs.getMeaning();
                	if (meaning.indexOf(";")  != -1)
                	{
                		meaning = MultiUtils.parseFromSemiColonSep(meaning);
                		cs = new CodeString(meaning, cs.getCode());
                	}	
                }
                
                // Skip the actual effort field when external updates are allowed.
                if (token.equals(ACTUAL_EFFORT_TK) && enableExtUpdate )
                    continue;

                boolean addRule = true;
                // The workflow field is only set when the request workflow is not disabled.
                if (token.equals(WORKFLOW_ID)){
                    addRule = !ExpressUtils.isRequestWorkflowDisabled(cs, plugin);
                    }
                if (addRule) {
                    s.append("\nwindow.parent.RuleUtil.setField('" + token + "', '" + WebUtils.escapeForJSStringLiteral(cs.encode()) + "', '" + WebUtils.escapeForJSStringLiteral(ri.encode()) + "');\n");
                }
            }
        }
        return s.toString();
    }
    
    /**
     * Evaluates the rule's first dependency condition against the posted value and emits
     * setDisplayOnly with true or false for the first result token. Any further results or
     * dependencies are not read.
     */
    private String getJSForDispOnly( RuleCapsule ruleCap, String value ) throws AppException {
        RuleResultsCapsule resultCap = (RuleResultsCapsule) 
        	ruleCap.getRulesPacket().getRuleResults().get(0);
        String token = (String)resultCap.getFieldAt(RuleResultsCapsule.TOKEN);
        
        RuleDependenciesCapsule depCap = (RuleDependenciesCapsule) 
        	ruleCap.getRulesPacket().getRuleDependencies().get(0);
        boolean matches = checkCondition(depCap, value);
        
        StringBuffer s = new StringBuffer(100);
        s.append( "\nwindow.parent.RuleUtil.setDisplayOnly(" );
        s.append("'");
        // Drops the token's first character, as every generated RuleUtil call in this class does
        // with rule tokens.
        s.append(token.substring(1));
        s.append("', ");
        if (matches)
        	s.append("true");
        else
        	s.append("false");
        
        s.append(");");

        return s.toString();
    }
    
    /**
     * Works like getJSForDispOnly but emits setRequired, so the field's required state follows the
     * condition result.
     */
    private String getJSForRequired( RuleCapsule ruleCap, String value ) throws AppException {
        RuleResultsCapsule resultCap = (RuleResultsCapsule) 
            ruleCap.getRulesPacket().getRuleResults().get(0);
        String token = (String)resultCap.getFieldAt(RuleResultsCapsule.TOKEN);
        
        RuleDependenciesCapsule depCap = (RuleDependenciesCapsule) 
            ruleCap.getRulesPacket().getRuleDependencies().get(0);
        boolean matches = checkCondition(depCap, value);
        
        StringBuffer s = new StringBuffer(100);
        s.append( "\nwindow.parent.RuleUtil.setRequired(" );
        s.append("'");
        s.append(token.substring(1));
        s.append("', ");
        if (matches)
            s.append("true");
        else
            s.append("false");
        
        s.append(");");

        return s.toString();
    }
    
    /**
     * Emits a setValueFromToken call that copies the dependency field into the result field. It
     * passes the traversed-token array, the rule sequence and the escaped rule name so the client
     * can record follow-up rules in newRules.
     */
    private String getJSForDependsOnParam(RuleCapsule ruleCap, List traversedTokens) {
        RuleResultsCapsule resultCap = (RuleResultsCapsule) 
            ruleCap.getRulesPacket().getRuleResults().get(0);
        String resultToken = (String)resultCap.getFieldAt(RuleResultsCapsule.TOKEN);
        
        // Returns nothing when the result field is already on the traversed chain, so a field
        // reached earlier in the chain is not set again.
        if (traversedTokens != null && traversedTokens.contains(resultToken.substring(1)))
            return "";
        
        RuleDependenciesCapsule depCap = (RuleDependenciesCapsule) 
            ruleCap.getRulesPacket().getRuleDependencies().get(0);
        String depToken = (String)depCap.getFieldAt(RuleDependenciesCapsule.TOKEN);

        String ruleSeq = ruleCap.getFieldAt(RuleCapsule.SEQ_NUMBER).toString();
        String ruleName = ruleCap.getFieldAt(RuleCapsule.PARAM_RULE_NAME).toString();

        StringBuffer s = new StringBuffer(100);
        s.append(getJSForTraversedTokens(traversedTokens, depToken));
        
        s.append("\nwindow.parent.RuleUtil.setValueFromToken('");
        s.append(resultToken.substring(1));
        s.append("', '");
        s.append(depToken.substring(1));
        s.append("', traversedTokens, newRules, ");
        s.append(ruleSeq);
        s.append(", '");
        s.append(WebUtils.escapeForJSStringLiteral(ruleName));
        s.append("' );");
           
        return s.toString();
    }
    
    /**
     * Emits setClear for the first result field, passing the traversed tokens including this
     * rule's dependency. It returns nothing when the result field has already been traversed.
     */
    private String getJSForClear(RuleCapsule ruleCap, List traversedTokens) {
        RuleResultsCapsule resultCap = (RuleResultsCapsule) 
            ruleCap.getRulesPacket().getRuleResults().get(0);
        String resultToken = (String)resultCap.getFieldAt(RuleResultsCapsule.TOKEN);
        
        if (traversedTokens != null && traversedTokens.contains(resultToken.substring(1)))
            return "";
        
        RuleDependenciesCapsule depCap = (RuleDependenciesCapsule) 
            ruleCap.getRulesPacket().getRuleDependencies().get(0);
        String depToken = (String)depCap.getFieldAt(RuleDependenciesCapsule.TOKEN);
        
        StringBuffer s = new StringBuffer(100);
        s.append(getJSForTraversedTokens(traversedTokens, depToken));
        
        s.append("\nwindow.parent.RuleUtil.setClear( '");
        s.append(resultToken.substring(1));
        s.append("', traversedTokens, newRules);");
        
        return s.toString();
     }

    /**
     * Compares the posted value with the dependency's PARAMETER using the dependency's
     * CONDITION_CODE, both read from the first dependency capsule.
     */
    private boolean checkCondition(RuleDependenciesCapsule depCap, String value) throws AppException {
        String conditionCode = (String)depCap.getFieldAt(RuleDependenciesCapsule.CONDITION_CODE);
        String valToMatch = (String)depCap.getFieldAt(RuleDependenciesCapsule.PARAMETER);
        return ConditionParser.parseCondition(value, conditionCode, valToMatch);
    }
    
    /**
     * Rebuilds the client-side traversedTokens array for one rule. It holds the posted tokens in
     * order, followed by the dependency token without its first character. Example: posted "A" and
     * "B" with dependency "XC" yield 'A', 'B', 'C'.
     */
    private String getJSForTraversedTokens(List traversedTokens, String token) {
        StringBuffer s = new StringBuffer(100);
        s.append( "\ntraversedTokens = new Array();" );
        
        if (traversedTokens != null && traversedTokens.size() > 0) {
            for (int i = 0; i < traversedTokens.size(); i++) {
                s.append("\ntraversedTokens[traversedTokens.length] = '");
                // traversed tokens come from the request, so they are escaped for the JS literal
                s.append(WebUtils.escapeForJSStringLiteral((String) traversedTokens.get(i)));
                s.append("';");
            }
        }
        s.append("\ntraversedTokens[traversedTokens.length] = '");
        s.append(token.substring(1));
        s.append("';");
        return s.toString();
    }
    
    /**
     * Turns a missing class into an Error, so the callers that cache Class objects need not handle
     * the checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
