package com.solbevex.mig.server;

/**
 * Provides table metadata necessary for row/table operations - e.g. save,
 * delete, mapping, extract, etc.
 * 
 * This class is concrete; each table is described by an instance rather
 * than by a subclass.
 * 
 * A rowDataModel must be instantiated for each table that requires data extraction or
 * row processing.
 * 
 */
public class RowDataModel {
	/**
	 * Optionally contains a parent model; null for a top level model
	 */
	protected RowDataModel parentRowDataModel;
	
	/**
	 * Contains an extract view name that can be used to query & extract data for rows.
	 * If a view is not required, this can be set to null.
	 */
	protected String extractViewName;

	/**
	 * Contains column name primary key column name for the given table.
	 * If a primary key is not defined for the table, this can be set to
	 * null.
	 */
	protected String primaryKeyColumnName;

	/**
	 * Contains the user key column name for the given table.  A user key column
	 * always represents the name in Solbevex.  This property must be null if the
	 * user key column is unknown for the table.
	 */
	protected String userKeyColumnName;

	/**
	 * Contains the name for the database sequence for the table primary key.
	 * If the table does not have a primary key, this can be set to null.
	 */
	protected String sequenceName;

	/**
	 * Contains the foreign key column name that points to the parent table key.
	 * This value must be set to null if none exists - e.g. for top level
	 * models.
	 */
	protected String parentForeignKeyColumnName;

	/**
	 * Contains the name for a special callable statement used for special
	 * data handling.  If none is required, this can be set to null.
	 */
	protected String callableStatementName;

	/**
	 * Contains a value that represents the primary key type.
	 */
	protected int primaryKeyType;
	
	/**
	 * Contains the table name that maps to the model table
	 */
	protected String tableName;

	/**
	 * Constant for numeric primary keys
	 */
	public static final int PRIMARY_KEY_NUMERIC	= 0;
	
	/**
	 * Constant for string primary keys
	 */
	public static final int PRIMARY_KEY_STRING	= 1;
	

	/**
	 * Creates a new row data model.
	 * 
	 */	
	public RowDataModel(RowDataModel _parentRowDataModel
						, String _extractViewName
						, String _primaryKeyColumnName
						, String _userKeyColumnName
						, String _sequenceName
						, String _parentForeignKeyColumnName
						, String _callableStatementName
						, String _tableName
						, int _primaryKeyType) {

		// The parent is stored by reference, so a model and its clones share one parent instance;
		// only the parent's table name is shown in toString.
		parentRowDataModel = _parentRowDataModel;
		extractViewName = _extractViewName;
		primaryKeyColumnName = _primaryKeyColumnName;
		userKeyColumnName = _userKeyColumnName;
		sequenceName = _sequenceName;
		parentForeignKeyColumnName = _parentForeignKeyColumnName;
		callableStatementName = _callableStatementName;
		tableName = _tableName;
		primaryKeyType = _primaryKeyType;
	}
	

	/**
	 * Returns the extract view name for the given table.
	 * If the table does not contain an extract view, this method WILL
	 * return null.
	 * 
	 */
	public String getExtractViewName() {
		return extractViewName;
	}
	
	/**
	 * Sets the extract view name for the given table.
	 * 
	 */
	public void setExtractViewName(String _extractViewName) {
		extractViewName = _extractViewName;
	}

	/**
	 * Returns the primary column key name for the given table.
	 * If the table does not have a primary key, this method WILL
	 * return null.
	 * 
	 */
	public String getPrimaryKeyColumnName() {
		return primaryKeyColumnName;
	}
	
	/**
	 * Sets the primary key column name for the given table.
	 * 
	 */
	public void setPrimaryKeyColumnName(String _primaryKeyColumnName) {
		primaryKeyColumnName = _primaryKeyColumnName;
	}
	
	/**
	 * Returns the user key column name for the given table.
	 * 
	 */
	public String getUserKeyColumnName() {
		return userKeyColumnName;
	}
	
	/**
	 * Sets the user key column name for the given table.
	 * 
	 */
	public void setUserKeyColumnName(String _userKeyColumnName) {
		userKeyColumnName = _userKeyColumnName;
	}
	
	
	/**
	 * Returns the sequence name for the given table.  If the
	 * table does not have a sequence - e.g. it does not have
	 * a primary key - this column WILL return null
	 * 
	 */
	public String getSequenceName() {
		return sequenceName;
	}
	
	/**
	 * Sets the sequence name for the given table.
	 * 
	 */
	public void setSequenceName(String _sequenceName) {
		sequenceName = _sequenceName;
	}
	

	/**
	 * Returns the parent row data model.  If the current row data model
	 * has no parent, this function will return null.
	 * 
	 */
	public RowDataModel getParentRowDataModel() {
		return parentRowDataModel;
	}
	
	/**
	 * Sets the parent row data model.  This method is provided to initialize
	 * a field after row data model construction.
	 * 
	 */
	public void setParentRowDataModel(RowDataModel _parentRowDataModel) {
		parentRowDataModel = _parentRowDataModel;
	}
	

	/**
	 * Returns the parent key column name.
	 * 
	 */
	public String getParentKeyColumnName() {
		// The parent key is always read live from the parent model, so a later
		// setPrimaryKeyColumnName on the parent changes this result; null when there is no parent.
		return (getParentRowDataModel() == null) ? 
				null : getParentRowDataModel().getPrimaryKeyColumnName(); 
	}

	/**
	 * Returns the parent table foreign key for this model.  The result
	 * is the column name of the key in the current table that points to
	 * the parent table's primary key.
	 * 
	 */
	public String getParentForeignKeyColumnName() {
		return parentForeignKeyColumnName;
	}

	/**
	 * Sets the parent foreign key column name for the row data model.
	 * 
	 */
	public void setParentForeignKeyColumnName(String _parentForeignKeyColumnName) {
		parentForeignKeyColumnName = _parentForeignKeyColumnName;
	}

	/**
	 * Returns the callable statement for this row data model.  If no callable
	 * statement is required, this returns null.
	 * 
	 */
	public String getCallableStatementName() {
		return callableStatementName;
	}
	
	/**
	 * Sets the callable statement name for the row data model.
	 * 
	 */
	public void setCallableStatementName(String _callableStatementName) {
		callableStatementName = _callableStatementName;
	}

	
	/**
	 * Gets the table name.
	 * 
	 */
	public String getTableName() {
		return tableName;
	}

	
	/**
	 * Sets the table name.
	 * 
	 */
	public void setTableName(String _tableName) {
		tableName = _tableName;
	}
	
	
	/**
	 * Returns the primary key type.
	 * 
	 */
	public int getPrimaryKeyType() {
		return primaryKeyType;
	}
	
	/**
	 * Returns whether or not the primary key is a Char field.
	 * 
	 */	
	public boolean primaryKeyIsString() {
		// Any value other than PRIMARY_KEY_STRING counts as not a string, including values outside
		// the two class constants.
		return primaryKeyType == PRIMARY_KEY_STRING;
	}

	/**
	 * Sets the primary key type.  See class constants
	 * for possible option values.
	 * 
	 */
	public void setPrimaryKeyType(int _primaryKeyType) {
		// The value is not checked against the class constants, so primaryKeyIsString treats any
		// unknown value as a non-string key.
		primaryKeyType = _primaryKeyType;
	}
	
	
	/**
	 * Clones the current row data model.  A new instance is returned; changes
	 * to the user input row data model will not impact the new row data model.
	 * 
	 */
	public Object clone() {
		// A shallow copy: the strings are immutable, but the parent model is the same instance, so
		// changes made through getParentRowDataModel on the clone affect the original's parent
		// too.
		return new RowDataModel(parentRowDataModel
								, extractViewName
								, primaryKeyColumnName
								, userKeyColumnName
								, sequenceName
								, parentForeignKeyColumnName
								, callableStatementName
								, tableName
								, primaryKeyType);
	}
	

	/**
	 * Returns a formatted string representation of the object.
	 * 
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append(":\n");

		sb.append("  extractViewName = ");
		sb.append(extractViewName);
		sb.append("\n");

		sb.append("  primaryKeyColumnName = ");
		sb.append(primaryKeyColumnName);
		sb.append("\n");

		sb.append("  userKeyColumnName = ");
		sb.append(userKeyColumnName);
		sb.append("\n");

		sb.append("  sequenceName = ");
		sb.append(sequenceName);
		sb.append("\n");

		// Only the parent's table name is printed, which keeps the output short and avoids
		// printing the whole parent chain.
		sb.append("  parentRowDataModel = ");
		if (parentRowDataModel == null) {
			sb.append("null");	
		} else {
			sb.append(parentRowDataModel.getTableName());
		}
		sb.append("\n");

		sb.append("  parentForeignKeyColumnName = ");
		sb.append(parentForeignKeyColumnName);
		sb.append("\n");

		sb.append("  callableStatementName = ");
		sb.append(callableStatementName);
		sb.append("\n");

		sb.append("  primaryKeyType = ");
		sb.append(primaryKeyType);
		sb.append("\n");

		// The last field gets no trailing newline, so print does not add a blank line.
		sb.append("  tableName = ");
		sb.append(tableName);

		return sb.toString();
	}


	/**
	 * Writes a string representation of the object to System.out.
	 * 
	 */
	public void print() {
		System.out.println(this.toString());
	}
}
