package com.melsaro.itg.common.excel.exporter;

import com.solbevex.core.server.ServerConfigAgent;
import com.melsaro.itg.common.excel.service.model.ExcelWorkbook;

import bsh.EvalError;
import bsh.Interpreter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Fills an Excel report template (.xlsx) with the report's data.
 * <p>
 * A text cell of the template may hold expressions written as ${...}: each is a BeanShell
 * expression over the data added to the exporter, every data item reachable by its name (and all
 * of them as the map "data"). A cell that is one expression only takes the expression's value with
 * its type (number, date, boolean, text; null leaves it empty); otherwise the values are put in the
 * text. The cell that is exactly ${NAME} of the large data object marks where that object's rows go:
 * its first row in that cell's row, its first column in that cell's column, the template's rows
 * below moved down to make room, and, with auto style set, every cell written in the marker cell's
 * style. The large data object may be a table (Object[][]), a collection of rows (each an array, a
 * list or a map of values in column order), or anything with a getData() giving a table.
 * <p>
 * In debug mode an expression that fails leaves its error in its cell instead of failing the
 * report.
 */
public class ExcelReportExcelExporter {

    /**
     * Matches ${ up to the first }, so an expression cannot itself hold a }; group 1 is the
     * expression text.
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\$\\{([^}]*)\\}");

    private final String templatePath;

    /**
     * Keeps names in the order added; adding a name again replaces its value.
     */
    private final Map data = new LinkedHashMap();

    private boolean autoSetStyle;

    private boolean debugMode;

    public ExcelReportExcelExporter(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void addData(String name, Object value) {
        data.put(name, value);
    }

    public void addAllData(Map values) {
        data.putAll(values);
    }

    public Object getData(String name) {
        return data.get(name);
    }

    /**
     * The data added so far, by name (read only).
     */
    public Map getAllData() {
        return Collections.unmodifiableMap(data);
    }

    public void setAutoSetStyle(boolean autoSetStyle) {
        this.autoSetStyle = autoSetStyle;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugEnabled() {
        return debugMode;
    }

    /**
     * The template file: the path as it is when it names a file, else under the server's
     * EXCEL_TEMPLATES_PATH (by default conf/custom_excel_templates/), else under
     * conf/excel_templates/.
     */
    public File getTemplateFile() {
        // Backslashes become slashes so a path written with either separator is found.
        String path = templatePath.replace('\\', '/');
        File file = new File(path);
        // A path naming an existing file wins, whether absolute or relative to the working
        // directory.
        if (file.isFile()) {
            return file;
        }
        String folder = ServerConfigAgent.getServerProperty("EXCEL_TEMPLATES_PATH");
        // A blank setting counts as unset.
        if (folder == null || folder.trim().length() == 0) {
            folder = ServerConfigAgent.getAbsoluteFilePath("conf/custom_excel_templates/");
        }
        file = new File(folder, path);
        if (file.isFile()) {
            return file;
        }
        // Returned even when no file is there, so a missing template surfaces as
        // FileNotFoundException when generateWorkbook opens it.
        return new File(ServerConfigAgent.getAbsoluteFilePath("conf/excel_templates/" + path));
    }

    /**
     * The template filled with the data; largeDataName names the data object whose rows go at its
     * marker cell.
     */
    public ExcelWorkbook generateWorkbook(String largeDataName) throws IOException, EvalError {
        // XSSFWorkbook reads the whole stream in its constructor, so the file can be closed right
        // after.
        InputStream in = new FileInputStream(getTemplateFile());
        final XSSFWorkbook workbook;
        try {
            workbook = new XSSFWorkbook(in);
        } finally {
            in.close();
        }
        Interpreter interpreter = new Interpreter();
        // A name that is not a Java identifier, such as "report-date", cannot become a variable;
        // it is reached only through data, e.g. data.get("report-date").
        interpreter.set("data", data);
        for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            if (isIdentifier(name)) {
                interpreter.set(name, e.getValue());
            }
        }
        // Built the same way as the cell text it is compared with: "${rows}" for largeDataName
        // "rows". With null, no cell is a marker.
        String marker = largeDataName == null ? null : "${" + largeDataName + "}";
        for (int s = 0; s < workbook.getNumberOfSheets(); s++) {
            Sheet sheet = workbook.getSheetAt(s);
            Cell markerCell = null;
            for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row == null) {
                    continue;
                }
                // getFirstCellNum is -1 for a row with no cells, so the max keeps the index from
                // going negative. getLastCellNum is one past the last cell, or -1, which ends the
                // loop at once.
                for (int c = Math.max(row.getFirstCellNum(), 0); c < row.getLastCellNum(); c++) {
                    Cell cell = row.getCell(c);
                    // Only text cells can hold expressions; numbers, formulas and blanks stay as
                    // they are.
                    if (cell == null || cell.getCellType() != CellType.STRING) {
                        continue;
                    }
                    String text = cell.getStringCellValue();
                    // The trimmed text is compared, so spaces around the marker still count. The
                    // marker is not evaluated. If a sheet has several markers, the last one found
                    // takes the rows.
                    if (marker != null && marker.equals(text.trim())) {
                        markerCell = cell;
                    } else if (text.indexOf("${") >= 0) {
                        fillCell(interpreter, sheet, cell, text);
                    }
                }
            }
            // The rows go in after the scan so that shifting rows cannot move cells still to be
            // read. Each sheet with a marker gets the same rows.
            if (markerCell != null) {
                writeLargeData(sheet, markerCell, rowsOf(data.get(largeDataName)));
            }
        }
        // Formulas are recomputed when the file is opened, since the filled values can change what
        // they refer to.
        workbook.setForceFormulaRecalculation(true);
        return new ExcelWorkbook() {
            public void write(OutputStream os) {
                try {
                    workbook.write(os);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            public void dispose() {
                try {
                    workbook.close();
                } catch (IOException e) {
                    // the workbook was read from a closed stream; nothing is left open
                }
            }

            public Object getNativeWorkbook() {
                return workbook;
            }
        };
    }

    private void fillCell(Interpreter interpreter, Sheet sheet, Cell cell, String text) throws EvalError {
        Matcher m = EXPRESSION.matcher(text);
        try {
            // A cell that is one expression only keeps the value's type. Otherwise each value's
            // text replaces its expression, e.g. "Total: ${n}" with n = 3 gives "Total: 3".
            if (m.matches()) {
                setValue(cell, interpreter.eval(m.group(1)));
                return;
            }
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Object value = interpreter.eval(m.group(1));
                // quoteReplacement stops a $ or \ in the value from being read as a group
                // reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
            }
            m.appendTail(sb);
            cell.setCellValue(sb.toString());
        } catch (EvalError e) {
            if (!debugMode) {
                // The new error names the sheet and cell of the expression; the stack of the first
                // error is not kept, and the report stops at the first failing expression.
                throw new EvalError("Error in the expression of cell " + sheet.getSheetName() + "!"
                    + new org.apache.poi.ss.util.CellReference(cell).formatAsString(false) + ": " + e.getMessage(), null, null);
            }
            cell.setCellValue("#ERROR " + e.getMessage());
        }
    }

    private static void setValue(Cell cell, Object value) {
        if (value == null) {
            cell.setBlank();
        } else if (value instanceof Number) {
            // A cell holds every number as a double, so a long above 2^53 loses precision.
            cell.setCellValue(((Number) value).doubleValue());
        } else if (value instanceof Date) {
            // A date is stored as a number and shows as a date only if the cell's style has a date
            // format.
            cell.setCellValue((Date) value);
        } else if (value instanceof Calendar) {
            cell.setCellValue((Calendar) value);
        } else if (value instanceof Boolean) {
            cell.setCellValue(((Boolean) value).booleanValue());
        } else {
            cell.setCellValue(value.toString());
        }
    }

    /**
     * The rows of the large data object, each an array of its values.
     */
    static Object[][] rowsOf(Object largeData) {
        // No data, or a name never added, gives no rows, so the marker cell is only cleared.
        if (largeData == null) {
            return new Object[0][];
        }
        if (largeData instanceof Object[][]) {
            return (Object[][]) largeData;
        }
        if (largeData instanceof Collection) {
            // Each row keeps its place in the collection's iteration order.
            Object[][] rows = new Object[((Collection) largeData).size()][];
            int i = 0;
            for (Iterator it = ((Collection) largeData).iterator(); it.hasNext(); i++) {
                Object row = it.next();
                if (row instanceof Object[]) {
                    rows[i] = (Object[]) row;
                } else if (row instanceof List) {
                    rows[i] = ((List) row).toArray();
                } else if (row instanceof Map) {
                    // A map gives its values in its own order, so column order needs an ordered
                    // map such as LinkedHashMap.
                    rows[i] = ((Map) row).values().toArray();
                } else {
                    // Any other object fills a single column.
                    rows[i] = new Object[] {row};
                }
            }
            return rows;
        }
        try {
            // Found by reflection, as the data set's class is not known here. Any failure, or a
            // result that is not Object[][], ends in the exception below.
            Object table = largeData.getClass().getMethod("getData", new Class[0]).invoke(largeData, new Object[0]);
            if (table instanceof Object[][]) {
                return (Object[][]) table;
            }
        } catch (Exception e) {
            // not a data set
        }
        throw new IllegalArgumentException("The large data object is not a table: " + largeData.getClass().getName());
    }

    private void writeLargeData(Sheet sheet, Cell markerCell, Object[][] rows) {
        // Row r, value c goes to row firstRow + r, column firstColumn + c; with the marker at B5
        // (row 4, column 1), three rows fill B5, B6 and B7.
        int firstRow = markerCell.getRowIndex();
        int firstColumn = markerCell.getColumnIndex();
        // Read before the marker is cleared so the written cells can take its style.
        CellStyle style = markerCell.getCellStyle();
        markerCell.setBlank();
        // The marker row takes the first data row, so only rows.length - 1 rows are inserted. With
        // 3 rows the template rows below move down by 2; with nothing below the marker, nothing
        // moves.
        if (rows.length > 1 && firstRow < sheet.getLastRowNum()) {
            sheet.shiftRows(firstRow + 1, sheet.getLastRowNum(), rows.length - 1);
        }
        for (int r = 0; r < rows.length; r++) {
            // Rows opened by the shift, or past the sheet's end, may not exist yet.
            Row row = sheet.getRow(firstRow + r);
            if (row == null) {
                row = sheet.createRow(firstRow + r);
            }
            // A null row is left empty but still takes its place.
            for (int c = 0; rows[r] != null && c < rows[r].length; c++) {
                Cell cell = row.getCell(firstColumn + c);
                if (cell == null) {
                    cell = row.createCell(firstColumn + c);
                }
                setValue(cell, rows[r][c]);
                // Without auto style, an existing cell keeps its template style and a new cell
                // gets the default.
                if (autoSetStyle) {
                    cell.setCellStyle(style);
                }
            }
        }
    }

    private static boolean isIdentifier(String name) {
        // Only whole Java identifiers qualify; "2019" or "a.b" do not.
        if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            if (!Character.isJavaIdentifierPart(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
