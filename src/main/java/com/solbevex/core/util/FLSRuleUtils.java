package com.solbevex.core.util;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.capsule.RuleCapsule;
import com.solbevex.core.capsule.RuleDependenciesCapsule;
import com.solbevex.core.capsule.RuleResultsCapsule;
import com.solbevex.core.component.util.ComponentHandler;
import com.solbevex.core.component.util.DefaultComponentHandler;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.packet.RuleSQLPacket;
import com.solbevex.core.packet.RulesContextPacket;
import com.solbevex.core.packet.RulesPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.util.CRTUtils;
import com.solbevex.crt.util.CRTXRequestUtils;
import com.solbevex.rmi.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Evaluates field-level-security rules for fields the form marks as not editable, and returns the
 * resulting values keyed by HTTP parameter name.
 */
public class FLSRuleUtils 
{
	  /**
	 * handle rules for field-level-security.
	 * 
	 * @param req The HTTP request.
	 * @param plugin The RemoteBasePlugin 
	 * @param ruleContextPackets rules context packets
	 * @param fields fields
	 * @param reqDets request details collection
	 * @param reqHeadDets request header collection
	 * @param fgdPacket FieldGroup details packet
	 * @param request request object
	 * @param onCreation flag to indicate if operation is create
	 * @return a map containing field names and values
	 * @throws AppException application exception
	 */
	public static Map handleRulesForFLS(HttpServletRequest req,
		  RemoteBasePlugin plugin,
		  List ruleContextPackets,
		  List fields,
		  BizBeanCollection reqDets,
		  BizBeanCollection reqHeadDets,
		  FieldGroupDetailsPacket fgdPacket,
		  Request request,
		  boolean onCreation,
		  boolean useHeaderPrefix)
	  throws AppException
	  {
	    // Passes isWFAction as false, so no WF_ACTION_ prefix is added to parameter names.
	    return handleRulesForFLS(req,plugin,ruleContextPackets,fields,reqDets,reqHeadDets,fgdPacket,request,onCreation,useHeaderPrefix,false);
	  }

	 
	 /**
	 * If isWFAction is true, then only the 'WF_ACTION_' prefix is added to
	 * the fieldnames which is required because this is used for workflow.
	 * @param req
	 * @param plugin
	 * @param ruleContextPackets
	 * @param fields
	 * @param reqDets
	 * @param reqHeadDets
	 * @param fgdPacket
	 * @param request
	 * @param onCreation
	 */
	  public static Map handleRulesForFLS(HttpServletRequest req,
			  RemoteBasePlugin plugin,
			  List ruleContextPackets,
			  List fields,
			  BizBeanCollection reqDets,
			  BizBeanCollection reqHeadDets,
			  FieldGroupDetailsPacket fgdPacket,
			  Request request,
			  boolean onCreation,
			  boolean useHeaderPrefix,
			  boolean isWFAction)
		  throws AppException
		  {
			  // Nothing to evaluate without rule context packets
			  if(ruleContextPackets == null || ruleContextPackets.size()==0)
			  {
				  return null;
			  }

			  String prefix="";
			  if (isWFAction)
				  prefix="WF_ACTION_";


			  // Each value is a parameter-set field id. A non-numeric value makes the Integer
			  // constructor throw NumberFormatException.
			  String[] alteredFields=req.getParameterValues("FLS_NOTEDITABLE_FIELDS");
			  
			  int size=1; 
			  List<Integer> altFields=null;
			  if (alteredFields != null)
			  {
			    size= alteredFields.length;
				altFields=new ArrayList<Integer>(size);
				  for(int i=0; i<alteredFields.length;i++)
				  {
					  altFields.add(new Integer(alteredFields[i]));
				  }
			  }
			  if(altFields==null)
			  {
			    // Returns null, not an empty map, when no FLS_NOTEDITABLE_FIELDS parameter was
			    // sent. Callers must handle null here as well as for empty packet lists.
			    return null;
			  }

			  ComponentHandler compHandler= new DefaultComponentHandler(null, 88, null);

			//This maps each rule token to its field
			  Map<String, Field> tokenToCapMap = createTokenToCapMap(ruleContextPackets, fields);
			  Map<String, CodeString> postProcessRules = new HashMap<String, CodeString>();
			  
			  // Process field level validations for each of the rule context packet
			  if(ruleContextPackets!=null)
			  {
				  Iterator<RulesContextPacket> ruleIterator = ruleContextPackets.iterator();
				  int count = 0;
				  while(ruleIterator.hasNext())
				  {
					  RulesContextPacket currentRules = ruleIterator.next();
				  
					  // Get the rule dependencies from the rules context packet
				  List<CodeString> tokensToResolve = getRuleDependencyTokens(currentRules);
                    
				  // Create a new tokenParser instance
				  TokenParser tokenParser = getTokenParser(tokensToResolve);
    		
				  // token values as submitted with the form
				  TokenValueProviderSupport tokenValueProvider = new TokenValueProviderSupport(10);
				  // token values as stored on the request
				  TokenValueProviderSupport tokenValueProviderFromCache = new TokenValueProviderSupport(10);
				  // set all the token source maps for the rule dependencies
				  if (tokensToResolve != null)
				  {
					  Iterator<CodeString> tokenIterator = tokensToResolve.iterator();
					  while(tokenIterator.hasNext())
					  {
						  // Retrieve the field for current token
						  CodeString tokenCS = tokenIterator.next();
						  String token = tokenCS.getCodeAsString();
						  String visibleToken = tokenCS.getMeaning();
						  Field f=tokenToCapMap.get(token);
						  int fieldType=-1;
						  // The token prefix takes precedence over the field's own header type. A
						  // token whose field is null or whose type stays -1 gets no source at
						  // all, and the parser then resolves it to "".
						  if(token.startsWith("REQD."))
						  {
							  fieldType = 1;
						  }
						  else if(token.startsWith("REQ.UD."))
						  {
							  fieldType = 2;
						  }
						  else if(f != null )
						  {
						    fieldType = CRTXRequestUtils.getHeaderFieldType(f);
						  }

						  if(f != null && fieldType != -1)
						  {
						    String httpParamName =compHandler.checkFieldName(f,fieldType);
							//chk for useHeaderPrefix == true, then the parameter name
							//is H_ followed by the field name
							if((useHeaderPrefix==true) && (fieldType==0))
							{
									StringBuffer sb = new StringBuffer();
									sb.append("H_");
									sb.append(httpParamName);
									httpParamName = sb.toString();
							}
							
							// if isWFAction is true then prepend the value with WF_ACTION_
							// else leave it as it is.
							if (isWFAction){
							    StringBuffer sb=new StringBuffer();
							    sb.append(prefix);
							    sb.append(httpParamName);
								httpParamName = sb.toString();
							}


							String paramValue = "";
						   // the parameter name with 'HV' suffix is checked first
						   String paramNameHVValue=req.getParameter(httpParamName+"HV");

						   if (paramNameHVValue != null)
						   {
							   paramValue = paramNameHVValue;
						   }
						   else
						   {
							   paramValue = req.getParameter(httpParamName);
						   }

						   String paramCodeValue = CodeString.decode(paramValue).getCodeAsString();
						   String paramMeaningValue = CodeString.decode(paramValue).getMeaning();

					   SimpleFetcher tokenSource = null;
					   SimpleFetcher visTokenSource = null;
					   String prompt = null;
					   CodeString cs = null;

					   		// Check whether the field is a detail field
					   		if(fieldType == 1 &&
					   		reqDets !=null)
					   		{
					   			cs = CRTXRequestUtils.getDetailFieldValue(f, reqDets);
					   		}

					   		// Check whether the field is a user data field
					   		if(fieldType == 2 &&
					   		request != null)
					   		{
							cs = CRTXRequestUtils.getUserDataFieldValue(f, request);
					   		}

					   		//Check whether the field is a functionally meaningful field
					   		if (fieldType == 4 &&
					   		fgdPacket != null)
					   		{
					   			cs = CRTXRequestUtils.getFunctionallyMeaningfulFieldValue(f, fgdPacket);
					   		}

					   		//Check whether the field is a Custom Request Header field
					   		if(fieldType == 3
					   		&& reqHeadDets != null)
					   		{
					   			cs=CRTXRequestUtils.getCustomHeaderFieldValue(f, reqHeadDets);
					   		}
					   		
					   		//Check whether the field is a standalone Request Header field
					   		if(fieldType == 0 && request != null)
					   		{
						   		
								// CRTUtils.requestHdrTokenPropertyHash holds the token codes and
						   		// their corresponding properties in the Request's Business Object
						   		String param =(String)CRTUtils.requestHdrTokenPropertyHash.get(token);
 
						   		// get the code and meaning pair from Java Bean property
 						   		Object value = request.getProperty(param);

							   if(value instanceof CodeString)
							   {
								cs=(CodeString)value;
							   }
							   else
							   {
								   // A value that is not a CodeString becomes a CodeString whose
								   // code and meaning are both its string form; a null value
								   // becomes "".
								   String code = (value==null)?"":value.toString();
								   String meaning=code;
	 	 					cs= new CodeString(meaning,code);
	 	 				 }
	 	 				}

	 	 				// The cache provider gets entries only where a stored value was found. It
	 	 				// is the "before" side compared by isFieldChanged.
	 	 				if(cs!= null)
	 	 				{
	 	 					tokenSource = new SimpleFetcher(cs.getCodeAsString());
	 	 					prompt = f.getPrompt();
	 	 					//only if the code and the alias are not the same, we
	 					    //would have a visibleTokenSource
	 	 					if(!(visibleToken.equals(token)))
	 	 					{
	 	 						visTokenSource = new SimpleFetcher(cs.getMeaning());
	 	 					}

						   tokenValueProviderFromCache.addTokenSource(token, tokenSource, prompt);
						   //only if the code and the alias are not the same
						   if(visTokenSource !=null)
						   {
							   tokenValueProviderFromCache.addTokenSource(visibleToken, visTokenSource, prompt);
						   }
					   	}

					   // this token is hidden from the form, hence the stored values
					   // should be used when doing evaluations
					   if(altFields.contains(f.getParameterSetFieldId()))
					   {
					   	//without stored values nothing is added for this token
					   	if(cs!= null)
					   		{
						   		//again the code and the alias mapping has to be done only
								//when they are not equal
						   		tokenValueProvider.addTokenSource(token,tokenSource, prompt);
						   			if(visTokenSource!=null)
						   	{
	 	 						tokenValueProvider.addTokenSource(visibleToken, visTokenSource, prompt);
						   	}
					 	}
					   }
					   else
					   {

						  // add the field name alias (meaning) and
						  // the code as token sources
						  tokenValueProvider.addTokenSource(token, new SimpleFetcher(paramCodeValue), f.getPrompt());

						  //only if the code and the alias are not the same, we would have a visibleTokenSource
						  if(!(visibleToken.equals(token)))
						  {
							  tokenValueProvider.addTokenSource(visibleToken, new SimpleFetcher(paramMeaningValue), f.getPrompt());
						  }
 					  }
				  }
			  } 
			}
		  // update the token parser with the values returned by the relevant
		  // tokenValueProvider i.e., from the form or from the stored values
		  tokenParser.addTokenValueProvider(tokenValueProvider);
    
    count++;
 	// The last rules packet to be evaluated gets a different parent entity id
 	String parentEntityId = Integer.toString(88);
 	// After the increment, count equals the list size only for the last packet, which gets parent
 	// entity id 19; all earlier packets get 88. For example, three packets give 88, 88, 19.
 	if(count == ruleContextPackets.size())
 	  parentEntityId = Integer.toString(19);

    Map<String, CodeString> results=null;
    try{
        results = evaluateRules(plugin, currentRules, altFields, parentEntityId, (TokenParserSupport) tokenParser, onCreation, tokenValueProviderFromCache, tokenValueProvider);
    }
    catch(AppException ae){
      throw ae;
    }
	    if(results!=null)
	    {
	      Set<String> keys = results.keySet();
	      Iterator<String> i = keys.iterator();
		  while(i.hasNext())
		  {
		  String token =i.next();
		  CodeString cs=results.get(token);
		  int fieldType=-1;
		  Field f=tokenToCapMap.get(token);
		  if(token.startsWith("REQD."))
		  {
			 fieldType = 1;
		  }
		  else if(token.startsWith("REQ.UD."))
		  {
			 fieldType = 2;
		  }
		  else if(f != null )
		  {
			 fieldType = CRTXRequestUtils.getHeaderFieldType(f);
		  }
        
		  // Only results for hidden fields are returned, keyed by the name from checkFieldName
		  // without the H_ or WF_ACTION_ prefixes. A later packet overwrites an earlier result for
		  // the same name.
		  if(f!= null && altFields.contains(f.getParameterSetFieldId()))
		  {
			String httpParamName =compHandler.checkFieldName(f,fieldType);
			postProcessRules.put(httpParamName, cs);
		  } 
	 	}
	    }
	  }
		  }
		  return postProcessRules;
	  }

	public static TokenParser getTokenParser(List tokensToResolve)
	{
		// unresolvable tokens evaluate to an empty string
		TokenParserSupport tps = new TokenParserSupport() {
			protected String askProvidersForValue(String token) throws TokenParserException, InvalidDataException
			{
				try 
				{
					return super.askProvidersForValue(token);
				}
				catch(TokenParserException tpe)
				{
					return "";
				}
			}
		};
		
		return tps;
	}

	/**
	 * Creates a map with token as key and field as value
	 * @param rulesContextPackets List rules context packets
	 * @param fieldCapsules List of fields
	 * @return Map 
	 */
	public static Map createTokenToCapMap(List rulesContextPackets, List fieldCapsules)
	{
		Map<Integer, Field> psfIDToCap = new HashMap<Integer, Field>();
		if(fieldCapsules!=null)
		{
			Iterator<Field> it = fieldCapsules.iterator();
			while(it.hasNext())
			{
				Field field = it.next();
				Integer sourceParamSetID = field.getSourceParameterSetId();
				Integer parameterSetFieldID = field.getParameterSetFieldId();
				//if sourceParamSetID is filled, use the sourceParameterSetFieldId
				// as well as the parameterSetFieldID as key
				if(sourceParamSetID !=null && sourceParamSetID.intValue() == 907)
				{
					Integer sourceParameterSetFieldID = field.getSourceParameterSetFieldId();
					psfIDToCap.put(sourceParameterSetFieldID, field);
				}
				psfIDToCap.put(parameterSetFieldID, field);
			}
		}

		Map<String, Field> hashMap =  new HashMap<String, Field>();
		if(rulesContextPackets!=null)
		{
			Iterator<RulesContextPacket> it = rulesContextPackets.iterator();
			while(it.hasNext())
			{
				RulesContextPacket rcPacket = it.next();
				List<RuleCapsule> rulesCaps = rcPacket.getRulesPacketVector();
				if(rulesCaps != null)
				{
					 for(Iterator<RuleCapsule> j = rulesCaps.iterator(); j.hasNext();)
					{
						RuleCapsule rCap = j.next();
						List<RuleDependenciesCapsule> ruleDeps=rCap.getRulesPacket().getRuleDependencies();
						if(ruleDeps!=null)
						{  
							for(Iterator<RuleDependenciesCapsule> k = ruleDeps.iterator(); k.hasNext();)
							{
								RuleDependenciesCapsule rdCap = k.next();

								String token = rdCap.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();
								Integer psfID = ((CodeString)rdCap.getFieldAt(RuleDependenciesCapsule.PARAMETER_SET_FIELD_ID)).getCodeAsInteger();
								// The first field found for a token wins. A token mapped to null,
								// because no field has that id, can still be filled by a later
								// dependency or result.
								if(hashMap.get(token)==null)
									hashMap.put(token, psfIDToCap.get(psfID));
							}
						}
						List<RuleResultsCapsule> ruleResults=rCap.getRulesPacket().getRuleResults();
						if(ruleResults!=null)
						{  
							for(Iterator<RuleResultsCapsule> k = ruleResults.iterator(); k.hasNext();)
							{
								RuleResultsCapsule rrCap = k.next();

								String token = rrCap.getFieldAt(RuleResultsCapsule.TOKEN).toString();
								Integer psfID = ((CodeString)rrCap.getFieldAt(RuleResultsCapsule.PARAMETER_SET_FIELD_ID)).getCodeAsInteger();
								if(hashMap.get(token)==null)
									hashMap.put(token, psfIDToCap.get(psfID));
							}
						}

					}
				}
			}
		}
	 return hashMap;
	}

	/**
	 * Returns a list with tokens and their meanings for all the rules in the rule context packet
	 * @param rcp RulesContextPacket with rule information
	 * @return List list of token and its meaning pairs
	 */
	public static List getRuleDependencyTokens(RulesContextPacket rcp)
	{
		List<RuleCapsule> rulesToProcess=rcp.getRulesPacketVector();
		List<CodeString> tokens =new ArrayList<CodeString>(5);

		// Process field level validations for each of the rule
		  if(rulesToProcess!=null)
		  {
            // Loop through the rules
			  Iterator<RuleCapsule> it = rulesToProcess.iterator();
			  while(it.hasNext())
			  {
				  RuleCapsule cap = it.next();
				  RulesPacket rp = cap.getRulesPacket();
				  // Get the rule dependencies
				  List<RuleDependenciesCapsule> dpdList=rp.getRuleDependencies();
				  // Process the rule dependencies
				if(dpdList!=null)
				{
					 Iterator<RuleDependenciesCapsule> depIt = dpdList.iterator();
			 		 while(depIt.hasNext())
					 {
						RuleDependenciesCapsule dCap = depIt.next();
						String token = dCap.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();
						String visibleToken = dCap.getFieldAt(RuleDependenciesCapsule.VISIBLE_TOKEN).toString();
						tokens.add(new CodeString(visibleToken, token));
					 }
				}
			  }
		   }
	  	return tokens;
	}
/**
 * Returns true when the field value is changed, else false
 * if both the values are null or one is null and the other blank, returns false
 * @param token String with token information
 * @param tokenValueProviderFromCache TokenValueProviderSupport with values before the field is changes
 * @param tokenValueProvider TokenValueProviderSupport with values after the field is changes
 * @return boolean true if field is changed else false
 */
private static boolean isFieldChanged(String token, TokenValueProviderSupport tokenValueProviderFromCache, TokenValueProviderSupport tokenValueProvider) throws InvalidDataException{
			String paramValue = tokenValueProvider.getTokenValue(token);
			String cachedValue = tokenValueProviderFromCache.getTokenValue(token);
			if(paramValue == null && cachedValue == null)
				return false;
			if((paramValue == null) && ("".equals(cachedValue.trim())))
				return false;
			if((cachedValue == null) && ("".equals(paramValue.trim())))
				return false;
			if(paramValue != null && paramValue.equals(cachedValue)){
				return false;
			}
			return true;
}
/**
	 * Executes the rules and returns the results
	 * @param plugin RemoteBasePlugin handle to the RemoteBasePlugin plugin
	 * @param rcp RulesContextPacket with rule information
	 * @param altFields Collection of hidden fields 
	 * @param parentEntityId String with entity id information
	 * @param tps TokenParserSupport 
	 * @return Map a map with field and value for the evaluated rules
	 * @throws AppException application exception
	 */
	public static Map evaluateRules(RemoteBasePlugin plugin, RulesContextPacket rcp, List altFields, 
							String parentEntityId, TokenParserSupport tps, boolean onCreation, 
							TokenValueProviderSupport tokenValueProviderFromCache, 
							TokenValueProviderSupport tokenValueProvider)
	throws AppException
	{
		try
		{
			RuleSQLPacket rsp = new RuleSQLPacket();
			List<String> ruleIDX=new ArrayList<String>(1);
			List ruleSQL=new ArrayList(1);
			rsp.setParentEntityID(parentEntityId);

			boolean includeRule = true;
			List<RuleCapsule> rulesToProcess=rcp.getRulesPacketVector();
			if(rulesToProcess!=null && rulesToProcess.size() > 0) {
				RuleCapsule rc = rulesToProcess.get(0);
				rsp.setParameterSetContextID(
						(Integer) rc.getFieldAt(RuleCapsule.PARAMETER_SET_CONTEXT_ID));
				// on creation rules are evaluated first
				List<RuleCapsule> onCreationRules = new ArrayList<RuleCapsule>(1);
				List<RuleCapsule> otherRules = new ArrayList<RuleCapsule>(1);
				for(Iterator<RuleCapsule> i = rulesToProcess.iterator(); i.hasNext();) {
					 RuleCapsule cap = i.next();
					 String event = ((CodeString)cap.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();
					 if(event.equals("ON_CREATION")) {
					 	onCreationRules.add(cap);
					 }else {
					 	otherRules.add(cap);
					 }
				}
				// On-creation rules are moved ahead of all others, keeping their relative order.
				// The parameter set context id is taken from the original first rule.
				rulesToProcess = new ArrayList<RuleCapsule>(onCreationRules.size()+otherRules.size());
				rulesToProcess.addAll(onCreationRules);
				rulesToProcess.addAll(otherRules);

			}
			int i = 0;
			Map<String, CodeString> results=null;
      		for(i = 0; rulesToProcess != null && i<rulesToProcess.size(); i++) {
      			RuleCapsule cap = rulesToProcess.get(i);
      			String event = ((CodeString)cap.getFieldAt(RuleCapsule.RULE_EVENT_CODE)).getCodeAsString();
      			if(onCreation==false && event.equals("ON_CREATION")) {
      				continue;
      			}
      			boolean isOnCreation = onCreation && event.equals("ON_CREATION");
      			// A rule is enabled unless its flag is exactly "N"; a null flag counts as enabled.
      			if(!"N".equals(cap.getFieldAt(RuleCapsule.ENABLED_FLAG))) {
    			RulesPacket rp = cap.getRulesPacket();
    			List<RuleDependenciesCapsule> dpdList=rp.getRuleDependencies();
    			List<RuleResultsCapsule> resultList=rp.getRuleResults();
    			boolean hasHiddenResults=false;
    			for(int k=0;k<resultList.size();k++) {
    				RuleResultsCapsule rrc=resultList.get(k);
    				if(altFields.contains(((CodeString)rrc.getFieldAt(RuleResultsCapsule.PARAMETER_SET_FIELD_ID)).getCodeAsInteger())){
    					hasHiddenResults = true;
    				}
    			}

    			// includeRule starts true only for an on-creation rule that sets hidden fields and
    			// has no dependencies. Otherwise a dependency must switch it on. A rule with no
    			// hidden results never runs, because the dependency loop is skipped.
    			includeRule = isOnCreation ? hasHiddenResults && dpdList.size()==0 : false;
   				 for(int j=0; hasHiddenResults && j<dpdList.size(); j++)
   				 {
   					 RuleDependenciesCapsule rdc = dpdList.get(j);

   					 // tokens
   					 String token = rdc.getFieldAt(RuleDependenciesCapsule.TOKEN).toString();
   					 String visibleToken = rdc.getFieldAt(RuleDependenciesCapsule.VISIBLE_TOKEN).toString();
                         
                     
   					// On create, a rule depending on request id or creation date is excluded,
   					// because those values do not exist yet.
   					if (onCreation &&
                            ("REQ.REQUEST_ID".equals(token) ||
                             "REQ.CREATION_DATE".equals(token)) )
   					{
   						// cant do the eval in create case since there are no request id, cr date yet
   					    includeRule = false;
   						break;                        
   					}

   					
   					 // With the flag "N" the dependency is tied to a specific value. If neither
   					 // the code nor the meaning matches, the rule is excluded and its remaining
   					 // dependencies are skipped.
   					 if(rdc.getFieldAt(RuleDependenciesCapsule.ALL_VALUES_FLAG).equals("N"))
   					 {
   					 	// value from rule, these are all code as well as corresponding meanings
   					 	String ruleValue = rdc.getFieldAt(RuleDependenciesCapsule.PARAMETER).toString();
   					 	String ruleVisibleValue = rdc.getFieldAt(8).toString();

   					 	// value from the form, these are the latest values that the user
   					 	// has entered into the form, after the form has been submitted
   					 	if(ruleValue.equals(tps.askProvidersForValue(token)) || 
   							 ruleVisibleValue.equals(tps.askProvidersForValue(visibleToken)))
   					 	{
   					 		// For field-change events, the rule is included once any matched
   					 		// dependency's value differs between the stored and submitted
   					 		// providers.
   					 		if(event.equals("ON_FLD_CHNGE") || event.equals("ON_FLD_CHNGE_AND_STOP_RULES")) 
   					 		{
   						 		includeRule = includeRule || isFieldChanged(token, tokenValueProviderFromCache, tokenValueProvider) || isFieldChanged(visibleToken, tokenValueProviderFromCache, tokenValueProvider);
   					 		}
   					 		else if(isOnCreation ){
   						 	   includeRule = true;						 	
   						 	}
   					 	}
   					 	else
   					 	{
   					 		includeRule = false;
   					 		break;
   					 	}
   					 }
   					
   					 else
   					 {
   						  	if(event.equals("ON_FLD_CHNGE") || event.equals("ON_FLD_CHNGE_AND_STOP_RULES")) 
   						 	{
   						 		includeRule = includeRule || isFieldChanged(token, tokenValueProviderFromCache, tokenValueProvider) || isFieldChanged(visibleToken, tokenValueProviderFromCache, tokenValueProvider);
   						 	}
   						 	else if(isOnCreation){
   						 	   includeRule = true;	
   						 	}
   					 }
   				 }
   				 if(includeRule)
   				 {
   					 prepareRules(rp, ruleSQL, ruleIDX, tps);
   					 // Once a stop-rules rule is included, no later rule in this packet is
   					 // considered.
   					 if(event.equals("ON_FLD_CHNGE_AND_STOP_RULES")) {
   						 break;
   					 }
   				 }
      				}
      			}

			// Nothing is sent to the plugin when no rule qualified, and null is returned. ruleIDX
			// and ruleSQL are parallel lists in rule order.
			if (ruleIDX.size()>0)
			{
				rsp.setRuleSequences(ruleIDX);
				rsp.setRuleSQL(ruleSQL);
				results=executeRules(plugin, rsp);
			}

            return results;
		}
		catch(TokenParserException tpe)
		{
			throw new AppException(tpe);
		}
		catch(InvalidDataException ide) 
		{
			throw new AppException(ide);
		}
	}

	private static Map<String, CodeString> executeRules(RemoteBasePlugin plugin, RuleSQLPacket rsp) throws AppException {
		try {
			return plugin.processResults(rsp);
        }
		catch(RemoteException re) {
			throw new AppException(re);
		}
  		catch (AppException ae) {
  			throw new AppException(ae);
		}
  	}

	/**
	 * Token values are resolved into the rule SQL now. The sequence number is appended at the same
	 * index as its SQL.
	 */
	private static void prepareRules(RulesPacket rp,List ruleSQL, List<String> ruleIDX, TokenParserSupport tps) throws TokenParserException,InvalidDataException {
			String sql = rp.getRuleCapsule().getFieldAt(RuleCapsule.RULE_SQL).toString();
		ruleSQL.add(tps.resolveTokens(sql));
		ruleIDX.add(rp.getRuleCapsule().getFieldAt(RuleCapsule.SEQ_NUMBER).toString());
	}

}
