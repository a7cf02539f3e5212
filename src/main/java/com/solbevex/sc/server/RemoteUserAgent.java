package com.solbevex.sc.server;

import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.SecuredFieldsPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.rsc.bean.OrgUnit;
import com.solbevex.sc.bean.User;

import java.sql.Timestamp;
import java.util.List;

/**
 * Remote interface for the UserAgent class.
 */
public interface RemoteUserAgent extends RemoteAgent {

    /**
     * Update the user password
     * 
     * @param user
     *            User to be updated
     * @param oldPassword
     *            The old Password
     * @param newPassword
     *            The new password
     * @param serverCon
     *            Data to access db and such
     * @return DataBeanReturnPacket
     * @exception AppException
     * @exception RemoteException
     */

    DataBeanReturnPacket updatePassword(User user, String oldPassword, String newPassword, RemoteServerConnection serverCon)
            throws AppException, RemoteException;

    /**
     * Return the available products.
     * 
     * @param serverCon
     *            Data to access db and such
     * @return A List of Products
     * @exception AppException
     * @exception RemoteException
     */
    List getAvailableProducts(RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     * Return a user based on the username.
     * 
     * @param serverCon
     *            The security information for accessing the server
     * @param username
     *            The username of the user to load
     * @return Returns The user or null
     * @throws AppException
     * @throws RemoteException
     */
    User getUserByUsername(RemoteServerConnection serverCon, String username) throws AppException, RemoteException;


    /**
     * Returns the ACCL plugin tab capsules.
     * 
     * @param serverCon
     *            The security information for accessing the server
     * @return Returns the ACCL plugins or empty list.
     * @throws AppException
     * @throws RemoteException
     */
    List getUserAcclPlugTabCapsules(RemoteServerConnection serverCon) throws AppException, RemoteException;


    /**
     * User Name Search ..smartcomplete
     * 
     * @param serverCon
     *            The security information for accessing the server
     * @param userNamePrefix
     *            The username of the prefix to search on
     * @throws AppException
     * @throws RemoteException
     * @return Returns The qualified user names or null
     */
    List getUserNames(RemoteServerConnection serverCon, String userNamePrefix) throws AppException, RemoteException;

    /**
     * This method will check whether or not the user identified by the userId passed in is part of one of the security groups identified by groupIds.
     * 
     * @param serverCon
     *            The security information for accessing the server
     * @param userId
     *            The id of the user to check security group membership on
     * @param groupIds
     *            The list of group ids to check
     * @return true if the user is in 1 or more groups contained in the groupIds list and false otherwise
     * @throws AppException
     * @throws RemoteException
     */
    boolean isUserInSecurityGroup(RemoteServerConnection serverCon, Integer userId, List groupIds) throws AppException, RemoteException;

    /**
     * This method will check whether or not the user identified by the userId passed in has a certain license code.
     * 
     * @param serverCon
     *            The security information for accessing the server
     * @param userId
     *            The id of the user to check license on.
     * @param licenseCodes
     *            List of license codes.
     * @return true if the user has license identified by license code and false otherwise
     * @throws AppException
     * @throws RemoteException
     */
    boolean doesUserHaveLicense(RemoteServerConnection serverCon, Integer userId, List licenseCodes) throws AppException, RemoteException;

    /**
     * This method will check whether or not the user identified by the userId passed in has a certain access grant.
     * 
     * @param serverCon
     *            The security information for accessing the server
     * @param userId
     *            The id of the user to check access grants on.
     * @param accessGrants
     *            List of access grants.
     * @return true if the user has one of the access grants and false otherwise
     * @throws AppException
     * @throws RemoteException
     */
    boolean doesUserHaveAccessGrant(RemoteServerConnection serverCon, Integer userId, List accessGrants) throws AppException, RemoteException;

    /**
     * Loads the secured user data fields of a user.
     * 
     * @param serverCon
     * @param userID
     * @throws AppException
     * @throws RemoteException
     */
    SecuredFieldsPacket loadSecuredUDFields(RemoteServerConnection serverCon, Integer userID) throws AppException, RemoteException;

    /**
     * Get the Last Logon date Info
     * 
     * @param serverCon
     * @param userID
     * @throws AppException
     * @throws RemoteException
     */
    Timestamp getLastLogonDate(RemoteServerConnection serverCon, Integer userID) throws AppException, RemoteException;

    /**
     * Loads all the org units that reference this user
     * 
     * @param serverCon
     *            Server connection info
     * @param userID
     *            ID of the user in question
     * @return A list of org units
     * @throws AppException
     * @throws RemoteException
     */
    List loadOrgUnits(RemoteServerConnection serverCon, Integer userID) throws AppException, RemoteException;

    /**
     * Loads all the security groups that this user is a member of
     * 
     * @param serverCon
     *            Server connection info
     * @param userID
     *            ID of the user in question
     * @return A list of security groups
     * @throws AppException
     * @throws RemoteException
     */
    List loadSecurityGroups(RemoteServerConnection serverCon, Integer userID) throws AppException, RemoteException;


    /**
     * Returns the primary org unit of a user.
     * 
     * @param serverCon
     * @param userId
     * @throws AppException
     * @throws RemoteException
     */
    OrgUnit getPrimaryOrgUnit(RemoteServerConnection serverCon, Integer userId) throws AppException, RemoteException;

}
