/*
 * Shared chart constants: string keys for a chart's working data, axis indices, default tick
 * counts, fixed graph sizes, legend spacing and capacity data set names. As interface fields, all
 * of them are implicitly public, static and final, whatever modifiers are written.
 */
package com.solbevex.core.util;

public interface GraphConstants
{
  // chart working data
  static final String GRAPH_WIDTH = "GRAPH_WIDTH";
  static final String GRAPH_HEIGHT = "GRAPH_HEIGHT";
  static final String BOTTOM_MARGIN = "BOTTOM_MARGIN";
  static final String TOP_MARGIN = "TOP_MARGIN";
  static final String LEFT_MARGIN = "LEFT_MARGIN";
  static final String RIGHT_MARGIN = "RIGHT_MARGIN";
  static final String IMAGE_MAP_NAME = "IMAGE_MAP_NAME";
  static final String IS_3D = "IS_3D";
  static final String USE_HOVER = "USE_HOVER";
  /**
   * Axis indices 0, 1 and 2, separate from the string keys around them.
   */
  static final int X_AXIS = 0;
  static final int Y_AXIS = 1;
  static final int Z_AXIS = 2;
  
  static final String X_AXIS_TITLE = "X_AXIS_TITLE";
  static final String Y_AXIS_TITLE = "Y_AXIS_TITLE";
  static final String Z_AXIS_TITLE = "Z_AXIS_TITLE";
  static final String Y_AXIS_SUBTITLE = "Y_AXIS_SUBTITLE";
  static final String Y_AXIS_START = "Y_AXIS_START";
  static final String Y_AXIS_END = "Y_AXIS_END";
  static final String X_AXIS_START = "X_AXIS_START";
  static final String X_AXIS_END = "X_AXIS_END";
  
  static final String HIDE_LEGEND_FLAG = "HIDE_LEGEND_FLAG";
  static final String LEGEND_HEIGHT = "LEGEND_HEIGHT";
  static final String LEGEND_WIDTH = "LEGEND_WIDTH";
  static final String GRAPH_DATA_PACKET = "GRAPH_DATA_PACKET";
  
  /**
   * Default of 4 ticks per axis for bubble charts, held as Double objects.
   */
  static final Double DEFAULT_NUM_X_BUBBLE_CHART_TICKS = new Double( 4.0 );
  static final Double DEFAULT_NUM_Y_BUBBLE_CHART_TICKS = new Double( 4.0 );
  
  static final int MAX_DATASET_ALLOWED = 39;
  static final int SKIP_LABEL_COUNT = 12;
  
  /**
   * Narrow and wide graph sizes are stored as numeric strings, not ints, unlike the legend spacing
   * values below.
   */
  String NARROW_GRAPH_WIDTH = "350";
  String NARROW_GRAPH_HEIGHT = "230";
  String WIDE_GRAPH_WIDTH = "740";
  String WIDE_GRAPH_HEIGHT = "420";
  
  public int LEGEND_ICON_WIDTH = 10;
  public int LEGEND_ICON_HEIGHT = 10;
  
  public int LEGEND_ICON_GAP_WIDTH = 10;
  public int LEGEND_ICON_GAP_HEIGHT = 5;
  
  public int LEGEND_OFF_LEFT = 5;
  public int LEGEND_OFF_RIGHT = 5;
  public int LEGEND_OFF_BOTTOM = 5;
  
  public int IMAGE_LEGEND_GAP = 10;
  
  public static final String CAPACITY_DATA_SET = "CAPACITY_DATA_SET";
  
  /**
   * Color given as a six-digit hexadecimal string with no leading #.
   */
  public static final String CAPACITY_BORDER_COLOR_VALUE = "FFD47D";
  
  /**
   * Data set names, distinct from the CAPACITY_DATA_SET key above.
   */
  public final String GRAPH_DATA_SET_CAPACITY = "CAPACITY";
  public final String GRAPH_DATA_SET_FILLER = "FILLER";
  
  int LINE_LEGEND_ICON_WIDTH = 18;
}
