/*
 * Holds one search field: a token, its parameter type and value, prompt, component type, data mask
 * and flags, plus seven lists (column, batch number, column number, table name, value and
 * visible-value column names, entity type id) that let one field carry several entries. Every
 * constructor chain ends in one of two full constructors. One wraps single values into fresh
 * one-element lists; the other takes whole lists and passes each through CloneUtils.deepClone. The
 * single-value accessors for a list work on its element 0: set replaces the list with one element,
 * add appends, get reads index 0, and getMulti returns the list object itself. clone sends the
 * current lists back through the list constructor.
 */
package com.solbevex.core.packet;

import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;

import java.util.ArrayList;
import java.util.List;

/**
 * clone is overridden as a public method that builds a new instance through a constructor instead
 * of calling super.clone().
 */
public class SearchFieldPacket extends BasePacket implements Cloneable {
	protected String token = null;
	/**
	 * Like the other List fields, this starts null, but every constructor replaces it; after the
	 * single-value constructors it holds exactly one element, the one getParameterColumn reads.
	 */
	protected List parameterColumn = null;
	protected String parameterType = null;
	protected String parameterValue = null;
	protected String tokenPrefix = null;
	/**
	 * The -1 initializer never survives construction, since every constructor path assigns
	 * componentType.
	 */
	protected int componentType = -1;

    protected CodeString dataMask = null;
	/**
	 * Holds Integer objects; getBatchNumber casts element 0 to Integer, so anything else added
	 * through getMultiBatchNumber breaks that getter.
	 */
	protected List batchNumber = null;
	protected String prompt = null;
	protected boolean isMultiEnabled = false;
	/**
	 * Elements may be null: several constructors pass a null column number, which still adds one
	 * null entry, so the list has size one.
	 */
	protected List parameterColumnNumber = null;
	protected List parameterTableName = null;
	protected List parameterValueColName = null;
	protected List parameterVisibleValueColName = null;
	protected boolean isVisibleToAll = false;
    /**
     * Stays true in every constructor chain that does not take the flag as an argument.
     */
    protected boolean isSearchResultsDisplayable = true;
	protected Integer sourceParameterSetId = null;
	/**
	 * The single-value constructors leave this list empty, which is why getEntityTypeId falls back
	 * to "-1".
	 */
	protected List entityTypeId = null;

	/**
	 * Creates a new ArrayList for each list field and adds the one given value, except
	 * entityTypeId, which stays empty. Null arguments are stored as null elements, so every other
	 * list has size one afterwards. Example: aBatchNumber 3 gives batchNumber [3] and
	 * getBatchNumber() 3.
	 */
	public SearchFieldPacket(
		String aToken,
		String aTokenPrefix,
		String aParameterColumn,
		String aParameterType,
		int aComponentType,
		String aParameterValue,
		int aBatchNumber,
		String aPrompt,
		Integer aParameterColumnNumber,
		String aParameterTableName,
		String aParameterValueColName,
		String aParameterVisibleValueColName,
		boolean isVisibleToAll,
		Integer aSourceParameterSetId,
		boolean anIsMultiEnabled,
		CodeString aDataMask,
        boolean isSearchResultsDisplayable) {

		// The lists must exist before the add calls below, and each instance gets its own lists.
		parameterColumn = new ArrayList();
		batchNumber = new ArrayList();
		parameterColumnNumber = new ArrayList();
		parameterTableName = new ArrayList();
		parameterValueColName = new ArrayList();
		entityTypeId = new ArrayList();
		parameterVisibleValueColName = new ArrayList();

		token = aToken;
		tokenPrefix = aTokenPrefix;
		parameterColumn.add(aParameterColumn);
		parameterType = aParameterType;
		componentType = aComponentType;
		parameterValue = aParameterValue;
		batchNumber.add(new Integer(aBatchNumber));
		prompt = aPrompt;
		parameterColumnNumber.add(aParameterColumnNumber);
		parameterTableName.add(aParameterTableName);
		parameterValueColName.add(aParameterValueColName);
		parameterVisibleValueColName.add(aParameterVisibleValueColName);
		this.isVisibleToAll = isVisibleToAll;
		sourceParameterSetId = aSourceParameterSetId;
		isMultiEnabled = anIsMultiEnabled;
		dataMask = aDataMask;
        this.isSearchResultsDisplayable = isSearchResultsDisplayable;
	}

    /**
     * Same as the full single-value constructor with isSearchResultsDisplayable fixed at true.
     */
    public SearchFieldPacket(
               String aToken,
               String aTokenPrefix,
               String aParameterColumn,
               String aParameterType,
               int aComponentType,
               String aParameterValue,
               int aBatchNumber,
               String aPrompt,
               Integer aParameterColumnNumber,
               String aParameterTableName,
               String aParameterValueColName,
               String aParameterVisibleValueColName,
               boolean isVisibleToAll,
               Integer aSourceParameterSetId,
               boolean anIsMultiEnabled,
               CodeString aDataMask) {
           this( aToken, aTokenPrefix, aParameterColumn, aParameterType, aComponentType,
                aParameterValue, aBatchNumber, aPrompt, aParameterColumnNumber,
                aParameterTableName, aParameterValueColName, aParameterVisibleValueColName,
                isVisibleToAll, aSourceParameterSetId, anIsMultiEnabled, aDataMask, true);
    }

    /**
     * Defaults both the data mask (null) and the displayable flag (true).
     */
    public SearchFieldPacket(
               String aToken,
               String aTokenPrefix,
               String aParameterColumn,
               String aParameterType,
               int aComponentType,
               String aParameterValue,
               int aBatchNumber,
               String aPrompt,
               Integer aParameterColumnNumber,
               String aParameterTableName,
               String aParameterValueColName,
               String aParameterVisibleValueColName,
               boolean isVisibleToAll,
               Integer aSourceParameterSetId,
               boolean anIsMultiEnabled) {
           this( aToken, aTokenPrefix, aParameterColumn, aParameterType, aComponentType,
                aParameterValue, aBatchNumber, aPrompt, aParameterColumnNumber,
                aParameterTableName, aParameterValueColName, aParameterVisibleValueColName,
                isVisibleToAll, aSourceParameterSetId, anIsMultiEnabled, null, true);
    }


	/**
	 * Scalars and dataMask are assigned as given, and each list field is set from
	 * CloneUtils.deepClone of its argument. Nothing here checks or pads the lists, so callers must
	 * give each list a first element before its single-value getter reads index 0.
	 */
	public SearchFieldPacket(
		String aToken,
		String aTokenPrefix,
		List aParameterColumn,
		String aParameterType,
		int aComponentType,
		String aParameterValue,
		List aBatchNumber,
		String aPrompt,
		List aParameterColumnNumber,
		List aParameterTableName,
		List aParameterValueColName,
		List aParameterVisibleValueColName,
		boolean isVisibleToAll,
		Integer aSourceParameterSetId,
		boolean anIsMultiEnabled,
		List anEntityTypeId,
		CodeString aDataMask,
		boolean isSearchResultsDisplayable) {
		token = aToken;
		tokenPrefix = aTokenPrefix;
		parameterType = aParameterType;
		componentType = aComponentType;
		parameterValue = aParameterValue;
		prompt = aPrompt;
		this.isVisibleToAll = isVisibleToAll;
		sourceParameterSetId = aSourceParameterSetId;
		isMultiEnabled = anIsMultiEnabled;
		entityTypeId = anEntityTypeId;
		dataMask = aDataMask;
        this.isSearchResultsDisplayable = isSearchResultsDisplayable;
		parameterColumn = CloneUtils.deepClone(aParameterColumn);
		batchNumber = CloneUtils.deepClone(aBatchNumber);
		parameterColumnNumber = CloneUtils.deepClone(aParameterColumnNumber);
		parameterTableName = CloneUtils.deepClone(aParameterTableName);
		parameterValueColName = CloneUtils.deepClone(aParameterValueColName);
		entityTypeId = CloneUtils.deepClone(anEntityTypeId);
		parameterVisibleValueColName = CloneUtils.deepClone(aParameterVisibleValueColName);
	}

	/**
	 * Passes a null data mask to the 14-argument constructor below, which then supplies batch
	 * number -1 and a null column number.
	 */
	public SearchFieldPacket(
		String aToken,
		String aTokenPrefix,
		String aParameterColumn,
		String aParameterType,
		int aComponentType,
		String aParameterValue,
		String aPrompt,
		String aParameterTableName,
		String aParameterValueColName,
		String aParameterVisibleValueColName,
		boolean isVisibleToAll,
		Integer aSourceParameterSetId,
		boolean anIsMultiEnabled) {
		this(
			aToken,
			aTokenPrefix,
			aParameterColumn,
			aParameterType,
			aComponentType,
			aParameterValue,
			aPrompt,
			aParameterTableName,
			aParameterValueColName,
			aParameterVisibleValueColName,
			isVisibleToAll,
			aSourceParameterSetId,
			anIsMultiEnabled,
			null);
	}

	public SearchFieldPacket(
		String aToken,
		String aTokenPrefix,
		String aParameterColumn,
		String aParameterType,
		int aComponentType,
		String aParameterValue,
		String aPrompt,
		String aParameterTableName,
		String aParameterValueColName,
		String aParameterVisibleValueColName,
		boolean isVisibleToAll,
		Integer aSourceParameterSetId,
		boolean anIsMultiEnabled,
		CodeString aDataMask) {
		// Batch number -1 and a null column number are stored as one-element lists, so
		// getBatchNumber() returns -1 and getParameterColumnNumber() returns null.
		this(
			aToken,
			aTokenPrefix,
			aParameterColumn,
			aParameterType,
			aComponentType,
			aParameterValue,
			-1,
			aPrompt,
			null,
			aParameterTableName,
			aParameterValueColName,
			aParameterVisibleValueColName,
			isVisibleToAll,
			aSourceParameterSetId,
			anIsMultiEnabled,
			aDataMask,
        true);
	}

	/**
	 * Sets table name, value and visible-value column names, source parameter set id and data mask
	 * to null; each of the three name lists still holds one null element.
	 */
	public SearchFieldPacket(
		String aToken,
		String aTokenPrefix,
		String aParameterColumn,
		String aParameterType,
		int aComponentType,
		String aParameterValue,
		int aBatchNumber,
		String aPrompt,
		Integer aParameterColumnNumber,
		boolean isVisibleToAll,
		boolean anIsMultiEnabled) {
		this(
			aToken,
			aTokenPrefix,
			aParameterColumn,
			aParameterType,
			aComponentType,
			aParameterValue,
			aBatchNumber,
			aPrompt,
			aParameterColumnNumber,
			null,
			null,
			null,
			isVisibleToAll,
			null,
			anIsMultiEnabled,
			null,
        true);
	}

    /**
     * Same defaults as the previous constructor, but the caller sets the data mask and the
     * displayable flag.
     */
    public SearchFieldPacket(
               String aToken,
               String aTokenPrefix,
               String aParameterColumn,
               String aParameterType,
               int aComponentType,
               String aParameterValue,
               int aBatchNumber,
               String aPrompt,
               Integer aParameterColumnNumber,
               boolean isVisibleToAll,
               boolean anIsMultiEnabled,
               CodeString aDataMask,
               boolean isSearchResultsDisplayable) {
           this(
                   aToken,
                   aTokenPrefix,
                   aParameterColumn,
                   aParameterType,
                   aComponentType,
                   aParameterValue,
                   aBatchNumber,
                   aPrompt,
                   aParameterColumnNumber,
                   null,
                   null,
                   null,
                   isVisibleToAll,
                   null,
                   anIsMultiEnabled,
                   aDataMask,
                   isSearchResultsDisplayable);
    }
    
	/**
	 * The 15 arguments resolve to the constructor without a data mask. This gives empty strings
	 * for tokenPrefix, parameterColumn and prompt, parameterType "HEADER", batch number -1 and
	 * isVisibleToAll true. The column number, names and source set id are null.
	 */
	public SearchFieldPacket(
		String aToken,
		int aComponentType,
		String aParameterValue,
		boolean anIsMultiEnabled) {
		this(
			aToken,
			"",
			"",
			"HEADER",
			aComponentType,
			aParameterValue,
			-1,
			"",
			null,
			null,
			null,
			null,
			true,
			null,
			anIsMultiEnabled);
	}

	/**
	 * Routes through the 15-argument constructor with batch number -1, null column number, names
	 * and source set id, and isMultiEnabled false.
	 */
	public SearchFieldPacket(
		String aToken,
		String aTokenPrefix,
		String aParameterColumn,
		String aParameterType,
		int aComponentType,
		String aParameterValue,
		String aPrompt,
		boolean isVisibleToAll) {
		this(
			aToken,
			aTokenPrefix,
			aParameterColumn,
			aParameterType,
			aComponentType,
			aParameterValue,
			-1,
			aPrompt,
			null,
			null,
			null,
			null,
			isVisibleToAll,
			null,
			false);
	}

	/**
	 * The trailing null resolves to the CodeString overload below. The seventh argument, aPrompt,
	 * is a String, which rules out the 11-argument overload that expects an int batch number
	 * there.
	 */
	public SearchFieldPacket(
		String aToken,
		String aTokenPrefix,
		String aParameterColumn,
		String aParameterType,
		int aComponentType,
		String aParameterValue,
		String aPrompt,
		Integer aParameterColumnNumber,
		boolean isVisibleToAll,
		boolean anIsMultiEnabled) {
		this(
			aToken,
			aTokenPrefix,
			aParameterColumn,
			aParameterType,
			aComponentType,
			aParameterValue,
			aPrompt,
			aParameterColumnNumber,
			isVisibleToAll,
			anIsMultiEnabled,
			null);
	}

    /**
     * Fixes the batch number at -1, the three name lists and source set id at null, and
     * isSearchResultsDisplayable at true.
     */
    public SearchFieldPacket(
                String aToken,
                String aTokenPrefix,
                String aParameterColumn,
                String aParameterType,
                int aComponentType,
                String aParameterValue,
                String aPrompt,
                Integer aParameterColumnNumber,
                boolean isVisibleToAll,
                boolean anIsMultiEnabled,
                CodeString aDataMask) {
            this(
                    aToken,
                    aTokenPrefix,
                    aParameterColumn,
                    aParameterType,
                    aComponentType,
                    aParameterValue,
                    -1,
                    aPrompt,
                    aParameterColumnNumber,
                    null,
                    null,
                    null,
                    isVisibleToAll,
                    null,
                    anIsMultiEnabled,
                    aDataMask,
                    true);
        }
	public void setToken(String aToken) {
		token = aToken;
	}

	public String getToken() {
		return token;
	}

	public void setTokenPrefix(String aTokenPrefix) {
		tokenPrefix = aTokenPrefix;
	}

	public String getTokenPrefix() {
		return tokenPrefix;
	}

	/**
	 * Replaces the whole list, so extra columns added earlier are dropped; for example [a, b]
	 * becomes [c].
	 */
	public void setParameterColumn(String aParameterColumn) {
		parameterColumn.clear();
		parameterColumn.add(aParameterColumn);
	}

	/**
	 * Reads only index 0 and throws IndexOutOfBoundsException if the list is empty.
	 */
	public String getParameterColumn() {
		return (String) parameterColumn.get(0);
	}

	/**
	 * Appends after the first entry, so getParameterColumn still returns the first one; the full
	 * set is visible only through getMultiParameterColumn.
	 */
	public void addParameterColumn(String aParameterColumn) {
		parameterColumn.add(aParameterColumn);
	}

	/**
	 * Returns the live list, not a copy: changes made through it alter this packet, and clearing
	 * it makes getParameterColumn throw.
	 */
	public List getMultiParameterColumn() {
		return parameterColumn;
	}

	public void setParameterType(String aParameterType) {
		parameterType = aParameterType;
	}

	public String getParameterType() {
		return parameterType;
	}

	public void setParameterValue(String aParameterValue) {
		parameterValue = aParameterValue;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public int getComponentType() {
		return componentType;
	}
	public void setComponentType(int compType) {
		componentType = compType;
	}

    public CodeString getDataMask() {
        return dataMask;
    }



    public void setDataMask(CodeString aDataMask) {
        dataMask = aDataMask;
    }

	/**
	 * Example: with batchNumber [-1, 5], setBatchNumber(7) leaves [7].
	 */
	public void setBatchNumber(int aBatchNumber) {
		batchNumber.clear();
		batchNumber.add(new Integer(aBatchNumber));
	}

	/**
	 * Unboxes element 0. An empty list throws IndexOutOfBoundsException, and a null element throws
	 * NullPointerException.
	 */
	public int getBatchNumber() {
		return ((Integer) batchNumber.get(0)).intValue();
	}

	public void addBatchNumber(int aBatchNumber) {
		batchNumber.add(new Integer(aBatchNumber));
	}

	public List getMultiBatchNumber() {
		return batchNumber;
	}

	public void setPrompt(String aPrompt) {
		prompt = aPrompt;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setParameterColumnNumber(Integer aParameterColumnNumber) {
		parameterColumnNumber.clear();
		parameterColumnNumber.add(aParameterColumnNumber);
	}

	/**
	 * May return null, since constructors that omit a column number store a null element.
	 */
	public Integer getParameterColumnNumber() {
		return (Integer) parameterColumnNumber.get(0);
	}

	public void addParameterColumnNumber(Integer aParameterColumnNumber) {
		parameterColumnNumber.add(aParameterColumnNumber);
	}

	public List getMultiParameterColumnNumber() {
		return parameterColumnNumber;
	}

	public void setParameterTableName(String aParameterTableName) {
		parameterTableName.clear();
		parameterTableName.add(aParameterTableName);
	}

	/**
	 * Returns null for packets built without a table name, because a null element is stored for
	 * them.
	 */
	public String getParameterTableName() {
		return (String) parameterTableName.get(0);
	}

	public void addParameterTableName(String aParameterTableName) {
		parameterTableName.add(aParameterTableName);
	}

	public List getMultiParameterTableName() {
		return parameterTableName;
	}

	public void setParameterValueColName(String aParameterValueColName) {
		parameterValueColName.clear();
		parameterValueColName.add(aParameterValueColName);
	}

	public String getParameterValueColName() {
		return (String) parameterValueColName.get(0);
	}

	public void addParameterValueColName(String aParameterValueColName) {
		parameterValueColName.add(aParameterValueColName);
	}

	public List getMultiParameterValueColName() {
		return parameterValueColName;
	}

	public void setParameterVisibleValueColName(String aParameterValueColName) {
		parameterVisibleValueColName.clear();
		parameterVisibleValueColName.add(aParameterValueColName);
	}

	/**
	 * Same index-0 rule as the other list getters; returns null when a constructor defaulted the
	 * name.
	 */
	public String getParameterVisibleValueColName() {
		return (String) parameterVisibleValueColName.get(0);
	}

	public void addParameterVisibleValueColName(String aParameterVisibleValueColName) {
		parameterVisibleValueColName.add(aParameterVisibleValueColName);
	}

	public List getMultiParameterVisibleValueColName() {
		return parameterVisibleValueColName;
	}

	public boolean isVisibleToAll() {
		return isVisibleToAll;
	}

	public void setIsVisibleToAll(boolean bVal) {
		isVisibleToAll = bVal;
	}

    public boolean isSearchResultsDisplayable() {
           return isSearchResultsDisplayable;
       }

    public void setSearchResultsDisplayable(boolean isDisplayable) {
           this.isSearchResultsDisplayable = isDisplayable;
       }

	public void setSourceParameterSetId(Integer aSourceParameterSetId) {
		sourceParameterSetId = aSourceParameterSetId;
	}

	public Integer getSourceParameterSetId() {
		return sourceParameterSetId;
	}

	public boolean isMultiEnabled() {
		return isMultiEnabled;
	}

	public void setIsMultiEnabled(boolean bVal) {
		isMultiEnabled = bVal;
	}

	/**
	 * Same replace-with-one-element rule as the other list setters; for example ["4", "9"] becomes
	 * [aReportId].
	 */
	public void setEntityTypeId(String aReportId) {
		entityTypeId.clear();
		entityTypeId.add(aReportId);
	}

	public void addEntityTypeId(String aReportId) {
		entityTypeId.add(aReportId);
	}

	/**
	 * This is the one single-value getter that checks for an empty list, the normal state after
	 * the single-value constructors, and it returns "-1" in that case.
	 */
	public String getEntityTypeId() {
		if (entityTypeId.size() <= 0)
			return "-1";
		return (String) entityTypeId.get(0);
	}

	public List getMultiEntityTypeId() {
		return entityTypeId;
	}

	/**
	 * Builds the copy through the list constructor, so each list field passes through
	 * CloneUtils.deepClone there. dataMask, sourceParameterSetId and the strings are passed as the
	 * same references.
	 */
	public Object clone() {
		return new SearchFieldPacket(
				token,
				tokenPrefix,
				parameterColumn,
				parameterType,
				componentType,
				parameterValue,
				batchNumber,
				prompt,
				parameterColumnNumber,
				parameterTableName,
				parameterValueColName,
				parameterVisibleValueColName,
				isVisibleToAll,
				sourceParameterSetId,
				isMultiEnabled,
				entityTypeId,
				dataMask,
			    isSearchResultsDisplayable);
	}

	/**
	 * Lists print in their own toString form, such as [col]. entityTypeId is not included, and
	 * parameterValueColName appears under the label "Parameter Column Name".
	 */
	public String toString() {
		// 200 is only the initial capacity; the buffer grows as the appends need.
		StringBuffer sb = new StringBuffer(200);
		sb.append("Token: ");
		sb.append(token);
		sb.append("\n");
		sb.append("Parameter Column: ");
		sb.append(parameterColumn);
		sb.append("\n");
		sb.append("Parameter Type: ");
		sb.append(parameterType);
		sb.append("\n");
		sb.append("Parameter Value: ");
		sb.append(parameterValue);
		sb.append("\n");
		sb.append("Token Prefix: ");
		sb.append(tokenPrefix);
		sb.append("\n");
		sb.append("Component Type: ");
		sb.append(componentType);
		sb.append("\n");
		sb.append("Batch Number: ");
		sb.append(batchNumber);
		sb.append("\n");
		sb.append("Prompt: ");
		sb.append(prompt);
		sb.append("\n");
		sb.append("Parameter Column Number: ");
		sb.append(parameterColumnNumber);
		sb.append("\n");
		sb.append("Parameter Table Name: ");
		sb.append(parameterTableName);
		sb.append("\n");
		sb.append("Parameter Column Name: ");
		sb.append(parameterValueColName);
		sb.append("\n");
		sb.append("Parameter Visible Column Name: ");
		sb.append(parameterVisibleValueColName);
		sb.append("\n");
		sb.append("Is Visible to All Users: ");
		sb.append(isVisibleToAll);
		sb.append("\n");
		sb.append("Is Search Results Displayable: ");
		sb.append(isSearchResultsDisplayable);
		sb.append("\n");
		sb.append("Source Parameter Set Id: ");
		sb.append(sourceParameterSetId);
		sb.append("\n");
		sb.append("Is Multi Enabled: ");
		sb.append(isMultiEnabled);
		sb.append("\n");
		sb.append("Data Mask: ");		
		sb.append(dataMask);
		sb.append("\n");

		return sb.toString();
	}

}
