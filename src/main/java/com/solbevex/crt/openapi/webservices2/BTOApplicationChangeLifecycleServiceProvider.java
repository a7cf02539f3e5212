/*
 * Answers two web service calls for application change lifecycle requests: finding request IDs
 * that match search criteria, and returning the lookup meanings of named validations as drop-down
 * lists. A search first initializes the web service context from the header and resolves the
 * request type name to an ID. It then loads header and parameter token maps and turns the caller's
 * fields into search packets. Closed and eligibility flags are added, the query is built and run,
 * and the first column of each row is collected. Errors other than ProcessingError are logged and
 * rethrown as a generic internal error.
 */
package com.solbevex.crt.openapi.webservices2;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.openapi.FieldSetWrapper;
import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.webservices2.ProcessingErrorWrapper;
import com.solbevex.core.openapi.webservices2.WebServiceContext;
import com.solbevex.core.packet.QuerySearchResultPacket;
import com.solbevex.core.packet.SearchFieldPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.SearchResultAgent;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.soap.stubs.btointeg.acl.BTOApplicationChangeLifecycle;
import com.solbevex.core.soap.stubs.btointeg.acl.DropDownListValues;
import com.solbevex.core.soap.stubs.btointeg.acl.RequestSearchCriteria;
import com.solbevex.core.soap.stubs.common.ProcessingError;
import com.solbevex.core.soap.stubs.common.RequestHeader;
import com.solbevex.core.soap.stubs.common.SimpleField;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.QueryResultMessage;
import com.solbevex.crt.server.RequestSearchServerQueryHandler;
import com.solbevex.crt.util.RequestSearchUtils;
import com.solbevex.sc.bean.Lookup;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.server.ValidationAgentImpl;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BTOApplicationChangeLifecycleServiceProvider implements
		BTOApplicationChangeLifecycle {
	protected static Logger logger;
	
	/**
	 * Prepared query whose single bind parameter is the request type name; used by
	 * getRequestTypeId.
	 */
	private static final String SELECT_REQUEST_HEADER_TYPE_ID = "SELECT request_type_id from kcrt_request_types " 
										+ "WHERE request_type_name = ?";
	
	static {
		logger = LogManager.getLogger("com.solbevex.core.openapi");
	}
	
	public BTOApplicationChangeLifecycleServiceProvider() {		
	}

	public String[] getRequestIdsFromSearchCriteria(
			RequestHeader header,
			RequestSearchCriteria searchCriteria) throws RemoteException, ProcessingError {
		logger.debug("BTOApplicationChangeLifecycleServiceProvider.getRequestIdsFromSearchCriteria(): begin");
		try {
			ArrayList requestIds = new ArrayList();
			List searchFields = null;
			// The fields are copied into a growable ArrayList because Arrays.asList is fixed-size
			// and a REQUEST_TYPE_ID field may be appended below.
			if (searchCriteria.getSearchFields() == null) {								
				searchFields = new ArrayList();
			} else {								
				searchFields = new ArrayList(Arrays.asList(searchCriteria.getSearchFields()));
			}	
					
			// The context must be initialized from the header before its logon packet is read on
			// the next line.
			WebServiceContext.getCurrentContext().initialize( header);
			OpenAPIContext openAPIContext = new OpenAPIContext(WebServiceContext.getCurrentContext().getLogonPacket());

			ServerConnectionImpl serverCon = openAPIContext.getServerConnectionImpl();
			List requestTypeIds = getRequestTypeId(searchCriteria.getRequestType(), serverCon);									
			// getRequestTypeId returns a one-element list in both of its non-throwing branches:
			// the type's ID as a string, or "-1" when no type name was given.
			String requestTypeId = (String)requestTypeIds.get(0);
			List requestHeaderTypeIds = new ArrayList();
			requestHeaderTypeIds.add(RequestSearchUtils.getRequestHeaderTypeId(serverCon, requestTypeId));
				
			Map headerTokenHash = RequestSearchUtils.getHeaderTokenHash(serverCon, requestHeaderTypeIds);
			Hashtable parameterTokenHash = null;					
			// Parameter tokens and the REQUEST_TYPE_ID restriction are added only when the header
			// type ID is not "-1"; otherwise parameterTokenHash stays null, which processTokenHash
			// treats as nothing to match.
			if (!"-1".equals(requestHeaderTypeIds.get(0))){
				parameterTokenHash = RequestSearchUtils.getParameterTokenHash(serverCon, requestTypeIds);
				SimpleField requestTypeIdField = new SimpleField();
				requestTypeIdField.setToken("REQUEST_TYPE_ID");
				requestTypeIdField.setStringValue(new String[] {requestTypeId});				
				searchFields.add(requestTypeIdField);							
			}	
			
			List columnHeaders = new ArrayList();	
			// The REQUEST_ID header packet, cloned, is the only result column, so element 0 of
			// each row read below is the request ID.
			SearchFieldPacket sfp = (SearchFieldPacket) headerTokenHash.get("REQUEST_ID");			
			columnHeaders.add(sfp.clone());					
			RequestSearchServerQueryHandler queryHandler = new RequestSearchServerQueryHandler(
					"", columnHeaders, false);	
			
			List searchList = new ArrayList();	
			// The list created on the previous line is replaced by the one this call returns.
			searchList = getSearchFieldsList(headerTokenHash,parameterTokenHash,searchFields);
			
			// When closed requests are excluded, an extra HEADER packet INCLUDE_CLOSED with value
			// "N" is added; the eligibility block below does the same with ONLY_ELIGIBLE_REQUESTS.
			if (!searchCriteria.isIncludeClosedRequests()) {
				sfp = new SearchFieldPacket("INCLUDE_CLOSED", "", "INCLUDE_CLOSED", "HEADER", 3, "", "", true);
				sfp.setParameterValue("N");
				searchList.add(sfp);
			}
			
			if (!searchCriteria.isOnlyEligibleRequests()) {
				sfp = new SearchFieldPacket("ONLY_ELIGIBLE_REQUESTS", "", "ONLY_ELIGIBLE_REQUESTS", "HEADER", 3, "", "", true);
				sfp.setParameterValue("N");
				searchList.add(sfp);
			}							

			boolean sortDirection = searchCriteria.isSortAscending();						
			SearchFieldPacket sortBy = getSortByField(searchCriteria.getSortingField(), headerTokenHash, parameterTokenHash);								
			String query = queryHandler.createQuery(serverCon, searchList, columnHeaders, sortBy, sortDirection, requestTypeIds);
			String[] params = queryHandler.getQueryParams();
			// strip the trailing wildcard added by the query handler
			for (int i = 0; i<params.length; i++) {
				// Only one trailing % is removed per parameter, so "ABC%" becomes "ABC" and "AB%%"
				// becomes "AB%".
				if (params[i].endsWith("%")) {
					params[i] = params[i].substring(0, params[i].length()-1);
				}
			}																
			
			QuerySearchResultPacket searchResultPacket = SearchResultAgent.executeSearchQuery(serverCon, query, params, queryHandler, 0, -1);
						
			QueryResultMessage qrm = searchResultPacket.getQueryResultMessage();
			Iterator messageIterator = qrm.getMessageEnum();
			while (messageIterator.hasNext()) {
				// Each result row is an Object[] whose first element is the REQUEST_ID column
				// chosen above.
				String requestId = (String) ((Object[]) messageIterator.next())[0];				
				requestIds.add(requestId);
			}
		
			// No matching rows gives an empty array, not null.
			return (String[]) requestIds.toArray(new String[requestIds.size()]);
			
		} catch (ProcessingError pe) {
			// ProcessingError is rethrown as is so its message is not replaced by the generic
			// internal error below.
			throw pe;
		} catch (Exception e) {
			logger.error("BTOApplicationChangeLifecycleServiceProvider.getRequestIdsFromSearchCriteria() error: ", e);
			throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());
		}
	}
	
	public DropDownListValues[] getDropDownListValues( RequestHeader header, String[] listNames)
			throws RemoteException, ProcessingError {
		if (logger.isDebugEnabled()) {
			logger.debug("BTOApplicationChangeLifecycleServiceProvider.getDropDownListValues: " + listNames);
		}
		// A null or empty name array returns null rather than an empty array.
		if (listNames == null || listNames.length == 0) {
			return null;
		} else {
			try {
				WebServiceContext		context = 
					WebServiceContext.getCurrentContext();
				context.initialize( header);		
				OpenAPIContext		openAPIContext = 
					new OpenAPIContext(
						context.getLogonPacket());

				ServerConnectionImpl serverCon = openAPIContext.getServerConnectionImpl();								
								
				ArrayList returnArray = new ArrayList(listNames.length);
				for (int i = 0; i<listNames.length; i++ ) {															
					Integer validationId = ValidationAgentImpl.ME
							.getValidationIDFromValidationNameDB(serverCon, listNames[i]);
					
					if (validationId != null) {						
						Validation val= Validation.getValidationByName(serverCon, listNames[i]);
						// When the validation object or its lookups are null, nothing is added for
						// this name, so the result can hold fewer entries than listNames.
						if(val != null){							
							BizBeanCollection valBeanList = val.getLookups();
							if (valBeanList != null) {
								String[] values = new String[valBeanList.size()];
								for (int j = 0; j < valBeanList.size(); j++) {									
									// Values are the meanings of the validation's lookups, in
									// collection order.
									values[j] = ((Lookup)valBeanList.get(j)).getMeaning();
								}
								DropDownListValues dropDownListValues = new DropDownListValues();
								dropDownListValues.setListName(listNames[i]);
								dropDownListValues.setListValues(values);
								returnArray.add(dropDownListValues);								
							}
						}						
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("Unable to find validation with name: " + listNames[i]+" returning null as values");
						}
						DropDownListValues dropDownListValues = new DropDownListValues();
						dropDownListValues.setListName(listNames[i]);
						returnArray.add(dropDownListValues);
					}
				}
				if (logger.isDebugEnabled()) {
					logger.debug("BTOApplicationChangeLifecycleServiceProvider.getDropDownListValues: return values" + returnArray);
				}
				return (DropDownListValues[]) returnArray.toArray(new DropDownListValues[returnArray.size()]);
			} catch (Exception e) {
				logger.log(LogLevel.ERROR, "BTOApplicationChangeLifecycleServiceProvider.getDropDownListValues() Exception", e);
				throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Looks up the sort field among the header tokens first, then among the parameter tokens.
	 */
	private SearchFieldPacket getSortByField(String sortingField, Map headerTokenHash, Hashtable parameterTokenHash) {
		if(sortingField == null) {
			return null;
		}
		SearchFieldPacket sortBy = null;
		// The name is reduced to its token suffix, the same normalization processTokenHash applies
		// to search fields, before both map lookups.
		sortingField = FieldSetWrapper.getTokenSuffix(sortingField);		
		sortBy = (SearchFieldPacket)headerTokenHash.get(sortingField);
		if(sortBy != null) return sortBy;
		
		return (SearchFieldPacket)parameterTokenHash.get(sortingField);
	}	
				
	/**
	 * @param requestType
	 * @param serverCon
	 * @return a list holding the request type ID, or "-1" when no request type is given
	 * @throws ProcessingError
	 */
	private List getRequestTypeId(String requestType, ServerConnectionImpl serverCon) throws ProcessingError {					
		List ret = new ArrayList();
		// A null or empty type name yields "-1" instead of a database lookup.
		if (requestType != null && !"".equals(requestType)) {		
			try {
				// Runs the prepared query with the type name bound; a null result means no row
				// matched, reported as a ProcessingError naming the type.
				Integer reqHeaderTypeID = (Integer)AgentUtils.runSingularPSQuery(serverCon, 
						SELECT_REQUEST_HEADER_TYPE_ID,requestType,AgentUtils.getIntegerConstructor());			
				if(reqHeaderTypeID == null) {
					throw new ProcessingErrorWrapper(0, "Request type "+requestType+" does not exist");
				}
				ret.add(reqHeaderTypeID.toString());
			} catch (AppException e) {
				// Database failures surface as a ProcessingError with error code 0.
				throw new ProcessingErrorWrapper(0, "Internal error: " + e.getMessage());		
			} 
		} else {
			ret.add("-1");
		}
		return ret;
	}
	
	private List getSearchFieldsList(Map headerTokenHash,Map parameterTokenHash,
			List requestedTokens) {
		List searchList = new ArrayList();
		// Header tokens are processed before parameter tokens, so header matches come first, and a
		// requested token found in both maps yields two packets.
		processTokenHash(headerTokenHash, requestedTokens, searchList);
		processTokenHash(parameterTokenHash, requestedTokens, searchList);
		return searchList;
	}		

	/**
	 * @param tokenHash
	 * @param requestedTokens
	 * @param searchList
	 */
	private void processTokenHash(Map tokenHash, List requestedTokens, List searchList) {
		SearchFieldPacket sfp = null;		
		// A null map, such as parameterTokenHash when no request type was resolved, adds nothing.
		if(tokenHash != null && requestedTokens != null) {
			Iterator iter = requestedTokens.iterator();	
			while(iter.hasNext()) {
				SimpleField field = (SimpleField)iter.next();
				// Requested tokens absent from this map are skipped without error.
				sfp = (SearchFieldPacket)tokenHash.get(FieldSetWrapper.getTokenSuffix(field.getToken()));				
				if (sfp != null) {
					// The parameter value is set on a clone rather than on the packet held in the
					// map.
					sfp = (SearchFieldPacket)sfp.clone();
				
					// A date value takes precedence over string values and is formatted with
					// DateFormatter.getDBTimeFormat.
					if (field.getDateValue() != null) {
						sfp.setParameterValue( DateFormatter.getDBTimeFormat(field.getDateValue().getTime()));
					} else {
						String[] values = field.getStringValue();
						// Only the first string value is used; a missing array or a null first
						// value skips the field entirely.
						if(values == null || values[0] == null){
							continue;
						}
						sfp.setParameterValue( values[0]);
					}
					searchList.add(sfp);						
				}	
			}
		}
	}	
}
