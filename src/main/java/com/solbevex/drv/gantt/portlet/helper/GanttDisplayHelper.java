package com.solbevex.drv.gantt.portlet.helper;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.drv.gantt.capsule.GanttDataCapsule;
import com.solbevex.drv.gantt.gui.GanttActivityRendererFactory;
import com.solbevex.drv.gantt.packet.GanttFilterPacket;
import com.solbevex.drv.gantt.server.GanttImageGenerator;
import com.solbevex.drv.web.ctrl.GanttController;
import com.solbevex.dsh.portlet.helper.ChartPortletDisplayHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Base of the Gantt portlet helpers. The portlet's rows (the columns of a GanttDataCapsule) are
 * drawn as a Gantt chart image with its hover map; a subclass gives the filter and display
 * options, the Gantt type and the renderers of the bars.
 */
public abstract class GanttDisplayHelper extends ChartPortletDisplayHelper {

    /**
     * The filter packet of the portlet, with its display options.
     */
    public abstract GanttFilterPacket getFilters(ServletRequest request) throws AppException;

    /**
     * The type of the Gantt the image generator draws: 1 a resource Gantt, 3 timelines with date
     * exceptions, others a project Gantt.
     */
    public abstract int getGanttType();

    public abstract GanttActivityRendererFactory getActivityRendererFactory();

    /**
     * The Gantt row columns, in the order of the capsule's index constants.
     */
    public String[] getNeededDataSourceColumns() {
        // getGanttDataCapsules reads each row's values by these positions, so this order must stay
        // the order of COL_INFO.
        String[] names = new String[GanttDataCapsule.COL_INFO.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = GanttDataCapsule.COL_INFO[i].getColumnName();
        }
        return names;
    }

    public boolean hasResultsToDisplay() {
        // A data set that was never set counts as no results.
        return getPortletDataSet() != null && getPortletDataSet().getData().length > 0;
    }

    /**
     * The last row of the portlet's MAX_ROWS preference, or of MAX_PAGE_MAX_ROWS when maximized;
     * -1 (all rows) when the preference is not set.
     */
    public int getRequestedEndingRow() {
        // A preference that is not a whole number makes parseInt throw NumberFormatException.
        String maxRows = getPreferenceHiddenValue(isMaximized() ? "MAX_PAGE_MAX_ROWS" : "MAX_ROWS");
        return maxRows == null || maxRows.length() == 0 ? -1 : Integer.parseInt(maxRows);
    }

    /**
     * The Gantt chart of the portlet's rows: the image map's script and the image.
     */
    public String getChartHTML(PageContext pageContext) throws AppException, IOException {
        GanttFilterPacket filters = getFilters(pageContext.getRequest());
        GanttImageGenerator generator = GanttController.getGanttImageGenerator(getGanttDataCapsules(), filters,
            getRemoteBasePlugin(), getUserRegionalSettings(), getTimeZone(), getGanttType());
        generator.setImageWidth(getImageWidth());
        String imageName = generator.generateImage(getPortletDefinitionName(), "jpg", getActivityRendererFactory());
        // The id below needs a dot in the image name; without one, indexOf gives -1 and substring
        // throws.
        String url = URLBuilder.get(pageContext).buildURL(getURLHelper().getGeneratedContentAbsoluteURL(imageName));
        // the hover script finds the image by the image name up to its dot
        String id = imageName.substring(0, imageName.indexOf('.'));
        return generator.getImageMap() + "<img id='" + id + "' name='" + id + "' border='0' src='" + url + "'>";
    }

    /**
     * The portlet's rows as GanttDataCapsules, each value read as the type of its column.
     */
    protected List getGanttDataCapsules() {
        // The data set must be set. Each row needs at least COL_INFO.length values in COL_INFO
        // order, or the index runs past the end of the row.
        String[][] rows = getPortletDataSet().getData();
        List capsules = new ArrayList(rows.length);
        for (int row = 0; row < rows.length; row++) {
            GanttDataCapsule capsule = new GanttDataCapsule();
            for (int i = 0; i < GanttDataCapsule.COL_INFO.length; i++) {
                capsule.setFieldFromObjectAt(i, GanttDataCapsule.COL_INFO[i], rows[row][i], null);
            }
            capsules.add(capsule);
        }
        return capsules;
    }

    protected RemoteBasePlugin getRemoteBasePlugin() {
        // A portlet request's session is used whenever there is one; the servlet session is used
        // only without it.
        if (getPortletRequest() != null) {
            return SessionData.getRemoteBasePlugin(getPortletRequest().getPortletSession());
        }
        return SessionData.getRemoteBasePlugin(getServletRequest().getSession());
    }
}
