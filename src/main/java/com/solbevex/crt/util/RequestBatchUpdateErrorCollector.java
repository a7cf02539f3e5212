/*
 * Gathers, for each request in a batch update, its field-update errors, workflow errors and
 * warnings, along with a count of successes. Each category lives in its own HashMap, keyed by the
 * request id's string form, whose values are lists of RequestOpenAPIException. Each add method
 * fetches or creates the list, replaces a blank message with a generic text from the
 * KCRX_Resources bundle, appends the entry (skipping a repeated token except for workflow errors)
 * and stores the list back. Every public method is synchronized on the collector, so callers
 * sharing one instance take turns. recomputeErrors prunes empty lists, and errorsExistForRequest
 * reports whether any entry remains.
 */
package com.solbevex.crt.util;

import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestBatchUpdateErrorCollector extends ErrorCollector{

	/************** ADDITIONAL ERROR CODES  ******************************************************************/
		public static final int ERROR_CODE_REQUEST_NOT_ELIGIBLE_FOR_SELECTED_STEP = 12;
		public static final int ERROR_CODE_REQUEST_NOT_ELIGIBLE_FOR_UPDATE				=	13;
		public static final int ERROR_CODE_NO_STEP_TRANSACTION_ID								= 14;
		public static final int ERROR_CODE_NO_EDIT_SECURITY												= 15;
		public static final int ERROR_CODE_CONCURRENT_REQUEST_MODIFICATION 	= 16;
		public static final int ERROR_CODE_NO_WF_STEP_SECURITY											= 17;
	/********************************************************************************************************/
	Map fieldErrorsByRequestMap = new HashMap();
	Map wfErrorsByRequestMap = new HashMap();
	Map warningsByRequestMap = new HashMap();
	int successCount = 0;
	
	/**
	 * Adds a field error unless the request already has an entry with the same token, compared
	 * ignoring case. A null token never matches, because entries with null tokens are skipped and
	 * equalsIgnoreCase(null) is false, so token-less errors all accumulate. For request 7, tokens
	 * "REQ_NAME" and then "req_name" leave only the first entry. The list is put back each time
	 * because a newly created list is not yet in the map.
	 */
	public synchronized void  addFieldError(Integer requestId, int errorCode, String message, String token, String messageName)
	{
		List errors = (List) fieldErrorsByRequestMap.get(requestId.toString());
		if (errors == null)
		{
			errors = new ArrayList();
		}
		// A null, empty or all-space message becomes the generic batch update message.
		if (message == null || message.trim().length() == 0){
			message = ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_GENERIC_ERROR_MESSAGE.TXT");
		}
		boolean errorForFieldExists = false;
		for (int i=0; i<errors.size(); i++){
			// The cast holds for lists filled through this class, because every add path stores
			// either a new RequestOpenAPIException or a wrapped one.
			RequestOpenAPIException exception = (RequestOpenAPIException) errors.get(i);
			if (exception.getToken() != null){
				if (exception.getToken().equalsIgnoreCase(token)){
					errorForFieldExists = true;
					break;
				}
			}
		}
		if(!errorForFieldExists)
		errors.add(new RequestOpenAPIException(errorCode, message, token, messageName));
		
		fieldErrorsByRequestMap.put(requestId.toString(), errors);
	}

	/**
	 * Passes a null token, so these errors are never treated as duplicates.
	 */
	public synchronized void  addFieldError(Integer requestId, int errorCode, String message)
	{
		addFieldError(requestId, errorCode, message, null, null);
	}

	public synchronized void  addFieldError(Integer requestId, int errorCode, String message, String token)
	{
		addFieldError(requestId, errorCode, message, token, null);
	}
	
	/**
	 * Unlike the int overload, this one edits the caller's exception: setMessage replaces a blank
	 * message before the exception is stored.
	 */
	public synchronized void addFieldError(Integer requestId, OpenAPIException error)
	{
		List errors = (List) fieldErrorsByRequestMap.get(requestId.toString());
		if (errors == null)
		{
			errors = new ArrayList();
		}
		if (error.getMessage() == null || error.getMessage().trim().length() == 0){
			error.setMessage(ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_GENERIC_ERROR_MESSAGE.TXT"));
		}
		addErrorToList(errors, error);
		
		fieldErrorsByRequestMap.put(requestId.toString(), errors);
	}
	
	/**
	 * Workflow errors given as code and message are never deduplicated, so two failures on one
	 * request leave two entries.
	 */
	public synchronized void  addWfError(Integer requestId, int errorCode, String message)
	{
		List errors = (List) wfErrorsByRequestMap.get(requestId.toString());
		if (errors == null)
		{
			errors = new ArrayList();
		}
		if (message == null || message.trim().length() == 0){
			message = ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_GENERIC_ERROR_MESSAGE.TXT");
		}
		errors.add(new RequestOpenAPIException(errorCode, message));
		
		wfErrorsByRequestMap.put(requestId.toString(), errors);
	}
	
	public synchronized void addWfError(Integer requestId, OpenAPIException error)
	{
		List errors = (List) wfErrorsByRequestMap.get(requestId.toString());
		if (errors == null)
		{
			errors = new ArrayList();
		}
		if (error.getMessage() == null || error.getMessage().trim().length() == 0){
			error.setMessage(ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_GENERIC_ERROR_MESSAGE.TXT"));
		}
		
		addErrorToList(errors, error);
		wfErrorsByRequestMap.put(requestId.toString(), errors);
	}
	
	/**
	 * Warnings follow the same token rule as field errors, and the overloads without a token never
	 * deduplicate.
	 */
	public synchronized void addWarning(Integer requestId, int errorCode, String message)
	{
		addWarning(requestId, errorCode, message, null, null);
	}
	
	public synchronized void addWarning(Integer requestId, int errorCode, String message, String token)
	{
		addWarning(requestId, errorCode, message, token, null);
	}
	
	public synchronized void addWarning(Integer requestId, int errorCode, String message, String token, String messageName)
	{
		List warnings = (List) warningsByRequestMap.get(requestId.toString());
		if (warnings == null)
		{
			warnings = new ArrayList();
		}
		if (message == null || message.trim().length() == 0){
			message = ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_GENERIC_ERROR_MESSAGE.TXT");
		}
		boolean errorForFieldExists = false;
		for (int i=0; i<warnings.size(); i++){
			RequestOpenAPIException exception = (RequestOpenAPIException) warnings.get(i);
			if (exception.getToken() != null){
				if (exception.getToken().equalsIgnoreCase(token)){
					errorForFieldExists = true;
					break;
				}
			}
		}
		if(!errorForFieldExists)
			warnings.add(new RequestOpenAPIException(errorCode, message, token, messageName));
		
		warningsByRequestMap.put(requestId.toString(), warnings);
	}
	
	/**
	 * Like addFieldError with an exception: the caller's message may be replaced, and the
	 * duplicate check runs in addErrorToList.
	 */
	public synchronized void addWarning(Integer requestId, OpenAPIException error)
	{
		List warnings = (List) warningsByRequestMap.get(requestId.toString());
		if (warnings == null)
		{
			warnings = new ArrayList();
		}
		if (error.getMessage() == null || error.getMessage().trim().length() == 0){
			error.setMessage(ResourceUtil.getValue("KCRX_Resources", "BATCH_UPDATE_GENERIC_ERROR_MESSAGE.TXT"));
		}
		addErrorToList(warnings, error);
		warningsByRequestMap.put(requestId.toString(), warnings);
	}
	
	/**
	 * Only RequestOpenAPIException inputs get the token check. Any other OpenAPIException is
	 * wrapped in a new RequestOpenAPIException and appended without a check. The public callers
	 * already hold this object's lock, and Java locks are reentrant, so the synchronized here adds
	 * no wait.
	 */
	private synchronized void addErrorToList(List list, OpenAPIException error){
		if(error instanceof RequestOpenAPIException)
		{
			boolean errorForFieldExists = false;
			for (int i=0; i<list.size(); i++){
				RequestOpenAPIException exception = (RequestOpenAPIException) list.get(i);
				if (exception.getToken() != null){
					if (exception.getToken().equalsIgnoreCase(((RequestOpenAPIException) error).getToken())){
						errorForFieldExists = true;
						break;
					}
				}
			}
			if(!errorForFieldExists)
				list.add(error);
		}else
			list.add(new RequestOpenAPIException(error));
	}
	
	/**
	 * The add methods never store an empty list, since a new list always receives its first entry,
	 * so empty lists arise only when callers edit lists reached through the getters. Empty entries
	 * are removed from the field-error and workflow-error maps, while the warnings map is left as
	 * it is.
	 */
	public synchronized void recomputeErrors(){
		// Drop request entries whose error lists are empty
		Iterator firstFieldErrorsIterator = this.getFieldErrorsByRequestMap().entrySet().iterator();
		while (firstFieldErrorsIterator.hasNext()){
			Map.Entry entry = (Map.Entry) firstFieldErrorsIterator.next();
			String requestId = (String) entry.getKey();
			List errorsList = (List) entry.getValue();
			if (errorsList.size() == 0){
				// Removal goes through the iterator, because removing from the map inside this
				// loop would throw ConcurrentModificationException.
				firstFieldErrorsIterator.remove();
			}
		}

		Iterator wfErrorsIterator = this.getWfErrorsByRequestMap().entrySet().iterator();
		while (wfErrorsIterator.hasNext()){
			Map.Entry entry = (Map.Entry) wfErrorsIterator.next();
			String requestId = (String) entry.getKey();
			List errorsList = (List) entry.getValue();
			if (errorsList.size() == 0){
				wfErrorsIterator.remove();
			}
		}

		Iterator secondFieldErrorsIterator = this.getFieldErrorsByRequestMap().entrySet().iterator();
		while (secondFieldErrorsIterator.hasNext()){
			Map.Entry entry = (Map.Entry) secondFieldErrorsIterator.next();
			String requestId = (String) entry.getKey();
			List errorsList = (List) entry.getValue();
			if (errorsList.size() == 0){
				secondFieldErrorsIterator.remove();
			}
		}
	}

	/**
	 * Returns true when any of the three maps has an entry for the request, even if that entry is
	 * an empty list, and warnings count as well as errors.
	 */
	public synchronized boolean errorsExistForRequest(Integer requestId){
		int count = 0;
		
		List fieldErrors = (List) fieldErrorsByRequestMap.get(requestId.toString());
		List wfErrors = (List) wfErrorsByRequestMap.get(requestId.toString());
		List warnings = (List) warningsByRequestMap.get(requestId.toString());

		if (fieldErrors == null &&
			wfErrors == null && 
			warnings == null)
			return false;
		
		return true;
	}
	
	/**
	 * Returns the live map, not a copy, so recomputeErrors and any caller change the collector's
	 * own state through it.
	 */
	public synchronized  Map getFieldErrorsByRequestMap() {
		return fieldErrorsByRequestMap;
	}
	public synchronized Map getWfErrorsByRequestMap() {
		return wfErrorsByRequestMap;
	}
	public synchronized Map getWarningsByRequestMap() {
		return warningsByRequestMap;
	}
	
	public synchronized void incrementSuccessCount(){
		successCount++;
	}
	
	public synchronized int getSuccessCount(){
		return successCount;
	}

	/**
	 * Replaces the count outright, and incrementSuccessCount continues from the new value.
	 */
	public synchronized void setSuccessCount(int count){
		successCount = count;
	}
}
