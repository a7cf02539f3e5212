/*
 * Carries one drill-down row of a budget summary with three independent per-period series,
 * capital, operating and budget, each paired with its own running total. All three arrays share
 * displayPeriodSize and start zero-filled, so the add methods can accumulate without null checks.
 * Each add method updates one period cell and the matching total together, while the set methods
 * replace a single cell and leave the totals untouched. Nothing here derives the budget series
 * from the other two, so callers feed each series separately.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.BasePacket;

import java.math.BigDecimal;
import java.util.Arrays;

public class BudgetSummaryDrillDownPacket extends BasePacket {

 private String name;
 private String primaryKeyValue;
    private String phase;
    private String budgetID;

    /**
     * The three arrays are parallel: index i in each refers to the same display period.
     */
    private BigDecimal[] capexTotalByPeriodList;
    private BigDecimal[] opexTotalByPeriodList;
    private BigDecimal[] budgetTotalByPeriodList;

    /**
     * Each total equals the sum of values passed to the matching add method, not the current array
     * contents once a set method has been used.
     */
    private BigDecimal capexTotal;
    private BigDecimal opexTotal;
    private BigDecimal budgetTotal;

    private String projectID;

    /**
     * A negative displayPeriodSize throws NegativeArraySizeException. Zero leaves every indexed
     * accessor failing with ArrayIndexOutOfBoundsException.
     */
    public BudgetSummaryDrillDownPacket (String name, String primaryKeyValue, String phase, String budgetID, int displayPeriodSize, String projectID)
    {
        this.name = name;
        this.primaryKeyValue = primaryKeyValue;
        this.phase = phase;
        this.budgetID = budgetID;
        this.projectID = projectID;
        this.capexTotalByPeriodList = new BigDecimal[displayPeriodSize];
        this.opexTotalByPeriodList = new BigDecimal[displayPeriodSize];
        this.budgetTotalByPeriodList = new BigDecimal[displayPeriodSize];
        Arrays.fill(this.capexTotalByPeriodList, DBConstants.BIG_DECIMAL_ZERO);
        Arrays.fill(this.opexTotalByPeriodList, DBConstants.BIG_DECIMAL_ZERO);
        Arrays.fill(this.budgetTotalByPeriodList, DBConstants.BIG_DECIMAL_ZERO);

        this.capexTotal = DBConstants.BIG_DECIMAL_ZERO;
        this.opexTotal = DBConstants.BIG_DECIMAL_ZERO;
        this.budgetTotal = DBConstants.BIG_DECIMAL_ZERO;
    }

    public String getName()
    {
        return name;
    }

    public String getProjectID()
    {
        return projectID;
    }

    /**
     * Writes the same field that getName reads; there is no setName here.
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

    public BigDecimal getCapexValueAt(int index)
    {
        return this.capexTotalByPeriodList[index];
    }

    public BigDecimal getOpexValueAt(int index)
    {
        return this.opexTotalByPeriodList[index];
    }

    public BigDecimal getBudgetValueAt(int index)
    {
        return this.budgetTotalByPeriodList[index];
    }

    /**
     * Overwrites the cell without adjusting capexTotal, so after this call capexTotal need no
     * longer equal the sum of the capital array.
     */
    public void setCapexValueAt(int index, BigDecimal value)
    {
       this.capexTotalByPeriodList[index] = value;
    }

    public void setOpexValueAt(int index, BigDecimal value)
    {
       this.opexTotalByPeriodList[index] =  value;
    }

    public void setBudgetValueAt(int index, BigDecimal value)
    {
       this.budgetTotalByPeriodList[index] =  value;
    }

    public void addCapexValueAt(int index,BigDecimal value)
    {
        // Example: addCapexValueAt(2, 10) then addCapexValueAt(2, 5) leaves cell 2 at 15 and
        // capexTotal at 15. An index outside 0 to displayPeriodSize minus 1 throws
        // ArrayIndexOutOfBoundsException before either field changes.
        this.capexTotalByPeriodList[index] = this.capexTotalByPeriodList[index].add (value);
        this.capexTotal = this.capexTotal.add (value);
    }

    public void addOpexValueAt(int index,BigDecimal value)
    {
        this.opexTotalByPeriodList[index] = this.opexTotalByPeriodList[index].add (value);
        this.opexTotal = this.opexTotal.add (value);
    }

    public void addBudgetValueAt(int index,BigDecimal value)
    {
        // Only the budget series moves here; capital and operating additions never feed into it.
        this.budgetTotalByPeriodList[index] = this.budgetTotalByPeriodList[index].add (value);
        this.budgetTotal = this.budgetTotal.add (value);
    }

    public BigDecimal getCapexTotal ()
    {
        return this.capexTotal;
    }

    public BigDecimal getOpexTotal ()
    {
        return this.opexTotal;
    }

    public BigDecimal getBudgetTotal ()
    {
        return this.budgetTotal;
    }
}
