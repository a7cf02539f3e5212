/*
 * Carries one scenario comparison between client and server: its comparison capsule, a capacity
 * packet, access and scenario capsule lists, note text and collection, and duplicate-name and
 * stale-optimization flags. After the comparison is inserted, updateScenCompID copies its new ID
 * into the capsule and every child that refers to it. After the scenarios are inserted,
 * updateScenarioReturnHash rewrites each scenario's ID to the key the server returned and keeps
 * the old-to-new mapping. getScenarioReturnHash exposes that mapping so dependent content can be
 * remapped, and returns null until then.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.pfm.capsule.ScenCompAccessCapsule;
import com.solbevex.pfm.capsule.ScenarioCapsule;
import com.solbevex.pfm.capsule.ScenarioComparisonCapsule;

import java.util.Hashtable;
import java.util.List;

/**
 * Represents a Scenario Comparison, used to transfer data between client and
 * server
 * that relates to a Scenario Comparison.
 */
public class ScenarioComparisonPacket extends BasePacket
{
	// ----- *** Fields *** ------
	protected ScenarioComparisonCapsule scenCompCapsule;
	protected ScenCompCapacityPacket    scenCompCapacityPacket;
	protected List                      scenCompAccessInfo;
	protected List                      scenarios;
	protected Hashtable                  scenarioReturnHash;

   protected boolean  isNameDupe = false;
   protected boolean  optimizationsStale = false;
   /**
    * Starts as an empty string rather than null, so getNewNotes returns "" until notes are set.
    */
   protected String   newNotes = "";
   protected NoteCollection noteCollection = null;

	public ScenarioComparisonPacket() {
	   // empty constructor
	}

	public void setScenarioComparisonCapsule(ScenarioComparisonCapsule scenCompCapsule) {
		this.scenCompCapsule = scenCompCapsule;
	}

	public ScenarioComparisonCapsule getScenarioComparisonCapsule() {
		return this.scenCompCapsule;
	}

	public void setScenCompCapacityPacket(ScenCompCapacityPacket scenCompCapacityPacket) {
		this.scenCompCapacityPacket = scenCompCapacityPacket;
	}

	public ScenCompCapacityPacket getScenCompCapacityPacket() {
		return this.scenCompCapacityPacket;
	}

	public void setScenCompAccessInfo( List scenCompAccessInfo ) {
		this.scenCompAccessInfo = scenCompAccessInfo;
	}

	public List getScenCompAccessInfo() {
		return this.scenCompAccessInfo;
	}

	public List getScenarios() {
		return this.scenarios;
	}

	public void setScenarios( List scenarios ) {
		this.scenarios = scenarios;
	}

	public String getNewNotes() {
	   return newNotes;
	}

	public void setNewNotes(String newNotes) {
	   this.newNotes = newNotes;
	}

	public NoteCollection getNoteCollection() {
	   return this.noteCollection;
	}

	public void setNoteCollection( NoteCollection _noteCollection ) {
	   this.noteCollection = _noteCollection;
	}

	public boolean isNameDuplicate() {
	   return this.isNameDupe;
	}

	public void setIsNameDuplicate(boolean _val) {
	   isNameDupe = _val;
	}
	
	public boolean areOptimizationsStale() {
	   return this.optimizationsStale;
	}

	public void setOptimizationsStale( boolean _val ) {
	   optimizationsStale = _val;
	}
	
	/**
	 * update scen comp id for "new" Scenario Comparisons
	 * @param scenCompID the new scenario comparison id
	 */
	public void updateScenCompID(Integer scenCompID) {
		// The comparison capsule must be set first, or this line throws; the capacity packet,
		// access list and scenario list are each skipped when null.
		scenCompCapsule.setFieldAt(ScenarioComparisonCapsule.SCEN_COMPARISON_ID,scenCompID);
		
		if (this.getScenCompCapacityPacket() != null) {
			this.getScenCompCapacityPacket().updateScenCompID(scenCompID);
		}
		if (this.scenCompAccessInfo != null) {
			for (int i=0 ; i < scenCompAccessInfo.size(); i++) {
				ScenCompAccessCapsule cap = (ScenCompAccessCapsule) scenCompAccessInfo.get(i);
				cap.setFieldAt(ScenCompAccessCapsule.SCEN_COMPARISON_ID, scenCompID);
			}
		}
		if (this.scenarios != null) {
			for (int i=0 ; i < scenarios.size(); i++) {
				ScenarioCapsule cap = (ScenarioCapsule) scenarios.get(i);
				cap.setFieldAt(ScenarioCapsule.SCEN_COMPARISON_ID, scenCompID);
			}
		}
	}
	
	public void updateScenarioReturnHash(ReturnPacket[] rp) {
		// Return packets are matched to scenarios by position, so rp[i] must belong to the i-th
		// scenario and rp needs at least as many entries as there are scenarios. Hashtable rejects
		// null keys and values, so a scenario without an ID or a null returned key makes put
		// throw.
		scenarioReturnHash = new Hashtable(rp.length);
		for (int i =0 ; i < scenarios.size() ; i++){
			ScenarioCapsule cap = (ScenarioCapsule)scenarios.get(i);
			scenarioReturnHash.put(cap.getFieldAt(ScenarioCapsule.SCENARIO_ID), rp[i].getPrimaryKeyAsInteger());
			// The old ID is read into the map before it is overwritten; swapping these two lines
			// would map the new key to itself.
			cap.setFieldAt(ScenarioCapsule.SCENARIO_ID, rp[i].getPrimaryKeyAsInteger());
		}
	}
	
	public Hashtable getScenarioReturnHash() {
		return scenarioReturnHash;
	}
	
	public Integer getScenComparisonID() {
		return this.scenCompCapsule.getScenComparisonID();
	}
}
