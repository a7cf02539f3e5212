/*
 * Groups drill-down row packets by lifecycle phase for one report, alongside the shared list of
 * periods that sizes their series. addEntity routes each packet into the proposal, project or
 * asset list by exact phase string. addExtraInfo stores any additional keyed values the report
 * needs.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PFMDrillDownPacket extends BasePacket
{
    private List periodList;

    private List proposalList;
    private List projectList;
    private List assetList;

    private HashMap extraInfo;

    public PFMDrillDownPacket (List periodList)
    {
        this.periodList = periodList;
        this.proposalList = new ArrayList();
        this.projectList = new ArrayList();
        this.assetList = new ArrayList();
        extraInfo = new HashMap();
    }

    public List getProposals()
    {
        return this.proposalList;
    }

    public List getProjects()
    {
        return this.projectList;
    }

    public List getAssets()
    {
        return this.assetList;
    }

    public void addEntity(BasePacket p, String phase)
    {
        // phase must be non-null because equals is called on it. Any string other than the three
        // exact, case-sensitive names drops the packet silently.
        if (phase.equals("Proposal"))
        {
            this.proposalList.add(p);
        }
        else if (phase.equals("Project"))
        {
            this.projectList.add(p);
        }
        else if (phase.equals("Asset"))
        {
            this.assetList.add(p);
        }
    }

    public List getPeriodList()
    {
        return this.periodList;
    }

    public int getPeriodSize()
    {
        // Throws NullPointerException if the constructor was given a null list.
        return this.periodList.size();
    }

    public void addExtraInfo(Object key, Object value)
    {
        this.extraInfo.put(key, value);
    }

   public Object getExtraInfo(Object key)
    {
        return this.extraInfo.get(key);
    }
}
