package com.solbevex.crt.event;

/**
 *
 * This is the request lifecycle event listener.
 *
 */
public interface RequestLifecycleEventListener {

	/**
	 *
	 * This is the lifecycle event handler.
	 *
	 * @param e
	 *            The lifecycle event.
	 */
	public void processEvent(RequestLifecycleEvent e)
			throws RequestLifecycleEventProcessException;

	/**
	 *
	 * @return the request type this listener is registered for
	 */
	public String getRequestType();
}
