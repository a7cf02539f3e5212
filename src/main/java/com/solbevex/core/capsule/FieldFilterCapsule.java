/*
 * Holds one field filter row as an Object array indexed by the constants, with COL_INFO giving
 * each column's name and SQL type in the same order. The ResultSet constructor first runs the
 * default constructor, which allocates the slots and turns on null code string storage, and then
 * hands the row to the inherited setFields.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.db.MeaningInfo;
import com.solbevex.core.packet.ReturnPacket;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class FieldFilterCapsule extends BaseCapsule {



    public final static int FIELD_FILTER_ID = 0;


    public final static int CREATION_DATE = 1;


    public final static int CREATED_BY = 2;


    public final static int LAST_UPDATE_DATE = 3;


    public final static int LAST_UPDATED_BY = 4;


    /**
     * VALIDATION_ID is the only column paired with a MeaningInfo, which names VALIDATION_NAME as
     * its meaning column; getMeaningColumnNameAt(5) reads it.
     */
    public final static int VALIDATION_ID = 5;


    public final static int VALIDATION_PROFILE_ID = 6;


    public final static int FILTER_CODE = 7;


    public final static int FILTER_MEANING = 8;


    public final static int COMPONENT_PROMPT = 9;


    public final static int SCREEN_ID = 10;


    /**
     * Eleven entries, 0 through 10, whose order must match the constants above.
     */
    public static ColumnInfo[] COL_INFO = new ColumnInfo[] {
        new ColumnInfo("FIELD_FILTER_ID", Types.INTEGER),
        new ColumnInfo("CREATION_DATE", Types.TIMESTAMP),
        new ColumnInfo("CREATED_BY", Types.INTEGER),
        new ColumnInfo("LAST_UPDATE_DATE", Types.TIMESTAMP),
        new ColumnInfo("LAST_UPDATED_BY", Types.INTEGER),
        new ColumnInfo("VALIDATION_ID", Types.INTEGER,new MeaningInfo("VALIDATION_NAME")),
        new ColumnInfo("VALIDATION_PROFILE_ID", Types.INTEGER),
        new ColumnInfo("FILTER_CODE", Types.VARCHAR),
        new ColumnInfo("FILTER_MEANING", Types.VARCHAR),
        new ColumnInfo("COMPONENT_PROMPT", Types.VARCHAR),
        new ColumnInfo("SCREEN_ID", Types.INTEGER)
    };

    public ColumnInfo[] getColumnInfo() {
        return COL_INFO;
    }

    /**
     * Default constructor
     */
    public FieldFilterCapsule() {
        setCapsuleFields(new Object[COL_INFO.length]);
        // Set before any setFields call, because the ResultSet constructor runs this constructor
        // first.
        setStoreNullCodeStrings(true);
    }

    public FieldFilterCapsule(ResultSet rs, boolean getAllColumns) throws SQLException {
        this();
        // The caller chooses whether all columns are read.
        setFields(rs, COL_INFO, getAllColumns);
    }
      public String getColumnNameAt(int index) {
        return COL_INFO[index].getColumnName();
    }

    public String getMeaningColumnNameAt(int index) {
        return COL_INFO[index].getMeaningColumnName();
    }


    protected void applyReturnPacketHook(ReturnPacket rp) {

    }


}
