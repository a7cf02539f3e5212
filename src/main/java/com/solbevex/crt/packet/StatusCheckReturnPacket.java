package com.solbevex.crt.packet;

import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.packet.DPParamFieldsPacket;

/**
 * Result of a status check; the int results default to 0 and every other field stays null until
 * its setter is called.
 */
public class StatusCheckReturnPacket extends BasePacket
{
	protected int reqResult;
	protected int recResult;
	/**
	 * The token and column lists are held as single Strings; this class never splits or checks
	 * them, so their format is set by whoever fills the packet.
	 */
	protected String visibleClearTokenList;
	protected String nonVisibleClearTokenList;
	protected String nonVisibleClearColumnList;
	protected String reconfirmTokenList;
	/**
	 * Held as a String, not a boolean, so any value the caller passes is kept as is, including
	 * null.
	 */
	protected String requireNoteFlag;
	protected DPParamFieldsPacket pfp;

	public StatusCheckReturnPacket()
	{
	}

/**
	Sets the Request Result for the current request
	@param res The Request Result
 */	
	public void setReqResult(int res)
	{
		reqResult = res;
	}

/**
	Returns the request result for the current request
 */	
	public int getReqResult()
	{
		return reqResult;
	}
	
/**
	Sets the Rec Result for the current request
	@param res The Rec Result of the current request
 */	
	public void setRecResult(int res)
	{
		recResult = res;
	}

/**
	Gets the Rec result
 */	
	public int getRecResult()
	{
		return recResult;
	}
	
/**
	Sets the DPParamFieldsPacket
	@param pfp_ The DPParamFieldsPacket
*/
	public void setDPParamFieldsPacket(DPParamFieldsPacket pfp_)
	{
		pfp = pfp_;
	}

	/**
	 * Returns null until setDPParamFieldsPacket has been called.
	 */
	public DPParamFieldsPacket getDPParamFieldsPacket()
	{
		return pfp;
	}
	
	public void setVisibleClearTokenList(String ctl)
	{
		visibleClearTokenList = ctl;
	}

	public String getVisibleClearTokenList()
	{
		return visibleClearTokenList;
	}

	public void setNonVisibleClearTokenList(String nctl)
	{
		nonVisibleClearTokenList = nctl;
	}

	public String getNonVisibleClearTokenList()
	{
		return nonVisibleClearTokenList;
	}

	public void setNonVisibleClearColumnList(String nvccl)
	{
		nonVisibleClearColumnList = nvccl;
	}

	public String getNonVisibleClearColumnList()
	{
		return nonVisibleClearColumnList;
	}

	public void setReconfirmTokenList(String rtl)
	{
		reconfirmTokenList = rtl;
	}
	
	public String getReconfirmTokenList()
	{
		return reconfirmTokenList;
	}

/**
	Set the requireNoteFlag
	@param flag The requireNoteFlag
 */	
	public void setRequireNoteFlag(String flag)
	{
		requireNoteFlag = flag;
	}

	public String getRequireNoteFlag()
	{
		return requireNoteFlag;
	}
}
