package com.solbevex.core.arch;

import com.solbevex.core.util.CodeString;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *  Manages the process of mapping <code>BizBean</code> properties to <code>QueryResult</code>
 * values.
 */
public class BizBeanSearchMapper
{

    // mapBizProperty(String, String)
    /**
	 *  Adds a mapping for a single property to a database column name that
     * can be included in <code>QueryResult</code>.
	 * <p>
	 *  Note: A <code>BizBean</code> can have virtual properties that map to the
     * same database column. This method assumes the one-to-one mapping.
	 * 
	 * @param property
	 * @param srColumn
	 */
    public void mapBizProperty(String property, String srColumn)
    {
        // Keyed by column. Mapping a second property to the same column replaces the first
        // mapping.
        BizPropertyDef def = new BizPropertyDef();
        def.property = property;
        def.isCode = false;
        def.index = -1;
        // The index field is always -1 in this class.
        propertyMap.put(srColumn, def);
    }

    // mapBizProperty(String, String, String)
    /**
	 *  Adds a mapping for a single physical property that can map to a code and
     * meaning column pair.
	 * 
	 * @param property
	 * @param codeColumn
	 * @param meaningColumn
	 */
    public void mapBizProperty(String property, String codeColumn, String meaningColumn)
    {
        // the order of these operations is important:
        // the code column is put last so it wins when both columns are the same.
        if (meaningColumn != null) {
            BizPropertyDef def = new BizPropertyDef();
            def.property = property;
            def.isCode = false;
            def.index = -1;
            propertyMap.put(meaningColumn, def);
        }

        if (codeColumn != null) {
            BizPropertyDef def = new BizPropertyDef();
            def.property = property;
            def.isCode = true;
            def.index = -1;
            propertyMap.put(codeColumn, def);
        }
    }

    //  updateResults(QueryResult, BizBean)
    /**
	 *  Updates a <code>QueryResult</code> object with a bean, inserting a new
     * row if
	 * one does not exist yet. This method uses the Integer key as the search
     * criteria.   You can update a given row by using
     * {@link #updateResults(QueryResult, BizBean, int)}.
	 * 
	 * @param res
	 * @param bean
	 * @return the <code>int</code> row updated in <code>QueryResult</code>
	 */
    public int updateResults(QueryResult res, BizBean bean)
    {
        if (res == null) {
            return -1;
        }
        // The bean's key is the row lookup. A null bean throws here, and null is checked only for
        // the result.
        int rowIdx = res.getRowIndex(bean.getKey());
        if (rowIdx == -1) {
            rowIdx = res.addRow();
        }
        return updateResults(res, bean, rowIdx);
    }

    //  updateResults(QueryResult, BizBean, int)
    /**
	 *  Updates a <code>QueryResult</code> object with a bean's values for a
     * particular row.
	 * 
	 * @param res
	 * @param bean
	 * @param rowIdx
	 * @return the <code>int</code> row updated in <code>QueryResult</code>
	 */
    public int updateResults(QueryResult res, BizBean bean, int rowIdx)
    {
        if (res == null) {
            return -1;
        }
        // Every column is overwritten. Columns with no mapped property that also name no bean
        // property get null.
        int len = res.getColumnCount();
        for (int i = 0; i < len; i++) {
            String column = res.getColumnName(i);
            Serializable value = getMappedBeanProperty(column, bean);
            if (value instanceof Boolean) {
                // Booleans are stored as "Y"/"N" flags, not as Boolean objects.
                res.setValue(i, rowIdx, ((Boolean) value).booleanValue() ? "Y" : "N");
            }
            else {
                res.setValue(i, rowIdx, value);
            }
        }
        return rowIdx;
    }

    // removeFromResults(QueryResult, Integer)
    /**
	 *  Given a primary key value this will remove a query result row
     * representing that bean. The method returns
	 * <code>-1</code> if that bean is not in the
     * {@link QueryResult}.
	 * 
	 * @param res
	 * @param primaryKey
	 * @return the <code>int</code> row removed from the <code>QueryResult</code>
	 */
    public int removeFromResults(QueryResult res, Integer primaryKey)
    {
        if (res == null) {
            return -1;
        }
        // The index returned is the position the row held before deletion. Later rows shift down.
        int rowIdx = res.getRowIndex(primaryKey);
        if (rowIdx != -1) {
            res.deleteRow(rowIdx);
        }
        return rowIdx;
    }

    // removeFromResults(QueryResult, BizBean)
    /**
	 *  Given a bean this will remove the query result
     * row representing that bean. This method returns
	 * <code>-1</code> if that bean is not in the
     * {@link QueryResult}.
	 * 
	 * @param res
	 * @param bean
	 * @return the <code>int</code> row removed from the <code>QueryResult</code>
	 */
    public int removeFromResults(QueryResult res, BizBean bean)
    {
        return removeFromResults(res, bean.getKey());
    }

    // getMappedBeanProperty(String, BizBean)
    /**
	 *  Gets a <code>BizBean</code> property value that has been mapped by a
     * <code>QueryResult</code> column name.
	 * 
	 * @param column
	 * @param bean
	 * @return
	 */
    public Serializable getMappedBeanProperty(String column, BizBean bean)
    {
        Serializable value;
        String property;
        BizPropertyDef def = (BizPropertyDef) propertyMap.get(column);
        if (def != null) {
            property = def.property;
        }
        else {
            // An unmapped column is treated as the property name itself, so columns named like
            // properties need no mapping.
            property = column;
        }
        if (bean.getDescriptor().isProperty(property)) {
            value = (Serializable) bean.getProperty(property);
            if (value instanceof CodeString) {
                // A CodeString gives its code only for columns mapped as code columns. Every other
                // column, including unmapped ones, gets the meaning.
                if (def != null && def.isCode) {
                    value = (Serializable) ((CodeString) value).getCode();
                }
                else {
                    value = ((CodeString) value).getMeaning();
                }
            }
        }
        else {
            // not a property of this bean
            value = null;
        }
        return value;
    }

    //  makeFromBean(BizBeanDescriptor)
    /**
	 *  Generates a <code>BizBeanSearchMapper</code> that maps the BizBean's scalar
     * properties directly to their data fields. To map "virtual" properties you
     * must populate the returned <code>BizBeanSearchMapper</code> by hand.
	 * @param descriptor
	 * @return 
	 */
    public static BizBeanSearchMapper makeFromBean(BizBeanDescriptor descriptor)
    {
        BizBeanSearchMapper result = new BizBeanSearchMapper();
        DataBeanProperty dbp;
        for (Iterator it = descriptor.iterateScalarProperties(); it.hasNext();) {
            dbp = (DataBeanProperty) it.next();
            Iterator dfs = dbp.getDataFields();
            // A scalar property with no data fields is skipped. Only its first data field is
            // mapped.
            if (dbp instanceof ScalarDataBeanProperty) {
                // scalar property, just need name
                if (dfs.hasNext()) {
                    DataField df = (DataField) dfs.next();
                    result.mapBizProperty(dbp.getName(), df.getName());
                }
            }
            else if (dbp instanceof CodeStringProperty) {
                // code string, pull out the code AND meaning columns
                CodeStringProperty csp = (CodeStringProperty) dbp;
                DataField codeDf = csp.getCodeDataField();
                DataField meaningDf = csp.getMeaningDataField();
                // Assumes both code and meaning fields are present. A null field throws here, even
                // though mapBizProperty accepts null columns.
                result.mapBizProperty(dbp.getName(), 
                    codeDf.getName(), meaningDf.getName());
            }
        }
        return result;
    }

    private Map propertyMap = new HashMap(16);

    private static final class BizPropertyDef
    {
        public String property;
        public boolean isCode;
        public int index;
    }
}
