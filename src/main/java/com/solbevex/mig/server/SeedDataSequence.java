package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;

/**
 * Provides access to seed data keys for Migrator imports.
 * 
 */
public class SeedDataSequence {
	
	/**
	 * Maximum seed data key value.  Positive seed data keys
	 * are kept below this value.
	 * 
	 */
	private static final int MAX_SEED_KEY_VALUE = 10000;
	
	/**
	 * Value of the last generated key.
	 * 
	 */
	Integer lastValue;
	
	/**
	 * Table-specific details tied to the sequence generated
	 * object - e.g. the table name.
	 * 
	 */
	RowDataModel rowDataModel;
	
	/**
	 * Flag indicating if the sequence should attempt to recycle
	 * keys. This is used for tables that have well defined
	 * primary keys that are subject to deletions.
	 * 
	 */
	boolean recycleVacantKeys;
	
	/**
	 * Flag indicating if the sequence should create negative key
	 * values.
	 * 
	 */
	boolean negativeKeysAllowed;
	
	private static final boolean DEBUG = false;
	
	
	/**
	 * Creates a new seed data sequence issuing positive keys
	 * without recycling vacant keys.
	 * 
	 */	
	public SeedDataSequence(RowDataModel _rowDataModel) {
		this(_rowDataModel, false, false);
	}
	

	/**
	 * Creates a new seed data sequence.  See the instance variable
	 * comments for more information about this class.
	 * 
	 */
	public SeedDataSequence(RowDataModel _rowDataModel, boolean _recycleVacantKeys, boolean _negativeKeysAllowed) {
		// Recycling searches only the range 0 to MAX_SEED_KEY_VALUE-1, so it cannot work together
		// with negative keys.
		if (_recycleVacantKeys && _negativeKeysAllowed) {
			throw new RuntimeException("Negative seed data sequences cannot recycle vacant keys.");
		}
		rowDataModel = _rowDataModel;
		recycleVacantKeys = _recycleVacantKeys;
		negativeKeysAllowed = _negativeKeysAllowed;
	}
	

	/**
	 * Issues the next seed data table value typically used
	 * to create a new row.
	 * 
	 */
	public Integer nextVal(ServerConnectionImpl serverCon) throws AppException {
		Integer nextValue = null;
		
		// Find the next negative seed key value
		
		if (negativeKeysAllowed) {
			// Decrement the last negative key seed value
			if (lastValue != null && lastValue.intValue() < 0) {
				// After the first database lookup, negative keys count down in memory, e.g. -5
				// then -6 then -7, with no further queries; this relies on the sequence being the
				// only writer to the table.
				nextValue = new Integer(lastValue.intValue() - 1);
			} 
			
			// Find the next negative seed key value in this table
			else {
				nextValue = findNextNegativeSeedKey(serverCon);
			}
		} 
		
		// Find the next positive seed data key.
		// The value must be less then the MAX_SEED_KEY_VALUE.
		else if (lastValue == null || lastValue.intValue() < MAX_SEED_KEY_VALUE) {
			if (recycleVacantKeys) {
				// Each call passes lastValue to the query, so the search restarts at the last
				// issued key rather than at 0.
				nextValue = findLowestVacantKey(serverCon);
			} else if (lastValue != null) {
				// After the first lookup, positive keys count up in memory, e.g. 41 then 42,
				// without querying the table again.
				nextValue = new Integer(lastValue.intValue() + 1);
			} else {
				nextValue = findNextPositiveSeedKey(serverCon);
			}
	
			// Enforce the max seed data value limit
			if (nextValue != null && nextValue.intValue() >= MAX_SEED_KEY_VALUE) {
				// A key of 10000 or more is rejected, so positive seed keys stay in 0 to 9999.
				nextValue = null;
			}
		}
		
		// Abort if the sequence logic is unable to find a value.
		if (nextValue == null) {
			throw new RuntimeException("Seed data sequence was unable to find a new key value. " + this.toString());
		}

		// Set the last value and return the result
		lastValue = nextValue;
		
		return nextValue;
	}
	
	
	/**
	 * Finds the next lowest vacant key value for the current
	 * table.  If no gap is found, returns the key above those
	 * in use or issued.
	 * 
	 */
	private Integer findLowestVacantKey(ServerConnectionImpl serverCon) throws AppException {
		StringBuffer sqlBuffer = new StringBuffer();
					
		// MIN(key)+1 over keys whose successor is missing gives the lowest gap, e.g. keys 1,2,3,5
		// give 4; NVL maps "no gap found" to -1.
		sqlBuffer.append("SELECT NVL((MIN(");
		sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
		sqlBuffer.append(")+1),-1)");

		sqlBuffer.append(" FROM ");
		sqlBuffer.append(rowDataModel.getTableName());
		sqlBuffer.append(" T");

		sqlBuffer.append(" WHERE ");
		sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
		sqlBuffer.append(" BETWEEN 0 AND (");
		sqlBuffer.append(MAX_SEED_KEY_VALUE);
		sqlBuffer.append("-1)");

		sqlBuffer.append(" AND NOT EXISTS(");
		sqlBuffer.append(" SELECT 1");
		sqlBuffer.append(" FROM ");
		sqlBuffer.append(rowDataModel.getTableName());
		sqlBuffer.append(" T1");

		sqlBuffer.append(" WHERE T1.");
		sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
		sqlBuffer.append(" = (T.");
		sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
		sqlBuffer.append(" + 1)");
		sqlBuffer.append(" ) ");

		// Restricting to keys at or above lastValue stops the just-issued key, not yet saved, from
		// being offered again.
		if (lastValue != null) {
			sqlBuffer.append(" AND ");
			sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
			sqlBuffer.append(" >= ");
			sqlBuffer.append(lastValue);
		}
		
		Integer nextValue = (Integer)AgentUtils.runSingularPSQuery(serverCon, 
			sqlBuffer.toString(), 
			AgentUtils.getIntegerConstructor());
		
		// A key value of -1 means that no gap was found; use the key above those in use or issued
		if (nextValue.intValue() == -1) {
			Integer highestValue = findNextPositiveSeedKey(serverCon);
			if (lastValue != null && lastValue.intValue() + 1 > highestValue.intValue()) {
				return new Integer(lastValue.intValue() + 1);
			}
			return highestValue;
		} else {
			return nextValue;
		}
	}
	
	
	/**
	 * Find the highest seed data key value for the
	 * current table.  This method assumes that
	 * positive keys are used.
	 * 
	 */
	private Integer findNextPositiveSeedKey(ServerConnectionImpl serverCon) throws AppException {
		StringBuffer sqlBuffer = new StringBuffer();

		// MAX(key)+1 within 0 to 9999, e.g. 1 with no such rows and 58 when the highest key is 57;
		// the result may reach 10000 and is rejected by nextVal.
		sqlBuffer.append("SELECT NVL((MAX(");
		sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
		sqlBuffer.append(")+1),1)");

		sqlBuffer.append(" FROM ");
		sqlBuffer.append(rowDataModel.getTableName());

		sqlBuffer.append(" WHERE ");
		sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
		sqlBuffer.append(" BETWEEN 0 AND (");
		sqlBuffer.append(MAX_SEED_KEY_VALUE);
		sqlBuffer.append("-1)");
		
		Integer nextValue = (Integer)AgentUtils.runSingularPSQuery(serverCon, 
			sqlBuffer.toString(), 
			AgentUtils.getIntegerConstructor());

		return nextValue;
	}
	
	
	/**
	 * Finds the next lowest negative key value for the current
	 * table.
	 * 
	 * This method will always return -1 or the next lowest negative
	 * seed key value.
	 * 
	 */
	private Integer findNextNegativeSeedKey(ServerConnectionImpl serverCon) throws AppException {
		StringBuffer sqlBuffer = new StringBuffer();

		// MIN(key)-1 over negative keys, e.g. -1 for none and -8 when the lowest key is -7.
		sqlBuffer.append("SELECT NVL((MIN(");
		sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
		sqlBuffer.append(")-1),-1)");

		sqlBuffer.append(" FROM ");
		sqlBuffer.append(rowDataModel.getTableName());

		sqlBuffer.append(" WHERE ");
		sqlBuffer.append(rowDataModel.getPrimaryKeyColumnName());
		sqlBuffer.append(" < 0");
		
		Integer nextValue = (Integer)AgentUtils.runSingularPSQuery(serverCon, 
			sqlBuffer.toString(), 
			AgentUtils.getIntegerConstructor());

		return nextValue;
	}
	
	
	/**
	 * Provides a string representation of the object.
	 * 
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append(":\n");
		
		sb.append("  rowDataModel = ");
		sb.append(rowDataModel.getExtractViewName());

		sb.append("  recycleVacantKeys = ");
		sb.append(recycleVacantKeys);
		
		sb.append("  negativeKeysAllowed = ");
		sb.append(negativeKeysAllowed);
		
		sb.append("  lastValue = ");
		sb.append(lastValue);

		return sb.toString();
	}

	
	/**
	 * Provides a string representation of the object, that
	 * is written to the console.
	 * 
	 */
	public void print() {
		System.out.println(this.toString());
	}
}
