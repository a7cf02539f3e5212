/*
 * Holds one reference row as an array of column values indexed by the int constants below, and
 * moves it between the database and the server: a ResultSet fills it, setCallableStatement binds
 * it to the save statement, and applyReturnPacketHook folds the save result back in and clears the
 * dirty flag that setFieldAt raises on each change. Beside the row it keeps state outside the
 * array: attachment bytes or a temporary file waiting to be written, relationship lists per source
 * entity, remembered behavior and override codes, and a restricted-target flag. Attachment files
 * are written, read or deleted only after isInsideDir confirms the resolved path stays under the
 * given directory. Most getters read through getFieldAt, which turns an empty slot into "", so
 * typed getters throw ClassCastException on slots that were never filled.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReferenceReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.AttachmentUtils;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DeepCloneable;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.StringUtils;
import com.solbevex.core.util.URLEncoder;
import com.solbevex.wf.db.WorkflowConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.util.Hashtable;
import java.util.List;

public class CLReferenceCapsule extends FilterCapsule implements CLTableModelAccessible, DeepCloneable {
	/**
	 * Matches the statement position at which setCallableStatement binds REFERENCE_ID, not the
	 * column index below.
	 */
	public static final int REFERENCE_ID_PARAM = 2;
	/**
	 * Indexes into both capsuleFields and COL_INFO, so each constant must equal the position of
	 * its ColumnInfo entry; the array runs from 0 to 86.
	 */
	public static final int REFERENCE_ID = 0;
	public static final int CREATED_BY = 1;
	public static final int CREATION_DATE = 2;
	public static final int LAST_UPDATED_BY = 3;
	public static final int LAST_UPDATE_DATE = 4;
	public static final int SOURCE_ENTITY_ID = 5;
	public static final int SOURCE_ENTITY_NAME = 6;
	public static final int SOURCE_ID = 7;
	public static final int ORIGINAL_SOURCE_ID = 8;
	public static final int TARGET_TYPE_CODE = 9;
	public static final int SHOW_TARGET_TYPE_FLAG = 10;
	public static final int REF_RELATIONSHIP_ID = 11;
	public static final int RELATIONSHIP_NAME = 12;
	public static final int REF_RELATIONSHIP_DESCRIPTION = 13;
	public static final int REF_CREATION_DESCRIPTION = 14;
	public static final int REL_BEHAVIOR_CODE = 15;
	public static final int REVERSE_REFERENCE_ID = 16;
	public static final int ENABLED_FLAG = 17;
	public static final int TARGET_ID = 18;
	public static final int TARGET_ENTITY_NAME = 19;
	public static final int REFERENCE_NAME = 20;
	public static final int REFERENCE_DETAIL = 21;
	public static final int REF_PROJ_PATH_ID_LIST = 22;
	public static final int TARGET_PROJ_PATH_ID_LIST = 23;
	public static final int REFERENCE_STATUS_CODE = 24;
	public static final int REFERENCE_STATUS = 25;
	public static final int REFERENCE_USER = 26;
	public static final int REF_USER_NAME_LIST = 27;
	public static final int REF_USER_NAME_LIST_HOVER = 28;
	public static final int REF_ID_HOVER = 29;
	public static final int REFERENCE_DESCRIPTION = 30;
	public static final int REF_PERCENT_COMPLETE = 31;
	public static final int REF_PRIORITY = 32;
	public static final int TARGET_HAS_EXCEPTIONS_FLAG = 33;
	public static final int TARGET_SUMMARY_CONDITION = 34;
	public static final int PROJECT_PATH_LINK = 35;
	public static final int OVERRIDE_CODE = 36;
	public static final int TARGET_ACTIVE_FLAG = 37;
	public static final int PROJECT_NAME = 38;
	public static final int TASK_NAME = 39;
	public static final int TARGET_LAST_UPDATE_DATE = 40;
	public static final int TARGET_ENTITY_LAST_UPDATE_DATE = 41;
	public static final int TARGET_LAST_UPDATED_BY = 42;
	public static final int PARAMETER_SET_CONTEXT_ID = 43;
	/**
	 * Parameter pairs follow the pattern PARAMETERn = 44 + 2(n-1) and VISIBLE_PARAMETERn = 45 +
	 * 2(n-1); for example PARAMETER2 is 46, the slot getAttachedDocumentId reads, and PARAMETER1
	 * holds the target ID that getTargetID parses.
	 */
	public static final int PARAMETER1 = 44;
	public static final int VISIBLE_PARAMETER1 = 45;
	public static final int PARAMETER2 = 46;
	public static final int VISIBLE_PARAMETER2 = 47;
	public static final int PARAMETER3 = 48;
	public static final int VISIBLE_PARAMETER3 = 49;
	public static final int PARAMETER4 = 50;
	public static final int VISIBLE_PARAMETER4 = 51;
	public static final int PARAMETER5 = 52;
	public static final int VISIBLE_PARAMETER5 = 53;
	public static final int PARAMETER6 = 54;
	public static final int VISIBLE_PARAMETER6 = 55;
	public static final int PARAMETER7 = 56;
	public static final int VISIBLE_PARAMETER7 = 57;
	public static final int PARAMETER8 = 58;
	public static final int VISIBLE_PARAMETER8 = 59;
	public static final int PARAMETER9 = 60;
	public static final int VISIBLE_PARAMETER9 = 61;
	public static final int PARAMETER10 = 62;
	public static final int VISIBLE_PARAMETER10 = 63;
	public static final int PARAMETER11 = 64;
	public static final int VISIBLE_PARAMETER11 = 65;
	public static final int PARAMETER12 = 66;
	public static final int VISIBLE_PARAMETER12 = 67;
	public static final int PARAMETER13 = 68;
	public static final int VISIBLE_PARAMETER13 = 69;
	public static final int PARAMETER14 = 70;
	public static final int VISIBLE_PARAMETER14 = 71;
	public static final int PARAMETER15 = 72;
	public static final int VISIBLE_PARAMETER15 = 73;
	public static final int PARAMETER16 = 74;
	public static final int VISIBLE_PARAMETER16 = 75;
	public static final int PARAMETER17 = 76;
	public static final int VISIBLE_PARAMETER17 = 77;
	public static final int PARAMETER18 = 78;
	public static final int VISIBLE_PARAMETER18 = 79;
	public static final int PARAMETER19 = 80;
	public static final int VISIBLE_PARAMETER19 = 81;
	public static final int PARAMETER20 = 82;
	public static final int VISIBLE_PARAMETER20 = 83;

	/**
	 * These three come after the twenty parameter pairs, so a new pair would shift them and their
	 * COL_INFO entries together.
	 */
	public static final int READ_ONLY_FLAG = 84;
	public static final int REF_STATUS_ID = 85;
	public static final int REF_ACTUAL_STATUS = 86;

	/**
	 * Entry order defines the field layout: the constructor sizes the field array from this
	 * length, and setFields is handed this array to fill it. Entries that carry a resource label
	 * have a localized header; the rest carry only a column name and SQL type. The relationship
	 * entry also names RELATIONSHIP_NAME as its meaning column, which getMeaningColumnNameAt reads
	 * back.
	 */
	public static ColumnInfo COL_INFO[] = { 
		
		new ColumnInfo("REFERENCE_ID", java.sql.Types.INTEGER), 
		new ColumnInfo("CREATED_BY", java.sql.Types.INTEGER), 
		
		new ColumnInfo("CREATION_DATE", 
		java.sql.Types.TIMESTAMP, ResourceUtil.getValue("KNTA_Resources",
            "DATE_ADDED_COLUMN_LABEL.TXT"), 
			10, false), 			
		new ColumnInfo("LAST_UPDATED_BY", java.sql.Types.INTEGER), 
		new ColumnInfo("LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), 
		new ColumnInfo("SOURCE_ENTITY_ID", java.sql.Types.INTEGER), 
		new ColumnInfo("SOURCE_ENTITY_NAME", java.sql.Types.VARCHAR), 
		new ColumnInfo("SOURCE_ID", java.sql.Types.INTEGER), 
		new ColumnInfo("ORIGINAL_SOURCE_ID", java.sql.Types.INTEGER), 
		new ColumnInfo("TARGET_TYPE_CODE", java.sql.Types.VARCHAR), 
		new ColumnInfo("SHOW_TARGET_TYPE_FLAG", java.sql.Types.VARCHAR), 		
		new ColumnInfo("REF_RELATIONSHIP_ID", java.sql.Types.INTEGER, ResourceUtil
            .getValue("KNTA_Resources", "RELATIONSHIP_COLUMN_LABEL.TXT"), 7,
			false, new MeaningInfo("RELATIONSHIP_NAME")),
		new ColumnInfo("RELATIONSHIP_NAME", java.sql.Types.VARCHAR), 
		new ColumnInfo("REF_RELATIONSHIP_DESCRIPTION", java.sql.Types.VARCHAR, ResourceUtil
            .getValue("KNTA_Resources", "RELATIONSHIP_DETAILS.TXT"), 8,
			false), 
		new ColumnInfo("REF_CREATION_DESCRIPTION", java.sql.Types.VARCHAR), 
		new ColumnInfo("REL_BEHAVIOR_CODE", java.sql.Types.VARCHAR), 
		new ColumnInfo("REVERSE_REFERENCE_ID", java.sql.Types.INTEGER), 
		new ColumnInfo("ENABLED_FLAG", java.sql.Types.VARCHAR), 
		new ColumnInfo("TARGET_ID", java.sql.Types.INTEGER), 		
		new ColumnInfo("TARGET_ENTITY_NAME", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources",
            "TYPE_COLUMN_NAME.TXT"), 1, false), 
		
		new ColumnInfo("REFERENCE_NAME", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources",
            "NAME_COLUMN_LABEL.TXT"), 2, false), 
		
		new ColumnInfo("REFERENCE_DETAIL", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources",
            "DETAILS_HEADER_LABEL.TXT"), 3, false), 
		new ColumnInfo("SOURCE_PROJ_PATH_ID_LIST", java.sql.Types.VARCHAR), 
		new ColumnInfo("TARGET_PROJ_PATH_ID_LIST", java.sql.Types.VARCHAR), 
		new ColumnInfo("REFERENCE_STATUS_CODE", java.sql.Types.VARCHAR), 
		
		new ColumnInfo("REFERENCE_STATUS", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources",
            "STATUS_COLUMN_LABEL.TXT"), 4, false), 
		new ColumnInfo("REFERENCE_USER", java.sql.Types.VARCHAR), 
		
		new ColumnInfo("REF_USER_NAME_LIST", java.sql.Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources",
            "USER_COLUMN_HEADER.TXT"), 9, false), 
		new ColumnInfo("REF_USER_NAME_LIST_HOVER", java.sql.Types.VARCHAR), 
		new ColumnInfo("REF_ID_HOVER", java.sql.Types.VARCHAR), 		
		
        new ColumnInfo("REFERENCE_DESCRIPTION", java.sql.Types.VARCHAR, ResourceUtil.getValue(
            "KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),
			6, false), 
		
        new ColumnInfo("REF_PERCENT_COMPLETE", java.sql.Types.INTEGER, ResourceUtil.getValue(
            "KDRV_Resources", "PERCENT_COMPLETE_LABELT.TXT"),
			5, false), 
		new ColumnInfo("REF_PRIORITY", java.sql.Types.VARCHAR), 
		new ColumnInfo("TARGET_HAS_EXCEPTIONS_FLAG", java.sql.Types.VARCHAR), 
		
		new ColumnInfo("TARGET_SUMMARY_CONDITION", java.sql.Types.VARCHAR), 
		new ColumnInfo("PROJECT_PATH_LINK", java.sql.Types.VARCHAR), 
		new ColumnInfo("OVERRIDE_CODE", java.sql.Types.VARCHAR), 
		new ColumnInfo("TARGET_ACTIVE_FLAG", java.sql.Types.VARCHAR), 
		new ColumnInfo("PROJECT_NAME", java.sql.Types.VARCHAR), 		
		new ColumnInfo("TASK_NAME", java.sql.Types.VARCHAR), 
		
		new ColumnInfo("TARGET_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), 
		new ColumnInfo("TARGET_ENTITY_LAST_UPDATE_DATE", java.sql.Types.TIMESTAMP), 
		new ColumnInfo("TARGET_LAST_UPDATED_BY", java.sql.Types.INTEGER), 
		new ColumnInfo("PARAMETER_SET_CONTEXT_ID", java.sql.Types.INTEGER), 
		new ColumnInfo("PARAMETER1", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER1", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER2", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER2", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER3", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER3", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER4", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER4", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER5", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER5", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER6", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER6", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER7", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER7", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER8", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER8", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER9", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER9", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER10", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER10", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER11", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER11", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER12", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER12", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER13", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER13", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER14", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER14", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER15", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER15", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER16", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER16", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER17", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER17", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER18", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER18", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER19", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER19", java.sql.Types.VARCHAR), 
		new ColumnInfo("PARAMETER20", java.sql.Types.VARCHAR), 
		new ColumnInfo("VISIBLE_PARAMETER20", java.sql.Types.VARCHAR), 
		new ColumnInfo("READ_ONLY_FLAG", java.sql.Types.VARCHAR), 
		new ColumnInfo("REF_STATUS_ID", java.sql.Types.INTEGER), 
		new ColumnInfo("REF_ACTUAL_STATUS", java.sql.Types.VARCHAR) };

	/**
	 * Kept outside the field array, so setFieldAt, clearFields and the dirty flag never touch it.
	 */
	protected CodeString assignedToUser;
	protected transient String localAttachmentURL = null;

    /**
     * Returns the shared static array itself, so any change a caller makes to it affects every
     * capsule.
     */
    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }
    
	
	/**
	 * Every slot starts null, which getFieldAt reports as "".
	 */
	public CLReferenceCapsule() {
		setCapsuleFields(new Object[COL_INFO.length]);
	}

	/**
	 * The no-argument constructor runs first so the array exists before setFields writes into it.
	 */
	public CLReferenceCapsule(java.sql.ResultSet rs, boolean fullRows) throws java.sql.SQLException {
		this();
		setFields(rs, COL_INFO, fullRows);
	}

	/**
	 * Returns the object stored at the given column, or an empty string if it is null
	 * 
	 * @param col
	 *            the column number
	 */
	public Object getFieldAt(int col) {
		// Stored values are left as they are; only the returned value is replaced, so a fresh
		// capsule returns "" for getFieldAt(PARAMETER1) while capsuleFields still holds null.
		if (capsuleFields[col] == null) {
			return new String("");
		} else {
			return capsuleFields[col];
		}
	}

	/**
	 * Retrieve the database column name
	 * 
	 * @param index
	 *            used to determine to look up the colum info from the array
	 * @return The database column name
	 */
	public String getColumnNameAt(int index) {
		// The index must be in 0..86, otherwise the array access throws
		// ArrayIndexOutOfBoundsException.
		return COL_INFO[index].getColumnName();
	}

	/**
	 * Retrieve the meaning database column name
	 * 
	 * @param index
	 *            used to determine to look up the colum info from the array
	 * @return The database meaning column name
	 */
	public String getMeaningColumnNameAt(int index) {
		return COL_INFO[index].getMeaningColumnName();
	}

	/**
	 * Establishes the assign-to user.
	 * 
	 * @param assignedToUser
	 *            the user to be assigned
	 */
	public void setAssignedToUser(CodeString assignedToUser) {this.assignedToUser = assignedToUser;}
	
	/**
	 * Returns the user to assign to, if one has been established using {@link #setAssignedToUser}. Note that this has
	 * nothing to do with the value in {@link #REFERENCE_USER}.
	 */
	public CodeString getAssignedToUser() {
		return assignedToUser;
	}
	
	
	/**
	 * Starts from a capsule with an empty field array and lets cloneHelper copy the state across.
	 */
	public Object deepClone() {
		CLReferenceCapsule clone_ = new CLReferenceCapsule();
		cloneHelper(clone_);
		return clone_;
	}

	/**
	 * Delegates so that clone and deepClone give the same result.
	 */
	public Object clone() {

		return deepClone();
	}

	/**
	 * Copies this capsule's reference state into the given clone.
	 *
	 * @param clone_
	 */
	protected void cloneHelper(BaseCapsule clone_) {

		((CLReferenceCapsule) clone_).relationshipList = relationshipList;
		((CLReferenceCapsule) clone_).convertedRelationshipList=convertedRelationshipList;
		((CLReferenceCapsule) clone_).relationshipConversionHash=relationshipConversionHash;
        ((CLReferenceCapsule) clone_).attachmentFileName = attachmentFileName;
        ((CLReferenceCapsule) clone_).temporaryAttachmentFileName = temporaryAttachmentFileName;
        ((CLReferenceCapsule) clone_).useLocalTemporaryData = useLocalTemporaryData;
        ((CLReferenceCapsule) clone_).attachment =attachment;
        ((CLReferenceCapsule) clone_).expressUse =expressUse;
        ((CLReferenceCapsule) clone_).sourceName =sourceName;
        ((CLReferenceCapsule) clone_).isTargetRestricted =isTargetRestricted;
        ((CLReferenceCapsule) clone_).oldBehaviorCode =oldBehaviorCode;
        ((CLReferenceCapsule) clone_).oldOverrideCode =oldOverrideCode;

		// The fields above are assigned by reference, so the clone shares the relationship lists,
		// the conversion Hashtable and the attachment byte array with this capsule; clone_ must be
		// a CLReferenceCapsule or the casts throw ClassCastException. The parent then copies the
		// state it holds.
		super.cloneHelper(clone_);
	}

	/**
	 * Clears all fields except REFERENCE_ID
	 */
	public void clearFields() {
		// Starting at 1 keeps REFERENCE_ID; each setFieldAt call marks the capsule dirty only for
		// slots that were not already null.
		for (int i = 1; i < getCapsuleFields().length; i++) {
			setFieldAt(i, null);
		}
	}

	/**
	 * Sets the value of a field in the capsule and marks the capsule dirty if the value changed.
	 * 
	 * @param col
	 *            column number
	 * @param value
	 *            the new column value
	 */
	public void setFieldAt(int col, Object value) {
			// Nothing changes when both old and new values are null; otherwise the value is stored
			// and the capsule marked dirty only when null-ness differs or equals reports a
			// difference, so storing a distinct but equal Integer leaves the dirty flag alone.
			if (value == null && capsuleFields[col] == null)
				return;
			else if (value == null && capsuleFields[col] != null||
					value!=null && capsuleFields[col]==null ||
					!value.equals(capsuleFields[col])
			) {
				// The object is stored by reference, not copied.
				capsuleFields[col] = value;		
				setDirty(true);
				
			}
		
	}

	/**
	 * Updates this capsule from the return packet.
	 * 
	 * @param rp
	 *            the ReferenceReturnPacket from which we will get the field values
	 */
	protected void applyReturnPacketHook(ReturnPacket rp) {
		// A deleted capsule ignores the packet entirely, keeping its key, dates and dirty state.
		if (isDeleted()) {
			return;
		} // if
		ReferenceReturnPacket srrp;
		try {
			srrp = (ReferenceReturnPacket) rp;
		}
		catch (ClassCastException ex) {
			// Turns a wrong packet type into IllegalArgumentException so callers see a bad
			// argument rather than a cast failure.
			throw new IllegalArgumentException("CLReferenceCapsule.applyReturnPacketHook recieved invalid ReferenceReturnPacket");
		}
		String event = srrp.getEvent();
						
		if (event.equals("INSERT")) { // store the new primary key
			// Only an insert carries a new key; for other events REFERENCE_ID keeps its current
			// value.
			setFieldAt(REFERENCE_ID, srrp.getPrimaryKeyAsInteger());
		}

		// The creation date is taken from the packet for every event, not just inserts.
		setFieldAt(CREATION_DATE, srrp.getCreationDate());

		setDeleted(false);
		// Must come after the setFieldAt calls above, which raise the dirty flag when they change
		// a value; clearing it here marks the capsule as matching the saved row.
		setDirty(false);
		setUpdate(true);

		// The lock hook casts the same packet to EntityReturnPacket, so a locked capsule needs a
		// packet that is both types; the hook also releases the lock.
		if (isLocked()) {
			applyReturnPacketLockHook(rp);
		}
	}
	
	public int getSourceEntityID() {
		// SOURCE_ENTITY_ID must hold an Integer; an unfilled slot comes back as "" and the cast
		// throws ClassCastException.
		return ((Integer) getFieldAt(SOURCE_ENTITY_ID)).intValue();
	}


	public int getTargetEntityID() {
		// The type code is stored as a String and parsed here, so "55" gives 55 while a
		// non-numeric or empty code throws NumberFormatException.
		return new Integer(((String) getFieldAt(TARGET_TYPE_CODE))).intValue();
	}

	public Integer getTargetID() {
		// PARAMETER1 is read through toString so either a String or an Integer works; "" gives
		// null, and "1234" gives 1234.
		if (getFieldAt(PARAMETER1) == null || getFieldAt(PARAMETER1).toString().equals("")) {						
				return null;
			} else {
				return new Integer((getFieldAt(PARAMETER1).toString()));
			}//end else
	}

	/**
	 * Returns the relationship ID, or null for an attachment, URL or remote reference without a relationship.
	 */
	public Integer getRefRelationshipID() {
		// Only attachment, URL and remote types may lack a relationship; for any other type the
		// slot must hold a CodeString, since an empty slot returns "" and the cast throws
		// ClassCastException.
		if ((isAttachment() || isURL() || isRemoteReference())
				&& (getFieldAt(REF_RELATIONSHIP_ID) == null || getFieldAt(REF_RELATIONSHIP_ID).toString().equals(""))) {									
				return null;
			} else {
				return ((CodeString) getFieldAt(REF_RELATIONSHIP_ID)).getCodeAsInteger();

			}//end else
	}

	/**
	 * Binds this reference's values to the save statement.
	 * 
	 * @param csi
	 *            (CallableStatementInfo)
	 * @param cs
	 *            (CallableStatement)
	 * @param userDebug
	 *            (int)
	 * @throws java.sql.SQLException
	 */
	public void setCallableStatement(com.solbevex.core.db.CallableStatementInfo csi, CallableStatement cs, int userDebug)
			throws java.sql.SQLException {
		// Values are read from capsuleFields directly rather than through getFieldAt, so empty
		// slots are bound as null instead of "".
		csi.setString(cs, 1, getSaveEvent());
		csi.setInt(cs, 2, (Integer) capsuleFields[REFERENCE_ID]);
		csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
		csi.setString(cs, 4, (String) capsuleFields[TARGET_TYPE_CODE]);
		// A missing relationship is bound as null; otherwise the numeric code is taken from the
		// CodeString.
		csi.setInt(cs, 5, capsuleFields[REF_RELATIONSHIP_ID]==null ?null: ((CodeString)capsuleFields[REF_RELATIONSHIP_ID]).getCodeAsInteger());
		csi.setInt(cs, 6, (Integer) capsuleFields[SOURCE_ENTITY_ID]);
		csi.setInt(cs, 7, (Integer) capsuleFields[SOURCE_ID]);
		csi.setInt(cs, 8, (Integer) capsuleFields[ORIGINAL_SOURCE_ID]);
		// The source name comes from the sourceName field, not from the SOURCE_ENTITY_NAME column.
		csi.setString(cs, 9, getSourceName());
		csi.setInt(cs, 10, (Integer) capsuleFields[REVERSE_REFERENCE_ID]);
		csi.setString(cs, 11, (String) capsuleFields[ENABLED_FLAG]);
		csi.setString(cs, 12, (String) capsuleFields[OVERRIDE_CODE]);
		csi.setInt(cs, 13, (Integer) capsuleFields[PARAMETER_SET_CONTEXT_ID]);
		// Each pair binds at 14 + 2(n-1) for PARAMETERn and 15 + 2(n-1) for VISIBLE_PARAMETERn, so
		// PARAMETER20 goes to 52 and its visible value to 53.
		csi.setString(cs, 14, (String) capsuleFields[PARAMETER1]);
		csi.setString(cs, 15, (String) capsuleFields[VISIBLE_PARAMETER1]);
		csi.setString(cs, 16, (String) capsuleFields[PARAMETER2]);
		csi.setString(cs, 17, (String) capsuleFields[VISIBLE_PARAMETER2]);
		csi.setString(cs, 18, (String) capsuleFields[PARAMETER3]);
		csi.setString(cs, 19, (String) capsuleFields[VISIBLE_PARAMETER3]);
		csi.setString(cs, 20, (String) capsuleFields[PARAMETER4]);
		csi.setString(cs, 21, (String) capsuleFields[VISIBLE_PARAMETER4]);
		csi.setString(cs, 22, (String) capsuleFields[PARAMETER5]);
		csi.setString(cs, 23, (String) capsuleFields[VISIBLE_PARAMETER5]);
		csi.setString(cs, 24, (String) capsuleFields[PARAMETER6]);
		csi.setString(cs, 25, (String) capsuleFields[VISIBLE_PARAMETER6]);
		csi.setString(cs, 26, (String) capsuleFields[PARAMETER7]);
		csi.setString(cs, 27, (String) capsuleFields[VISIBLE_PARAMETER7]);
		csi.setString(cs, 28, (String) capsuleFields[PARAMETER8]);
		csi.setString(cs, 29, (String) capsuleFields[VISIBLE_PARAMETER8]);
		csi.setString(cs, 30, (String) capsuleFields[PARAMETER9]);
		csi.setString(cs, 31, (String) capsuleFields[VISIBLE_PARAMETER9]);
		csi.setString(cs, 32, (String) capsuleFields[PARAMETER10]);
		csi.setString(cs, 33, (String) capsuleFields[VISIBLE_PARAMETER10]);
		csi.setString(cs, 34, (String) capsuleFields[PARAMETER11]);
		csi.setString(cs, 35, (String) capsuleFields[VISIBLE_PARAMETER11]);
		csi.setString(cs, 36, (String) capsuleFields[PARAMETER12]);
		csi.setString(cs, 37, (String) capsuleFields[VISIBLE_PARAMETER12]);
		csi.setString(cs, 38, (String) capsuleFields[PARAMETER13]);
		csi.setString(cs, 39, (String) capsuleFields[VISIBLE_PARAMETER13]);
		csi.setString(cs, 40, (String) capsuleFields[PARAMETER14]);
		csi.setString(cs, 41, (String) capsuleFields[VISIBLE_PARAMETER14]);
		csi.setString(cs, 42, (String) capsuleFields[PARAMETER15]);
		csi.setString(cs, 43, (String) capsuleFields[VISIBLE_PARAMETER15]);
		csi.setString(cs, 44, (String) capsuleFields[PARAMETER16]);
		csi.setString(cs, 45, (String) capsuleFields[VISIBLE_PARAMETER16]);
		csi.setString(cs, 46, (String) capsuleFields[PARAMETER17]);
		csi.setString(cs, 47, (String) capsuleFields[VISIBLE_PARAMETER17]);
		csi.setString(cs, 48, (String) capsuleFields[PARAMETER18]);
		csi.setString(cs, 49, (String) capsuleFields[VISIBLE_PARAMETER18]);
		csi.setString(cs, 50, (String) capsuleFields[PARAMETER19]);
		csi.setString(cs, 51, (String) capsuleFields[VISIBLE_PARAMETER19]);
		csi.setString(cs, 52, (String) capsuleFields[PARAMETER20]);
		csi.setString(cs, 53, (String) capsuleFields[VISIBLE_PARAMETER20]);

		// The debug level is boxed so it can go through the same setInt used for nullable values
		// above.
		csi.setInt(cs, 55, new Integer(userDebug));
	}
	
    public String getRemoteAttachmentName(String ServerURL){
        // Only the document ID is URL-encoded; the server URL and the subdirectory from
        // AttachmentUtils are joined as given with "/" between them.
        return ServerURL+"/"+
               AttachmentUtils.getSubDirFromFile(getAttachedDocumentId())+"/"
            +URLEncoder.encode(getAttachedDocumentId());
    }
    
    public void deleteSavedAttachment(String attachmentDirname) throws AppException  
    {	
    	// Acts only on type code "55", so a reference with the other attachment code, "517", keeps
    	// its file.
    	String typeCode = (String) getFieldAt(TARGET_TYPE_CODE);
    	if (typeCode.equals((new Integer(55)).toString())){
            try {
                // The directory and ID are joined with no separator, so attachmentDirname must end
                // with one for the file to land inside it.
                File file =new File( attachmentDirname
                           + getAttachedDocumentId());
                // A path outside the directory raises FileNotFoundException, which the catch below
                // wraps in AppException like any other failure.
                if (!isInsideDir(attachmentDirname, file.getPath())) {
                    throw new FileNotFoundException(file.getPath());
                }
                // A missing file or a directory at that path is skipped; the result of delete is
                // not checked.
                if(file.isFile()){
                    file.delete();
                }                
            }
            catch (Exception te) {
                throw new AppException(te);
            }
        }
    }

    /**
     * @return true if the target type code is one of the attachment types (55 or 517)
     */
    public boolean isAttachment() {
    	// The code is compared as a String, so the slot must hold a String; an empty slot gives ""
    	// and matches neither value.
    	String typeCode = (String) getFieldAt(TARGET_TYPE_CODE);
    	if (typeCode.equals((new Integer(55)).toString())
    		|| typeCode.equals((new Integer(517)).toString())){
    		return true;
    	}	
        else{
        	return false;
        }
    }

   /**
     * Save the attachment to attachmentDirname with real back end file name/
     *
     * @param attachmentDirname (String)
     * @throws com.solbevex.core.server.AppException
     */
    public void saveAttachment(String attachmentDirname) throws AppException {  
        // Nothing is written unless a file name is set, even when bytes or a temporary file were
        // loaded; since setAttachmentFileName clears loaded data, callers must name the attachment
        // before loading it.
        if (isContainAttachment()) {
            // As in deleteSavedAttachment, the directory is concatenated directly with the
            // document ID and must end with a separator.
            final String filename = attachmentDirname +getAttachedDocumentId();
            try {
                if (!isInsideDir(attachmentDirname, filename)) {
                    throw new FileNotFoundException(filename);
                }
            } catch (IOException ie) {
                throw new AppException(ie);
            }

            // loadAttachment keeps only one source at a time, so at most one of these branches has
            // data.
            if (attachment != null) {
                FileOutputStream fout = null;
                try {
                fout = new FileOutputStream(filename);
                // Pages are written in order; loadAttachment(byte[]) produces exactly one page
                // holding the whole data array.
                for (int i = 0; i < attachment.length; i++) {
                    fout.write(attachment[i]);
                }
                fout.flush();
                // Freeing the bytes after a successful write means a second save writes nothing,
                // because the temporary file name was cleared when the bytes were loaded.
                attachment = null;
                } catch (Exception te) {
                    throw new AppException(te);
                } finally {
                    // Errors while closing are ignored so they do not replace an earlier exception
                    // or fail a completed write.
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (IOException ie) {
                    }
                }
            } else if (temporaryAttachmentFileName != null) {
                // The temporary file is moved rather than copied; if it is missing or not a
                // regular file nothing happens, and only a failed rename raises AppException with
                // both paths in its message.
                final File tempFile = new File(temporaryAttachmentFileName);
                if ((tempFile.exists()) && (tempFile.isFile()) && !tempFile.renameTo(new File(filename))) {
					throw new AppException(new IOException(MessageFormatter.formatMessage(
						ResourceUtil.getValue("KNTA_Resources", "ATTACHMENT_FILENAME_RENAME_ERROR.TXT"),
						new String[] {"" + temporaryAttachmentFileName, "" + filename})));


                }
            }
        }    
    }

    public boolean isContainAttachment() {
        // Depends only on the name, not on whether data has been loaded or written.
        return (attachmentFileName != null);
    }

    /**
     * Resolves both paths canonically and checks the path starts with the directory plus a
     * separator. With "/data/att/" and "/data/att/ab.txt" the base is "/data/att/" and the result
     * is true; "/data/att/../x" resolves to "/data/x" and gives false. Without a trailing
     * separator, "/data/att" plus an ID names a sibling such as "/data/attab", so the parent
     * "/data" becomes the base. A null or empty prefix uses the current directory.
     */
    private static boolean isInsideDir(String dirPrefix, String path) throws IOException {
        String prefix = dirPrefix == null ? "" : dirPrefix;
        File dir = new File(prefix.length() == 0 ? "." : prefix).getAbsoluteFile();
        if (prefix.length() != 0 && !prefix.endsWith("/") && !prefix.endsWith(File.separator)) {
            dir = dir.getParentFile();
        }
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            // The appended separator stops "/data/att2/x" from passing as inside "/data/att".
            base += File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

    public boolean useLocalTemporaryData() {
        return useLocalTemporaryData;
    }

    /**
     * Only stored and copied by cloneHelper within this class.
     */
    public void useLocalTemporaryData(boolean b) {
        useLocalTemporaryData = b;
    }

    public String getAttachmentFileName() {
        return attachmentFileName;
    }

    public String getAttachedDocumentId() {
        // An unset ID comes back as "", so callers building paths from it get the directory
        // itself.
        return (String) getFieldAt(PARAMETER2);
    }

    public void setAttachedDocumentId(String documentId) {
        // Goes through setFieldAt so a changed ID marks the capsule dirty and is bound at the
        // PARAMETER2 position on save.
        setFieldAt(PARAMETER2,documentId);
    }

		
    public static InputStream getAttachmentFile(
        String attachmentRootDir,
        String fileName)
        throws AppException, FileNotFoundException
        {
        // Forward slashes in the root are turned into the platform separator before the check, so
        // the root must also end with a separator to join with the subdirectory.
        String fullPath=StringUtils.replaceString(attachmentRootDir,"/",File.separator);
        final String rootDir = fullPath;
        try {
            // The file lives in a subdirectory derived from its own name by AttachmentUtils, the
            // same layout getRemoteAttachmentName uses.
            fullPath+=AttachmentUtils.getSubDirFromFile(fileName)+File.separator+fileName;
            if (!isInsideDir(rootDir, fullPath)) {
                throw new FileNotFoundException();
            }
        } catch (Exception ex) {
            // Any failure here, including the containment check, becomes a FileNotFoundException
            // with no message and no cause.
            throw new FileNotFoundException();
        }
        // The caller owns the returned stream and must close it.
        return new FileInputStream(fullPath);
    }

    /**
     * Sets the reference attachment file name.
     */
    public void setAttachmentFileName(String fname) {
        // Naming a new attachment drops any bytes or temporary file loaded before, so loading must
        // follow this call.
        attachment = null;
        temporaryAttachmentFileName = null;
        if (fname == null) {
            attachmentFileName = null;
        } else {
            attachmentFileName = fname;
        }
    }

    /**
     * Loads the attachment into memory. This will be freed when it is saved.
     *
     * @param data the attachment data, but NOT as pages. Note that this doesn't test if it is too big.
     */
    public void loadAttachment(byte[] data) {
        // Wraps the data as a single page; the caller's array is kept, not copied, so changing it
        // before saveAttachment changes what is written.
        attachment = new byte[1][1];
        attachment[0] = data;
        // Clearing the temporary name makes the in-memory bytes the only source.
        temporaryAttachmentFileName = null;
    }

    /**
     * Defines the temporary file from where attachment should be loaded. The temp file is moved into place when the attachment is saved.
     */
    public void loadAttachment(String filename) {
        // The file is not checked here; saveAttachment skips it if it no longer exists.
        temporaryAttachmentFileName = filename;
        attachment = null;
    }

    /**
     * Set express reference flag based on the attachment action type.
     */
    public void setExpressUse(boolean flag) {
        expressUse = flag;
    }

    /**
     * Get express reference flag based on the attachment action type.
     */
    
    public boolean getExpressUse() {
        return expressUse;
    }

    public void setSourceName(String name) {
        // The name must not be null, since the String copy constructor throws NullPointerException
        // on null.
        sourceName = new String(name);
    }

    public String getSourceName() {
        return sourceName;
    }
    
    
    /**
     * Retrieve the list of relationship availble on current reference's target type.
     * 
     * @return A list of relationships
     */
    public List getAvailableRelationships(){
    	// For source entities 59 and 6, once the Hashtable exists, the list is looked up by the
    	// current SOURCE_ENTITY_ID. After setAvailableRelationships(A) with source 59 and
    	// setConversionRelationships(B), the table holds 59 to A and 6 to B, so switching the
    	// source to 6 returns B. A missing key returns null rather than falling back to
    	// relationshipList.
    	if (relationshipConversionHash!=null &&(getSourceEntityID() == 59  ||
    			getSourceEntityID()==6) )
    			{
    				return (List)relationshipConversionHash.get(new Integer(getSourceEntityID()));
    			}
    	return  relationshipList;
    }
    /**
     * Set the list of relationship availble on current reference's target type.
     * 
     * @param relationshipList relationships available for the target entity
     */
    public void setAvailableRelationships(List relationshipList){
		this.relationshipList =relationshipList;
		// SOURCE_ENTITY_ID must already hold an Integer, or getSourceEntityID throws
		// ClassCastException.
		if (getSourceEntityID() == 59  || getSourceEntityID()==6){		
			if (relationshipConversionHash ==null)
			{relationshipConversionHash =new Hashtable(2);}
			// The stored Integer is the key; it equals the new Integer built in
			// getAvailableRelationships, so lookups match.
			relationshipConversionHash.put(getFieldAt(SOURCE_ENTITY_ID),relationshipList);
		}
    }
    /**
    * Set the list of relationships available after converting the source entity (59 and 6 convert to each other).
    * 
    * @param convertedRelationshipList relationships available for the converted source entity
    */
	public void setConversionRelationships(List convertedRelationshipList){
		// Starts at 59, the counterpart for source 6; it is swapped to 6 below when the source is
		// 59.
		int convertedSourceEntityID=59;
		this.convertedRelationshipList =convertedRelationshipList;
		if (getSourceEntityID() == 59  || getSourceEntityID()==6){
			if (getSourceEntityID() == 59 ){
				convertedSourceEntityID=6;
			}
			if (relationshipConversionHash ==null)
				{relationshipConversionHash =new Hashtable(2);}
			relationshipConversionHash.put(new Integer(convertedSourceEntityID),convertedRelationshipList);
		}					
	}

	/**
	 * Return the target's last update date
	 * 
	 * @return java.sql.Timestamp
	 */
	public java.sql.Timestamp getLastUpdateDate(){	
		// An empty slot gives null; any other value must be a Timestamp or the cast throws
		// ClassCastException.
		if ((getFieldAt(TARGET_LAST_UPDATE_DATE)== null) || (getFieldAt(TARGET_LAST_UPDATE_DATE).toString().equals(""))) {
			return null;
		} else {
			return (java.sql.Timestamp) getFieldAt(TARGET_LAST_UPDATE_DATE);
		}
	}

	/**
	 * Return the target entity's last update date
	 * 
	 * @return java.sql.Timestamp
	 */
	public java.sql.Timestamp getEntityLastUpdateDate(){
		if ((getFieldAt(TARGET_ENTITY_LAST_UPDATE_DATE)== null) || (getFieldAt(TARGET_ENTITY_LAST_UPDATE_DATE).toString().equals(""))) {
			return null;
		} else {
			return (java.sql.Timestamp) getFieldAt(TARGET_ENTITY_LAST_UPDATE_DATE);
		}
	}


	/**
	 * Set the target entity's last update date
	 */
	public void setEntityLastUpdateDate(java.sql.Timestamp  date){
		setFieldAt(TARGET_ENTITY_LAST_UPDATE_DATE, date);
	}
	/**
	 * Return the target's last updated by
	 * 
	 * @return int
	 */
	public int getLastUpdatedBy()
	{
		// Reads the target's updater, not this reference's LAST_UPDATED_BY; an empty slot makes
		// the Integer cast throw.
		return ((Integer) getFieldAt(TARGET_LAST_UPDATED_BY)).intValue();
	}

	/**
	 * Return the value of object primary key
	 * 
	 * @return String
	 */
	public String getPrimaryKeyValue(){
        // Returns "" when PARAMETER1 is empty, where getTargetID, reading the same slot, returns
        // null.
        String targetID =getFieldAt(PARAMETER1).toString();
        return targetID;    
	}

	/**
	 * Return the visible value of object primary key
	 * @return String
	 */
	public String getUserPrimaryKeyValue(){
		return (getFieldAt(VISIBLE_PARAMETER1).toString());
	}
	
	/**
	 * Return the object type
	 * 
	 * @return int
	 */
	public int getEntityID(){
		// Same parsed TARGET_TYPE_CODE as getTargetEntityID, with the same NumberFormatException
		// on an empty code.
		return getTargetEntityID();
	}
	
	/**
	 * Set the last update date
	 */
	public void setLastUpdateDate(String dateString){
		// The string is stored as given; setCallableStatement does not bind LAST_UPDATE_DATE.
		setFieldAt(LAST_UPDATE_DATE,dateString);
	}	
	/**
	 * Stores the entity last update date from the return packet and unlocks the capsule
	 * 
	 * @param rp
	 *            the EntityReturnPacket
	 * @throws IllegalArgumentException
	 *             if rp is not an EntityReturnPacket
	 */
	protected void applyReturnPacketLockHook(ReturnPacket rp) {
		EntityReturnPacket erp;
		try {
			erp = (EntityReturnPacket) rp;
		}
		catch (ClassCastException ex) {
			throw new IllegalArgumentException(ex.getLocalizedMessage());
		}
		
		// Written through setFieldAt, so a changed date marks the capsule dirty before the lock is
		// released.
		setFieldAt(TARGET_ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
		setLocked(false);
	}

	public Object cloneCapsule() {

		// Same steps as deepClone.
		CLReferenceCapsule clone_ = new CLReferenceCapsule();
		cloneHelper(clone_);
		return clone_;
	}
	private java.util.List relationshipList =null;
	private java.util.List convertedRelationshipList =null;
	/**
	 * Maps Integer source entity IDs 59 and 6 to their relationship lists; created lazily by the
	 * two setters.
	 */
	private Hashtable relationshipConversionHash = null;
    private static final int PAGE_SIZE = 256000;
    private String attachmentFileName = null;
    private String temporaryAttachmentFileName = null;
    private boolean useLocalTemporaryData = false;
   
    /**
     * Attachment data as pages written in order by saveAttachment; null once written or when a
     * temporary file is used instead.
     */
    private byte [][] attachment = null;
    private boolean expressUse = false;
    private String sourceName = null;
    
	/**
	 * Set by rememberOldOverrideCode and copied by cloneHelper; revertToOldOverrideCode reads
	 * both.
	 */
	protected String oldOverrideCode= null;
	protected String oldBehaviorCode = null;
	
	//
	// Saves the current behavior and override code so they can be compared when the
	// reference is updated later.
	//
	public void rememberOldOverrideCode() {
		// Both values come through getFieldAt, so empty slots are remembered as "" rather than
		// null.
		oldOverrideCode = getOverrideCode();
		oldBehaviorCode = getBehaviorCode();
	}
	//
	// Reverts to the remembered override code, so that an override code change
	// made in the meantime is not lost.
	//
	public void revertToOldOverrideCode() {
		// Restore the override code only if the behavior code has not changed since it was remembered.
		if (oldBehaviorCode!=null && oldBehaviorCode.equals(getBehaviorCode()))
		{
			// For example, with behavior "AUTO_UPDATE" and override "USER" remembered, a later
			// override change is undone while the behavior is still "AUTO_UPDATE"; if the behavior
			// has changed, or remember was never called, nothing is restored.
			setFieldAt(OVERRIDE_CODE, oldOverrideCode);
		}
	}
	public String getBehaviorCode() {
		Object code = getFieldAt(REL_BEHAVIOR_CODE);
		// getFieldAt turns an empty slot into "", so this returns "" rather than null for a
		// missing code.
		return code == null ? null : code.toString();
	}
	public String getOverrideCode() {
		Object code = getFieldAt(OVERRIDE_CODE);
		return code == null ? null : code.toString();
	}
	/**
	 * @return true if the override code is "USER", false otherwise,
	 * including when the override code is null.
	 */
	public boolean isOverriddenByUser() {
		String code = getOverrideCode();
		// The match is exact and case-sensitive, so "user" does not count.
		return code == null ? false : "USER".equals(code);
	}
	/***
	 * @return the current user-provided percent complete, or 0 if there is none.
	 */
	public int getCurrentPercentComplete() {
		Object value = getFieldAt(REF_PERCENT_COMPLETE);
		// Because getFieldAt gives "" for null, an empty field is treated as no value and gives 0.
		return value == null || "".equals(value) ? 0 : ((Integer)value).intValue();
	}
	public String getStatusCode() {
		// An empty slot gives "", which the status predicates below compare like any other code.
		Object status = getFieldAt(REFERENCE_STATUS_CODE);
		return status == null ? null : status.toString();
	}
	/***
	 * @return the ID of the status of this reference's target entity.
     */
    public Integer getStatusID()
    {
        // The slot must hold an Integer; an empty slot returns "" and the cast throws
        // ClassCastException.
        return (Integer)getFieldAt(REF_STATUS_ID);
    }

    protected boolean isTargetRestricted = false;
    public boolean isTargetRestricted() {
    	return isTargetRestricted;
    }
    /**
     * The flag can only be raised; a capsule stays restricted, and cloneHelper passes the flag to
     * its copies.
     */
    public void setTargetIsRestricted() {
    	this.isTargetRestricted = true;
    }
	public boolean isTargetCompleted() {
		String statusCode = getStatusCode();
		// The status is compared as a string against three workflow closing codes and the literal
		// "6".
		return WorkflowConstant.PARENT_STATUS_CLOSED_FAILURE.getCodeAsString().equals(statusCode) 
				|| WorkflowConstant.PARENT_STATUS_CLOSED_SUCCESS.getCodeAsString().equals(statusCode)
				|| WorkflowConstant.PARENT_STATUS_CLOSED_MIXED.getCodeAsString().equals(statusCode)
				|| String.valueOf(6).equals(statusCode);
	}
	public boolean isTargetCancelled() {
		String statusCode = getStatusCode();
		// Matches the workflow cancelled code or the literal "7".
		return WorkflowConstant.PARENT_STATUS_CANCELLED.getCodeAsString().equals(statusCode) 
				|| String.valueOf(7).equals(statusCode);
	}
	public boolean isTargetBypassed() {
		String statusCode = getStatusCode();
		return String.valueOf(8).equals(statusCode);
	}
	
	public boolean isTargetActive() {
		// Active means the status matches none of the completed, cancelled or bypassed codes
		// checked above.
		return !isTargetCompleted() && !isTargetCancelled() && !isTargetBypassed();
	}
	/**
	 * @return TRUE if the relationship behavior code is AUTO_UPDATE.
	 */
	public boolean isAutoUpdate() {
		// Exact string match on the behavior code, as in the three checks that follow.
		return "AUTO_UPDATE".equals(getBehaviorCode());
	}
	/** 
	 * @return TRUE if the relationship behavior code is PREDECESSOR
	 */
	public boolean isPredecessor() {
		return "PREDECESSOR".equals(getBehaviorCode());
	}
	/** 
	 * @return TRUE if the relationship behavior code is FF_PREDECESSOR
	 */
	public boolean isFFPredecessor() {
		return "FF_PREDECESSOR".equals(getBehaviorCode());
	}
	/** 
	 * @return TRUE if the relationship behavior code is INFORMATIONAL
	 */
	public boolean isInformational() {
		return "INFORMATIONAL".equals(getBehaviorCode());
	}

	/** 
	 * @return TRUE if the type of this reference is URL
	 */
	public boolean isURL() {
    	String typeCode = (String) getFieldAt(TARGET_TYPE_CODE);
    	// The slot must hold a String; only the exact code "56" matches.
    	if (typeCode.equals("56")) {
    		return true;
    	}	
        return false;		
	}
	/** 
	 * @return TRUE if the reference type is RemoteAttachment
	 */
	public boolean isRemoteReference() {
    	String typeCode = (String) getFieldAt(TARGET_TYPE_CODE);
    	// The slot must hold a String; only the exact code "523" matches, and getRefRelationshipID
    	// treats such references like attachments and URLs.
    	if (typeCode.equals("523")) {
    		return true;
    	}	
        return false;		
	}

}		// CLReferenceCapsule
