/*
 * Holds one package record as an inherited array of fields, one slot per column, with COL_INFO
 * naming each column and giving its SQL type and, for some, a resource label and a MeaningInfo.
 * Typed getters read slots by the index constants and unwrap CodeString slots to their plain
 * Integer or String code, and getFieldAt(String) and getColumnDataType expose the same seven
 * columns by name. For a save, setCallableStatement binds the slots, in a fixed order, to the 64
 * parameters of a callable statement, and setCallableStatementForRelease reuses it and then
 * replaces the first parameter. After the call, applyReturnPacketLockHook copies the key and
 * timestamps from the returned packet back into the slots. Status checks compare the STATUS_CODE
 * CodeString with the workflow parent-status constants returned by the static getters.
 */
package com.solbevex.dlv.capsule;

import com.solbevex.core.capsule.EntitySelectionCapsule;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.DBConstants;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;
import com.solbevex.wf.db.WorkflowConstant;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Every value lives in the inherited capsuleFields array, addressed by the int constants declared
 * below, so each constant doubles as an index into both that array and COL_INFO.
 */
public class PKGHCapsule extends LockableCapsule implements CLTableModelAccessible, DBConstants, UserDataImplementer, EntitySelectionCapsule
{
	/*
	 * Eligible / released flag combinations
	 */
	public static final String NOT_ELIGIBLE_NOT_RELEASED = "NN";
	/**
	 * The first letter is the eligible flag and the second the released flag, so
	 * NOT_ELIGIBLE_RELEASED is "N" followed by "Y".
	 */
	public static final String NOT_ELIGIBLE_RELEASED     = "NY";
	public static final String ELIGIBLE_NOT_RELEASED     = "YN";
	public static final String ELIGIBLE_RELEASED         = "YY";

	/*
	 * Default Priority_Seq of Package
	 */
	public static final Integer DEFAULT_PRIORITY_SEQ = new Integer(50);

	/** Column Indexes **/
	public static final int PACKAGE_ID = 0;
	/**
	 * Each index must equal the position of the same-named entry in COL_INFO, because
	 * getColumnDataType and getFieldNameAt read COL_INFO with these constants; inserting a column
	 * in the middle shifts every later index and every parameter bound in setCallableStatement.
	 */
	public static final int CREATED_BY = 1;
	public static final int CREATION_DATE = 2;
	public static final int LAST_UPDATED_BY=3;
	public static final int LAST_UPDATE_DATE=4;
	public static final int ENTITY_LAST_UPDATE_DATE = 5;
	public static final int PACKAGE_NUMBER = 6;
	public static final int ASSIGNED_TO_USER_ID = 7;
	public static final int ASSIGNED_TO_GROUP_ID = 8;
	public static final int DESCRIPTION = 9;
	public static final int PACKAGE_TYPE_CODE = 10;
	public static final int RELEASE_DATE = 11;
	public static final int PRIORITY_CODE = 12;
	public static final int PRIORITY_SEQ = 13;
	public static final int STATUS_CODE = 14;
	public static final int PROJECT_CODE = 15;
	public static final int WORKFLOW_ID = 16;
	public static final int PARENT_STEP_TRANSACTION_ID = 17;
	public static final int SOURCE_PACKAGE_ID = 18;
	public static final int ENABLED_FLAG = 19;
	public static final int RUN_GROUP = 20;
	public static final int DISTRIBUTION_ID = 21;
	public static final int DIST_STEP_TRANSACTION_ID = 22;
	public static final int DISTPKG_STATUS_MEANING = 23;
	public static final int PERCENT_COMPLETE = 24;
	/**
	 * From here the user-data columns alternate as pairs, so USER_DATAn sits at 24 + 2n and
	 * VISIBLE_USER_DATAn at 25 + 2n; for example USER_DATA3 is 30 and VISIBLE_USER_DATA3 is 31.
	 */
	public static final int USER_DATA_SET_CONTEXT_ID = 25;
	public static final int USER_DATA1 = 26;
	public static final int VISIBLE_USER_DATA1 = 27;
	public static final int USER_DATA2 = 28;
	public static final int VISIBLE_USER_DATA2 = 29;
	public static final int USER_DATA3 = 30;
	public static final int VISIBLE_USER_DATA3 = 31;
	public static final int USER_DATA4 = 32;
	public static final int VISIBLE_USER_DATA4 = 33;
	public static final int USER_DATA5 = 34;
	public static final int VISIBLE_USER_DATA5 = 35;
	public static final int USER_DATA6 = 36;
	public static final int VISIBLE_USER_DATA6 = 37;
	public static final int USER_DATA7 = 38;
	public static final int VISIBLE_USER_DATA7 = 39;
	public static final int USER_DATA8 = 40;
	public static final int VISIBLE_USER_DATA8 = 41;
	public static final int USER_DATA9 = 42;
	public static final int VISIBLE_USER_DATA9 = 43;
	public static final int USER_DATA10 = 44;
	public static final int VISIBLE_USER_DATA10 = 45;
	public static final int USER_DATA11 = 46;
	public static final int VISIBLE_USER_DATA11 = 47;
	public static final int USER_DATA12 = 48;
	public static final int VISIBLE_USER_DATA12 = 49;
	public static final int USER_DATA13 = 50;
	public static final int VISIBLE_USER_DATA13 = 51;
	public static final int USER_DATA14 = 52;
	public static final int VISIBLE_USER_DATA14 = 53;
	public static final int USER_DATA15 = 54;
	public static final int VISIBLE_USER_DATA15 = 55;
	public static final int USER_DATA16 = 56;
	public static final int VISIBLE_USER_DATA16 = 57;
	public static final int USER_DATA17 = 58;
	public static final int VISIBLE_USER_DATA17 = 59;
	public static final int USER_DATA18 = 60;
	public static final int VISIBLE_USER_DATA18 = 61;
	public static final int USER_DATA19 = 62;
	public static final int VISIBLE_USER_DATA19 = 63;
	public static final int USER_DATA20 = 64;
	public static final int VISIBLE_USER_DATA20 = 65;
	/**
	 * These two columns follow the last user-data pair and are not among the parameters bound in
	 * setCallableStatement.
	 */
	public static final int BLOCKED_FLAG = 66;
	public static final int AUDIT_FLAG = 67;

	/**
	 * Entries are positional, so entry i describes field i; the resource labels are looked up
	 * once, while the class is being initialised, not each time an instance is built.
	 */
	public static ColumnInfo[] COL_INFO = {
		new ColumnInfo("PACKAGE_ID",Types.INTEGER,false ),
		new ColumnInfo("CREATED_BY",Types.INTEGER,ResourceUtil.getValue("KNTA_Resources", "CREATED_BY_COLUMN_LABEL.TXT"),9,false,new MeaningInfo("CREATED_BY_FULL_NAME")),
		new ColumnInfo("CREATION_DATE",Types.TIMESTAMP,false ),
		new ColumnInfo("LAST_UPDATED_BY",Types.INTEGER,false ),
		new ColumnInfo("LAST_UPDATE_DATE",Types.TIMESTAMP,false ),
		new ColumnInfo("ENTITY_LAST_UPDATE_DATE",Types.TIMESTAMP,false),
		new ColumnInfo("PACKAGE_NUMBER",Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "PACKAGE_NUMBER_COLUMN_LABEL.TXT"),1,false),
		new ColumnInfo("ASSIGNED_TO_USER_ID",Types.INTEGER,ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_USER_COLUMN_LABEL.TXT"),8,false,new MeaningInfo("ASSIGNED_TO_FULL_NAME")),
		new ColumnInfo("ASSIGNED_TO_GROUP_ID",Types.INTEGER,ResourceUtil.getValue("KNTA_Resources", "ASSIGNED_GROUP_COLUMN_LABEL.TXT"),7,false,new MeaningInfo("ASSIGNED_GROUP_NAME")),
		new ColumnInfo("DESCRIPTION",Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources", "DESCRIPTION_COLUMN_LABEL.TXT"),2,false ),
		new ColumnInfo("PACKAGE_TYPE_CODE",Types.VARCHAR, new MeaningInfo("PACKAGE_TYPE_MEANING")),
		new ColumnInfo("RELEASE_DATE",Types.TIMESTAMP ),
		new ColumnInfo("PRIORITY_CODE",Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources", "PRIORITY_COLUMN_LABEL.TXT"),6,false,new MeaningInfo("PRIORITY_MEANING")),
		new ColumnInfo("PRIORITY_SEQ",Types.INTEGER ),
		new ColumnInfo("STATUS_CODE",Types.VARCHAR,ResourceUtil.getValue("KNTA_Resources", "PACKAGE_STATUS_COLUMN_LABEL.TXT"),5,false,new MeaningInfo("STATUS_MEANING")),
		new ColumnInfo("PROJECT_CODE",Types.VARCHAR,ResourceUtil.getValue("KDLV_Resources", "PACKAGE_GROUP_COLUMN_LABEL.TXT"),4,false,new MeaningInfo("PROJECT_NAME")),
		new ColumnInfo("WORKFLOW_ID",Types.INTEGER,ResourceUtil.getValue("KNTA_Resources", "WORKFLOW_COLUMN_LABEL.TXT"),3,false,new MeaningInfo("WORKFLOW_NAME")),
		new ColumnInfo("PARENT_STEP_TRANSACTION_ID",Types.INTEGER,new MeaningInfo("PARENT_STEP_TRANSACTION_NAME")),
		new ColumnInfo("SOURCE_PACKAGE_ID",Types.INTEGER),
		new ColumnInfo("ENABLED_FLAG",Types.VARCHAR),
		new ColumnInfo("RUN_GROUP",Types.INTEGER),
		new ColumnInfo("DISTRIBUTION_ID",Types.INTEGER),
		new ColumnInfo("DIST_STEP_TRANSACTION_ID",Types.INTEGER),  
		new ColumnInfo("DISTPKG_STATUS_MEANING", Types.VARCHAR),
		new ColumnInfo("PERCENT_COMPLETE",Types.INTEGER),
		new ColumnInfo("USER_DATA_SET_CONTEXT_ID",Types.INTEGER),
		new ColumnInfo("USER_DATA1",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA1",Types.VARCHAR),
		new ColumnInfo("USER_DATA2",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA2",Types.VARCHAR),
		new ColumnInfo("USER_DATA3",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA3",Types.VARCHAR),
		new ColumnInfo("USER_DATA4",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA4",Types.VARCHAR),
		new ColumnInfo("USER_DATA5",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA5",Types.VARCHAR),
		new ColumnInfo("USER_DATA6",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA6",Types.VARCHAR),
		new ColumnInfo("USER_DATA7",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA7",Types.VARCHAR),
		new ColumnInfo("USER_DATA8",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA8",Types.VARCHAR),
		new ColumnInfo("USER_DATA9",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA9",Types.VARCHAR),
		new ColumnInfo("USER_DATA10",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA10",Types.VARCHAR),
		new ColumnInfo("USER_DATA11",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA11",Types.VARCHAR),
		new ColumnInfo("USER_DATA12",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA12",Types.VARCHAR),
		new ColumnInfo("USER_DATA13",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA13",Types.VARCHAR),
		new ColumnInfo("USER_DATA14",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA14",Types.VARCHAR),
		new ColumnInfo("USER_DATA15",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA15",Types.VARCHAR),
		new ColumnInfo("USER_DATA16",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA16",Types.VARCHAR),
		new ColumnInfo("USER_DATA17",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA17",Types.VARCHAR),
		new ColumnInfo("USER_DATA18",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA18",Types.VARCHAR),
		new ColumnInfo("USER_DATA19",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA19",Types.VARCHAR),
		new ColumnInfo("USER_DATA20",Types.VARCHAR),
		new ColumnInfo("VISIBLE_USER_DATA20",Types.VARCHAR),		
		new ColumnInfo("BLOCKED_FLAG",Types.VARCHAR),
		new ColumnInfo("AUDIT_FLAG",Types.VARCHAR)
	};	
	
	
	/**
	 * Hands back the single class-wide array itself, not a copy, so every instance reports the
	 * same column layout.
	 */
	public ColumnInfo[] getColumnInfo() {
		return COL_INFO;
	}

	
	/**
	 * Only ENABLED_FLAG is given a value here; every other slot keeps whatever the superclass
	 * constructor leaves in it.
	 */
	public PKGHCapsule(){
		super();
		// enabled by default
		setFieldAt( ENABLED_FLAG, "Y" );
	}

	/**
	 * Resolves a dataTable column name to the plain code value of the matching CodeString field.
	 * Returns null for any other column.
	 */
	public Object getFieldAt(String columnName) {
		// Names are matched with case-sensitive String.equals, so "workflow_id" falls through to
		// the final null, and a null columnName throws NullPointerException at this first test.
		if( columnName.equals( "ASSIGNED_TO_USER_ID"  ) ) {
			return getAssignedUserID();
		}
		else if( columnName.equals( "ASSIGNED_TO_GROUP_ID" ) ) {
			return getAssignedGroupID();
		}
		else if( columnName.equals( "WORKFLOW_ID" ) ) {
			return getWorkflowID();
		}
		else if( columnName.equals( "PACKAGE_TYPE_CODE" ) ) {
			return getPackageTypeCode();
		}
		else if( columnName.equals( "PRIORITY_CODE" ) ) {
			return getPriorityCode();
		}
		else if( columnName.equals( "PRIORITY_SEQ" ) ) {
			// Unlike the other six columns, PRIORITY_SEQ comes back as the stored Integer rather
			// than as the code of a CodeString.
			return getPrioritySeq();
		}
		else if( columnName.equals( "PROJECT_CODE" ) ) {
			return getProjectCode();
		}
		// Real columns that are not listed above, such as DESCRIPTION or STATUS_CODE, also give
		// null here, so null does not mean the column is unknown.
		return null;
	}


	/** Returns the SQL type of the columns handled by getFieldAt(String), or 0 for any other column.
	 */
	public int getColumnDataType( String columnName ){
		// Covers the same seven names as getFieldAt(String), so both methods must be extended
		// together when a column is added.
		if( columnName.equals( "ASSIGNED_TO_USER_ID"  ) ) {
			return COL_INFO[ASSIGNED_TO_USER_ID].getSqlType();
		}
		else if( columnName.equals( "ASSIGNED_TO_GROUP_ID" ) ) {
			return COL_INFO[ASSIGNED_TO_GROUP_ID].getSqlType();
		}
		else if( columnName.equals( "WORKFLOW_ID" ) ) {
			return COL_INFO[WORKFLOW_ID].getSqlType();
		}
		else if( columnName.equals( "PACKAGE_TYPE_CODE" ) ) {
			return COL_INFO[PACKAGE_TYPE_CODE].getSqlType();
		}
		else if( columnName.equals( "PRIORITY_CODE" ) ) {
			return COL_INFO[PRIORITY_CODE].getSqlType();
		}
		else if( columnName.equals( "PRIORITY_SEQ" ) ) {
			return COL_INFO[PRIORITY_SEQ].getSqlType();
		}
		else if( columnName.equals( "PROJECT_CODE" ) ) {
			return COL_INFO[PROJECT_CODE].getSqlType();
		}
		// 0 is the value of java.sql.Types.NULL, which callers see for every column not listed
		// above.
		return 0;
	}

	public java.sql.Timestamp getLastUpdateDate()
	{
		// The cast fails with ClassCastException if the slot holds anything other than a Timestamp
		// or null.
		return (java.sql.Timestamp)capsuleFields[LAST_UPDATE_DATE];
	}

	public java.sql.Timestamp getEntityLastUpdateDate()
	{
		return (java.sql.Timestamp)capsuleFields[ENTITY_LAST_UPDATE_DATE];
	}

	public int getLastUpdatedBy()
	{
		// Unboxes directly, so this throws NullPointerException while LAST_UPDATED_BY is still
		// null.
		return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
	}

	/**
	 * Gives the numeric PACKAGE_ID as text, for example 1234 becomes "1234"; a null PACKAGE_ID
	 * throws NullPointerException.
	 */
	public String getPrimaryKeyValue() {  return ((Integer)getFieldAt(PACKAGE_ID)).toString();  }

	/**
	 * Needed by EntitySelectionCapsule.  Returns the PACKAGE_NUMBER.
	 */
	public String getUserPrimaryKeyValue() {  return (String)getFieldAt(PACKAGE_NUMBER);  }

	/**
	 * The same value is returned for every instance, whatever its fields hold.
	 */
	public int getEntityID() {  return 1;  }

	/**
	 * Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
	 * throws IllegalArgumentException for anything else, including a date with no time part.
	 */
	public void setLastUpdateDate( String dateString ) {
		setFieldAt( LAST_UPDATE_DATE, java.sql.Timestamp.valueOf( dateString ) );
	}

	public Integer getWorkflowID() {
		// The slot holds a CodeString and only its code is returned; an empty slot gives null
		// instead of throwing.
		CodeString cs = (CodeString)getFieldAt( WORKFLOW_ID );
		return cs!= null ? cs.getCodeAsInteger() : null;
	}

	public Integer getAssignedUserID() {
		CodeString cs = (CodeString)getFieldAt( ASSIGNED_TO_USER_ID );
		return cs!= null ? cs.getCodeAsInteger() : null;
	}

	public Integer getAssignedGroupID() {
		CodeString cs = (CodeString)getFieldAt( ASSIGNED_TO_GROUP_ID );
		return cs!= null ? cs.getCodeAsInteger() : null;
	}
	/**
	 * PRIORITY_SEQ is held as a plain Integer, the same type it is bound as in
	 * setCallableStatement.
	 */
	public Integer getPrioritySeq() {
                 return (Integer)getFieldAt( PRIORITY_SEQ );
          }

    public String getPriorityCode() {
         // Same unwrapping as the id getters, but the code is taken as a String because
         // PRIORITY_CODE is a VARCHAR column.
         CodeString cs = (CodeString)getFieldAt( PRIORITY_CODE );
         return cs != null ? cs.getCodeAsString() : null;
    }

	public String getPackageTypeCode() {
		CodeString cs = (CodeString)getFieldAt( PACKAGE_TYPE_CODE );
		return cs!= null ? cs.getCodeAsString() : null;
	}

	public String getProjectCode() {
		CodeString cs = (CodeString)getFieldAt( PROJECT_CODE );
		return cs!= null ? cs.getCodeAsString() : null;
	}

	/**
	 * Every status other than the NEW parent status counts as submitted, closed and cancelled
	 * included; a null STATUS_CODE throws NullPointerException.
	 */
	public boolean isSubmitted() {
		return !((CodeString)getFieldAt( STATUS_CODE )).equals( getNewCS() );
	}


	/**
	 * The cast requires an EntityReturnPacket and throws ClassCastException for any other
	 * ReturnPacket. Copying the key and both timestamps back means later calls such as
	 * getPrimaryKeyValue and setCallableStatement use the values returned by the database call.
	 */
	public void applyReturnPacketLockHook( ReturnPacket rp ) {
		EntityReturnPacket erp = (EntityReturnPacket)rp;

		setFieldAt( PACKAGE_ID, erp.getPrimaryKeyAsInteger() );
		setFieldAt( ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate() );
		setFieldAt( LAST_UPDATE_DATE, erp.getLastUpdateDate());
	}

	public void setCallableStatementForRelease( CallableStatementInfo csi, CallableStatement cs, int userDebug ) throws SQLException{
		// The order matters: setCallableStatement binds getSaveEvent() to parameter 1, and the
		// next line overwrites it with "RELEASE"; swapped, the save event would win.
		setCallableStatement(csi, cs, userDebug);
		csi.setString(cs, 1, "RELEASE" );
	}


	/**
	 * Parameter 1 carries the save event and parameter 64 the debug level. Everything in between
	 * comes from the slots, with PACKAGE_ID and LAST_UPDATED_BY first, in COL_INFO order from
	 * there on.
	 */
	public void setCallableStatement(com.solbevex.core.db.CallableStatementInfo csi, java.sql.CallableStatement cs, int userDebug) throws java.sql.SQLException
	{
		csi.setString(cs, 1, getSaveEvent());
		
		// After these two, each parameter number is the field index minus 2, so PACKAGE_NUMBER at
		// 6 becomes parameter 4 and VISIBLE_USER_DATA20 at 65 becomes parameter 63. CREATED_BY,
		// CREATION_DATE, LAST_UPDATE_DATE, ENTITY_LAST_UPDATE_DATE, BLOCKED_FLAG and AUDIT_FLAG
		// are not sent.
		csi.setInt(cs, 2, (Integer)capsuleFields[PACKAGE_ID]);
		csi.setInt(cs, 3, (Integer)capsuleFields[LAST_UPDATED_BY]);
		csi.setString(cs, 4, (String)capsuleFields[PACKAGE_NUMBER]);
		// CodeString slots go through the csi overloads that take a CodeString, and plain slots
		// through the Integer or String overloads; each cast must match what the slot holds, or
		// ClassCastException stops the binding part way through.
		csi.setInt(cs, 5, (CodeString)capsuleFields[ASSIGNED_TO_USER_ID]);
		csi.setInt(cs, 6, (CodeString)capsuleFields[ASSIGNED_TO_GROUP_ID]);
		csi.setString(cs, 7, (String)capsuleFields[DESCRIPTION]);
		csi.setString(cs, 8, (CodeString)capsuleFields[PACKAGE_TYPE_CODE]);
		csi.setTimestamp(cs, 9, (java.sql.Timestamp)capsuleFields[RELEASE_DATE]);
		csi.setString(cs, 10, (CodeString)capsuleFields[PRIORITY_CODE]);
		csi.setInt(cs, 11, (Integer)capsuleFields[PRIORITY_SEQ]);
		csi.setString(cs, 12, (CodeString)capsuleFields[STATUS_CODE]);
		csi.setString(cs, 13, (CodeString)capsuleFields[PROJECT_CODE]);
		csi.setInt(cs, 14, (CodeString)capsuleFields[WORKFLOW_ID]);
		csi.setInt(cs, 15, (CodeString)capsuleFields[PARENT_STEP_TRANSACTION_ID]);
		csi.setInt(cs, 16, (Integer)capsuleFields[SOURCE_PACKAGE_ID]);
		csi.setString(cs, 17, (String)capsuleFields[ENABLED_FLAG]);
		csi.setInt(cs, 18, (Integer)capsuleFields[RUN_GROUP]);
		csi.setInt(cs, 19, (Integer)capsuleFields[DISTRIBUTION_ID]);
		csi.setInt(cs, 20, (Integer)capsuleFields[DIST_STEP_TRANSACTION_ID]);
                csi.setString(cs, 21, (String)capsuleFields[DISTPKG_STATUS_MEANING]);
		csi.setInt(cs, 22, (Integer)capsuleFields[PERCENT_COMPLETE]);
		csi.setInt(cs, 23, (Integer)capsuleFields[USER_DATA_SET_CONTEXT_ID]);
		csi.setString(cs, 24, (String)capsuleFields[USER_DATA1]);
		csi.setString(cs, 25, (String)capsuleFields[VISIBLE_USER_DATA1]);
		csi.setString(cs, 26, (String)capsuleFields[USER_DATA2]);
		csi.setString(cs, 27, (String)capsuleFields[VISIBLE_USER_DATA2]);
		csi.setString(cs, 28, (String)capsuleFields[USER_DATA3]);
		csi.setString(cs, 29, (String)capsuleFields[VISIBLE_USER_DATA3]);
		csi.setString(cs, 30, (String)capsuleFields[USER_DATA4]);
		csi.setString(cs, 31, (String)capsuleFields[VISIBLE_USER_DATA4]);
		csi.setString(cs, 32, (String)capsuleFields[USER_DATA5]);
		csi.setString(cs, 33, (String)capsuleFields[VISIBLE_USER_DATA5]);
		csi.setString(cs, 34, (String)capsuleFields[USER_DATA6]);
		csi.setString(cs, 35, (String)capsuleFields[VISIBLE_USER_DATA6]);
		csi.setString(cs, 36, (String)capsuleFields[USER_DATA7]);
		csi.setString(cs, 37, (String)capsuleFields[VISIBLE_USER_DATA7]);
		csi.setString(cs, 38, (String)capsuleFields[USER_DATA8]);
		csi.setString(cs, 39, (String)capsuleFields[VISIBLE_USER_DATA8]);
		csi.setString(cs, 40, (String)capsuleFields[USER_DATA9]);
		csi.setString(cs, 41, (String)capsuleFields[VISIBLE_USER_DATA9]);
		csi.setString(cs, 42, (String)capsuleFields[USER_DATA10]);
		csi.setString(cs, 43, (String)capsuleFields[VISIBLE_USER_DATA10]);
		csi.setString(cs, 44, (String)capsuleFields[USER_DATA11]);
		csi.setString(cs, 45, (String)capsuleFields[VISIBLE_USER_DATA11]);
		csi.setString(cs, 46, (String)capsuleFields[USER_DATA12]);
		csi.setString(cs, 47, (String)capsuleFields[VISIBLE_USER_DATA12]);
		csi.setString(cs, 48, (String)capsuleFields[USER_DATA13]);
		csi.setString(cs, 49, (String)capsuleFields[VISIBLE_USER_DATA13]);
		csi.setString(cs, 50, (String)capsuleFields[USER_DATA14]);
		csi.setString(cs, 51, (String)capsuleFields[VISIBLE_USER_DATA14]);
		csi.setString(cs, 52, (String)capsuleFields[USER_DATA15]);
		csi.setString(cs, 53, (String)capsuleFields[VISIBLE_USER_DATA15]);
		csi.setString(cs, 54, (String)capsuleFields[USER_DATA16]);
		csi.setString(cs, 55, (String)capsuleFields[VISIBLE_USER_DATA16]);
		csi.setString(cs, 56, (String)capsuleFields[USER_DATA17]);
		csi.setString(cs, 57, (String)capsuleFields[VISIBLE_USER_DATA17]);
		csi.setString(cs, 58, (String)capsuleFields[USER_DATA18]);
		csi.setString(cs, 59, (String)capsuleFields[VISIBLE_USER_DATA18]);
		csi.setString(cs, 60, (String)capsuleFields[USER_DATA19]);
		csi.setString(cs, 61, (String)capsuleFields[VISIBLE_USER_DATA19]);
		csi.setString(cs, 62, (String)capsuleFields[USER_DATA20]);
		csi.setString(cs, 63, (String)capsuleFields[VISIBLE_USER_DATA20]);
		// The debug level is the 64th and last parameter, so the statement text has to declare
		// exactly 64 placeholders.
		csi.setInt(cs, 64, new Integer(userDebug));
	} 

	public boolean isCapsuleDeletableByUser( Integer userId ) {
		// Both conditions must hold. Because && short-circuits, the creator check runs only for a
		// NEW package, and a null STATUS_CODE throws NullPointerException.
		CodeString status_code = (CodeString)getFieldAt( STATUS_CODE );
                         return status_code.equals(getNewCS()) && isUserCreator(userId) ;
	}
	 public boolean isUserCreator(Integer userId){
                         // CREATED_BY is held as a CodeString whose code is an Integer. Comparison
                         // is by value, so a null userId gives false, while a null slot or code
                         // throws NullPointerException.
                         Integer created_by =  (Integer)((CodeString)getFieldAt( CREATED_BY )).getCode();
                         return created_by.equals(userId);
          }
	
	//These CodeStrings can be used for comparison queries, to check the status of a package.
	public static CodeString getNewCS() {return WorkflowConstant.PARENT_STATUS_NEW;}
	public static CodeString getInProgressCS () { return WorkflowConstant.PARENT_STATUS_IN_PROGRESS;}
	public static CodeString getClosedFailureCS () { return WorkflowConstant.PARENT_STATUS_CLOSED_FAILURE;}
	public static CodeString getReadyForReleaseCS () { return WorkflowConstant.PARENT_STATUS_READY_FOR_RELEASE;}
	public static CodeString getCancelledCS () { return WorkflowConstant.PARENT_STATUS_CANCELLED;}
	public static CodeString getClosedSuccessCS () {return WorkflowConstant.PARENT_STATUS_CLOSED_SUCCESS;}
	public static CodeString getClosedMixedCS () { return WorkflowConstant.PARENT_STATUS_CLOSED_MIXED;}
	
	/**
	 * Looks the name up by position, so getFieldNameAt(PRIORITY_SEQ), that is index 13, gives
	 * "PRIORITY_SEQ"; an index outside 0 to 67 throws ArrayIndexOutOfBoundsException.
	 */
	public String getFieldNameAt( int col ) {
 		return COL_INFO[col].getColumnName();
 	}
 
 	public void setUserData( Object[] ud ) {
 		// Both user-data methods hand this whole capsule to CapsuleUtils instead of copying slots
 		// here.
 		com.solbevex.core.util.CapsuleUtils.setUserDataFields( this, ud );
 	}
 
 	public Object[] getUserData() {
 		return com.solbevex.core.util.CapsuleUtils.getUserDataFields( this );
 	}
 
 	/**
 	 * Reports index 25, the context-id slot directly before the first pair, USER_DATA1 at 26 and
 	 * VISIBLE_USER_DATA1 at 27; moving those columns means changing this value too.
 	 */
 	public int getUserDataOffset() {
 		return USER_DATA_SET_CONTEXT_ID;
 	}
 	
	/* Whether this row must be included in the results even if it
	 * doesn't satisfy the search criteria. Usually false. */
 	boolean inclusionFlag = false;

	public boolean getInclusionFlag(){
	
		return inclusionFlag;
	}

	public void setInclusionFlag(boolean included){
		inclusionFlag = included;
	}
	/**
	 * Unlike getPrimaryKeyValue, this gives the PACKAGE_NUMBER slot, not PACKAGE_ID; a null
	 * PACKAGE_NUMBER throws NullPointerException.
	 */
	public String getPrimaryKeyString() {
		return capsuleFields[PACKAGE_NUMBER].toString();
	}

	// 1 when the row is force-included, otherwise 0
	public int getIndexOfDisplayData() { 
                 return getInclusionFlag()?1:0; 
         }

	/**
	 * The argument is ignored, because getIndexOfDisplayData always derives its answer from
	 * inclusionFlag.
	 */
	public void setIndexOfDisplayData( int i ) {}
	/**
	 * Any Object is accepted, but isSubmitted and isCapsuleDeletableByUser cast STATUS_CODE to
	 * CodeString, so any other type makes them throw ClassCastException.
	 */
	public void setStatusCode( Object statusCode ) {
		setFieldAt( STATUS_CODE, statusCode );
	}
}
