/*
 * Base listener that remembers the request type it is registered under; its processEvent ignores
 * every event, so only subclasses that override it react to lifecycle events.
 */
package com.solbevex.crt.event;

import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;

public class BaseRequestHandler implements RequestLifecycleEventListener
{

	protected static Logger logger = LogManager.getLogger("com.solbevex.crt.event");
	private String requestType;


	public BaseRequestHandler(String reqType)
	{
		this.requestType = reqType;
	}

	public String getRequestType()
	{
		return this.requestType;
	}

	/**
	 * Does nothing; subclasses handle the events.
	 */
	public void processEvent(RequestLifecycleEvent e) throws RequestLifecycleEventProcessException
	{
	}

}
