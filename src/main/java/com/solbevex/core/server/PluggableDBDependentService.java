package com.solbevex.core.server;

/**
 * <p>Description: Provides a life cycle and configuration interface for custom services.</p>
 */
public abstract class PluggableDBDependentService extends PluggableService implements DatabaseDependent {

	/**
	 * Starts true, on the assumption that the database is available when the service is created.
	 */
	protected boolean isConnected = true;

	/**
	 * Indicate if this service is restartable.
	 *
	 * @return false if this service doesn't need to be restarted.
	 */
	public boolean isRestartable() {
		return true;
	}

	/*
	 * This method lets the service know that database connection has lost.
	 * The service can do any cleanup if required.
	 */
	public void dbConnectionLost() {
		isConnected = false;
	}

	/*
	 * This method lets the service know that database connection
	 * has been restarted.
	 */
	public void dbConnectionRestart() {
		isConnected = true;
	}


}
