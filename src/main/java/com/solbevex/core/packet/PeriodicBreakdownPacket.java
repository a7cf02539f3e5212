package com.solbevex.core.packet;

import com.solbevex.core.capsule.PeriodicBreakdownAccessCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCapsule;
import com.solbevex.core.capsule.PeriodicBreakdownLineCellCapsule;
import com.solbevex.core.client.AccessKey;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Basic Periodic Breakdown Packet with shell utility method implementation. To be used as base class
 * for other subclass packets.
 */

public class PeriodicBreakdownPacket extends BasePacket {
    
    // Field Map that contain all the request parameters
    private Map requestParams = new HashMap();    

    // Periodic Breakdown Data
    protected PeriodicBreakdownCapsule periodicBreakdownCapsule;
    /**
     * Data lists are held by reference; callers share and may change them.
     */
    protected List periodCapsules;
    protected List lineCapsules;  
    protected List rollupDataList = null;

    // Periodic Breakdown Access Data
    protected Collection accessCapsules;
    /**
     * Kept apart from accessCapsules so the set as first loaded can be compared after edits.
     */
    protected Collection originalAccessCapsules;

    // Periodic Breakdown Notes Data
    protected String newNotes = "";
    protected String notesHistory = "";
    protected NoteCollection noteCollection = null;
    
    // Periodic Breakdown Data 
    protected String name;
    protected Timestamp entityLastUpdateDate;
    
    // Periodic Breakdown Access Data
    protected int originalStartPeriod;
    protected int originalEndPeriod;
    protected boolean isAccessFullyLoaded = false;
    protected Timestamp accessLastUpdateDate = null;
    
    /**
     * Set to true by either a non-null header capsule or a non-null name; never cleared except
     * through setIsNameLoaded.
     */
    protected boolean isNameLoaded = false;

    /**
     * Sets the header capsule
     */
    public void setPeriodicBreakdownCapsule(PeriodicBreakdownCapsule newPerBkdwnCap) {
        this.periodicBreakdownCapsule = newPerBkdwnCap;
        if (newPerBkdwnCap != null) {
            isNameLoaded = true;
        }
    }

    /**
     * Returns the header capsule
     */
    public PeriodicBreakdownCapsule getPeriodicBreakdownCapsule() {
        return periodicBreakdownCapsule;
    } 

    public int getTotalNumUsers() {
        return accessCapsules==null? 0:accessCapsules.size();
    }
    
    // Returns periodic breakdown access data
    public Collection getAccessCapsules() {
        return accessCapsules;
    }

    public void setAccessCapsules(Collection newCaps) {
        this.accessCapsules = newCaps;
    }

    // get the collection of access capsules that were originally set,
    // falling back to the current access capsules
    public Collection getOriginalAccessCapsules() {
        // Falls back to the current capsules when no original set was stored.
        return originalAccessCapsules==null? accessCapsules:originalAccessCapsules;
    }

    public void setOriginalAccessCapsules(Collection newCaps) {
        this.originalAccessCapsules = newCaps;
    }
    
    // set the access capsules that are only partially loaded
    public void setBriefAccessCapsules(Collection accCaps) {
        accessCapsules = accCaps;
        isAccessFullyLoaded = false;
    }

    // set the access capsules that have all the fields loaded
    public void setFullAccessCapsules(Collection accCaps) {
        accessCapsules = accCaps;
        isAccessFullyLoaded = true;
    }
    
    // manually set whether the access packet is full or not
    // should be used to switch the full/brief access states
    public void setIsAccessFullyLoaded(boolean boo) {
        isAccessFullyLoaded = boo;
    }
    
    // return true if the access capsules are fully populated and false otherwise
    public boolean isAccessFullyLoaded() {
        return isAccessFullyLoaded;
    }

    // return the line capsules list  
    public List getLineCapsules() {
        return lineCapsules;
    }

    public void setLineCapsules(List newCaps) {
        this.lineCapsules = newCaps;
    }

    // sets the calculated roll up data, once the cells are collected
    public void setRollupData(List rollupDatum) {
        rollupDataList = rollupDatum;
    }
    
    // gets the calculated roll up data, once the cells are collected
    public List getRollupData() {
        return rollupDataList;
    }
    
    // get the list of period capsules
    public List getPeriodCapsules() {
        return periodCapsules;
    }

    public void setPeriodCapsules(List newVal) {
        this.periodCapsules = newVal;
    }

    // retrieve the new notes 
    public String getNewNotes() {
        return newNotes;
    }

    // set the new notes
    public void setNewNotes(String newNotes) {
        this.newNotes = newNotes;
    }

    // retrieve the note history
    public String getNotesHistory() {
        return notesHistory;
    }

    // set the note history
    public void setNotesHistory(String notesHistory) {
        this.notesHistory = notesHistory;
    }

    public void setName(String newName) {
        name = newName;
        if (newName != null) {
            isNameLoaded = true;
        }
    }

    public void setIsNameLoaded(boolean newVal) {
        isNameLoaded = newVal;
    }

    public boolean isNameLoaded() {
        return isNameLoaded;
    }

     public String getName() {
        // The header capsule, when present, wins over the separately set name.
        return (periodicBreakdownCapsule == null) ? name : periodicBreakdownCapsule.getName();
    }

     public void setEntityLastUpdateDateData(Timestamp newVal) {
        entityLastUpdateDate = newVal;
    }
     
     public Timestamp getEntityLastUpdateDateData() {
        // Same precedence as getName: the header capsule's date wins over the stored one.
        return (periodicBreakdownCapsule == null) ? entityLastUpdateDate : periodicBreakdownCapsule.getEntityLastUpdateDate();
     }
     
     public void setAccessLastUpdateDate(Timestamp newDate) {
        accessLastUpdateDate = newDate;
     }
     
     public void setAccessLastUpdateDate(String newDate) {
         // An empty or null value stamps the current time; any other text must match
         // Timestamp.valueOf's "yyyy-mm-dd hh:mm:ss" format or it throws IllegalArgumentException.
         if (newDate == null || "".equals(newDate)) {
            accessLastUpdateDate = new Timestamp(System.currentTimeMillis());
        } else {
            accessLastUpdateDate = Timestamp.valueOf(newDate);
        }
     }
     
     public Timestamp getAccessLastUpdateDate() {
        return accessLastUpdateDate;
     }

    /**
     *  Checks access for the user
     */
    public boolean canUserView(Integer currentUserId, AccessKey accessKey, Collection accessCapsules) {
        
        // Order matters: view-edit-all grants access before any per-user check, and lacking
        // view-edit denies before the list is scanned.
        if (canUserViewEditAll(accessKey)) {
            return true;
        }
        
        if (!canUserViewEdit(accessKey)) {
            return false;
        }
        
        // Throws NullPointerException when accessCapsules is null; this parameter hides the field
        // of the same name.
        Iterator iter = accessCapsules.iterator();
        PeriodicBreakdownAccessCapsule cap = null;

        while(iter.hasNext()) {
            cap = (PeriodicBreakdownAccessCapsule) iter.next();
            if (currentUserId.equals(cap.getUserId())) {
                return true;
            }
        }
        
        return false;
    
    }
    
    /**
     * Prints a stack trace and returns false if the subclass failed to provide its own
     * implementation of this method
     */
    protected boolean canUserViewEditAll(AccessKey accessKey) {
        // The base class always denies, so without a subclass override every user is refused.
        new Exception("Subclass needs to implement canUserViewEditAll method.").printStackTrace();
        return false;
    }
    
    /**
     * Prints a stack trace and returns false if the subclass failed to provide its own
     * implementation of this method
     */
    protected boolean canUserViewEdit(AccessKey accessKey) {
        new Exception("Subclass needs to implement canUserViewEdit method.").printStackTrace();
        return false;
    }

    public String getUniqueField(String paramId) {
        String s = (String)requestParams.get(paramId);
        // Missing parameters read as "" rather than null.
        return (s == null? "":s);
    }

    public void setUniqueField(String paramId, String paramValue) {
        requestParams.put(paramId, paramValue);
    }

    public void clearAllUniqueFields() {
        requestParams.clear();
    }

    /**
     * generates and returns a map of all the PeriodicBreakdownLineCellCapsules that are children
     * of the PeridicBreakdownLineCapules, all rolled up into one map. They are the related to their parent
     * by their LINE_ID
     *
     * Each entry in the HashMap is a PeriodicBreakdownLineCellCapsule object. 
     * The key for it is the LINE_ID concatenated with the separator and the string version of the PERIOD_ID.
     */
    public Map getCellCapsMap() {
     
        Map cellCapsMap = new HashMap();

        if (getLineCapsules() == null) {
            return cellCapsMap;
        }

        String lineId;
        
        // iterate over all the line capsules, and then grab all their children cells,
        // adding them to the map with the "LINEID-PERIODID" key for them
        for (int i = 0; i<getLineCapsules().size(); i++) {
            
            // grab the next line capsule
            PeriodicBreakdownLineCapsule lineCap = (PeriodicBreakdownLineCapsule) getLineCapsules().get(i);
                    
            // toString never returns null, so the null half of the check below cannot fire; a null
            // line ID throws NullPointerException here instead.
            lineId = lineCap.getLineId().toString();

            // sanity check on IDs
            if (lineId == null || "".equals(lineId)) {
                throw new RuntimeException ("PeriodicBreakdownPacket: getCellCapsMap: LINE_ID = " + lineId);
            }

            // retrieve the list of cell capsules for the line
            // and then store all their contents into the map
            String periodId;
            PeriodicBreakdownLineCellCapsule cellCap;
            // Lines with no cell list are skipped; null cells inside a list are skipped too.
            for (int k = 0; lineCap.getLineCellCapsules() != null && k < lineCap.getLineCellCapsules().size(); k++) {
                  
                cellCap = (PeriodicBreakdownLineCellCapsule) lineCap.getLineCellCapsules().get(k);
                
                if (cellCap != null) {
                    periodId = cellCap.getPeriodId().toString();
                    
                    // sanity check on IDs
                    if (periodId == null || "".equals(periodId)) {
                        throw new RuntimeException ("PeriodicBreakdownPacket: getCellCapsMap: PERIOD_ID = " + periodId);
                    }
                    
                    // create the key as the LINE_ID concatenated with the PERIOD_ID
                    String key = com.solbevex.core.util.CodeString.encode(lineId, periodId); 
                    
                    // add to the map
                    cellCapsMap.put(key, cellCap);                

                }
            }

        }

        return cellCapsMap;
        
    }
    
    /**
     * Returns the note collection object.
     */
    public NoteCollection getNoteCollection() {
        return noteCollection;
    }

    /**
     * Sets the note collection object.
     */
    public void setNoteCollection(NoteCollection noteCollection) {
        this.noteCollection = noteCollection;
    }

    /**
     *   generates and returns a map of all the PeriodicBreakdownLineCapsules
     *   that are children of the PeridicBreakdown capsule, all rolled up into
     *   one map.
     *
     *   Each entry in the HashMap is a PeriodicBreakdownLineCapsule object. 
     *   The key for it is the LINE_ID
     */
    public Map getLinesMap() {
    	
      Map linesMap = new HashMap();
      
      // This call's result is unused; the loop reads the field directly.
      this.getLineCapsules();
      
      // add them to the map
      if (this.lineCapsules != null) {
        for (int i = 0; i < this.lineCapsules.size(); i++) {
          PeriodicBreakdownLineCapsule lineCap = 
                                 (PeriodicBreakdownLineCapsule) this.lineCapsules.get(i);

          linesMap.put( lineCap.getLineId(), lineCap);
          
        } // end of for to grab all the PeriodicBreakdownLineCapsules
      }
      
      return linesMap;
    }

    public void resetAsNewCopy(CodeString creatorCs,
                               Timestamp nowTimestamp) {
          
          // Throws NullPointerException when no header capsule has been set.
          this.periodicBreakdownCapsule.resetAsNewCopy(creatorCs, nowTimestamp);
          
          if (this.lineCapsules != null) {
            PeriodicBreakdownLineCapsule lineCap;
          
            Iterator lIter = this.lineCapsules.iterator();
            while (lIter.hasNext()) {
              
              lineCap = (PeriodicBreakdownLineCapsule) lIter.next();
              lineCap.resetAsNewCopy(creatorCs, nowTimestamp);
              
            }

          }
          
          if (this.accessCapsules != null) {
            PeriodicBreakdownAccessCapsule accessCap;
          
            Iterator aIter = this.accessCapsules.iterator();
            while (aIter.hasNext()) {
              
              accessCap = (PeriodicBreakdownAccessCapsule) aIter.next();
              accessCap.resetAsNewCopy(creatorCs, nowTimestamp);
              
            }

          }
          
          // Notes are cleared so the copy starts without the source's note text.
          this.newNotes = "";
          this.notesHistory = "";
          
          this.entityLastUpdateDate = nowTimestamp;
    }
}
