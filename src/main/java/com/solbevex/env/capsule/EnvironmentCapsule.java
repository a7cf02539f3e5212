/*
 * Holds one environment record (identity, audit dates, server, client and database connection
 * details, enable flags and twenty pairs of user data values) as an indexed field array, and moves
 * it between JDBC result sets, stored-procedure calls and table views. The int constants index
 * both the inherited capsuleFields array and the COL_INFO column metadata, so the two must stay in
 * the same order. A new capsule gets defaults and is marked dirty for insert. setCallableStatement
 * binds every writable field to the save call, and applyReturnPacketLockHook writes the returned
 * key and timestamps back into the fields. User data is read and written in bulk through
 * CapsuleUtils, using getUserDataOffset to locate the block.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.EntityReturnPacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.CapsuleUtils;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.core.util.UserDataImplementer;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Stores each value in capsuleFields at the position named by its field constant; column names and
 * headers come from the static COL_INFO array at the same position.
 */
public class EnvironmentCapsule extends LockableCapsule implements CLTableModelAccessible, Cloneable, UserDataImplementer
{
	public static final String PRIMARY_KEY_PARAMETER = "P_ENVIRONMENT_ID";
	/**
	 * Parameter position 1 of the save call is never bound by setCallableStatement, which starts
	 * at 2; this constant holds that position number.
	 */
	public static final int CSI_EVENT_PARAMETER = 1;

	/** Field numbers */
	public static final int ENVIRONMENT_ID                     = 0;
	/**
	 * Each constant is an index into both capsuleFields and COL_INFO, so inserting or reordering a
	 * field means renumbering every later constant, the COL_INFO entry and the save-call parameter
	 * positions together.
	 */
	public static final int CREATED_BY                         = 1;
	public static final int CREATION_DATE                      = 2;
	public static final int LAST_UPDATED_BY                    = 3;
	public static final int LAST_UPDATE_DATE                   = 4;
	public static final int ENTITY_LAST_UPDATE_DATE            = 5;
	public static final int ENVIRONMENT_NAME                   = 6;
	public static final int DESCRIPTION                        = 7;
	public static final int LOCATION                           = 8;
	public static final int SERVER_NAME                        = 9;
	public static final int SERVER_TYPE_CODE                   = 10;
	public static final int SERVER_USERNAME                    = 11;
	public static final int SERVER_PASSWORD                    = 12;
	public static final int SERVER_NT_DOMAIN                   = 13;
	public static final int SERVER_BASE_PATH                   = 14;
	public static final int SERVER_CON_PROTOCOL                = 15;
	public static final int SERVER_TRANSFER_PROTOCOL           = 16;
	public static final int CLIENT_NAME                        = 17;
	public static final int CLIENT_TYPE_CODE                   = 18;
	public static final int CLIENT_USERNAME                    = 19;
	public static final int CLIENT_PASSWORD                    = 20;
	public static final int CLIENT_NT_DOMAIN                   = 21;
	public static final int CLIENT_BASE_PATH                   = 22;
	public static final int CLIENT_CON_PROTOCOL                = 23;
	public static final int CLIENT_TRANSFER_PROTOCOL           = 24;
	public static final int DB_NAME                            = 25;
	public static final int DB_ORACLE_SID                      = 26;
	public static final int DB_CONNECTION_STRING               = 27;
	public static final int DB_USERNAME                        = 28;
	public static final int DB_PASSWORD                        = 29;
	public static final int DB_VERSION                         = 30;
	public static final int DB_LINK                            = 31;
	public static final int DB_PORT_NUMBER                     = 32;
	public static final int DB_JDBC_URL                        = 33;
	public static final int DATABASE_TYPE                      = 34;
	public static final int MSSQL_DB_NAME                      = 35;
	public static final int ENABLED_FLAG                       = 36;
	public static final int SERVER_ENABLED_FLAG                = 37;
	public static final int CLIENT_ENABLED_FLAG                = 38;
	public static final int DATABASE_ENABLED_FLAG              = 39;
	public static final int DEFAULT_ACCELERATOR_ID             = 40;
	/**
	 * getUserDataOffset returns this index (41), and the user data block follows it directly
	 * starting at 42.
	 */
	public static final int USER_DATA_SET_CONTEXT_ID           = 41;
	/**
	 * Each USER_DATAn sits at 40 + 2n and its VISIBLE_USER_DATAn at 41 + 2n; for n = 3 that gives
	 * 46 and 47, and for n = 20 it gives 80 and 81, the last field.
	 */
	public static final int USER_DATA1                         = 42;
	public static final int VISIBLE_USER_DATA1                 = 43;
	public static final int USER_DATA2                         = 44;
	public static final int VISIBLE_USER_DATA2                 = 45;
	public static final int USER_DATA3                         = 46;
	public static final int VISIBLE_USER_DATA3                 = 47;
	public static final int USER_DATA4                         = 48;
	public static final int VISIBLE_USER_DATA4                 = 49;
	public static final int USER_DATA5                         = 50;
	public static final int VISIBLE_USER_DATA5                 = 51;
	public static final int USER_DATA6                         = 52;
	public static final int VISIBLE_USER_DATA6                 = 53;
	public static final int USER_DATA7                         = 54;
	public static final int VISIBLE_USER_DATA7                 = 55;
	public static final int USER_DATA8                         = 56;
	public static final int VISIBLE_USER_DATA8                 = 57;
	public static final int USER_DATA9                         = 58;
	public static final int VISIBLE_USER_DATA9                 = 59;
	public static final int USER_DATA10                        = 60;
	public static final int VISIBLE_USER_DATA10                = 61;
	public static final int USER_DATA11                        = 62;
	public static final int VISIBLE_USER_DATA11                = 63;
	public static final int USER_DATA12                        = 64;
	public static final int VISIBLE_USER_DATA12                = 65;
	public static final int USER_DATA13                        = 66;
	public static final int VISIBLE_USER_DATA13                = 67;
	public static final int USER_DATA14                        = 68;
	public static final int VISIBLE_USER_DATA14                = 69;
	public static final int USER_DATA15                        = 70;
	public static final int VISIBLE_USER_DATA15                = 71;
	public static final int USER_DATA16                        = 72;
	public static final int VISIBLE_USER_DATA16                = 73;
	public static final int USER_DATA17                        = 74;
	public static final int VISIBLE_USER_DATA17                = 75;
	public static final int USER_DATA18                        = 76;
	public static final int VISIBLE_USER_DATA18                = 77;
	public static final int USER_DATA19                        = 78;
	public static final int VISIBLE_USER_DATA19                = 79;
	public static final int USER_DATA20                        = 80;
	public static final int VISIBLE_USER_DATA20                = 81;

	/** The column information for this class */
	public static ColumnInfo[] COL_INFO = {
			new ColumnInfo("ENVIRONMENT_ID", Types.INTEGER, false), 																					// 0
			new ColumnInfo("CREATED_BY", Types.INTEGER), 																								// 1
			new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), 																					    // 2
			new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER, false), 																				    // 3
			new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), 																				// 4
			new ColumnInfo("ENTITY_LAST_UPDATE_DATE", Types.TIMESTAMP, false), 																			// 5
			new ColumnInfo("ENVIRONMENT_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "NAME_COLUMN_LABEL.TXT"), 1, false),			    // 6
			new ColumnInfo("DESCRIPTION", Types.VARCHAR), 																							    // 7
			new ColumnInfo("LOCATION", Types.VARCHAR), 																								// 8
			new ColumnInfo("SERVER_NAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "SERVER_COLUMN_LABEL.TXT"), 2, false), 				// 9
			new ColumnInfo("SERVER_TYPE_CODE", Types.VARCHAR, new MeaningInfo("SERVER_TYPE_MEANING")),											// 10
			new ColumnInfo("SERVER_USERNAME", Types.VARCHAR), 																							// 11
			new ColumnInfo("SERVER_PASSWORD", Types.VARCHAR), 																							// 12
			new ColumnInfo("SERVER_NT_DOMAIN", Types.VARCHAR), 																							// 13
			new ColumnInfo("SERVER_BASE_PATH", Types.VARCHAR, false), 																					// 14
			new ColumnInfo("SERVER_CON_PROTOCOL", Types.VARCHAR, new MeaningInfo("SERVER_CON_PROTOCOL_MEANING")),								// 15
			new ColumnInfo("SERVER_TRANSFER_PROTOCOL", Types.VARCHAR, new MeaningInfo("SERVER_TRAN_PROTOCOL_MEANING")),								// 16
			new ColumnInfo("CLIENT_NAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "CLIENT_COLUMN_LABEL.TXT"), 3, false), 				// 17
			new ColumnInfo("CLIENT_TYPE_CODE", Types.VARCHAR, new MeaningInfo("CLIENT_TYPE_MEANING")),											// 18
			new ColumnInfo("CLIENT_USERNAME", Types.VARCHAR), 																							// 19
			new ColumnInfo("CLIENT_PASSWORD", Types.VARCHAR), 																							// 20
			new ColumnInfo("CLIENT_NT_DOMAIN", Types.VARCHAR), 																							// 21
			new ColumnInfo("CLIENT_BASE_PATH", Types.VARCHAR, false), 																					// 22
			new ColumnInfo("CLIENT_CON_PROTOCOL", Types.VARCHAR, new MeaningInfo("CLIENT_CON_PROTOCOL_MEANING")),								// 23
			new ColumnInfo("CLIENT_TRANSFER_PROTOCOL", Types.VARCHAR, new MeaningInfo("CLIENT_TRAN_PROTOCOL_MEANING")),								// 24
			new ColumnInfo("DB_NAME", Types.VARCHAR), 																									// 25
			new ColumnInfo("DB_ORACLE_SID", Types.VARCHAR), 																							// 26
			new ColumnInfo("DB_CONNECTION_STRING", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "ORACLE_CONNECT_STRING_COLUMN_LABEL.TXT"), 4, false), // 27
			new ColumnInfo("DB_USERNAME", Types.VARCHAR), 																								// 28
			new ColumnInfo("DB_PASSWORD", Types.VARCHAR), 																								// 29
			new ColumnInfo("DB_VERSION", Types.VARCHAR), 																								// 30
			new ColumnInfo("DB_LINK", Types.VARCHAR), 																							        // 31
			new ColumnInfo("DB_PORT_NUMBER", Types.INTEGER),    																				        // 32
			new ColumnInfo("DB_JDBC_URL", Types.VARCHAR),    																								// 33
			new ColumnInfo("DATABASE_TYPE", Types.VARCHAR, new MeaningInfo("DATABASE_TYPE_MEANING")),                        							// 34
			new ColumnInfo("MSSQL_DB_NAME", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "MSSQL_DATABASE_NAME_COLUMN_LABEL.TXT"), 5, false), // 35
			new ColumnInfo("ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "ENABLED_COLUMN_LABEL.TXT"), 6, false), 		// 36
			new ColumnInfo("SERVER_ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "SERVER_ENABLED_COLUMN_LABEL.TXT"), 7, false), // 37
			new ColumnInfo("CLIENT_ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "CLIENT_ENABLED_COLUMN_LABEL.TXT"), 8, false), // 38
			new ColumnInfo("DATABASE_ENABLED_FLAG", Types.VARCHAR, ResourceUtil.getValue("KENV_Resources", "DATABASE_ENABLED_COLUMN_LABEL.TXT"), 9, false), // 39
			new ColumnInfo("DEFAULT_ACCELERATOR_ID", Types.INTEGER, new MeaningInfo("DEFAULT_ACCELERATOR_NAME")),							        // 40
			new ColumnInfo("USER_DATA_SET_CONTEXT_ID", Types.INTEGER),										    										// 41
			new ColumnInfo("USER_DATA1", Types.VARCHAR), 																						        // 42
			new ColumnInfo("VISIBLE_USER_DATA1", Types.VARCHAR), 																		                // 43
			new ColumnInfo("USER_DATA2", Types.VARCHAR), 																									// 44
			new ColumnInfo("VISIBLE_USER_DATA2", Types.VARCHAR), 																		                // 45
			new ColumnInfo("USER_DATA3", Types.VARCHAR), 																									// 46
			new ColumnInfo("VISIBLE_USER_DATA3", Types.VARCHAR), 																		                // 47
			new ColumnInfo("USER_DATA4", Types.VARCHAR), 																									// 48
			new ColumnInfo("VISIBLE_USER_DATA4", Types.VARCHAR), 																		                // 49
			new ColumnInfo("USER_DATA5", Types.VARCHAR), 																									// 50
			new ColumnInfo("VISIBLE_USER_DATA5", Types.VARCHAR), 																		                // 51
			new ColumnInfo("USER_DATA6", Types.VARCHAR), 																									// 52
			new ColumnInfo("VISIBLE_USER_DATA6", Types.VARCHAR), 																		                // 53
			new ColumnInfo("USER_DATA7", Types.VARCHAR), 																										// 54
			new ColumnInfo("VISIBLE_USER_DATA7", Types.VARCHAR), 																		                // 55
			new ColumnInfo("USER_DATA8", Types.VARCHAR), 																								// 56
			new ColumnInfo("VISIBLE_USER_DATA8", Types.VARCHAR), 																		                // 57
			new ColumnInfo("USER_DATA9", Types.VARCHAR), 																									// 58
			new ColumnInfo("VISIBLE_USER_DATA9", Types.VARCHAR), 																		                // 59
			new ColumnInfo("USER_DATA10", Types.VARCHAR), 																	 								// 60
			new ColumnInfo("VISIBLE_USER_DATA10", Types.VARCHAR), 																		                // 61
			new ColumnInfo("USER_DATA11", Types.VARCHAR), 																	 								// 62
			new ColumnInfo("VISIBLE_USER_DATA11", Types.VARCHAR), 																		                // 63
			new ColumnInfo("USER_DATA12", Types.VARCHAR), 																	 								// 64
			new ColumnInfo("VISIBLE_USER_DATA12", Types.VARCHAR), 																		                // 65
			new ColumnInfo("USER_DATA13", Types.VARCHAR), 																	 								// 66
			new ColumnInfo("VISIBLE_USER_DATA13", Types.VARCHAR), 																		                // 67
			new ColumnInfo("USER_DATA14", Types.VARCHAR), 																	 								// 68
			new ColumnInfo("VISIBLE_USER_DATA14", Types.VARCHAR), 																		                // 69
			new ColumnInfo("USER_DATA15", Types.VARCHAR), 																	 								// 70
			new ColumnInfo("VISIBLE_USER_DATA15", Types.VARCHAR), 																		                // 71
			new ColumnInfo("USER_DATA16", Types.VARCHAR), 																	 								// 72
			new ColumnInfo("VISIBLE_USER_DATA16", Types.VARCHAR), 																		                // 73
			new ColumnInfo("USER_DATA17", Types.VARCHAR), 																	 								// 74
			new ColumnInfo("VISIBLE_USER_DATA17", Types.VARCHAR), 																		                // 75
			new ColumnInfo("USER_DATA18", Types.VARCHAR), 																	 								// 76
			new ColumnInfo("VISIBLE_USER_DATA18", Types.VARCHAR), 																		                // 77
			new ColumnInfo("USER_DATA19", Types.VARCHAR), 																	 								// 78
			new ColumnInfo("VISIBLE_USER_DATA19", Types.VARCHAR), 																		                // 79
			new ColumnInfo("USER_DATA20", Types.VARCHAR), 																	 								// 80
			new ColumnInfo("VISIBLE_USER_DATA20", Types.VARCHAR) 																		                // 81
	};

	/**
	 * Default constructor.
	 * It populates the capsule with the default values and marks it dirty.
	 */
	public EnvironmentCapsule()
	{
		// Starts the capsule as a fresh insert, so it is dirty, has ID -1 and the current session
		// user as creator.
		setCapsuleDefaults();
	}

	/**
	 * Constructor that optionally populates the capsule with the default values.
	 * @param shouldSetDefaults boolean set defaults
	 */
	public EnvironmentCapsule(boolean shouldSetDefaults)
	{
		// With false, no default is written and the dirty and update states stay as the superclass
		// leaves them, for callers that fill every field themselves.
		if (shouldSetDefaults)
		{
			setCapsuleDefaults();
		}
	}

	/**
	 * Constructor EnvironmentCapsule and populate fields.
	 * Calls EnvironmentCapsule(rs, true).
	 * @see #EnvironmentCapsule(ResultSet, boolean)
	 *
	 * @param rs
	 *            The ResultSet that contains the fields to setup the
	 *            EnvironmentCapsule.
	 */
	public EnvironmentCapsule(ResultSet rs) throws SQLException
	{
		// Delegates with fullRows true, so the result set is treated as carrying full rows.
		this(rs, true);
	}

	/**
	 * Constructor EnvironmentCapsule and populate fields
	 *
	 * @param rs
	 *            The ResultSet that contains the fields to setup the
	 *            EnvironmentCapsule.
	 * @param fullRows
	 *            Indicates if full rows are being passed in
	 */
	public EnvironmentCapsule(ResultSet rs, boolean fullRows) throws SQLException
	{
		// Reads the result set columns described by COL_INFO into capsuleFields; fullRows is
		// passed through unchanged to setFields.
		setFields(rs, COL_INFO, fullRows);
	}

	/**
	 * set capsule fields default before saving for the first time
	 */
	public void setCapsuleDefaults()
	{
		// capsule ID
		setFieldAt(ENVIRONMENT_ID, new Integer(-1));
		// created by
		setFieldAt(CREATED_BY, SessionManager.getUserID());
		// flags
		setFieldAt( ENABLED_FLAG,"Y");
		// All four enable flags start as "Y", so a new environment and its server, client and
		// database parts begin enabled.
		setFieldAt( SERVER_ENABLED_FLAG,"Y");
		setFieldAt( CLIENT_ENABLED_FLAG,"Y");
		setFieldAt( DATABASE_ENABLED_FLAG,"Y");
		// dirty
		setDirty(true);
		// insert
		setUpdate(false);
	}

	/**
	 * getFieldNameAt: This method returns the Field Name at an index
	 * position in the Capsule Fields array
	 * @param col   An int with an index in the Capsule Fields array
	 * @return      A String with the Field Name that is at an index position
	 */
	public String getFieldNameAt(int col)
	{
		// Field names come straight from COL_INFO, so index limits are the same as
		// getColumnNameAt.
		return getColumnNameAt(col);
	}

    /**
     * Binds the capsule fields to the parameters of the save statement.
     */
    public void setCallableStatement(CallableStatementInfo csi, java.sql.CallableStatement cs, int userDebug) throws SQLException
    {
        // Binds the save call from position 2. ENVIRONMENT_ID and LAST_UPDATED_BY take 2 and 3,
        // while CREATED_BY, CREATION_DATE, LAST_UPDATE_DATE and ENTITY_LAST_UPDATE_DATE are not
        // sent. From ENVIRONMENT_NAME (field 6, position 4) onward, each position equals the field
        // index minus 2. For example, DESCRIPTION (7) goes to 5 and VISIBLE_USER_DATA20 (81) goes
        // to 79.
        csi.setInt(cs, 2, (Integer) capsuleFields[ENVIRONMENT_ID]);
        csi.setInt(cs, 3, (Integer) capsuleFields[LAST_UPDATED_BY]);
        csi.setString(cs, 4, (String) capsuleFields[ENVIRONMENT_NAME]);
        csi.setString(cs, 5, (String) capsuleFields[DESCRIPTION]);
        csi.setString(cs, 6, (String) capsuleFields[LOCATION]);
        csi.setString(cs, 7, (String) capsuleFields[SERVER_NAME]);
        // Code-valued fields are cast to CodeString rather than String, so these slots must hold
        // CodeString objects or the cast throws ClassCastException.
        csi.setString(cs, 8, (CodeString) capsuleFields[SERVER_TYPE_CODE]);
        csi.setString(cs, 9, (String) capsuleFields[SERVER_USERNAME]);
        csi.setString(cs, 10, (String) capsuleFields[SERVER_PASSWORD]);
        csi.setString(cs, 11, (String) capsuleFields[SERVER_NT_DOMAIN]);
        csi.setString(cs, 12, (String) capsuleFields[SERVER_BASE_PATH]);
        csi.setString(cs, 13, (CodeString) capsuleFields[SERVER_CON_PROTOCOL]);
        csi.setString(cs, 14, (CodeString) capsuleFields[SERVER_TRANSFER_PROTOCOL]);
        csi.setString(cs, 15, (String) capsuleFields[CLIENT_NAME]);
        csi.setString(cs, 16, (CodeString) capsuleFields[CLIENT_TYPE_CODE]);
        csi.setString(cs, 17, (String) capsuleFields[CLIENT_USERNAME]);
        csi.setString(cs, 18, (String) capsuleFields[CLIENT_PASSWORD]);
        csi.setString(cs, 19, (String) capsuleFields[CLIENT_NT_DOMAIN]);
        csi.setString(cs, 20, (String) capsuleFields[CLIENT_BASE_PATH]);
        csi.setString(cs, 21, (CodeString) capsuleFields[CLIENT_CON_PROTOCOL]);
        csi.setString(cs, 22, (CodeString) capsuleFields[CLIENT_TRANSFER_PROTOCOL]);
        csi.setString(cs, 23, (String) capsuleFields[DB_NAME]);
        csi.setString(cs, 24, (String) capsuleFields[DB_ORACLE_SID]);
        csi.setString(cs, 25, (String) capsuleFields[DB_CONNECTION_STRING]);
        csi.setString(cs, 26, (String) capsuleFields[DB_USERNAME]);
        csi.setString(cs, 27, (String) capsuleFields[DB_PASSWORD]);
        csi.setString(cs, 28, (String) capsuleFields[DB_VERSION]);
        csi.setString(cs, 29, (String)capsuleFields[DB_LINK]);
        // The port is the one field in the connection block bound as an integer, matching its
        // Types.INTEGER entry in COL_INFO.
        csi.setInt(cs, 30, (Integer) capsuleFields[DB_PORT_NUMBER]);
        csi.setString(cs, 31, (String)capsuleFields[DB_JDBC_URL]);
        csi.setString(cs, 32, (CodeString) capsuleFields[DATABASE_TYPE]);
        csi.setString(cs, 33, (String) capsuleFields[MSSQL_DB_NAME]);
        // The four enable flags go out as plain strings at positions 34 to 37, in the same order
        // as their field indices 36 to 39.
        csi.setString(cs, 34, (String)capsuleFields[ENABLED_FLAG]);
        csi.setString(cs, 35, (String)capsuleFields[SERVER_ENABLED_FLAG]);
        csi.setString(cs, 36, (String)capsuleFields[CLIENT_ENABLED_FLAG]);
        csi.setString(cs, 37, (String)capsuleFields[DATABASE_ENABLED_FLAG]);
        csi.setInt(cs, 38, (CodeString) capsuleFields[DEFAULT_ACCELERATOR_ID]);
        // The user data context ID is bound as an integer at 39, and the forty user data strings
        // that follow fill positions 40 to 79 in pairs.
        csi.setInt(cs, 39, (Integer)capsuleFields[USER_DATA_SET_CONTEXT_ID]);
        csi.setString(cs, 40, (String) capsuleFields[USER_DATA1]);
        csi.setString(cs, 41, (String) capsuleFields[VISIBLE_USER_DATA1]);
        csi.setString(cs, 42, (String) capsuleFields[USER_DATA2]);
        csi.setString(cs, 43, (String) capsuleFields[VISIBLE_USER_DATA2]);
        csi.setString(cs, 44, (String) capsuleFields[USER_DATA3]);
        csi.setString(cs, 45, (String) capsuleFields[VISIBLE_USER_DATA3]);
        csi.setString(cs, 46, (String) capsuleFields[USER_DATA4]);
        csi.setString(cs, 47, (String) capsuleFields[VISIBLE_USER_DATA4]);
        csi.setString(cs, 48, (String) capsuleFields[USER_DATA5]);
        csi.setString(cs, 49, (String) capsuleFields[VISIBLE_USER_DATA5]);
        csi.setString(cs, 50, (String) capsuleFields[USER_DATA6]);
        csi.setString(cs, 51, (String) capsuleFields[VISIBLE_USER_DATA6]);
        csi.setString(cs, 52, (String) capsuleFields[USER_DATA7]);
        csi.setString(cs, 53, (String) capsuleFields[VISIBLE_USER_DATA7]);
        csi.setString(cs, 54, (String) capsuleFields[USER_DATA8]);
        csi.setString(cs, 55, (String) capsuleFields[VISIBLE_USER_DATA8]);
        csi.setString(cs, 56, (String) capsuleFields[USER_DATA9]);
        csi.setString(cs, 57, (String) capsuleFields[VISIBLE_USER_DATA9]);
        csi.setString(cs, 58, (String) capsuleFields[USER_DATA10]);
        csi.setString(cs, 59, (String) capsuleFields[VISIBLE_USER_DATA10]);
        csi.setString(cs, 60, (String) capsuleFields[USER_DATA11]);
        csi.setString(cs, 61, (String) capsuleFields[VISIBLE_USER_DATA11]);
        csi.setString(cs, 62, (String) capsuleFields[USER_DATA12]);
        csi.setString(cs, 63, (String) capsuleFields[VISIBLE_USER_DATA12]);
        csi.setString(cs, 64, (String) capsuleFields[USER_DATA13]);
        csi.setString(cs, 65, (String) capsuleFields[VISIBLE_USER_DATA13]);
        csi.setString(cs, 66, (String) capsuleFields[USER_DATA14]);
        csi.setString(cs, 67, (String) capsuleFields[VISIBLE_USER_DATA14]);
        csi.setString(cs, 68, (String) capsuleFields[USER_DATA15]);
        csi.setString(cs, 69, (String) capsuleFields[VISIBLE_USER_DATA15]);
        csi.setString(cs, 70, (String) capsuleFields[USER_DATA16]);
        csi.setString(cs, 71, (String) capsuleFields[VISIBLE_USER_DATA16]);
        csi.setString(cs, 72, (String) capsuleFields[USER_DATA17]);
        csi.setString(cs, 73, (String) capsuleFields[VISIBLE_USER_DATA17]);
        csi.setString(cs, 74, (String) capsuleFields[USER_DATA18]);
        csi.setString(cs, 75, (String) capsuleFields[VISIBLE_USER_DATA18]);
        csi.setString(cs, 76, (String) capsuleFields[USER_DATA19]);
        csi.setString(cs, 77, (String) capsuleFields[VISIBLE_USER_DATA19]);
        csi.setString(cs, 78, (String) capsuleFields[USER_DATA20]);
        csi.setString(cs, 79, (String) capsuleFields[VISIBLE_USER_DATA20]);
        // The debug level always takes the final position, 80, one past the last field position.
        csi.setInt(cs, 80, userDebug);
    }

    /**
     * Binds the parameters of the copy statement.
     * @throws SQLException
     */
    public void setCopyCallableStatement(CallableStatementInfo csi, CallableStatement cs, Integer user_id, int debugLevel) throws SQLException
    {
        // The copy call binds four positions: the capsule's own ID, the user ID passed in, the
        // capsule's ENVIRONMENT_NAME and the debug level.
        csi.setInt(cs, 1, (Integer) capsuleFields[ENVIRONMENT_ID]);
        csi.setInt(cs, 2, user_id);
        csi.setString(cs, 3, (String)capsuleFields[ENVIRONMENT_NAME]);
        csi.setInt(cs, 4, debugLevel);


    }

    /**
     * getColumnHeader
     *
     * @param col:
     *            an int with an index in the column info array
     * @return (a String) name of the column header at the given index position
     */
    public String getColumnHeader(int col)
    {
        // Headers come from the shared COL_INFO entries; an index outside 0 to 81 throws
        // ArrayIndexOutOfBoundsException.
        return COL_INFO[col].getColumnHeader();
    }

    /**
     * This method prints out the capsule fields and the corresponding values. If a field is null, it prints null.
     */
    public void printCapsule()
    {
        for (int i = 0; i < 59; i++)
        {
            if (getFieldAt(i) != null)
            {
                // password values are masked
                Object value = (i == SERVER_PASSWORD || i == CLIENT_PASSWORD || i == DB_PASSWORD) ? "****" : getFieldAt(i);
                // The runtime class is printed from the real field even for passwords. Only the
                // printed value is replaced with "****", for fields 12, 20 and 29.
                System.out.println(i + "  " + getFieldNameAt(i) + " type = " + getFieldAt(i).getClass().getName() + "  value = " + value);
            }
            else
            {
                // A null field prints its name followed by "= null" instead of a type and value,
                // which avoids calling getClass on null.
                System.out.println(i + "  " + getFieldNameAt(i) + " = null");
            }
        }
    }

    /**
     * Returns the static array itself, so a change to an element is seen by every
     * EnvironmentCapsule.
     */
    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }

    public String getColumnNameAt(int index)
    {
        // Index rules are the same as getColumnHeader, since both read COL_INFO by position.
        return COL_INFO[index].getColumnName();
    }

    /**
     * Get the "lastUpdateDate" property.
     *
     * @return The "lastUpdateDate" property.
     */
    public java.sql.Timestamp getLastUpdateDate()
    {
        // Returns null until a value is set, for example on a new capsule before its first save
        // packet arrives.
        return (java.sql.Timestamp)capsuleFields[LAST_UPDATE_DATE];
    }

    /**
     * Get the "entityLastUpdateDate" property.
     *
     * @return The "entityLastUpdateDate" property.
     */
    public java.sql.Timestamp getEntityLastUpdateDate()
    {
        // Set only by applyReturnPacketLockHook or by loading from a result set, so a new unsaved
        // capsule returns null here.
        return (java.sql.Timestamp)capsuleFields[ENTITY_LAST_UPDATE_DATE];
    }

    /**
     * Get the "lastUpdatedBy" property.
     *
     * @return The "lastUpdatedBy" property.
     */
    public int getLastUpdatedBy()
    {
        // Unboxes with intValue, so a capsule whose LAST_UPDATED_BY slot is still null throws
        // NullPointerException; setCapsuleDefaults does not fill this slot.
        return ((Integer)capsuleFields[LAST_UPDATED_BY]).intValue();
    }

    /**
	 * Method getPrimaryKeyValue
	 *
	 * @return String that is the value of the primary key
	 */
	public String getPrimaryKeyValue()
	{
		// Requires ENVIRONMENT_ID to be set. After setCapsuleDefaults an unsaved capsule returns
		// "-1", and after an INSERT packet it returns the generated key as text.
		return ((Integer)(getFieldAt(ENVIRONMENT_ID))).toString();
	}

	/**
	 * Method getUserPrimaryKeyValue
	 *
	 * @return String that is the value of the user primary key
	 */
	public String getUserPrimaryKeyValue()
	{
		// The user-facing key is the environment name, returned as stored, so it is null if no
		// name has been set.
		return (String)(getFieldAt(ENVIRONMENT_NAME));
	}

	/**
	 * Returns the ID of this entity type
	 *
	 * @return an int with entity (business object) ID
	 */
	public int getEntityID()
	{
		return 4;
	}

	/**
	 * set last update date.
	 * @param dateString a String
	 */
	public void setLastUpdateDate(String dateString)
	{
		// Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
		// throws IllegalArgumentException for any other text.
		setFieldAt(LAST_UPDATE_DATE, Timestamp.valueOf(dateString));
	}

    /**
     * Applies the result of a save to the fields. It accepts only an EntityReturnPacket, and the
     * event must be INSERT, UPDATE or TIMESTAMP.
     */
    protected void applyReturnPacketLockHook(ReturnPacket rp)
    {
        EntityReturnPacket erp;
        try
        {
            // A wrong packet type is turned into IllegalArgumentException so that callers see one
            // exception type for bad input.
            erp = (EntityReturnPacket)rp;
        }
        catch (ClassCastException ex)
        {
            throw new IllegalArgumentException("EnvironmentCapsule.applyReturnPacket received invalid EntityReturnPacket");
        }
        // Runs before the event is checked, so an unknown event still updates
        // ENTITY_LAST_UPDATE_DATE before the exception is thrown.
        setFieldAt(ENTITY_LAST_UPDATE_DATE, erp.getEntityLastUpdateDate());
        // A null event throws NullPointerException at the first equals. TIMESTAMP changes only the
        // entity date set above.
        String event = erp.getEvent();
        // On INSERT, the generated key replaces the -1 placeholder, and the creation date is
        // copied from the packet's last update date, so the two end up equal.
        if (event.equals("INSERT"))
        {
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
            setFieldAt(ENVIRONMENT_ID, erp.getPrimaryKeyAsInteger());
            setFieldAt(CREATION_DATE, erp.getLastUpdateDate());
        }
        else if (event.equals("UPDATE"))
        {
            // UPDATE refreshes only the row timestamp; the key and creation date stay as they are.
            setFieldAt(LAST_UPDATE_DATE, erp.getLastUpdateDate());
        }
        else if (!event.equals("TIMESTAMP"))
            throw new IllegalArgumentException("EnvironmentCapsule.applyReturnPacket received invalid event " + erp.getEvent());
    }

    public void setUserData(Object[] ud)
    {
        // Hands this capsule to CapsuleUtils, which writes the array into the user data fields.
        CapsuleUtils.setUserDataFields(this, ud);
    }

    public Object[] getUserData()
    {
        // Builds the user data array through CapsuleUtils from this capsule's fields; it is the
        // counterpart of setUserData.
        return CapsuleUtils.getUserDataFields(this);
    }

    public int getUserDataOffset()
    {
        // Returns 41, the context ID slot just before USER_DATA1 at 42.
        return USER_DATA_SET_CONTEXT_ID;
    }

}
