/*
 * Holds one result-set row of per-step approval detail and exposes its columns to table models
 * through getColumnInfo. The nineteen index constants and COL_INFO share positions. The
 * constructor sizes the field array from COL_INFO before setFields copies the row into it.
 * applyReturnPacketHook is empty, so applying a return packet changes no field.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.core.util.CLTableModelAccessible;
import com.solbevex.core.util.ResourceUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class ApprovalDetailCapsule extends BaseCapsule implements CLTableModelAccessible
{

  /**
   * Field indexes
   */
  /* 0 */ public static final int CURRENT_STEP_TRANSACTION_ID = 0;
	/* 1 */ public static final int STEP_LABEL = 1;
	/* 2 */ public static final int SORT_ORDER = 2;
	/* 3 */ public static final int STEP_NAME = 3;
	/* 4 */ public static final int STEP_TYPE_CODE = 4;
	/* 5 */ public static final int APPROVALS_REQUIRED_CODE = 5;
	/* 6 */ public static final int WORKFLOW_STEP_ID = 6;
	/* 7 */ public static final int ACTIVE_FLAG = 7;
	/* 8 */ public static final int APPROVER_TYPE = 8;
  /* 9 */ public static final int APPROVER = 9;
	/* 10 */ public static final int SECURITY_GROUP_ID = 10;
	/* 11 */ public static final int TOKEN_TYPE_CODE = 11;
	/* 12 */ public static final int DECISION_RESULT = 12;
  /* 13 */ public static final int DELEGATED_TO = 13;
	/* 14 */ public static final int DECISION_DATE = 14;
	/* 15 */ public static final int TIMEOUT_DATE = 15;
  /* 16 */ public static final int STATUS = 16;
	/* 17 */ public static final int STATUS_DATE = 17;
  /* 18 */ public static final int APPROVAL_FLAG = 18;

	/**
	 * APPROVER, DECISION_RESULT, DELEGATED_TO and DECISION_DATE each carry a resource-bundle label
	 * and an extra integer, and APPROVER and DELEGATED_TO also name a meaning column. The labels
	 * are looked up once, when the class initializes.
	 */
	public static ColumnInfo[] COL_INFO =
	    new ColumnInfo[]
	    {
	      new ColumnInfo("CURRENT_STEP_TRANSACTION_ID", Types.INTEGER),
	      new ColumnInfo("STEP_LABEL", Types.VARCHAR),
	      new ColumnInfo("SORT_ORDER", Types.INTEGER),
	      new ColumnInfo("STEP_NAME", Types.VARCHAR),
	      new ColumnInfo("STEP_TYPE_CODE", Types.VARCHAR),
	      new ColumnInfo("APPROVALS_REQUIRED_CODE", Types.VARCHAR),
	      new ColumnInfo("WORKFLOW_STEP_ID", Types.INTEGER),
	      new ColumnInfo("ACTIVE_FLAG", Types.VARCHAR),
	      new ColumnInfo("APPROVER_TYPE", Types.VARCHAR),
        new ColumnInfo("APPROVER", Types.VARCHAR, ResourceUtil.getValue("KWFL_Resources", "VOTER_NAME_COLUMN_LABEL.TXT"), 2, new MeaningInfo("APPROVER_NAME")),
	      new ColumnInfo("SECURITY_GROUP_ID", Types.INTEGER),
	      new ColumnInfo("TOKEN_TYPE_CODE", Types.VARCHAR),
  			new ColumnInfo("DECISION_RESULT", Types.VARCHAR, ResourceUtil.getValue("KWFL_Resources", "VOTE_RESULT_COLUMN_LABEL.TXT"), 3),
        new ColumnInfo("DELEGATED_TO", Types.VARCHAR, ResourceUtil.getValue("KWFL_Resources", "DELEGATED_TO_COLUMN_LABEL.TXT"), 4, new MeaningInfo("DELEGATED_TO_NAME")),
        new ColumnInfo("DECISION_DATE", Types.TIMESTAMP, ResourceUtil.getValue("KNTA_Resources", "DATE_COLUMN_LABEL.TXT"), 1),
  			new ColumnInfo("TIMEOUT_DATE", Types.TIMESTAMP),
	      new ColumnInfo("STATUS", Types.VARCHAR),
	      new ColumnInfo("STATUS_DATE", Types.TIMESTAMP),
        new ColumnInfo("APPROVAL_FLAG", Types.VARCHAR)
	    };
  /**
   * @see com.solbevex.core.util.CLTableModelAccessible#getColumnInfo()
   */
  public ColumnInfo[] getColumnInfo()
  {
    return COL_INFO;
  }

  public ApprovalDetailCapsule(ResultSet aRS) throws SQLException
  {
    super();
  	// Must run before setFields, which fills this array by COL_INFO position. getColumnInfo
  	// returns the same COL_INFO, so the two sizes agree at 19.
  	setCapsuleFields(new Object[getColumnInfo().length]);
  	setFields(aRS, COL_INFO, true);
  }

  /* (non-Javadoc)
   * @see com.solbevex.core.capsule.BaseCapsule#applyReturnPacketHook(com.solbevex.core.packet.ReturnPacket)
   */
  protected void applyReturnPacketHook(ReturnPacket aReturnPacket)
  {
  }

}
