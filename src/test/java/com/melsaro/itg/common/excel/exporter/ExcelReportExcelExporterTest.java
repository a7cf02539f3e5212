/*
 * Builds an xlsx template with POI in a temporary folder, fills it through
 * ExcelReportExcelExporter, then writes the result to memory and reads it back to check cells. The
 * template has a title row with expressions, a header row, a bold ${largeData} marker cell and a
 * footer. The tests check expression values; a data set written at the marker with the marker's
 * style; null, date and empty inputs; and that a failing expression stops the report unless debug
 * mode is on.
 */
package com.melsaro.itg.common.excel.exporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.itg.common.excel.service.model.ExcelWorkbook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Excel export of a small data set into a template, read back with POI.
 */
public class ExcelReportExcelExporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A template: a title with an expression, a header row, the large data marker, and a footer. */
    private File template(boolean withError) throws Exception {
        XSSFWorkbook wb = new XSSFWorkbook();
        Sheet sheet = wb.createSheet("Report");
        sheet.createRow(0).createCell(0).setCellValue("Requests of ${USER_NAME} (${rows.length} rows)");
        sheet.getRow(0).createCell(1).setCellValue("${total}");
        sheet.createRow(1).createCell(0).setCellValue("Name");
        sheet.getRow(1).createCell(1).setCellValue("Priority");
        Cell marker = sheet.createRow(2).createCell(0);
        marker.setCellValue("${largeData}");
        CellStyle bold = wb.createCellStyle();
        org.apache.poi.ss.usermodel.Font font = wb.createFont();
        font.setBold(true);
        bold.setFont(font);
        marker.setCellStyle(bold);
        // With withError the footer at A4 holds an expression on a name never added. The
        // failing-expression test expects that cell to be named in the error.
        sheet.createRow(3).createCell(0).setCellValue(withError ? "${noSuchThing.size()}" : "End of report");
        File file = tmp.newFile("template.xlsx");
        FileOutputStream out = new FileOutputStream(file);
        wb.write(out);
        out.close();
        wb.close();
        return file;
    }

    private static XSSFWorkbook readBack(ExcelWorkbook wb) throws Exception {
        // The exporter's workbook is written to bytes and disposed before being read again. The
        // returned workbook is therefore a separate POI object that the caller must close.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        wb.write(bytes);
        wb.dispose();
        return new XSSFWorkbook(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void smallDataSetIsWrittenAtItsMarkerAndReadBack() throws Exception {
        Object[][] rows = {{"Fix login", Integer.valueOf(1)}, {"New report", Integer.valueOf(3)}, {"Upgrade", Integer.valueOf(2)}};
        ExcelReportExcelExporter exporter = new ExcelReportExcelExporter(template(false).getPath());
        exporter.addData("USER_NAME", "Ann");
        exporter.addData("rows", rows);
        exporter.addData("total", Integer.valueOf(6));
        // The table is inserted from the marker row, row 2, so three rows fill rows 2 to 4 and
        // push the footer from row 3 to row 5.
        exporter.addData("largeData", Arrays.asList(rows));
        exporter.setAutoSetStyle(true);

        XSSFWorkbook back = readBack(exporter.generateWorkbook("largeData"));
        Sheet sheet = back.getSheet("Report");
        assertEquals("Requests of Ann (3 rows)", sheet.getRow(0).getCell(0).getStringCellValue());
        // ${total} alone in a cell keeps the Integer's type, so the cell is numeric rather than
        // text.
        assertEquals(CellType.NUMERIC, sheet.getRow(0).getCell(1).getCellType());
        assertEquals(6.0, sheet.getRow(0).getCell(1).getNumericCellValue(), 0);
        assertEquals("Fix login", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals(3.0, sheet.getRow(3).getCell(1).getNumericCellValue(), 0);
        assertEquals("Upgrade", sheet.getRow(4).getCell(0).getStringCellValue());
        // the rows of the data set took the marker's style; the template's footer moved below them
        assertTrue(back.getFontAt(sheet.getRow(4).getCell(1).getCellStyle().getFontIndex()).getBold());
        assertEquals("End of report", sheet.getRow(5).getCell(0).getStringCellValue());
        back.close();
    }

    @Test
    public void typedValuesAndAnEmptyLargeData() throws Exception {
        ExcelReportExcelExporter exporter = new ExcelReportExcelExporter(template(false).getPath());
        Calendar day = new GregorianCalendar(2024, Calendar.MARCH, 5);
        // A null value prints as nothing in the title, which leaves two spaces between "of" and
        // "(".
        exporter.addData("USER_NAME", null);
        // An empty array makes ${rows.length} evaluate to 0.
        exporter.addData("rows", new Object[0][]);
        // A Date value must come back as a date cell holding the same instant.
        exporter.addData("total", day.getTime());

        // No largeData was added in this test, so the marker row is left for the empty-table case.
        XSSFWorkbook back = readBack(exporter.generateWorkbook("largeData"));
        Sheet sheet = back.getSheet("Report");
        assertEquals("Requests of  (0 rows)", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(day.getTime(), sheet.getRow(0).getCell(1).getDateCellValue());
        // no large data: the marker is emptied and nothing moves
        assertEquals(CellType.BLANK, sheet.getRow(2).getCell(0).getCellType());
        assertEquals("End of report", sheet.getRow(3).getCell(0).getStringCellValue());
        back.close();
    }

    @Test
    public void failingExpressionFailsTheReportUnlessInDebugMode() throws Exception {
        File template = template(true);
        ExcelReportExcelExporter exporter = new ExcelReportExcelExporter(template.getPath());
        exporter.addData("USER_NAME", "Ann");
        exporter.addData("rows", new Object[0][]);
        exporter.addData("total", Integer.valueOf(0));
        // The EvalError message names the sheet and cell of the failing expression, Report!A4,
        // which is row 3, column 0.
        try {
            exporter.generateWorkbook("largeData");
            fail("an expression that fails stops the report");
        } catch (bsh.EvalError e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("Report!A4") >= 0);
        }

        // With debug mode on, the same template still produces a workbook, and the failing cell
        // holds text starting with #ERROR.
        exporter.setDebugMode(true);
        XSSFWorkbook back = readBack(exporter.generateWorkbook("largeData"));
        assertTrue(back.getSheet("Report").getRow(3).getCell(0).getStringCellValue().startsWith("#ERROR"));
        back.close();
    }

    @Test
    public void largeDataMustBeATable() {
        try {
            // rowsOf refuses a value that is not a table with an IllegalArgumentException naming
            // the value's class.
            ExcelReportExcelExporter.rowsOf("not a table");
            fail("text is no table");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().indexOf("java.lang.String") >= 0);
        }
    }
}
