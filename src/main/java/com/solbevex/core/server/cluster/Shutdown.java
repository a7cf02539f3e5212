/*
 * Serializable announcement a stopping node multicasts so peers drop its heartbeat entry at once.
 */
package com.solbevex.core.server.cluster;

import java.io.Serializable;

public class Shutdown implements Serializable
{
	private String serverName;

	public Shutdown (String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerName()
	{
		return serverName;
	}
}
