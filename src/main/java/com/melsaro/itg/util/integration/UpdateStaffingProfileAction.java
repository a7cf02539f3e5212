/*
 * Declares staffing-profile updates that run on a JDBC Connection supplied by the caller, and a
 * view check against an HttpSession that returns a boolean. Every method declares the broad
 * Exception.
 */
package com.melsaro.itg.util.integration;

import java.sql.Connection;
import java.util.Date;

import javax.servlet.http.HttpSession;

public interface UpdateStaffingProfileAction {		

    public abstract void removePFMLink(Long pManagerId, Connection conn) throws Exception;

	/**
	 * The added project id is an int here, while the other ids are Longs.
	 */
	public abstract void updatePFMInfo(int addedProjectId, Long parentRequestId, Long staffingProfileId, Date modifiedStartDate, Connection conn) throws Exception; 

	/**
	 * The two overloads differ only in their first parameter, Long or String, so a call passing a
	 * literal null first is ambiguous and does not compile without a cast.
	 */
	public abstract void updateStaffingProfileStatus(Long estSum, int i, Connection connection, Long staffingProfileId) throws Exception;

	public abstract void updateStaffingProfileStatus(String pManagerId, int i, Connection connection, Long staffingProfileId) throws Exception;
	
	/**
	 * Checks viewing of one profile against the given session and returns a boolean.
	 */
	public abstract boolean canViewStaffingProfile(HttpSession session, Long staffingProfileId) throws Exception;




}
