package com.solbevex.pfm.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;
import com.solbevex.pfm.capsule.ScenarioContentCapsule;
import com.solbevex.pfm.capsule.ScenarioContentPFMEntityCapsule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The content for a scenario comparison - this can be used to
 * represent one scenario id or multiple
 *
 */
public class ScenarioContentPacket extends BasePacket {
  protected HashMap pfmEntities;
  protected HashMap scenarioContents;
  protected ArrayList requestList;  // maintain list of request ids
  protected CodeString[] scenarios;

  public ScenarioContentPacket() {
    super();
    // Holds up to three scenarios; index must be 0 to 2.
    scenarios = new CodeString[3];
    pfmEntities = new HashMap();  // map from request id to pfm entity capsule
    scenarioContents = new HashMap(); // map from request id to array of Scenario Content Capsules
    requestList = new ArrayList();
  }

  public CodeString[] getScenarios() {
    return this.scenarios;
  }

  public void addScenario(int index, CodeString scenario) {
    this.scenarios[index] = scenario;
  }

  public List getRequestList() {
    return requestList;
  }

  public int getNumberOfRequests() {
    if (requestList == null) {
      return 0;
    }else {
      return requestList.size();
    }
  }

  /**
   * returns the scenario content for the request id and scen seq id
   * @param requestID request id
   * @param seq scenario sequence
   * @return the scenario content, or null if none exists for the request
   */
  public ScenarioContentCapsule getScenarioContent(Integer requestID, int seq) {
    // The array is indexed by scenario sequence, so seq must be 0 to 2. A slot with no content
    // returns null.
    ScenarioContentCapsule[] list = (ScenarioContentCapsule[]) this.scenarioContents.get(requestID);
    if (list == null) {
      return null;
    }else {
      return list[seq];
    }
  }

  /**
   * return whether or not the request is included in a scenario
   * @param requestID request id
   * @param seq scenario sequence
   * @return true if the request is included in the scenario
   */
  public boolean isIncluded(Integer requestID, int seq) {
    ScenarioContentCapsule scc = getScenarioContent(requestID, seq);
    if (scc == null) {
      return false;
    }else {
      return scc.isIncluded();
    }
  }

  public ScenarioContentPFMEntityCapsule getPFMEntityCapsule(Integer requestID) {
    return (ScenarioContentPFMEntityCapsule) this.pfmEntities.get(requestID);
  }

  public void addPFMEntity(ScenarioContentPFMEntityCapsule _pfmEntity) {
    Integer requestID = (Integer) _pfmEntity.getFieldAt(ScenarioContentPFMEntityCapsule.REQUEST_ID);
    this.pfmEntities.put(requestID, _pfmEntity);
    // Adding the same request twice replaces the map entry but lists the id twice in requestList.
    this.requestList.add(requestID);
  }

  public void addScenarioContent(ScenarioContentCapsule _scenContentCapsule) {
    Integer requestID = (Integer) _scenContentCapsule.getFieldAt(ScenarioContentCapsule.REQUEST_ID);
    ScenarioContentCapsule[] list = (ScenarioContentCapsule[]) this.scenarioContents.get(requestID);
    // check to see if the request id is valid - only want to add the content
    // if request id in the list for the pfm request capsule
    if (this.pfmEntities.get(requestID) != null) {
      if (list == null) {
        list = new ScenarioContentCapsule[3];
        scenarioContents.put(requestID, list);
      }

      // Field 9 picks the slot; a later capsule with the same sequence replaces the earlier one.
      int scenarioSeq = ((Integer) _scenContentCapsule.getFieldAt(ScenarioContentCapsule.SEQ)).intValue();
      list[scenarioSeq] = _scenContentCapsule;
    }    
  }
}
