package com.solbevex.core.packet;

import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;

/**
 * This is the base packet which contains the information about
 * a reference target.
 */

public class ReferenceTargetInfoPacket extends BasePacket
{
    /**
     * Primary name of an entity (ITEM-ITEM_NAME, PRODUCT-PRODUCT_NAME)
     */
    private String status;

    /**
     * Actual (non-system) status of an entity.
     */
    private String actualStatus;

    /**
     * Status code of an entity.  System value used
     * to determine what icon to display.
     */
    private String statusCode;

    /**
     * Secondary name of an entity (ITEM-ITEM_TYPE, PRODUCT-PRODUCT_CODE)
     */
    private String description;

    /**
     * Detail info for an entity (ITEM-STATUS)
     */
    private String detail;

    /**
     * Parent project applicable to the entity.
     */
    private String parentProjectID;

    /**
     * Assigned user to the entity (ITEM-ASSIGNED_TO_ID).
     */
    private String user;

    /**
     * Hover text to be displayed for user.
     */
    private String userHoverText;

    /**
     * Percentage complete of the entity.
     */
    private int percentComplete;
    
    /*
     * entity last update date 
     */
    private Timestamp entityLastUpdateDate;


    /**
     * Last update date of the entity.
     * LAST_UPDATE_DATE+LAST_UPDATED_BY
     */
    private Timestamp lastUpdateDate;
    
    /**
     * Id of the last user who updated the entity
     */
    private int lastUpdatedBy;

    /**
     * Neither the constructor nor the other setters fill these two; they stay null until their own
     * setters are called.
     */
    private CodeString assignedToUser;
    private Integer statusID;
    
    /**
     * Default empty constructor.
     */
    public ReferenceTargetInfoPacket()
    {
    }

    /**
     * Constructor.
     *
     * @param status
     * @param actualStatus
     * @param statusCode
     * @param description
     * @param detail
     * @param parentProjectID
     * @param user
     * @param userHoverText
     * @param percentComplete
     * @param lastUpdateDate
     * @param entityLastUpdateDate
     * @param lastUpdatedBy
     */
    public ReferenceTargetInfoPacket( String    status,
                         		      String    actualStatus,
                         		      String    statusCode,
                                      String    description,
                                      String    detail,
                                      String    parentProjectID,
                                      String    user,
                                      String    userHoverText,
                                      int       percentComplete,
                                      Timestamp lastUpdateDate,
                                      Timestamp entityLastUpdateDate,
                                      int       lastUpdatedBy  )
    {
        // The comments on the status and description fields describe them as entity names, but the
        // values are stored as passed without change.
        this.status = status;
        this.actualStatus = actualStatus;
        this.statusCode = statusCode;
        this.description = description;
        this.detail = detail;
        this.parentProjectID = parentProjectID;
        this.user = user;
        this.userHoverText = userHoverText;
        this.percentComplete = percentComplete;
        this.lastUpdateDate = lastUpdateDate;
        this.entityLastUpdateDate = entityLastUpdateDate;
        // lastUpdatedBy is a primitive int, so an unknown user shows as 0, not null.
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * Sets the primary name of the entity.
     *
     * @param status
     */
    public void setStatus( String status )
    {
        this.status = status;
    }

    /**
     * Retrieves the status.
     *
     * @return status
     */
    public String getStatus()
    {
        return status;
    }
    
    /**
     * Sets the actual status of the entity.
     *
     * @param statusName Actual status name.
     */
    public void setActualStatus( String statusName )
    {
        this.actualStatus = statusName;
    }

    /**
     * Retrieves the actual status.
     *
     * @return Actual status.
     */
    public String getActualStatus()
    {
        return actualStatus;
    }
    
    /**
     * Sets the status code of the entity.
     *
     * @param code Status code.
     */
    public void setStatusCode( String code )
    {
        this.statusCode = code;
    }

    /**
     * Retrieves the status code.
     *
     * @return Status code.
     */
    public String getStatusCode()
    {
        return statusCode;
    }

    /**
     * Sets the entities description value.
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
     * Sets the detail value.
     *
     * @param det Entity's detail.
     */
    public void setDetail(String det)
    {
        this.detail = det;
    }

    /**
     * Retrieves the detail for the entity.
     *
     * @return Detail.
     */
    public String getDetail()
    {
        return detail;
    }

    /**
     * Sets the parent project ID.
     *
     * @param id Parent project ID.
     */
    public void setParentProjectID( String id )
    {
        parentProjectID = id;
    }

    /**
     * Retrieves the parent project ID.
     *
     * @return Parent project ID.
     */
    public String getParentProjectID()
    {
        return parentProjectID;
    }

    /**
     * Sets the user to be displayed.
     *
     * @param user The user handle string to be displayed.
     */
    public void setUser( String user )
    {
        this.user = user;
    }

    /**
     * Retrieves the user to be displayed.
     *
     * @return The user handle string.
     */
    public String getUser()
    {
        return user;
    }

    /**
     * Sets the user hover text.
     *
     * @param val User hover text.
     */
    public void setUserHoverText( String val )
    {
        this.userHoverText = val;
    }

    /**
     * Retrieves the hover text for the user.
     *
     * @return User hover text.
     */
    public String getUserHoverText()
    {
        return userHoverText;
    }

    /**
     * Sets the percent complete of an entity.
     *
     * @param percentComplete Percent complete of an entity.
     */
    public void setPercentComplete(int percentComplete)
    {
        this.percentComplete = percentComplete;
    }

    /**
     * Retrieves the percent complete of an entity.
     *
     * @return Percent complete of an entity.
     */
    public int getPercentComplete()
    {
        return percentComplete;
    }

    /**
     * Sets the entity's last update date.
     *
     * @param lastUpdateDate Date of last update.
     */
    public void setLastUpdateDate(Timestamp lastUpdateDate)
    {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * Retrieves the last update date.
     *
     * @return Date of last update.
     */
    public Timestamp getLastUpdateDate()
    {
        return lastUpdateDate;
    }
    
    /**
     * Sets the entity's last update date.
     *
     * @param entityLastUpdateDate Date of last update.
     */
    public void setEntityLastUpdateDate(Timestamp entityLastUpdateDate)
    {
        this.entityLastUpdateDate = entityLastUpdateDate;
    }

    /**
     * Retrieves the entity last update date.
     *
     * @return Date of last update.
     */
    public Timestamp getEntityLastUpdateDate()
    {
        return entityLastUpdateDate;
    }

    /**
     * Sets the id of the last user who updated the entity.
     *
     * @param lastUpdatedBy Last updated by id.
     */
    public void setLastUpdateDate( int lastUpdatedBy )
    {
        // Despite its name this overload of setLastUpdateDate sets lastUpdatedBy; the int argument
        // chooses it over the Timestamp version.
        this.lastUpdatedBy = lastUpdatedBy;
    }

    /**
     * Retrieves the last updated by id.
     *
     * @return Last updated by id.
     */
    public int getLastUpdatedBy()
    {
        return lastUpdatedBy;
    }    

    /**
     * Sets the assigned to user.
     *
     * @param assignedToUser User assigned to.
     */
    public void setAssignedToUser( CodeString assignedToUser )
    {
        this.assignedToUser = assignedToUser;
    }

    /**
     * Retrieves the user assigned to.
     *
     * @return User assigned to.
     */
    public CodeString getAssignedToUser()
    {
        return assignedToUser;
    }
    
    /**
     * Returns the statusID of the reference target
     * @return statusID if the target supports status
     * <br>null if the target does not support status
     */
    public Integer getStatusID() {
        // Null means the target has no status, so callers must check for null before unboxing.
        return statusID;
    }

    public void setStatusID(Integer sid) {
        statusID = sid;
    }
}
