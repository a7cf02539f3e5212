/*
 * Packs five values (last updater, debug level, execution type code, execution text and result
 * validation ID) into a capsule built from constructor arguments rather than a ResultSet. It then
 * binds them as the parameters of a callable statement. The constructor fills four of the fields;
 * USR_DBG stays null until setUserDebugLevel is called.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.wf.server.WorkflowEngineConstants;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

// Carries the parameters of a step execution to be verified.

public class VerifyExecutionPseudoCapsule extends BaseCapsule
    implements WorkflowEngineConstants
{
    public static final int LAST_UPDATED_BY = 0;
    public static final int USR_DBG = 1;
    public static final int EXECUTION_TYPE_CODE = 2;
    public static final int EXECUTION = 3;
    public static final int RESULT_VALIDATION_ID = 4;
    
    public static final ColumnInfo[] COL_INFO = new ColumnInfo[] {
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("USR_DBG", Types.INTEGER),
        new ColumnInfo("EXECUTION_TYPE_CODE", Types.VARCHAR),
        new ColumnInfo("EXECUTION", Types.VARCHAR),
        new ColumnInfo("RESULT_VALIDATION_ID", Types.INTEGER)
        };
    
    /**
     * The field array is installed first so that each of the following setFieldAt calls has a slot
     * to write into.
     */
    public VerifyExecutionPseudoCapsule(Integer lastUpdatedBy, 
                                        String executionTypeCode,
                                        String execution,
                                        Integer resultValidationID
                                        )
    {
        setCapsuleFields(new Object[COL_INFO.length]);
        this.setFieldAt(LAST_UPDATED_BY, lastUpdatedBy);
        this.setFieldAt(EXECUTION_TYPE_CODE, executionTypeCode);
        this.setFieldAt(EXECUTION, execution);
        this.setFieldAt(RESULT_VALIDATION_ID, resultValidationID);
    }

    public void setUserDebugLevel(int usrDbg)
    {
        this.setFieldAt(USR_DBG, new Integer(usrDbg));
    }

    /**
     * Binds five parameters in order. Position 2 takes the userDebug argument, not the USR_DBG
     * field, so setUserDebugLevel has no effect on what is sent here.
     */
    public void setCallableStatement(CallableStatementInfo csi, CallableStatement cs, int userDebug) throws SQLException
    {
        csi.setInt(cs, 1, (Integer)this.capsuleFields[LAST_UPDATED_BY]);
            csi.setInt(cs, 2, userDebug);
        csi.setString(cs, 3, (String)this.capsuleFields[EXECUTION_TYPE_CODE]);
        csi.setString(cs, 4, (String)this.capsuleFields[EXECUTION]);
        csi.setInt(cs, 5, (Integer)this.capsuleFields[RESULT_VALIDATION_ID]);
    }
    
    protected void applyReturnPacketHook(ReturnPacket returnPacket)
    {
    }
    
    public ColumnInfo[] getColumnInfo()
    {
        return COL_INFO;
    }
    
    /**
     * Maps a field index to its column name; for example, 3 gives EXECUTION.
     */
    public String getFieldNameAt(int col)
    {
        return COL_INFO[col].getColumnName();
    }
}
