/*
 * Holds the input for updating one request in a batch: the acting user, the request id, display
 * tokens with their edited columns and values, an optional note, the chosen user action,
 * active-step text, look-ahead tokens, values and column edits, and an entity last-update date.
 * The constructor sets every field at once, and setters replace some of them later. Arrays, the
 * list and the Date are stored and returned as passed, so the object shares them with its callers.
 */
package com.solbevex.crt.util;

import java.util.Date;
import java.util.List;

/**
 * Create a POJO with all of the fields required by the Request Batch Update Form
 */
public class RequestBatchUpdateInfo {
    String username;
    /**
     * Kept as a String, while RequestBatchUpdateErrorCollector takes Integer ids and keys its maps
     * by their string form.
     */
    String requestID;
    String[] displayTokens;
    String[] columnEdits;
    String[] valuesToApply;
    String userNote = null;
    String userAction;
    String activeStepsInfo;
    List requiredLookaheadList;
    String[] lookaheadTokens;
    String[] lookaheadValuesToApply;
    String[] lookaheadColumnEdits;
    /**
     * Date is mutable and held by reference, so a caller changing it changes the value this object
     * reports.
     */
    Date entityLastUpdateDate;
    
    /**
     * Assigns all thirteen fields without copying or checking them, so any argument may arrive as
     * null.
     */
    public RequestBatchUpdateInfo(String username,
    															String requestID,
    															String[] displayTokens,
    															String[] columnEdits,
    															String[] valuesToApply,
    															String userNote,
    															String userAction,
    															String activeStepsInfo,
    															List requiredLookaheadList,
    															String[] lookaheadTokens,
    															String[] lookaheadValuesToApply,
    															String[] lookaheadColumnEdits,
    															Date entityLastUpdateDate) {
        this.username = username;
        this.requestID = requestID;
        this.displayTokens = displayTokens;
        this.columnEdits = columnEdits;
        this.valuesToApply = valuesToApply;
        this.userNote = userNote;
        this.userAction = userAction;
        this.activeStepsInfo = activeStepsInfo;
        this.requiredLookaheadList = requiredLookaheadList;
        this.lookaheadTokens = lookaheadTokens;
        this.lookaheadValuesToApply = lookaheadValuesToApply;
        this.lookaheadColumnEdits = lookaheadColumnEdits;
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    public String[] getColumnEdits() {
        return columnEdits;
    }

    public void setColumnEdits(String[] columnEdits) {
        this.columnEdits = columnEdits;
    }

    public String[] getDisplayTokens() {
        return displayTokens;
    }

    public void setDisplayTokens(String[] displayTokens) {
        this.displayTokens = displayTokens;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserNote() {
        return userNote;
    }
    
    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    public String[] getValuesToApply() {
        return valuesToApply;
    }

    public void setValuesToApply(String[] valuesToApply) {
        this.valuesToApply = valuesToApply;
    }

    /**
     * The six accessors from here through getLookaheadValuesToApply are synchronized on this
     * object, while the other getters and setters are not.
     */
    public synchronized String getUserAction() {
        return userAction;
    }
    
    public synchronized void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    /**
     * activeStepsInfo, requiredLookaheadList, lookaheadTokens and lookaheadValuesToApply have no
     * setters, so outside this package they are fixed after construction.
     */
    public synchronized String getActiveStepsInfo() {
        return activeStepsInfo;
    }
    
    public synchronized List getRequiredLookaheadList(){
    	return requiredLookaheadList;
    }
    
    public synchronized String[] getLookaheadTokens(){
    	return lookaheadTokens;
    }
    
    public synchronized String[] getLookaheadValuesToApply(){
    	return lookaheadValuesToApply;
    }

		public String[] getLookaheadColumnEdits() {
			return lookaheadColumnEdits;
		}

		public void setLookaheadColumnEdits(String[] lookaheadColumnEdits) {
			this.lookaheadColumnEdits = lookaheadColumnEdits;
		}

		public Date getEntityLastUpdateDate() {
			return entityLastUpdateDate;
		}

		public void setEntityLastUpdateDate(Date entityLastUpdateDate) {
			this.entityLastUpdateDate = entityLastUpdateDate;
		}
}
