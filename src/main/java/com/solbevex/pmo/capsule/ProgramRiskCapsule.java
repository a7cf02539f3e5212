/*
 * Holds one program risk row. It reads 22 columns from a ResultSet in COL_INFO order and exposes
 * them by the int constants. After the shared request fields come two groups, probability and
 * impact. Each group has a code, a text label and an integer sequence, in that order. The capsule
 * is not saved, so the return packet hook does nothing.
 */
package com.solbevex.pmo.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ProgramRiskCapsule extends BaseCapsule
{
	/**
	 * Each constant equals its column's index in COL_INFO. A mismatch would silently put a value
	 * under the wrong name.
	 */
	public static final int PROGRAM_ID = 0;
	public static final int PROGRAM_NAME = 1;
	public static final int MASTER_PROJECT_ID = 2;
	public static final int MASTER_PROJECT_NAME = 3;
	public static final int REQUEST_ID = 4;
	public static final int PRIORITY_CODE = 5;
	public static final int PRIORITY_MEANING = 6;
	public static final int PRIORITY_SEQ = 7;
	public static final int CREATION_DATE = 8;
	public static final int LAST_UPDATE_DATE = 9;
	public static final int STATUS_CODE = 10;
	public static final int STATUS_NAME = 11;
	public static final int ASSIGNED_TO_USER_ID = 12;
	public static final int ASSIGNED_TO_GROUP_ID = 13;
	public static final int CREATED_BY = 14;
	public static final int DESCRIPTION = 15;
	/**
	 * Each group is code, label, then sequence, for example PROBABILITY_CODE 16, PROBABILITY 17,
	 * PROBABILITY_SEQ 18.
	 */
	public static final int PROBABILITY_CODE = 16;
	public static final int PROBABILITY = 17;
	public static final int PROBABILITY_SEQ = 18;
	public static final int IMPACT_CODE = 19;
	public static final int IMPACT = 20;
	public static final int IMPACT_SEQ = 21;

	/**
	 * Second arguments are java.sql.Types codes. Only the *_SEQ columns, the ids and PRIORITY_SEQ
	 * are INTEGER (4).
	 */
	public static ColumnInfo COL_INFO[] = {
    new ColumnInfo("PROGRAM_ID",4),
    new ColumnInfo("PROGRAM_NAME",12),
    new ColumnInfo("MASTER_PROJECT_ID",4),
    new ColumnInfo("MASTER_PROJECT_NAME",12),
    new ColumnInfo("REQUEST_ID",4),
    new ColumnInfo("PRIORITY_CODE",12),
    new ColumnInfo("PRIORITY_MEANING",12),
    new ColumnInfo("PRIORITY_SEQ",4),
    new ColumnInfo("CREATION_DATE",93),
    new ColumnInfo("LAST_UPDATE_DATE",93),
    new ColumnInfo("STATUS_CODE",12),
    new ColumnInfo("STATUS_NAME",12),
    new ColumnInfo("ASSIGNED_TO_USER_ID",4),
    new ColumnInfo("ASSIGNED_TO_GROUP_ID",4),
    new ColumnInfo("CREATED_BY",4),
    new ColumnInfo("DESCRIPTION",12),
    new ColumnInfo("PROBABILITY_CODE",12),
    new ColumnInfo("PROBABILITY",12),
    new ColumnInfo("PROBABILITY_SEQ",4),
    new ColumnInfo("IMPACT_CODE",12),
    new ColumnInfo("IMPACT",12),
    new ColumnInfo("IMPACT_SEQ",4)
	};


	/**
	 * Builds an empty capsule without reading anything.
	 */
	public ProgramRiskCapsule()
	{
	}

	public ProgramRiskCapsule(ResultSet rs, boolean blanksAsNull)
		throws SQLException
	{
		// blanksAsNull decides whether blank text becomes null. The constructor below fixes it to
		// true.
		setFields(rs, COL_INFO, blanksAsNull);
	}

	public ProgramRiskCapsule(ResultSet rs)
		throws SQLException
	{
		setFields(rs, COL_INFO, true);
	}

	public ColumnInfo[] getColumnInfo()
	{
		return COL_INFO;
	}

	/**
	 * Intentionally empty, since these rows are never written back.
	 */
	protected void applyReturnPacketHook(ReturnPacket erp)
	{
	}
}
