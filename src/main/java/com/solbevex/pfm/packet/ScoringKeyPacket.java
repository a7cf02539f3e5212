/*
 * Groups score domain packets with a list of CodeStrings for new criteria; each list is filled one
 * item at a time by its add method or replaced whole by its setter.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.util.CodeString;

import java.util.ArrayList;
import java.util.List;

public class ScoringKeyPacket extends BasePacket {

   private List newCriterionList = new ArrayList();

   private List scoreDomainList = new ArrayList();

   public void addScoreDomain(ScoreDomainPacket packet) {
      scoreDomainList.add(packet);
   }

   /**
    * The given list is stored itself, so later addScoreDomain calls append to the caller's list.
    */
   public void setScoreDomains(List domains) {
      scoreDomainList = domains;
   }

   public List getScoreDomains() {
      return  scoreDomainList;
   }

   public void addNewCriterion(CodeString criterion) {
      newCriterionList.add(criterion);
   }

   public void setNewCriterion(List criteria) {
      newCriterionList = criteria;
   }

   public List getNewCriteria() {
      return  newCriterionList;
   }
}
