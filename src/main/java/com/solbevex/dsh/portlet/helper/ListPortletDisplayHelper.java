package com.solbevex.dsh.portlet.helper;

import com.solbevex.core.util.CLSortMethods;
import com.solbevex.core.util.CodeString;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLHelper;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.PortletPreferenceMap;
import com.solbevex.dsh.portlet.renderer.PortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.ex.util.EXOptionInfo;
import com.melsaro.dashboard.arch.host.DrillDownUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.portlet.PortletException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * This base class for portlet display helpers provides common support for rendering the content portion of a portlet
 * from an underlying List data source.
 */
public abstract class ListPortletDisplayHelper extends BasePortletDisplayHelper {
    /** The request parameter for the starting row of a portlet. */
    public static final String STARTING_ROW_PARAMETER = "startingRow";

    /** The request parameter for sort column. */
    public static final String SORT_BY_PARAMETER = "sortBy";

    /** The request parameter for portlet sort. */
    public static final String SORT_PORTLET_PARAMETER = "sortPortlet";

    /** The request parameter for sort order. */
    public static final String SORT_ORDER_PARAMETER = "sortOrder";

    /** The request parameter for sort column - action. */
    protected static final String NEXT_SORT_BY_PARAMETER = "nextSortBy";

    /** The request parameter for sort order - action. */
    protected static final String NEXT_SORT_ORDER_PARAMETER = "nextSortOrder";

    /** The session attribute for sort column. */
    public static final String NEXT_SORT_BY = "NEXT_SORT_BY";

    /** The session attribute for sort order. */
    public static final String NEXT_SORT_BY_ORDER = "NEXT_SORT_BY_ORDER";

    /** The request parameter indicator for excel export. */
    protected static final String EXCEL_EXPORT_PARAMETER = "isExcelExport";

    /** The Maximum number of rows which we can show in the portlet - Normal mode. */
    public static final String MAX_ROWS = "MAX_ROWS";

    /** The Maximum number of rows which we can show in the portlet - Maximize mode. */
    public static final String MAX_PAGE_MAX_ROWS = "MAX_PAGE_MAX_ROWS";

    /** The preference for selected display columns. */
    public static final String DISPLAY_COLUMNS = "selectedDisplayColumns";

    /** The preference for selected maximized columns. */
    public static final String MAXIMIZED_COLUMNS = "selectedMaximizedColumns";

    /** Prefix used in the portlet excel export support. */
    public static final String PREFERENCE_PREFIX = "EXPORT_PREF_";

    /** The array of rendering objects generated for display columns of this portlet. */
    protected PortletColumnRenderer[] renderers = null;

    /**
     * The map of all valid rendering objects for this portlet. This map will be queried to build the renderers array
     * for the portlet instance.
     */
    protected Map allRenderers = null;

    /* A collection of parameters to add to the export to excel links. */
    protected Map exportToExcelParameters = null;

    /** The total width of all the columns. Used to calculate column width percentages. */
    protected int totalWidth = 0;

    /** Flag to indicate whether or not the export to excel button is allowed. */
    protected boolean allowExcelExport = true;

    /** Constructs an Array of renderers based on what window state we are in. */
    protected PortletColumnRenderer[] constructRenderers() {
        PortletColumnRenderer[] renderers = getNormalRenderers();
        // Any window state other than NORMAL, not only MAXIMIZED, gets the combined column set.
        // The normal columns come first and the maximized columns are appended after them, so a
        // name listed in both preferences is rendered twice.
        if (!WindowState.NORMAL.equals(getWindowState())) {
            PortletColumnRenderer[] maximizedRenderers = getMaximizedRenderers();
            PortletColumnRenderer[] combinedRenderers =
                new PortletColumnRenderer[renderers.length + maximizedRenderers.length];

            for (int i = 0; i < renderers.length; i++) {
                combinedRenderers[i] = renderers[i];
            }
            for (int i = 0; i < maximizedRenderers.length; i++) {
                combinedRenderers[renderers.length + i] = maximizedRenderers[i];
            }
            renderers = combinedRenderers;
        }
        return renderers;
    }


    /**
     * Returns an array of rendering objects to display content from the underlying data set in this portlet. These
     * renderers must have their required data source column names present within the underlying data set, or their
     * output will be blank.
     *
     * @return the array of rendering classes to display portlet content
     */
    public PortletColumnRenderer[] getRenderers() {
        // The renderer array is built once per helper and then reused. The window state seen on
        // the first call fixes the column set for the rest of this helper's life, including for
        // setPortletDataSet and the width totals.
        if (renderers == null) {
            renderers = constructRenderers();
        }
        return renderers;
    }


    /**
     * Returns a map of rendering objects which can display content from the underlying data set in this portlet. The
     * keys of this map should correspond to the data source columns which the renderers in it operate on. These
     * renderers should only be used to render the content portion of the portlet, not the header. This is not to be used
     * directly for rendering, only for determining which renderers are available.
     *
     * @return the map of rendering objects which can display portlet content
     */
    protected abstract Map constructAllRenderers();

    /**
     * Gets a list of all the possible column renderers which can be displayed in this portlet by the current user. The
     * user may have selected more or less of the columns to be actually rendered.
     *
     * @return the list of column renderer objects
     * @see #getNormalRenderers()
     * @see #getMaximizedRenderers()
     */
    protected Map getAllRenderers() {
        if (allRenderers == null) {
            allRenderers = constructAllRenderers();
        }
        return allRenderers;
    }


    /**
     * Returns the renderers which should be user used in the normal display mode.
     *
     * @return the array of renderers for the normal display mode
     */
    protected PortletColumnRenderer[] getNormalRenderers() {
        return getRenderers(getNormalColumnNames());
    }


    /**
     * Returns the renderers which should be user used in the maximized display mode.
     *
     * @return the array of renderers for the maximized display mode
     */
    protected PortletColumnRenderer[] getMaximizedRenderers() {
        return getRenderers(getMaximizedColumnNames());
    }

    /**
     * This returns the renderer for the given renderer name.
     *
     * @param rendererName the name of the renderer to retrieve
     * @return the desired renderer
     */
    protected PortletColumnRenderer getRenderer(String rendererName) {
        return (PortletColumnRenderer) getAllRenderers().get(rendererName);
    }


    /**
     * Returns an array of renderer objects give renderer names.
     *
     * @param rendererNames the names of the desired renderers
     * @return the array of renderers
     */
    protected PortletColumnRenderer[] getRenderers(String[] rendererNames) {
        PortletColumnRenderer[] selectedRenderers = null;
        // Names with no matching renderer are dropped silently, so the result can be shorter than
        // the input. A null input gives an empty array rather than null, so callers can loop over
        // it without a check.
        if (rendererNames != null) {
            ArrayList tempList = new ArrayList(rendererNames.length);
            for (int i = 0; i < rendererNames.length; i++) {
                PortletColumnRenderer renderer = getRenderer(rendererNames[i]);
                if (renderer != null) {
                    tempList.add(renderer); // check for null
                }
            }
            selectedRenderers =
                (PortletColumnRenderer[]) tempList.toArray(new PortletColumnRenderer[tempList.size()]);
        } else { // if renderer name is null we need to return a valid Renderer so we create a
                 // 0-entry array
            selectedRenderers = new PortletColumnRenderer[0];
        }
        return selectedRenderers;
    }


    /**
     * Returns the factory used to construct the column renderers for the portlet.
     *
     * @return the factory used to construct the column renderers for this portlet
     */
    protected PortletColumnRendererFactory getRendererFactory() {
        // 2 for excel output, 1 for regular output
        return new PortletColumnRendererFactory(this, isExcelExport() ? 2 : 1);
    }


    /**
     * Returns the width percentage for the given column relative to all other columns in the portlet. The width percent.
     * age of all columns in the portlet should sum to 100. Rounding may occur however, so the total should be used to
     * detect whitespace.
     *
     * @param relativeWidth the width of the column used to determine its relative percentage width
     * @return the width of the column in percent relative to the total width, at least 1
     */
    public int getColumnWidthPercentage(int relativeWidth) {
        if (totalWidth <= 0) {
            getRenderers();
            for (int i = 0; i < renderers.length; i++) {
                totalWidth += renderers[i].getWidth();
            }
        }
        // The width total is summed once, from the cached renderers, and kept while it is
        // positive. For example, widths 100, 50 and 150 give a total of 300, so a column of width
        // 100 gets 33 and a column of width 1 gets 1 rather than 0 through the Math.max floor.
        // Percentages are truncated, so the shares can sum to less than 100.
        return Math.max((int) (((double) relativeWidth / (double) totalWidth) * 100), 1);
    }

    /** Returns the names of the columns that should be used in the normal display mode. */
    public String[] getNormalColumnNames() {
        String[] columnNames = null;
        String preferenceValue = getPreferenceHiddenValue(DISPLAY_COLUMNS);
        // An absent preference yields null, which getRenderers maps to an empty array. A present
        // but empty preference, such as "" or ",,", yields an empty array, because StringTokenizer
        // skips empty tokens. Tokens are not trimmed, so "a, b" produces " b".
        if (preferenceValue != null) {
            StringTokenizer st = new StringTokenizer(preferenceValue, ",", false);
            ArrayList alColumnNames = new ArrayList(10);
            while (st.hasMoreTokens()) {
                alColumnNames.add(st.nextToken());
            }
            columnNames = (String[]) alColumnNames.toArray(new String[alColumnNames.size()]);
        }
        return columnNames;
    }

    /** Returns the names of the columns that should be used in the maximized display mode. */
    public String[] getMaximizedColumnNames() {
        String preferenceValue = getPreferenceHiddenValue(MAXIMIZED_COLUMNS);
        String[] columnNames = null;

        // The same parsing rules as for the normal columns apply: null when the preference is
        // absent, no empty tokens, and no trimming of spaces.
        if (preferenceValue != null) {
            StringTokenizer st = new StringTokenizer(preferenceValue, ",", false);
            ArrayList alColumnNames = new ArrayList(10);
            while (st.hasMoreTokens()) {
                alColumnNames.add(st.nextToken());
            }
            columnNames = (String[]) alColumnNames.toArray(new String[alColumnNames.size()]);
        }

        return columnNames;
    }


    /**
     * Gets the names of the columns which have a renderer but are not currently selected for display.
     *
     * @return an array of available column names
     */
    public String[] getAvailableColumnNames() {
        // The map is cloned so that removing the selected names does not alter the cached renderer
        // map shared by the other lookups.
        Map clonedRendererMap = (Map) ((HashMap) getAllRenderers()).clone();

        String[] columnNames = getNormalColumnNames();
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                clonedRendererMap.remove(columnNames[i]);
            }
        }
        columnNames = getMaximizedColumnNames();
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                clonedRendererMap.remove(columnNames[i]);
            }
        }

        return (String[]) clonedRendererMap.keySet().toArray(new String[] {});
    }

    /**
     * Returns the names of all columns which have renderers for this portlet.
     *
     * @return the array of names for all columns having renderers
     */
    public String[] getAllColumnNames() {
        ArrayList columnNames = new ArrayList(10);
        Iterator renderers = getAllRenderers().keySet().iterator();
        while (renderers.hasNext()) {
            columnNames.add(renderers.next());
        }
        return (String[]) columnNames.toArray(new String[columnNames.size()]);
    }


    /**
     * Returns the names of the columns which are sortable.
     *
     * @return the array of column names which are sortable
     */
    public String[] getSortableColumnNames() {
        ArrayList columnNames = new ArrayList(10);
        Iterator renderers = getAllRenderers().keySet().iterator();
        while (renderers.hasNext()) {
            String columnName = renderers.next().toString();
            PortletColumnRenderer renderer = (PortletColumnRenderer) getAllRenderers().get(columnName);
            if (renderer.isSortable()) {
                columnNames.add(columnName);
            }
        }
        return (String[]) columnNames.toArray(new String[columnNames.size()]);
    }


    /**
     * Returns the array of column names which must be present in the user's selected columns. The default
     * implementation returns an empty array.
     *
     * @return the array of column names which must also be present in the user's selected columns. Returns an empty array
     */
    public String[] getRequiredColumnNames() {
        return new String[0];
    }


    /**
     * Returns true if the given column is required based on whether it is present in the array of columns required.
     *
     * @param columnName the name of the column to test
     * @return true if it is in the array of required columns names
     * @see #getRequiredColumnNames()
     */
    protected boolean isColumnRequired(String columnName) {
        String[] requiredColumns = getRequiredColumnNames();
        for (int i = 0; i < requiredColumns.length; i++) {
            // Entries in the required array are compared with equals, so none of them may be null.
            if (requiredColumns[i].equals(columnName)) {
                return true;
            }
        }
        return false;
    }


    /** Constructs a portlet instance. */
    public ListPortletDisplayHelper() {
        super();
    }

    /**
     * Sets the portlet data set for this portlet display helper. Sets up the links from each of the renderers to the
     * underlying data set that they will be querying.
     *
     * @param portletDataSet the portlet data set backing this portlet
     */
    public void setPortletDataSet(PortletDataSet portletDataSet) {
        // The superclass is given the data set first, and then each renderer is linked to it.
        // Calling getRenderers here builds and caches the renderer array if that has not happened
        // yet.
        super.setPortletDataSet(portletDataSet);
        PortletColumnRenderer[] renderers = getRenderers();
        for (int i = 0; i < renderers.length; i++) {
            renderers[i].setPortletDataSet(portletDataSet);
        }
    }

    /**
     * Get the needed column names from the data source for this portlet based on the columns required by its renderers
     * and the sort column.
     *
     * @return the array of needed column names
     */
    public String[] getNeededDataSourceColumns() {
        HashSet neededColumns = new HashSet();
        PortletColumnRenderer[] renderers = getRenderers();
        for (int i = 0; i < renderers.length; i++) {
            neededColumns.addAll(renderers[i].getRequiredDataSourceColumns());
        }
        // add the sort column if there is one
        if (getSortColumn() != null) {
            neededColumns.add(getSortColumn());
        }
        return (String[]) neededColumns.toArray(new String[neededColumns.size()]);
    }


    /**
     * Retrieve the column to sort the list of tasks by. First check if there was a request parameter, then the session,
     * otherwise go the parent class to get the default value.
     *
     * @return The name of the column on which to sort the list of tasks
     * @see #SORT_BY_PARAMETER
     */
    public String getSortColumn() {
        // First, try and get a request override
        String sortColumnFromURL = getParameter(SORT_BY_PARAMETER);
        String sortColumnFromSession = getSessionAttribute(SORT_BY_PARAMETER);

        // A sort column given on the request is written to the portlet session before it is
        // returned. This lets later renders without the parameter keep the same sort. The request
        // value always wins over the stored one, and the superclass default is used only when
        // neither is present.
        if (sortColumnFromURL != null) {
            setSessionAttribute(SORT_BY_PARAMETER, sortColumnFromURL);
            return sortColumnFromURL;
        } else if (sortColumnFromSession != null) {
            return sortColumnFromSession;
        } else {
            // If there is no request or session override, return the default from the parent class
            return super.getSortColumn();
        }
    }


    /**
     * Get the order in which to sort the list of tasks. First attempt to get an override from the request, then the
     * session, otherwise go to the parent class.
     *
     * @return The order in which to sort the list of tasks
     * @see #SORT_ORDER_PARAMETER
     */
    public String getSortOrder() {
        // First, try and get a request override
        String sortOrderFromURL = getParameter(SORT_ORDER_PARAMETER);
        String sortOrderFromSession = getSessionAttribute(SORT_ORDER_PARAMETER);

        // As with the sort column, a requested order is stored in the session so that it survives
        // later renders that carry no sort parameters.
        if (sortOrderFromURL != null) {
            setSessionAttribute(SORT_ORDER_PARAMETER, sortOrderFromURL);
            return sortOrderFromURL;
        } else if (sortOrderFromSession != null) {
            return sortOrderFromSession;
        } else {
            // If there is no request or session override, return the defaulted sort order
            return super.getSortOrder();
        }
    }


    /**
     * Returns the requested 1 based starting row, taken from the request or 1 if none was given.
     *
     * @return the requested starting row
     */
    public int getRequestedStartingRow() {
        String startingRowParameter = getParameter(STARTING_ROW_PARAMETER);
        if (startingRowParameter != null) {
            // A non-numeric parameter makes Integer.parseInt throw NumberFormatException. The
            // value is not range-checked, so 0 or a negative number is passed through as given.
            return Integer.parseInt(startingRowParameter);
        } else {
            return 1;
        }
    }


    /**
     * Returns the requested 1 based ending row, derived from the requested starting row and the maximum rows.
     *
     * @return the requested ending row
     */
    public int getRequestedEndingRow() {
        // This is the requested window, not what was returned. For example, a starting row of 6
        // with a maximum of 5 rows gives 10.
        return getRequestedStartingRow() + getMaxRows() - 1;
    }

    /**
     * Returns the maximum number of rows that should be displayed in the portlet. This value is taken from the
     * preference matching the current window state, defaulting to 5 in the normal state and 25 otherwise.
     *
     * @return the maximum number of rows that may be displayed in this portlet
     */
    public int getMaxRows() {
        int maxRows;
        if (WindowState.NORMAL.equals(getWindowState())) {
            // A missing or empty preference falls back to 5 rows in the normal state and to 25
            // otherwise. A non-numeric value makes Integer.parseInt throw NumberFormatException.
            String maxRowsPreference = getPreferenceHiddenValue(MAX_ROWS);
            if (maxRowsPreference != null && maxRowsPreference.length() != 0) {
                maxRows = Integer.parseInt(maxRowsPreference);
            } else {
                maxRows = 5;
            }
        } else {
            String maxRowsPreference = getPreferenceHiddenValue(MAX_PAGE_MAX_ROWS);
            if (maxRowsPreference != null && maxRowsPreference.length() != 0) {
                maxRows = Integer.parseInt(maxRowsPreference);
            } else {
                maxRows = 25;
            }
        }
        return maxRows;
    }


    /**
     * Returns the 1 based starting row number of data from the portlet's data set.
     *
     * @return the 1 based starting row number of data from the portlet's data set
     */
    public int getStartingRow() {
        return portletDataSet.getStartingRow();
    }


    /**
     * Returns the 1 based ending row number of data from the portlet's data set.
     *
     * @return the 1 based ending row number of data from the portlet's data set
     */
    public int getEndingRow() {
        // The ending row comes from the rows actually returned, not from the requested page size.
        // For example, a start of 11 with 3 rows returned gives 13. An empty result gives start -
        // 1, so getNumRows returns 0.
        return (getStartingRow() + portletDataSet.getData().length) - 1;
    }


    /**
     * Returns the total number of rows in the portlet's data set.
     *
     * @return the total number of rows in the portlet's data set
     */
    public int getTotalRows() {
        return portletDataSet.getTotalRows();
    }


    /**
     * Returns the number of rows retrieved for the current portlet's data set. If no data has been retrieved, it returns
     * 0.
     *
     * @return the number of rows retrieved for the current data set
     */
    public int getNumRows() {
        return (getEndingRow() - getStartingRow()) + 1;
    }


    /**
     * Returns true if a display of previous results is possible based upon where the current data set starts in a larger
     * data set.
     *
     * @return true if the starting row is greater than 1
     * @see #getPreviousButtonURL()
     * @see #getStartingRow()
     */
    public boolean isPreviousButtonEnabled() {
        // Any start past row 1 means earlier rows exist.
        return getStartingRow() > 1;
    }


    /**
     * Returns true if a "Previous" button should be displayed.
     *
     * @return true if a previous button should be displayed for this portlet
     * @see #isPreviousButtonEnabled()
     */
    public boolean isPreviousButtonDisplayed() {
        return true;
    }


    /**
     * Returns true if the next button should be enabled or not.
     *
     * @return true if the next button should be enabled and clickable for this portlet
     * @see #getNextButtonURL()
     * @see #getTotalRows()
     */
    public boolean isNextButtonEnabled() {
        // The next button is enabled only while rows remain beyond the last one returned. For
        // example, an ending row of 10 out of 12 total rows enables it.
        return getEndingRow() < getTotalRows();
    }


    /**
     * Returns true if the next button should be displayed.
     *
     * @return true if the next button should be display with the portlet
     * @see #isNextButtonEnabled()
     */
    public boolean isNextButtonDisplayed() {
        return true;
    }

    /**
     * Gets the URL of the previous button for the portlet.
     *
     * @return the URL which will bring up the previous page of results
     */
    public PortletURL getPreviousButtonURL() throws PortletException {
        PortletURL url = getRenderURL(portletRequest.getWindowState(), null);
        // The previous page start is clamped at row 1. For example, a starting row of 4 with a
        // maximum of 5 rows links to row 1, not to -1.
        url.setParameter(getNamespacedParameter(STARTING_ROW_PARAMETER), Integer
            .toString(Math.max(getStartingRow() - getMaxRows(), 1)));
        return url;
    }


    /**
     * Gets the URL of the next button for the portlet.
     *
     * @return the URL which will bring up the next page of results
     */
    public PortletURL getNextButtonURL() throws PortletException {
        PortletURL url = getRenderURL(portletRequest.getWindowState(), null);
        // The next start is not capped against the total row count. isNextButtonEnabled is what
        // keeps this link from being offered past the end. For example, a starting row of 6 with a
        // maximum of 5 rows links to row 11.
        url.setParameter(getNamespacedParameter(STARTING_ROW_PARAMETER), Integer
            .toString(getStartingRow() + getMaxRows()));
        return url;
    }

    /**
     * Generates an URL to be used to sort the list on a column.
     *
     * @param columnName The name of the column to sort on
     * @return The sort URL
     */
    public PortletURL getSortURL(String columnName) throws PortletException {
        // Create a URL to add the parameters to
        PortletURL url = getRenderURL(null, null);
        // This parameter uses the plain name and carries this portlet's namespace as its value, so
        // the receiving side can tell which portlet on the page the sort click belongs to.
        url.setParameter(SORT_PORTLET_PARAMETER, ((RenderResponse) getPortletResponse()).getNamespace());

        // The sort by column
        url.setParameter(getNamespacedParameter(SORT_BY_PARAMETER), columnName);

        // The sort order - if it's the same column as before, reverse the order
        if (columnName.equals(getSortColumn())) {
            // Only an exact "ASC" flips to "DESC". Any other current order, including null or a
            // lowercase value, produces "ASC" for the next click.
            if ("ASC".equals(getSortOrder())) {
                url.setParameter(getNamespacedParameter(SORT_ORDER_PARAMETER), "DESC");
            } else {
                url.setParameter(getNamespacedParameter(SORT_ORDER_PARAMETER), "ASC");
            }
        } else {
            // The default order is ascending
            url.setParameter(getNamespacedParameter(SORT_ORDER_PARAMETER), "ASC");
        }

        // Return the URL for rendering with the parameters
        return url;
    }

    /**
     * Returns a list of HTML OPTION items which have the translated column names as the labels and the internal column
     * names as the codes.
     *
     * @param columnNames the array of column names for which the options should be constructed
     * @param pageContext the page context we're in, required for getting formatted messages in the users locale
     * @param sort true if the names should be sorted
     * @return the HTML content for the options to choose from
     */
    public String createColumnOptions(String[] columnNames, PageContext pageContext, boolean sort) {
        /* We need a map and a list because the list will be sorted, but */
        /* the order associated with the map is not more predictable as labels change */
        StringBuffer options = null;
        String[] labels = null;

        if (columnNames != null) {
            HashMap columnLabelCodeMap = new HashMap(columnNames.length);
            ArrayList labelArray = new ArrayList(columnNames.length);

            for (int i = 0; i < columnNames.length; i++) {
                PortletColumnRenderer renderer = getRenderer(columnNames[i]);
                if (renderer != null) {

                    // Columns without a renderer, and renderers with no name, are left out of the
                    // options. Each option value is the internal column name, looked up by its
                    // label after sorting.
                    String curString = renderer.getName(pageContext);
                    if (curString != null) {
                        labelArray.add(curString);
                        columnLabelCodeMap.put(curString, columnNames[i]);
                    }
                }

            }

            if (sort) {
                // Sorting uses the page context, so labels are ordered for the user's locale.
                // Without sorting, options keep the order of the input names.
                CLSortMethods.sort(pageContext, labelArray);

            }
            labels = (String[]) labelArray.toArray(new String[] {});
            // The buffer is sized at about 50 characters per column, only as an initial capacity
            // estimate.
            options = new StringBuffer(columnNames.length * 50);

            for (int i = 0; i < labels.length; i++) {
                if (labels[i] != null) {

                    String code = (String) columnLabelCodeMap.get(labels[i]);
                    options.append("<option value='").append(code).append("'>").append(labels[i]);

                    // Required columns are marked with a trailing "*" in their label.
                    if (isColumnRequired(code)) {
                        options.append("*");
                    }
                    options.append("</option>");
                }
            }
            return options.toString();
        } else {
            // A null name array gives an empty string rather than null.
            return "";
        }
    }

    /**
     * Returns a list of option info objects which have the translated column names as the labels and the sort data
     * columns as the codes.
     *
     * @param columnNames the array of column names for which the options should be constructed
     * @param pageContext the page context we're in, required for getting formatted messages in the users locale
     * @param sort true if the names should be sorted
     * @return the list of option info objects to choose from
     */
    public List createColumnOptionInfo(String[] columnNames, PageContext pageContext, boolean sort) {
        /* We need a map and a list because the list will be sorted, but */
        /* the order associated with the map is not more predictable as labels change */
        ArrayList options = new ArrayList(columnNames != null ? columnNames.length : 0);
        String[] labels;

        if (columnNames != null) {
            HashMap columnLabelCodeMap = new HashMap(columnNames.length);
            // Every name must have a renderer here, because getName is called on the lookup result
            // directly.
            labels = new String[columnNames.length];

            for (int i = 0; i < columnNames.length; i++) {
                labels[i] = getRenderer(columnNames[i]).getName(pageContext);
                if (labels[i] != null)
                    columnLabelCodeMap.put(labels[i], columnNames[i]);
            }

            if (sort)
                CLSortMethods.sort(pageContext, labels);

            for (int i = 0; i < labels.length; i++) {
                String code = (String) columnLabelCodeMap.get(labels[i]);
                // Unlike createColumnOptions, the option code here is the renderer's sort data
                // column, not the column name.
                options.add(new EXOptionInfo(getRenderer(code).getSortDataColumn(), labels[i], false,
                    isColumnRequired(code)));
            }
        }
        return options;
    }


    /**
     * Returns the parameters to add to the export to excel links.
     *
     * @return the Map of export to excel parameters
     */
    public Map getExportToExcelParameters() {
        return exportToExcelParameters;
    }


    /**
     * Setter method of the Map used for the export to excel parameter construction.
     *
     * @param exportToExcelParameters The map of export to Excel Parameters
     */
    public void setExportToExcelParameters(Map exportToExcelParameters) {
        this.exportToExcelParameters = exportToExcelParameters;
    }


    /**
     * Returns the allowExcelExport flag.
     *
     * @return true Returns true if this portlet allows Excel Export
     */
    public boolean getAllowExcelExport() {
        return allowExcelExport;
    }


    /**
     * Sets the allowExcelEXport flag.
     *
     * @param isAllowExcelExport A flag - if TRUE we allow export to Excel
     */
    public void setAllowExcelExport(boolean isAllowExcelExport) {
        allowExcelExport = isAllowExcelExport;
    }


    /**
     * Returns true if the portlet display helper is currently generating an Excel export page.
     *
     * @return true if the portlet display helper is generating an Excel export page
     */
    protected boolean isExcelExport() {
        String isExcelExportString = getParameter(EXCEL_EXPORT_PARAMETER);
        boolean isExcelExport = false;
        // Only the exact lowercase string "true" turns on export mode. "TRUE" or "1" leave it off,
        // which also selects the regular renderer factory output.
        if (isExcelExportString != null && "true".equals(isExcelExportString)) {
            isExcelExport = true;
        }
        return isExcelExport;
    }

    /**
     * Returns the request parameter with the given name. For a portlet request the namespaced parameter name is checked
     * first, then the plain name. This allows support for both portlet and server request parameters.
     *
     * @param parameterName the name of the parameter to retrieve
     * @return the value for the parameter, if any
     */
    protected String getParameter(String parameterName) {
        String value = null;

        if (getPortletRequest() != null) {
            // The namespaced name is tried first, so a value meant for this portlet wins over a
            // plain parameter of the same name shared with other portlets on the page.
            value = getPortletRequest().getParameter(getNamespacedParameter(parameterName));
            if (value == null) // couldn't find it w/the name space, try w/o it
                value = getPortletRequest().getParameter(parameterName);
        } else {
            value = getServletRequest().getParameter(parameterName);
            if (value == null)
                value = getServletRequest().getParameter(parameterName);
        }
        return value;
    }

    protected String getSessionAttribute(String attribute) {
        if (getPortletRequest() != null) {
            // Without a portlet request there is no session to read, so this returns null.
            // setSessionAttribute does nothing in that case, so sort choices are not remembered
            // outside a portlet request.
            return (String) getPortletRequest().getPortletSession().getAttribute(attribute);
        }
        return null;
    }

    protected void setSessionAttribute(String attribute, String value) {
        if (getPortletRequest() != null) {
            getPortletRequest().getPortletSession().setAttribute(attribute, value);
        }
        return;
    }

    /**
     * Makes an initial pass at retrieving preference values. If we are generating an export to Excel page, these values
     * are retrieved from the prefixed request parameters instead of the portlet preferences.
     *
     * @param preferences The portlet preferences for this request
     */
    protected PortletPreferenceMap constructPreferenceValues(PortletPreferences preferences) {
        PortletPreferenceMap preferenceValuesMap = null;

        // During an Excel export, preferences come from servlet request parameters rather than
        // from the portlet preferences. Each value is HTML-unescaped before it is decoded, and the
        // prefix is stripped from the key. For example, "EXPORT_PREF_MAX_ROWS" is stored as
        // "MAX_ROWS".
        if (isExcelExport()) {
            preferenceValuesMap =
                new PortletPreferenceMap(SessionData.getUserRegionalSettingsCapsule(getServletRequest().getSession()),
                    SessionData.getTimeZone(getServletRequest().getSession()));

            Enumeration enumeration = getServletRequest().getParameterNames();

            while (enumeration.hasMoreElements()) {
                String name = (String) (enumeration.nextElement());

                // Parameters without the export prefix are ignored, so only values written with
                // PREFERENCE_PREFIX end up in the preference map.
                if (name.startsWith(PREFERENCE_PREFIX)) {
                    CodeString codeStringValue =
                        decodeCodeString(WebUtils.deEscapeFromHTML(getServletRequest()
                            .getParameter(name)));
                    preferenceValuesMap.put(name.substring(PREFERENCE_PREFIX.length()), codeStringValue);
                }
            }
        } else {
            preferenceValuesMap = super.constructPreferenceValues(preferences);
        }

        return preferenceValuesMap;
    }


    /**
     * Returns the total number of cells displayed by this portlet for each row, summed over all renderers.
     *
     * @return the total number of cells displayed per row
     */
    public int getCellCount() {
        int cellCount = 0;
        PortletColumnRenderer[] renderers = getRenderers();
        for (int i = 0; i < renderers.length; i++) {
            // One renderer may contribute more than one cell, so this count can exceed the number
            // of renderers.
            cellCount += renderers[i].getCellCount();
        }
        return cellCount;
    }

    /**
     * Format date to UI format for date + time
     *
     * @param date The date
     * @return formatted date
     */
    public String formatDateForDisplay(Date date) {
        return DateFormatter.formatDateTime(date, 2, 4, getUserRegionalSettings(),
            getTimeZone());
    }

    /**
     * Format timestamp to UI format for date + time
     *
     * @param date The date
     * @return formatted date
     */
    public String formatTimestampForDisplay(Date date) {
        return DateFormatter.formatDateTime(date, 2, 3, getUserRegionalSettings(),
            getTimeZone());
    }

    /**
     * Format time to UI format for time
     *
     * @param date the date
     * @return formatted date
     */
    public String formatTimeForDisplay(Date date) {
        return DateFormatter.formatDateTime(date, 4, 3, getUserRegionalSettings(),
            getTimeZone());
    }

    protected String getNamespacedParameter(String paramName) {
        // Only a RenderResponse provides a namespace here. In any other case the plain name is
        // used, which is why getParameter also falls back to the plain name.
        if (getPortletResponse() instanceof RenderResponse) {
            return ((RenderResponse) getPortletResponse()).getNamespace() + paramName;
        }
        return paramName;
    }

    public boolean hasResultsToDisplay() {
        // This depends on the rows actually returned in the data set, not on the total row count.
        return (getNumRows() > 0);
    }

    /**
     * Returns the drill down render URL from the servlet request, marked as a drill down link.
     *
     * @return the drill down render URL, or null if there is no servlet request
     */
    protected String getDrillDownRenderURL() {
        String wsrpDrillDownRenderURL = null;
        HttpServletRequest request = getServletRequest();

        if (servletRequest != null) {
            String renderURL = request.getParameter("drillDownRenderURL");
            // The render URL from the request gets wsrpDrilldownMarkLink=true added so that the
            // link is marked as a drill down.
            wsrpDrillDownRenderURL = DrillDownUtils.addParameterToWsrpURL(renderURL, "wsrpDrilldownMarkLink", "true");
        }
        return wsrpDrillDownRenderURL;
    }

    /**
     * Returns an absolute URL which causes portlet content to be exported to Microsoft Excel.
     *
     * @return the absolute URL which causes portlet content to be exported to Microsoft Excel
     */
    public String getExportToExcelURL(PageContext pageContext) {
        // If SessionData has no helper, the URL_HELPER session attribute is tried. If neither is
        // present, an empty string is returned instead of a URL.
        URLHelper urlHelper = SessionData.getURLHelper(pageContext.getSession());
        if (urlHelper == null) {
            urlHelper = (URLHelper) pageContext.getSession().getAttribute("URL_HELPER");
        }
        if (urlHelper != null)
            return urlHelper.getAbsoluteURL("/web/knta/dsh/portlet/"
                + "ListPortletExportToExcel.jsp?exportTime=" + System.currentTimeMillis());
        else
            return "";
    }

}
