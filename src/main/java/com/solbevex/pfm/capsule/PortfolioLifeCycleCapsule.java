/*
 * Describes a life cycle row that links a from request and type code to a to request and type
 * code, as nine columns in COL_INFO order. It also supplies a BatchUpdate set up for its table and
 * sequence. New instances start with all nine fields null.
 */
package com.solbevex.pfm.capsule;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.BatchUpdate;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.Types;
import java.util.Collections;

public class PortfolioLifeCycleCapsule extends BaseCapsule {

    /**
     * These indexes must stay in step with the positions of the entries in COL_INFO.
     */
    public static final int PORTFOLIO_LIFE_CYCLE_ID = 0;     
    public static final int CREATION_DATE = 1;     
    public static final int CREATED_BY = 2;     
    public static final int LAST_UPDATE_DATE = 3;     
    public static final int LAST_UPDATED_BY = 4;     
    public static final int FROM_REQUEST_ID = 5;     
    public static final int FROM_PFM_TYPE_CODE = 6;     
    public static final int TO_REQUEST_ID = 7;     
    public static final int TO_PFM_TYPE_CODE = 8;     
    
    public static ColumnInfo[] COL_INFO = new ColumnInfo [] {
        new ColumnInfo("PORTFOLIO_LIFE_CYCLE_ID", Types.INTEGER), 
new ColumnInfo("CREATION_DATE", Types.TIMESTAMP), 
new ColumnInfo("CREATED_BY", Types.INTEGER), 
new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP), 
new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER), 
new ColumnInfo("FROM_REQUEST_ID", Types.INTEGER), 
new ColumnInfo("FROM_PFM_TYPE_CODE", Types.VARCHAR), 
new ColumnInfo("TO_REQUEST_ID", Types.INTEGER), 
new ColumnInfo("TO_PFM_TYPE_CODE", Types.VARCHAR)
    };

    public static final String BASE_TABLE =  "KPFM_PORTFOLIO_LIFE_CYCLE";
    public static final String SEQUENCE = "KPFM_PORTFOLIO_LIFE_CYCLE_S";
    /**
     * Each call returns a new BatchUpdate. It is given the column layout, the table and sequence
     * names, the ID column index (0), a shared empty immutable set and null.
     */
    public static BatchUpdate buildBatchUpdate()     
    {         
        return new BatchUpdate(COL_INFO, BASE_TABLE, SEQUENCE, PORTFOLIO_LIFE_CYCLE_ID, Collections.EMPTY_SET, null);     
    }

    public PortfolioLifeCycleCapsule() {
        setCapsuleFields(new Object[getColumnInfo().length]);
    }

    protected void applyReturnPacketHook(ReturnPacket rp) {
    }

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

}
