/*
 * Holds one control catalog entry tied to a request by its type and ID. It carries the names of a
 * sub-process, control objective, control activity and control instance, plus effect level,
 * self-assessment status, business unit and severity values. The controlLevel field picks which
 * one of the four names getControlItemName shows, prefixed by a label fetched through
 * ResourceUtil. Some getters pass values through getNotNullString so callers get an empty string
 * instead of null, and ControlCatalogTest uses that static helper too.
 */
package com.solbevex.crt.util;

import com.solbevex.core.util.ResourceUtil;

public class ControlCatalogItem {
    private int requestTypeID;
    private int requestID;
    /**
     * Expected to be 1 to 4. getControlItemName returns an empty string for any other value,
     * including the default 0.
     */
    private int controlLevel;
    private String subProcessName;
    private String controlObjectiveName;
    private String controlActivityName;
    private String controlInstanceName;
    private String effectLevel;
    private String effectLevelCode;
    private String selfAssessmentStatus;
    private String primaryBusUnitId;
    private String controlInstanceSeverity;


    /**
     * Leaves both IDs and controlLevel at 0 and every string null until the setters run.
     */
    public ControlCatalogItem() {

    }

    public ControlCatalogItem(int requestTypeId, int requestId) {
        this.requestTypeID = requestTypeId;
        this.requestID = requestId;
    }

    public void setRequestTypeId(int id) {
        this.requestTypeID = id;
    }

    public int getRequestTypeId() {
        return this.requestTypeID;
    }

    /**
     * Decimal text of the int ID, so an ID of 42 gives "42".
     */
    public String getRequestIdString() {
        return String.valueOf(this.requestID);
    }

    public void setRequestId(int id) {
        this.requestID = id;
    }

    public int getRequestId() {
        return this.requestID;
    }

    public void setControlLevel(int level) {
        this.controlLevel = level;
    }

    public int getControlLevel() {
        return this.controlLevel;
    }

    public void setSubProcessName(String name) {
        this.subProcessName = name;
    }

    /**
     * Returns the raw field, which may be null. Only getControlItemName swaps in an empty string
     * for it.
     */
    public String getSubProcessName() {
        return this.subProcessName;
    }

    public void setControlObjectiveName(String name) {
        this.controlObjectiveName = name;
    }

    public String getControlObjectiveName() {
        return this.controlObjectiveName;
    }

    public void setControlActivityName(String name) {
        this.controlActivityName = name;
    }

    public String getControlActivityName() {
        return this.controlActivityName;
    }

    public void setControlInstanceSeverity(String value) {
        this.controlInstanceSeverity = value;
    }

    public String getControlInstanceSeverity() {
        return this.controlInstanceSeverity;
    }

    public void setControlInstanceName(String name) {
        this.controlInstanceName = name;
    }

    public String getControlInstanceName() {
        return this.controlInstanceName;
    }

    public void setEffectLevel(String level) {
        this.effectLevel = level;
    }

    /**
     * A null or empty effect level comes back as an empty string, unlike the name getters, which
     * return the field as stored.
     */
    public String getEffectLevel() {
        return getNotNullString(this.effectLevel);
    }

    public void setEffectLevelCode(String level) {
        this.effectLevelCode = level;
    }

    public String getEffectLevelCode() {
        return getNotNullString(this.effectLevelCode);
    }

    public void setPrimaryBusUnitId(String id) {
        this.primaryBusUnitId = id;
    }

    public String getPrimaryBusUnitId() {
        return this.primaryBusUnitId;
    }

    public void setSelfAssessmentStatus(String status) {
        this.selfAssessmentStatus = status;
    }

    public String getSelfAssessmentStatus() {
        return getNotNullString(this.selfAssessmentStatus);
    }

    /**
     * Joins the label, ": " and the name that matches controlLevel, and a missing name still
     * yields the label. For level 3 with a null activity name, the result is the label
     * ResourceUtil.getValue returns for CONTROL_ACTIVITY.TXT, followed by ": " and nothing else.
     */
    public String getControlItemName() {
        String name = "";
        switch (this.controlLevel) {
            case 1:
                name = new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "SUB_PROCESS.TXT")).append(": ").append(getNotNullString(this.subProcessName)).toString();
                break;

            case 2:
                name = new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "CONTROL_OBJECTIVE.TXT")).append(": ").append(getNotNullString(this.controlObjectiveName)).toString();
                break;

            case 3:
                name = new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "CONTROL_ACTIVITY.TXT")).append(": ").append(getNotNullString(this.controlActivityName)).toString();
                break;

            case 4:
                name = new StringBuffer().append(ResourceUtil.getValue("KNTA_Resources", "CONTROL_INSTANCE.TXT")).append(": ").append(getNotNullString(this.controlInstanceName)).toString();
                break;
        }
        // When no case matches, name keeps its initial empty string.
        return name;
    }

    /**
     * Returns str unchanged when it has at least one character and "" otherwise, so null and ""
     * both map to "". A string of only spaces is returned as is.
     */
    public static String getNotNullString(String str) {
        if ((str != null) && (str.length() > 0)) {
            return str;
        }
        return "";
    }
}
