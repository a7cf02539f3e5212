package com.solbevex.core.btointeg.bac.sml.logic;

import com.solbevex.core.btointeg.bac.sml.datamodel.SmlApiException;

public interface SmlReports {

    /**
     * Supported reports' types.
     */
    interface ReportType {
        /**
         * Accepted values for the reportType argument of createCustomReport.
         */
        String SLA_REPORT = "sla_report";
        String SERVICE_REPORT = "service_report";
    }

    /**
     * Supported "Last Time Units" constants.
     */
    interface LastTimeUnit {
        /**
         * Unit names for relative "last N" time ranges in report definitions.
         */
        String HOUR = "hour";
        String DAY = "day";
        String WEEK = "week";
        String MONTH = "month";
        String QUARTER = "quarter";
        String YEAR = "year";
    }

    /**
     * Creates a custom report. Its content can be retrieved with
     * {@link #getCustomReport(String)}.
     *
     * @param reportName   report name
     * @param reportType   report type
     * @param reportXmlDef xml document defining the report
     * @param customerId   id of the customer
     * @return id of the created report
     * @throws SmlApiException
     */
    String createCustomReport(String reportName, String reportType,
                              String reportXmlDef, String customerId)
            throws SmlApiException;


    /**
     * Retrieves content custom report.
     *
     * @param reportId report id
     * @return report content - xml document defining report
     * @throws SmlApiException
     */
    byte[] getCustomReport(String reportId)
            throws SmlApiException;


    /**
     * Renames custom report with given id.
     *
     * @param reportId
     * @param newName
     * @param customerId
     * @throws SmlApiException
     */
    void renameCustomReport(String reportId, String newName, String customerId)
            throws SmlApiException;

    /**
     * Deletes custom report with given id.
     *
     * @param reportId
     * @param customerId
     * @throws SmlApiException
     */
    void deleteCustomReport(String reportId, String customerId)
            throws SmlApiException;


}
