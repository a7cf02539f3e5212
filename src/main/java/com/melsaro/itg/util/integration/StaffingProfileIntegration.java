/*
 * Declares staffing-profile queries keyed by a parent request id, a role and profile id pair or a
 * profile id, plus a copy operation. The three period and FTE queries declare AppException and
 * SQLException, getStaffingProfileName declares only AppException, and copyStaffingProfile
 * declares no checked exception at all.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.server.AppException;

import java.sql.SQLException;
import java.util.List;

public interface StaffingProfileIntegration {


    
	
	public List getStaffingProfileFTEByRoleByPeriod(Long parentRequestId) throws AppException,SQLException;

	public List getRoleFTERequirementByPeriod(Long roleId, Long staffingProfId) throws AppException,SQLException;

	/**
	 * Start and end come back together in one Integer[] whose length the type does not fix.
	 */
	public Integer[] getStaffingProfileStartEndPeriod(Long parentRequestId) throws AppException,SQLException;
	
	public String getStaffingProfileName(Integer staffingProfileId) throws AppException;
	
	/**
	 * Takes the new project id, an int count of projects added, the source profile id and a server
	 * name String, and returns a raw List.
	 */
	public List copyStaffingProfile(Long addedProjectId, int numOfProjectAdded, Long staffingProfileId, String appServerName);
}
