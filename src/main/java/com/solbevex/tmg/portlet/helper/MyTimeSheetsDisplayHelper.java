/*
 * Builds the column renderers for a list portlet of time sheets with three columns: time sheet
 * number with period, description and status. constructAllRenderers first rewrites the data set's
 * SEQ_PERIOD column in place through formatTSPeriods. That method reformats the dates inside each
 * value using the server connection, so the label and tooltip providers that later read the column
 * show formatted text. Each renderer is stored in the map under the same column name its providers
 * read. getNormalColumnNames falls back to those three keys when the superclass returns none.
 */
package com.solbevex.tmg.portlet.helper;

import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.DateFormatter;
import com.solbevex.dsh.portlet.PortletDataSet;
import com.solbevex.dsh.portlet.helper.ListPortletDisplayHelper;
import com.solbevex.dsh.portlet.renderer.DataSourceColumnProvider;
import com.solbevex.dsh.portlet.renderer.PortletColumnRendererFactory;
import com.solbevex.dsh.portlet.renderer.ResourceLabelFormatter;
import com.solbevex.dsh.portlet.renderer.TextPortletColumnRenderer;
import com.solbevex.dsh.portlet.renderer.TokenizedStringColumnProvider;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class MyTimeSheetsDisplayHelper extends ListPortletDisplayHelper {

    public static final String SEQ_PERIOD = "SEQ_PERIOD";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String STATUS = "STATUS";

    public static final String TS_PERIOD_DELIM = " - ";

    /**
     * Lists the four preference keys this portlet exposes, covering row limits and selected
     * display and maximized columns.
     */
    public String[] getPreferenceNames() {
        return new String[] { "MAX_ROWS",
                              "MAX_PAGE_MAX_ROWS",
                              "selectedDisplayColumns",
                              "selectedMaximizedColumns" };
    }

    protected Map constructAllRenderers() {
        Map renderers = new HashMap(4);
        // The factory receives 2 when the output is an Excel export and 1 otherwise, so every
        // renderer it creates follows that output mode.
        PortletColumnRendererFactory factory =
            new PortletColumnRendererFactory(this,
                                             this.isExcelExport() ? 2 : 1);

        PortletDataSet pDataSet = getPortletDataSet();

        // With no data set this step is skipped; otherwise the SEQ_PERIOD values are replaced
        // before any renderer is built to read them.
        if (pDataSet != null) {
            String[] tsPeriods = pDataSet.getStringDataSetColumn(SEQ_PERIOD);
            tsPeriods = formatTSPeriods(tsPeriods);
            pDataSet.setStringDataSetColumn(SEQ_PERIOD, tsPeriods);
        }

        /* Time Sheet Number */
        TextPortletColumnRenderer timeSheetNumPeriod = factory.createTextRenderer();
        timeSheetNumPeriod.setColumnType(1);
        timeSheetNumPeriod.setHeaderFormatter(new ResourceLabelFormatter("TIME_SHEET_NO_PERIOD_COLUMN_LABEL.TXT",
                                                                         "KTMG_Resources"));
        timeSheetNumPeriod.setLabelProvider(new DataSourceColumnProvider(SEQ_PERIOD));
        timeSheetNumPeriod.setTooltipProvider(new DataSourceColumnProvider(SEQ_PERIOD));
        // The hyperlink is a tokenized template that contains the TIME_SHEET_ID column token.
        timeSheetNumPeriod.setHyperlinkProvider(new TokenizedStringColumnProvider("/itg/tm/OpenTimeSheet.do?timesheetId=[TIME_SHEET_ID]"));
        timeSheetNumPeriod.setWidth(100);
        timeSheetNumPeriod.setSortable(false);
        renderers.put(SEQ_PERIOD, timeSheetNumPeriod);

        /* Description */
        TextPortletColumnRenderer description = factory.createTextRenderer();
        description.setColumnType(1);
        description.setHeaderFormatter(new ResourceLabelFormatter("DESCRIPTION_COLUMN_TITLE.TXT"));
        description.setLabelProvider(new DataSourceColumnProvider(DESCRIPTION));
        description.setTooltipProvider(new DataSourceColumnProvider(DESCRIPTION));
        description.setWidth(100);
        description.setSortable(false);
        renderers.put(DESCRIPTION, description);

        /* Status */
        TextPortletColumnRenderer status = factory.createTextRenderer();
        status.setColumnType(1);
        status.setHeaderFormatter(new ResourceLabelFormatter("STATUS_COLUMN_LABEL.TXT"));
        status.setLabelProvider(new DataSourceColumnProvider(STATUS));
        // Unlike the other two columns, status sets no tooltip or width, so both stay at the
        // renderer's defaults.
        status.setSortable(false);
        renderers.put(STATUS, status);

        return renderers;
    }

    public String[] getNormalColumnNames() {
        String[] columnNames = super.getNormalColumnNames();
        // When the superclass returns null, the default column order is number with period, then
        // description, then status.
        if (columnNames == null)
            columnNames = new String[] { SEQ_PERIOD, DESCRIPTION, STATUS };
        return columnNames;
    }

    /**
     * Returns a new array of the same length in which the first token of each value is kept and
     * every later token is parsed as a date and re-formatted, joined again with " - ".
     */
    private String[] formatTSPeriods(String[] data) {
        String[] formattedTSPeriods = new String[data.length];
        StringTokenizer tsPeriodToken = null;
        StringBuffer formattedData = null;

        for (int i = 0; i < data.length; i++) {
            // StringTokenizer treats each character of " - " as its own delimiter, so spaces and
            // hyphens both split tokens and runs of them are skipped; a value "7 - X - Y" yields
            // the tokens 7, X and Y.
            tsPeriodToken = new StringTokenizer(data[i], TS_PERIOD_DELIM);
            formattedData = new StringBuffer();

            // The leading token is only trimmed and never parsed, so the sequence number passes
            // through as text.
            formattedData.append(tsPeriodToken.nextToken().trim());
            try {
                while (tsPeriodToken.hasMoreTokens()) {
                    formattedData.append(TS_PERIOD_DELIM);
                    String period = tsPeriodToken.nextToken();
                    // Each later token is parsed and formatted again with the server connection,
                    // so a value parsed from "7 - X - Y" comes out as 7, then " - " and formatted
                    // X, then " - " and formatted Y.
                    formattedData.append(DateFormatter.formatDateTime(DateFormatter.parseDate(period,
                                                                                              (ServerConnectionImpl)getServerConnection()),
                                                                      3,
                                                                      4,
                                                                      (ServerConnectionImpl)getServerConnection()));
                }
            } catch (ParseException pe) {
                // A single unparseable date abandons all formatting and returns the original
                // array, including any rows that were already formatted.
                return data;
            }
            formattedTSPeriods[i] = formattedData.toString();
        }
        return formattedTSPeriods;
    }
}
