/*
 * Adapts a PortletTypeFilter into a Field, reading and writing the where clause and sequence on
 * the wrapped filter. Save results reach the filter before the field, and the field needs saving
 * when either part does. A copy deep-clones the filter, so the copy and the source do not share
 * one.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.field.bean.Field;
import com.solbevex.core.field.bean.FieldDataBean;
import com.solbevex.core.server.AppException;

/**
 * Filter of a portlet type.
 */
public class PortletTypeFilterField extends Field {

    /**
     * Every constructor sets it; a loader replaces it through setPortletTypeFilter.
     */
    protected PortletTypeFilter portletTypeFilter;

    public PortletTypeFilterField() {
        portletTypeFilter = new PortletTypeFilter();
    }

    public PortletTypeFilterField(FieldDataBean fieldDataBean) {
        super(fieldDataBean);
        portletTypeFilter = new PortletTypeFilter();
    }

    protected PortletTypeFilterField(PortletTypeFilterField ptff) {
        super(ptff);
        this.portletTypeFilter = (PortletTypeFilter) ptff.portletTypeFilter.deepClone();
    }

    public void applyReturnPacket(DataPacket dataPacket) throws AppException {
        // The filter applies its part of the packet first, then the field applies its own.
        portletTypeFilter.applyReturnPacket(dataPacket);
        super.applyReturnPacket(dataPacket);
    }

    public PortletTypeFilter getPortletTypeFilter() {
        return portletTypeFilter;
    }

    public void setPortletTypeFilter(PortletTypeFilter portletTypeFilter) {
        this.portletTypeFilter = portletTypeFilter;
    }

    public void setParameterSetFieldId(Integer parameterSetFieldId) {
        super.setParameterSetFieldId(parameterSetFieldId);
        // The filter takes the field id only while it has no id. With a null filter id, setting 42
        // makes the filter id 42; setting 43 later leaves it at 42.
        if (portletTypeFilter.getPortletTypeFilterId() == null) {
            portletTypeFilter.setPortletTypeFilterId(parameterSetFieldId);
        }
    }

    public String getWhereClause() {
        return portletTypeFilter.getWhereClause();
    }

    public void setWhereClause(String whereClause) {
        portletTypeFilter.setWhereClause(whereClause);
    }

    public Integer getSequence() {
        return portletTypeFilter.getSequence();
    }

    public void setSequence(Integer sequence) {
        portletTypeFilter.setSequence(sequence);
    }

    public Object deepClone() {
        return new PortletTypeFilterField(this);
    }

    /**
     * True when the field itself or the wrapped filter has unsaved changes.
     */
    public boolean requiresSaving() {
        return super.requiresSaving()||portletTypeFilter.requiresSaving();
    }
    
}
