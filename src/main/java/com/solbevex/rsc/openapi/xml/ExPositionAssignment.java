/*
 * Holds one assignment of a resource to a position: resource and pool names, a status, and two
 * separate ExLoad lists for assigned and actual load, each filled one entry at a time by its add
 * method.
 */
package com.solbevex.rsc.openapi.xml;

import java.util.ArrayList;
import java.util.List;

public class ExPositionAssignment
{
    private String resource;
    private String status;
    private String resourcePool;
    private List assignmentLoadList;
    private List actualLoadList;

    public ExPositionAssignment()
    {
        super();
    }

    public void setResource(String value)
    {
        this.resource =  value;
    }

    public String getResource()
    {
        return this.resource;
    }

    public void setStatus(String value)
    {
        this.status = value;
    }

    public String getStatus()
    {
        return this.status;
    }

    /**
     * Both load lists stay null until their first add, so their getters return null, not an empty
     * list, when no load was given.
     */
    public void addAssignmentLoad(ExLoad load)
    {
        if (this.assignmentLoadList == null)
            this.assignmentLoadList =  new ArrayList(3);
        this.assignmentLoadList.add(load);
    }

    public void addActualLoad(ExLoad load)
    {
        if (this.actualLoadList == null)
            this.actualLoadList =  new ArrayList(3);
        this.actualLoadList.add(load);
    }

    public List getAssignmentLoadList()
    {
        return this.assignmentLoadList;
    }

    public List getActualLoadList()
    {
        return this.actualLoadList;
    }

    public String getResourcePool()
    {
        return this.resourcePool;
    }

    public void setResourcePool(String resourcePool)
    {
        this.resourcePool = resourcePool;
    }
}
