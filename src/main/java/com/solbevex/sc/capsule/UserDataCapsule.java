/*
 * Holds one parameter-set row and its context settings as an array of fields. Each field sits at
 * the position given by the index constants, and COL_INFO describes the fields in the same order.
 * Rows are built from a JDBC ResultSet and read through getters that cast the stored objects.
 * Fields are written back by binding them into callable statements: one binding for the set
 * itself, one for its context row, and a migration variant built on the context binding. After a
 * save, applyReturnPacketLockHook copies the returned key and dates into the fields and resets the
 * state flags.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.ResourceUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

public class UserDataCapsule extends LockableCapsule implements CLTableModelAccessible
{

	// index->field mappings based on COL_INFO
	public static final int PARAMETER_SET_ID				= 0;

	public static final int CREATION_DATE				= 1;

	public static final int CREATED_BY					= 2;

	public static final int LAST_UPDATE_DATE			= 3;

	public static final int LAST_UPDATED_BY				= 4;

	public static final int ENTITY_LAST_UPDATE_DATE		= 5;

	public static final int PARAMETER_SET_NAME			= 6;

	public static final int PARAMETER_SET_MEANING		= 7;

	public static final int PARAMETER_SET_TITLE			= 8;

	public static final int DESCRIPTION					= 9;

	public static final int PRODUCT_CODE				= 10;

	public static final int PARAMETER_SET_TYPE			= 11;

	/**
	 * Like every constant here this is a field index, not a count; COL_INFO has 25 entries,
	 * indexed 0 to 24.
	 */
	public static final int NUM_COLUMNS					= 12;

	public static final int TABLE_NAME					= 13;

	public static final int CONTEXT_COLUMN				= 14;

	public static final int ENABLED_FLAG				= 15;

	public static final int MDL_VIEW_NAME_ROOT			= 16;

	public static final int PARAMETER_SET_CONTEXT_ID	= 17;
	
	public static final int CONTEXT_VALUE				= 18;

	public static final int VISIBLE_CONTEXT_VALUE		= 19;

	public static final int COMPONENT_PROMPT			= 20;

	public static final int ALL_VALIDATION_ID			= 21;

	public static final int SCOPE_CODE					= 22;

	public static final int CONTEXT_ENABLED_FLAG		= 23;

	public static final int SECURITY_ENABLED_FLAG		= 24;

	/**
	 * Entry order must match the index constants, or getters and bindings read the wrong column.
	 * Only five columns carry a label and display position: name 1, scope 2, context column 3,
	 * context value 4, enabled 5.
	 */
	public static ColumnInfo	COL_INFO[]	= {
		new ColumnInfo("PARAMETER_SET_ID", Types.INTEGER, false),
		new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
		new ColumnInfo("CREATED_BY", Types.INTEGER),
		new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
		new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false),
		new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false),
		new ColumnInfo("PARAMETER_SET_NAME", Types.VARCHAR,
		// column label and display position
		ResourceUtil.getValue("KSNC_Resources", "USER_DATA_TYPE_COLUMN_LABEL.TXT"), 1,
		false,
		// meaning column name to print
		new MeaningInfo("PARAMETER_SET_NAME")), new ColumnInfo("PARAMETER_SET_MEANING", Types.VARCHAR),
		new ColumnInfo("PARAMETER_SET_TITLE", Types.VARCHAR, false), new ColumnInfo("DESCRIPTION", Types.VARCHAR),
		new ColumnInfo("PRODUCT_CODE", Types.VARCHAR, false),
		new ColumnInfo("PARAMETER_SET_TYPE", Types.VARCHAR, false), new ColumnInfo("NUM_COLUMNS", Types.INTEGER),
		new ColumnInfo("TABLE_NAME", Types.VARCHAR, false),
		new ColumnInfo("CONTEXT_COLUMN", Types.VARCHAR,
		ResourceUtil.getValue("KSNC_Resources", "CONTEXT_FIELD_COLUMN_LABEL.TXT"), 3,
		false,
		new MeaningInfo("COMPONENT_PROMPT")),
		new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 5, false),
		new ColumnInfo("MDL_VIEW_NAME_ROOT", Types.VARCHAR, false),
		new ColumnInfo("PARAMETER_SET_CONTEXT_ID", Types.INTEGER, false),
		new ColumnInfo("CONTEXT_VALUE", Types.VARCHAR,
		ResourceUtil.getValue("KSNC_Resources", "CONTEXT_VALUE_COLUMN_LABEL.TXT"), 4,
		false,
		new MeaningInfo("VISIBLE_CONTEXT_VALUE")),
		new ColumnInfo("VISIBLE_CONTEXT_VALUE", Types.VARCHAR, false),
		new ColumnInfo("COMPONENT_PROMPT", Types.VARCHAR, false),
		new ColumnInfo("ALL_VALIDATION_ID", Types.INTEGER, false),
		// entity scope column
		new ColumnInfo("SCOPE_CODE", Types.VARCHAR, ResourceUtil.getValue("KSNC_Resources", "SCOPE_COLUMN_LABEL.TXT"), 2, false,
		new MeaningInfo("SCOPE")), new ColumnInfo("CONTEXT_ENABLED_FLAG", Types.VARCHAR, false),
		new ColumnInfo("SECURITY_ENABLED_FLAG", Types.VARCHAR, false) };

	public UserDataCapsule()
	{
		super();
	}

	public UserDataCapsule(ResultSet rs, boolean failIfMissingField) throws SQLException
	{
		// Passing COL_INFO ties each ResultSet column name to its slot in the field array;
		// failIfMissingField is handed straight through.
		setFields(rs, COL_INFO, failIfMissingField);
	}

	public ColumnInfo[] getColumnInfo()
	{
		return COL_INFO;
	}

	public String getColumnNameAt(int iFld)
	{
		return COL_INFO[iFld].getColumnName();
	}
	
	public String getMeaningColumnNameAt(int iFld)
	{
		return COL_INFO[iFld].getMeaningColumnName();
	}
	
	public Timestamp getLastUpdateDate()
	{
		return (Timestamp) capsuleFields[LAST_UPDATE_DATE];
	}

	// does BaseCapsule's clone for all the capsuleFields
	public void clone(UserDataCapsule c)
	{
		super.cloneHelper(c);
	}

	public boolean isContextFieldEnabled()
	{
		// True only for the exact text "Y"; "y", "N" or any other text gives false.
		return getFieldAt(CONTEXT_ENABLED_FLAG).toString().equals("Y");
	}

	public boolean isEnabled()
	{
		return getFieldAt(ENABLED_FLAG).toString().equals("Y");
	}

	public String getScope()
	{
		// A CodeString scope already holds its code, so it skips the label matching below.
		if(getFieldAt(SCOPE_CODE) instanceof CodeString)
		{
			return ((CodeString) getFieldAt(SCOPE_CODE)).getCodeAsString();	
		}
		
		// anything not recognised as the context scope is treated as global
		String ScopeCode = getFieldAt(SCOPE_CODE).toString().toUpperCase();
		// Uppercasing first means "context" matches the literal; text equal to the localized
		// context label in any case also gives CONTEXT, e.g. "Local" gives GLOBAL.
		if (ScopeCode.equalsIgnoreCase(ResourceUtil.getValue("KNTA_Resources","CONTEXT_SCOPE_LABEL.TXT")) || ScopeCode.equals("CONTEXT"))
			return "CONTEXT";
		else
			return "GLOBAL";
	}

	public Timestamp getEntityLastUpdateDate()
	{
		return (Timestamp) capsuleFields[ENTITY_LAST_UPDATE_DATE];
	}

	public int getLastUpdatedBy()
	{
		return ((Integer) capsuleFields[LAST_UPDATED_BY]).intValue();
	}

	public String getParameterSetID()
	{
		// An unset id gives null rather than the text "null".
		if (getFieldAt(PARAMETER_SET_ID) == null)
			return null;

		return ((Integer) getFieldAt(PARAMETER_SET_ID)).toString();
	}

	/*
	 * Returns the parameter set name as a readable key.
	 */
	public String getUserPrimaryKeyValue()
	{
		return getFieldAt(PARAMETER_SET_NAME).toString();
	}

	public String getPrimaryKeyValue()
	{
		// The primary key is the context row id, which applyReturnPacketLockHook fills in after an
		// INSERT, not PARAMETER_SET_ID.
		return ((Integer) getFieldAt(PARAMETER_SET_CONTEXT_ID)).toString();
	}

	public int getEntityID()
	{
		return 37;
	}

	// maps the parameter set id to the entity id of its user data
	public int getUserDataEntityID()
	{
		// A null parameter set id reaches Integer.parseInt(null), which throws
		// NumberFormatException.
		int entityID = Integer.parseInt(getParameterSetID());

		// Fixed table: for example id 212 gives 10 and id 250 gives 250; any id not listed falls
		// through to -1.
		switch (entityID)
		{
			case 600:
				return 300;
			case 212:
				return 10;
			case 210:
				return 28;
			case 211:
				return 9;
			case 250:
				return 250;
			case 900:
				return 6;
			case 218:
				return 39;
			case 203:
				return 2;
			case 200:
				return 4;
			case 202:
				return 1;
			case 208:
				return 20;
			case 255:
				return 255;
			case 206:
				return 8;
			case 205:
				return 15;
			case 209:
				return 29;
			case 216:
				return 19;
			case 215:
				return 201;
			case 400:
				return 13;
		}
		return -1;
	}

	public void setLastUpdateDate(String sDate)
	{
		// Timestamp.valueOf needs the form yyyy-mm-dd hh:mm:ss[.f...] and throws
		// IllegalArgumentException on anything else.
		setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(sDate));
	}

	protected void applyReturnPacketLockHook(ReturnPacket rp)
	{
		EntityReturnPacket erp;
		try
		{
			// Any other ReturnPacket type is turned into an IllegalArgumentException with a
			// localized message.
			erp = (EntityReturnPacket) rp;
		} catch (ClassCastException ex)
		{
			throw new IllegalArgumentException(ResourceUtil.getValue("KSNC_Resources", "UD_CAPSULE_INVALID_ERP_ERROR.TXT"));
		}

		setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
		String event = erp.getEvent();
		// An INSERT supplies the new context row key and uses the packet's last update date as the
		// creation date; a TIMESTAMP event is refused; any other event only updates the entity
		// date.
		if (event.equals("INSERT"))
		{
			setFieldAt(PARAMETER_SET_CONTEXT_ID, erp.getPrimaryKeyAsInteger());
			setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
		} else if (event.equals("TIMESTAMP"))
		{
			throw new IllegalArgumentException(MessageFormatter.formatMessage(
				ResourceUtil.getValue("KSNC_Resources", "UD_CAPSULE_INVALID_EVENT_ERROR.TXT"), new String[] { "" + erp.getEvent() }));
		}
		// These flags are reset only after the event checks pass, so a refused event leaves them
		// as they were.
		setUpdate(true);
		setDirty(false);
		setDeleted(false);
	}

	public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
	{
		// Positions 1 to 13 must match the procedure's parameter order; the event is always
		// "UPDATE" here, unlike the context binding, which takes it from getSaveEvent.
		csi.setString(cs, 1, "UPDATE");
		csi.setInt(cs, 2, (Integer) capsuleFields[PARAMETER_SET_ID]);
		csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
		csi.setString(cs, 4, (CodeString) capsuleFields[PARAMETER_SET_NAME]);
		csi.setString(cs, 5, (String) capsuleFields[PARAMETER_SET_TITLE]);
		csi.setString(cs, 6, (String) capsuleFields[DESCRIPTION]);
		csi.setString(cs, 7, (String) capsuleFields[PRODUCT_CODE]);
		csi.setString(cs, 8, (String) capsuleFields[PARAMETER_SET_TYPE]);
		csi.setInt(cs, 9, (Integer) capsuleFields[NUM_COLUMNS]);
		csi.setString(cs, 10, (String) capsuleFields[TABLE_NAME]);
		csi.setString(cs, 11, (CodeString) capsuleFields[CONTEXT_COLUMN]);
		csi.setString(cs, 12, (String) capsuleFields[ENABLED_FLAG]);
		// The debug level always goes in the last position, 13.
		csi.setInt(cs, 13, new Integer(userDebug));
	}

	// sets the PSC parameters, then overrides parameter 8 with the migrator entity
	public void setCallableStatementForMigration(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
	{
		// Position 8 first receives getUserDataEntityID() from the context binding.
		setCallableStatementForPSC(csi, cs, userDebug);

		// use parameter 8 to store the migratorEntity
		if (this.getMigratorEntityID() != 37)
			csi.setString(cs, 8, new Integer(this.getMigratorEntityID()));

	}

	public void setMigratorEntityID(int _migratorEntityID)
	{
		this.migratorEntityID = _migratorEntityID;
	}

	public int getMigratorEntityID()
	{
		return this.migratorEntityID;
	}

	/**
	 * Starts at -1 and is read only by the migration binding.
	 */
	private int	migratorEntityID	= -1;

	/**
	 * Binds 10 positions; position 2 is the context row id and position 4 is the parameter set id.
	 */
	public void setCallableStatementForPSC(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
	{
		csi.setString(cs, 1, getSaveEvent());
		csi.setInt(cs, 2, (Integer) capsuleFields[PARAMETER_SET_CONTEXT_ID]);
		csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
		csi.setString(cs, 4, ((Integer) capsuleFields[PARAMETER_SET_ID]));
		csi.setString(cs, 5, (CodeString) capsuleFields[CONTEXT_VALUE]);
		csi.setString(cs, 6, (String) capsuleFields[VISIBLE_CONTEXT_VALUE]);
		csi.setString(cs, 7, (String) capsuleFields[ENABLED_FLAG]);
		// For example, parameter set 212 binds 10 here; an unlisted set binds -1.
		csi.setString(cs, 8, new Integer(getUserDataEntityID()));
		csi.setString(cs, 9, (String) capsuleFields[MDL_VIEW_NAME_ROOT]);
		csi.setInt(cs, 10, new Integer(userDebug));
	}
}
