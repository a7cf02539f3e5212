/*
 * Collects resource drill-down data by category as column-style parallel lists. For each phase it
 * keeps staff profile IDs, names, request IDs, request names and per-period totals, and a separate
 * group holds resource pools. Every add call appends one entry to each list of its group, so
 * position i across a group's lists describes one row. Phase-keyed getters return the list for
 * Proposal, Project or Asset and null for anything else. The child pool ID list starts empty and
 * can be replaced wholesale.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.packet.BasePacket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RscByCategoryDrillDownPacket extends BasePacket
{
    /**
     * Fields have package access, so other classes in this package can read or replace the lists
     * directly and bypass the add methods that keep them aligned.
     */
    List periodNameList;
    /**
     * Within each phase line the five lists grow together, and the totals list holds one
     * BigDecimal array per row, stored as passed.
     */
    List staffProfIDsForProposals, staffProfNamesForProposals, staffProfRequestIDsForProposals, staffProfRequestNamesForProposals, staffProfTotalsForProposals;
    List staffProfIDsForProjects, staffProfNamesForProjects, staffProfRequestIDsForProjects, staffProfRequestNamesForProjects, staffProfTotalsForProjects;
    List staffProfIDsForAssets, staffProfNamesForAssets, staffProfRequestIDsForAssets, staffProfRequestNamesForAssets, staffProfTotalsForAssets;

    List rscPoolIDs, rscPoolNames, rscPoolTotals;
    List childRscPoolIDs;

    /**
     * All lists start empty rather than null so the add methods and getters need no null check;
     * the period list is kept as passed.
     */
    public RscByCategoryDrillDownPacket(List periodNameList)
    {
        this.periodNameList = periodNameList;
        staffProfIDsForProposals = new ArrayList();
        staffProfNamesForProposals = new ArrayList();
        staffProfRequestIDsForProposals = new ArrayList();
        staffProfRequestNamesForProposals = new ArrayList();
        staffProfTotalsForProposals = new ArrayList();
        staffProfIDsForProjects = new ArrayList();
        staffProfRequestIDsForProjects = new ArrayList();
        staffProfRequestNamesForProjects = new ArrayList();
        staffProfNamesForProjects = new ArrayList();
        staffProfTotalsForProjects = new ArrayList();
        staffProfIDsForAssets = new ArrayList();
        staffProfNamesForAssets = new ArrayList();
        staffProfRequestIDsForAssets = new ArrayList();
        staffProfRequestNamesForAssets = new ArrayList();
        staffProfTotalsForAssets = new ArrayList();

        rscPoolIDs = new ArrayList();
        rscPoolNames = new ArrayList();
        rscPoolTotals = new ArrayList();

        childRscPoolIDs = new ArrayList();

    }

    /**
     * Example: two calls with phase Project give every Project list two entries, with index 1
     * holding the second call's IDs, names and totals array. A phase other than the three exact
     * names, including null, adds nothing anywhere.
     */
    public void addStaffProfForPhase(String phase, Integer staffProfID, String staffProfName,Integer requestID, String requestName,BigDecimal[] totals)
    {
        if ("Proposal".equals(phase))
        {
            staffProfIDsForProposals.add(staffProfID);
            staffProfNamesForProposals.add(staffProfName);
            staffProfRequestIDsForProposals.add(requestID);
            staffProfRequestNamesForProposals.add(requestName);
            staffProfTotalsForProposals.add(totals);
        }
        else if ("Project".equals(phase))
        {
            staffProfIDsForProjects.add(staffProfID);
            staffProfNamesForProjects.add(staffProfName);
            staffProfRequestIDsForProjects.add(requestID);
            staffProfRequestNamesForProjects.add(requestName);
            staffProfTotalsForProjects.add(totals);
        }
        else if ("Asset".equals(phase))
        {
            staffProfIDsForAssets.add(staffProfID);
            staffProfNamesForAssets.add(staffProfName);
            staffProfRequestIDsForAssets.add(requestID);
            staffProfRequestNamesForAssets.add(requestName);
            staffProfTotalsForAssets.add(totals);
        }
   }

    /**
     * Pool rows are not split by phase; the three pool lists stay aligned because each call
     * appends to all of them.
     */
    public void addRscPool(Integer rscPoolID, String rscPoolName, BigDecimal[] totals)
    {
        rscPoolIDs.add (rscPoolID);
        rscPoolNames.add (rscPoolName);
        rscPoolTotals.add (totals);
    }

    public List getPeriodNameList()
    {
        return periodNameList;
    }

    /**
     * Returns the live list, so a caller appending to it must also append to the sibling lists to
     * keep rows aligned. An unknown phase returns null, which callers must check.
     */
    public List getStaffProfIDs(String phase)
    {
        if ("Proposal".equals(phase))
            return staffProfIDsForProposals;
        else if ("Project".equals(phase))
            return staffProfIDsForProjects;
        else if ("Asset".equals(phase))
            return staffProfIDsForAssets;
        return null;
    }

    public List getStaffProfNames(String phase)
    {
        if ("Proposal".equals(phase))
            return staffProfNamesForProposals;
        else if ("Project".equals(phase))
            return staffProfNamesForProjects;
        else if ("Asset".equals(phase))
            return staffProfNamesForAssets;
        return null;
    }


    /**
     * Each element is the BigDecimal array passed to addStaffProfForPhase for that row.
     */
    public List getStaffProfTotals(String phase)
    {
        if ("Proposal".equals(phase))
            return staffProfTotalsForProposals;
        else if ("Project".equals(phase))
            return staffProfTotalsForProjects;
        else if ("Asset".equals(phase))
            return staffProfTotalsForAssets;

        return null;
    }

    public List getStaffProfRequestIDs(String phase)
    {
        if ("Proposal".equals(phase))
            return staffProfRequestIDsForProposals;
        else if ("Project".equals(phase))
            return staffProfRequestIDsForProjects;
        else if ("Asset".equals(phase))
            return staffProfRequestIDsForAssets;
        return null;
    }

    public List getStaffProfRequestNames(String phase)
    {
        if ("Proposal".equals(phase))
            return staffProfRequestNamesForProposals;
        else if ("Project".equals(phase))
            return staffProfRequestNamesForProjects;
        else if ("Asset".equals(phase))
            return staffProfRequestNamesForAssets;
        return null;
    }

    public List getRscPoolIDs()
    {

        return rscPoolIDs;
    }

    public List getRscPoolNames ()
    {
        return rscPoolNames;
    }

    public List getRscPoolTotals ()
    {
        return rscPoolTotals;
    }

    public List getChildRscPoolIDs()
    {
        return childRscPoolIDs;
    }

    /**
     * Replaces the list object, so later getChildRscPoolIDs calls return this one, and a null
     * argument is stored as given.
     */
    public void setChildRscPoolIDs(List l)
    {
        this.childRscPoolIDs = l;
    }
}
