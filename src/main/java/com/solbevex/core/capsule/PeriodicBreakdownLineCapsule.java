/*
 * Abstract base for one breakdown line, holding a list of per-period cells in which slot i belongs
 * to period i. New lines receive a negative temporary id when setCapsuleDefaults runs. A slot may
 * be a null placeholder: setBlankLineCellCapsules fills the list with nulls, getPlan and getActual
 * return NULL_CELL_VALUE for those slots, and the clear methods skip them. Cloning deep-copies the
 * cell list so the clone and the original do not share cells.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.util.CloneUtils;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Line stored as part of PeriodicBreakdown Capsule.
 * This capsule contains pointers to a variable number of line cells.
 *
 * The class here is responsable for copying the line cells when a clone is
 * made, and for creating a number of blank cells when requested.
 */
public abstract class PeriodicBreakdownLineCapsule extends BaseCapsule implements Comparable
{

    public abstract int compareTo(Object o);

    public abstract Integer getLineId ();
    public abstract void setLineId (Integer id);
    @Override
	public void setCapsuleDefaults()
    {
        super.setCapsuleDefaults();
        // Every call to setCapsuleDefaults draws a fresh temporary id from the shared counter.
        setLineId (getNextTempId());
    } // end override setCapsuleDefaults()

    //Temporary line_ids should be unique
    static int nextId = 1;

    protected Integer getNextTempId()
    {
        // Pre-increments the static counter, takes it modulo 32000, then negates it. The first
        // call takes 1 to 2 and returns -2, a counter of 32000 returns 0, and 32001 returns -1, so
        // the ids cycle through 0 to -31999.
        return new Integer (++PeriodicBreakdownLineCapsule.nextId % 32000 * -1);
    }


    // List of type: PeriodicBreakdownLineCellCapsule
    private List lineCellCapsules;


    public List getLineCellCapsules ()
    {
        return lineCellCapsules;
    }

    public void clearLineCellCapsules ()
    {
        // The old list is emptied in place and then replaced by a new list of nulls of the same
        // length, so anyone holding the old list from getLineCellCapsules sees it empty.
        int numPeriods = lineCellCapsules.size();
        lineCellCapsules.clear();
        setBlankLineCellCapsules (numPeriods);
    }


    public void clearLineCellPlanValues ()
    {
        int numCells = lineCellCapsules.size();
        for (int i = 0; i < numCells; i++) {
            PeriodicBreakdownLineCellCapsule cap = (PeriodicBreakdownLineCellCapsule) lineCellCapsules.get (i);
            // Null slots are cells that have not been created yet and hold no plan value to clear.
            if (cap != null)
                cap.setPlan ("");
        }
    }

    public void clearLineCellActualValues ()
    {
        int numCells = lineCellCapsules.size();
        for (int i = 0; i < numCells; i++) {
            PeriodicBreakdownLineCellCapsule cap = (PeriodicBreakdownLineCellCapsule) lineCellCapsules.get (i);
            if (cap != null)
                cap.setActual ("");
        }
    }




    public void setLineCellCapsules (List lineCellCapsules)
    {
        // Stores the caller's list reference without copying it.
        this.lineCellCapsules = lineCellCapsules;
    }


    public void setBlankLineCellCapsules (int numPeriods)
    {
        // Replaces the field with a new list holding numPeriods nulls; an index past the end makes
        // List.get throw.
        lineCellCapsules = new ArrayList (numPeriods);
        for (int i = 0; i < numPeriods; i++) {
            lineCellCapsules.add (null);  // we'll create these on the fly
        }
    }


    public Double getPlan (int i)
    {
        PeriodicBreakdownLineCellCapsule cap =
                (PeriodicBreakdownLineCellCapsule) lineCellCapsules.get (i);
        if (cap != null) {
            double planValue = cap.getPlan();
            return new Double (planValue);
        }
        // A missing cell gives a sentinel equal to Integer.MIN_VALUE, so it can be told apart from
        // a cell holding 0.
        return PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE;
    }


    public Double getActual (int i)
    {
        PeriodicBreakdownLineCellCapsule cap =
                (PeriodicBreakdownLineCellCapsule) lineCellCapsules.get (i);
        if (cap != null) {
            double actualValue = cap.getActual();
            return new Double (actualValue);
        }
        return PeriodicBreakdownLineCellCapsule.NULL_CELL_VALUE;
    }


    @Override
	public String toString ()
    {
        return toStringFancy();
    }
    public abstract void resetAsNewCopy (CodeString pbStatus, Timestamp rootLastUpdateDate);

    @Override
	protected void cloneHelper(BaseCapsule clone_)
    {
        super.cloneHelper(clone_);
        PeriodicBreakdownLineCapsule cap = (PeriodicBreakdownLineCapsule) clone_;
        // Deep-clones the cells so edits to the clone's cells do not reach the original's cells.
        cap.lineCellCapsules = CloneUtils.deepClone(this.lineCellCapsules);

    }
} // end class PeriodicBreakdownLineCapsule
