/*
 * Client-side remote stub for the distribution adapter, declaring only a constructor and serial
 * version.
 */
package com.solbevex.dsh.server;

import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteStub;

public class ModuleDistributionDBAdapterImpl_Stub extends RemoteStub implements
		Remote {
	public ModuleDistributionDBAdapterImpl_Stub() {
	}

	private static final long serialVersionUID = 1L;
}
