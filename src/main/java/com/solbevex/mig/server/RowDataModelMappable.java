package com.solbevex.mig.server;

import com.solbevex.core.server.AppException;

/**
 * Must be implemented by classes that can be processed element by element
 * over a collection of row data models.
 * 
 * This interface is useful when acting on all row data models associated with an item.
 * 
 */
public interface RowDataModelMappable {
	/**
	 * Called for each element in the RowDataModel collection to process.
	 * 
	 */
	public void handleRowDataModel(RowDataModel rowDataModel, boolean topRow) throws AppException;
}
