package com.melsaro.itg.common.excel.exporter.data;

import com.melsaro.itg.common.excel.exporter.ExcelReportExcelExporter;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * A report's own step that streams rows too many to keep in memory into the filled workbook (the
 * report's REPORT_STREAM_DATA_CLASS parameter names it).
 */
public interface ExcelReportStreamData {

    /**
     * Gives the step the exporter of the report it streams into.
     */
    void init(ExcelReportExcelExporter exporter);

    /**
     * SXSSFWorkbook keeps only a window of rows in memory, so rows flushed earlier cannot be read
     * back here.
     */
    void streamDataToWorkbook(SXSSFWorkbook workbook) throws Exception;
}
