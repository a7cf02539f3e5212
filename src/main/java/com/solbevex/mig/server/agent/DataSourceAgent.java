/*
 * Migration agent for data sources. Each data source row owns child rows of columns and filters,
 * so there are three row data models. Rows are saved through data beans, one picked for each
 * model, rather than through capsules; createEmptyCapsule always throws. Before saving, each
 * filter's parameter set field id is replaced by a key that FieldAgent looks up. After import, the
 * data source's entry is flushed from the Home cache, and then the base class invalidation runs.
 */
package com.solbevex.mig.server.agent;

import com.solbevex.core.arch.Home;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.dsh.bean.DataSourceColumnDataBean;
import com.solbevex.dsh.bean.DataSourceDataBean;
import com.solbevex.dsh.bean.DataSourceFilterDataBean;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.Row;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.server.BaseSolbevexObjectAgent;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.ForeignKeyAccessor;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportUtils;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.RowDataModel;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;

public class DataSourceAgent extends BaseSolbevexObjectAgent implements EntityAgent
{

    //~ Static fields/initializers ---------------------------------------------

    private static final String ENTITY_BASE_VIEW_NAME = "KDSH_DATA_SOURCES"; //$NON-NLS-1$
    /**
     * Top model with no parent, keyed by DATA_SOURCE_ID and named by DATA_SOURCE_NAME.
     */
    private static final RowDataModel DATA_SOURCES_DATA_MODEL =
        new RowDataModel(
            null,
            "KDSH_DATA_SOURCES_MIGE_V", //$NON-NLS-1$
            "DATA_SOURCE_ID", //$NON-NLS-1$
            "DATA_SOURCE_NAME", //$NON-NLS-1$
            "KDSH_DATA_SOURCES_S", //$NON-NLS-1$
            null,
            null,
            "KDSH_DATA_SOURCES",
            0); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Child of the data sources model, linked back through DATA_SOURCE_ID.
     */
    private static final RowDataModel DATA_SOURCE_COLUMNS_DATA_MODEL =
        new RowDataModel(
            DATA_SOURCES_DATA_MODEL,
            "KDSH_DATA_SOURCE_COLS_MIGE_V", //$NON-NLS-1$
            "DATA_SOURCE_COLUMN_ID", //$NON-NLS-1$
            null,
            "KDSH_DATA_SOURCE_COLUMNS_S", //$NON-NLS-1$
            "DATA_SOURCE_ID", //$NON-NLS-1$
            null,
            "KDSH_DATA_SOURCE_COLUMNS",
            0); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Filter rows also link through DATA_SOURCE_ID. deriveNonStandardKeyValues picks out their row
     * set by this model's extract view name.
     */
    private static final RowDataModel DATA_SOURCE_FILTERS_DATA_MODEL =
        new RowDataModel(
            DATA_SOURCES_DATA_MODEL,
            "KDSH_DATA_SOURCE_FLTRS_MIGE_V", //$NON-NLS-1$
            "DATA_SOURCE_FILTER_ID", //$NON-NLS-1$
            null,
            "KDSH_DATA_SOURCE_FILTERS_S", //$NON-NLS-1$
            "DATA_SOURCE_ID", //$NON-NLS-1$
            null,
            "KDSH_DATA_SOURCE_FILTERS",
            0); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Columns come before filters, and the base agent receives this array from
     * getChildRowDataModels().
     */
    private static final RowDataModel[] CHILD_ROW_DATA_MODELS =
        new RowDataModel[] { DATA_SOURCE_COLUMNS_DATA_MODEL, DATA_SOURCE_FILTERS_DATA_MODEL };
    private static final boolean DEBUG = false;

    //~ Methods ----------------------------------------------------------------
    static Class dataSourceBeanClass; // Caching the class reference 

    /** @see EntityAgent#getEntityId() */
    public int getEntityId()
    {
        return 505;
    }

    /**
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#getEntityBaseViewName()
     */
    public String getEntityBaseViewName()
    {
        return ENTITY_BASE_VIEW_NAME;
    }

    /**
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#getTopRowDataModel()
     */
    public RowDataModel getTopRowDataModel()
    {
        return DATA_SOURCES_DATA_MODEL;
    }

    /**
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#getChildRowDataModels()
     */
    public RowDataModel[] getChildRowDataModels()
    {
        return CHILD_ROW_DATA_MODELS;
    }

    /**
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#hasFields()
     */
    public boolean hasFields()
    {
        return true;
    }

    /**
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#hasHelpContents()
     */
    public boolean hasHelpContents()
    {
        return false;
    }

    /**
     * BOZO: could make this deferred to the row data models
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#canCreate(ImportFlags)
     * @param importFlags
     * @return boolean true if the user can create new rows in this table
     */
    public boolean canCreate(ImportFlags importFlags)
    {
        return true;
    }

    /**
     * BOZO: could make this deferred to the row data models
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#canReplace(ImportFlags)
     * @param importFlags
     * @return boolean true if this user can update rows in this table
     */
    public boolean canReplace(ImportFlags importFlags)
    {
        // Replacing depends entirely on import flag 16, while canCreate above always allows
        // creation.
        return importFlags.getFlag(16);
    }

    /** @see EntityAgent#importToDB(SolbevexObject[], Connection, ServerConnectionImpl, ImportTransactionImpl, ImportLog) */
    public void saveToDB(
        SolbevexObject solbevexObject,
        RowDataModel rowDataModel,
        Connection dbConnection,
        ServerConnectionImpl serverCon,
        ImportLog importLog)
        throws AppException, SQLException
    {
        try
        {
            ImportUtils.BeanRowSaver saver = null;
            // The bean is chosen by identity against the three static models, so only those exact
            // instances match. Any other model reaches the IllegalArgumentException.
            if (rowDataModel == DATA_SOURCES_DATA_MODEL)
            {
                // All three savers use the name "DataSource" and differ only in their bean: the
                // data source, column or filter bean.
                saver = new ImportUtils.BeanRowSaver("DataSource", new DataSourceDataBean());
            }
            else if (rowDataModel == DATA_SOURCE_COLUMNS_DATA_MODEL)
            {
                saver = new ImportUtils.BeanRowSaver("DataSource", new DataSourceColumnDataBean());
            }
            else if (rowDataModel == DATA_SOURCE_FILTERS_DATA_MODEL)
            {
                saver = new ImportUtils.BeanRowSaver("DataSource", new DataSourceFilterDataBean());
            }
            else
            {
                throw new IllegalArgumentException("DataSource is not a capsule.");
            }

            // The debug setting comes from getAgentDebugLevel(), which is the constant DEBUG.
            ImportUtils.saveToDB(
                saver,
                solbevexObject,
                rowDataModel,
                dbConnection,
                serverCon,
                getAgentDebugLevel(),
                importLog);
        }
        catch (SQLException sqle)
        {
            // Each catch prints the stack trace and rethrows the same exception, so callers still
            // see the original failure type.
            sqle.printStackTrace(System.out); //LOG
            throw sqle;
        }
        catch (AppException ae)
        {
            ae.printStackTrace(System.out); //LOG
            throw ae;
        }
        catch (RuntimeException re)
        {
            re.printStackTrace(System.out); //LOG
            throw re;
        }

    }

    /** @see com.solbevex.mig.server.BaseSolbevexObjectAgent#createEmptyCapsule(RowDataModel)  */
    public BaseCapsule createEmptyCapsule(RowDataModel rowDataModel)
    {
        // Always throws, for every model.
        throw new IllegalArgumentException("DataSource is not a capsule.");
    }

    /**
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#deriveNonStandardKeyValues
     */
    public void deriveNonStandardKeyValues(
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon,
        BundleValidationExceptionList validationExceptionList,
        SeedDataSequenceCache seedDataSequenceCache,
        RenormalizationCache renormalizationCache,
        ImportFlags importFlags)
        throws AppException
    {
        // In reference-data mode 1 no filter keys are derived.
        if (importFlags.getReferenceDataMode() == 1)
        {
            return;
        }
        RowSet subRowSet = null;
        Row subRow = null;

        // All row sets of the object are scanned, but only the one whose name equals the filters'
        // extract view is changed.
        for (Enumeration rowSets = solbevexObject.rowSets(); rowSets.hasMoreElements();)
        {
            subRowSet = (RowSet) rowSets.nextElement();
            if (subRowSet.getName().equals(DATA_SOURCE_FILTERS_DATA_MODEL.getExtractViewName()))
            {
                Integer parameterSetFieldId = null;
                ForeignKeyAccessor parameterSetFieldKey = null;

                for (Enumeration subRows = subRowSet.rows(); subRows.hasMoreElements();)
                {
                    subRow = (Row) subRows.nextElement();
                    // The column value must be present, and its toString must parse as an integer,
                    // or this line throws.
                    parameterSetFieldId =
                        new Integer(subRow.getColumnValue("PARAMETER_SET_FIELD_ID").toString()); //$NON-NLS-1$
                    // FieldAgent resolves the field within this same object. The resulting
                    // accessor replaces the raw id as the destination value of the same column.
                    parameterSetFieldKey = FieldAgent.getField(solbevexObject, parameterSetFieldId);
                    subRow.addDestinationColumn("PARAMETER_SET_FIELD_ID", parameterSetFieldKey); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#handleCacheInvalidation(SolbevexObject)
     */
    public void handleCacheInvalidation(SolbevexObject solbevexObject)
    {
        // This relies on the data sources row set having a first row. Its destination primary key
        // identifies the cache entry.
        RowSet dataSourceRowSet = solbevexObject.getRowSet(DATA_SOURCES_DATA_MODEL.getExtractViewName());
        Row firstRow = dataSourceRowSet.getFirstRow();
        Object ptId = firstRow.getDestinationColumnValue(DATA_SOURCES_DATA_MODEL.getPrimaryKeyColumnName());

        try
        {
            // The DataSource class is loaded once and kept in dataSourceBeanClass. The key is the
            // destination id converted to an Integer via toString.
            Home.flushCache(
                (dataSourceBeanClass == null) ? (dataSourceBeanClass = classForName("com.solbevex.dsh.bean.DataSource")) : dataSourceBeanClass,
                new Integer(ptId.toString()));
        }
        catch (AppException ae)
        {
        }

        // An AppException from the flush is ignored, so this base-class invalidation still runs.
        super.handleCacheInvalidation(solbevexObject);
    }

    /**
     * @see com.solbevex.mig.server.BaseSolbevexObjectAgent#getAgentDebugLevel()
     */
    protected boolean getAgentDebugLevel()
    {
        return DEBUG;
    }

    static Class classForName(String className)
    {
        try {
            // A missing class surfaces as NoClassDefFoundError, an unchecked error, so callers
            // need no checked-exception handling.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
