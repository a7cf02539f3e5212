/*
 * Holds one score criterion capsule with its list of score selection capsules and a previous
 * domain ID. getSelectionCapsule finds a selection by its ID, and updateCriterionID copies a
 * criterion key returned by the server onto every selection.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.ReturnPacket;
import com.solbevex.pfm.capsule.ScoreCriterionCapsule;
import com.solbevex.pfm.capsule.ScoreSelectionCapsule;

import java.util.List;

public class ScoreCriterionPacket extends BasePacket {

   private ScoreCriterionCapsule criterion;

   private List scoreSelections;

   private Integer oldDomainID;

   public ScoreCriterionPacket() {

   }

   public ScoreCriterionPacket(ScoreCriterionCapsule cap) {
      criterion = cap;
   }

   public void setScoreCriterion(ScoreCriterionCapsule cap) {
      criterion = cap;
   }

   public ScoreCriterionCapsule getCriterion() {
      return criterion;
   }

   public void setScoreSelections(List selections) {
      scoreSelections = selections;
   }

   public List getScoreSelections() {
      return scoreSelections;
   }

   public void setOldDomainID(Integer oldDomainID) {
      this.oldDomainID = oldDomainID;
   }

   public Integer getOldDomainID() {
      return oldDomainID;
   }

   public ScoreSelectionCapsule getSelectionCapsule(Integer selectionID) {
      if (scoreSelections != null) {
         for (int i = 0; i < scoreSelections.size(); i++) {
            ScoreSelectionCapsule sCap = (ScoreSelectionCapsule) scoreSelections.get(i);
            // Linear scan that returns the first match, or null when the list is null or nothing
            // matches; a selection with a null ID makes equals throw.
            if (sCap.getSelectionID().equals(selectionID)) return sCap;
         }
      }
      return null;
   }

   /**
    * Only selections in the list at call time are updated; selections added later keep their old
    * criterion ID.
    */
   public void updateCriterionID(ReturnPacket rp) {
      if (scoreSelections != null) {
         for (int i = 0; i < scoreSelections.size(); i++) {
            ScoreSelectionCapsule sCap = (ScoreSelectionCapsule) scoreSelections.get(i);
            sCap.setFieldAt(ScoreSelectionCapsule.SCORE_CRITERION_ID, rp.getPrimaryKeyAsInteger());
         }
      }
   }

}
