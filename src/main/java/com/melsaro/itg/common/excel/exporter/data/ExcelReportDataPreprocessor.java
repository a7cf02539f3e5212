package com.melsaro.itg.common.excel.exporter.data;

import com.melsaro.itg.common.excel.exporter.ExcelReportExcelExporter;

/**
 * A report's own step that changes or adds to the exporter's data before the template is filled
 * (the report's DATA_PREPROCESSOR_CLASS parameter names it).
 */
public interface ExcelReportDataPreprocessor {

    /**
     * Gives the step the exporter whose data preprocessData changes.
     */
    void init(ExcelReportExcelExporter exporter);

    void preprocessData() throws Exception;
}
