/*
 * Collects a skill-capacity comparison across named periods: the resource pools and skills
 * examined, a map from key to per-period values, and per-period totals of required and available
 * FTE. The constructor sizes all three total arrays to the period names and zero-fills them.
 * Callers fill the required and available totals and then call calculateFTEDifference to derive
 * the difference series. addPFMEntity gathers the distinct proposals, projects and assets
 * involved, creating each phase list on first use.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.db.DBConstants;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PFMSkillAnalysisPacket extends BasePacket
{
    private String[] periodNames;
    private CodeString[] resourcePools;
    private CodeString[] skills;
    /**
     * getSkillValue casts each value to BigDecimal[], so any other value type fails there with
     * ClassCastException.
     */
    private Map skillValueMap;
    private BigDecimal[] totalRequiredFTE;
    private BigDecimal[] totalAvailableFTE;
    private BigDecimal[] totalFTEDifference;

    private CodeString[] childResourcePools;

    private List pfmProposalList;
    private List pfmProjectList;
    private List pfmAssetList;

    /**
     * A null monthNames throws NullPointerException; every total array gets one slot per name.
     */
    public PFMSkillAnalysisPacket (String[] monthNames)
    {
      this.periodNames = monthNames;
      this.totalRequiredFTE = new BigDecimal[monthNames.length];
      Arrays.fill(this.totalRequiredFTE, DBConstants.BIG_DECIMAL_ZERO);

      this.totalAvailableFTE = new BigDecimal[monthNames.length];
      Arrays.fill(this.totalAvailableFTE, DBConstants.BIG_DECIMAL_ZERO);

      this.totalFTEDifference = new BigDecimal[monthNames.length];
      Arrays.fill(this.totalFTEDifference, DBConstants.BIG_DECIMAL_ZERO);
    }

    public String[] getPeriodNames()
    {
      return periodNames;
    }

    public void setSkills(CodeString[] s)
    {
        this.skills = s;
    }

    public CodeString[] getSkills()
    {
        return this.skills;
    }

    public void setSkillValueMap(Map map)
    {
        this.skillValueMap = map;
    }

    public BigDecimal[] getSkillValue(Object key)
    {
        // Throws NullPointerException if setSkillValueMap was never called, and returns null for
        // an absent key.
        return (BigDecimal[]) skillValueMap.get(key);
    }

    public void setResourcePools(CodeString[] pools)
    {
        this.resourcePools = pools;
    }

    public CodeString[] getResourcePools() {
      return this.resourcePools;
    }

	public void setChildResourcePools(CodeString[] pools)
	{
		this.childResourcePools = pools;
	}

	public CodeString[] getChildResourcePools()
	{
		return this.childResourcePools;
	}


    public BigDecimal getTotalRequiredFTEValueAt(int index)
    {
        return this.totalRequiredFTE[index];
    }

    public void setTotalRequiredFTEValueAt(int index, BigDecimal value)
    {
       this.totalRequiredFTE[index] =  value;
    }

    public BigDecimal getTotalAvailableFTEValueAt(int index)
    {
        return this.totalAvailableFTE[index];
    }

    public void setTotalAvailableFTEValueAt(int index, BigDecimal value)
    {
       this.totalAvailableFTE[index] =  value;
    }

    public BigDecimal getTotalFTEDifferenceValueAt(int index)
    {
        return this.totalFTEDifference[index];
    }

    /**
     * Run this after both total series are filled, or the differences are taken against zero.
     * Example: available 5.0 and required 3.5 in a period give 1.5 there, and required above
     * available gives a negative value.
     */
    public void calculateFTEDifference()
    {
      for (int i=0; i< periodNames.length; i++)
      {
        // A null cell in either array, stored there through a setter, throws NullPointerException.
        totalFTEDifference[i] = this.totalAvailableFTE[i]. subtract(totalRequiredFTE[i]);
      }
    }

	/**
	 * Replaces the list outright, and later addPFMEntity calls add into whatever list was passed
	 * here.
	 */
	public void setProposals(List list)
	{
		this.pfmProposalList = list;
	}

	public List getProposals()
	{
		return this.pfmProposalList;
	}

	public void setProjects(List list)
	{
		this.pfmProjectList = list;
	}

	public List getProjects()
	{
		return this.pfmProjectList;
	}

	public void setAssets(List list)
	{
		this.pfmAssetList = list;
	}

	public List getAssets()
	{
		return this.pfmAssetList;
	}
	

    public void addPFMEntity(String phase, Integer requestID, String pfmName)
    {
      // Name and request ID are paired into one CodeString, so duplicate checks compare entities
      // as CodeString defines equality.
      CodeString pfmEntity = new CodeString(pfmName, requestID);
      // Comparing the constant against phase means a null phase matches nothing; an unrecognised
      // phase adds the entity to no list.
      if ("Proposal".equals(phase))
      {
        if (pfmProposalList == null)
          pfmProposalList = new ArrayList();
          
        // contains keeps each list free of repeats, at the cost of a linear scan per insert.
        if (!pfmProposalList.contains(pfmEntity))
          pfmProposalList.add(pfmEntity);
      }
      else if ("Project".equals(phase))
      {
        if (pfmProjectList == null)
          pfmProjectList = new ArrayList();
        if (!pfmProjectList.contains(pfmEntity))
          pfmProjectList.add(pfmEntity);
      }
      else if ("Asset".equals(phase))
      {
        if (pfmAssetList == null)
          pfmAssetList = new ArrayList();
        if (!pfmAssetList.contains(pfmEntity))
          pfmAssetList.add(pfmEntity);
        
      }
    }
}
