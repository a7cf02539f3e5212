package com.solbevex.sc.server;

import com.solbevex.core.arch.RemoteAgent;
import com.solbevex.core.packet.ReferenceListPacket;
import com.solbevex.core.packet.TablePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.rmi.RemoteException;
import com.solbevex.sc.bean.Validation;
import com.solbevex.sc.packet.ValidationTCPacket;

import java.util.List;

/**
 * Remote interface for the ValidationAgent class.
 */
public interface RemoteValidationAgent extends RemoteAgent {
    /**
     * Returns the lookups of specified type
     * 
     * @param serverCon
     * @param validationType
     * @return a list of lookups
     * @throws AppException
     * @throws RemoteException
     */
    List loadLookupsOfType(RemoteServerConnection serverCon, String validationType) throws AppException, RemoteException;


    /**
     * Returns list of validation commands
     * 
     * @param serverCon
     * @param validationId
     * @throws AppException
     * @throws RemoteException
     */
    TablePacket loadCommands(RemoteServerConnection serverCon, Integer validationId) throws AppException, RemoteException;

    /**
     * Loads the validation packet of a validation.
     * 
     * @param serverCon
     * @param validationId
     * @throws AppException
     * @throws RemoteException
     */
    ValidationTCPacket loadValidationTCPacket(RemoteServerConnection serverCon, Integer validationId) throws AppException,
            RemoteException;

    /**
     * Loads the ownership objects of an object type.
     * 
     * @param serverCon
     * @param objectTypeId
     * @throws AppException
     * @throws RemoteException
     */

    List loadOwnshipObject(RemoteServerConnection serverCon, Integer objectTypeId) throws AppException, RemoteException;

    /**
     * Checks whether a lookup name exists in the database.
     * 
     * @param serverCon
     * @param lookupName
     * @throws RemoteException
     * @throws AppException
     * @return true if the name exists else false
     */
    boolean lookupNameExists(RemoteServerConnection serverCon, String lookupName) throws AppException, RemoteException;

    /**
     * Gets the reference list for a validation
     * 
     * @param serverCon
     * @param validationId
     * @return ReferencelistPacket
     * @throws AppException
     * @throws RemoteException
     */

    ReferenceListPacket loadReferenceListForValidation(RemoteServerConnection serverCon, Integer validationId) throws AppException,
            RemoteException;

    /**
     * Gets Validation based on name
     * 
     * @param serverCon
     * @param name
     * @throws AppException
     * @throws RemoteException
     */

    Validation getValidationByName(RemoteServerConnection serverCon, String name) throws AppException, RemoteException;

    /**
     * Gets Validation based on component name
     * 
     * @param serverCon
     * @param componentName
     * @throws AppException
     * @throws RemoteException
     */

    Validation getValidationByComponentName(RemoteServerConnection serverCon, String componentName) throws AppException, RemoteException;

}
