package com.solbevex.core.util;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.db.ColumnInfo;
import com.solbevex.core.server.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface MappedQueryResultConstructor {
    /**
    * Creates a capsule from the current row of the result set
    */
    public BaseCapsule create(ResultSet rs, int[] vec) throws SQLException, AppException;

    public ColumnInfo[] getColInfo();

    public boolean getQueryRowType();
}
