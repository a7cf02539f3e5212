/*
 * Holds one detail row of a portfolio comparison: identifying strings and a per-period amount
 * array that the caller supplies whole through setValues. Only the key value and category are set
 * at construction; the other fields and the array stay null until their setters run. getTotal sums
 * the array on each call rather than keeping a running total.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.BasePacket;

import java.math.BigDecimal;

public class PortfolioComparisonDetailPacket extends BasePacket
{

    private String name;
    private String primaryKeyValue;
    private String phase;
    private String discount;
    private String category;
    private String budgetID;
    private String benefitID;

    private BigDecimal[] totalByPeriodList;

    /**
     * Until setValues runs, getValueAt and setValueAt throw NullPointerException.
     */
    public PortfolioComparisonDetailPacket (String primaryKeyValue, String category)
    {
        this.primaryKeyValue = primaryKeyValue;
        this.category = category;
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

    public String getBenefitID()
    {
        return benefitID;
    }

    public void setBenefitID(String id)
    {
        this.benefitID = id;
    }

    public void setDiscount(String b)
    {
        this.discount = b;
    }

    public String getDiscount()
    {
        return discount;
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
        return totalByPeriodList[index];
    }

    public void setValueAt(int index,BigDecimal value)
    {
        // Writes into the array passed to setValues, so the caller holding that array sees the
        // change.
        this.totalByPeriodList[index] = value;
    }

    public BigDecimal getTotal()
    {
        // Reports zero rather than failing when no values were supplied.
        if (totalByPeriodList == null)
        {
            return DBConstants.BIG_DECIMAL_ZERO;
        }

        BigDecimal total = DBConstants.BIG_DECIMAL_ZERO;
        for (int i = 0 ; i < totalByPeriodList.length ; i++ )
        {
            // Example: values 100, 250 and 50 sum to 400. A null cell throws NullPointerException.
            total = total.add(totalByPeriodList[i]);
        }
        return total;
    }

}
