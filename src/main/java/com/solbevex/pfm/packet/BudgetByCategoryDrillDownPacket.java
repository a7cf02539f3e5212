/*
 * Holds one drill-down row for a budget category: identifying strings plus a per-period array of
 * amounts and a running overall total. The constructor sizes the array to displayPeriodSize and
 * zero-fills it, and callers then accumulate amounts with addValueAt, which keeps each period cell
 * and the overall total in step. setValueAt and setValues write period values directly and leave
 * the overall total as it was, so getTotal reflects only what went through addValueAt.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.BasePacket;

import java.math.BigDecimal;
import java.util.Arrays;

public class BudgetByCategoryDrillDownPacket extends BasePacket
{

 private String name;
 private String primaryKeyValue;
 private String phase;
 private String category;
 private String budgetID;

 private BigDecimal[] totalByPeriodList;
 private BigDecimal overallTotal;
 private String projectID;

 public BudgetByCategoryDrillDownPacket (String name, String primaryKeyValue, String phase, String budgetID, String category, int displayPeriodSize, String projectID)
 {
   this.name = name;
   this.primaryKeyValue = primaryKeyValue;
   this.phase = phase;
   this.category = category;
   this.budgetID = budgetID;
   // A negative displayPeriodSize throws NegativeArraySizeException. Zero gives an empty array,
   // and every indexed call then fails with ArrayIndexOutOfBoundsException.
   this.totalByPeriodList = new BigDecimal[displayPeriodSize];
   // Filling with the zero constant lets addValueAt call add on every cell without a null check.
   // Sharing one BigDecimal instance across cells is harmless because BigDecimal is immutable and
   // add returns a new object.
   Arrays.fill(totalByPeriodList, DBConstants.BIG_DECIMAL_ZERO);
   this.overallTotal = DBConstants.BIG_DECIMAL_ZERO;
   this.projectID = projectID;
 }

 public String getName()
 {
   return name;
 }

 public void setName(String name)
 {
   this.name = name;
 }

  public String getPrimaryKeyValue()
  {
    return primaryKeyValue;
  }

  public void setPrimaryKeyValue(String value)
  {
    this.primaryKeyValue = value;
  }

 public String getPhase()
 {
   return phase;
 }

 public void setPhase(String phase)
 {
   this.phase = phase;
 }

 public void setCategory(String value)
 {
   this.category = value;
 }

 public String getCategory()
 {
   return category;
 }

 public String getBudgetID()
 {
   return budgetID;
 }

 public void setBudgetID(String id)
 {
   this.budgetID = id;
 }

 public void setValues(BigDecimal[] values)
 {
   this.totalByPeriodList = values;
 }

 public BigDecimal[] getValues()
 {
   return totalByPeriodList;
 }

 public BigDecimal getValueAt(int index)
 {
   return totalByPeriodList [index];
 }

 public void setValueAt(int index,BigDecimal value)
 {
   this.totalByPeriodList [index] = value;
 }

 public void addValueAt(int index,BigDecimal value)
 {
   // Example: cell 1 holds 200, and adding 50 makes it 250 and raises the overall total by 50. A
   // null value throws NullPointerException from add before either field changes.
   this.totalByPeriodList [index] = this.totalByPeriodList[index].add(value);
   this.overallTotal = this.overallTotal.add (value);
 }

 public BigDecimal getTotal()
 {
   return this.overallTotal;
 }

    public String getProjectID()
    {
        return projectID;
    }

    public void setProjectID(String projectID)
    {
        this.projectID = projectID;
    }
}
