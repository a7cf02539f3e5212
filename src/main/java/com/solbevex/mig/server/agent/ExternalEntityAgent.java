package com.solbevex.mig.server.agent;

import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.mig.capsule.SolbevexInstanceDescriptor;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.server.BundleValidationExceptionList;
import com.solbevex.mig.server.GlobalList;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.ImportLog;

/**
 * EntityAgent interface for entity agents whose entities carry external content that is handled as a special case.
 */
public interface ExternalEntityAgent extends EntityAgent {

    /**
     * Set up the import action for this particular object instance.
     *
     * @param param
     *            The KO to set the import action on
     * @param objectContent
     *            The content of the object, possibly null
     * @param administrativeDBSession
     *            The server connection to use
     * @param globalList
     *            The global list for the import
     * @param importFlags
     *            The ImportFlags in effect
     * @param targetDescriptor
     *            The SolbevexInstanceDescriptor describing the target for the bundle.
     * @param validationExceptionList
     *            The BundleValidationExceptionList used to track validation exceptions, and add to as necessary.
     */
    public void setImportAction(SolbevexObject param, byte[] objectContent, ServerConnectionImpl administrativeDBSession, GlobalList globalList, ImportFlags importFlags,
            SolbevexInstanceDescriptor targetDescriptor, BundleValidationExceptionList validationExceptionList) throws AppException;

    /**
     * Import the KO and its content into the target system.
     *
     * @param ko
     *            The SolbevexObject to import
     * @param extractedFileContent
     *            Byte array of content, possibly null if no content
     * @param importDBSession
     *            The server connection to use for the import
     * @param importLog
     *            The log for the import
     * @param globalList
     *            The global list for the import
     * @param targetDescriptor
     *            The SolbevexInstanceDescriptor describing the target for the bundle.
     * @param validationExceptionList
     *            An object that can be used to track exceptions encountered during the import
     */
    public void importToDB(SolbevexObject ko, byte[] extractedFileContent, ServerConnectionImpl importDBSession, ImportLog importLog, GlobalList globalList,
            SolbevexInstanceDescriptor targetDescriptor, BundleValidationExceptionList validationExceptionList) throws AppException;

    /**
     * Set the password on the KO
     *
     * @param password
     *            The password to set
     * @param pwKO
     *            The KO to set the password on
     */
    public void setPassword(String password, SolbevexObject pwKO);

    /**
     * Get the content bytes of the KO.
     *
     * @param ko
     *            The KO whose contents we want to get
     * @param debug
     *            TRUE to write out debugging messages
     *
     * @return A byte array of content or null if non-existent
     */
    public byte[] getContent(SolbevexObject ko, boolean debug);
}
