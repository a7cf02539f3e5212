/*
 * Links the frame's user-data tab to the request type's load and save steps. Populate copies a
 * request type into the tab and gather copies the tab back, each only when the tab built a dynamic
 * panel; return packets and sub-info need no handling.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

public class RequestTypeUserDataBoss extends BaseBoss 
	implements RequestTypeBossManageable 
{

	public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType) 
	{
		if (reqType != null) 
		{
			if(iframe.getUserDataTab().getUserDataDP() != null) 
			{
				iframe.getUserDataTab().populate(reqType);
			}
		}
	}

	public void gatherRequestType(RequestTypeInternalFrame iframe, RequestType reqType) 
	{
		if(iframe.getUserDataTab().getUserDataDP() != null) 
		{
			iframe.getUserDataTab().gather(reqType);
		}
	}
	
	public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe, 
	DataPacket returnPacket) 
	{
		// nothing needed to be done here
	}

	public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException, RemoteException 
	{
		// nothing needed to be done here
	}
}
