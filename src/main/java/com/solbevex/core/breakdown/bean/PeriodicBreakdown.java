/*
 * Defines the contract for a periodic breakdown record: identity, status and audit fields, a start
 * and end period, and lists of period, line and access capsules plus notes. BreakdownUtil builds
 * its lookup maps from getLineCapsules and getPeriodCapsules.
 */
package com.solbevex.core.breakdown.bean;

import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

//**********************************************************************
/**
 *** Represents periodic breakdown.
 **/
//**********************************************************************
public interface PeriodicBreakdown
{

	/**
	 * These String constants are compile-time constants, so their values are copied into calling
	 * classes, and changing one means recompiling those callers.
	 */
	public static final String ORG_UNIT = "ORG_UNIT";
	public static final String PROGRAM = "PROGRAM";
	public static final String PROPOSAL = "PROPOSAL";
	public static final String PROJECT = "PROJECT";
	public static final String PROJECT_PLAN = "PROJECT_PLAN";
	public static final String ASSET = "ASSET";
	public static final String UNSPECIFIED = "UNSPECIFIED";

	public static final String USER_DATA_PROPERTY_NAME = "userData";

	/**
	 * OVERALL_SUM_PERIOD_ID and INVALID_PRIMARY_ID both hold -1 but are separate Integer objects
	 * made with new Integer. Compare them with equals, not ==.
	 */
	public static final Integer OVERALL_SUM_PERIOD_ID = new Integer(-1);

	// The Invalid primary id
	public static final Integer INVALID_PRIMARY_ID = new Integer(-1);

	/**
	 * The linked entity id and primary key are read-only here; no setters are declared for them.
	 */
	public abstract Integer getLinkedEntityId();

	public abstract Integer getLinkedEntityPrimaryKey();

	public abstract CodeString getStatus();
	public abstract void setStatus(CodeString status);

	public abstract Boolean getActiveFlag();
	public abstract void setActiveFlag(Boolean activeFlag);

	public abstract String getName();
	public abstract void setName(String name);

	/**
	 * getEntityLastUpdateDate is read-only and separate from the settable getLastUpdateDate below.
	 */
	public abstract Timestamp getEntityLastUpdateDate();

	public abstract String getDescription();
	public abstract void setDescription(String description);

	public abstract CodeString getCreatedBy();
	public abstract void setCreatedBy(CodeString user);

	public abstract Timestamp getCreationDate();
	public abstract void setCreationDate(Timestamp creationDate);

	public abstract Timestamp getLastUpdateDate();
	public abstract void setLastUpdateDate(Timestamp lastUpdateDate);

	public abstract CodeString getInitiationRequest();
	public abstract void setInitiationRequest(CodeString request);

	public abstract CodeString getStartPeriod();
	public abstract void setStartPeriod(CodeString period);

	public abstract CodeString getEndPeriod();
	public abstract void setEndPeriod(CodeString period);

	public abstract String getPeriodType();
	public abstract void setPeriodType(String periodType);

	public abstract Integer getUserDataSetContextId();

	// Key Interface
	public abstract Integer getKey();
	public abstract void setKey(Integer key);
	
	public abstract void resetAsNewCopy(CodeString FISCAL_PERD, Timestamp delta);
	
	// PeriodCapsule
	public abstract List getPeriodCapsules ();
	/**
	 * BreakdownUtil.getEnabledPeriodIDMap casts each element to PeriodCapsule and needs this list
	 * to be non-null.
	 */
	public abstract void setPeriodCapsules (List periodCapsules);

	// Access*
	public abstract void setAccessLastUpdateDate(Timestamp lastUpdateDate);
	/**
	 * The access timestamp is kept apart from the record's own last update date.
	 */
	public abstract Timestamp getAccessLastUpdateDate();

	public abstract Collection getAccessCapsules();
	public abstract void setAccessCapsules(Collection accessCapsules);

	public abstract Collection getOriginalAccessCapsules();
	/**
	 * Current and original access capsules are held as two separate collections.
	 */
	public abstract void setOriginalAccessCapsules(Collection accessCapsules);


	// LineCapsules
	public abstract List getLineCapsules();
	/**
	 * Elements must be PeriodicBreakdownLineCapsule for the BreakdownUtil casts to succeed. A null
	 * list is tolerated there and yields empty maps.
	 */
	public abstract void setLineCapsules(List lineCapsules);

	// Notes
	public abstract String getNewNotes();
	/**
	 * Notes are exposed both as plain strings and as a NoteCollection.
	 */
	public abstract void setNewNotes(String note);

	public abstract String getNotesHistory();
	public abstract void setNotesHistory(String notes);

	public abstract NoteCollection getNoteCollection();
	public abstract void setNoteCollection(NoteCollection noteCollection);
	
} // PeriodicBreakdown
