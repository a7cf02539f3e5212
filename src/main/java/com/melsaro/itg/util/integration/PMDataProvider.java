/*
 * Declares lookups of issues, risks and scope changes at two levels: per program or per project
 * returning a QueryResultSet, and per parent request returning Lists, either as summaries or as
 * full lists that take a locale. Four further methods return the selectable status values for
 * issues, scope changes, and risk probability and impact. getStatusForProject maps a List of
 * project ids to a Map whose key and value types the raw signature does not fix.
 */
package com.melsaro.itg.util.integration;

import java.util.List;
import java.util.Map;

public interface PMDataProvider {
	
	/**
	 * The related project ids come as a single String beside the program id, not as a List, so
	 * callers must produce whatever format the provider parses.
	 */
	public abstract QueryResultSet getIssuesForProgram(Long programId, String projectIds);
	
	public abstract QueryResultSet getScopeChangesForProgram(Long programId, String projectIds);
	
	public abstract QueryResultSet getRisksForProgram(Long programId, String projectIds);
	
	/**
	 * Unlike the risk and scope-change variants below, the issue lookup also takes a projectIds
	 * String; all three take a recursive flag and a requestType.
	 */
	public abstract QueryResultSet getIssuesForProject(Long projectId, Integer requestType, String projectIds, boolean recursive);
	
	public abstract QueryResultSet getRisksForProject(Long projectId, Integer requestType, boolean recursive);
	
	public abstract QueryResultSet getScopeChangesForProject(Long projectId, Integer requestType, boolean recursive);
	
	public abstract Map getStatusForProject(List projectIds);
	
	public abstract List getProjectIssueTypes(String requestType);
	
	public abstract List getProgramIssuesSummary(Long parentRequestId);
	
	public abstract List getProgramRiskSummary(Long parentRequestId);
	
	public abstract List getProgramScopeChangeSummary(Long parentRequestId);
	
	/**
	 * The full-list forms take a locale String, while the summary forms above take only the parent
	 * request id.
	 */
	public abstract List getAllIssuesForProgram(Long parentRequestId, String locale);
	
	public abstract List getAllRisksForProgram(Long parentRequestId, String locale);
	
	public abstract List getAllScopeChangesForProgram(Long parentRequestId, String locale);
	
	public abstract QueryResultSet getAvailableStatusValuesForIssues();
	
	public abstract QueryResultSet getAvailableStatusValuesForRiskProbability();
	
	public abstract QueryResultSet getAvailableStatusValuesForRiskImpact();
	
	public abstract QueryResultSet getAvailableStatusValuesForScopeChange();
}
