/*
 * Adds a DataSourceFilter to a Field, so one object carries both the field definition and its
 * filter settings. The where-clause and sequence accessors read and write through to the filter.
 * Copies duplicate the filter along with the field. Save handling covers both parts:
 * requiresSaving reports a pending change in either, and applyReturnPacket passes the packet to
 * the filter before the field.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class DataSourceFilterField extends Field
{

    private DataSourceFilter dataSourceFilter;

    public DataSourceFilterField()
    {
        dataSourceFilter = new DataSourceFilter();
    }

    public DataSourceFilterField(FieldDataBean fieldDataBean)
    {
        super(fieldDataBean);
        dataSourceFilter = new DataSourceFilter();
    }

    /**
     * Backs deepClone: the field is copied with asNew false and the filter through its own copy
     * constructor, so the clone does not share the filter object.
     */
    protected DataSourceFilterField(DataSourceFilterField dataSourceFilterField)
    {
        super(dataSourceFilterField, false);
        dataSourceFilter = new DataSourceFilter(dataSourceFilterField.dataSourceFilter);
    }

    protected DataSourceFilterField(DataSourceFilterField dataSourceFilterField, boolean asNew, RemoteServerConnection serverCon)
        throws AppException
    {
        super(dataSourceFilterField, asNew);
        dataSourceFilter = new DataSourceFilter(dataSourceFilterField.dataSourceFilter, asNew, serverCon);
    }

    public void applyReturnPacket(DataPacket dataPacket)
        throws AppException
    {
        dataSourceFilter.applyReturnPacket(dataPacket);
        super.applyReturnPacket(dataPacket);
    }

    public DataSourceFilter getDataSourceFilter()
    {
        return dataSourceFilter;
    }

    public void setDataSourceFilter(DataSourceFilter dataSourceFilter)
    {
        this.dataSourceFilter = dataSourceFilter;
    }

    /**
     * Fills the filter's id from the parameter set field id only while the filter's id is still
     * null. For example, setParameterSetFieldId(42) on a new field gives the filter id 42; a later
     * call with 43 changes the field but leaves the filter at 42.
     */
    public void setParameterSetFieldId(Integer parameterSetFieldId)
    {
        super.setParameterSetFieldId(parameterSetFieldId);
        if(dataSourceFilter.getDataSourceFilterId() == null)
            dataSourceFilter.setDataSourceFilterId(parameterSetFieldId);
    }

    public String getWhereClause()
    {
        return dataSourceFilter.getWhereClause();
    }

    public void setWhereClause(String whereClause)
    {
        dataSourceFilter.setWhereClause(whereClause);
    }

    public Integer getSequence()
    {
        return dataSourceFilter.getSequence();
    }

    public void setSequence(Integer sequence)
    {
        dataSourceFilter.setSequence(sequence);
    }

    public Object deepClone()
    {
        return new DataSourceFilterField(this);
    }

    public boolean requiresSaving()
    {
        return super.requiresSaving() || dataSourceFilter.requiresSaving();
    }
}
