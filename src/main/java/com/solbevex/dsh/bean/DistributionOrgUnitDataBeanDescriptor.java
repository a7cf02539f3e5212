/*
 * Defines ME, the single data-bean descriptor that maps the org-unit bean's properties to columns
 * of KDSH_DIST_ORG_UNITS and names its view and key sequence.
 */
package com.solbevex.dsh.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class DistributionOrgUnitDataBeanDescriptor
    extends DataBeanDescriptor
{
    public static final DistributionOrgUnitDataBeanDescriptor ME
        = new DistributionOrgUnitDataBeanDescriptor();

    private DistributionOrgUnitDataBeanDescriptor()
    {
        // Registration order sets the indices the data bean's array methods use. The seven savable
        // columns come first, then the READ_ONLY orgUnitName at index 7.
        addNumberProperty("distOrgUnitId", "DIST_ORG_UNIT_ID");
        addTimestampProperty("creationDate", "CREATION_DATE");
        addNumberProperty("createdBy", "CREATED_BY");
        addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
        addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
        addNumberProperty("moduleDistributionId", "MODULE_DISTRIBUTION_ID");
        addNumberProperty("orgUnitId", "ORG_UNIT_ID");
        addStringProperty("orgUnitName", "ORG_UNIT_NAME", READ_ONLY);
        setIdProperty("distOrgUnitId");
        setTableName("KDSH_DIST_ORG_UNITS");
        setViewName("KDSH_DIST_ORG_UNITS_V");
        setSequenceName("KDSH_DIST_ORG_UNITS_S");
    } // end of DistributionOrgUnitDataBeanDescriptor
} // end of DistributionOrgUnitDataBeanDescriptor
