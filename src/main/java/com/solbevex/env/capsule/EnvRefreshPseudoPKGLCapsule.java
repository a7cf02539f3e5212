/*
 * Carries one package line as five display columns in an array sized from COL_INFO. It has no save
 * binding, and its return-packet hook does nothing, so values only come in through the base class
 * setters.
 */
package com.solbevex.env.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.ResourceUtil;

public class EnvRefreshPseudoPKGLCapsule extends BaseCapsule
{
	public EnvRefreshPseudoPKGLCapsule()
	{
		// Allocates one null slot per COL_INFO entry, five in all, so ids 0 to 4 are valid at
		// once.
		setCapsuleFields(new Object[getColumnInfo().length]);
	}
	/**
	 * Left empty because this capsule is never saved, so there is no returned key to copy back.
	 */
	protected void applyReturnPacketHook(ReturnPacket rp)
	{     
	 	// No hook implemented
	}
	public ColumnInfo[] getColumnInfo() 
	{
	 	return COL_INFO;
	}
	// Field Ids
	public static final int PACKAGE_LINE_ID			= 0;
	public static final int SEQ						 	= 1;
	public static final int OBJECT_NAME				= 2;
	public static final int OBJECT_TYPE_ID			= 3;
	/**
	 * Ids must match COL_INFO positions; for example COL_INFO[4] is APP_CODE.
	 */
	public static final int APP_CODE					= 4;

	// Column types are java.sql.Types codes: 4 = INTEGER, 12 = VARCHAR
	static public  ColumnInfo[] COL_INFO =
    { 
	   new ColumnInfo("PACKAGE_LINE_ID",4, false),
       new ColumnInfo("SEQ",4,
       ResourceUtil.getValue("KNTA_Resources","SEQ_COLUMN_LABEL.TXT"),1,false), 
       new ColumnInfo("OBJECT_NAME",12,
       ResourceUtil.getValue("KNTA_Resources", "OBJECT_NAME_COLUMN_LABEL.TXT"),2,false),
       new ColumnInfo("OBJECT_TYPE_ID",4,
       ResourceUtil.getValue("KNTA_Resources","OBJECT_TYPE_COLUMN_LABEL.TXT"),
       3,false, new MeaningInfo("OBJECT_TYPE_NAME")),
       new ColumnInfo("APP_CODE",12,
       ResourceUtil.getValue("KNTA_Resources","APP_CODE_COLUMN_LABEL.TXT"),4,false)
    };
}
