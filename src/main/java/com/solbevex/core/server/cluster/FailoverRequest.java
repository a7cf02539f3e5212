/*
 * Serializable message multicast to ask peers for permission to start Services; it carries only
 * the requester's name.
 */
package com.solbevex.core.server.cluster;

import java.io.Serializable;

public class FailoverRequest implements Serializable
{
	private String serverName;

	public FailoverRequest (String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerName()
	{
		return serverName;
	}
}
