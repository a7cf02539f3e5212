package com.solbevex.core.arch;

import com.solbevex.core.server.AppException;

/**
 * Implemented per managed child type to load and save children that hang off a parent object.
 */
public interface ManagedChild
{
	// Creates an object or array of objects from the datapacket and sets
	// the parent object's properties using reflection. This is the right
	// thing to do when handling an index
	public Object loadChild(ConnectionHolder srv, LoaderContext loaderContext, Object parent, Object[] childKeys)
			throws AppException;

	// Allows a deeper level of descendants to be loaded
	public Object loadDescendants(ConnectionHolder srv, LoaderContext loaderContext, Object parent, Object[] childKeys, Object loadedChild)
		throws AppException;

	// Creates packets from the given obj. This is the right thing to do when
	// handling an index
	public void saveChild(ConnectionHolder srv, Object parent, Object obj, DataPacket packet) throws AppException;
}
