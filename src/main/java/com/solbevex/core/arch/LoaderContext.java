/*
 * Bundles the server connection and child load profile that are passed to parent adapters during
 * loads, with an optional managed child descriptor and a map of cached objects.
 */
package com.solbevex.core.arch;

import com.solbevex.core.server.RemoteServerConnection;

import java.util.Map;

public class LoaderContext {
	private ChildLoadProfile profile;
	private RemoteServerConnection serverCon;
	/**
	 * Null when the two-argument constructor is used.
	 */
	private ManagedChildDescriptor childDesc;
	/**
	 * Neither constructor sets this, so it stays null until setCachedObjects is called.
	 */
	private Map cachedObjects;

	public LoaderContext(RemoteServerConnection serverCon, ChildLoadProfile profile) {
		this.profile = profile;
		this.serverCon = serverCon;
	}

	public LoaderContext(RemoteServerConnection serverCon, ChildLoadProfile profile, ManagedChildDescriptor childDesc) {
		this(serverCon, profile);
		this.childDesc = childDesc;
	}

	public ChildLoadProfile getProfile() {
		return profile;
	}

	public RemoteServerConnection getServerCon() {
		return serverCon;
	}

	public ManagedChildDescriptor getManagedChildDescriptor() {
		return childDesc;
	}

	public void setCachedObjects(Map cachedObjects) {
		this.cachedObjects = cachedObjects;
	}

	public Map getCachedObjects() {
		return cachedObjects;
	}

}
