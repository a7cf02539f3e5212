/*
 * Sorts a list of portlet columns into the slots of a ThreeDimensionGraphColumnPacket by comparing
 * each column alias, ignoring case, with the alias constants. It also offers small helpers that
 * return a request parameter when it is usable and a given default otherwise. A parameter counts
 * as usable when it is non-null, non-empty and not the literal text null; the int and float
 * helpers also require the number check to pass.
 */
package com.solbevex.core.util;

import com.solbevex.core.packet.ThreeDimensionGraphColumnPacket;
import com.solbevex.dsh.bean.PortletColumn;

import java.util.List;

public class ThreeDimensionGraphUtils extends GroupGraphUtils
{

    public static final String VALUE_COLUMN_ALIAS = "VALUE";
    public static final String COLOR_COLUMN_ALIAS = "COLOR";
    public static final String X_AXIS_VALUE_COLUMN_ALIAS = "X_AXIS_VALUE";
    public static final String Y_AXIS_VALUE_COLUMN_ALIAS = "Y_AXIS_VALUE";
    public static final String Z_AXIS_VALUE_COLUMN_ALIAS = "Z_AXIS_VALUE";
    public static final String BUBBLE_INFO_COLUMN_ALIAS = "BUBBLE_INFO";
    public static final String DRILL_DOWN_VALUE_COLUMN_ALIAS = "DRILL_DOWN_VALUE";
    /**
     * The title constants are not matched in get3DimensionGraphPortletColumns, so a column with
     * one of these aliases is left out of the packet.
     */
    public static final String X_AXIS_TITLE = "X_AXIS_TITLE";
    public static final String Y_AXIS_TITLE = "Y_AXIS_TITLE";
    public static final String INFO_TITLE = "INFO_TITLE";
	public static final String DRILL_DOWN_TITLE = "DRILL_DOWN_TITLE";

    /**
     * Convenience method that returns a
     * ThreeDimensionGraphColumnPacket populated with the given
     * portlet columns, matched by their column alias.
     * @param portletColumns - List of PortletColumn objects to sort by alias.
     * @return ThreeDimensionGraphColumnPacket populated with the matching columns.
     */
    public static ThreeDimensionGraphColumnPacket get3DimensionGraphPortletColumns(
        List portletColumns)
    {
        ThreeDimensionGraphColumnPacket puvp = new ThreeDimensionGraphColumnPacket();

        // Each element must be a PortletColumn; a null alias matches nothing and the column is
        // skipped, and when two columns share an alias the later one is passed to the setter last.
        for (int i = 0; i < portletColumns.size(); i++)
        {
            PortletColumn columnCap = (PortletColumn)portletColumns.get(i);
            String alias = columnCap.getColumnAlias();
            if (X_AXIS_VALUE_COLUMN_ALIAS.equalsIgnoreCase(alias))
            {
                puvp.setXAxisValueColumn(columnCap);
            }
            else if (Y_AXIS_VALUE_COLUMN_ALIAS.equalsIgnoreCase(alias))
            {
                puvp.setYAxisValueColumn(columnCap);
            }
            else if (Z_AXIS_VALUE_COLUMN_ALIAS.equalsIgnoreCase(alias))
            {
                puvp.setZAxisValueColumn(columnCap);
            }
            else if (COLOR_COLUMN_ALIAS.equalsIgnoreCase(alias))
            {
                puvp.setColorColumn(columnCap);
            }
            else if (DRILL_DOWN_VALUE_COLUMN_ALIAS.equalsIgnoreCase(alias))
            {
                puvp.setDrillDownValueColumn(columnCap);
            }
            else if (BUBBLE_INFO_COLUMN_ALIAS.equalsIgnoreCase(alias))
            {
                puvp.setBubbleInfoColumn(columnCap);
            }
        }
        return puvp;
    }

    public static String validateIntParameter(String parameter, String defaultParameter){
      // isValidParameter is checked first, so the number test only ever sees a non-null, non-empty
      // value; for example null, "" and "null" all give back defaultParameter.
      if ( (isValidParameter(parameter))&& (isInteger(parameter))){
          return parameter;
      }
      else{
          return defaultParameter;
      }
    }

    public static String validateFloatParameter(String parameter, String defaultParameter){
      if ( (isValidParameter(parameter))&& (isFloat(parameter))){
          return parameter;
      }
      else{
          return defaultParameter;
      }
    }

   public static String validateParameter(String parameter, String defaultParameter){
       if (isValidParameter(parameter))
         return parameter;
      else
        return defaultParameter;
    }


    public static boolean isValidParameter(String param){
      // The check is case sensitive and does no trimming, so "NULL" and a single space both count
      // as valid.
      return (param!=null && (!("null".equals(param))) && param.length()!=0);
    }

    public static String convertNullToEmpty(String param){
      param = (isValidParameter(param)? param:"");
      return param;
    }



}
