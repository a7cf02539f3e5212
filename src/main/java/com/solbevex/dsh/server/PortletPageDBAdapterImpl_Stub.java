/*
 * Remote stub type for the page adapter, adding nothing but a serial version.
 */
package com.solbevex.dsh.server;

import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteStub;

public class PortletPageDBAdapterImpl_Stub extends RemoteStub implements Remote {
	private static final long serialVersionUID = 1L;
}
