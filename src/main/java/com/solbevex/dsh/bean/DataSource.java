/*
 * Business bean for one data source: base fields such as name, SQL clause fragments, flags and
 * timeout live in the wrapped data bean, alongside child collections of DataSourceColumn and
 * DataSourceFilterField and a list of EntitySecurityCapsule rows. The server-connection
 * constructor draws a fresh id and sets defaults, and createCopy builds on it so every copied
 * column, filter and security row is re-parented under the new id. Server-side work (default
 * timeout, name lookup, dependent portlet search) goes through a remote agent, with
 * RemoteException rethrown as AppException. After a save, applyReturnPacket merges the server's
 * answer into the bean, its children and the security list. buildSelectClause joins the columns'
 * SQL, which needs loadCSMeanings to have resolved each column's type first.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.ConfigurationBizObject;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.EntitySecurityCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CloneUtils;
import com.solbevex.dsh.server.RemoteDataSourceAgent;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataSource extends BaseDataSourceBizBean implements ConfigurationBizObject {
    /**
     * Holds DataSourceColumn children, iterated in collection order by buildSelectClause, so their
     * order is the order of the generated select list.
     */
    private BizBeanCollection columns = new BizBeanCollection();

    /**
     * Raw list of EntitySecurityCapsule; deleted capsules can stay in it and are skipped when
     * copying.
     */
    private List entitySecurity = new ArrayList();

    private BizBeanCollection filters = new BizBeanCollection();

    /**
     * Filled only by the setter or by applyReturnPacket; neither the clone constructor nor
     * createCopy carries it over, so copies start with null.
     */
    private Integer parameterSetContextId = null;

    public static final int MAX_SYSTEM_DATA_SOURCE_ID = 10000;

    public DataSource() {
        super();
    }

    /**
     * Builds a brand-new data source: the id comes from newId for the data bean class, and it
     * starts disabled, unrestricted, without bind variables, with results limited and with all
     * five clauses empty rather than null; name, description and timeout are left for the caller.
     */
    public DataSource(RemoteServerConnection serverCon) throws AppException {
        this();
        // The Class is looked up once and cached in the static field; a missing class surfaces as
        // NoClassDefFoundError from classForName.
        setDataSourceId(newId(dataSourceDataBeanClass == null ? (dataSourceDataBeanClass = classForName("com.solbevex.dsh.bean.DataSourceDataBean"))
                : dataSourceDataBeanClass, serverCon));
        setEnabledFlag(Boolean.FALSE);
        setRestrictAccessFlag(Boolean.FALSE);
        setUseBindVariablesFlag(Boolean.FALSE);
        setLimitResultsFlag(Boolean.TRUE);
        setBaseFromClause("");
        setBaseWhereClause("");
        setBaseOrderByClause("");
        setBaseGroupByClause("");
        setBaseHavingClause("");
    }

    public DataSource(DataSourceDataBean bean) {
        super(bean);
    }

    /**
     * Deep-clone constructor: bean, columns, security list and filters are each deep-cloned so the
     * copy shares no mutable state with the source, but it keeps the same ids, unlike createCopy.
     */
    private DataSource(DataSource c) {
        bean = (DataSourceDataBean) c.bean.deepClone();
        columns = (BizBeanCollection) c.columns.deepClone();
        entitySecurity = CloneUtils.deepClone(c.entitySecurity);
        filters = (BizBeanCollection) c.filters.deepClone();
    }

    public Object deepClone() {
        return new DataSource(this);
    }

    /**
     * Copy under a new name and a new id: the fresh instance from the connection constructor
     * supplies the id, the base fields are copied over, and every child is re-created so it points
     * at the new id instead of sharing the source's.
     */
    public DataSource createCopy(String newName, RemoteServerConnection serverCon) throws AppException {
        DataSource rv = new DataSource(serverCon);
        rv.setDataSourceName(newName);
        rv.setDescription(this.getDescription());
        rv.setRestrictAccessFlag(this.getRestrictAccessFlag());
        rv.setEnabledFlag(this.getEnabledFlag());
        rv.setBaseFromClause(this.getBaseFromClause());
        rv.setBaseWhereClause(this.getBaseWhereClause());
        rv.setBaseOrderByClause(this.getBaseOrderByClause());
        rv.setBaseGroupByClause(this.getBaseGroupByClause());
        rv.setBaseHavingClause(this.getBaseHavingClause());
        rv.setTimeout(this.getTimeout());
        rv.setUseBindVariablesFlag(this.getUseBindVariablesFlag());
        rv.setLimitResultsFlag(this.getLimitResultsFlag());

        Iterator it = columns.iterator();
        while (it.hasNext()) {
            // copyColumn clones each column but gives it a new column id and the new data source
            // id.
            rv.copyColumn((DataSourceColumn) it.next(), serverCon);
        }

        it = filters.iterator();
        while (it.hasNext()) {
            rv.copyFilter((DataSourceFilterField) it.next(), serverCon);
        }

        it = entitySecurity.iterator();
        while (it.hasNext()) {
            EntitySecurityCapsule cap = (EntitySecurityCapsule) it.next();
            // Capsules marked deleted are not copied, so a pending removal in the source does not
            // reappear in the copy.
            if (cap.isDeleted())
                continue;

            EntitySecurityCapsule newCap = (EntitySecurityCapsule) cap.deepClone();
            // An id of -1 and an entity value equal to the new data source id as a string (for id
            // 10500, "10500") bind the cloned row to the copy rather than the source.
            newCap.setFieldAt(EntitySecurityCapsule.ENTITY_SECURITY_ID, new Integer(-1));
            newCap.setFieldAt(EntitySecurityCapsule.ENTITY_VALUE, "" + rv.getDataSourceId());
            // Dirty but not an update, so the capsule is saved as a new row rather than
            // overwriting the source's row.
            newCap.setDirty(true);
            newCap.setUpdate(false);
            rv.entitySecurity.add(newCap);
        }

        return rv;
    }

    public static int getDefaultTimeout() throws AppException {
        try {
            return getAgent().getDefaultTimeout();
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * Resolves a data source name to its id on the server through the remote agent.
     */
    public static Integer getIDFromName(String dataSourceName, RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().getIDFromName(dataSourceName, serverCon);
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * A null argument becomes an empty collection, so code iterating columns never sees null; the
     * same holds for the filter and security setters.
     */
    public void setColumns(BizBeanCollection columnList) {
        if (columnList == null) {
            columnList = new BizBeanCollection();
        }
        columns = columnList;

    }

    public void setFilters(BizBeanCollection filters) {
        if (filters == null) {
            filters = new BizBeanCollection();
        }
        this.filters = filters;
    }

    public void setEntitySecurity(List entitySecurityList) {
        if (entitySecurityList == null) {
            entitySecurityList = new ArrayList();
        }
        entitySecurity = entitySecurityList;
    }

    public void setParameterSetContextId(Integer pscId) {
        parameterSetContextId = pscId;
    }

    public BizBeanCollection getColumns() {
        return columns;
    }

    public BizBeanCollection getFilters() {
        return filters;
    }

    /**
     * Returns only filters whose isEnabled is true, in collection order; the list is new, but its
     * elements are the same filter objects.
     */
    public List getEnabledFilters() {
        List rv = new ArrayList(filters.size());
        Iterator it = filters.iterator();

        while (it.hasNext()) {
            DataSourceFilterField f = (DataSourceFilterField) it.next();
            if (f.isEnabled()) {
                rv.add(f);
            }
        }

        return rv;
    }

    public List getEntitySecurity() {
        return entitySecurity;
    }

    public Integer getParameterSetContextId() {
        return parameterSetContextId;
    }

    /**
     * All server results are keyed by DataPacket.makeKey(this); the bean, the filters, the columns
     * and the security list each take their own part of the packet, and a missing part is skipped.
     */
    public void applyReturnPacket(DataPacket v) throws AppException {
        String vkey = DataPacket.makeKey(this);

        DataBeanReturnPacket mp = v.getDataBeanPacket(this);
        if (mp != null) {
            bean.applyReturnPacket(mp);
        }
        // Read from the "<key>-parameterSetContextId" entry; when the packet has none the current
        // value is kept, not cleared.
        Integer parameterSetContextId = (Integer) v.getObject(vkey + "-parameterSetContextId");
        if (parameterSetContextId != null) {
            this.setParameterSetContextId(parameterSetContextId);
        }

        this.filters.applyReturnPacket(v);
        this.columns.applyReturnPacket(v);
        // Security rows are matched against the "<key>-entitySecurity" entry of the packet.
        EntitySecurityCapsule.applyReturnDataToList(entitySecurity, v.getObject(vkey + "-entitySecurity"));
    }

    protected BizBean prepareForCache(RemoteServerConnection serverCon) {
        /*
         * The Datasource does not use a cache
         */
        return this;
    }

    protected BizBean restoreFromCache(RemoteServerConnection serverCon) {
        /* The Datasource does not use a cache */
        return this;
    }

    /**
     * Before saving, filters are ordered by their sequence property and columns by their id, both
     * sorts called with the flag true.
     */
    protected void prepareForSave(RemoteServerConnection serverCon) throws AppException {
        filters.sortByProperty("sequence", true);
        columns.sortByProperty("dataSourceColumnId", true);
    }

    /**
     * Adds an empty column bound to this data source's id.
     */
    public DataSourceColumn addColumn(RemoteServerConnection serverCon) throws AppException {
        return addColumn(getDataSourceId(), columns, serverCon);
    }

    /**
     * Static so a caller can add a column to any collection under any parent key; the column gets
     * a fresh id from newId, is appended to the end and is returned for the caller to fill in.
     */
    public static DataSourceColumn addColumn(Integer parentKey, BizBeanCollection columns, RemoteServerConnection serverCon) throws AppException {
        DataSourceColumn ptCol = new DataSourceColumn();
        ptCol.setDataSourceColumnId(newId(dataSourceColumnDataBeanClass == null ? (dataSourceColumnDataBeanClass = classForName("com.solbevex.dsh.bean.DataSourceColumnDataBean"))
                : dataSourceColumnDataBeanClass, serverCon));
        ptCol.setDataSourceId(parentKey);
        columns.add(ptCol);
        return ptCol;
    }

    public DataSourceColumn copyColumn(DataSourceColumn source, RemoteServerConnection serverCon) throws AppException {
        // The deep clone keeps every field of the source column, including alias and SQL parts,
        // and the three steps below reset the bean state to 0, give it a new id and re-parent it
        // to this data source.
        DataSourceColumn ptCol = (DataSourceColumn) source.deepClone();
        ptCol.setBeanState(0);
        ptCol.setDataSourceColumnId(newId(dataSourceColumnDataBeanClass == null ? (dataSourceColumnDataBeanClass = classForName("com.solbevex.dsh.bean.DataSourceColumnDataBean"))
                : dataSourceColumnDataBeanClass, serverCon));
        ptCol.setDataSourceId(getDataSourceId());
        columns.add(ptCol);

        return ptCol;
    }

    public DataSourceFilterField copyFilter(DataSourceFilterField source, RemoteServerConnection serverCon) throws AppException {
        // Re-creation is left to the DataSourceFilterField constructor, given the source, true and
        // the connection; the result is appended to this data source's filters.
        DataSourceFilterField f = new DataSourceFilterField(source, true, serverCon);
        filters.add(f);
        return f;
    }

    /**
     * Result follows column order, not set order; ids in the set that match no column are ignored.
     */
    public List getSelectedColumns(Set ids) {
        List rv = new ArrayList();
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            DataSourceColumn ptc = (DataSourceColumn) it.next();
            if (ids.contains(ptc.getDataSourceColumnId())) {
                rv.add(ptc);
            }
        }

        return rv;
    }

    /**
     * Same lazy Class caching as the constructor, used to fetch the remote agent for this bean
     * type.
     */
    static RemoteDataSourceAgent getAgent() throws AppException {
        return (RemoteDataSourceAgent) getAgent(dataSourceClass == null ? (dataSourceClass = classForName("com.solbevex.dsh.bean.DataSource")) : dataSourceClass);
    }

    public boolean isLimitingResults() {
        return getLimitResultsFlag();
    }

    public boolean isUsingBindVariables() {
        return getUseBindVariablesFlag();
    }

    /**
     * Must run before buildSelectClause or getColumnType, because columns read their type from a
     * CodeString that stays null until resolved here. Both validations are fetched once by
     * component name, and each column resolves its column type and hyperlink type from their
     * lookups. Columns that already hold a CodeString are left alone, and an unknown column type
     * throws IllegalArgumentException.
     */
    public void loadCSMeanings(RemoteServerConnection serverCon) throws AppException {
        Validation ctValidation = Validation.getValidationByComponentName(serverCon, "DsSelFrmPnlColumnType");
        Validation htValidation = Validation.getValidationByComponentName(serverCon, "ClDfDgHyperlinkType");
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            DataSourceColumn column = (DataSourceColumn) it.next();
            column.loadColumnTypeMeaning(ctValidation.getLookups());
            column.loadHyperlinkTypeMeaning(htValidation.getLookups());
        }
    }

    public String buildSelectClause() {
        return buildSelectClause(this.columns, null);
    }

    /**
     * outstandingColumn stands for an edited column that is not yet in the collection: a column
     * with the same id is replaced in place, otherwise it is appended last. With columns A (id 1)
     * and B (id 2), an outstanding B' with id 2 gives "SELECT <A sql>, <B' sql>", while id 3 gives
     * "SELECT <A sql>, <B sql>, <outstanding sql>". An empty collection with no outstanding column
     * gives just "SELECT ".
     */
    public static String buildSelectClause(BizBeanCollection columns, DataSourceColumn outstandingColumn) {
        StringBuffer rv = new StringBuffer(100);
        rv.append("SELECT ");
        boolean used = false;
        boolean first = true;

        Iterator it = columns.iterator();

        while (it.hasNext()) {
            DataSourceColumn column = (DataSourceColumn) it.next();
            if (outstandingColumn != null && column.getDataSourceColumnId().equals(outstandingColumn.getDataSourceColumnId())) {
                used = true;
                column = outstandingColumn;
            }

            if (!first) {
                rv.append(", ");
            }
            first = false;
            rv.append(column.getColumnSql());
        }

        // Only reached when no column id matched, so the outstanding column is never emitted
        // twice.
        if (outstandingColumn != null && !used) {
            if (!first) {
                rv.append(", ");
            }
            rv.append(outstandingColumn.getColumnSql());
        }
        return rv.toString();
    }

    public QueryResult findDependentPortletDefinitions(RemoteServerConnection serverCon) throws AppException {
        try {
            return getAgent().findDependentPortletDefinitions(serverCon, getDataSourceId());
        } catch (RemoteException re) {
            throw new AppException(re);
        }
    }

    /**
     * A data source counts as in use when at least one dependent portlet definition row is found;
     * each call runs a new remote query.
     */
    public boolean isInUse(RemoteServerConnection rsc) throws AppException {
        return findDependentPortletDefinitions(rsc).getRowCount() > 0;
    }

    public int getInUseCount(RemoteServerConnection rsc) throws AppException {
        return findDependentPortletDefinitions(rsc).getRowCount();
    }

    static Class dataSourceDataBeanClass;

    static Class dataSourceColumnDataBeanClass;

    static Class dataSourceClass;

    /**
     * Turns a checked ClassNotFoundException into an unchecked error so the lazy field
     * initialisers above can be used inside expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
