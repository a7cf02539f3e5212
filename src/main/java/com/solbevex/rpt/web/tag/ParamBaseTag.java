/*
 * Holds the attributes of a parameter tag: the report and statement it belongs to, the statement
 * type, the parameter name or index, and its value and data type. It overrides no tag lifecycle
 * method except release, which sets every field back to the value it starts with.
 */
package com.solbevex.rpt.web.tag;

import javax.servlet.jsp.tagext.TagSupport;

public class ParamBaseTag extends TagSupport implements ReportBaseTag
{

   protected String reportID;
   protected String stmtName;
   /**
    * Starts as "regular"; setStmtType changes it, and release restores it.
    */
   protected String stmtType = "regular";
   protected String paramName;
   /**
    * -1 is the starting value, used when no index attribute was given; release restores it.
    */
   protected int paramIndex = -1;
   protected String paramValue;
   protected String dataType;

   /*
    * (non-Javadoc)
    * 
    * @see com.solbevex.rpt.web.tag.ReportBaseTag#setReportID(java.lang.String)
    */
   public void setReportID(String rptId)
   {
      this.reportID = rptId;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.solbevex.rpt.web.tag.ReportBaseTag#getReportID()
    */
   public String getReportID()
   {
      return this.reportID;
   }

   public void setStmtName(String name)
   {
      this.stmtName = name;
   }

   public String getStmtName()
   {
      return this.stmtName;
   }

   public void setStmtType(String type)
   {
      this.stmtType = type;
   }

   public String getStmtType()
   {
      return this.stmtType;
   }

   public void setParamName(String name)
   {
      this.paramName = name;
   }

   public String getParamName()
   {
      return this.paramName;
   }

   public void setParamValue(String value)
   {
      this.paramValue = value;
   }

   public String getParamValue()
   {
      return this.paramValue;
   }

   public void setDataType(String type)
   {
      this.dataType = type;
   }

   public String getDataType()
   {
      return this.dataType;
   }

   public void setParamIndex(int index)
   {
      this.paramIndex = index;
   }

   public int getParamIndex()
   {
      return this.paramIndex;
   }

   /**
    * Resets each field to its initializer value, so a pooled instance carries nothing over from
    * its last use.
    */
   public void release()
   {
      reportID = null;
      stmtName = null;
      stmtType = "regular";
      paramName = null;
      paramIndex = -1;
      paramValue = null;
      dataType = null;
   }
}
