package com.solbevex.core.region.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.rmi.RemoteStub;

/**
 * Remote proxy for the region agent.
 */
public class RegionAgentImpl_Stub extends RemoteStub implements
		RemoteAgent {

	/**
	 * Client proxy for the region agent; it declares no remote methods of its own.
	 */
	private static final long serialVersionUID = 1L;

}
