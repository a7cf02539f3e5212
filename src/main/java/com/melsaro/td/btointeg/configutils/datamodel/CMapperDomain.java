package com.melsaro.td.btointeg.configutils.datamodel;

/**
 * A QC domain that a linked request type may use, with its projects.
 */
public class CMapperDomain {

    private final String name;

    private final CMapperProject[] projects;

    /**
     * The array is kept as given, not copied, so later changes to it show through getProjects.
     */
    public CMapperDomain(String name, CMapperProject[] projects) {
        this.name = name;
        this.projects = projects;
    }

    public String getName() {
        return name;
    }

    public CMapperProject[] getProjects() {
        return projects;
    }
}
