package com.melsaro.dashboard.arch.provider;

/**
 * A short list shown whole, matched on its start or, when contains is set, anywhere in a label.
 */
public class ShortAutoCompleteConfiguration extends AutoCompleteConfiguration {

    private final boolean contains;

    public ShortAutoCompleteConfiguration(AutoCompleteColumn[] columns, boolean contains, String[] contextFieldNames) {
        super(columns, contextFieldNames);
        // Unlike the paging configuration, this one has no filters and no rows per page.
        this.contains = contains;
    }

    public boolean isContains() {
        return contains;
    }
}
