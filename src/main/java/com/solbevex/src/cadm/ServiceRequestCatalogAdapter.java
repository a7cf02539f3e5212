package com.solbevex.src.cadm;

import com.solbevex.src.security.UserCredentials;

import java.util.List;

/**
 * Source of catalog items for lookup, search and entitlement checks.
 */
public interface ServiceRequestCatalogAdapter
{

	//constants for type
	public static final int TYPE_CATALOG = 0;
	/**
	 * Same values as the type constants on SRCItem.
	 */
	public static final int TYPE_CATEGORY = 1;
	public static final int TYPE_SERVICE_ITEM = 2;

	//returns searchResults in the result object. The items in this list will be of SRCItem type.
	public boolean search(String searchText, String aContextCatalogId, UserCredentials userCredentials, List searchResults) throws Exception;

	/**
	 * Ids are passed as strings, as from SRCItem.getId.
	 */
	public List getServiceItemsById(List serviceIds, UserCredentials userCredentials) throws Exception;

	public List getCategoriesById(List categoryIds, UserCredentials userCredentials) throws Exception;

	/**
	 * The id is a string; implementations may convert it to a number internally.
	 */
	public ServiceCatalog getCatalogById(String catalogId, UserCredentials userCredentials) throws Exception;

	//returns true if the user is entitled to the item with the given id and type
	public boolean isUserEntitledTo(String id, int type, UserCredentials userCredentials);
}
