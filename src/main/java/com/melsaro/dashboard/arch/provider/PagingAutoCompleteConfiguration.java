/*
 * Adds to the columns and context field names kept by the superclass the settings of a paged list:
 * its filter fields, rows per page and whether the filters show. All are set once in the
 * constructor and only read afterwards.
 */
package com.melsaro.dashboard.arch.provider;

/**
 * A long list shown a page at a time in a window with filter fields.
 */
public class PagingAutoCompleteConfiguration extends AutoCompleteConfiguration {

    private final AutoCompleteFilter[] filters;

    private final int rowsPerPage;

    private final boolean showFilters;

    public PagingAutoCompleteConfiguration(AutoCompleteColumn[] columns, AutoCompleteFilter[] filters, int rowsPerPage,
                                           boolean showFilters, String[] contextFieldNames) {
        super(columns, contextFieldNames);
        // A null filter array becomes an empty one, so getFilters never returns null.
        this.filters = filters == null ? new AutoCompleteFilter[0] : filters;
        this.rowsPerPage = rowsPerPage;
        this.showFilters = showFilters;
    }

    public AutoCompleteFilter[] getFilters() {
        return filters;
    }

    public int getRowsPerPage() {
        return rowsPerPage;
    }

    public boolean isShowFilters() {
        return showFilters;
    }
}
