/*
 * Exposes an ITGServiceCategory bean through ServiceCategory and caches its child categories and
 * service items after the first fetch. Static helpers turn string ids into Integer keys and reject
 * non-numeric ones with an AppException. They then load categories in bulk, search a catalog or
 * check access. Search results are ordered by a key built from each category's ancestor names,
 * found by loading parents one at a time up to the root.
 */
package com.solbevex.src.impl;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.arch.Home;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.src.bean.ITGServiceCategory;
import com.solbevex.src.cadm.ServiceCategory;
import com.solbevex.src.security.UserCredentials;
import com.solbevex.src.util.SRCConstants;
import com.solbevex.src.util.TypeConversionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ITGServiceCategoryWrapper extends SRCEntity
	implements ServiceCategory, SRCConstants {

	private ITGServiceCategory serviceCategory;
	private RemoteServerConnection serverCon;
	/**
	 * This field and serviceItems are filled by the first call to the matching getter and reused
	 * after that.
	 */
	private List children = null;
	private List serviceItems = null;
	
	public ITGServiceCategoryWrapper(ITGServiceCategory serviceCategory, RemoteServerConnection rsc) {
		super();
		this.serviceCategory = serviceCategory;
		this.serverCon = rsc;
	}

	public String getName() {
		return serviceCategory.getServiceCategoryName();
	}

	public String getId() {
		return serviceCategory.getServiceCategoryId().toString();
	}

	public String getDescription() {
		return serviceCategory.getDescription();
	}

	public String getParentId() {
		Integer parentId = serviceCategory.getParentCategoryId();
		// Root categories report an empty string instead of null, which searchCategories treats as
		// having no parent.
		if (parentId != null)
		    return parentId.toString();
		else
		    return "";
	}

	public Integer getDefaultRequestTypeId() {
		return serviceCategory.getDefaultServiceReqTypeId();
	}

	/**
	 * Only three fixed attributes; unlike the catalog, no user-data values are added.
	 */
	protected Map setupAttributes(UserCredentials uc) {
		Map allAttributes = new HashMap();
		
		allAttributes.put("CATEGORY_NAME", getName());
		allAttributes.put("DESCRIPTION", getDescription());
		allAttributes.put("SERVICE_REQUEST_TYPE_ID", getDefaultRequestTypeId());
		return allAttributes;
	}

	public List getChildCategories(UserCredentials uc)
		throws AppException {
		if (children != null)
			return children;
		children = serviceCategory.getChildCategories(serverCon, uc); 
		return children;
	}

	public List getServiceItems(UserCredentials uc) throws AppException {
		if (serviceItems != null)
			return serviceItems;
		serviceItems = serviceCategory.getServiceItems(serverCon, uc); 
		return serviceItems;
	}

	public static List getCategoriesById(RemoteServerConnection serverCon, UserCredentials uc, List categoryIds) 
		throws AppException 
	{ 
		List idList = new ArrayList(0);
		try {
		    // A NumberFormatException from any single id turns the whole call into an
		    // INVALID_CATEGORY_ID error.
		    idList = TypeConversionUtil.stringToInteger(categoryIds);
		} catch (NumberFormatException e) {
		    throw new AppException("SRC_Messages", "INVALID_CATEGORY_ID");
		}
		Integer[] ids = (Integer[]) idList.toArray(new Integer[0]);
		// One bulk load; wrappers are created in the order the array comes back.
		BizObject[] categories = Home.load(itgServiceCategoryClass == null ? (itgServiceCategoryClass = loadClass("com.solbevex.src.bean.ITGServiceCategory")) : itgServiceCategoryClass, ids, serverCon);
		List categoryList = new ArrayList(categories.length);
		for (int i=0; i < categories.length; i++) {
		    categoryList.add(new ITGServiceCategoryWrapper((ITGServiceCategory)categories[i], serverCon));
		}
		return categoryList;
	}

    public static List searchCategories(RemoteServerConnection serverCon, UserCredentials uc, String catalogId, 
                                        String searchString) throws AppException {
        // The TreeMap sorts by the path string, and of two categories with the same path only the
        // later one is kept.
        Map sortedMap = new TreeMap();
        List categories = new ArrayList(0);
       
        try { 
            categories = ITGServiceCategory.searchCategories(serverCon, uc, Integer.valueOf(catalogId), searchString);
        } catch (NumberFormatException e) {
            throw new AppException("SRC_Messages", "INVALID_CATALOG_ID");
        }
        try {
            Iterator itr = categories.iterator();
            while (itr.hasNext()) {
                ServiceCategory currCategory = (ServiceCategory) itr.next();
                String pathToParent = currCategory.getName();
                String parentIdStr = currCategory.getParentId();
                if (parentIdStr != null && !"".equals(parentIdStr)) {
                    // Walks up to the root and stops when a parent has no parent id or cannot be
                    // loaded.
                    for (Integer parentId = new Integer(parentIdStr); parentId != null;) {
                        ITGServiceCategory parentCategory = (ITGServiceCategory)Home.load(itgServiceCategoryClass == null ? (itgServiceCategoryClass = loadClass("com.solbevex.src.bean.ITGServiceCategory")) : itgServiceCategoryClass, parentId, serverCon);
                        if (parentCategory == null)
                            break;
                        // Ancestor names are prefixed with no separator, so "Laptops" under
                        // "Hardware" under "IT" gets the key "ITHardwareLaptops".
                        pathToParent = parentCategory.getServiceCategoryName() + pathToParent;
                        parentId = parentCategory.getParentCategoryId();
                    }
                }
                sortedMap.put(pathToParent, currCategory);
            }
        } catch (Exception e) {
            // Any failure while building paths returns the search results in their original order.
            return categories;
        }
        return new ArrayList(sortedMap.values());
    }


	public int getType() {
		// 1 marks a category and is also the type code that checkAccess passes for category-level
		// access.
		return 1;
	}

	public String getCatalogId() {
		return serviceCategory.getServiceCatalogId().toString();
	}
	
	public static boolean checkAccess(RemoteServerConnection rsc, String categoryId, UserCredentials uc) throws AppException {
		Integer key = null;
		try {
		    key = Integer.valueOf(categoryId);
		} catch (NumberFormatException e) {
		    throw new AppException("SRC_Messages", "INVALID_CATEGORY_ID");
		}
		return ITGServiceCategory.checkAccess(rsc, key, 1, uc);
	}

    
        //loads a class by name, turning a missing class into a NoClassDefFoundError
        static Class loadClass(String className) {
        	try {
        		return Class.forName(className);
        	}catch (ClassNotFoundException e){
        		throw new NoClassDefFoundError(e.getMessage());
        	}    	
        }
	
	    /**
	     * Resolved on first use and shared by getCategoriesById and searchCategories.
	     */
	    static Class itgServiceCategoryClass;
}
