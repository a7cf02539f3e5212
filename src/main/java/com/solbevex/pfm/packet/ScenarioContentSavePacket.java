package com.solbevex.pfm.packet;

import com.solbevex.pfm.capsule.ScenarioContentCapsule;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * This packet will house the scneario comparison content that needs to be updated,
 * inserted or deleted during a save of a scenario comparison.
 * This is similar to a data set for a request and requires the the scenario comparison
 * packet be saved first to determine the correct scenario id's for insert
 */
public class ScenarioContentSavePacket {
  protected List contentToDelete = null;
  protected List contentToAdd = null;
  protected List contentToUpdate = null;

  public ScenarioContentSavePacket() {
    contentToDelete = new ArrayList();
    contentToAdd = new ArrayList();
    contentToUpdate = new ArrayList();
  }

  public void addContentToDelete(ScenarioContentCapsule _cap) {
    contentToDelete.add(_cap);
  }

  public void addContentToAdd(ScenarioContentCapsule _cap) {
    contentToAdd.add(_cap);
  }

  public void addContentToUpdate(ScenarioContentCapsule _cap) {
    contentToUpdate.add(_cap);
  }

  public List getContentToDelete() {
    return this.contentToDelete;
  }

  public List getContentToAdd() {
    return this.contentToAdd;
  }

  public List getContentToUpdate() {
    return this.contentToUpdate;
  }

  // some fields require updates because of when the parent packets were inserted
  public void updatePrimaryKeyIDs(ScenarioComparisonPacket scenCompPacket) {
       Hashtable scenarioReturnHash = scenCompPacket.getScenarioReturnHash();
       Integer scenCompID = scenCompPacket.getScenComparisonID();


       for (int i = 0; i < contentToAdd.size(); i++) {
         ScenarioContentCapsule cap = (ScenarioContentCapsule) contentToAdd.get(i);
         Integer oldScenarioID = (Integer) cap.getFieldAt(ScenarioContentCapsule.SCENARIO_ID);
         // Field 6 holds the old scenario id and is replaced by the new one; an id missing from
         // the map becomes null.
         cap.setFieldAt(ScenarioContentCapsule.SCENARIO_ID,
                        scenarioReturnHash.get(oldScenarioID));
         // Field 1 receives the comparison id, which must already be updated.
         cap.setFieldAt(ScenarioContentCapsule.SCEN_COMPARISON_ID, scenCompID);

    }

  }

}
