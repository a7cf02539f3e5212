package com.solbevex.src.cadm;

import com.solbevex.src.security.UserCredentials;

import java.util.List;
import java.util.Map;

/**
 * Common view of a catalog, category or service item; getType tells which of the three an instance
 * is.
 */
public interface SRCItem
{
	//item type constants
	public static final int CATALOG_TYPE = 0;
	/**
	 * Values match TYPE_CATALOG, TYPE_CATEGORY and TYPE_SERVICE_ITEM in
	 * ServiceRequestCatalogAdapter, so a type from getType can be passed to isUserEntitledTo.
	 */
	public static final int CATEGORY_TYPE = 1;
	public static final int SERVICE_ITEM_TYPE = 2;

	//returns attribute for given column name
	public Object getAttribute(String attributeName, UserCredentials userCredentials);

	//returns attributes for the given list of attributeNames
	public Map getAttributes(List attributeNames, UserCredentials userCredentials);

	//returns the map with all attributes
	public Map getAllAttributes(UserCredentials userCredentials);

	public String getName();

	public String getId();

	public String getDescription();

	public Integer getDefaultRequestTypeId();

	//return the type [CATALOG_TYPE/CATEGORY_TYPE/SERVICE_ITEM_TYPE] of the item. Can be used to check instance as well
	public int getType();

	// we need to return String of catalogId. Internally, adapter's can convert this into Int
	public String getCatalogId();
}
