package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * A column of an auto-complete list: the column that holds the id of a value (usually hidden) and
 * the one that holds its label are marked.
 */
public class AutoCompleteColumn implements Serializable {

    /**
     * Kept as given; nothing here checks it.
     */
    private final String name;
    private final String label;
    private final boolean visible;
    private final boolean isPrimaryId;
    private final boolean isPrimaryLabel;

    /**
     * Nothing stops several columns being marked as id or label; the configuration then takes the
     * first column marked.
     */
    public AutoCompleteColumn(String name, String label, boolean visible, boolean isPrimaryId, boolean isPrimaryLabel) {
        this.name = name;
        this.label = label;
        this.visible = visible;
        this.isPrimaryId = isPrimaryId;
        this.isPrimaryLabel = isPrimaryLabel;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean getIsPrimaryId() {
        return isPrimaryId;
    }

    public boolean getIsPrimaryLabel() {
        return isPrimaryLabel;
    }
}
