/*
 * Declares the access entry for one user on a periodic breakdown: the user's identity and name,
 * four edit permissions, and a last-update timestamp. It extends raw Comparable so that entries
 * can be sorted.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;

/**
 * User access rights for a Periodic Breakdown.
 */
public interface PeriodicBreakdownAccessCapsule extends Comparable
{
    public Integer getUserId();
    public void setUserId (Integer userId);

    public String getUsername ();
    public void setUsername (String userId);

    public String getFirstName();
    public void setFirstName(String string);
    public String getLastName();
    public void setLastName(String string);

    /**
     * Each edit flag is set from a String but read back as a boolean, and the conversion is left
     * to the implementing class.
     */
    public boolean getEditBasicFlag ();
    public void setEditBasicFlag (String editBasicFlag);
    public boolean getEditPlanFlag ();
    public void setEditPlanFlag (String editPlanFlag);
    public boolean getEditActualFlag ();
    public void setEditActualFlag (String editActualFlag);
    public boolean getEditSecurityFlag ();
    public void setEditSecurityFlag (String editSecurityFlag);

    public void setLastUpdateDate (Timestamp lastUpdateDate);
    public Timestamp getLastUpdateDate ();

    public void resetAsNewCopy (CodeString pbStatus, Timestamp rootLastUpdateDate);
}
