package com.solbevex.core.packet;

import java.util.List;
import java.util.Map;

/**
 * Carries search parameters, detail rows and a row limit. maxRows starts at -1 when no limit has
 * been set.
 */
public class SearchPacket extends BasePacket {

	protected Map parameters;
	protected List details;
	protected int maxRows = -1;
	/**
	 * Sets the parameters.
	 */
	public void setParameters(Map parameters) {
		// The map is stored as given, not copied, so the caller and this packet share it.
		this.parameters = parameters;
	}

	/**
	 * Returns the parameters.
	 */
	public Map getParameters() {
		return parameters;
	}

	/**
	 * Sets the details.
	 * 
	 * @param details
	 *            The details to set
	 */
	public void setDetails(List details) {
		// The list is kept by reference.
		this.details = details;
	}

	/**
	 * Returns the details.
	 * 
	 * @return List
	 */
	public List getDetails() {
		return details;
	}

	/**
	 * Sets the maxRows.
	 * 
	 * @param maxRows
	 *            The maxRows to set
	 */
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	/**
	 * Returns the maxRows.
	 * 
	 * @return int
	 */
	public int getMaxRows() {
		return maxRows;
	}

}
