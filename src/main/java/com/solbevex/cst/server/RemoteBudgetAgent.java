package com.solbevex.cst.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.util.CodeString;
import com.solbevex.cst.bean.Budget;
import com.solbevex.rmi.RemoteException;

import java.util.List;

/**
 * Remote interface for budget checks, loads, access lists and PFM links. Every call passes the
 * caller's server connection and can throw RemoteException as well as AppException.
 */
public interface RemoteBudgetAgent extends RemoteAgent{
    /**
    * checks if the given user can view the budget info in a given project
    * @param budgetPrimaryKey Integer
    * @param serverCon RemoteServerConnection
    * @throws com.solbevex.core.server.AppException
    * @throws com.solbevex.rmi.RemoteException
    * @return boolean
    */
    public boolean canViewBudget( java.lang.Integer budgetPrimaryKey,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;

    /**
     * check if the given use can edit the budget info in a given project
     * @param budgetPrimaryKey Integer
     * @param serverCon RemoteServerConnection
     * @throws com.solbevex.core.server.AppException
     * @throws com.solbevex.rmi.RemoteException
     * @return boolean
     */
    public boolean canEditBudgetLink( java.lang.Integer budgetPrimaryKey,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;

    /**
     * check if the given budget can be deleted
     * @param budgetPrimaryKey Integer
     * @param serverCon RemoteServerConnection
     * @throws com.solbevex.core.server.AppException
     * @throws com.solbevex.rmi.RemoteException
     * @return boolean
     */
    public boolean canDeleteBudget( java.lang.Integer budgetPrimaryKey,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;

    /**
     * check if the budget exist
     * @param budgetPrimaryKey Integer
     * @param serverCon RemoteServerConnection
     * @throws com.solbevex.core.server.AppException
     * @throws com.solbevex.rmi.RemoteException
     * @return boolean
     */
    public boolean isBudgetExist( java.lang.Integer budgetPrimaryKey,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;

    /**
     *
     * @param budgetID int
     * @param budgetID2 int
     * @param serverCon RemoteServerConnection
     * @throws com.solbevex.core.server.AppException
     * @throws com.solbevex.rmi.RemoteException
     * @return Object[]
     */
    public Object[] loadSimpleBudget( int budgetID,int budgetID2,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;

    /**
     * get all the budget info which link to a given SEProjectID
     * @param seprojectID int
     * @param serverCon RemoteServerConnection
     * @throws com.solbevex.core.server.AppException
     * @throws com.solbevex.rmi.RemoteException
     * @return BudgetLinkedEntityCapsule
     */
    public com.solbevex.cst.capsule.BudgetLinkedEntityCapsule getBudgetLinkInfo( int seprojectID,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;


    /**
     * get a the latest active budget record and its currency code which link to a given SEProjectID
     * @param budgetID int
     * @param seprojectID int
     * @param serverCon RemoteServerConnection
     * @throws com.solbevex.core.server.AppException
     * @throws com.solbevex.rmi.RemoteException
     * @return BudgetLinkedEntityCapsule
     */
    public com.solbevex.cst.capsule.BudgetLinkedEntityCapsule getLinkedActiveBudgetInfo( int budgetID,int seprojectID,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;

    /**
     * get the next available budget name after appending a sequence number to the
     * given name
     * @param baseName String
     * @param serverCon RemoteServerConnection
     * @throws com.solbevex.core.server.AppException
     * @throws com.solbevex.rmi.RemoteException
     * @return String
     */
    public String getNextAvailableName( String baseName,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;
    /**
     * Saves the budget's access entries. The last updated date and updater are passed so a
     * concurrent edit can be reported as a LockException.
     */
    public void saveBudgetAccess( java.util.Collection objects,java.lang.Integer primaryKey,java.sql.Timestamp lastUpdatedDate,String lastUpdatedBy,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException, com.solbevex.core.db.LockException,com.solbevex.rmi.RemoteException;
    /**
     * Loads the full access list for the budget with the given primary key.
     */
    public java.util.ArrayList loadFullAccess( java.lang.Integer primaryKey,RemoteServerConnection serverCon ) throws com.solbevex.core.server.AppException,com.solbevex.rmi.RemoteException;


    /**
     *
     * @param bse Budget
     * @param serverCon RemoteServerConnection
     * @throws AppException
     * @throws RemoteException
     * @return List
     */
    public java.util.List getUpdatedPFMEntities(Budget bse,RemoteServerConnection serverCon) throws AppException, RemoteException;

    /**
     *
     * @param serverCon RemoteServerConnection
     * @param deleteLinkList List
     * @throws AppException
     * @throws com.solbevex.rmi.RemoteException
     * @return List
     */
    public java.util.List removePFMFieldGroupLink(RemoteServerConnection serverCon, List deleteLinkList) throws AppException, com.solbevex.rmi.RemoteException;

    /**
     * Retrieves the ID of a newly created PFMRequest for Project Plan Budget
     * @return Object[] of the following
     * [0] projected project id
     * [1] pfm request number
     * [2] workflow id of the linked workflow
     * [3] workflow release id of the linked workflow
     */
    public Object[] getPFMRequestForProjectPlanBudget( java.lang.Integer budgetID,RemoteServerConnection serverCon ) throws AppException, RemoteException;


    /**
     * Retrieves the ID of a newly created PFMRequest for Project Plan Budget
     * @return CodeString the request ID is in the CodeString
     */
    public CodeString getLinkedPFMRequestForProjectPlanBudget( java.lang.Integer budgetID,RemoteServerConnection serverCon ) throws AppException, RemoteException;
    /**
     * Looks up a budget by its name.
     */
    public Budget getBudgetByName( RemoteServerConnection serverCon, String name ) throws AppException, RemoteException;

}
