package com.melsaro.td.btointeg.configutils.datamodel;

/**
 * A QC project that a linked request type may use.
 */
public class CMapperProject {

    private final String name;

    /**
     * The name is kept as given; nothing is checked.
     */
    public CMapperProject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
