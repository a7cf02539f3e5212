package com.solbevex.core.packet;

import com.solbevex.core.capsule.PeriodGroupCapsule;
import com.solbevex.core.util.CodeString;

import java.util.HashMap;
import java.util.List;

/**
 * Collects child-to-parent period pairs and keeps several parallel lists in step with them; the
 * lists are only ever appended to, so their indexes stay aligned.
 */
public class PeriodGroupPairPacket extends BasePacket {
	/**
	 * Entry i here matches entry i of childPeriodIds, which getChildPeriodCodeStrings and
	 * getPeriodCapsule rely on.
	 */
	private List periodGroupCapsules;
	private List uniqueParentIDs;
        private List uniqueParentNames;
        private List uniqueParentCodeStrings;
	private List childPeriodIds = null;
	private HashMap childParentMap = null;
	private HashMap childParentSeqMap = null;
        /**
         * -1 means "not seen yet"; a real sequence of -1 would be treated the same way.
         */
        private int currentPeriodSeq = -1;
	private int minPeriodSeq = -1;
	private int maxPeriodSeq = -1;
        
	public PeriodGroupPairPacket() {
		periodGroupCapsules = new java.util.ArrayList();
		uniqueParentIDs = new java.util.ArrayList();
                uniqueParentNames = new java.util.ArrayList();
                uniqueParentCodeStrings = new java.util.ArrayList();
		childPeriodIds = new java.util.ArrayList();
	}
	
	public void addPair(PeriodGroupCapsule cap) {
		if (cap != null) {
			periodGroupCapsules.add(cap);
			// A parent is recorded once, the first time it appears, so the three unique-parent
			// lists share one index per parent in order of first appearance.
			Integer parentID = cap.getParentPeriodID();
			if (!uniqueParentIDs.contains(parentID)) {
				uniqueParentIDs.add(parentID);
                                uniqueParentNames.add(cap.getParentPeriodName());
                                uniqueParentCodeStrings.add(new CodeString(cap.getParentPeriodName(), parentID));
                            }
			childPeriodIds.add(cap.getChildPeriodID());
                        // set the current period sequence and track the min/max sequence
                        Integer seq = (Integer)cap.getFieldAt(PeriodGroupCapsule.SEQ);
			if (seq != null) {
                            int seqVal = seq.intValue();
                            // Only the first capsule flagged as current sets the value; later
                            // current capsules are ignored.
                            if (currentPeriodSeq == -1 && cap.isCurrentPeriod()) {
                                currentPeriodSeq = seqVal;
                            } 
                            // With no sequenced capsules min and max stay -1. Example: sequences
                            // 5, 2, 9 give min 2 and max 9.
                            if (minPeriodSeq == -1 || minPeriodSeq > seqVal) {
                                minPeriodSeq = seqVal;
                            }
                            if (maxPeriodSeq == -1 || maxPeriodSeq < seqVal) {
                                maxPeriodSeq = seqVal;
                            }
                        }
			
		}
	}
	
	// Return the number of child periods
	public int getChildPeriodSize() {
		return childPeriodIds.size();
	}
	
	// Return the period pair list
	public List getPeriodGroupCapsules() {
	    return periodGroupCapsules;
	}

	// Return a HashMap with child period id as key and corresponding parent id as value
	public HashMap getChildParentIDMap() { 
	    // Built lazily and cached, so pairs added after the first call are not in the returned
	    // map.
	    if (childParentMap == null) {
		childParentMap = new HashMap(53);

		// A child ID seen twice keeps the parent of its last occurrence.
		for (int i = 0; i < periodGroupCapsules.size(); i ++) {
                    PeriodGroupCapsule cap = (PeriodGroupCapsule)periodGroupCapsules.get(i);
                    childParentMap.put(cap.getChildPeriodID(), cap.getParentPeriodID());   
		}
	    }
	    // return either the newly created map or just the one already created
	    return childParentMap;
	}

	// Return a HashMap with child period seq as key and corresponding parent id as value
	public HashMap getChildParentSeqMap() { 
	    // Cached the same way as the ID map; duplicate sequences keep the last parent.
	    if (childParentSeqMap == null) {
		childParentSeqMap = new HashMap(53);

		for (int i = 0; i < periodGroupCapsules.size(); i ++) {
                    PeriodGroupCapsule cap = (PeriodGroupCapsule)periodGroupCapsules.get(i);
                    childParentSeqMap.put(cap.getSeqInteger(), cap.getParentPeriodID());   
		}
	    }
	    // return either the newly created map or just the one already created
	    return childParentSeqMap;
	}

	// Return the unique parent period id list
	public List getUniqueParentPeriodIds() {
		return uniqueParentIDs;
	}

        // Return the unique parent period name list
	public List getUniqueParentNames() {
		return uniqueParentNames;
	}
        
        // Return the unique parent period code string list
	public List getUniqueParentCodeStrings() {
		return uniqueParentCodeStrings;
	}        
	
	// Return the child period id list
	public List getChildPeriodIds() {
		return childPeriodIds;
	}
	
	// Return the child period code list 
	public List getChildPeriodCodes() {
		List childPeriodCodes = new java.util.ArrayList();
		for (int i = 0; i < periodGroupCapsules.size(); i ++) {
			PeriodGroupCapsule cap = (PeriodGroupCapsule) periodGroupCapsules.get(i);
			childPeriodCodes.add(cap.getFieldAt(PeriodGroupCapsule.CHILD_PERIOD_CODE));
		}
		return childPeriodCodes;
	}
        
        // Return the child period short name list 
	public List getChildPeriodShortNames() {
		List childPeriodCodes = new java.util.ArrayList();
		for (int i = 0; i < periodGroupCapsules.size(); i ++) {
			PeriodGroupCapsule cap = (PeriodGroupCapsule) periodGroupCapsules.get(i);
			childPeriodCodes.add(cap.getFieldAt(PeriodGroupCapsule.CHILD_PERIOD_SHORT_NAME));
		}
		return childPeriodCodes;
	}

        // Return the child period code string list 
	public List getChildPeriodCodeStrings() {
		List childPeriodCodeStrings = new java.util.ArrayList();
		for (int i = 0; i < periodGroupCapsules.size(); i ++) {
			PeriodGroupCapsule cap = (PeriodGroupCapsule) periodGroupCapsules.get(i);
                        // Example: code "Q1" and field 4 "2020" give the meaning "Q1 2020"; the ID
                        // comes from the parallel childPeriodIds list at the same index.
                        String meaning = cap.getFieldAt(PeriodGroupCapsule.CHILD_PERIOD_CODE) + " " + cap.getFieldAt(PeriodGroupCapsule.PARENT_PERIOD_NAME);
                        childPeriodCodeStrings.add(new CodeString(meaning, (Integer)childPeriodIds.get(i)));
		}
		return childPeriodCodeStrings;
        }

        // return the numeric sequence of the current period
        public int getCurrentPeriodSeq() {
            return currentPeriodSeq;
        }
        
        /* 
         * Return the details of the period at index 
         */
        public PeriodGroupCapsule getPeriodAt(int index) {
            return (PeriodGroupCapsule)periodGroupCapsules.get(index);
        }
        
        public PeriodGroupCapsule getPeriodCapsule( Integer childPeriodID ) {
            // An unknown child ID gives index -1, so the list lookup throws
            // IndexOutOfBoundsException.
            return getPeriodAt( childPeriodIds.indexOf(childPeriodID ));
        }
            

    /*
     * Get the minimum value of numeric sequence of all the child periods of the dimension
     */
    public int getMinPeriodSequence() {
        return minPeriodSeq;
    }
        
    /*
     * Get the maximum value of numeric sequence of all the child periods of the dimension
     */
    public int getMaxPeriodSequence() {
        return maxPeriodSeq;
    }
        
    public void print() {
	    System.out.println("========== Period Group Pair Info ===================================");
	    System.out.println("child\tparent\tname\t\ttype\tseq");
	    System.out.println("---------------------------------------------------------------------");
            for (int i = 0; i < periodGroupCapsules.size(); i ++) {

                PeriodGroupCapsule cap = (PeriodGroupCapsule)periodGroupCapsules.get(i);
                System.out.print(cap.getFieldAt(PeriodGroupCapsule.CHILD_PERIOD_ID) + "\t" + cap.getFieldAt(PeriodGroupCapsule.PARENT_PERIOD_ID) + "\t" 
                + cap.getFieldAt(PeriodGroupCapsule.PARENT_PERIOD_NAME) + "\t\t");
                if (cap.getFieldAt(PeriodGroupCapsule.PERIOD_IN_TIME_CODE) != null) {
                    System.out.print(cap.getFieldAt(PeriodGroupCapsule.PERIOD_IN_TIME_CODE)+"\t");
                } else {
                    System.out.print("\t");
                }
                if (cap.getFieldAt(PeriodGroupCapsule.SEQ) != null) {
                    System.out.println(cap.getFieldAt(PeriodGroupCapsule.SEQ));
                } else {
                    // Prints the newline text plus println's own, leaving a blank line after a row
                    // with no sequence.
                    System.out.println("\n");
                }

            }
	    System.out.println("=====================================================================");
	}
}
