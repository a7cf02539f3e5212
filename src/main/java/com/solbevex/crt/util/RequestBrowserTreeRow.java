package com.solbevex.crt.util;

import com.solbevex.core.util.CodeString;

/**
 * Counts are held as strings and only parsed to numbers while adding.
 */
public class RequestBrowserTreeRow {
	String id;

	String level;

	CodeString rowName;

	String[] columnCounts;

	String rowFilter;

	String othersCount;

	public RequestBrowserTreeRow() {
	}

	public RequestBrowserTreeRow(String id) {
		this.id = id;
	}

	public RequestBrowserTreeRow(String rowNameCode, String rowNameMeaning,
			String[] columnCounts) {
		this.rowName = new CodeString(rowNameMeaning, rowNameCode);
		// The array is kept, not copied, so the caller and addColumnCounts share and change the
		// same entries.
		this.columnCounts = columnCounts;
	}

	/**
	 * Getter method for columnCounts.
	 * 
	 * @return the columnCounts.
	 */
	public String[] getColumnCounts() {
		return columnCounts;
	}

	/**
	 * Setter method for columnCounts.
	 * 
	 * @param columnCounts
	 *            the columnCounts to set
	 */
	public void setColumnCounts(String[] columnCounts) {
		this.columnCounts = columnCounts;
	}

	/**
	 * Getter method for rowName.
	 * 
	 * @return the rowName.
	 */
	public CodeString getRowName() {
		return rowName;
	}

	/**
	 * Setter method for rowName.
	 * 
	 * @param rowName
	 *            the rowName to set
	 */
	public void setRowName(CodeString rowName) {
		this.rowName = rowName;
	}

	/**
	 * Getter method for id.
	 * 
	 * @return the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Setter method for id.
	 * 
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Getter method for rowFilter.
	 * 
	 * @return the rowFilter.
	 */
	public String getRowFilter() {
		return rowFilter;
	}

	/**
	 * Setter method for rowFilter.
	 * 
	 * @param rowFilter
	 *            the rowFilter to set
	 */
	public void setRowFilter(String rowFilter) {
		this.rowFilter = rowFilter;
	}

	/**
	 * Getter method for level.
	 * 
	 * @return the level.
	 */
	public String getLevel() {
		return level;
	}

	/**
	 * Setter method for level.
	 * 
	 * @param level
	 *            the level to set
	 */
	public void setLevel(String level) {
		this.level = level;
	}

	/**
	 * Getter method for othersCount.
	 * 
	 * @return the othersCount.
	 */
	public String getOthersCount() {
		return othersCount;
	}

	/**
	 * Setter method for othersCount.
	 * 
	 * @param othersCount
	 *            the othersCount to set
	 */
	public void setOthersCount(String othersCount) {
		this.othersCount = othersCount;
	}

	/**
	 * Adds the given counts to the column counts.
	 * 
	 * @param additionalCounts
	 *            the counts to add, by column
	 */
	public void addColumnCounts(Integer[] additionalCounts) {
		// Loops over additionalCounts, so columnCounts must be at least as long; any extra columns
		// stay unchanged. Each stored count must parse as an int, or NumberFormatException is
		// thrown. For example, "3" plus 4 becomes "7".
		for (int i = 0; i < additionalCounts.length; i++) {
			// The sum uses int arithmetic, so totals past Integer.MAX_VALUE wrap to negative
			// without error. A null addend throws NullPointerException.
			columnCounts[i] =
					Integer.toString(Integer.parseInt(columnCounts[i])
							+ additionalCounts[i].intValue());
		}
	}
}
