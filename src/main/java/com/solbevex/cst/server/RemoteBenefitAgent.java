/*
 * Remote interface for benefit operations: link editing rights, linked-entity info, name
 * generation, access lists, PFM entity links and lookup by name. Every method takes a
 * RemoteServerConnection and may fail with AppException or RemoteException.
 */
package com.solbevex.cst.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.cst.bean.Benefit;
import com.solbevex.rmi.RemoteException;

import java.util.List;

public interface RemoteBenefitAgent extends RemoteAgent{
    public boolean canEditBenefitLink( java.lang.Integer benefitPrimaryKey,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;
    /**
     * Takes the benefit id as a primitive int, so a null id cannot be passed.
     */
    public com.solbevex.cst.capsule.BenefitLinkedEntityCapsule getBenefitLinkInfo( int benefitId,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;
    public String getNextAvailableName( String baseName,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;
    /**
     * Saves the access objects for the benefit with the given key and passes the last-updated date
     * and user along with them. It is the only method here that can also throw LockException.
     */
    public void saveBenefitAccess( java.util.Collection objects,java.lang.Integer primaryKey,java.sql.Timestamp lastUpdatedDate,String lastUpdatedBy,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException, com.solbevex.core.db.LockException,com.solbevex.rmi.RemoteException;
    public java.util.ArrayList loadFullAccess( java.lang.Integer primaryKey,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;
    public java.util.List getUpdatedPFMEntities(Benefit bse,RemoteServerConnection serverCon) throws AppException, RemoteException;
    public java.util.List removePFMFieldGroupLink(RemoteServerConnection serverCon, List deleteLinkList) throws AppException, com.solbevex.rmi.RemoteException;
    public Benefit getBenefitByName( RemoteServerConnection serverCon, String name ) throws AppException, RemoteException;

}
