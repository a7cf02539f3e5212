package com.melsaro.dashboard.arch.provider;

import java.io.Serializable;

/**
 * The portlet type on whose behalf the host asks a provider for data: its id and name as the host
 * knows them.
 */
public class PortletType implements Serializable {

    private final String id;

    private final String name;

    public PortletType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
