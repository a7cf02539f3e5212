package com.solbevex.core.util;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.GraphDataPacket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class ChartUtils {
  
  /**
   * Return a comma delimited string containing the values of axis in the set. If
   * skipEveryOtherValue is true, then 1/2 the values will be blank
   * @param axis the axis to output
   * @param gdSet the set of data points
   * @param skipEveryOtherValue set to true if blank values should be output as
   * well
   * @return a comma delimited list
   */
  public static String getAxisValueCommaList(int axis, GraphDataSet gdSet,
      boolean skipEveryOtherValue) {
    List graphPoints = gdSet.getGraphPoints();
    if (graphPoints == null) {
      return "";
    }
    List values = new ArrayList(graphPoints.size());
    for (int i = 0; i < graphPoints.size(); i++) {
      GraphPoint p = (GraphPoint) graphPoints.get(i);
      if (skipEveryOtherValue && i % 2 != 0) {
        values.add("");
      } else {
        // The single low-9 quotation mark looks like a comma but does not split the joined list.
        values.add(p.getAxisValue(axis).toString().replace(',', '\u201A'));
      }
    }
    return MultiUtils.createCommaDelimitedString(values);
  }

  public static int getXLabelSize(GraphDataPacket packet) {
    List xValues = packet.getXValues();
    if (xValues == null) {
      return 0;
    }
    return xValues.size();

  }

  public static int getXLabelSize(GraphDataSet gdSet) {
    List graphPoints = gdSet.getGraphPoints();
    if (graphPoints == null) {
      return 0;
    }
    return graphPoints.size();

  }

  /**
   * Create a comma delimited string of x values for the graph
   * @param packet the GraphDataPacket
   * @param skipEveryOtherValue should every other value be skipped
   * @return a comma delimited list of x values
   */
  public static String getXLabelCommaList(GraphDataPacket packet,
      boolean skipEveryOtherValue) {
    List xValues = packet.getXValues();
    if (xValues == null) {
      return "";
    }

    if (skipEveryOtherValue) {
      // Blanks odd positions in the packet's own list, so the caller's x values change too.
      for (int i = 1; i < xValues.size(); i += 2) {
        xValues.set(i, "");
      }
    }
    return MultiUtils.createCommaDelimitedString(xValues);
  }

  /**
   * Returns a comma delimited list of link objects to be put at the data point
   * @param gdSet the set of data points
   * @return a comma delimited list of data point links
   */
  public static String getLinkCommaList(GraphDataSet gdSet) {
    List graphPoints = gdSet.getGraphPoints();
    List linkValues = new ArrayList();
    // commas inside a value are replaced so they don't split the list
    for (ListIterator i = graphPoints.listIterator(); i.hasNext();) {
      GraphPoint gp = (GraphPoint) i.next();
      // Throws a NullPointerException for a point with no link; the same holds for labels below.
      linkValues.add(gp.getLink().replace(',', '\u201A'));
    }
    return MultiUtils.createCommaDelimitedString(linkValues);
  }

  /**
   * Returns a comma delimited list of labels to be displayed at the data point
   * @param gdSet the set of data points
   * @return a comma delimited list of labels
   */
  public static String getLabelCommaList(GraphDataSet gdSet) {
    List graphPoints = gdSet.getGraphPoints();
    List labelValues = new ArrayList();
    // commas inside a value are replaced so they don't split the list
    for (ListIterator i = graphPoints.listIterator(); i.hasNext();) {
      GraphPoint gp = (GraphPoint) i.next();
      labelValues.add(gp.getLabel().replace(',', '\u201A'));
    }
    return MultiUtils.createCommaDelimitedString(labelValues);
  }
  
  public static boolean is3DGraph(GraphDataPacket gdPacket) {
    return "Y".equalsIgnoreCase((String)gdPacket.getExtraInfo("IS_3D"));
  }
  
  /**
   * Orders a list of GraphPoints for the bubble chart based on the size value.
   */
  public static List sortBubbles(List graphPoints) {
    // Convert the list to an array and sort the array using the
    // Arrays sort
    Object[] data = graphPoints.toArray();
    // Sorts a copy, so the caller's list keeps its order.
    Arrays.sort(data, 0, graphPoints.size(), new BubbleSizeComparator());
    // Convert the sorted data into a list by adding each element
    // of the array into a new list
    List graphPointsInOrder = new ArrayList();
    for (int i = 0; i < data.length; i++) {
      graphPointsInOrder.add(data[i]);
    }
    return graphPointsInOrder;
  }
  
  /**
   * Scales down the BigDecimal X values in the GraphDataPacket by dividing
   * them by the value passed in.
   */
  public static GraphDataPacket scaleDownBigDecimalXValues(GraphDataPacket packet, BigDecimal scaleDownValue) {
    return scaleDownBigDecimalValues(packet, scaleDownValue, 0);
  }
  
  /**
   * Scales down the BigDecimal Y values in the GraphDataPacket by dividing
   * them by the value passed in.
   */
  public static GraphDataPacket scaleDownBigDecimalYValues(GraphDataPacket packet, BigDecimal scaleDownValue) {
    return scaleDownBigDecimalValues(packet, scaleDownValue, 1);
  }
  
  private static GraphDataPacket scaleDownBigDecimalValues(GraphDataPacket packet, BigDecimal scaleDownValue, int axis) {
    List graphDataSetList = packet.getGraphDataSetList();
    for (int i = 0; i < graphDataSetList.size(); i++) {
      GraphDataSet dataSet = (GraphDataSet)graphDataSetList.get(i);
      List graphPoints = dataSet.getGraphPoints();
      for (int j = 0; j < graphPoints.size(); j++) {
        GraphPoint gp = (GraphPoint)graphPoints.get(j);
        BigDecimal value;
        if (axis == 0) {
          value = (BigDecimal)gp.getAxisValue(0);
        }
        else {
          value = (BigDecimal)gp.getAxisValue(1);
        }
        
        // Four decimal places, rounding mode 4 (ROUND_HALF_UP); 10 divided by 3 gives 3.3333. A
        // zero divisor throws ArithmeticException.
        value = value.divide(scaleDownValue, 4, BigDecimal.ROUND_HALF_UP);
        
        if (axis == 0) {
          gp.setAxisValue(0, value);
        }
        else {
          gp.setAxisValue(1, value);
        }
      }
    }
    
    return packet;
  }
  
  public static BigDecimal findMinBigDecimalXValue(GraphDataPacket packet) {
    return findMinBigDecimalValue(packet, 0);
  }
  
  public static BigDecimal findMinBigDecimalYValue(GraphDataPacket packet) {
    return findMinBigDecimalValue(packet, 1);
  }
  
  public static BigDecimal findMinBigDecimalZValue(GraphDataPacket packet) {
    return findMinBigDecimalValue(packet, 2);
  }
  
  private static BigDecimal findMinBigDecimalValue(GraphDataPacket packet, int axis) {
    List graphDataSetList = packet.getGraphDataSetList();
    BigDecimal minValue = null;
    for (int i = 0; i < graphDataSetList.size(); i++) {
      GraphDataSet dataSet = (GraphDataSet)graphDataSetList.get(i);
      List graphPoints = dataSet.getGraphPoints();
      for (int j = 0; j < graphPoints.size(); j++) {
        GraphPoint gp = (GraphPoint)graphPoints.get(j);
        BigDecimal value;
        if (axis == 0) {
          value = (BigDecimal)gp.getAxisValue(0);
        }
        else if (axis == 1) {
          value = (BigDecimal)gp.getAxisValue(1);
        }
        else {
          value = (BigDecimal)gp.getAxisValue(2);
        }
        
        // Zero and null values are skipped; the first other value seeds the minimum.
        if (minValue == null && value != null && value.compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0) {
          minValue = value;
        } else {
          if (value != null && value.compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0 && value.compareTo(minValue) < 0) {
            minValue = value;
          }
        }
      }
    }
    // With no points at all, zero is returned instead of null.
    if (minValue == null) {
      minValue = DBConstants.BIG_DECIMAL_ZERO;
    }
    return minValue;
  }
  
  public static BigDecimal findMinBigDecimalValueForDataset(GraphDataSet dataSet, int axis) {
    BigDecimal minValue = null;
    List graphPoints = dataSet.getGraphPoints();
    for (int j = 0; j < graphPoints.size(); j++) {
      GraphPoint gp = (GraphPoint)graphPoints.get(j);
      BigDecimal value;
      // Any axis other than 0 reads axis 1.
      if (axis == 0) {
        value = (BigDecimal)gp.getAxisValue(0);
      }
      else {
        value = (BigDecimal)gp.getAxisValue(1);
      }
      
      if (minValue == null && value != null && value.compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0) {
        minValue = value;
      } else {
        if (value != null && value.compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0 && value.compareTo(minValue) < 0) {
          minValue = value;
        }
      }
    }
    if (minValue == null) {
      minValue = DBConstants.BIG_DECIMAL_ZERO;
    }
    return minValue;
  }
  
  public static BigDecimal findMaxBigDecimalXValue(GraphDataPacket packet) {
    return findMaxBigDecimalValue(packet, 0);
  }
  
  public static BigDecimal findMaxBigDecimalYValue(GraphDataPacket packet) {
    return findMaxBigDecimalValue(packet, 1);
  }
  
  private static BigDecimal findMaxBigDecimalValue(GraphDataPacket packet, int axis) {
    List graphDataSetList = packet.getGraphDataSetList();
    BigDecimal maxValue = null;
    for (int i = 0; i < graphDataSetList.size(); i++) {
      GraphDataSet dataSet = (GraphDataSet)graphDataSetList.get(i);
      List graphPoints = dataSet.getGraphPoints();
      for (int j = 0; j < graphPoints.size(); j++) {
        GraphPoint gp = (GraphPoint)graphPoints.get(j);
        BigDecimal value;
        if (axis == 0) {
          value = (BigDecimal)gp.getAxisValue(0);
        }
        else {
          value = (BigDecimal)gp.getAxisValue(1);
        }
        
        if (maxValue == null) {
          maxValue = value;
        } else {
          // Zeros are skipped only after the first point, so a leading zero can still stay the
          // maximum when all others are negative.
          if (value != null && value.compareTo(DBConstants.BIG_DECIMAL_ZERO) != 0 && value.compareTo(maxValue) > 0) {
            maxValue = value;
          }
        }
      }
    }
    if (maxValue == null) {
      maxValue = DBConstants.BIG_DECIMAL_ZERO;
    }
    return maxValue;
  }
  
  public static BigDecimal findMaxBigDecimalValueForDataset(GraphDataSet dataSet, int axis) {
    BigDecimal maxValue = null;
    List graphPoints = dataSet.getGraphPoints();
    for (int j = 0; j < graphPoints.size(); j++) {
      GraphPoint gp = (GraphPoint)graphPoints.get(j);
      BigDecimal value;
      if (axis == 0) {
        value = (BigDecimal)gp.getAxisValue(0);
      }
      else {
        value = (BigDecimal)gp.getAxisValue(1);
      }
      
      if (maxValue == null) {
        maxValue = value;
      } else {
        // Unlike the packet-wide version, zero values are not skipped here.
        if (value != null && value.compareTo(maxValue) > 0) {
          maxValue = value;
        }
      }
    }
    if (maxValue == null) {
      maxValue = DBConstants.BIG_DECIMAL_ZERO;
    }
    return maxValue;
  }
}
