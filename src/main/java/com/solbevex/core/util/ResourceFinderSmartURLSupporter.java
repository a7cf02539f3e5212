/*
 * Passes resource ids and names from a smart URL packet to a UI handler chosen by reference id.
 * openEntityByName reads the first name from the packet given to setSmartURLPacket, parses the id
 * after its first dot into the inherited refCID, and looks the handler up in the inherited map
 * keyed by that id; a missing name, id or handler ends the call with no effect.
 */
package com.solbevex.core.util;

import com.solbevex.core.packet.SmartURLPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.rmi.RemoteException;

/**
 * ResourceFinderSmartURLSupporter passes resources selected through a smart URL
 * to the resource finder handler registered for the reference id in the URL.
 */
public class ResourceFinderSmartURLSupporter extends ReferenceSmartURLSupporter {
	public final static String SCREEN_RESOURCE_FINDER = "SCREEN_RESOURCE_FINDER";
	private SmartURLPacket smartURLPacket;

	public void openEntityByID(int entityID) throws AppException, RemoteException {
		//Do nothing
	}
	
	/**
	 * setSmartURLPacket must have been called first, since the packet field is read without a null
	 * check.
	 */
	public void openEntityByName(String entityName) throws AppException, RemoteException {
		String[] names = smartURLPacket.getNames();	
		if (names == null || names[0] == null){
			return;
		} else {
			parseIds(smartURLPacket.getNames()[0]);		
			if (refCID == null){
				return;
			}
		}	
		IUpdateUIResourceFinderHandler uiHandler = (IUpdateUIResourceFinderHandler)refcidHandlerMap.get(refCID);
		if (uiHandler == null){
			return;
		}// end if 
		uiHandler.updateResource(smartURLPacket.getResourceIds(), smartURLPacket.getResourceNames());
	}
	
	protected void parseIds(String name){
	 	try {
	  		// For example, "REF.42" gives refCID 42; with no dot indexOf returns -1, so the whole
	  		// name is parsed, and non-numeric or empty text leaves refCID null.
	  		refCID = new Integer(name.substring(name.indexOf(".")+1));
       } catch ( NumberFormatException e ) {
            refCID = null;
       }
    }
	
	public boolean canOpenEntityByName(){
		return true;
	}

	public void setSmartURLPacket(SmartURLPacket sup){
		smartURLPacket = sup;
	}
	
	public interface IUpdateUIResourceFinderHandler extends ReferenceSmartURLSupporter.ReferenceSURLHandler {
		void updateResource(String[] resourceIds, String[] resourceNames);
	} // end interface

}
