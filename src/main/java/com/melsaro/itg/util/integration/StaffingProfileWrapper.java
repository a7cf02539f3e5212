/*
 * Declares a handle for building a staffing profile in three layers: the profile itself, positions
 * started by createNewPosition and assignments started by createNewAssignment. The position and
 * assignment setters take only a value and name no position or assignment, so their target is
 * decided by state kept by the implementation. Cell values for positions, assignments and actuals
 * are keyed by a String with Float values. Profile-level and position-level user data run in
 * parallel: applied by field name through the apply methods, or set and read by int index as
 * CodeString values.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;

import java.util.Date;

public interface StaffingProfileWrapper {


    public void setServerConnection(RemoteServerConnection serverconn);

    public void initNew() throws AppException;

    public void save()throws AppException,OpenAPIException;

    public void addManager(String manager) throws AppException;
    
    /**
     * Takes two Strings, sk and shl, and declares AppException.
     */
    public void addPositionSkillRequirement(String sk , String shl) throws AppException;    

    public void createNewAssignment();
    
    public void createNewPosition();

    public Integer getStaffingProfileID();

    /**
     * Float is boxed, so null can be passed as a cell value; the same holds for actual and
     * position cells.
     */
    public void setAssignmentCellValue(String key,Float assignmentValue);
    
    public void setActualCellValue(String key,Float actualCellValue);

    public void setAssignmentResource(String res) throws AppException;

    public void setAssignmentStatus(String status);

    public void setAssignmentResourcePool(String resPool) throws AppException;  

    /**
     * CodeString overload declares no exception, while the String overload below declares
     * AppException.
     */
    public void setAssociatedEntity(String assoTo, CodeString associatedEntity);
    
    public void setAssociatedEntity(String assoTo, String associatedEntity) throws AppException;    

    public void setDefaultResourcePool(String resPool) throws AppException;

    public void setDescription(String desc);

    public void setEffortType(String effType);

    /**
     * Dates come as Date, which declares nothing, or as String, which declares AppException; start
     * dates follow the same pattern.
     */
    public void setEndDate(Date endDt);
    
    public void setEndDate(String endDt) throws AppException;

    public void setName(String appServerName);

    public void setPeriodType(String periodType);
    
    public void setPositionBudgetLaborCategory(String bLaborCategory) throws AppException;
    
    /**
     * Capital percent is a primitive int, so it cannot be left null.
     */
    public void setPositionCapitalPercent(int cPercent);
    
    public void setPositionCellValue(String key, Float posCellValue);
    
    public void setPositionComments(String posComments);
    
    public void setPositionExpenseType(String expenseType);
    
    public void setPositionLabel(String posLabel);
    
    public void setPositionRequiredRole(String reqRole) throws AppException;
    
    public void setPositionResourcePool(String posResourcePool) throws AppException;
    
    public void setPositionResourceType(String posResourceType) throws AppException;
    
    /**
     * Unlike the other String date setter, this one declares no exception.
     */
    public void setPositionResponseNeededByDate(String posResNeedDate) ;
    
    public void setRegion(Region region) throws AppException;
    
    public void setRegion(String region) throws AppException;
    
    /**
     * Takes a primitive boolean.
     */
    public void setShowAsWorkload(boolean showAsWorkload);
    
    public void setStartDate(Date startDt);
    
    public void setStartDate(String startDt) throws AppException;

    public void setStatus(String status) throws AppException;

    public void setSynchronizedWithBudget(String syncWithBudget) throws AppException;

    public void setWorkloadCategory(String workloadCategory) throws AppException;

    public Integer getIDForUserKey(String userKey);

    public void setImportContext(OpenAPIContext opc);

    public OpenAPIContext getImportContext();
    
    /**
     * Profile and position user data each have an apply-by-name form with an extended flag and set
     * and get forms by int index.
     */
    public void applyUserDataField(String fieldName,Object fieldValue,boolean extended)throws AppException; 
    
    public void applyPositionUserDataField(String fieldName,Object fieldValue,boolean extended)throws AppException;
    
    public void setUserData(int index, CodeString strValue);
    
    public CodeString getUserData(int index);
    
    public void setPositionUserData(int index, CodeString strValue);
    
    public CodeString getPositionUserData(int index);
    
    /**
     * validateAssignmentLoad declares AppException, while validateDates declares none.
     */
    public void validateAssignmentLoad() throws AppException;
    
    public void validateDates();    


}
