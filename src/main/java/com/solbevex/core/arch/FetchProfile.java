package com.solbevex.core.arch;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
* A FetchProfile defines which properties (columns) of a class should be
* loaded during a fetch operation (and unloaded during a save operation).
* This is usually transparent to the client because all data is loaded
* on demand.  A FetchProfile is used to implement 'minimal-column fetching,'
* in which only the directly-accessed properties are read from the database.
*/
// This class ignores duplicates in the list -- it ensures each prop only occurs
// once
public class FetchProfile implements Cloneable
{
	/**
	 * Being a set, it keeps each property name only once, however often it is added.
	 */
	protected Set properties;
	protected boolean inverted;

	public FetchProfile()
	{
		this.properties = new HashSet(100);
	}

	public void addProperty(String name)
	{
		this.properties.add(name);
	}

	public boolean contains(String name)
	{
		// When inverted, the set lists excluded properties instead: a name is contained exactly
		// when it is absent from the set.
		boolean exists = this.properties.contains(name);
		// NOTE: this is an XOR
		return exists ^ this.inverted;
	}

	public void setInverted(boolean b)
	{
		this.inverted = b;
	}

	public boolean isInverted()
	{
		return this.inverted;
	}

	public java.util.Iterator iterator()
	{
		return this.properties.iterator();
	}

	public Object clone()
	{
		FetchProfile cloneObj = new FetchProfile();
		// The set is copied, so adding to the clone does not change the original.
		cloneObj.properties = (HashSet)(((HashSet)this.properties).clone());
		cloneObj.inverted = this.inverted;
		return cloneObj;
	}
}
