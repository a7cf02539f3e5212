package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * A column that a portlet data source offers, with the kind of its values.
 */
public class PortletDataSourceColumn implements Serializable {

    public static final int TYPE_NUMBER = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_CURRENCY = 3;

    private final int type;

    private final String name;

    /**
     * @param type one of the TYPE_ values
     */
    public PortletDataSourceColumn(int type, String name) {
        // Not checked against the TYPE_ values; it is kept as given.
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
