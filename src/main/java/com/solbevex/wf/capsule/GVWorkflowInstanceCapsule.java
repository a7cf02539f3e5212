/*
 * Holds one read-only row describing a workflow instance across eight positional fields, each
 * index constant matching its COL_INFO entry. The capsule is built empty or from a ResultSet.
 * applyReturnPacketHook rejects every return packet, so the capsule cannot be saved back.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class GVWorkflowInstanceCapsule extends BaseCapsule
{
	public static final int WORKFLOW_INSTANCE_ID = 0;
	public static final int WORKFLOW_ID = 1;
	public static final int INSTANCE_SOURCE_SET_ID = 2;
	public static final int INSTANCE_SOURCE_TYPE_CODE = 3;
	public static final int INSTANCE_SOURCE_TYPE = 4;
	public static final int INSTANCE_SOURCE_ID = 5;
	public static final int INSTANCE_NAME = 6;
	public static final int STATUS = 7;

	public static ColumnInfo[] COL_INFO = {
			new ColumnInfo("WORKFLOW_INSTANCE_ID", Types.INTEGER),
			new ColumnInfo("WORKFLOW_ID", Types.INTEGER),
			new ColumnInfo("INSTANCE_SOURCE_SET_ID", Types.INTEGER),
			new ColumnInfo("INSTANCE_SOURCE_TYPE_CODE", Types.VARCHAR),
			new ColumnInfo("INSTANCE_SOURCE_TYPE", Types.VARCHAR),
			new ColumnInfo("INSTANCE_SOURCE_ID", Types.INTEGER),
			new ColumnInfo("INSTANCE_NAME", Types.VARCHAR),
			new ColumnInfo("STATUS", Types.VARCHAR)
	};

	public ColumnInfo[] getColumnInfo()
	{
		return COL_INFO;
	}

	public GVWorkflowInstanceCapsule()
	{
		// The array is sized from COL_INFO, giving eight slots, so every index constant above has
		// a place.
		setCapsuleFields(new Object[getColumnInfo().length]);
	}

	public GVWorkflowInstanceCapsule(ResultSet rs) throws SQLException
	{
		// Sized the same way as in the no-argument constructor, then filled from rs.
		setCapsuleFields(new Object[getColumnInfo().length]);
		setFields(rs, COL_INFO, true);
	}

	/**
	 * The instances are read only, so a server return packet is never applied to this capsule.
	 */
	protected void applyReturnPacketHook(ReturnPacket rp)
	{
		// Thrown for every packet, with the localized message from the KWFL_Resources bundle.
		throw new RuntimeException(ResourceUtil.getValue("KWFL_Resources", "UNABLE_TO_SAVE_GVWORKFLOWINSTANCECAPSULE_ERROR.TXT"));
	}
}
