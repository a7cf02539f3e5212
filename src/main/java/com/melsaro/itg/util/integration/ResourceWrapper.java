/*
 * Declares a handle on one resource record, started either by initNew or by initExisting with a
 * user name, then changed through setters and add methods, then written by save or removed by
 * delete. lock and save declare OpenAPIException as well as AppException, unlock declares only
 * AppException, and delete declares nothing and reports through its boolean. Setters for region,
 * title, manager, department, location, category, company, role, approvers and policy, and the
 * String start date, declare AppException; those for user name, names, password, email, phone, the
 * resource flag and the Date start date declare none. Several add methods build up collections one
 * entry per call.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.openapi.OpenAPIContext;
import com.solbevex.core.openapi.OpenAPIException;
import com.solbevex.core.region.bean.Region;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.rsc.openapi.ResourceUserDataFieldSetWrapper;
import com.solbevex.sc.bean.User;

import java.util.Date;

public interface ResourceWrapper {

	public void setServerConnection(RemoteServerConnection serverconn);

	public void initNew() throws AppException;

	/**
	 * Takes a user name, not an id, to select the existing record.
	 */
	public void initExisting(String userName) throws AppException;

	public void lock() throws AppException,OpenAPIException;

	public void unlock() throws AppException;

	public void save()throws AppException,OpenAPIException;

	public boolean delete();

	/**
	 * Applies one named user data value; the extended flag is passed through with it.
	 */
	public void applyResourceUserDataField(String userDataFieldName, Object fieldValue,boolean extended) throws AppException;

	public Integer getResourceID();

	/**
	 * Exposes the underlying User bean directly.
	 */
	public User getUserBean();

	public Object getResourceUserData(String userDataFieldName) throws AppException;

	/**
	 * Returns the user data fields as a ResourceUserDataFieldSetWrapper; may raise AppException.
	 */
	public ResourceUserDataFieldSetWrapper getResourceFieldsWrapper() throws AppException;

	public void setUserName(String userName);

	public void setLastName(String lastName);

	public void setFirstName(String firstName);

	public void setPassword(String password);

	/**
	 * Boxed Boolean, so null is a legal argument distinct from false.
	 */
	public void setResourceFlag(Boolean flag);

	public void setRegion(String region)throws AppException;

	public void setRegion(Region region)throws AppException;

	public void setTitle(String title)throws AppException;

	public void setEmail(String email);

	public void setPhoneNumber(String phoneNumber);

	public void setDirectManager(String manager)throws AppException;

	public void setDepartment(String department)throws AppException;

	public void setLocation(String location)throws AppException;

	public void setCategory(String category)throws AppException;

	public void setCompany(String company)throws AppException;

	/**
	 * String form declares AppException; the Date overload below declares none.
	 */
	public void setStartDate(String date)throws AppException;

	public void setStartDate(Date date);

	public void setRole(String role)throws AppException;

	public void setTMPolicy(String policy)throws AppException;

	public void setTMApprover(String approver)throws AppException;

	public void setTMApproverGroup(String approverGroup) throws AppException;

	public void setBillingApprover(String approver)throws AppException;

	public void setBillingApproverGroup(String group) throws AppException;

	/**
	 * The only add method that declares no checked exception.
	 */
	public void addLicense(String licenseName);

	public void addSecurityGroup(String securityGroupName) throws AppException;

	public void addOrgUnit(String orgUnitName)throws AppException;

	/**
	 * Takes the skill level name first and the skill name second.
	 */
	public void addSkill(String skillLevelName,String skillName) throws AppException;

	/**
	 * Two ways to add a pool: by name with a role String, or by CodeString with an assignment
	 * start Date; both take an int percentAssigned.
	 */
	public void addResourcePool(String resourcePoolName,String role,int percentAssigned) throws AppException;

	public void addResourcePool(CodeString resourcePool, Date assignStartDate, int percentAssigned) throws AppException;

	public Integer getIDForUserKey(String userKey);

	public void setImportContext(OpenAPIContext opc);

	public OpenAPIContext getImportContext();

	/**
	 * Returns a primitive int count and may raise AppException.
	 */
	public int getPrimaryOrgUnitCount() throws AppException;
}
