package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.DBUtils;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.ColumnDefinition;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowDefinition;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.capsule.TopRowSet;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Common QueryResultConstructor implementation for RowSets.
 * 
 */
public class RowSetQRC implements QueryResultConstructor {
	protected RowSet rowSet;
	

	private static final Object DUMMY = new Object();
	

	// primary key reference names for queries
	private static final String KEY = "MIGRATOR_KEY";
	public static final String  PARENT_KEY = "PARENT_MIGRATOR_KEY";
	
	private static final boolean DEBUG = false;
	
	/**
	 * Creates a new query result constructor for row sets.
	 * 
	 */
	public RowSetQRC(RowSet rowSet) {
		this.rowSet = rowSet;
	} 
	

	/**
	 * Creates row using row set definition.
	 * 
	 */
	public Object create(ResultSet rs) throws SQLException, AppException {
		
		// The row set definition is retrieved from the back-end database
		// table using the result set metadata and is automatically created
		// here if one is not set on the defined row set.
		if (rowSet.getRowDefinition() == null) {
			// The definition is built from the first row's metadata and reused for every later row
			// of this row set.
			rowSet.setRowDefinition(buildRowDefinition(rs.getMetaData()));
		}
		
		// When creating a top row set (not child row set), the migrator key must
		// also be set on the row.
		
		// Migrator key is required
		String key = null;
		try {
			// Every query feeding this constructor must select a column aliased to KEY; a missing
			// column becomes an unchecked RuntimeException rather than an SQLException.
			key = rs.getString(KEY);
		} catch (SQLException se) {
			throw new RuntimeException("Unable to recover migrator key value. (migrator key column name is " + KEY + ") due to SQL exception: " + se.toString());
		}
		
		Row newRow;
		
		// Create a new top level row
		if (rowSet instanceof TopRowSet) {
			newRow = ((TopRowSet)rowSet).createRow(key);
		} 
		
		// Create a new child level row
		else {
			String parentKey = null;
			
			try {
				// Child row queries must also select the PARENT_KEY alias so the row can be tied
				// to its parent row.
				parentKey = rs.getString(PARENT_KEY);
			} catch (SQLException se) {
				throw new RuntimeException("Unable to recover parent migrator key value. (parent migrator key column name is " + PARENT_KEY + ") due to SQL exception: " + se.toString());
			}
		
			newRow = ((ChildRowSet)rowSet).createRow(key, parentKey);
		}

		{
		
			// Set the column values on the new row
			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();
			
			// The KEY and PARENT_KEY columns are also copied onto the row, since every result
			// column is added.
			for (int i=1; i <= columnCount; i++) {
				// Clob handling
			    if ("CLOB".equals(metaData.getColumnTypeName(i))) {
					// CLOB values are read through DBUtils rather than getString, the column type
					// name being compared exactly against "CLOB".
					newRow.addColumn( metaData.getColumnName(i), DBUtils.retrieveClobData(rs, i) );
			    }
				// Non-CLOB handling
			    else {
					newRow.addColumn( metaData.getColumnName(i), rs.getString(i) );
				}
			}
			
		}
		
		// Rows are kept in the row set by createRow, so the returned object carries no data and is
		// the same shared instance for every row.
		return DUMMY;
	}
	
	

	/**
	 * Retrieves row definition from result set metadata.
	 * 
	 */
	protected RowDefinition buildRowDefinition(ResultSetMetaData metaData) throws SQLException {
		
		RowDefinition rowDef  = new RowDefinition();
		
		int columnCount = metaData.getColumnCount();
		for (int i=1; i <= columnCount; i++) {
			
			ColumnDefinition newColumn = new ColumnDefinition(metaData.getColumnName(i), 
					metaData.getColumnTypeName(i), 
					(metaData.isNullable(i) == ResultSetMetaData.columnNullable),
					metaData.getColumnDisplaySize(i)); 
	
			rowDef.addColumnDef(newColumn);
		}
      return rowDef;
	}	
}
