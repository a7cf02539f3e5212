package com.melsaro.itg.common.excel.exporter.data;

/**
 * The object that a report template's expressions reach as "utils"; a report adds its helpers by
 * a subclass put under the same name.
 */
public class ExcelReportsUtils {
}
