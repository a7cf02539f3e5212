/*
 * Describes a second, two-column view of the same KWFL_TRANSACTIONS_INT table, holding
 * INSTANCE_SOURCE_SET_ID and PROCESS_STATUS. It can be built empty, from a ready-made value array,
 * or from Properties handled by the base class.
 */
package com.solbevex.wf.capsule;

import com.solbevex.core.capsule.BaseOpenIntCapsule;
import com.solbevex.core.db.ColumnInfo;

import java.io.Serializable;
import java.sql.Types;
import java.util.Properties;

public class WfOpenIntReturnCapsule extends BaseOpenIntCapsule implements Serializable {

    // indexes in columninfo array
    public static final int INSTANCE_SOURCE_SET_ID = 0;

    public static final int PROCESS_STATUS = 1;

    // workflow transactions
    private static String tableName = "KWFL_TRANSACTIONS_INT";

    // database columns
    static ColumnInfo[] COL_INFO = { new ColumnInfo("INSTANCE_SOURCE_SET_ID", Types.INTEGER),
        new ColumnInfo("PROCESS_STATUS", Types.INTEGER) };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    public String getTableName() {
        return tableName;
    }

    public WfOpenIntReturnCapsule() {
        capsuleFields = new Object[COL_INFO.length];
    }

    public WfOpenIntReturnCapsule(Object[] data) {
        // The array is stored as given, with no length check, so slot 0 must hold
        // INSTANCE_SOURCE_SET_ID and slot 1 PROCESS_STATUS for the index constants to line up.
        capsuleFields = data;
    }

    public WfOpenIntReturnCapsule(Properties prop) {
        super(prop);
    }
}
