/*
 * Narrows an ApprovalDetailCapsule to five columns for display and exposes them through
 * getColumnInfo to table models. The constructor copies four values across by name, because the
 * same column sits at a different index in each class. applyReturnPacketHook does nothing.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.Types;

public class ApprovalDetailDisplayCapsule extends BaseCapsule implements CLTableModelAccessible
{

  /**
   * Field indexes
   */
  /* 0 */ public static final int DECISION_DATE = 0;
	/* 1 */ public static final int APPROVER = 1;
	/* 2 */ public static final int DECISION_RESULT = 2;
  /* 3 */ public static final int OVERRIDE_FLAG = 3;
  /* 4 */ public static final int DELEGATED_TO = 4;

	/**
	 * Every column carries a resource-bundle label and an extra integer, and APPROVER and
	 * DELEGATED_TO also name a meaning column.
	 */
	public static ColumnInfo[] COL_INFO =
	    new ColumnInfo[]
	    {
        new ColumnInfo("DECISION_DATE", Types.TIMESTAMP, ResourceUtil.getValue("KNTA_Resources", "DATE_COLUMN_LABEL.TXT"), 1),
        new ColumnInfo("APPROVER", Types.VARCHAR, ResourceUtil.getValue("KWFL_Resources", "VOTER_NAME_COLUMN_LABEL.TXT"), 2, new MeaningInfo("APPROVER_NAME")),
	      new ColumnInfo("DECISION_RESULT", Types.VARCHAR, ResourceUtil.getValue("KWFL_Resources", "VOTE_RESULT_COLUMN_LABEL.TXT"), 3),
        new ColumnInfo("OVERRIDE_FLAG", Types.VARCHAR, ResourceUtil.getValue("KNTA_Resources", "OVERRIDE_COLUMN_LABEL.TXT"), 4),
        new ColumnInfo("DELEGATED_TO", Types.INTEGER, ResourceUtil.getValue("KWFL_Resources", "DELEGATED_TO_COLUMN_LABEL.TXT"), 5, new MeaningInfo("DELEGATED_TO_NAME")),
	    };

  /**
   * @see com.solbevex.core.util.CLTableModelAccessible#getColumnInfo()
   */
  public ColumnInfo[] getColumnInfo()
  {
    return COL_INFO;
  }
  
  public ApprovalDetailDisplayCapsule(ApprovalDetailCapsule aAdc)
  {
    super();
  	setCapsuleFields(new Object[getColumnInfo().length]);
  	// Indexes differ by class: DECISION_DATE moves from 14 to 0, APPROVER from 9 to 1,
  	// DECISION_RESULT from 12 to 2, and DELEGATED_TO from 13 to 4.
  	setFieldAt(DECISION_DATE, aAdc.getFieldAt(ApprovalDetailCapsule.DECISION_DATE));
  	setFieldAt(APPROVER, aAdc.getFieldAt(ApprovalDetailCapsule.APPROVER));
  	setFieldAt(DECISION_RESULT, aAdc.getFieldAt(ApprovalDetailCapsule.DECISION_RESULT));
  	// OVERRIDE_FLAG at index 3 is not copied, so it keeps the null from the new array.
  	setFieldAt(DELEGATED_TO, aAdc.getFieldAt(ApprovalDetailCapsule.DELEGATED_TO));
  }

  /* (non-Javadoc)
   * @see com.solbevex.core.capsule.BaseCapsule#applyReturnPacketHook(com.solbevex.core.packet.ReturnPacket)
   */
  protected void applyReturnPacketHook(ReturnPacket aReturnPacket)
  {
  }

}
