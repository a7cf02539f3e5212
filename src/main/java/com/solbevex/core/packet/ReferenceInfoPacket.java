package com.solbevex.core.packet;

import com.solbevex.core.capsule.CLReferenceCapsule;
import com.solbevex.core.util.CLReferencesUtils;
import com.solbevex.core.util.CodeString;

/**
 * This is the base packet which contains the source/target information
 * for a reference.
 */
public class ReferenceInfoPacket extends BasePacket
{
    //source
    private Integer   sourceEntityID = null;
    private Integer   sourceID = null;
    
    //relationship
    private Integer   targetEntityID = null;
    private Integer   targetID = null;
    private CodeString refRelationshipID = null;
    private String    description = null;
    private String    referenceName = null;
    
    //user info
    private Integer userID = null;
    
    //behavior information
    private String behaviorCode = null;
    
    //reference type id
    private Integer referenceID = null;
    
    /**
     * name of relationship type 
     */
    private String relationshipName = null;
    
    /**
     * reference status
     */
    private String referenceStatusCode = null;
    
    /**
     * The filename as it is stored on disk.
     */
    private String storedFilename = null;
    
    /**
     * Description of the relationship.
     * REFRELATIONSHIP-DESCRIPTION
     */
    private String relationshipDesc = null;
    
    /**
     * Default constructor.
     */
    public ReferenceInfoPacket()
    {
    }
    
    /**
     * Constructor which takes a capsule to create the minimum
     * required information needed for a packet.
     *
     * @param cap Capsule containing the source/target info.
     * @param userID Current user ID.
     */
    public ReferenceInfoPacket(CLReferenceCapsule cap, Integer userID)
    {
        // Field positions in the capsule are fixed; each cast assumes the capsule holds that exact
        // type at that index, or a ClassCastException is thrown.
        sourceEntityID = (Integer)cap.getFieldAt(CLReferenceCapsule.SOURCE_ENTITY_ID);
        this.sourceID = (Integer)cap.getFieldAt(CLReferenceCapsule.SOURCE_ID);
        
        refRelationshipID = (CodeString)cap.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_ID);
        
        // Field 9 is parsed through toString, so it may hold a String or a number; a null value
        // throws NullPointerException here.
        targetEntityID = Integer.valueOf(cap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE).toString());
        
        //the target ID is not read for target entity types 55 and 56
        if(!String.valueOf(55).equals(cap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE)) &&
           !String.valueOf(56).equals(cap.getFieldAt(CLReferenceCapsule.TARGET_TYPE_CODE)))
        {
            // Only reached when field 9 is neither "55" nor "56"; for those two values targetID
            // stays null. The checks compare String to the field, so they only match when field 9
            // is a String.
            targetID = Integer.valueOf(cap.getFieldAt(CLReferenceCapsule.PARAMETER1).toString());
        }
        
        // Description and referenceName are not filled from the capsule; they stay null until set.
        this.userID = userID;
        
        //set the behavior code
        setBehaviorCode(cap.getFieldAt(CLReferenceCapsule.REL_BEHAVIOR_CODE).toString());
        
        // Field 0 is cast directly, unlike field 9, so it must already be an Integer or null.
        referenceID = (Integer)cap.getFieldAt(CLReferenceCapsule.REFERENCE_ID);
        
        //set the reference status code
        this.referenceStatusCode = cap.getFieldAt(CLReferenceCapsule.REFERENCE_STATUS_CODE).toString();
        
        //set the reference's relationship description
        relationshipDesc = (String)cap.getFieldAt(CLReferenceCapsule.REF_RELATIONSHIP_DESCRIPTION);
    }
    
    /**
     * Constructor.
     * 
     * @param sourceID
     * @param sourceEntityID
     * @param targetEntityID
     * @param targetID
     * @param refRelationshipID
     * @param description
     * @param referenceName
     * @param userID
     * @param behaviorCode
     */
    public ReferenceInfoPacket(Integer  sourceID,
                        Integer   sourceEntityID,
                        Integer   targetEntityID,
                        Integer   targetID,
                        CodeString refRelationshipID,
                        String    description, 
                        String    referenceName,
                        Integer   userID,
                        String    behaviorCode)
    {
        // Note the parameter order: sourceID comes before sourceEntityID, the reverse of the field
        // declarations.
        this.sourceID = sourceID;
        this.sourceEntityID = sourceEntityID;
        
        this.targetEntityID = targetEntityID;
        this.targetID = targetID;
        
        this.refRelationshipID = refRelationshipID;
        this.description = description;
        this.referenceName = referenceName;
        
        this.userID = userID;
        
        // Routed through the setter so a null or empty code becomes "INFORMATIONAL", as in the
        // capsule constructor.
        setBehaviorCode(behaviorCode);
    }
    
    /**
     * Sets the source entity ID.
     * 
     * @param id Source entity ID.
     */
    public void setSourceEntityID(Integer id)
    {
        sourceEntityID = id;
    }
    
    /**
     * Retrieves the source entity ID.
     * 
     * @return Source entity ID.
     */
    public Integer getSourceEntityID()
    {
        return sourceEntityID;
    }
    
    /**
     * Set the source ID.
     * 
     * @param id Source ID.
     */
    public void setSoruceID(Integer id)
    {
        // The method name is spelled setSoruceID; callers must use that spelling.
        this.sourceID = id;
    }
    
    /**
     * Retrieves the source ID.
     * 
     * @return Source ID.
     */
    public Integer getSourceID()
    {
        return sourceID;
    }
    
    /**
     * Set the target entity ID.
     * 
     * @param id Target entity ID.
     */
    public void setTargetEntityID(Integer id)
    {
        this.targetEntityID = id;
    }
    
    /**
     * Retrieves the target entity ID.
     * 
     * @return Target entity ID.
     */
    public Integer getTargetEntityID()
    {
        return targetEntityID;
    }
    
    /**
     * Sets the target ID.
     * 
     * @param id Target ID.
     */
    public void setTargetID(Integer id)
    {
        this.targetID = id;
    }
    
    /**
     * Retrieves the target ID.
     * 
     * @return Target ID.
     */
    public Integer getTargetID()
    {
        return targetID;
    }
    
    /**
     * Sets the reference relationship ID.
     * 
     * @param id Reference relationship ID.
     */
    public void setRefRelationshipID(CodeString id)
    {
        this.refRelationshipID = id;
    }
    
    /**
     * Retrieves the reference relationship ID.
     * 
     * @return Reference relationship ID.
     */
    public CodeString getRefRelationshipID()
    {
        return refRelationshipID;
    }
    
    /**
     * Sets the behavior code.
     * 
     * @param code Behavior code.
     */
    public void setBehaviorCode(String code)
    {
        // A null or empty code never leaves behaviorCode null, so getBehaviorCode only returns
        // null if never set, which both constructors prevent.
        if(code == null || "".equals(code))
        {
            behaviorCode = "INFORMATIONAL";
        }
        else
        {
            behaviorCode = code;
        }
    }
    
    /**
     * Retrieves the behavior code.
     * 
     * @return Behavior code.
     */
    public String getBehaviorCode()
    {
        return behaviorCode;
    }
    
    /**
     * Sets the reference description.
     * 
     * @param desc Description.
     */
    public void setDescription(String desc)
    {
        this.description = desc;
    }
    
    /**
     * Retrieves the description.
     * 
     * @return Description.
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Sets the reference name.
     * 
     * @param name Reference name.
     */
    public void setReferenceName(String name)
    {
       referenceName = name;
    }
    
    /**
     * Retrieves the reference name.
     * 
     * @return Reference name.
     */
    public String getReferenceName()
    {
        return referenceName;
    }
    
    /**
     * Sets the user ID.
     * 
     * @param id User ID.
     */
    public void setUserID(Integer id)
    {
        this.userID = id;
    }
    
    /**
     * Retrieves the user ID.
     * 
     * @return User ID.
     */
    public Integer getUserID()
    {
        return userID;
    }
    
    /**
     * Sets the reference ID.
     * 
     * @param id Reference ID.
     */
    public void setReferenceID(Integer id)
    {
        referenceID = id;
    }
    
    /**
     * Retrieves the reference ID.
     * 
     * @return Reference ID.
     */
    public Integer getReferenceID()
    {
        return referenceID;
    }
    
    /**
     * Sets the relationship name.
     * 
     * @param name Relationship name.
     */
    public void setRelationshipName(String name)
    {
        relationshipName = name;
    }
    
    /**
     * Retrieves the relationship name.
     *
     * @return Relationship name.
     */
    public String getRelationshipName()
    {
        return relationshipName;
    }
    
    /**
     * Sets the reference status code.
     * 
     * @param status Reference Status Code.
     */
    public void setReferenceStatusCode(String status)
    {
        referenceStatusCode = status;
    }
    
    /**
     * Retrieves the reference status code.
     * 
     * @return Reference Status Code.
     */
    public String getReferenceStatusCode()
    {
        return referenceStatusCode;
    }
    
    /**
     * Sets the actual filename of a reference.
     * 
     * @param storedFilename Stored filename of a reference.
     */
    public void setStoredFilename( String storedFilename )
    {
        this.storedFilename = storedFilename;
    }

    /**
     * Retrieves the stored filename of a reference.
     * 
     * @return Stored filename of a reference.
     */
    public String getStoredFilename()
    {
        return storedFilename;
    }

    /**
     * Sets the relationship description for a reference.
     * REFRELATIONSHIP-DESCRIPTION
     * 
     * @param relDesc Relationship description.
     */
    public void setRelationshipDesc( String relDesc )
    {
        relationshipDesc = relDesc;
    }

    /**
     * Retrieves the relationship description for a reference.
     * REFRELATIONSHIP-DESCRIPTION
     * 
     * @return Relationship description.
     */
    public String getRelationshipDesc()
    {
        return relationshipDesc;
    }    

    /**
     * Returns a displayable name for the reference target. 
     * 
     * @return Reference name.
     */
    public String toString()
    {
        // The display name is built from the target entity ID and reference name; with the capsule
        // constructor the reference name is still null here.
        return CLReferencesUtils.getRefName( this.getTargetEntityID(), this.getReferenceName() );
    }
}
