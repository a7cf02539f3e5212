/*
 * Holds a query header capsule, its list of detail capsules and a list of parameter condition
 * strings. The two constructors that take conditions always leave queryParameterCond non-null,
 * using an empty Vector when none are given, while the no-argument and two-argument constructors
 * leave it null. setQueryCapsule also links the capsule back to this packet.
 */
package com.solbevex.core.packet;

import com.solbevex.core.capsule.QueryCapsule;

import java.util.List;
import java.util.Vector;

public class QueryPacket extends BasePacket {

    private QueryCapsule basicQueryCapsule;
    private List queryDetailCapsules;
    private List queryParameterCond;
    /**
     * Transient, so Java serialization does not write it and a deserialized packet reads false.
     */
    private transient boolean isReloadNeeded = false;

    public QueryPacket() {}

    public QueryPacket(QueryCapsule basicQueryCapsule_,
		       List queryDetailCapsules_) {
	basicQueryCapsule = basicQueryCapsule_;
	queryDetailCapsules = queryDetailCapsules_;
    }

    public QueryPacket(QueryCapsule basicQueryCapsule_,
		       List queryDetailCapsules_,
                       String[] queryParameterConditions) {
	
        basicQueryCapsule = basicQueryCapsule_;
	queryDetailCapsules = queryDetailCapsules_;
        if (queryParameterConditions == null) {
            // A null array becomes an empty Vector, so getQueryParameterCond returns an empty list
            // rather than null.
            queryParameterCond = new Vector(0);
        } else {
            queryParameterCond = new Vector(queryParameterConditions.length);
            for (int i = 0; i < queryParameterConditions.length; i++) {
                queryParameterCond.add(queryParameterConditions[i]);
            }
        }
    }

    public QueryPacket(QueryCapsule basicQueryCapsule_,
		       List queryDetailCapsules_,
                       List queryParameterConditions) {
	
        basicQueryCapsule = basicQueryCapsule_;
	queryDetailCapsules = queryDetailCapsules_;
        if (queryParameterConditions != null) {
            // The caller's list is kept as is, so later changes to it show through this packet.
            queryParameterCond = queryParameterConditions;
        } else {
            queryParameterCond = new Vector(0);
        }
    }

    public void setQueryCapsule(QueryCapsule basicQueryCapsule_) {
	basicQueryCapsule = basicQueryCapsule_;
        // Gives the capsule a back reference to this packet; a null argument throws
        // NullPointerException here.
        basicQueryCapsule.setQueryPacket(this);
    }

    public QueryCapsule getQueryCapsule() {
	return basicQueryCapsule;
    }

    public void setQueryDetailCapsules(List queryDetailCapsules_) {
	queryDetailCapsules = queryDetailCapsules_;
    }

    public List getQueryDetailCapsules() {
	return queryDetailCapsules;
    }
    
    public void setReloadNeeded(boolean v) {
        isReloadNeeded = v;
    }

    public boolean isReloadNeeded() {
        return isReloadNeeded;
    }   
    
    public List getQueryParameterCond() {
        return queryParameterCond;
    }
}
