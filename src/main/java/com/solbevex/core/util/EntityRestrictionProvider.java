package com.solbevex.core.util;

import java.util.List;

/**
 * Interface to access entity restriction vectors.
 * Entities that need validation for restricted attributes should implement this interface.
 * 
 */
public interface EntityRestrictionProvider
{
    /**
     * @param listOfEntityRestrictions Entity-Restriction-Vector to be stored for
     * the restriction type ID passed 
     */
    public void setEntityRestrictionVector(List listOfEntityRestrictions, int restrictionTypeId);

    /**
     * 
     * @return a List-instance that contains the restriction types
     */
    public List getListOfRestrictionTypes();

    /**
     * Method that returns the vector list for supplied restriction type ID
     * @param restrictionTypeId
     * @return the entity restrictions for the restriction type
     */
    public List getEntityRestrictionsVector(int restrictionTypeId);

    /**
     * Boxed Integer, so implementations may return null.
     */
    public Integer getLastUpdatedBy();

    public String getEntityId();

    public String getEntityName();
}
