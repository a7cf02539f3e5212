package com.solbevex.src.cadm;

import com.solbevex.src.security.UserCredentials;

import java.util.List;

/**
 * Categories nest through getChildCategories and hold service items.
 */
public interface ServiceCategory extends SRCItem
{
	public String getParentId();

	//returns the list of ServiceCategory object for this catalog, since it can be nested, need to recurse and call getChildCategories
	public List getChildCategories(UserCredentials userCredentials) throws Exception;

	/**
	 * Returns only the service items directly in this category.
	 */
	public List getServiceItems(UserCredentials userCredentials) throws Exception;
}
