package com.solbevex.core.util;

import com.solbevex.core.entity.DataInfo;
import com.solbevex.core.entity.LayoutInfo;
import com.solbevex.core.gui.AdvancedQueryBuilder;
import com.solbevex.core.gui.beans.CLTable;

import java.util.Hashtable;
import java.util.List;

/**
 * Interface defining implementation required for search aware screens.
 */
public interface Filterable extends AdvancedQueryBuilder {
    /**
     * Returns the name of the entity being queried.
     */
    public String getEntityNameQueried();

    /**
     * Runs the filter on the server.
     */
    public void filterOnServer();

    /**
     * Reports whether there are further basic query fields.
     */
    public boolean hasMoreBasicQueryFields();

    /**
     * The below listed methods will be implemented by classes that entail
     * searching and mapping capability to their query implementation and
     * entities respectively.
     */
    public DataInfo[] getAdditionalDataInfo();

    public LayoutInfo[] getAdditionalLayoutInfo();

    /**
     * Column indexes used in the filter header.
     */
    public int[] getFilterHeader();

    /**
     * Column indexes shown in the filter panel.
     */
    public int[] getFilterPanelIndexes();

    public Hashtable getHeaderMap();

    public CLTable getTable();

    /**
     * Method for updating the table widget
     */
    public void updateTableModel();

    /**
     * Returns the capsules being filtered.
     */
    public List getSourceCapsules();

    /**
     * Enables or disables the filter button.
     */
    public void enableFilterButton(boolean enabled);

    /**
     * Prepares the screen for filtering.
     */
    public void ensureReadyForFilter();

    /**
     * Reports whether query tokens have to be mapped before filtering.
     */
    public boolean needTokenMapping();

    /**
     * Stores the list of filters currently applied.
     */
    public void setFilteredByList(List filteredByList);

}
