package com.solbevex.dsh.portlet.helper;

import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;

import java.util.Map;

import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

/**
 * The interface implemented by portlet helpers. These helpers simplify different facets of display and preference
 * handling for portlets.
 */
public interface PortletDisplayHelper {
    /**
     * Sets the array of data which is backing the portlet. This data may be sorted according to a preferred sort column
     * and order.
     *
     * @param portletDataSet the backing portlet data set
     */
    public void setPortletDataSet(PortletDataSet portletDataSet);


    /**
     * Sets the request being rendered by this portlet display helper so that it may pull additional data. This is only
     * required in complicated cases where parameters and/or preferences may be inter-related.
     *
     * @param portletRequest the request to look of render and preference information from
     */
    public void setPortletRequest(PortletRequest portletRequest);


    /**
     * Sets the render response associated with the portlet display helper. This is only used when generating URL HRefs,
     * and no other portlet context is available.
     *
     * @param portletResponse the response used to construct URL hrefs for things like pagination and navigation between
     *                portlet pages
     */
    public void setPortletResponse(PortletResponse portletResponse);


    /**
     * Returns the names of the preferences of this portlet.
     *
     * @return the array of preference names
     */
    public String[] getPreferenceNames();


    /**
     * Returns the array of column names which must be obtained from the portlet data source in order for this portlet
     * display helper to produce content.
     *
     * @return the array of names of the columns in the data source required to produce a display
     * @see #setPortletDataSet(PortletDataSet)
     */
    public String[] getNeededDataSourceColumns();


    /**
     * Returns the 1-based index of the requested start row of portlet rows which are requested to be displayed. This
     * value is based on request parameters and preferences.
     *
     * @return the 1-based row index of the first row to display to the user
     */
    public int getRequestedStartingRow();


    /**
     * Returns the 1-based index of the requested final row of portlet rows which are requested to be displayed. This
     * value is based on request parameters and preferences.
     *
     * @return the 1-based row index of the last row to display to the user
     */
    public int getRequestedEndingRow();

    /**
     * Retrieve the column to sort the list of tasks by.
     *
     * @return The name of the column on which to sort the list of tasks
     */
    public String getSortColumn();

    /**
     * Get the order in which to sort the list of tasks.
     *
     * @return The order in which to sort the list of tasks
     */
    public String getSortOrder();


    /**
     * Get the map of portlet preference names to their current values.
     *
     * @return a map of preference names to their values. If no preferences exist, an empty map will be returned.
     */
    public PortletPreferenceMap getPreferenceValues();


    /**
     * Returns an URL which causes an action to be performed.
     *
     * @param action the action which the returned URL should call
     * @return the URL calling the specified action
     */
    public PortletURL getActionURL(String action);


    /**
     * Returns an URL which causes the portlet to be rendered.
     *
     * @param windowState the window state which the portlet should have
     * @param portletMode the portlet mode which should be executed
     * @return the URL which causes the portlet to be rendered in the current portlet context
     * @throws PortletModeException
     * @throws WindowStateException
     */
    public PortletURL getRenderURL(WindowState windowState, PortletMode portletMode)
        throws PortletModeException, WindowStateException;

    /**
     * This and the two boolean checks below take no arguments and declare no checked exceptions,
     * so an implementation must answer true or false rather than signal a failure through a
     * checked exception.
     */
    public boolean isWidePortlet();

    public boolean portletRequiresEdit();

    public boolean hasResultsToDisplay();

    /**
     * Declared without a throws clause, so an implementation cannot reject a value with a checked
     * exception. Any limits on i, including zero or negative values, are left to the
     * implementation.
     */
    public void setTimeout(int i);

    /** set the portlet definition name */
    void setPortletDefinitionName(String portletDefinitionName);


    /** set the portlet title */
    void setPortletTitle(String portletDefinitionName);

    /**
     * The raw Map return type leaves key and value types unchecked, so callers must cast what they
     * read from it. The preferences are passed in as an argument, and callers must handle the
     * checked PortletException.
     */
    public Map getPreferenceLabels(PortletPreferences prefs) throws PortletException;

    /**
     * Produces a single String for the whole preferences object passed in, and callers must handle
     * the checked PortletException.
     */
    public String resolvePreferenceValues(PortletPreferences prefs) throws PortletException;

}
