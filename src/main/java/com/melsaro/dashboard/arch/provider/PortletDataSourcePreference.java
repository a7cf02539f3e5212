package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * A preference (filter field) of a portlet data source as the host shows it: its component type
 * ("text", "number", "date", "currency", "yesNo", "dropdown", "autoComplete",
 * "multiSelectAutoComplete"), its name, whether it is required, the value list behind it and its
 * label.
 */
public class PortletDataSourcePreference implements Serializable {

    private final String type;
    private final String name;
    private final boolean required;
    private final String valueListName;
    private final String label;

    /**
     * Nothing is checked here. The type is taken as one of the component names above, and
     * valueListName as a name the provider's value list methods know.
     */
    public PortletDataSourcePreference(String type, String name, boolean required, String valueListName, String label) {
        this.type = type;
        this.name = name;
        this.required = required;
        this.valueListName = valueListName;
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public String getValueListName() {
        return valueListName;
    }

    public String getLabel() {
        return label;
    }
}
