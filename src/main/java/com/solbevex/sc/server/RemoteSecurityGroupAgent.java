package com.solbevex.sc.server;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.SecurityGroup;

import java.util.List;

/**
 * Remote view of SecurityGroup lookups; each method takes the caller's RemoteServerConnection and
 * may throw AppException for server-side failures as well as RemoteException for transport
 * failures.
 */
public interface RemoteSecurityGroupAgent extends RemoteAgent {

	/**
	 * Loads the list of entities which reference the passed SecurityGroup.
	 * @param securityGroupID   the SecurityGroup ID to load references for
	 * @return ReferenceListPacket with the referencing entities
	 * @throws RemoteException
	 */
	public ReferenceListPacket loadSecurityGroupReferenceList(
		RemoteServerConnection serverCon,
		Integer securityGroupID)
		throws AppException, RemoteException;

	/**
	 * Loads the access security of all SecurityGroups.
	 * 
	 * @return
	 * 	List    List with the access security of all SecurityGroups
	 * @throws RemoteException
	 */
	public List loadAllAccessSecurity(RemoteServerConnection serverCon)
		throws AppException, RemoteException;

	/**
	 * Loads the UserAccess capsules for the specified securityGroup
	 * 
	 * @param serverCon
	 * @param securityGroupID
	 * @return List  List of UserAccess capsules
	 * @throws AppException
	 */
	public List loadSecurityGroupUsers(
		RemoteServerConnection serverCon,
		Integer securityGroupID)
		throws AppException, RemoteException;

	/**
	 * loads the name and description of the SecurityGroup for the passed primary key.
	 * @param securityGroupID  The primary key of the SecurityGroup to load
	 * @return  String[2] array containing the name and description
	 * @throws RemoteException
	 * @throws AppException
	 */
	public String[] loadSecurityGroupNameAndDescription(
		RemoteServerConnection serverCon,
		Integer securityGroupID)
		throws AppException, RemoteException;
	
	/** Looks up a SecurityGroup by its name. */
	public SecurityGroup getSecurityGroupByName(RemoteServerConnection serverCon, String sgName) throws AppException, RemoteException;
	/** Loads the security of the passed user. */
	public BizBeanCollection loadUserSecurity(RemoteServerConnection serverCon, Integer userID) throws AppException, RemoteException;
}
