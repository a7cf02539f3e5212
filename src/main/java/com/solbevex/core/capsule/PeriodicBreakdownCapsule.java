/*
 * Declares the header of a periodic breakdown, covering status, name, description, creator
 * details, the originating request, a start and end period, the period type and an id. Seven
 * string constants are declared, and each one's value is spelled like its name.
 */
package com.solbevex.core.capsule;

import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;

public interface PeriodicBreakdownCapsule
{
    public static final String ORG_UNIT = "ORG_UNIT";
    public static final String PROGRAM = "PROGRAM";
    public static final String PROPOSAL = "PROPOSAL";
    public static final String PROJECT = "PROJECT";
    public static final String PROJECT_PLAN = "PROJECT_PLAN";
    public static final String ASSET = "ASSET";
    public static final String UNSPECIFIED = "UNSPECIFIED";


    public CodeString getStatus ();
    public void setStatus (CodeString status);

    public String getActiveFlag ();
    public void setActiveFlag (String active);


    public String getName ();
    public void setName (String name);


    /**
     * Only a getter exists here, so callers cannot set this date through this interface.
     */
    public Timestamp getEntityLastUpdateDate ();


    public String getDescription ();
    public void setDescription (String description);


    public CodeString getCreatedBy ();
    public void setCreatedBy (CodeString createdBy);

    public String getCreatedByFirstName ();
    public void setCreatedByFirstName (String createdByFirstName);

    public String getCreatedByLastName ();
    public void setCreatedByLastName (String createdByLastName);

    public String getCreatedByPhone ();
    public void setCreatedByPhone (String createdByPhone);

    public String getCreatedByEmail ();
    public void setCreatedByEmail (String createdByEmail);

    /**
     * Reads as a Timestamp but is set from a String, and parsing is left to the implementation.
     */
    public Timestamp getCreationDate ();
    public void setCreationDate (String creationDate);

    public CodeString getInitiatedByRequest ();
    public void setInitiatedByRequest (CodeString initiatedByRequest);


    public CodeString getStartPeriod ();
    public void setStartPeriod (CodeString startPeriod);

    public CodeString getEndPeriod ();
    public void setEndPeriod (CodeString endPeriod);

    public String getPeriodType ();
    public void setPeriodType (String periodType);

    /**
     * Returns a primitive int, unlike getId, which returns an Integer that may be null.
     */
    public int getUserDataSetContextId ();

    public Integer getId ();
    public void setId (Integer id);

    /**
     * Has the same signature as resetAsNewCopy on the access and line capsules.
     */
    public void resetAsNewCopy (CodeString pbStatus, Timestamp rootLastUpdateDate);
}
