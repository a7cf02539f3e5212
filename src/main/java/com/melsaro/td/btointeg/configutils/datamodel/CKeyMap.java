package com.melsaro.td.btointeg.configutils.datamodel;

/**
 * The context of a field mapping of the QC integration: the ITG request type linked to QC, the QC
 * instance URL, domain and project, and the QC entity ("requirement" or "defect").
 */
public class CKeyMap {

    private final String itgRequestType;
    private final String qcUrl;
    private final String qcDomain;
    private final String qcProject;
    private final String qcEntity;

    /**
     * Any part may be null. FieldMapper then applies only those mappings that leave out the
     * matching attribute. getAllEnabledLinks always leaves url, domain and project null.
     */
    public CKeyMap(String itgRequestType, String qcUrl, String qcDomain, String qcProject, String qcEntity) {
        this.itgRequestType = itgRequestType;
        this.qcUrl = qcUrl;
        this.qcDomain = qcDomain;
        this.qcProject = qcProject;
        this.qcEntity = qcEntity;
    }

    public String getItgRequestType() {
        return itgRequestType;
    }

    public String getQcUrl() {
        return qcUrl;
    }

    public String getQcDomain() {
        return qcDomain;
    }

    public String getQcProject() {
        return qcProject;
    }

    public String getQcEntity() {
        return qcEntity;
    }

    /**
     * Used in messages; a null part prints as "null".
     */
    public String toString() {
        return "request type: " + itgRequestType + " url: " + qcUrl + " domain: " + qcDomain + " project: " + qcProject
            + " entity: " + qcEntity;
    }
}
