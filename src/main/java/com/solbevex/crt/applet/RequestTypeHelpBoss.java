/*
 * Connects a request type frame's help tab to the request type. gatherRequestType copies the tab's
 * data onto the request type, and applyRequestTypeReturnPacket pushes the boss's request type back
 * into the tab. The populate and display hooks do nothing.
 */
package com.solbevex.crt.applet;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.client.BaseBoss;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.bean.RequestType;
import com.solbevex.rmi.RemoteException;

public class RequestTypeHelpBoss extends BaseBoss implements RequestTypeBossManageable {

	/* (non-Javadoc)
	 * @see com.solbevex.crt.applet.RequestTypeBossManageable#populateFromRequestType(com.solbevex.crt.applet.RequestTypeInternalFrame, com.solbevex.crt.bean.RequestType)
	 */
	public void populateFromRequestType(RequestTypeInternalFrame iframe, RequestType reqType) throws AppException {
	}

	/* (non-Javadoc)
	 * @see com.solbevex.crt.applet.RequestTypeBossManageable#gatherRequestType(com.solbevex.crt.applet.RequestTypeInternalFrame, com.solbevex.crt.bean.RequestType)
	 */
	public void gatherRequestType(RequestTypeInternalFrame iframe, RequestType reqType) throws AppException {
		// The help tab is read without a null check, so the frame must have one when gathering.
		BizBeanCollection helpBeans = iframe.getHelpTab().gatherData(reqType);
		reqType.setHelp(helpBeans);
	}

	public void applyRequestTypeReturnPacket(RequestTypeInternalFrame iframe, DataPacket returnPacket) throws AppException {
	    // With no help tab this does nothing. Otherwise the tab gets the type, its preview button
	    // is enabled, and only then is the return packet applied.
	    RequestType reqType = (( RequestTypeBoss )iframe.getBoss()).getRequestType();
	    if( iframe.getHelpTab() != null ) {
	        iframe.getHelpTab().setRequestType( reqType );
	        iframe.getHelpTab().enablePreviewButton(true);
	        iframe.getHelpTab().applyReturnPacket();
	    }
	}
	/* (non-Javadoc)
	 * @see com.solbevex.crt.applet.RequestTypeBossManageable#displayRequestTypeSubInfo(com.solbevex.crt.applet.RequestTypeInternalFrame)
	 */
	public void displayRequestTypeSubInfo(RequestTypeInternalFrame iframe) throws AppException, RemoteException {
	}

}
