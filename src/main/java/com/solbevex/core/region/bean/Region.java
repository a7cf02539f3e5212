/*
 * Concrete region business object that adds cloning and server lookups to the base bean. Each
 * lookup asks getAgent for the agent registered for Region.class, casts it to RegionAgentImpl and
 * passes the caller's connection straight through. These calls therefore work only where getAgent
 * returns that agent type.
 */
package com.solbevex.core.region.bean;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.region.server.RegionAgentImpl;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

public class Region extends BaseRegionBizBean
{
    public Region()
    {
        this(new RegionDataBean());
    }

    public Region(RegionDataBean dataBean)
    {
        super(dataBean);
    }

    /**
     * Clones the data bean rather than the wrapper, then wraps the copy in a new Region.
     */
    public Object deepClone()
    {
        return new Region((RegionDataBean)getDataBean().deepClone());
    }

    public boolean isRegionInUse(RemoteServerConnection serverCon)
        throws AppException
    {
        RegionAgentImpl agent = (RegionAgentImpl)getAgent(Region.class);
        // Uses this region's own id rather than a parameter.
        return agent.isRegionInUse(serverCon, getRegionId());
    }

    public static QueryResult executeSearch(RemoteServerConnection serverCon)
        throws AppException
    {
        RegionAgentImpl agent = (RegionAgentImpl)getAgent(Region.class);
        return agent.search(serverCon);
    }

    /**
     * Checks the name passed in, not this bean's own regionName.
     */
    public boolean isRegionNameUnique(RemoteServerConnection serverCon, String regionName)
        throws AppException
    {
        RegionAgentImpl agent = (RegionAgentImpl)getAgent(Region.class);
        return agent.isRegionNameUnique(serverCon, regionName);
    }

    public static Region getRegionByName(RemoteServerConnection serverCon, String regionName)
        throws AppException
    {
        RegionAgentImpl agent = (RegionAgentImpl)getAgent(Region.class);
        return agent.getRegionByName(serverCon, regionName);
    }
}
