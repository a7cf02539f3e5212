/*
 * Declares a single update over a raw List of requests that may throw any Exception.
 */
package com.melsaro.itg.util.integration;

import java.util.List;

public interface UpdateReferencedTaskAction 
{

	public abstract void updateTask(List requestList) throws Exception;

}
