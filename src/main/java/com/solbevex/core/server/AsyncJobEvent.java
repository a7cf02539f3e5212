package com.solbevex.core.server;

import java.io.Serializable;

/**
 * The AsyncJobEvent is used to deliver events from the AsynJob object
 * to the ServerConnection object. The ServerConnection object then
 * handles dispatching those events to anyone who is registered as a
 * listener of the AsyncJobEvent
 */
public final class AsyncJobEvent
	implements Serializable
{

	/**
	 * TYPE CONSTANTS
	 */
	public static final int COMPLETED = 0;

	public static final int TIMED_OUT = 1;

	public static final int FAILED = 2;

	public static final int CANCELED = 3;

	public static final int PROGRESS = 4;

	/**
	 * Prepended to the job id to form the name of the server event.
	 */
	public static final String ASYNC_JOB_ID_PREFIX = "#@#ASYNCJOB#@#_";
	
	/**
	 * Indexed by type, so the order must match the type constants 0 to 4.
	 */
	private static String[] typeStringMap =
		{
			"COMPLETED", "TIMED_OUT", "FAILED", "CANCELED", "PROGRESS"
	};

	protected String asyncJobID;

	protected int type;

	protected Object resultValue;

	/**
	 * Constructor for the AsyncJobEvent object
	 */
	public AsyncJobEvent(
		String asyncJobID,
		int type,
		Object resultValue)
	{
		if (asyncJobID == null)
		{
			throw new IllegalArgumentException("asyncJobID cannot be null");
		}
		// Keeps the type within the bounds of typeStringMap, which toString relies on.
		if (type < 0 || type > PROGRESS)
		{
			throw new IllegalArgumentException("invalid type: " + type);
		}
		this.asyncJobID = asyncJobID;
		this.type = type;
		this.resultValue = resultValue;
	}

	/**
	 * Gets the id attribute of the AsyncJobEvent object
	 *
	 * @return   The id value
	 */
	public String getID()
	{
		return asyncJobID;
	}

	/**
	 * Gets the type attribute of the AsyncJobEvent object
	 *
	 * @return   The type value
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Gets the resultValue attribute of the AsyncJobEvent object
	 *
	 * @return   The resultValue value
	 */
	public Object getResultValue()
	{
		return resultValue;
	}

	/**
	 * Every type except PROGRESS ends the job's event stream.
	 */
	public boolean isFinalEvent()
	{
		return (type != PROGRESS);
	}

	public String toString()
	{
		return this.getClass().getName() +
			"[id=" + asyncJobID +
			",type=" + typeStringMap[type] +
			",resultValue=" + resultValue +
			"]";
	}

}
