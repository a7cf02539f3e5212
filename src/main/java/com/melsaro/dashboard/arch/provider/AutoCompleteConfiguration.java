package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * How the host shows the auto-complete of a value list: its columns, and the names of the context
 * fields whose values the provider needs to list the values.
 */
public abstract class AutoCompleteConfiguration implements Serializable {

    private final AutoCompleteColumn[] columns;

    private final String[] contextFieldNames;

    protected AutoCompleteConfiguration(AutoCompleteColumn[] columns, String[] contextFieldNames) {
        this.columns = columns;
        // columns may stay null, which the index lookups treat as no columns. contextFieldNames
        // never stays null: null becomes an empty array, so callers can loop without a check.
        this.contextFieldNames = contextFieldNames == null ? new String[0] : contextFieldNames;
    }

    public AutoCompleteColumn[] getColumns() {
        return columns;
    }

    public String[] getContextFieldNames() {
        return contextFieldNames;
    }

    /**
     * The index of the column that holds the id of a value, -1 when none is marked.
     */
    public int getPrimaryIdColumn() {
        // When several columns are marked, the first one wins.
        for (int i = 0; columns != null && i < columns.length; i++) {
            if (columns[i].getIsPrimaryId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the column that holds the label of a value, -1 when none is marked.
     */
    public int getPrimaryLabelColumn() {
        for (int i = 0; columns != null && i < columns.length; i++) {
            if (columns[i].getIsPrimaryLabel()) {
                return i;
            }
        }
        return -1;
    }
}
