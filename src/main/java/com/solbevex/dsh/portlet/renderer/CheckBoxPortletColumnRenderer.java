package com.solbevex.dsh.portlet.renderer;

import java.util.Set;

/**
 * <p/>
 * CheckBox column. This type of column lets you model a column in terms of a data column that holds identifying
 * information of the rows in this portlet as well as as another data column that holds the checked/unchecked state by
 * which this column renderer can decide whether the checkbox should be checked or not.
 */
public interface CheckBoxPortletColumnRenderer extends PortletColumnRenderer {

    /**
     * Text Column Type.
     */
    int TEXT_COLUMN_TYPE = 1;

    /**
     * Date Column Type.
     */
    int DATE_COLUMN_TYPE = 2;

    /**
     * Timestamp Column Type.
     */
    int TIMESTAMP_COLUMN_TYPE = 3;

    /**
     * Number Column Type.
     */
    int NUMBER_COLUMN_TYPE = 4;

    /**
     * Currency Column Type.
     */
    int CURRENCY_COLUMN_TYPE = 5;

    /**
     * Sets this column's CheckBox state data provider - provides the value that if true/false decides the checkbox
     * value.
     *
     * @param checkboxColumnDataProvider CheckBox state data column provider
     */
    void setCheckBoxColumnDataProvider(PortletDataColumnProvider checkboxColumnDataProvider);

    /**
     * {@inheritDoc}
     */
    void setHeaderFormatter(LabelFormatter headerFormatter);

    /**
     * {@inheritDoc}
     */
    void setWidth(int width);

    /**
     * {@inheritDoc}
     */
    Set getRequiredDataSourceColumns();
}
