/*
 * Empty remote stub type for the portlet adapter, carrying only a serialization version.
 */
package com.solbevex.dsh.server;

import com.solbevex.rmi.Remote;
import com.solbevex.rmi.RemoteStub;

public class PortletDBAdapterImpl_Stub extends RemoteStub implements com.solbevex.rmi.Remote{

	private static final long serialVersionUID = 1L;

}
