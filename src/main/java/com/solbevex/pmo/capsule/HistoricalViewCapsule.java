/*
 * Carries one historical data point: a period code, an integer value and the period's start and
 * end timestamps. These are read from a ResultSet in COL_INFO order and never written back.
 */
package com.solbevex.pmo.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;

public class HistoricalViewCapsule extends BaseCapsule
{
	public static final int PERIOD_CODE = 0;
	public static final int VALUE = 1;
	public static final int START_DATE = 2;
	public static final int END_DATE = 3;

	public static ColumnInfo COL_INFO[] = {
		new ColumnInfo("PERIOD_CODE",12),
		new ColumnInfo("VALUE",4),
		new ColumnInfo("START_DATE",93),
		new ColumnInfo("END_DATE",93)
		
	};

	public HistoricalViewCapsule(ResultSet rs,boolean blanksAsNull)
		throws SQLException
	{
		setFields(rs, COL_INFO, blanksAsNull);
	}
	
	public HistoricalViewCapsule() {
		 // Unlike the empty constructors of the other capsules here, this one allocates all four
		 // slots, each null, so fields can be set without a ResultSet.
		 capsuleFields=new Object[COL_INFO.length];
	 }

	public HistoricalViewCapsule(ResultSet rs)
		throws SQLException
	{
		setFields(rs, COL_INFO, true);
	}

	public ColumnInfo[] getColumnInfo()
	{
		return COL_INFO;
	}

	/**
	 * Empty, so applying a return packet changes nothing.
	 */
	protected void applyReturnPacketHook(ReturnPacket erp)
	{
	}
}
