package com.solbevex.pfm.portlet.helper;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.ctrl.LabeledLineGraphController;
import com.solbevex.pfm.web.ctrl.TotalResourceGraphController;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * Helper to filter a graph of multiple scenarios that
 * can be filtered by Business unit, Business Objective, 
 * Project Class and Asset Group, and different time periods. 
 * The graph shows resource totals.
 *
 */
public class TotalResourceDisplayHelper extends ScenarioComparisonGraphDisplayHelper {
  
  protected TotalResourceGraphController totalResourceController;
  
  /** the request for the web portlet session */
  protected HttpServletRequest request = null;

  /**
   * Builds and initializes the portlet controller.
   * 
   * {@inheritDoc}
   */
  public void initialize (PageContext pageContext) throws AppException {
    // The request is kept so getPreferenceSummary can build filter text later.
    request = (HttpServletRequest) pageContext.getRequest();
    // A new controller is built on every initialize, so the other methods throw
    // NullPointerException if called before it.
    totalResourceController = new TotalResourceGraphController();
    totalResourceController.initialize(request, true);
  }
  
  /**
   * This portlet requires edit before it can be viewed
   * 
   * {@inheritDoc}
   */
  public boolean requiresEditBeforeFirstView() {
    return true;
  }

  /**
   * Returns true if there is data to display in the graph
   * 
   * {@inheritDoc}
   */
  public boolean hasChartData () {
    GraphDataPacket gdPacket = totalResourceController.getGraphDataPacket();
    // Any data set counts, even one with no points, so a packet with one empty set still reports
    // data.
    if (gdPacket != null && gdPacket.getGraphDataSetList().size() > 0 ) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Returns an image of the chart
   * 
   * {@inheritDoc}
   */
  public String getChartHTML(PageContext pageContext) throws AppException, IOException {
    
    // A fresh graph controller is built on each call, so size and style sheets come from the
    // current image settings every time.
    LabeledLineGraphController graphCtrl = new LabeledLineGraphController();
    graphCtrl.setStyleSheets (new String[]{"/web/knta/global/css/ChartDefault.css","/web/knta/pfm/css/CapacityLineChart.css"});
    graphCtrl.setWidth(getImageWidth());
    graphCtrl.setHeight(getImageHeight());    
    GraphDataPacket gdPacket = totalResourceController.getGraphDataPacket();
     
    return graphCtrl.getHTML(pageContext, gdPacket);
  }

  /**
   * Return the columns needed for display of the portlet.
   * This portlet does not have a data source.
   * 
   * {@inheritDoc}
   */
  public String[] getNeededDataSourceColumns() {
    return null;
  }
  
  /**
   * Return true since this portlet should show a summary of its preferences
   * 
   * {@inheritDoc}
   */
  public boolean getDisplayPreferenceSummary() {
    return true;
  }

  /**
   * Return the HTML used to display the filters applied when
   * in condensed mode.  The controller has this functionality, so
   * we just need to get the text from there.
   * 
   * {@inheritDoc}
   */
  public String getPreferenceSummary(PageContext pageContext) {
    return totalResourceController.constructFilteredByText(request);
  }
  
}
