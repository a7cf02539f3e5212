package com.solbevex.crt.openapi;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.TokenValueProviderSupport;
import com.solbevex.crt.bean.Request;
import com.solbevex.crt.capsule.TableEntryCapsule;
import com.solbevex.crt.server.TableEntryAgent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Exposes one table field of a parent field set as rows of column values. It reads and writes
 * TableEntryCapsule rows held on the parent's Request, and delegates connection, request and user
 * lookups to the parent.
 */
public class TableComponentWrapper extends CRTFieldsParent {

    CRTFieldsParent parent;

    String parentReducedToken;

    TableComponentRulesWrapper tableRulesWrapper;

    TableComponentFieldSetWrapper tableFieldsWrapper;

    HashMap reducedToken2TableDefinitionMap;

    public TableComponentWrapper(CRTFieldsParent parent, String parentReducedToken)
    {
        super(parent.getImportContext());
        this.parent = parent;
        this.parentReducedToken = parentReducedToken;
    }

    // ********** Field Set Support **********

    public Field[] getTableFields() throws AppException, RemoteException
    {
        // ********* Return table fields *********
        Collection tableFieldDefs = getTableColumnDefinitions(parentReducedToken);
        if (tableFieldDefs == null)
        {
            return null;
        }

        // Array order follows the layout order of the sorted definitions.
        Field[] fieldArray = new Field[tableFieldDefs.size()];
        int i = 0;
        for (Iterator iter = tableFieldDefs.iterator(); iter.hasNext();)
        {
            Field field = (Field) iter.next();
            fieldArray[i++] = field;
        }
        return fieldArray;
    }

    /*------------------------------------------------------------*/
    public String[] getTableReducedTokens(Field[] tableFields)
    {
        if (tableFields == null)
        {
            return null;
        }

        // ********* Return table reduced tokens *********
        String[] tokenArray = new String[tableFields.length];
        for (int i = 0; i < tableFields.length; i++)
        {
            Field tableField = tableFields[i];
            // Builds a token of the form "T.<suffix>.<column token>", where the suffix is taken
            // from the parent's reduced token.
            tokenArray[i] = new StringBuffer().append("T.").append(CRTFieldSetWrapper.getTokenSuffix(parentReducedToken)).append(".").append(tableField.getParameterToken()).toString();
        }

        return tokenArray;
    }

    /*------------------------------------------------------------*/
    public String[] getTableFullTokens(Field[] tableFields)
    {
        if (tableFields == null)
        {
            return null;
        }

        // ********* Return table full tokens *********
        String[] tokenArray = new String[tableFields.length];
        for (int i = 0; i < tableFields.length; i++)
        {
            Field tableField = tableFields[i];
            // Same shape as the reduced token, but with the prefix "REQD.T." and ".TC.VP." placed
            // before the column token.
            tokenArray[i] = new StringBuffer().append("REQD.T.").append(CRTFieldSetWrapper.getTokenSuffix(parentReducedToken)).append(".TC.VP.").append(tableField.getParameterToken()).toString();
        }

        return tokenArray;
    }

    /*------------------------------------------------------------*/
    public List getTableFieldData() throws AppException, RemoteException
    {
        // ********* *********
        // ****  PART I: Retrieve Table Rows

        // returned list of lists
        List tableData = null;

        // retrieve the table field defs
        TreeSet tableFieldDefs = getTableColumnDefinitions(parentReducedToken);
        if (tableFieldDefs == null)
        {
            return null;
        }

        // get parent's field id and touch the table's field set context id
        Field parentField = this.parent.getFieldsWrapper().getField(parentReducedToken);
        Integer parentSetFieldId = parentField.getParameterSetFieldId();
        ((Field) tableFieldDefs.first()).getParameterSetContextId();

        // retrieve table rows from the request object
        ArrayList allTableEntries = this.parent.getRequest().getTableEntries();
        // Remembers whether the Request had no entries at all. In that case the rows found here,
        // possibly loaded from the server, are stored back on the Request so the next call does
        // not load them again.
        boolean shouldUpdateAllTableEntries = (allTableEntries == null);
        if (allTableEntries == null)
        {
            allTableEntries = new ArrayList(0);
        }

        List tableEntries = getTableEntriesForField(allTableEntries, parentSetFieldId);

        tableData = new ArrayList(tableEntries.size());
        for (int i = 0; i < tableEntries.size(); i++)
        {
            // list of table row values
            ArrayList tableRow = new ArrayList(tableFieldDefs.size());

            // retrieve the table row capsule
            TableEntryCapsule tblCap = (TableEntryCapsule) tableEntries.get(i);

            for (Iterator iter = tableFieldDefs.iterator(); iter.hasNext();)
            {
                Field tableField = (Field) iter.next();

                // get the table column number
                int paramNum = CRTFieldSetWrapper.getColumnNumber(tableField.getParameterColumnNumber().getMeaning());

                // component type 19: rejoin the code and visible value into a code string
                if (tableField.getComponentType().getCodeAsInteger().intValue() == 19)
                {
                    String pVal = CodeString.encode((String) tblCap.getParameterAt(paramNum), (String) tblCap.getVisibleParameterAt(paramNum));
                    tableRow.add(pVal);
                    continue;
                }

                // add all other values
                tableRow.add(tblCap.getVisibleParameterAt(paramNum));
            }
            if (!tblCap.isDeleted())
            {
                tableData.add(tableRow);
            }

            // if the request had no table entries yet, collect the ones just found so they are stored back on the Request
            if (shouldUpdateAllTableEntries)
            {
                allTableEntries.add(tblCap);
            }
        }

        // The Request is written only when there is at least one entry, so an empty table leaves
        // the Request's null list unchanged.
        if (allTableEntries.size() > 0)
        {
            this.parent.getRequest().setTableEntries(allTableEntries);
        }

        return tableData;
    }

    /*------------------------------------------------------------*/
    public int setTableFieldData(Map meaningsToValidate) throws AppException, RemoteException
    {
        // ********* *********
        // ****  PART I: Prepare the Table Fields

        // retrieve the table layout
        TreeSet tableFieldDefs = getTableColumnDefinitions(parentReducedToken);

        // get the setContextId of the table
        Integer childSetContextId = ((Field) tableFieldDefs.first()).getParameterSetContextId();

        // remap the child fields by reduced token
        int tableCol = 0;
        String tableReducedTokens[] = new String[tableFieldDefs.size()];
        for (Iterator iter = tableFieldDefs.iterator(); iter.hasNext();)
        {
            Field tableField = (Field) iter.next();

            String tableReducedToken = new StringBuffer().append("T.").append(CRTFieldSetWrapper.getTokenSuffix(parentReducedToken)).append(".").append(tableField.getParameterToken()).toString();
            // Each column is mapped under its table reduced token so that applyField below can
            // resolve these tokens.
            getFieldsWrapper().mapField(tableReducedToken, tableField);

            tableReducedTokens[tableCol++] = tableReducedToken;
        }

        // transcribe cell matrix from the class fields
        ArrayList newTableRows = new ArrayList();
        // numRows is the longest column list supplied. Shorter columns leave missing cells in the
        // row lists.
        int numRows = transcribeTable(newTableRows, tableReducedTokens, meaningsToValidate);

        // ********* *********
        // ****  PART II: Update the Request's Table Rows

        // get the parent field's setFieldId
        Field parentField = this.parent.getFieldsWrapper().getField(parentReducedToken);
        Integer parentSetFieldId = parentField.getParameterSetFieldId();

        // retrieve table rows from the request object
        ArrayList allTableEntries = this.parent.getRequest().getTableEntries();
        if (allTableEntries == null)
        {
            allTableEntries = new ArrayList(0);
        }
        List tableEntries = getTableEntriesForField(allTableEntries, parentSetFieldId);

        // drop the table rows if there are no new rows to record
        if (numRows == 0)
        {
            for (int i = 0; i < tableEntries.size(); i++)
            {
                TableEntryCapsule capToDelete = (TableEntryCapsule) tableEntries.get(i);
                capToDelete.setDeleted(true);
                capToDelete.setDirty(true);
            }
        }

        // otherwise let's transcribe the new list of table rows
        else
        {
            // more table row capsules retrieved than rows to record
            if (tableEntries.size() > numRows)
            {
                for (int i = 0; i < numRows; i++)
                {
                    TableEntryCapsule capToUpdate = (TableEntryCapsule) tableEntries.get(i);
                    capToUpdate.setDeleted(false);
                    capToUpdate.setUpdate(true);
                    capToUpdate.setDirty(true);
                }
                for (int i = numRows; i < tableEntries.size(); i++)
                {
                    TableEntryCapsule capToDelete = (TableEntryCapsule) tableEntries.get(i);
                    capToDelete.setDeleted(true);
                    capToDelete.setDirty(true);
                }
            }
            // at least as many table rows to record as we've retrieved
            else
            {
                for (int i = 0; i < tableEntries.size(); i++)
                {
                    TableEntryCapsule capToUpdate = (TableEntryCapsule) tableEntries.get(i);
                    capToUpdate.setDeleted(false);
                    capToUpdate.setUpdate(true);
                    capToUpdate.setDirty(true);
                }
                // New capsules take 1-based sequence numbers that continue after the existing
                // rows. With 2 existing rows and 4 new ones, the added capsules get sequences 3
                // and 4.
                for (int i = tableEntries.size(); i < numRows; i++)
                {
                    TableEntryCapsule capToAdd = new TableEntryCapsule(null, parentSetFieldId, new Integer(i + 1), childSetContextId);
                    // Update is false so that these rows are recorded as inserts instead of
                    // updates.
                    capToAdd.setUpdate(false);
                    capToAdd.setDirty(true);

                    tableEntries.add(capToAdd);
                }
            }

            // (1) prepare the wrapper for transcribing a table row

            // set up the field and rule wrappers for this table
            this.tableFieldsWrapper = (TableComponentFieldSetWrapper) getFieldsWrapper();
            tableFieldsWrapper.setParentTokenSuffix(CRTFieldSetWrapper.getTokenSuffix(parentReducedToken));

            this.tableRulesWrapper = (TableComponentRulesWrapper) getRulesWrapper();
            tableRulesWrapper.setParentReducedToken(parentReducedToken);

            // (2) walk the table rows and transcribe each row (copy) of values that we receive

            int tableRow = 0;
            for (Iterator iter = newTableRows.iterator(); iter.hasNext();)
            {
                List tableRowValues = (List) iter.next();

                // let's setup these wrapper for the current table row
                tableFieldsWrapper.setCurrentRow(tableRow);
                // The capsule is handed to the field wrapper, and applyField writes into it. The
                // capsule is read back afterwards in case the wrapper replaced it.
                tableFieldsWrapper.setCurrentRowCapsule((TableEntryCapsule) tableEntries.get(tableRow));

                // walk each column (value) in the current row
                tableCol = 0;
                for (Iterator colIter = tableRowValues.iterator(); colIter.hasNext();)
                {
                    // each table row matches the set of columns we've already established
                    String tableReducedToken = tableReducedTokens[tableCol++];
                    Object meaning = colIter.next();

                    tableFieldsWrapper.applyField(tableReducedToken, meaning, true, true);
                }

                // record the modified table row
                tableEntries.set(tableRow, tableFieldsWrapper.getCurrentRowCapsule());
                tableRow++;
            }
        }

        // ********* *********
        // ****  PART III: Save the table rows to the Request

        // update the Request object with the modified table rows
        setTableEntriesForField(allTableEntries, parentSetFieldId, tableEntries);
        this.parent.getRequest().setTableEntries(allTableEntries);

        return numRows;
    }

    // ********** Delegation to the parent **********

    public RemoteServerConnection getRemoteServerConnection()
    {
        return this.parent.getRemoteServerConnection();
    }

    public RemoteBasePlugin getRemotePlugin()
    {
        return this.parent.getRemotePlugin();
    }

    public RulesWrapper getRulesWrapper() throws AppException
    {
        // The rules wrapper is built lazily from the parent field's validation, which needs a
        // server round trip the first time. After setTableFieldData runs, it is the instance that
        // was configured there.
        if (tableRulesWrapper == null)
        {
            // retrive the server datastore for this field
            ValidationTCPacket tableFieldPacket = TableEntryAgent.loadValidationTCPacket((ServerConnectionImpl) this.parent.getRemoteServerConnection(), parent.getFieldsWrapper().getField(parentReducedToken).getValidationId());

            // new up the table rules wrapper
            this.tableRulesWrapper = new TableComponentRulesWrapper(this.parent, tableFieldPacket.getRulesContextPacket());
        }

        return tableRulesWrapper;
    }

    public CRTFieldSetWrapper getFieldsWrapper()
    {
        // Created lazily with this wrapper as its parent, so that table columns resolve through
        // this object.
        if (tableFieldsWrapper == null)
        {
            this.tableFieldsWrapper = new TableComponentFieldSetWrapper(this);
        }

        return tableFieldsWrapper;
    }

    public TokenValueProviderSupport getResolvedTokens()
    {
        return this.parent.getResolvedTokens();
    }

    public Request getRequest()
    {
        return this.parent.getRequest();
    }

    public Integer getRequestId()
    {
        return parent.getRequestId();
    }

    public Integer getRequestTypeId()
    {
        return this.parent.getRequestTypeId();
    }

    public Integer getUserId()
    {
        return this.parent.getUserId();
    }

    public Object getFieldValue(String token)
    {
        return this.getFieldsWrapper().getFieldValue(token);
    }

    /**
     * Retrieves the complete set of table entries for this table.
     *
     * @param allTableEntries
     * @param parentSetFieldId
     * @return List of TableEntryCapsule objects that repesent the field data in this table
     */
    private List getTableEntriesForField(List allTableEntries, Integer parentSetFieldId) throws AppException, RemoteException
    {
        ArrayList match = new ArrayList(0);
        if (allTableEntries != null && allTableEntries.size() > 0)
        {
            for (Iterator iter = allTableEntries.iterator(); iter.hasNext();)
            {
                TableEntryCapsule tblCap = (TableEntryCapsule) iter.next();
                // Index 6 of a capsule holds the parent field's set field id, so only rows
                // belonging to this table are matched; rows of other table fields on the same
                // Request stay untouched.
                if (tblCap.getFieldAt(TableEntryCapsule.PARAMETER_SET_FIELD_ID).equals(parentSetFieldId))
                {
                    match.add(tblCap);
                }
            }
        }
        
        // no entries held on the Request: load them from the server for a saved request
        if (match.size() < 1 && parent.getRequestId().intValue() > 0) {
        	
        	match = parent.getRemotePlugin().loadTableEntries(parent.getRequestId().toString(), parentSetFieldId.toString());
        	
        }

        // The remote load may return null, so callers always receive a list and never have to
        // check for null.
        if (match == null)
        {
            return new ArrayList(0);
        }
        else
        {
            return match;
        }
    }

    /*------------------------------------------------------------*/
    /**
     * Sets the received table entries in the Request object, replacing any old entries that belong to the same parent field.
     *
     * @param allTableEntries
     * @param pSetFieldId
     * @param tableEntryCapsules
     */
    private void setTableEntriesForField(List allTableEntries, Integer pSetFieldId, List tableEntryCapsules)
    {
        // iterate through allTableEntries and remove any entries that match pSetFieldId
        for (int i = allTableEntries.size(); i > 0; i--)
        {
            TableEntryCapsule tblCap = (TableEntryCapsule) allTableEntries.get(i - 1);
            if (tblCap.getFieldAt(TableEntryCapsule.PARAMETER_SET_FIELD_ID).equals(pSetFieldId))
            {
                allTableEntries.remove(i - 1);
            }
        }

        // add the list of received capsules to the master Request-based table entry list
        allTableEntries.addAll(tableEntryCapsules);
    }

    /*------------------------------------------------------------*/
    /**
     * Retrieves a sorted list of Fields Definitions for a given table  identified by its field reduced token. Position information found in the Fields is used to order the parameters appropriately.
     *
     * @param reducedToken
     * @return List of Fields that define member table fields
     * @exception AppException
     * @exception RemoteException
     */
    private TreeSet getTableColumnDefinitions(String reducedToken) throws AppException, RemoteException
    {
        // retrieve the parameterSetId for this token from its Field
        Field field = parent.getFieldsWrapper().getField(reducedToken);
        if (field == null)
        {
            return null;
        }
        // Only fields whose component type code is 13 are handled as tables; any other field, or
        // an unknown token, yields null.
        if ((field.getComponentType().getCodeAsInteger()).intValue() != 13)
        {
            // this reduced token isn't a table-type component
            return null;
        }

        // check the cache
        if (reducedToken2TableDefinitionMap == null)
        {
            reducedToken2TableDefinitionMap = new HashMap();
        }
        else if (reducedToken2TableDefinitionMap.get(reducedToken) != null)
        {
            return (TreeSet) reducedToken2TableDefinitionMap.get(reducedToken);
        }

        // let's retrieve the field set definitions for this reduced token
        Integer validationID = field.getValidationId();
        BizBeanCollection tableFieldDefsColl = parent.getRemotePlugin().loadTableColumnDefinitions(validationID).getFields();

        // sort the fields according to their saved layout
        TreeSet tableFieldDefs = new TreeSet(new CompareFieldLayout());
        for (Iterator i = tableFieldDefsColl.iterator(); i.hasNext();)
        {
            tableFieldDefs.add(i.next());
        }

        // table def's are cached for each child table
        reducedToken2TableDefinitionMap.put(reducedToken, tableFieldDefs);
        return tableFieldDefs;
    }

    /**
     * Called to map a key value to a table field value (a set context value) where the desired value is the parameter ID of the code-value pair.
     *
     * @param userKey
     * @return always null for table components
     */
    public Integer getIDForUserKey(String userKey) {
        return null;
    }

    /*------------------------------------------------------------*/
    /**
     * This subclass allows the Field objects to be stored in the correct position in the layout of the table. This is used for both creating a list of child table Fields and for laying out the value-pairs of the table.
     */
    private class CompareFieldLayout implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            Field field1 = (Field) o1;
            Field field2 = (Field) o2;

            int row1 = field1.getRowNumber();
            int row2 = field2.getRowNumber();
            if (row1 != row2)
            {
                return (row1 < row2) ? -1 : 1;
            }

            int col1 = field1.getColumnNumber();
            int col2 = field2.getColumnNumber();

            if (col1 == col2)
            {
                return 0;
            }
            else
            {
                return (col1 < col2) ? -1 : 1;
            }
        }
    }

    // ********** This Method Does Most of the Table Transcription Work **********

    int transcribeTable(ArrayList tableData, String[] tableReducedTokens, Map meaningsToValidate)
    {
        // this routine transposes the per-column value lists named by the passed reduced tokens
        //  into a cell matrix row-column grid in tableData; the column order follows the token order.
        //  Returns the largest number of rows found in any column.

        // obtain new data
        String[] colTokens = tableReducedTokens;

        int numRows = 0;
        int maxNumRows = 0;
        for (int colNum = 0; colNum < colTokens.length; colNum++)
        {
            String colToken = colTokens[colNum];
            Object meaningsAsObj = meaningsToValidate.get(colToken);
            List colData = null;
            if (meaningsAsObj != null)
            {
                colData = (List) meaningsAsObj;
                numRows = colData.size();

                if (numRows > maxNumRows)
                {
                    maxNumRows = numRows;
                }
            }

            // Columns with no submitted list are skipped entirely, so they add no cells to any
            // row.
            if (colData == null)
            {
                continue;
            }

            for (int rowNum = 0; rowNum < numRows; rowNum++)
            {
                ArrayList tableRow = null;

                // add rows of table data, if any
                if ((tableData.size() <= rowNum) || (tableData.get(rowNum) == null))
                {
                    // fill the table with blanks up to the current row
                    while (tableData.size() < rowNum)
                    {
                        tableData.add(null);
                    }

                    // add this row explicitly
                    tableData.add(new ArrayList(colTokens.length));
                }
                tableRow = (ArrayList) tableData.get(rowNum);

                // Earlier columns that were skipped are padded with nulls so that each value lands
                // at its own column index.
                if (tableRow.size() <= colNum)
                {
                    // fill this row set completely
                    while (tableRow.size() < colNum)
                    {
                        tableRow.add(null);
                    }
                    tableRow.add(colData.get(rowNum));
                }
                else
                {
                    tableRow.set(colNum, colData.get(rowNum));
                }
            }
        }

        return maxNumRows;

    }
}
