/*
 * Carries the result lists for a historical request view: open requests, closed requests and
 * average resolutions. The lists are raw, with no declared element type. Each setter keeps the
 * caller's list reference, and each getter returns null until its setter has been called.
 */
package com.solbevex.pmo.packet;

import com.solbevex.core.packet.BasePacket;

import java.util.List;

public class HistoricalViewPacket extends BasePacket
{
    protected List openRequests;
    protected List closedRequests;
    protected List averageResolutions;

    public HistoricalViewPacket()
    {
    }

    public void setOpenRequests(List openRequests)
    {
        this.openRequests = openRequests;
    }

    public List getOpenRequests()
    {
        return this.openRequests;
    }

    public void setClosedRequests(List closedRequests)
    {
        this.closedRequests = closedRequests;
    }

    public List getClosedRequests()
    {
        return this.closedRequests;
    }

    public void setAverageResolutions(List aveRes)
    {
        this.averageResolutions = aveRes;
    }

    public List getAverageResolutions()
    {
        return this.averageResolutions;
    }
}
