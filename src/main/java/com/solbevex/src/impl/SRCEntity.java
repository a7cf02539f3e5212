package com.solbevex.src.impl;

import com.solbevex.src.cadm.SRCItem;
import com.solbevex.src.security.UserCredentials;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract class to be used for implementing different concrete SRCEntities.
 * Each entity has a basic set of attributes including it's name, id, etc.
 * These attributes are always returned by the get attributes methods.  
 * Sublcasses will need to aggregate there own attributes.
 * 
 * 
 */
public abstract class SRCEntity  implements SRCItem
{
	// ===========================================================
	//							Instance Variables
	// ===========================================================
	
	//map to hold attibutes for the entity
	private Map attributes = null;
	
	//credentials the attributes map was built with
	private UserCredentials attributesUc = null;
	
	/* (non-Javadoc)
	 * @see com.solbevex.src.cadm.SRCItem#getAttribute(java.lang.String, UserCredentials)
	 */
	public Object getAttribute(String attName, UserCredentials uc) {
		
		//lazy set up attributes.
		if (attributes == null || uc != attributesUc) {
			// The map is rebuilt whenever the caller's credentials differ from those it was
			// built with.
			attributes = setupAttributes(uc);
			attributesUc = uc;
		}
		
		return attributes.get(attName);
	}


	/* (non-Javadoc)
	 * @see com.solbevex.src.cadm.SRCItem#getAttributes(java.util.List, UserCredentials)
	 */
	public Map getAttributes(List attNamesList, UserCredentials uc) {
		
		//lazy set up attributes.
		if (attributes == null || uc != attributesUc) {
			attributes = setupAttributes(uc);
			attributesUc = uc;
		}
		
		Map desiredAtts = new HashMap();
		String attName = null;
		Iterator it = attNamesList.iterator();
		while (it.hasNext()) {
			attName = (String)it.next();
			// Attributes that are null or missing are left out, so callers cannot tell a null
			// value from an unknown name.
			if (attributes.get(attName) != null) {
				desiredAtts.put(attName, attributes.get(attName));
			}
		}	
		return desiredAtts;
	}

	
	/* (non-Javadoc)
	 * @see com.solbevex.src.cadm.SRCItem#getAllAttributes(UserCredentials)
	 */
	public Map getAllAttributes(UserCredentials uc) {
		
		//lazy set up attributes.
		if (attributes == null || uc != attributesUc) {
			attributes = setupAttributes(uc);
			attributesUc = uc;
		}
		
		// Returns the cached map itself, so callers that modify it change what later calls see.
		return attributes;
	}

	
	/**
	 * Load up all attributes on entity.  Subclasses will fill in values that are relevent to them.  
	 */
	protected abstract Map setupAttributes(UserCredentials uc);

	/**
	 * Get the name of the entity.
	 */
	public abstract String getName();

	/** 
	 * Get the id of the entity
	 */
	public abstract String getId();

	/**
	 * Get the Description of the entity
	 */
	public abstract String getDescription();

	/**
	 * Get the default request type id
	 */
	public abstract Integer getDefaultRequestTypeId();

	/**
	 * Get the type of item this is:  Service Category, Item, Catalog.
	 */
	public abstract int getType();
	
	/**
	 * Get the id of the catalog that the item belongs to.  
	 */
	public abstract String getCatalogId();

}
