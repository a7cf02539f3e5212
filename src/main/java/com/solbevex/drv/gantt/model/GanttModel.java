package com.solbevex.drv.gantt.model;

import com.solbevex.core.cal.bean.Calendar;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.model.IlvDefaultGanttModel;

import java.util.Date;
import java.util.Iterator;

/**
 *  Implements the gantt model interface.
 *             <p>
 * @see         IlvDefaultGanttModel
 */


public class GanttModel extends IlvDefaultGanttModel
{
    // true iff the model is hierarchical, that is has real hierarchy.
    // Example: the projects and tasks model has real hierarchy (with a real fake root activity)
    //     whereas the issues request tab has no hierarchy (is "hierarchical" with a fake root)
    protected boolean isHierarchicalModel = false;
    // true iff has a "fake" root
    protected boolean hasFakeRoot = false;

    protected Calendar calendar = null;
    protected Date minDate;
    protected Date maxDate;
    /** Creates new GanttModel */
    public GanttModel()
    {
    }

    public GanttModel(GanttActivity root)
    {
        // Sets the root before adding children, then adds constraints last so every predecessor is
        // already in the model.
        init(root);
    }

    public boolean isHierarchicalModel()
    {
        return isHierarchicalModel;
    }
    public void setHierarchicalModel(boolean isHierarchicalModel)
    {
        this.isHierarchicalModel = isHierarchicalModel;
    }

    public boolean hasFakeRoot()
    {
        return hasFakeRoot;
    }
    public void setFakeRoot(boolean hasFakeRoot)
    {
        this.hasFakeRoot = hasFakeRoot;
    }
    public boolean isShowAllTasks()
    {
        return false;
    }

    public boolean hasRequests()
    {
        return false;
    }

    public boolean hasStaffingProfs()
    {
        return false;
    }

    /**
     * Order matters: constraints link activities, so all activities must be added first.
     */
    public void init(GanttActivity root)
    {
        setRootActivity(root);
        addChildren(root);
        addConstraints(root);
    }

    /**
     * Recurses depth first, adding each child under its parent before its own children; a cyclic
     * child structure would never terminate.
     */
    public void addChildren(GanttActivity parent)
    {
        GanttActivity children[] = getChildrenImpl(parent);
        for (int i=0; i<children.length; i++)
        {
            addActivity(children[i], parent);
            addChildren(children[i]);
        }
    }

    /**
     * Walks every activity from the root in preorder and adds one constraint per internal
     * predecessor, predecessor first.
     */
    public void addConstraints(GanttActivity root)
    {
        Iterator it = activityPreorderIterator(root);
        while (it.hasNext())
        {
            GanttActivity node = (GanttActivity)it.next();
            GanttActivity predecessors[] = getInternalPredecessorsImpl(node);
            for (int i=0; i<predecessors.length; i++)
            {
                addConstraint(new GanttConstraint(predecessors[i], node));
            }
        }
    }

    /**
     * Returns an empty array by default, so a base model holds only its root.
     */
    public GanttActivity[] getChildrenImpl(GanttActivity parent)
    {
        return new GanttActivity[0];
    }

    /**
     * Returns an empty array by default, so no constraints are added.
     */
    public GanttActivity[] getInternalPredecessorsImpl(GanttActivity node)
    {
        return new GanttActivity[0];
    }

    /**
     * Any exception from the framework lookup is treated as having no parent and returns null.
     */
    public IlvActivity getParentActivity(IlvActivity activity)
    {
        try {
            return super.getParentActivity(activity);
        } catch (Exception e) {
            return null;
        }
    }
    public Calendar getCalendar()
    {
        return calendar;
    }

    public void setCalendar(Calendar calendar)
    {
        this.calendar = calendar;
    }
    /**
    * @return Returns the minDate.
    */
    public Date getMinDate()
    {
        return minDate;
    }
    /**
    * @return Returns the maxDate.
    */
    public Date getMaxDate()
    {
        return maxDate;
    }
    /**
     * @param minDate The minDate to set.
     */
    public void setMinDate(Date minDate)
    {
        this.minDate = minDate;
    }
    /**
     * @param maxDate The maxDate to set.
     */
    public void setMaxDate(Date maxDate)
    {
        this.maxDate = maxDate;
    }

}
