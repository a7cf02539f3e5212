/*
 * Holds one security group row, with id, name and sequence number stored at the indexes of the
 * constants, in COL_INFO order. The name is the only labeled column, at display position 1.
 */
package com.solbevex.sc.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

public class UserSecurityGroupCapsule extends BaseCapsule implements CLTableModelAccessible
{

	public static final int SECURITY_GROUP_ID	= 0;

	public static final int SECURITY_GROUP_NAME	= 1;

	// display sequence number
	public static final int SEQ_NUMBER			= 2;

	public static ColumnInfo		COL_INFO[]			= {
		// SECURITY_GROUP_ID
		new ColumnInfo("SECURITY_GROUP_ID", Types.INTEGER),
		// SECURITY_GROUP_NAME
		new ColumnInfo("SECURITY_GROUP_NAME", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "SECURITY_GROUPS.TXT"),
			1),
		// SEQ_NUMBER
		new ColumnInfo("SEQ_NUMBER", Types.INTEGER)

									};

	public UserSecurityGroupCapsule()
	{
		// Sizing the array from COL_INFO keeps one slot per column.
		capsuleFields = new Object[COL_INFO.length];
	}

	public ColumnInfo[] getColumnInfo()
	{
		return COL_INFO;
	}

	/**
	 * The body is empty, so return packets leave every field unchanged.
	 */
	public void applyReturnPacketHook(ReturnPacket rp)
	{
	}

}
