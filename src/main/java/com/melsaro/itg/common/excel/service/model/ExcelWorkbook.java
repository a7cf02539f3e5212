package com.melsaro.itg.common.excel.service.model;

import java.io.OutputStream;

/**
 * A generated Excel workbook: written once to its output, then disposed (which frees what a
 * streaming workbook keeps on disk). The POI workbook behind it is reached for post-processing.
 */
public abstract class ExcelWorkbook {

    /**
     * Writes the workbook as an .xlsx document; a failure to write is thrown unchecked.
     */
    public abstract void write(OutputStream os);

    /**
     * Call after write, also when write fails, so a streaming workbook's disk files are freed.
     */
    public abstract void dispose();

    /**
     * The POI workbook behind this one.
     */
    public abstract Object getNativeWorkbook();
}
