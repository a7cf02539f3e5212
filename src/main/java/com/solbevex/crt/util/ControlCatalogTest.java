/*
 * Holds the record of one test run against a request, keyed by request type and request ID, with
 * its description, tester, date and outcome stored as strings. Each text getter passes its field
 * through ControlCatalogItem.getNotNullString, so unset or empty values read as empty strings
 * rather than null.
 */
package com.solbevex.crt.util;

public class ControlCatalogTest {
    private int requestTypeID;
    private int requestID;
    private String description;
    private String tester;
    private String testDate;
    private String testOutCome;

    public ControlCatalogTest() {

    }

    public ControlCatalogTest(int requestTypeId, int requestId) {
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
     * Uses the same decimal conversion as ControlCatalogItem, so an ID of 7 gives "7".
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

    public void setTester(String value) {
        this.tester = value;
    }

    public String getTester() {
        return ControlCatalogItem.getNotNullString(this.tester);
    }

    public void setTestDate(String date) {
        this.testDate = date;
    }

    /**
     * The date stays the string that was set, and nothing here parses it or checks its format.
     */
    public String getTestDate() {
        return ControlCatalogItem.getNotNullString(this.testDate);
    }

    public void setTestOutcome(String outcome) {
        this.testOutCome = outcome;
    }

    public String getTestOutcome() {
        return ControlCatalogItem.getNotNullString(this.testOutCome);
    }

    public void setDescription(String des) {
        this.description = des;
    }

    public String getDescription() {
        return ControlCatalogItem.getNotNullString(this.description);
    }
}
