package com.solbevex.core.server.cluster;

/**
 * Callback that objects register with a MulticastAgent to receive incoming messages.
 */
public interface MulticastListener
{
	public void multicastMessage (MulticastEvent event);
}
