/*
 * Prepares a single-series bubble chart for a custom portlet from rows of query data.
 * setGraphParameters must be called first. It stores the rows, the column mapping and the portlet
 * content, reads titles from portlet parameters and sizes and margins from the request, and fills
 * the per-row arrays through setGraphValues, or through setLabeledGraphValues when LABEL_AXIS is
 * Y. It then builds a BubbleChartGenerator in setBubbleChartBean. Callers read the chart and the
 * computed settings through the getters, and those backed by fields initialised to null return
 * null until that run has happened. All state is held in instance fields, so one instance
 * describes one chart.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.arch.Home;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.packet.ThreeDimensionGraphColumnPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteBasePlugin;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.GraphUtils;
import com.solbevex.core.util.ThreeDimensionGraphUtils;
import com.solbevex.core.web.chart.BubbleChartGenerator;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.WebUtils;
import com.solbevex.dsh.bean.CustomPortletContent;
import com.solbevex.dsh.bean.PortletType;
import com.solbevex.dsh.util.PortletUtils;

import java.text.ChoiceFormat;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Unlike BubbleGraphController it produces no HTML; it only configures a BubbleChartGenerator that
 * callers fetch with getChart.
 */
public class CustBubbleChartController 
{
   /**
    * Shared by all instances; printBreak writes through it.
    */
   protected static Logger logger = LogManager.getLogger("com.solbevex.web");
   /**
    * Keys looked up as portlet parameter visible values in setGraphParameters, not as request
    * parameters.
    */
   public final static String X_AXIS_TITLE = "X_AXIS_TITLE";
   public final static String Y_AXIS_TITLE = "Y_AXIS_TITLE";
   public final static String INFO_TEXT = "INFO_TEXT";
   public final static String DRILL_DOWN_TITLE = "DRILL_DOWN_TITLE";
  
   /**
    * Request parameter names for the plot margins, validated as floats with the DEFAULT_*_MARGIN
    * values as fallback.
    */
   public final static String LEFT_MARGIN = "LEFT";
   public final static String BOTTOM_MARGIN = "BOTTOM";
   public final static String RIGHT_MARGIN = "RIGHT";
   public final static String TOP_MARGIN = "TOP";
   
   /**
    * Request parameter names; LABEL_AXIS equal to Y, ignoring case, selects setLabeledGraphValues.
    */
   public final static String ROTATE_XAXIS_LABELS = "ROTATE_XAXIS_LABELS";
   public final static String LABEL_AXIS = "LABEL_AXIS";
   
   // graph size parameters.
   public final static String GRAPH_HEIGHT = "graphHeight";
   public final static String GRAPH_WIDTH = "graphWidth";
   /**
    * Request parameter names; the axis starts and AUTO_Z_SCALE are validated with a null fallback,
    * while Z_SCALE falls back to DEFAULT_Z_SCALE.
    */
   public final static String X_AXIS_START = "X_AXIS_START";
   public final static String Y_AXIS_START = "Y_AXIS_START";
   public final static String Z_SCALE = "Z_SCALE";
   public final static String AUTO_Z_SCALE = "AUTO_Z_SCALE";
   
   /**
    * Defaults are kept as text because they are passed as fallback strings to the
    * validate*Parameter helpers; width and height are later parsed with Integer.parseInt.
    */
   public final static String DEFAULT_LEFT_MARGIN = "0.15";
   public final static String DEFAULT_BOTTOM_MARGIN = "0.30";
   public final static String DEFAULT_RIGHT_MARGIN = "0.85";
   public final static String DEFAULT_TOP_MARGIN = "0.85";
   public final static String DEFAULT_GRAPH_HEIGHT = "500";
   public final static String DEFAULT_GRAPH_WIDTH = "400";
   public final static String DEFAULT_XAXIS_LABEL_ANGLE = "0";
   public final static String DEFAULT_Z_SCALE = "3";
  
   // bean to draw the graph
   private BubbleChartGenerator  newChart=null;   
   // arrays to hold the graph data.
   private String [] xAxisValueArray=null;
   /**
    * The per-row arrays share one index, so entry i of each describes the same bubble, the row
    * capsules.get(i).
    */
   private String [] yAxisValueArray=null;
   private String [] zAxisValueArray=null;
   /**
    * One color per row, taken from the color column or generated from the row index.
    */
   private String [] colorValueArray=null;
   /**
    * Filled only when hasLinks is true; otherwise every entry stays null.
    */
   private String [] links=null;
   /**
    * Built only when a bubble info column exists; otherwise every entry stays null.
    */
   private String [] mouseOnBubbleInfo = null;
   private String [] mouseOffBubbleInfo = null;
   private String xAxisTitle = null;
   private String yAxisTitle = null;
   private String infoText = null;
   private String drillDownTitle = null;
   /**
    * Overwritten on every row, so after setGraphValues it holds the link of the last row.
    */
   private String hyperLinks = null;
   private String graphHeight= null;
   private String graphWidth= null;
   private String leftMargin= null;
   private String bottomMargin= null;
   private String rightMargin= null;
   private String topMargin= null;
   private String rotateXaxisLabels= null;
   private boolean useLabelAxis = false;
   private String xAxisLabels = null;
   private String yAxisLabels = null;
   /**
    * Text form of the portlet id, used as the chart's name.
    */
   private String portletId = null;
   
   private String xAxisStart = null;
   private String yAxisStart = null;
   private String zScale = null;
   private String autoZScale = null;
   /**
    * Created once per instance and appended to on each setGraphValues call, one bubble info text
    * per row.
    */
   private List  bubbleInfo =  new ArrayList(); 
   private ChoiceFormat xAxisFormat = null;
   private ChoiceFormat yAxisFormat = null;
  
   double [] xAxisHiddenLabels = null;
   double [] yAxisHiddenLabels = null;
  
   String [] xAxisVisibleLabels = null;
   String [] yAxisVisibleLabels = null;
   /**
    * One legend text per row from the LEGEND_VALUE column; entries stay null when that column is
    * absent.
    */
   String [] legendValues = null;
   
   /**
    * Maps the x, y and z axes, the color and the bubble info onto columns of each row.
    */
   private ThreeDimensionGraphColumnPacket columns = null;
   private CustomPortletContent portletDataPacket = null;  
   private List columnHeaders = null;
   private List capsules = null;
   /**
    * Set by setGraphParameters and never reset to false on this instance.
    */
   private boolean hasLinks = false;

   	public double [] getYAxisHiddenLabels( ) 
   	{
   		return yAxisHiddenLabels;
   	}
   	
   	public String [] getYAxisVisibleLabels( ) 
   	{
   		return yAxisVisibleLabels;
   	}
   	
   	public double [] getXAxisHiddenLabels( ) 
   	{
   		return xAxisHiddenLabels;
   	}
   	

   	public String [] getXAxisVisibleLabels( ) 
   	{
   		return xAxisVisibleLabels;
   	}
   	
   	/**
   	 * True once setGraphParameters found the hyperlink flag on the z axis column.
   	 */
   	public boolean hasLinks()
   	{
   		return hasLinks;
   	}
   	
   	public String getXAxisLabels( ) 
   	{
   		return xAxisLabels;
   	}
   	
   	public String getYAxisLabels( ) 
   	{
   		return yAxisLabels;
   	}
   	
   	public String getPortletId( ) 
   	{
   		return portletId;
   	}
   	
   	public ChoiceFormat getXAxisFormat( ) 
   	{
   		return xAxisFormat;
   	}
   	
   	public ChoiceFormat getYAxisFormat( ) 
   	{
   		return yAxisFormat;
   	}
 
   	public boolean getUseLabelAxis() 
   	{
   		return useLabelAxis;
   	}
   	
   	/**
   	 * The link of the last row processed, not a list of all links.
   	 */
   	public String getHyperLinks() 
   	{
   		return hyperLinks;
   	}
   	
   	public String getXAxisTitle() 
   	{
   		return xAxisTitle;
   	}
   	
   	public String getYAxisTitle() 
   	{
   		return yAxisTitle;
   	}
   	
   	public String getInfoText() 
   	{
   		return infoText;
   	}
   	
   	public String getDrillDownTitle() 
   	{
   		return drillDownTitle;
   	}

   	public String getGraphHeight()
   	{
   		return graphHeight;
   	}
   	
   	public String getGraphWidth()
   	{
   		return graphWidth;
   	}
   	
   	public String getLeftMargin()
   	{
   		return leftMargin;
   	}
   	
   	public String getBottomMargin()
   	{
   		return bottomMargin;
   	}
   	
   	public String getRightMargin()
   	{
   		return rightMargin;
   	}
   	
   	public String getTopMargin()
   	{
   		return topMargin;
   	}
   	
   	public String getRotateXaxisLabels()
   	{
   		return rotateXaxisLabels;
   	}
   	   	
   	public CustomPortletContent getPortletDataPacket()
   	{
   		return portletDataPacket;
   	}

   	public List getColumnHeaders()
   	{
   		return columnHeaders;
   	}

   	public List getDataCapsules()
   	{
   		return capsules;
   	}

   	/**
   	 * Null until setBubbleChartBean has completed.
   	 */
   	public BubbleChartGenerator getChart()
   	{
   		return newChart;
   	}

    	/**
    	 * Each capsule is an Object[] row read column by column through PortletUtils;
    	 * portletDataPacket and its portlet ID must be non-null because toString is called on the
    	 * ID.
    	 */
    	public  void setGraphParameters(PageContext pageContext,
                                    List capsules,
                                    Integer portletTypeId,
                                    ThreeDimensionGraphColumnPacket columns, 
                                    CustomPortletContent portletDataPacket,
                                    List columnHeaders, 
                                    boolean debug) throws Exception
        {
                this.capsules = capsules;
                this.columns = columns;
                this.portletDataPacket = portletDataPacket;
                this.columnHeaders = columnHeaders;
                
                //require portlet id to generate image map. 
                this.portletId = portletDataPacket.getPortletID().toString();
               
                HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
               
                // Only the text Y, in either case, turns on the labeled path; any other value or a
                // missing parameter keeps the plain path.
                if ("Y".equalsIgnoreCase(request.getParameter(LABEL_AXIS))){
                    useLabelAxis = true;
                }
                
		// check if  the z column has links assigned.
        	if (columns.getZAxisValueColumn().getHyperlinkFlag()) 
        	{
        		hasLinks = true;
        	}
        	
		// load the portlet type
        	HttpSession session = request.getSession(false);
        	// getSession(false) returns null when no session exists, so a session holding the
        	// remote plugin is expected here.
        	RemoteBasePlugin plugin = SessionData.getRemoteBasePlugin(session);
        	// The plugin's connection must be a ServerConnectionImpl, or this cast throws
        	// ClassCastException.
        	ServerConnectionImpl serverCon = (ServerConnectionImpl) plugin.getServerConnection();	
			
		PortletType ptCapsule= (PortletType) Home.load(PortletType.class , 
								portletTypeId, 
								serverCon);
		ptCapsule.getDefaultPersonValueSetId();	
                
                // find the necessary parameter data. 
                xAxisTitle = ThreeDimensionGraphUtils.convertNullToEmpty(portletDataPacket.getParameterVisibleValue(X_AXIS_TITLE));
                // The titles come from the portlet's parameter visible values and are passed
                // through convertNullToEmpty before being used in the hover text and chart titles.
                yAxisTitle = ThreeDimensionGraphUtils.convertNullToEmpty(portletDataPacket.getParameterVisibleValue(Y_AXIS_TITLE));
                infoText = ThreeDimensionGraphUtils.convertNullToEmpty(portletDataPacket.getParameterVisibleValue(INFO_TEXT));
                drillDownTitle = ThreeDimensionGraphUtils.convertNullToEmpty(portletDataPacket.getParameterVisibleValue(DRILL_DOWN_TITLE));
                
                // default graph attributes    
                graphHeight = ThreeDimensionGraphUtils.validateIntParameter(request.getParameter(GRAPH_HEIGHT),DEFAULT_GRAPH_HEIGHT);
                // Width, height and label angle go through validateIntParameter with the DEFAULT_*
                // text as fallback; setBubbleChartBean later parses width and height as int.
                graphWidth = ThreeDimensionGraphUtils.validateIntParameter(request.getParameter(GRAPH_WIDTH),DEFAULT_GRAPH_WIDTH);
                rotateXaxisLabels = ThreeDimensionGraphUtils.validateIntParameter(request.getParameter(ROTATE_XAXIS_LABELS),DEFAULT_XAXIS_LABEL_ANGLE);
                // The margins are fractions such as 0.15 and 0.85, validated as floats.
                leftMargin = ThreeDimensionGraphUtils.validateFloatParameter(request.getParameter(LEFT_MARGIN),DEFAULT_LEFT_MARGIN);
                bottomMargin = ThreeDimensionGraphUtils.validateFloatParameter(request.getParameter(BOTTOM_MARGIN),DEFAULT_BOTTOM_MARGIN);                
                rightMargin = ThreeDimensionGraphUtils.validateFloatParameter(request.getParameter(RIGHT_MARGIN),DEFAULT_RIGHT_MARGIN);
                topMargin = ThreeDimensionGraphUtils.validateFloatParameter(request.getParameter(TOP_MARGIN),DEFAULT_TOP_MARGIN);
                
                // axis start and z scale parameters
                xAxisStart = ThreeDimensionGraphUtils.validateFloatParameter(request.getParameter(X_AXIS_START),null);
                // These values are stored in fields only; setBubbleChartBean does not pass them to
                // the chart.
                yAxisStart = ThreeDimensionGraphUtils.validateFloatParameter(request.getParameter(Y_AXIS_START),null);                
                zScale = ThreeDimensionGraphUtils.validateIntParameter(request.getParameter(Z_SCALE),DEFAULT_Z_SCALE);
                autoZScale = ThreeDimensionGraphUtils.validateParameter(request.getParameter(AUTO_Z_SCALE),null);
               
                // The chosen branch must run before setBubbleChartBean, which reads the per-row
                // arrays.
                if(useLabelAxis) {
                  setLabeledGraphValues(pageContext);
                } else {
                  setGraphValues(pageContext);
                }
               
                // take the values from previous calculation and set the attributes
                // into the new bubble chart bean.
                setBubbleChartBean(pageContext);
                       

      }//end: setGraphParameters 

  
  /**
   * Walks the capsules once and fills index i of every per-row array; it needs capsules, columns,
   * portletDataPacket and the titles set by setGraphParameters.
   */
  public void setGraphValues(PageContext pageContext) throws AppException {   
    String bubbleColor=null;
    // Index of the LEGEND_VALUE column, or null when the packet has none; the cell is cast to
    // String.
    Integer legendValueIndex = portletDataPacket.getIndexByColumnName("LEGEND_VALUE");
    xAxisValueArray = new String[capsules.size()];
    yAxisValueArray = new String[capsules.size()];
    zAxisValueArray = new String[capsules.size()];
    colorValueArray = new String [capsules.size()];
    legendValues = new String[capsules.size()];
    links = new String[capsules.size()];
    mouseOnBubbleInfo = new String[capsules.size()];
    mouseOffBubbleInfo = new String[capsules.size()];
        
    for (int i=0; i<capsules.size();i++) {
      Object[] data = (Object[])capsules.get(i);      
      
      // set color element.
      if (columns.getColorColumn() != null) {
        // The meaning text of this row's color column is taken as the bubble color.
        bubbleColor = PortletUtils.retrieveCustomPortletField(pageContext, data, 
          columns.getColorColumn(), portletDataPacket, false, false).getMeaning();
      }

      if (legendValueIndex != null) {
        legendValues[i]=(String) data[legendValueIndex.intValue()];
      }

      // A missing or blank color falls back to generateNewColor(i), so row 2 gets the color
      // generated for index 2.
      if ((bubbleColor==null) || (bubbleColor.trim().length() <= 0)) {        
            bubbleColor = GraphUtils.generateNewColor(i);
      }
      
      // set the axis values.
      xAxisValueArray[i] = PortletUtils.retrieveCustomPortletField(pageContext, 
        data,  columns.getXAxisValueColumn(), portletDataPacket, false, false).getMeaning();
        
      // Each axis value is the meaning text of its column for this row, so x, y and z stay
      // strings.
      yAxisValueArray[i] = PortletUtils.retrieveCustomPortletField(pageContext, 
        data, columns.getYAxisValueColumn(), portletDataPacket, false, false).getMeaning();
        
      zAxisValueArray[i] = PortletUtils.retrieveCustomPortletField(pageContext, 
        data, columns.getZAxisValueColumn(), portletDataPacket, false, false).getMeaning();
        
      colorValueArray[i] = bubbleColor; 

      if (hasLinks) {
        // hyperLinks keeps only the latest row's link, while links[i] keeps this row's link from
        // the z axis column.
        hyperLinks = PortletUtils.createCustomPortletLink(pageContext, data, 
          columns.getZAxisValueColumn(), portletDataPacket, "");        
        links[i] = PortletUtils.createCustomPortletLink(pageContext, data, 
          columns.getZAxisValueColumn(), portletDataPacket, "");        
      }

      // Without a bubble info column no hover handlers are built for any row.
      if (columns.getBubbleInfoColumn() != null){
        String bubInfo = PortletUtils.retrieveCustomPortletField(pageContext, data, 
          columns.getBubbleInfoColumn(), portletDataPacket, false, false).getMeaning();
        
        bubbleInfo.add(bubInfo);

        // The hover text is HTML with <BR> between lines: an X title of Sales and an x value of 10
        // give Sales:10<BR> first, followed by the y, drill-down and info lines.
        String bubInfoContent= new StringBuffer()
          .append(xAxisTitle).append(":")
          .append(xAxisValueArray[i]).append("<BR>")
          .append(yAxisTitle).append(":")
          .append(yAxisValueArray[i]).append("<BR>")
          .append(drillDownTitle).append(":")
          .append(zAxisValueArray[i]).append("<BR>")
          .append(bubInfo).toString();

        // The text is escaped for a single-quoted JavaScript literal and passed inline to
        // showHover with the tooltip element id, not through a separate variable.
        mouseOnBubbleInfo[i] = new StringBuffer()
          .append("window.status='';")
          .append("showHover('")
          .append(WebUtils.escapeForJSStringLiteral(bubInfoContent))
          .append("','tooltip', event);")
          .append("return true;").toString();

        mouseOffBubbleInfo[i] = "hideHoverText();";
      } 
    // Resetting per row keeps a color generated for one row from being reused for later rows when
    // there is no color column, since the blank check would then no longer fire.
    bubbleColor=null; 
    }      
  } // end: setGraphValues
  
  public void setLabeledGraphValues(PageContext pageContext){}
          
	/**
	 * Builds newChart from the fields set earlier; any failure, including a width or height that
	 * is not an integer, is rethrown wrapped in AppException.
	 */
	public void setBubbleChartBean(PageContext pageContext) throws AppException
	{ 
		try
		{
			int width = Integer.parseInt(graphWidth);
			int height= Integer.parseInt(graphHeight); 
				
			newChart =  new BubbleChartGenerator(pageContext);
			// The chart takes the portlet id as its name.
			newChart.setName(portletId.toString());
			newChart.setSize(width, height);
						
			// All rows form one series: the data is a single group of three rows for x, y and z,
			// links is wrapped as one row, and legendValues is passed in two argument positions.
			newChart.setData(
				null,
				new String[][] { xAxisValueArray, yAxisValueArray, zAxisValueArray },
				legendValues, 
				legendValues,
				new String[][] { links});			
			
			// The mouse arrays are also wrapped as one row each, matching the single series.
			newChart.setOnMouseOverStrings(new String[][]{mouseOnBubbleInfo});  
	    newChart.setOnMouseOutStrings(new String[][]{mouseOffBubbleInfo});

			// colorValueArray holds one color per row.
			newChart.setColors(colorValueArray);
			newChart.setXTitle(xAxisTitle);
			newChart.setYTitle(yAxisTitle);
                        
		}//end: try
		
    catch (Exception e)
    {
        throw new AppException(e);
    }
	}

   
   /**
    * Logs a fixed separator line at INFO level through the shared logger.
    */
   public static void printBreak() throws Exception {
            logger.log( LogLevel.INFO, "********************************************");
   }
 }
