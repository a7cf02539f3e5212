/*
 * Declares one lookup that returns a raw List for a resource pool id and may fail with
 * AppException.
 */
package com.melsaro.itg.util.integration;

import com.solbevex.core.server.AppException;

import java.util.List;

public interface ResourcePoolIntegration {


	public List getAllParentResourcePools(Long resPoolId) throws AppException;

}
