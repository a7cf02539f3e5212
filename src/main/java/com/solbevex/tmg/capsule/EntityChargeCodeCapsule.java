package com.solbevex.tmg.capsule;

import com.solbevex.core.arch.QueryResult;
import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.LockableCapsule;

// A charge code capsule is a capsule that contains a list of records, all of
// which must have a one-to-one relationship with a single record from the
// charge code entity.
public abstract class EntityChargeCodeCapsule extends LockableCapsule {
    
    // The column index that contains the primary key for the entity using
    // this capsule.
    abstract public int getPrimaryKeyColumnIndex();
    
    // The column index that contains the foreign key to the entity owning
    // this record.
    abstract public int getEntityIDColumnIndex();
    
    // The column index that contains the primary key of the parent record.
    abstract public int getEntityIDColumnIndexOfParent();
    
    // The column index that contains the value of the created by field.
    abstract public int getCreatedByColumnIndex();
    
    // The column index that contains the value of the last updated by field.
    abstract public int getLastUpdatedByColumnIndex();
    
    // The column index that contains the value of the charge percentage
    // associated with this record.
    abstract public int getChargePercentColumnIndex();
    
    // The column index that contains the displayed charge percentage.
    abstract public int getVisibleChargePercentColumnIndex();
    
    // Returns a new charge code capsule that can be used in a capsule container.
    abstract public BaseCapsule createChargeCodeCapsule();
    
    // Returns an initialized copy of itself that can be inserted into the
    // capsule's capsule container.
    abstract public EntityChargeCodeCapsule createEntityChargeCodeCapsule(QueryResult res, int index);
    
    // Returns the enabled flag for the capsule.
    abstract public String getEnabledFlag();
    
    /**
     * Returns a separate capsule for the container; ORuleChargeCodeCapsule fills it through
     * cloneHelper.
     */
    abstract public Object cloneCapsule();
}
