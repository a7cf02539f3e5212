/*
 * Compares a request as submitted (intended) with the same request as stored (current), and
 * collects the values that differ along with any messages raised on the way. The full constructor,
 * or the no-arg constructor followed by setRequests, runs the plain-field pass and then the
 * table-entry pass. Each pass fills its own list of RequestFieldDifference objects, and both may
 * append to the shared messages list. One flag shared by both passes keeps the partial-save
 * warning to a single copy until clearDifferences resets it. Failures inside a pass become
 * INTERNAL_ERROR messages instead of exceptions, so a pass can return a partial list.
 */
package com.solbevex.crt.diff;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.Home;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.packet.FieldGroupDetailsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.bean.RequestDetail;
import com.solbevex.crt.bean.RequestHeaderDetail;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.sc.bean.User;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.capsule.UserDataCapsule;
import com.solbevex.sc.packet.UserDataPacket;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestDiffBuilder {

	/**
	 * Messages gathered by both passes and by callers through addMessage; getMessages returns this
	 * same list, not a copy.
	 */
	List messages;
	/**
	 * Differences found among plain fields; clearDifferences replaces it with a fresh list.
	 */
	List fieldDifferences;
	/**
	 * Differences found cell by cell in table-type fields; clearDifferences also replaces it.
	 */
	List tableEntryDifferences;
	/**
	 * Shared by findFieldDiff and findTableEntryDiff so that REQUEST_SAVED_PARTIALLY is added only
	 * once when both passes find differences; clearDifferences sets it back to false.
	 */
	private boolean isWarningMessageAdded = false;	
	/**
	 * Not read or set by the diff logic here; it is only stored for callers through its accessors.
	 */
	private boolean isEligibilityCheckMessageAdded = false;
	/**
	 * Both stay null after the no-arg constructor until setRequests fills them from the current
	 * request.
	 */
	private CodeString lastUpdatedBy = null;
    private Date lastUpdateDate=null;
	//
	// Constructors
	//
	public RequestDiffBuilder(RemoteServerConnection rsc, Request intendedReq, Request currentReq) throws AppException {
                super();
		// init must run before setRequests, because both passes can add to messages, and init
		// creates that list.
		init();
		setRequests(rsc, intendedReq, currentReq);
	}

	public RequestDiffBuilder() {
                super();
		init();
	}

	//
	// Init methods
	//
	public void setRequests(RemoteServerConnection rsc, Request intendedReq, Request currentReq) throws AppException {
            
            
		// Field differences are found before table differences; the first pass to return a
		// non-empty list adds the warning. Lists from an earlier call are overwritten, while
		// messages keep accumulating.
		fieldDifferences = findFieldDiff(rsc, intendedReq, currentReq);
		tableEntryDifferences = findTableEntryDiff(rsc, intendedReq, currentReq);
                // The User class is resolved once and cached in a static field. The stored
                // request's last-updated-by id is then loaded as a User, and its full name and id
                // become the CodeString returned by getLastUpdatedBy.
                User lastUpdateUser = (User) Home.load((userClass==null ? (userClass = classForName("com.solbevex.sc.bean.User")) : userClass), currentReq.getLastUpdatedBy(), rsc);
                lastUpdatedBy = new CodeString(lastUpdateUser.getFullName(),lastUpdateUser.getUserId());
                lastUpdateDate = currentReq.getLastUpdateDate();
	}

	/**
	 * Gives every list an empty starting value, so getDiff and isDifferent work even if
	 * setRequests is never called.
	 */
	private void init() {
		messages = new ArrayList();
		fieldDifferences = new ArrayList();
		tableEntryDifferences = new ArrayList();
	}

	//
	// iterates over all of the request fields and returns a
	// List of RequestFieldDifferences for all fields which
	// have a non-identical value
	//
	private List findFieldDiff(RemoteServerConnection rsc, Request intendedReq, Request currentReq) {
		// Intended = the request as it was submitted
		// Current  = the request as it is stored in the database

		// Loop over global user data fields
		// Loop over fields on REQ, REQD and REQH
		// So loop over REQD/REQH fields only once

		List returnList = new ArrayList();

		// Any exception in either loop is caught below, including a NumberFormatException from
		// getColumnNumber, so differences collected before it are still returned.
		try {
			CodeString intendedValue = new CodeString("0");
			CodeString currentValue = intendedValue;
			// The request type is loaded by the stored request's type code, and its type and
			// header-type fields drive the second loop.
			RequestType rt = (RequestType) Home.load((requestTypeClass==null ?
			   (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) :
			   requestTypeClass), currentReq.getRequestType().getCodeAsInteger(), rsc);
			// get a list of all Request Type fields
			BizBeanCollection fields = rt.getRequestTypeAndRequestHeaderTypeFields();

			// Set up for Global User Data
			UserDataCapsule udCap = new UserDataCapsule();
			// Parameter set 208 in the request global user data context selects which user data
			// field definitions the Base plugin loads.
			udCap.setFieldAt(UserDataCapsule.PARAMETER_SET_ID,new Integer(208));
			udCap.setFieldAt(UserDataCapsule.PARAMETER_SET_CONTEXT_ID, DBConstants.REQUEST_GLOBAL_USER_DATA_CONTEXT_ID);
			UserDataPacket udPacket = ((RemoteBasePlugin) rsc.getServerPlugin("Base")).loadUserData(udCap);
			BizBeanCollection udFields = udPacket.getFields();
			Iterator i = udFields.iterator();
			while (i.hasNext()) {
				Field f = (Field) i.next();
				// Turns the column name into a zero-based index: USER_DATA3 gives 3 and then index
				// 2. A name with neither prefix gives -1 and then index -2, which the check below
				// skips.
				int paramNum = getColumnNumber(f.getParameterColumnNumber().getMeaning())-1;
				if (paramNum > -1) {
					currentValue = currentReq.getUserData(paramNum);
					intendedValue = intendedReq.getUserData(paramNum);
					// Code 7 fields are reformatted on both sides before comparing, so the
					// comparison is made on the rendered text.
					if (f.getComponentType().getCodeAsInteger().intValue()==7) {
						// Format date values
						String formattedDate = getFormattedDate(rsc, f, currentValue.getMeaning());
						currentValue = new CodeString(formattedDate, formattedDate);
						formattedDate = getFormattedDate(rsc, f, intendedValue.getMeaning());
						intendedValue = new CodeString(formattedDate, formattedDate);
					}
					if (!currentValue.equals(intendedValue)) {
						// Only fields that are displayed and not display-only are reported.
						// Because isDisplay is true here, the hidden flag passed is always false.
						if(f.isDisplay() && !f.isDisplayOnly() )
							returnList.add( new RequestFieldDifference(f.getPrompt(), intendedValue, currentValue, !f.isDisplay()));
					}
				}
			}
			// set up for request type and header type fields
			currentValue = intendedValue;
			// Branches are tried in order. A REQD token prefix reads a request detail, then the
			// header-details table is checked, then fixed tokens map to request getters. Any other
			// field with a table name reads the field group details, and fields matching none are
			// skipped.
			for (int fieldIndex=0; fieldIndex < fields.size(); fieldIndex++) {
				Field f = (Field) fields.get(fieldIndex);
				if (f.getTokenPrefix().equals("REQD")) {
					// Batch Number refers to batch number that contains
					// the param column number for this field
					int batchNum = f.getBatchNumber();
					int paramNum;
					// Batch numbers are one-based, so batch 2 reads element 1 of each request's
					// details; PARAMETER5 then gives parameter index 4.
					RequestDetail rd = (RequestDetail)currentReq.getDetails().get(batchNum-1);
					paramNum = getColumnNumber(f.getParameterColumnNumber().getMeaning())-1;
					currentValue = rd.getParameter(paramNum);
					rd = (RequestDetail)intendedReq.getDetails().get(batchNum-1);
					paramNum = getColumnNumber(f.getParameterColumnNumber().getMeaning())-1;
					intendedValue = rd.getParameter(paramNum);
				} else if(f.getParameterTableName().equals("KCRT_REQ_HEADER_DETAILS")) {
					// Same one-based batch and zero-based column rule, applied to header details.
					int batchNum = f.getBatchNumber();
					int paramNum;
					RequestHeaderDetail rhd = (RequestHeaderDetail)currentReq.getHeaderDetails().get(batchNum-1);
					paramNum = getColumnNumber(f.getParameterColumnNumber().getMeaning())-1;
					currentValue = rhd.getParameter(paramNum);
					rhd = (RequestHeaderDetail)intendedReq.getHeaderDetails().get(batchNum-1);
					paramNum = getColumnNumber(f.getParameterColumnNumber().getMeaning())-1;
					intendedValue = rhd.getParameter(paramNum);
				} else if(f.getParameterToken().equals("DEPARTMENT_CODE")) {
					currentValue = currentReq.getDepartment();
					intendedValue = intendedReq.getDepartment();
				} else if(f.getParameterToken().equals("REQUEST_SUB_TYPE_ID")) {
					currentValue = currentReq.getRequestSubtype();
					intendedValue = intendedReq.getRequestSubtype();
				} else if(f.getParameterToken().equals("WORKFLOW_ID")) {
					currentValue = currentReq.getWorkflow();
					intendedValue = intendedReq.getWorkflow();
				} else if(f.getParameterToken().equals("PRIORITY_CODE")) {
					currentValue = currentReq.getPriority();
					intendedValue = intendedReq.getPriority();
				} else if(f.getParameterToken().equals("APPLICATION_CODE")) {
					currentValue = currentReq.getApplication();
					intendedValue = intendedReq.getApplication();
				} else if(f.getParameterToken().equals("CONTACT_NAME")) {
					currentValue = currentReq.getContact();
					intendedValue = intendedReq.getContact();
				} else if(f.getParameterToken().equals("ASSIGNED_TO_USER_ID")) {
					currentValue = currentReq.getAssignedTo();
					intendedValue = intendedReq.getAssignedTo();
				} else if(f.getParameterToken().equals("ASSIGNED_TO_GROUP_ID")) {
					currentValue = currentReq.getAssignedToGroup();
					intendedValue = intendedReq.getAssignedToGroup();
				} else if(f.getParameterToken().equals("CONTACT_PHONE_NUMBER")) {
					currentValue = currentReq.getContactPhoneNumber();
					intendedValue = intendedReq.getContactPhoneNumber();
				} else if(f.getParameterToken().equals("REQUEST_GROUP_CODE")) {
					currentValue = currentReq.getProject();
					intendedValue = intendedReq.getProject();
				} else if(f.getParameterToken().equals("CONTACT_EMAIL")) {
					currentValue = currentReq.getContactEmail();
					intendedValue = intendedReq.getContactEmail();
				} else if(f.getParameterToken().equals("DESCRIPTION")) {
					// Description is a plain string, so the same text is used as both code and
					// meaning, which makes the comparison a comparison of text.
					currentValue = new CodeString(currentReq.getDescription(), currentReq.getDescription());
					intendedValue = new CodeString(intendedReq.getDescription(), intendedReq.getDescription());
				} else if(f.getParameterToken().equals("COMPANY")) {
					currentValue = currentReq.getCompany();
					intendedValue = intendedReq.getCompany();
				} else {
					// Field group values pair the visible column's string with the value column's
					// content.
					if (f.getParameterTableName() != null && f.getParameterTableName().length() > 0) {
						FieldGroupDetailsPacket fgDetails = currentReq.getFieldGroupDetails();
						currentValue = new CodeString(fgDetails.getFieldStringValueByColumnName(f.getParameterVisValueColName()),
													  fgDetails.getFieldByColumnName(f.getParameterValueColName()));
						fgDetails = intendedReq.getFieldGroupDetails();
						intendedValue = new CodeString(fgDetails.getFieldStringValueByColumnName(f.getParameterVisValueColName()),
													   fgDetails.getFieldByColumnName(f.getParameterValueColName()));
					} else {
						continue;
					}
				}
				// if a date, format
				if (f.getComponentType().getCodeAsInteger().intValue()==7) {
					// Format date values
					String formattedDate = getFormattedDate(rsc, f, currentValue.getMeaning());
					currentValue = new CodeString(formattedDate, formattedDate);
					formattedDate = getFormattedDate(rsc, f, intendedValue.getMeaning());
					intendedValue = new CodeString(formattedDate, formattedDate);
				}
				if (!currentValue.equals(intendedValue)) {
					if(f.isDisplay() && !f.isDisplayOnly() ) {
						returnList.add(new RequestFieldDifference(f.getPrompt(), intendedValue, currentValue, !f.isDisplay()));
					}
				}
			}
                       
		} catch (Exception e) {                   
			// The exception message is recorded as an INTERNAL_ERROR, and that alone makes
			// isDifferent return true.
			messages.add(new Message("INTERNAL_ERROR", 20, e.getMessage()));  
		}
		//only add this once
		if(returnList != null && returnList.size() > 0 && !isWarningMessageAdded) {
			// Added at most once per builder until clearDifferences runs, by whichever pass first
			// returns a non-empty list.
			Message diffExistsMsg = ResourceUtil.getMessage("KCRT_Messages","REQUEST_SAVED_PARTIALLY");
			addMessage(diffExistsMsg);
			isWarningMessageAdded = true;
		}
		return returnList;
	}

	/**
	 * @param parameterColumnName - ie. USER_DATA33, or PARAMETER20
	 * @return column number, or -1 if the name has neither prefix
	 */
	private static int getColumnNumber(String parameterColumnName) {
		// The prefix test ignores case, but the suffix must parse as an integer: parameter20 gives
		// 20, while a bare USER_DATA throws NumberFormatException on the empty suffix.
		if (parameterColumnName.toUpperCase().startsWith("USER_DATA")) {
			return Integer.parseInt(parameterColumnName.substring("USER_DATA".length(),
																parameterColumnName.length()));
		} else if (parameterColumnName.toUpperCase().startsWith("PARAMETER")) {
			return Integer.parseInt(parameterColumnName.substring("PARAMETER".length(),
																parameterColumnName.length()));
		}
		return -1;
	}

	/**
	 * find differences for all table entry fields on the request
	 */
	private List findTableEntryDiff(RemoteServerConnection rsc, Request intendedReq, Request currentReq) {
		List returnList = new ArrayList();

		try {
			// load request type, request header type, and field batch #, column # information
			RequestType rt = (RequestType) Home.load((requestTypeClass==null ?
			   (requestTypeClass = classForName("com.solbevex.crt.bean.RequestType")) :
			   requestTypeClass), currentReq.getRequestType().getCodeAsInteger(), rsc);
			// get a list of all Request Type fields
			BizBeanCollection fields = rt.getRequestTypeAndRequestHeaderTypeFields();
			// Only fields with component code 13 are compared as tables; this pass ignores all
			// other fields.
			Iterator i = fields.iterator();
			while (i.hasNext()) {
				Field f = (Field) i.next();
				// if component type table then find diffs
				if (f.getComponentType().getCodeAsInteger().intValue()==13) {

					// Intended rows come from the submitted request itself. Current rows are
					// fetched from the Base plugin by request id and field set id, then filtered
					// again by field set id.
					List intendedEntries = getTableEntriesForField( intendedReq.getTableEntries(), f.getParameterSetFieldId());
					List currentEntries = getTableEntriesForField((((RemoteBasePlugin)rsc.getServerPlugin("Base")).loadTableEntries(currentReq.getRequestId().toString(), f.getParameterSetFieldId().toString())),
																   f.getParameterSetFieldId());
					// compare only when both sides have entries
					if (intendedEntries.size() > 0 && currentEntries.size() > 0) {
						// load table column definitions
						BizBeanCollection tableColumnFields = (((RemoteBasePlugin)rsc.getServerPlugin("Base")).loadTableColumnDefinitions(f.getValidationId())).getFields();
						returnList.addAll(findSingleTableDifferences(rsc, f, tableColumnFields,
											   intendedEntries, currentEntries));
					}
				}
			}
		} catch (Exception e) {
			// Unlike findFieldDiff, this records the exception's toString, which includes its
			// class name, and also prints the stack trace.
			messages.add(new Message("INTERNAL_ERROR", 20, e.toString()));
            e.printStackTrace();
		}
		//only add this once
		if(returnList != null && returnList.size() > 0 && !isWarningMessageAdded) {
			Message diffExistsMsg = ResourceUtil.getMessage("KCRT_Messages","REQUEST_SAVED_PARTIALLY");
			addMessage(diffExistsMsg);
			isWarningMessageAdded = true;
		}
		return returnList;
	}

	/**
	 * Pairs rows by TABLE_ENTRY_ID, so a row present on only one side is not reported. For each
	 * pair it walks parameter slots 1 to 50 through the column map. Each changed cell is reported
	 * with the table prompt, the column prompt and the current row's SEQ as its row number.
	 */
	private List findSingleTableDifferences(RemoteServerConnection rsc, Field f,
			BizBeanCollection columnFields, List intendedEntries, List currentEntries) {
		List returnList = new ArrayList();
		// need to create a map with parameterNumber as key and field object as value
		Map columnFieldsByParameterNumber = new HashMap();
		for (int i = 0; i < columnFields.size(); ++i) {
			Field columnField = (Field) columnFields.get(i);
			// Keyed by each column's first parameter number; if two columns share that number, the
			// later one wins.
			columnFieldsByParameterNumber.put(columnField.getParameterNumber(0),columnField);
		}
		// compare each current entry with the intended entry of the same id
		for (int i = 0; i < currentEntries.size(); ++i) {
			TableEntryCapsule currentEntry = (TableEntryCapsule) currentEntries.get(i);

			for (int j = 0; j < intendedEntries.size(); ++j) {
				TableEntryCapsule intendedEntry = (TableEntryCapsule) intendedEntries.get(j);
				// Matching is a nested scan, so its cost grows with current rows times intended
				// rows.
				if (currentEntry.getFieldAt(TableEntryCapsule.TABLE_ENTRY_ID).equals(intendedEntry.getFieldAt(TableEntryCapsule.TABLE_ENTRY_ID))) {
					// Every row is checked for all 50 parameter slots; slots with no column
					// definition are skipped, and each other slot needs a non-null visible value,
					// or the exception ends the table pass.
					for (int k = 1; k <= MAX_TABLE_ENTRY_PARAMETERS; ++k) {
						Field columnField = (Field) columnFieldsByParameterNumber.get(new Integer(k));
						if (columnField == null) {
							continue;
						}
						// current/intended values are in the TableEntryCapsule object at parameter#(k)
						CodeString currentValue = new CodeString(currentEntry.getVisibleParameterAt(k).toString(),
																 currentEntry.getParameterAt(k));
						CodeString intendedValue = new CodeString(intendedEntry.getVisibleParameterAt(k).toString(),
																intendedEntry.getParameterAt(k));
						// The column's component code decides whether to format as a date, but the
						// date format itself comes from the table field f's validation.
						if (columnField.getComponentType().getCodeAsInteger().intValue()==7) {
							// Format date values
							String formattedDate = getFormattedDate(rsc, f, currentValue.getMeaning());
							currentValue = new CodeString(formattedDate, formattedDate);
							formattedDate = getFormattedDate(rsc, f, intendedValue.getMeaning());
							intendedValue = new CodeString(formattedDate, formattedDate);
						}
						if (!currentValue.equals(intendedValue)) {
							// The whole table field's visibility decides whether a cell is
							// reported, while the hidden flag comes from the column.
							if (f.isDisplay() && !f.isDisplayOnly()) {
								RequestFieldDifference rfd = new RequestFieldDifference(f.getPrompt(), intendedValue,
									  currentValue, !columnField.isDisplay(),
											   columnField.getPrompt(), (Integer)currentEntry.getFieldAt(TableEntryCapsule.SEQ));
								returnList.add(rfd);
							}
						}
					}
				}
			}
		}
		return returnList;
	}


	/**
	 * Both styles start at 4, and each switches to a DateFormat constant only when the validation
	 * says LONG, MEDIUM or SHORT. Null or empty input returns null; other input must be in the
	 * yyyy-mm-dd hh:mm:ss form that Timestamp.valueOf accepts. On any failure an INTERNAL_ERROR is
	 * added and the original string is returned.
	 */
	private String getFormattedDate(RemoteServerConnection rsc, Field f, String unformattedDate) {
		int dateStyle = 4;
		int timeStyle = 4;
		try {
                    // Get validation to determine format of date
                    Validation v = (Validation) Home.load( (validationClass==null?
                            (validationClass = classForName("com.solbevex.sc.bean.Validation")) :
                            validationClass), f.getValidationId(),rsc);
                    if (v.getDateFormat().getCodeAsString().equals("LONG")) {
                        dateStyle = DateFormat.LONG;
                    } else if (v.getDateFormat().getCodeAsString().equals("MEDIUM")) {
                        dateStyle = DateFormat.MEDIUM;
                    } else if (v.getDateFormat().getCodeAsString().equals("SHORT")) {
                        dateStyle = DateFormat.SHORT;
                    }
                    if (v.getTimeFormat().getCodeAsString().equals("LONG")) {
                        timeStyle = DateFormat.LONG;
                    } else if (v.getTimeFormat().getCodeAsString().equals("MEDIUM")) {
                        timeStyle = DateFormat.MEDIUM;
                    } else if (v.getTimeFormat().getCodeAsString().equals("SHORT")) {
                        timeStyle = DateFormat.SHORT;
                    }
                    return (unformattedDate==null || "".equals(unformattedDate) ? null :
                        DateFormatter.formatDateTime(Timestamp.valueOf(unformattedDate),dateStyle, timeStyle, (ServerConnectionImpl) rsc));
		} catch ( Exception e ) {
                     messages.add( new Message("INTERNAL_ERROR", 20, 
                                e.getMessage() + "Date:" + unformattedDate));
                }
		return unformattedDate;
	}

	/**
	 * Returns all table entries on allTableEntries that have the specified field set ID
	 * @param allTableEntries - List of TableEntryCapsules
	 * @param fieldSetID - field set ID
	 * @return List of table entries
	 */
	private List getTableEntriesForField(List allTableEntries, Integer fieldSetID) {
		// Null or empty input gives an empty list, never null, so callers can test its size
		// directly.
		List returnList = new ArrayList();
		if (allTableEntries == null || allTableEntries.size() <= 0) {
			return returnList;
		}
		for (int i=0; i<allTableEntries.size(); ++i) {
			TableEntryCapsule tblCap = (TableEntryCapsule) allTableEntries.get(i);
			// field 6 holds the field set ID
			if (tblCap.getFieldAt(TableEntryCapsule.PARAMETER_SET_FIELD_ID).equals(fieldSetID) ) {
				returnList.add(tblCap);
			}
		}
		return returnList;
	}

	/**
	 * @return a List of all differences between the
	 *  intended and saved request
	 */
	public List getDiff() {
		//will return a combined list of all fields which are different,
		//ordered by prompt.
		List totalDifferences = new ArrayList();
		// Builds a new list on each call, sorted by display prompt through
		// RequestFieldDifference.compareTo; the difference objects themselves are shared with the
		// builder.
		totalDifferences.addAll(fieldDifferences);
		totalDifferences.addAll(tableEntryDifferences);
		Collections.sort(totalDifferences);
		return totalDifferences;
	}

	public void addMessage(Message msg) {
		messages.add(msg);
	}

	public void addMessage(String msgName, int msgType, String msgStr) {
		Message msg = new Message(msgName, 40, msgStr);
		messages.add(msg);
	}

	public void addMessage(String msgName, String msgStr) {
		addMessage(msgName, 40, msgStr);
	}


	public List getMessages() {
		return messages;
	}

	/**
	 * Also true when only messages exist, such as an INTERNAL_ERROR or a message a caller added,
	 * even when there are no differences.
	 */
	public boolean isDifferent() {
		//checks to see if there are any differences
		return (fieldDifferences.size() > 0 || tableEntryDifferences.size() > 0 || messages.size() > 0);
	}

	/**
	 * Resets both lists and the warning flag and removes only REQUEST_SAVED_PARTIALLY messages.
	 * Other messages and the last-update values stay, so isDifferent can still be true afterwards.
	 */
	public void clearDifferences() {
		isWarningMessageAdded = false;
		fieldDifferences = new ArrayList();
		tableEntryDifferences = new ArrayList();
		// This local name hides the field but refers to the same list, so removing through the
		// iterator edits the builder's messages.
		List messages = getMessages();
		for (Iterator it = messages.iterator(); it.hasNext(); ) {
			Message msg = (Message)it.next();
			if ("REQUEST_SAVED_PARTIALLY".equals(msg.getMessageName())) {
				it.remove();
			}
		}		
	}

	public boolean isEligibilityCheckMessageAdded() {
		return isEligibilityCheckMessageAdded; 
	}

	public void setEligibilityCheckMessageAdded(boolean isEligibilityCheckMessageAdded) {
		this.isEligibilityCheckMessageAdded = isEligibilityCheckMessageAdded;
	}

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public CodeString getLastUpdatedBy() {
        return lastUpdatedBy;
    }


    /**
     * Filled lazily on first use by the Home.load calls above and reused by every builder
     * afterwards.
     */
    static Class userClass;
    static Class requestTypeClass;
    static Class validationClass;
    
	/**
	 * Upper bound of the parameter slots walked for each table row.
	 */
	private static final int MAX_TABLE_ENTRY_PARAMETERS = 50;

    /**
     * A missing class becomes NoClassDefFoundError, which is an Error, so the passes' catch blocks
     * for Exception do not absorb it.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch( ClassNotFoundException e ) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
