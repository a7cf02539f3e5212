/*
 * Serializable refusal sent directly to a failover requester; it carries only the refusing
 * server's name.
 */
package com.solbevex.core.server.cluster;

import java.io.Serializable;

public class FailoverReqDeny implements Serializable
{
	private String serverName;

	public FailoverReqDeny (String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerName()
	{
		return serverName;
	}
}
