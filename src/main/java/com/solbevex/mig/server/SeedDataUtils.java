package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.agent.CommandAgent;
import com.solbevex.mig.server.agent.EntityAgent;
import com.solbevex.mig.server.agent.ExternalEntityAgent;
import com.solbevex.mig.server.agent.RequestTypeAgent;
import com.solbevex.mig.server.agent.ValidationAgent;

import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Contains helper functions useful for handling seed data.
 * 
 */
public class SeedDataUtils {
	
	private static final boolean DEBUG = false;	
	
	private static final String STANDARD_REFERENCE_NAME_PREFIX = "(REFERENCE) ";
	private static final String SPECIAL_COMMAND_REFERENCE_NAME_PREFIX = "k";
	
	
	/**
	 * Marks every object in the global list as a reference object.
	 * 
	 */
	public static void markAsReference(GlobalList globalList) {

		Enumeration solbevexObjects = globalList.getElements();

		while (solbevexObjects.hasMoreElements()) {
			SolbevexObject currentKO;
			currentKO = (SolbevexObject)solbevexObjects.nextElement();

			// Flag objects not yet marked as reference
			if (!currentKO.isReference()) {
				currentKO.setReference(true);
			} 
		}
	}
	
	
	/**
	 * Requirements are that the name or other key field starts with a prefix.
	 * This method implements name prefix validation for reference objects.
	 * 
	 * Prefixes help identify that an item was shipped with default data.
	 * 
	 */
	public static void checkNamePrefix(GlobalList globalList) throws AppException {

		Enumeration solbevexObjects = globalList.getElements();

		while (solbevexObjects.hasMoreElements()) {
			SolbevexObject currentKO;
			currentKO = (SolbevexObject)solbevexObjects.nextElement();
			EntityAgent agent = MigratorUtils.getAgent(currentKO.getEntityId());
			
			// Entities handled by external agents are skipped.
			if (agent instanceof ExternalEntityAgent) {
				continue;
			}

			int entityId = currentKO.getEntityId();

			// Entities that keep their names without a prefix
			if (entityId == 29 || entityId == 28 || entityId == 23 || entityId == 13 || entityId == 35 || entityId == 61) {
				continue;
			}

			// Restrictions keyed in the 20000-29999 range keep their names
			if ((entityId == 15) 
			&& (currentKO.getPrimaryKey() < 30000)
			&& (currentKO.getPrimaryKey() >= 20000) ) {
				continue;
			}
			

			// Determine use of the reference prefix
			String namePrefix = STANDARD_REFERENCE_NAME_PREFIX;
			// Entity 11 uses SPECIAL_COMMAND_REFERENCE_NAME_PREFIX instead of the standard prefix,
			// and its renames are propagated below.
			if (entityId == 11) {
				namePrefix = SPECIAL_COMMAND_REFERENCE_NAME_PREFIX;
			}
			
			// Check for a normal prefixed value
			if (currentKO.getName().startsWith(namePrefix)) {
				continue;
			}
			String oldName = currentKO.getName();
			
			// Prepend the prefix to the name
			String newName = namePrefix.concat(currentKO.getName());
			currentKO.setName(newName);
			 
			// Commands: update references to the renamed command in all objects
			if (entityId == 11) {
				// Every object in the list, including the renamed one, is scanned so that
				// references to the old command name use the new one.
				Enumeration objectCommandConversionEnum = globalList.getElements();
				while (objectCommandConversionEnum.hasMoreElements()) {
					SolbevexObject objectToConvert = (SolbevexObject)objectCommandConversionEnum.nextElement();
					CommandAgent.convertCommandName(oldName, newName, objectToConvert);
				}
			}
		}
	}
	
	
	/**
	 * Ensures name integrity between the SolbevexObject and a particular RowDataModel.
	 * 
	 */
	public static void checkNamePrefix(SolbevexObject solbevexObject, RowDataModel topRowDataModel) throws AppException {
		
		if (topRowDataModel == null) {
			return;
		}
		
		String userKeyColumnName = topRowDataModel.getUserKeyColumnName();
		Row row = solbevexObject.getTopFirstRow();
		String koName = solbevexObject.getName();
		Object rowName = row.getDestinationColumnValue(userKeyColumnName);
		
		// The row's user key column is overwritten with the object name whenever they differ,
		// making the object name win.
		if (!koName.equals(rowName)) {
			row.addDestinationColumn(userKeyColumnName, koName);
		}
	}
	

	/**
	 * Issues seed data validation procedures checking for id validation within
	 * the top row data model and object children.
	 * 
	 */
	public static void checkForIdClobbering(
		SolbevexObject solbevexObject
		, RowDataModel topRowDataModel
		, RowDataModel[] childRowDataModels
		, ServerConnectionImpl serverCon
		, BundleValidationExceptionList validationExceptionList
	) 
		throws AppException
	{
		// Always process the top rowDataModel
		checkForIdClobbering(solbevexObject, topRowDataModel, serverCon, validationExceptionList);
		
		
		// Process the child data models (if there are any)
		if (childRowDataModels != null) {
			for (int i = 0; i < childRowDataModels.length; i++) {
				checkForIdClobbering(solbevexObject, childRowDataModels[i], serverCon, validationExceptionList);	
			}
		}
	}
	

	/**
	 * Looks for seed key id clobbering.
	 * 
	 */
	public static void checkForIdClobbering(SolbevexObject solbevexObject, RowDataModel rowDataModel, ServerConnectionImpl serverCon, BundleValidationExceptionList validationExceptionList) throws AppException {

		
		// Lookups are not checked.
		if (rowDataModel == ValidationAgent.LOOKUPS_DATA_MODEL) {
			return;
		}
		
		// Keys are collected into IN lists of at most IN_LIST_MAX_ARGS entries;
		// full lists are joined together with OR.
		
		// Get primary key col name.  Ignore rows that don't have one
		String primaryKeyColumnName = rowDataModel.getPrimaryKeyColumnName();
		if (primaryKeyColumnName == null) {
			return;
		}
		
		// Each IN list holds at most 250 keys, e.g. 600 keys give two full lists joined by OR plus
		// a final list of 100.
		final int IN_LIST_MAX_ARGS = 250;
		StringBuffer currentInList = new StringBuffer(primaryKeyColumnName);
		currentInList.append(" IN(");
		StringBuffer overFlowInLists = null;
		int currentListArgumentCount = 0;
		
		// Generate a collision query
		RowSet newRowSet = solbevexObject.getRowSet(rowDataModel.getExtractViewName());
		
		// Look up the existing row set - if there is one
		SolbevexObject existingKO = solbevexObject.getExistingDestinationObject();
		RowSet existingRowSet = null;
		if (existingKO != null) {
			existingRowSet = existingKO.getRowSet(rowDataModel.getExtractViewName());
		}
		
		// Create the IN list SQL string.  Avoid keys that already exist
		// in the existing row set.
		Enumeration rows = newRowSet.rows();
		while (rows.hasMoreElements()) {
			Row row = (Row)rows.nextElement();
			
			// Field dependency keys are set from the migrator key.
			if (rowDataModel == RequestTypeAgent.FIELD_DEPENDENCIES_DATA_MODEL) {
				// This overwrites the row's primary key before it is read below, so the collision
				// check uses the migrator key.
				row.addDestinationColumn(primaryKeyColumnName, row.getMigratorKey());
			}
			

			// A row lacking a destination value for the key column fails here with a
			// NullPointerException.
			String newKeyValue = row.getDestinationColumnValue(primaryKeyColumnName).toString();
			
			// Skip keys already present in the existing destination rows.
			if ((existingRowSet != null) && (existingRowSet.getRow(newKeyValue) != null)) {
				continue;
			}
			
			// Append the new key values to the current IN list
			if (currentListArgumentCount > 0) {
				currentInList.append(",");
			}
			// Keys are passed through BigDecimal before being put into the SQL text, so a
			// non-numeric key aborts the check with a RuntimeException.
			currentInList.append(toNumericLiteral(newKeyValue));
			
			if (++currentListArgumentCount == IN_LIST_MAX_ARGS) {
				currentInList.append(")");
				
				// This current list is full.  Append it to the list of overflow
				// strings
				if (overFlowInLists == null) {
					// The first full list becomes the overflow buffer itself; currentInList is
					// replaced right after, so the buffers are not shared.
					overFlowInLists = currentInList;
				} else {
					overFlowInLists.append(" OR ");
					overFlowInLists.append(currentInList);
				}
				
				// Create a new IN list
				currentInList = new StringBuffer(primaryKeyColumnName);
				currentInList.append(" IN(");
				currentListArgumentCount = 0;
			}
		}
		
		// If there are no list items and no overflow lists,
		// there are no keys to check and the query can be skipped.
		if (currentListArgumentCount == 0 && overFlowInLists == null) {
			return;
		}
		
		StringBuffer sql = new StringBuffer("SELECT ");
		sql.append(primaryKeyColumnName);
		sql.append(" FROM ");
		sql.append(rowDataModel.getTableName());
		sql.append(" WHERE ");
		
		if (currentListArgumentCount > 0) {
			sql.append(currentInList);
			sql.append(")");
		}

		if (overFlowInLists != null) {
			if (currentListArgumentCount > 0) {
				sql.append(" OR ");
			}
			
			sql.append(overFlowInLists);
		}

		// Run the query that joins all IN list results from a single SQL statement
		List collisions = AgentUtils.runPSQuery(serverCon, sql.toString(), AgentUtils.getIntegerConstructor());
		
		
		// Add an exception to the validation exception list if there
		// were any collisions found.
		if (collisions != null && collisions.size() > 0) {
			StringBuffer collisionKeys = new StringBuffer();
			for (Iterator e = collisions.iterator(); e.hasNext(); ) {
				Object key = e.next();
				collisionKeys.append(key);
				if (e.hasNext()) {
					collisionKeys.append(", ");
				}
			}
			AppException nestedEx = new AppException("KNTA_Messages"
				,  "MIG_REFERENCE_ID_COLLISION"
				, new String[] { collisionKeys.toString() } 
			);
			
			
			// The code 3 and null argument are passed as is; the key column name marks which
			// column collided.
			BundleValidationException collisionEx = new BundleValidationException(
				3
				, nestedEx
				, solbevexObject
				, newRowSet
				, null
				, primaryKeyColumnName
			);
			
			
			validationExceptionList.add(collisionEx);
		}
	}


	/**
	 * Converts a key value to a numeric SQL literal.
	 * 
	 */
	private static String toNumericLiteral(String value) {
		try {
			// Surrounding whitespace is trimmed; BigDecimal keeps the written form, e.g. " 0042 "
			// becomes 42 and "1.50" stays 1.50.
			return new BigDecimal(value.trim()).toString();
		} catch (NumberFormatException nfe) {
			throw new RuntimeException("Key value is not numeric: " + value);
		}
	}
}
