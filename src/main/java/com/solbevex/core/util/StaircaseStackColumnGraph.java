package com.solbevex.core.util;

import java.awt.Color;
import java.util.Properties;

import javachart.servlet.stackColumnApp;

public class StaircaseStackColumnGraph extends stackColumnApp {

   public StaircaseStackColumnGraph() {
   }

   public StaircaseStackColumnGraph(Properties defaultProperties) {
      super(defaultProperties);
   }
	
   /**
    * getMyOptions - adds the optional staircase dataset and a legend that
    * shows the staircase as a line
    */
   public void getMyOptions() {
      super.getMyOptions();
      StaircaseStackColumnChart staircaseChart = (StaircaseStackColumnChart)chart;

      ConfigurableLegend configLegend = GraphUtils.getConfigurableLegend( parser, false );
      String    datasetParam = getParameter( "staircaseDataset" );

      // Without the staircaseDataset parameter the chart and legend show no staircase entry.
      if( datasetParam != null ) {
         staircaseChart.setStaircaseDataset( datasetParam );
         configLegend.setLastItemAsLineFlag( true );
         configLegend.setLastItemAsLineColor( Color.black );
      }
      staircaseChart.setLegend( configLegend );
      // The parser options are read only after the legend is set, so options that apply to the
      // legend reach the configurable one.
      parser.getOptions();

   } // getMyOptions()

   /**
    * init - creates the staircase chart and reads the options
    **/
   public void init() {
      initLocale();
      chart = new StaircaseStackColumnChart();
      getOptions();
   } // init()
   
   public String getLinkMap() throws Exception {
	   
	   
	   return (  GraphUtils.getMultiLabelLinkMap( this, parser ));
   }  

}
