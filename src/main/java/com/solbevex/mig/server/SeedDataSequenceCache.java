package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;

import java.util.Hashtable;

/**
 * Objects of this caching class provide access to SeedDataSequence objects
 * used for issuing seed data table keys.  One sequence is kept per table.
 * 
 */
public class SeedDataSequenceCache {

	/**
	 * Hash table containing all known sequences, keyed by table name.
	 * 
	 */
	Hashtable sequences;
	
	
	/**
	 * Provides access to the next seed data key value for the
	 * specified table.
	 *
	 * A SeedDataSequence object is maintained in the Hashtable
	 * that keeps track of last generated keys.  The table name
	 * is the key that uniquely identifies the object in the
	 * Hashtable.
	 * 
	 * Using a Hashtable prevents an excessive number of SQL
	 * queries against the database to look up table record
	 * keys. 
	 * 
	 */
	public Integer nextVal(RowDataModel rowDataModel, ServerConnectionImpl serverCon) throws AppException {
		Integer nextValue = null;
		String hashKey = rowDataModel.getTableName();
		SeedDataSequence currentSequence = null;
		
		// Lookup the SeedDataSequence based on the table name
		if (sequences == null) {
			// The table is created lazily on the first call; the first lookup is skipped because
			// it would find nothing.
			sequences = new Hashtable();
		} else {
			currentSequence = (SeedDataSequence)sequences.get(hashKey);
		}
		
		// Create a sequence object - associated with the row data model
		if (currentSequence == null) {
			currentSequence = createSequence(rowDataModel);
			// Sequences are cached per table name and keep their in-memory counter for this
			// cache's lifetime, so keys inserted by others afterwards are not seen.
			sequences.put(hashKey, currentSequence);
		}
		
		// Get the next value
		return currentSequence.nextVal(serverCon);
	}
	
	
	/**
	 * Encodes exceptions to the standard seed data sequence creation rules.
	 * 
	 */
	private SeedDataSequence createSequence(RowDataModel rowDataModel) { 
		String tableName = rowDataModel.getTableName();
		
		// These tables receive negative seed keys instead of positive ones; every other table gets
		// positive keys without recycling.
		if (tableName.equals("KNTA_PARAMETER_SET_FIELDS")
		||  tableName.equals("KNTA_COMMANDS")
		||  tableName.equals("KNTA_COMMAND_STEPS")
		||  tableName.equals("KCRT_FIELD_DEPENDENCIES")
		||  tableName.equals("KNTA_ENTITY_RESTRICTIONS")
		) {
			return new SeedDataSequence(rowDataModel, false, true);
		}
		return new SeedDataSequence(rowDataModel);
	}
	
	
	/**
	 * Provides a string representation of the object.
	 * 
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append(":\n");

		if (sequences == null) {
			sb.append("  empty");
		} else {
			sb.append("  contains ");
			sb.append(sequences.size());
			sb.append(" sequences");
		}

		return sb.toString();
	}

	
	/**
	 * Provides a string representation of the object - and writes
	 * the string to the console.
	 * 
	 */
	public void print() {
		System.out.println(this.toString());
	}
}
