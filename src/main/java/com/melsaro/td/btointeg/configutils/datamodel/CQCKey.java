/*
 * Holds the URL, domain and project of one QC project, fixed at construction; where the general
 * configuration reads a section's key, a part left null matches any value.
 */
package com.melsaro.td.btointeg.configutils.datamodel;

/**
 * A QC project: its instance URL, domain and project.
 */
public class CQCKey {

    private final String url;
    private final String domain;
    private final String project;

    public CQCKey(String url, String domain, String project) {
        this.url = url;
        this.domain = domain;
        this.project = project;
    }

    public String getUrl() {
        return url;
    }

    public String getDomain() {
        return domain;
    }

    public String getProject() {
        return project;
    }
}
