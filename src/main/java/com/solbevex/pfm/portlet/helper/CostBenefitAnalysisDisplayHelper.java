package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.ctrl.GroupColumnGraphController;
import com.solbevex.pfm.web.ctrl.CostBenefitGraphController;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * This is the display helper class for the Cost Benefit Analysis Chart portlet.
 * It contains logic to get the data and create the HTML for display.
 */

public class CostBenefitAnalysisDisplayHelper extends ScenarioComparisonGraphDisplayHelper {

    /**
     * Both fields are set by initialize, which must run before hasChartData, getChartHTML or
     * getPreferenceSummary. Otherwise those calls dereference a null controller.
     */
    protected CostBenefitGraphController costBenefitAnalysisController;
    protected HttpServletRequest request = null;

    /**
     * Perform initialization, setting request and costBenefitAnalysisController
     */
    public void initialize(PageContext pageContext)
            throws AppException {
        request = (HttpServletRequest) pageContext.getRequest();
        // A fresh controller is created on every initialize, so graph data never carries over from
        // an earlier request.
        costBenefitAnalysisController = new CostBenefitGraphController();
        // The request passed here is the same one kept in the field, so the preference summary
        // later describes the data this controller loaded.
        costBenefitAnalysisController.initialize(request, true);
    }

    /**
     * Indicate that the preferences must be edited before the portlet is first shown.
     */
    public boolean requiresEditBeforeFirstView() {
        return true;
    }

    /**
     * Returns whether chart data exists
     * @return whether chart data exists
     */
    public boolean hasChartData() {

        GraphDataPacket gdPacket = costBenefitAnalysisController.getGraphDataPacket();
        // A null packet and a packet with an empty data set list both count as no data. Only the
        // null check guards the list call; a null list from the packet would still throw.
        if (gdPacket != null && gdPacket.getGraphDataSetList().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return the HTML to display on the page, built by a column graph controller
     * from the graph data of the cost benefit controller.
     * @return  HTML to display on page
     */
    public String getChartHTML(PageContext pageContext) throws AppException, IOException {

        // Create graph controller and initialize style sheets
        GroupColumnGraphController graphCtrl = new GroupColumnGraphController();
        // The style sheets are set on every call, because a new graph controller is built each
        // time.
        graphCtrl.setStyleSheets(new String[]{
            "/web/knta/global/css/ChartDefault.css", "/web/knta/pfm/css/ColumnChart.css",
            "/web/knta/pfm/css/ShowLegend.css"});
        graphCtrl.setWidth(getImageWidth());
        graphCtrl.setHeight(getImageHeight());
        // The packet is fetched again rather than cached, so it reflects whatever the controller
        // holds when the HTML is built.
        GraphDataPacket gdPacket = costBenefitAnalysisController.getGraphDataPacket();
        return graphCtrl.getHTML(pageContext, gdPacket);

    }


    /**
     * This method will be called to get the needed dataset columns from dataSource
     * @return String[]  Array of dataset columns needed from datasource
     */
    public String[] getNeededDataSourceColumns() {
        // Returning null means this chart takes no columns from the portlet data source. Its data
        // comes from the controller instead.
        return null;
    }

    /**
     * Returns whether a preference summary line is to be displayed in different
     * display modes
     * @return whether a preference summary line is to be displayed in different display modes
     */
    public boolean getDisplayPreferenceSummary() {
        return true;
    }

    /**
     * Returns the preference option summary
     * @param pageContext  The pageContext object
     * @return  The preference option summary
     */
    public String getPreferenceSummary(PageContext pageContext) {

        // This uses the request stored by initialize, not the page context passed in.
        String text = costBenefitAnalysisController.constructFilteredByText(request);
        return text;
    }

}
