/*
 * Renders an interactive bubble chart as an HTML fragment made of an image map, a positioning div,
 * a script block of hover texts and the img tag. getHTML first gathers every BubbleGraphPoint of
 * every GraphDataSet into one list. It tags each point with its set's color and index, sorts the
 * list with ChartUtils.sortBubbles and deals the points back to their sets in sorted order. It
 * then flattens the sets into parallel arrays for BubbleChartGenerator and writes one JavaScript
 * variable per point, whose name the image map's mouse-over handlers refer to. The packet's
 * GraphDataSet objects are changed in place.
 */
package com.solbevex.core.web.ctrl;

import com.solbevex.core.packet.GraphDataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.BubbleGraphPoint;
import com.solbevex.core.util.ChartUtils;
import com.solbevex.core.util.GraphDataSet;
import com.solbevex.core.web.chart.BubbleChartGenerator;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.core.web.util.URLBuilder;
import com.solbevex.core.web.util.WebUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Chart size and style sheets come from the inherited getWidth, getHeight and getStyleSheets.
 */
public class BubbleGraphController extends GraphController
{
    /**
     * The packet's IMAGE_MAP_NAME extra info names the map, is part of every hover variable name
     * and is the usemap target, so it must fit inside a JavaScript identifier for the generated
     * var statements to parse.
     */
    public String getHTML(PageContext pageContext, GraphDataPacket graphDataPacket) throws AppException, IOException {
     
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        StringBuffer chartHTML = new StringBuffer(500) ;
        
        
        List graphDataSetList = graphDataPacket.getGraphDataSetList();
        // BUBBLE_LOCATOR is both the id of the div written below and the second argument passed to
        // showHover, so the two uses must stay equal.
        String BUBBLE_LOCATOR="BubblePic"; /* used to position bubble graph related stuff on the page */       
        // Joined with an extra underscore, the map name, the dataset index and the point position,
        // so prefix, map m, dataset 1, point 0 gives bubblehover__m_1_0; the mouse-over strings
        // and the script block must build this name the same way.
        String BUBBLE_HOVER_PREFIX="bubblehover_"; 

        BubbleChartGenerator newBubbleGraph =  new BubbleChartGenerator(pageContext);
        String mapName = (String)graphDataPacket.getExtraInfo("IMAGE_MAP_NAME");
        newBubbleGraph.setName(mapName);
        
        
        List orderedGraphPointList = new ArrayList();
        
        // retrieve all graphpoints for all datasets
        for (int i=0; i < graphDataSetList.size(); i++){
            GraphDataSet dataSet = (GraphDataSet) graphDataSetList.get(i);
            // The set's list is read here and replaced with an empty list at the end of this
            // iteration, so the redistribution below rebuilds each set without duplicates.
            List graphPoints = dataSet.getGraphPoints();            
            String dataSetColor = dataSet.getColor() ;        
            // add color to each GraphPoint for this dataset            
            for (int j=0; j < graphPoints.size(); j++) {
                // Every point must be a BubbleGraphPoint, or the cast throws ClassCastException.
                BubbleGraphPoint gp = (BubbleGraphPoint) graphPoints.get(j);
                gp.setColor(dataSetColor) ;
                // remember which dataset it comes from:
                gp.setDataset(i); 
                // add it to list
                orderedGraphPointList.add(gp); 
            }
            // empty list of points for this dataset 
            dataSet.setGraphPoints(new ArrayList());
        }
        
        // sort the bubbles
        orderedGraphPointList = ChartUtils.sortBubbles(orderedGraphPointList);        
        
        // now sort is done: add the graphpoints to the correct datasets:
        for (int k=0; k < orderedGraphPointList.size(); k++) {
            // Each point goes back to the set whose index it carries, so set membership never
            // changes and only the order inside each set follows the sort.
            BubbleGraphPoint gp = (BubbleGraphPoint) orderedGraphPointList.get(k);   
            int dataset = gp.getDataset();
            GraphDataSet gdSet = (GraphDataSet) graphDataSetList.get(dataset);
            gdSet.addGraphPoint(gp);
        }
        

        // Three rows per dataset hold axis values 0, 1 and 2: dataset m uses rows 3m, 3m+1 and
        // 3m+2, so with two datasets dataset 1 fills rows 3, 4 and 5.
        String[][] values = new String[graphDataSetList.size() * 3][]; //assume 3 dimensions
        String[] colors = new String[graphDataSetList.size()];
        String[] names = new String[graphDataSetList.size()];
        // Links and both mouse arrays have one row per dataset and one entry per point, matching
        // the column index n used in the values rows.
        String[][] links = new String[graphDataSetList.size()][];
        String[][] mouseOver = new String[graphDataSetList.size()][];
        String[][] mouseOut = new String[graphDataSetList.size()][];
        
        int dataPointCount = 0;
        
        for (int m=0; m < graphDataSetList.size(); m++) {
            GraphDataSet gdSet = (GraphDataSet) graphDataSetList.get(m);
            List graphPointList = gdSet.getGraphPoints();
            values[m * 3] = new String[graphPointList.size()];
            values[m * 3 + 1] = new String[graphPointList.size()];
            values[m * 3 + 2] = new String[graphPointList.size()];
            links[m] = new String[graphPointList.size()];
            colors[m] = gdSet.getColor();
            names[m] = gdSet.getLegend();
            mouseOver[m] = new String[graphPointList.size()];
            mouseOut[m] = new String[graphPointList.size()];
            
            for (int n=0; n < graphPointList.size(); n++){
                BubbleGraphPoint gp = (BubbleGraphPoint) graphPointList.get(n);   
                int dataset = gp.getDataset();
                values[m * 3][n] = gp.getAxisValue(0).toString();
                values[m * 3 + 1][n] = gp.getAxisValue(1).toString();
                values[m * 3 + 2][n] = gp.getAxisValue(2).toString();
                links[m][n] = gp.getLink();
                // The variable name is passed unquoted, so showHover receives its value, the
                // escaped label written in the script block; n is the position after sorting,
                // which is the same order the script loop walks.
                mouseOver[m][n] = new StringBuffer().append("window.status='';").append("showHover(").append(BUBBLE_HOVER_PREFIX).append("_").append(mapName).append("_").append(dataset).append("_").append(n).append(",'").append(BUBBLE_LOCATOR).append("', event);").append("return true;").toString();
                mouseOut[m][n] = "hideHoverText();";
                dataPointCount++;
                
            }
        }
        
       
        newBubbleGraph.setData(null, values, names, links);        
        newBubbleGraph.setColors(colors);
        newBubbleGraph.setOnMouseOverStrings(mouseOver);
        newBubbleGraph.setOnMouseOutStrings(mouseOut);
        newBubbleGraph.setSize(getWidth(), getHeight());
        
        
        String value = (String) graphDataPacket.getExtraInfo("X_AXIS_TITLE");
        // A missing X_AXIS_TITLE becomes an empty string, while a missing Y title leaves the Y
        // title unset.
        value = value==null?"":value;        
        newBubbleGraph.setXTitle(value);
        
        String yTitle = (String) graphDataPacket.getExtraInfo("Y_AXIS_TITLE");
        String ySubTitle = (String) graphDataPacket.getExtraInfo("Y_AXIS_SUBTITLE");
        // prevent adding space to y axis title that causes problems if only subtitle is defined
        if (yTitle != null) {
          // With both present the result is title, space, subtitle, so Sales and (k) give Sales
          // (k); a subtitle without a title is dropped.
          if (ySubTitle != null ) {
            newBubbleGraph.setYTitle(new StringBuffer().append(yTitle).append(" ").append(ySubTitle).toString());
          }
          else {
            newBubbleGraph.setYTitle(yTitle);
           }
        }

        
        newBubbleGraph.setStyleSheets(getStyleSheets());
        
        StringBuffer chartImageName = new StringBuffer();
        StringBuffer chartImageMap = new StringBuffer();
       
        // generateImageAndMap fills both buffers: the generated image's file name and the
        // image-map markup, which is written first so the img tag's usemap can point to it.
        newBubbleGraph.generateImageAndMap(chartImageName, chartImageMap);
        String newChartFile = chartImageName.toString();

        chartHTML.append(chartImageMap.toString());
        // place holder for the popup for an interactive bubble grpah
        chartHTML.append("\n<div id=\""+ BUBBLE_LOCATOR +"\" style=\"position:absolute\"></div>\n");
        // all datapoints will have an associated variable that hols the hovertext for it 
        chartHTML.append("<script>");
        
        for (int m=0; m < graphDataSetList.size(); m++) {
            GraphDataSet gdSet = (GraphDataSet) graphDataSetList.get(m);
            List graphPointList = gdSet.getGraphPoints();            
            for (int n=0; n < graphPointList.size(); n++){
                 BubbleGraphPoint gp = (BubbleGraphPoint) graphPointList.get(n);   
                 int dataset = gp.getDataset();   
                 // The label is escaped with WebUtils.escapeForJSStringLiteral because it is
                 // placed inside single quotes.
                 String hoverValue = gp.getLabel();
                 chartHTML.append("var ")
                .append( BUBBLE_HOVER_PREFIX)
                .append("_")
                .append( mapName)
                .append("_")
                .append(dataset)
                .append("_")                     
                .append(n)
                .append(" = '")
                .append(WebUtils.escapeForJSStringLiteral(hoverValue))
                .append("';\n");           
            }
        }
        
        chartHTML.append("</script>\n");
        
        HttpSession session = pageContext.getSession();
        // The image file name becomes an absolute generated-content URL through the session's URL
        // helper, which is then passed through URLBuilder.
        String imgSrc = URLBuilder.get(pageContext).buildURL(SessionData.getURLHelper(session).getGeneratedContentAbsoluteURL(newChartFile));
        
        // usemap=#mapName ties the image to the map markup named through setName above.
        chartHTML.append(new StringBuffer().append("<img src=\"")
        .append(imgSrc).append("\"")
        .append(" border=\"0\" ismap usemap=\"#")
        .append(mapName).append("\">").toString());
        
        return chartHTML.toString() ;
        
    }  
 }
