/*
 * Holds one drill-down row comparing cost against benefit: identifying strings, a budget series
 * and a benefit series over the same display periods, and a running total for each. The
 * constructor zero-fills both arrays to displayPeriodSize entries so the add methods can
 * accumulate directly. addBudgetValueAt and addBenefitValueAt each update one period cell and the
 * matching total, while the set methods replace a cell and leave the totals as they were.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.BasePacket;

import java.math.BigDecimal;
import java.util.Arrays;

public class CostBenefitDrillDownPacket extends BasePacket {

 private String name;
 private String primaryKeyValue;
    private String phase;
    private String budgetID;
    private String benefitID;

    /**
     * Both arrays have the same length, so one period index addresses the matching cost and
     * benefit cells.
     */
    private BigDecimal[] budgetTotalByPeriodList;
    private BigDecimal[] benefitTotalByPeriodList;

    private BigDecimal budgetTotal;
    private BigDecimal benefitTotal;

    private String projectID;

    public CostBenefitDrillDownPacket (String name, String primaryKeyValue, String phase, String budgetID, String benefitID, int displayPeriodSize, String projectID)
    {
        this.name = name;
        this.primaryKeyValue = primaryKeyValue;
        this.phase = phase;
        this.budgetID = budgetID;
        this.benefitID = benefitID;
        this.projectID = projectID;
        this.budgetTotalByPeriodList = new BigDecimal[displayPeriodSize];
        this.benefitTotalByPeriodList = new BigDecimal[displayPeriodSize];
        Arrays.fill(this.budgetTotalByPeriodList, DBConstants.BIG_DECIMAL_ZERO);
        Arrays.fill(this.benefitTotalByPeriodList, DBConstants.BIG_DECIMAL_ZERO);

        this.budgetTotal = DBConstants.BIG_DECIMAL_ZERO;
        this.benefitTotal = DBConstants.BIG_DECIMAL_ZERO;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Sets the value that getName reads.
     */
    public void setPfmName(String name)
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

    public String getBudgetID()
    {
        return budgetID;
    }

    public void setBudgetID(String id)
    {
        this.budgetID = id;
    }

    public String getBenefitID()
    {
        return benefitID;
    }

    public void setBenefitID(String id)
    {
        this.benefitID = id;
    }

    public BigDecimal getBudgetValueAt(int index)
    {
        return this.budgetTotalByPeriodList[index];
    }

    public BigDecimal getBenefitValueAt(int index)
    {
        return this.benefitTotalByPeriodList[index];
    }


    /**
     * Leaves budgetTotal unchanged; the total only tracks amounts passed through addBudgetValueAt.
     */
    public void setBudgetValueAt(int index, BigDecimal value)
    {
       this.budgetTotalByPeriodList[index] =  value;
    }

    public void setBenefitValueAt(int index, BigDecimal value)
    {
       this.benefitTotalByPeriodList[index] =  value;
    }

    public void addBudgetValueAt(int index,BigDecimal value)
    {
        // Example: with cell 0 at 100 and budgetTotal at 300, adding 40 gives 140 and 340. A null
        // value throws NullPointerException from add before either field changes.
        this.budgetTotalByPeriodList[index] = this.budgetTotalByPeriodList[index].add (value);
        this.budgetTotal = this.budgetTotal.add (value);
    }

    public void addBenefitValueAt(int index,BigDecimal value)
    {
        this.benefitTotalByPeriodList[index] = this.benefitTotalByPeriodList[index].add (value);
        // The benefit total accumulates independently of the budget total; no net figure is kept
        // here.
        this.benefitTotal = this.benefitTotal.add (value);
    }

    public BigDecimal getBudgetTotal ()
    {
        return this.budgetTotal;
    }

    public BigDecimal getBenefitTotal ()
    {
        return this.benefitTotal;
    }

  /**
   * projectID is fixed by the constructor, since this class offers no setter for it.
   */
  public String getProjectID()
  {
    return projectID;
  }
}
