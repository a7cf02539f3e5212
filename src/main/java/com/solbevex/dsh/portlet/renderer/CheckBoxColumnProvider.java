package com.solbevex.dsh.portlet.renderer;

import com.solbevex.dsh.portlet.PortletDataSet;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.jsp.PageContext;

/**
 * <p/>
 * PortletDataColumnProvider implementation that provides all the data for the CheckBox Column. Requires identifiers for
 * the data and a corresponding boolean column to show whether this data point is selected or not.
 */
public class CheckBoxColumnProvider implements PortletDataColumnProvider {
    protected PortletDataSet portletDataSet = null;
    protected String IDColumnName = null;
    protected String checkedFlagColumnName = null;
    protected String[] cachedData = null;

    /**
     * Class constructor.
     *
     * @param IDColumnName name of the data column that contains this data point's identifier
     * @param checkedFlagColumnName name of the data column that contains a boolean value telling whether this data point is selected
     */
    public CheckBoxColumnProvider(String IDColumnName, String checkedFlagColumnName) {
        this.IDColumnName = IDColumnName;
        this.checkedFlagColumnName = checkedFlagColumnName;
    }

    /**
     * {@inheritDoc}
     */
    public void setPortletDataSet(PortletDataSet portletDataSet) {
        this.portletDataSet = portletDataSet;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getDataColumn(PageContext pageContext) {
        // The data returned is an encoded string of data ID and checked flag for the data point.
        // Since the getDataColumn method is defined to return a single String array to
        // represent the data column, we put in the String so that it can be decoded later on
        // using some utilities provided in this class.

        if (cachedData == null) {
            String[] IDs = portletDataSet.getStringDataSetColumn(IDColumnName);
            String[] checkedColValues = portletDataSet.getStringDataSetColumn(checkedFlagColumnName);
            cachedData = new String[IDs.length];

            for (int i = 0; i < IDs.length; i++) {
                // A null ID or flag is written as the text "null". The flag array must be at least
                // as long as the ID array.
                cachedData[i] = IDs[i] + "." + checkedColValues[i];
            }
        }
        return cachedData;
    }

    /**
     * {@inheritDoc}
     */
    public Set getRequiredDataSourceColumns() {
        HashSet requiredColumns = new HashSet(1);
        requiredColumns.add(IDColumnName);
        requiredColumns.add(checkedFlagColumnName);
        return requiredColumns;
    }

    /**
     * {@inheritDoc}
     */
    public String getSortDataColumn() {
        return checkedFlagColumnName;
    }

    /**
     * Returns the identifier of the item associated with the encoded data point value.
     *
     * @param encodedStr encoded string as returned by {@link #getDataColumn(PageContext)}
     * @return the item's identifier
     */
    public static String getID(String encodedStr) {
        // Splits at the first '.', so IDs must not contain a dot. A non-empty string without a dot
        // throws StringIndexOutOfBoundsException, and null or empty input returns null.
        if (encodedStr != null && !"".equals(encodedStr)) {
            String s = encodedStr.substring(0, encodedStr.indexOf('.'));
            return s;
        } else {
            return null;
        }
    }

    /**
     * Returns the checked flag of the item associated with the encoded data point value.
     *
     * @param encodedStr encoded string as returned by {@link #getDataColumn(PageContext)}
     * @return the checked flag part of the encoded string
     */
    public static String getCheckedFlag(String encodedStr) {
        if (encodedStr != null && !"".equals(encodedStr)) {
            // Everything after the first '.' is the flag. For a string without a dot this returns
            // the whole string.
            String s = encodedStr.substring(encodedStr.indexOf('.') + 1);
            return s;
        } else {
            return null;
        }
    }
}
