/*
 * Holds a score domain capsule and its criterion packets, and lets a partial cache read, replace
 * or drop single criteria by validation ID through the PartialCacheElement methods. Criteria live
 * in a synchronized list, and each multi-step lookup locks that list so a scan and the remove or
 * set after it see the same contents. The entity last-update date is read from the domain capsule.
 */
package com.solbevex.pfm.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.server.PartialCacheElement;
import com.solbevex.pfm.capsule.ScoreDomainCapsule;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * packet for representing domain info
 */
public class ScoreDomainPacket extends BasePacket implements PartialCacheElement {

   private ScoreDomainCapsule domain;

   private Map criteriaMap;

   /**
    * Single calls are synchronized, but anyone iterating the list returned by getCriteria must
    * hold its lock, as the methods here do.
    */
   private List criteria = Collections.synchronizedList(new ArrayList());


   /**
    * Constructs a packet with a Score Domain capsule.
    * @param cap Score Domain capsule.
    */
   public ScoreDomainPacket(ScoreDomainCapsule cap) {
      this();
      domain = cap;
   }
   
   public ScoreDomainPacket() {
      
   }

   /**
    * Adds a criteria to the list.
    * @param packet Score criteria packet to add.
    */
   public void addCriterion(ScoreCriterionPacket packet) {
      criteria.add(packet);
   }
   
   public ScoreCriterionPacket removeCriterion(Integer validationID) {
      synchronized(criteria){
        ScoreCriterionPacket packet = null;
        int index = -1;
        for (index = 0; index < criteria.size(); index++) {
           packet = (ScoreCriterionPacket)criteria.get(index);
           // On a match the loop stops with index at that position; with no match it ends at
           // criteria.size(), so the bounds check below returns null. For three criteria matching
           // at the second, index is 1 and that packet is removed; an empty list gives index 0,
           // which also fails the check.
           if (packet.getCriterion().getValidationID().equals(validationID))
              break;

        }
        if (index >= 0 && index < criteria.size()){
           criteria.remove(index);
           return packet;
         }
        else
           return null;
      }
   }
   
   public ScoreCriterionPacket getCriterion(Integer validationID){
     synchronized(criteria){
       for (int i = 0; i < criteria.size();i++) {
         ScoreCriterionPacket packet = (ScoreCriterionPacket)criteria.get(i);
         if (packet.getCriterion().getValidationID().equals(validationID))
            return packet;
       }
       return null;
     }
   }
   
   public List getValidationIDList(){
      List validationList;
      synchronized(criteria){
        // Built under the lock, so callers get a snapshot that later changes to the criteria do
        // not affect.
        validationList = new ArrayList(criteria.size());
        for (int i = 0; i < criteria.size();i++) {
          ScoreCriterionPacket packet = (ScoreCriterionPacket)criteria.get(i);
          validationList.add(packet.getCriterion().getValidationID());
        }
      }
      return validationList;
   }

   /**
    * Returns list of criterion packets for the domain.
    * @return List of criteria
    */
   public List getCriteria() {
      return  criteria;
   }


   public ScoreCriterionPacket getCriterionAt(int i) {
     synchronized(criteria){
      // An index outside the list throws rather than returning null.
      return (ScoreCriterionPacket)criteria.get(i);

     }
   }
   
   public int getCriteriaSize() {
     if (criteria == null) return 0;
     else{
      return criteria.size();
     }
   }

   /**
    * Set the score domain capsule
    * @param cap the score domain capsule
    */
   public void setScoreDomain(ScoreDomainCapsule cap) {
      domain = cap;
   }

   /**
    *
    * @return the score domain capsule
    */
   public ScoreDomainCapsule getScoreDomain() {
      return domain;
   }

   public void clearPartialInfo(Object partialInfo) {
      // These cache methods cast partialInfo to Integer and treat it as a validation ID, so any
      // other type throws ClassCastException.
      this.removeCriterion((Integer)partialInfo);
   }

   public Object getPartialInfo(Object partialInfo) {
      return this.getCriterion((Integer)partialInfo);
   }

   public boolean isPartialInfoLoaded(Object partialInfo) {
     ScoreCriterionPacket p = this.getCriterion((Integer) partialInfo);
     return p != null;
   }

   public boolean isPartiallyLoaded() {
      return false;
   }

   public void setPartialInfo(Object partialInfo, Object value) {
      synchronized(criteria){
        for (int i = 0; i < criteria.size(); i++) {
          ScoreCriterionPacket packet = (ScoreCriterionPacket)criteria.get(i);
          // Every criterion with a matching validation ID is replaced by value, and nothing is
          // added when none matches.
          if (packet.getCriterion().getValidationID().equals(partialInfo))
            criteria.set(i,value);
        }
      }
   }

   public void setUnchangedPartialInfo(Object oldObject) {
   }

   public Timestamp getEntityLastUpdateDate() {
      // Throws if no domain capsule has been set.
      return (Timestamp)domain.getFieldAt(ScoreDomainCapsule.ENTITY_LAST_UPDATE_DATE);
   }

   public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate) {

   }
}
