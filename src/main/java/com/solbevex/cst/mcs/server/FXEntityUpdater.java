/*
 * Steps for applying FX rate updates to one parent entity. The service calls setup,
 * acquireEntityLock, setup and runUpdate for each entry, runPostUpdate, saveAndUnlockEntity, and
 * finally cleanUp, all with one shared ConnectionHolder.
 */
package com.solbevex.cst.mcs.server;

import com.solbevex.core.arch.ConnectionHolder;
import com.solbevex.core.server.AppException;
import com.solbevex.cst.mcs.bean.FXUpdate;

public interface FXEntityUpdater
{	
	public void setup(FXUpdate fxUpdateEntity);
	
	public boolean acquireEntityLock(ConnectionHolder connectionHolder) throws AppException;
	
	public void saveAndUnlockEntity(ConnectionHolder connectionHolder) throws AppException;
	
	public void runUpdate(ConnectionHolder connectionHolder) throws AppException;
	
	public void runPostUpdate(ConnectionHolder connectionHolder) throws AppException;
	   
	public void cleanUp(ConnectionHolder connectionHolder) throws AppException;
}
