package com.melsaro.itg.common.excel.exporter.data;

import com.melsaro.itg.common.excel.exporter.ExcelReportExcelExporter;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A report's own step on the filled workbook before it is written (the report's
 * REPORT_POSTPROCESSOR_CLASS parameter names it).
 */
public interface ExcelReportWorkbookPostprocessor {

    /**
     * Gives the step the exporter of the report whose workbook it processes.
     */
    void init(ExcelReportExcelExporter exporter);

    void processWorkbook(XSSFWorkbook workbook) throws Exception;
}
