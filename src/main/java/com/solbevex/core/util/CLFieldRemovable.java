package com.solbevex.core.util;

import java.lang.reflect.Field;

/**
 * a Interface to configure objects for 
 * removing Fields from a given ClassObject
 * at runtime.
 */

public interface CLFieldRemovable {
	/**
	 * tells the object to remove
	 * a specific field for a given object.class
	 * at runtime
	 * @param field Field to remove (with accessible==true).
	 * @param cls Class
	 * <blockquote>
	 * example:<br>
	 * removeFieldByClass(field,getClass());
	 * </blockquote>
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public void removeFieldByClass (Field field, Class cls) throws IllegalArgumentException, IllegalAccessException;
	/**
	 * tells the object to remove
	 * a specific field for a given object
	 * at runtime
	 * @param field Field to remove (with accessible==true).
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public void removeField (Field field) throws IllegalArgumentException, IllegalAccessException;
	
}
