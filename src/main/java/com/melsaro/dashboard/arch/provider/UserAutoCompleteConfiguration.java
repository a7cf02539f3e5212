package com.melsaro.dashboard.arch.provider;

/**
 * The paging auto-complete of users: the host names the first and last name filters with the
 * UAC_ names, and shows the user name column under its own label.
 */
public class UserAutoCompleteConfiguration extends PagingAutoCompleteConfiguration {

    /**
     * The host finds the first and last name filters by these names, so filters must use them.
     */
    public static final String UAC_FIRST_NAME_FILTER = "UAC_FIRST_NAME";

    public static final String UAC_LAST_NAME_FILTER = "UAC_LAST_NAME";

    private final String userNameColumnLabel;

    public UserAutoCompleteConfiguration(AutoCompleteColumn[] columns, AutoCompleteFilter[] filters, int rowsPerPage,
                                         String[] contextFieldNames, String userNameColumnLabel) {
        // showFilters is always true, so the filters of the user auto-complete are always shown.
        super(columns, filters, rowsPerPage, true, contextFieldNames);
        this.userNameColumnLabel = userNameColumnLabel;
    }

    public String getUserNameColumnLabel() {
        return userNameColumnLabel;
    }
}
