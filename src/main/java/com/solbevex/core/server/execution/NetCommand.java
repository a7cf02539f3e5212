package com.solbevex.core.server.execution;

import com.solbevex.core.net.ServiceHost;

/**
 * Base class for a command that uses the network to communicate with its remote destination
 */
public abstract class NetCommand extends BaseCommand {
	/**
	 * Stays null until setServiceHost is called.
	 */
	protected ServiceHost    serviceHost;

	/**
	 * Set the service host to be used by this command.
	 */
	public void setServiceHost(ServiceHost serviceHost) {
		this.serviceHost = serviceHost;
	}


	/**
	 * Return the service host currently associated with this command.
	 */
	public ServiceHost getServiceHost() {
		return serviceHost;
	}
}
