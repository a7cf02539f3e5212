/*
 * Declares operations for dynamic entities on top of BaseAgent: query, load, save, delete, copy
 * and reference-list lookup. Every method here only throws an IllegalArgumentException that names
 * the method. The instance methods are not final, so a subclass can override them. executeQuery is
 * static, so a subclass can only hide it with its own static method.
 */
package com.solbevex.core.server;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;

public class DynamicAgent extends BaseAgent
{
    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////           METHODS    /////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public static TablePacket executeQuery(ServerConnectionImpl serverCon, QueryCapsule qc)
         throws AppException
	{
		// Thrown unconditionally; neither the connection nor the capsule is read.
		throw new IllegalArgumentException("Warning: DynamicAgent called directly: executeQuery");
    }

	public DynamicPacket loadEntity(ServerConnectionImpl serverCon, Integer primaryKey)
			throws AppException
	{
		throw new IllegalArgumentException("Warning: DynamicAgent called directly: loadEntity");
	}

	public DynamicPacket saveEntity(ServerConnectionImpl serverCon, DynamicPacket savePacket)
			throws AppException
	{
		throw new IllegalArgumentException("Warning: DynamicAgent called directly: saveEntity");
	}

	public void deleteEntities(ServerConnectionImpl serverCon, BaseCapsule cap[])
			throws AppException
	{
		throw new IllegalArgumentException("Warning: DynamicAgent called directly: deleteEntities");
	}

	public BaseCapsule copyEntity(ServerConnectionImpl serverCon, BaseCapsule cap)
			throws AppException
	{
		throw new IllegalArgumentException("Warning: DynamicAgent called directly: copyEntity");
	}
    
	public ReferenceListPacket getReferenceList(ServerConnectionImpl serverCon, String userPrimaryKey)
	        throws AppException
	{
		throw new IllegalArgumentException("Warning: DynamicAgent called directly: getReferenceList");
	}
}
