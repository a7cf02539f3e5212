package com.solbevex.core.web.table.model;

/**
 * A named cell of a table data model; a column of the model is described by one, and the
 * cells of its rows extend it with their values.
 */
public class BaseCell {

    private String mName;

    public BaseCell(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * The output looks like mName='Status' followed by a trailing space.
     */
    public String toString() {
        return new StringBuffer().append("mName='").append(mName).append("' ").toString();
    }
}
