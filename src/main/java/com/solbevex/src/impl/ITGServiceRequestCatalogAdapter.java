/*
 * Routes catalog requests to static helpers on the service item, category and catalog wrappers,
 * passing along the server connection this adapter holds. The connection comes from the
 * one-argument constructor or from setRemoteServerConnection. The no-argument constructor leaves
 * it null, so a setter call must come before any lookup. Searches validate the search string
 * first, and entitlement checks send a type code to the matching wrapper's access check.
 */
package com.solbevex.src.impl;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.src.cadm.ServiceCatalog;
import com.solbevex.src.cadm.ServiceRequestCatalogAdapter;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.util.SRCUtil;

import java.util.List;

/**
 * @see ServiceRequestCatalogAdapter.  Default adapter for getting and searching catalog content.
 */

public class ITGServiceRequestCatalogAdapter implements ServiceRequestCatalogAdapter {

	private RemoteServerConnection serverCon;
	
	public ITGServiceRequestCatalogAdapter() {}
	
	
	public ITGServiceRequestCatalogAdapter(RemoteServerConnection src) {
		serverCon = src;
	}
	
	/**
	 * SRCAdapterFactory builds this class by reflection through the no-argument constructor, then
	 * supplies the connection here.
	 */
	public void setRemoteServerConnection(RemoteServerConnection rsc) {
		this.serverCon = rsc;
	}
	
	public boolean search(String catalogId, String searchString, UserCredentials uc, List searchResults) throws AppException {

		// An invalid string throws before any server call is made.
		if ( !SRCUtil.isValidSearchString( searchString ) ) {
            throw new AppException( "SRC_Messages", "INVALID_SEARCH_STRING" );
        }
		// Matches are appended to the caller's searchResults list. The returned flag says whether
		// more items matched than were added.
		boolean hasMessage = ITGServiceItemWrapper.searchServiceItems( serverCon, uc, catalogId, searchString, searchResults );
        return hasMessage;

	}
	
	public List getServiceItemsById(List serviceItemIds, UserCredentials uc) throws AppException {
		return ITGServiceItemWrapper.getServiceItemsById(serverCon, uc, serviceItemIds);
	}
	
	public List getCategoriesById(List categoryIds, UserCredentials uc) throws AppException {
		return ITGServiceCategoryWrapper.getCategoriesById(serverCon, uc, categoryIds);
	}
		
	public ServiceCatalog getCatalogById(String catalogId, UserCredentials uc) throws AppException {
		return ITGServiceCatalogWrapper.getCatalogById(serverCon, uc, catalogId);
	}
		
	
	public boolean isUserEntitledTo(String entityId, int entityType, UserCredentials uc) {
		
		boolean hasAccess = false;
		
		try {
		
			// 0 = catalog, 1 = category, 2 = service item
			switch (entityType) {
		
				case 0:
					hasAccess = ITGServiceCatalogWrapper.checkAccess(serverCon, entityId, uc);
					break;
				case 1:
					hasAccess = ITGServiceCategoryWrapper.checkAccess(serverCon, entityId, uc);
					break;
				case 2:
					hasAccess = ITGServiceItemWrapper.checkAccess(serverCon, entityId, uc);
					break;
				// Any other type code leaves hasAccess false.
				default:
					//do nothing	
			}
		}
		catch (AppException ae) {
		
			hasAccess = false;
			//don't throw exception. if code is invalid they will get an 
			//invalid catalog error on search.
		}
		
	return hasAccess;
}
	
	
}
