package com.solbevex.crt.packet;

import com.solbevex.core.packet.BasePacket;

/**
 * Carries the identifiers a status check is made for; every field is a nullable wrapper or String
 * and no setter checks its input, so unset values stay null.
 */
public class StatusCheckPacket extends BasePacket
{
	private Integer workflowStepID;
	private String resultID;
	private Integer requestID;

	/**
	Sets the Request ID.
	@param iid The Request ID
*/
	public void setRequestID(Integer iid)
	{
		requestID = iid;
	}

/** 
	@return The Request ID
 */	
	public Integer getRequestID ()
	{
		return requestID;
	}
	
/**
	Sets the Workflow Step ID.
	@param wfsid The Workflow Step ID
 */
	public void setWorkflowStepID(Integer wfsid)
	{
		workflowStepID = wfsid;
	}

/**
	@return The Workflow Step ID
 */
	public Integer getWorkflowStepID()
	{
		return workflowStepID;
	}
	
/**
	Sets the Result ID
	@param rid The Result ID
 */
	public void setResultID(String rid)
	{
		resultID = rid;
	}

/**
	@return The Result ID
 */
	public String getResultID()
	{
		return resultID;
	}
}
