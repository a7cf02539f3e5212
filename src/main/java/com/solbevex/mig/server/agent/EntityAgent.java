package com.solbevex.mig.server.agent;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.mig.server.BundleValidationException;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;
import com.solbevex.mig.server.ImportTransactionImpl;
import com.solbevex.mig.server.RenormalizationCache;
import com.solbevex.mig.server.SeedDataSequenceCache;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Contract for per-entity migration agents. An import calls these methods for each object, from
 * search and extract through key derivation, validation, import and cache invalidation.
 */
public interface EntityAgent
{

    //~ Methods ----------------------------------------------------------------

    public int getEntityId();

    /**
     * Finds candidate objects of this agent's entity for selection in a bundle.
     */
    public SolbevexObjectSearchResult search(
        SolbevexObjectSearchRequest searchRequest,
        ServerConnectionImpl serverCon)
        throws AppException;

    /**
     * 
     * @param ko
     * @param serverCon
     * @throws AppException
     */
    public void loadChildren(SolbevexObject ko, ServerConnectionImpl serverCon) throws AppException;

    public void extract(SolbevexObject solbevexObject, ServerConnectionImpl serverCon)
        throws AppException;
    /**
     * Returns a validation problem when the object cannot be matched at the destination, or null
     * when no problem is found; this overload takes no import flags.
     */
    public BundleValidationException checkForExistence(
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon)
        throws AppException;
    /**
     * 
     * @param solbevexObject
     * @param serverCon
     * @param importFlags
     * @return BundleValidationException If this solbevexObject has a problem traversing the hierarchy.
     */
    public BundleValidationException checkForExistence(
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon,
        ImportFlags importFlags)
        throws AppException;
    /**
     * 
     * @param solbevexObject - SolbevexObject
     * @param importFlags - ImportFlags (replace_first, etc)
     */
    public void setImportAction(SolbevexObject solbevexObject, ImportFlags importFlags)
        throws AppException;
    /**
     * Fills destination keys and sequence values in the rows before validate and importToDB use
     * them.
     */
    public void deriveKeyValues(
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon,
        BundleValidationExceptionList validationExceptionList,
        SeedDataSequenceCache seedDataSequenceCache,
        RenormalizationCache renormalizationCache,
        ImportFlags importFlags)
        throws AppException;
    /**
     * 
     * @param solbevexObject
     * @return the primary key of the object at the destination
     */
    public Object getDestinationPrimaryKey(SolbevexObject solbevexObject);
    public void validate(
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon,
        BundleValidationExceptionList validationExceptionList,
        RenormalizationCache cache,
        ImportFlags importFlags)
        throws AppException;

    /**
     * 
     * @param kos - solbevex objects
     * @param dbConnection - database connection
     * @param serverCon - server connection
     * @param importImpl - import transaction
     * @param importLog - import log
     * @throws SQLException
     */
    public void importToDB(
        SolbevexObject[] kos,
        Connection dbConnection,
        ServerConnectionImpl serverCon,
        ImportTransactionImpl importImpl,
        ImportLog importLog)
        throws AppException, SQLException, Exception;
    /**
     * Called after import so that cached copies of the changed object are dropped.
     */
    public void handleCacheInvalidation(SolbevexObject solbevexObject);
    public void testForRegression(ServerConnectionImpl connection) throws AppException;
    /**
     * Reports whether objects of this entity carry ownership data.
     */
    public boolean hasOwnership();

    /**
     * @param solbevexObject
     * @param serverCon
     * @param dbConnection
     * @throws AppException
     */
    public void preCommitPostProcessing(
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon,
        Connection dbConnection)
        throws AppException;
    /**
     * @param solbevexObject
     * @param serverCon
     * @param importLog
     * @throws AppException
     */
    public void postCommitPostProcessing(
        SolbevexObject solbevexObject,
        ServerConnectionImpl serverCon,
        ImportLog importLog)
        throws AppException;

}
